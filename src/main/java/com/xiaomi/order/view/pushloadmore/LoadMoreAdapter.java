/*
 * Lays out a RecyclerView list as an optional header, one row per data item inflated from a single
 * layout, and an optional trailing load-more row. When the data is empty it shows the footer
 * instead, with the header only if allowed. getItemCount, getHeaderCount and getItemViewType each
 * work out the same row layout from the data list and which views are set. createHolder makes a
 * holder per row type, and bindHolder fills item rows through the subclass's convert. The
 * load-more row asks the listener for the next page when it is bound in the loading state or when
 * retry is clicked. showLoading, showError and showEnd switch that row's state.
 */
package com.xiaomi.order.view.pushloadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    /**
     * Stays -1 until the constructor sets it; it is inflated once for each item holder.
     */
    protected int layoutId = -1;
    protected List<T> data = new ArrayList<>();
    protected View headerView;
    protected View footerView;
    protected LoadMoreView loadMoreView;
    protected OnRecyclerViewItemClickListener itemClickListener;
    protected OnLoadMoreListener loadMoreListener;
    /**
     * loadMoreEnabled adds the load-more row after non-empty data. loadMoreWhenEmpty lets the
     * header count while the data is empty.
     */
    protected boolean loadMoreEnabled, loadMoreWhenEmpty;

    /**
     * These are the view types returned by getItemViewType and switched on in createHolder and
     * bindHolder.
     */
    public static final int ITEM_HEADER_VIEW = 0;
    public static final int ITEM_VIEW = 1;
    public static final int ITEM_FOOTER_VIEW = 2;
    public static final int ITEM_LOADMORE_VIEW = 3;


    public LoadMoreAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }


    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }


    /**
     * The list is kept by reference, so later changes to it show up on the next count or bind. The
     * row-count methods treat null like an empty list.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Header, footer and load-more holders wrap the single views set on the adapter, so each of
     * those types should appear at most once in the list. Only item holders inflate a new view and
     * get a click handler. An unknown type yields null.
     */
    public BaseViewHolder createHolder(ViewGroup parent, final int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case ITEM_HEADER_VIEW:
                holder = new BaseViewHolder(headerView);
                break;
            case ITEM_VIEW:
                holder = new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
                bindItemClick(holder);
                break;
            case ITEM_FOOTER_VIEW:
                holder = new BaseViewHolder(footerView);
                break;
            case ITEM_LOADMORE_VIEW:
                holder = new BaseViewHolder(loadMoreView);
                break;
        }
        return holder;
    }

    private void bindItemClick(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The layout position counts the header row, so subtracting the header count
                    // gives the data index. For example, with a header, tapping layout position 2
                    // reports 2 - 1 = 1.
                    itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition() - getHeaderCount());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_VIEW:
                // The same header offset applies here: with a header, adapter position 1 binds
                // data.get(0) as position 0.
                convert(holder, data.get(position - getHeaderCount()), position - getHeaderCount());
                break;
            case ITEM_LOADMORE_VIEW: {
                // Binding the load-more row is what triggers paging: it fires each time the row is
                // bound while the footer shows loading; retry and end stop it.
                if (loadMoreListener != null && loadMoreView.isLoading()) {
                    loadMoreListener.onLoadMore();
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // For non-empty data the count is header + items + load-more row; a header, 3 items and
        // load-more on give 1 + 3 + 1 = 5. For empty data only the header (when allowed) and the
        // footer count, so a footer with no header gives 1.
        return (data == null || data.isEmpty()) ? getHeaderCount() + (hasFooter() ? 1 : 0) :
                getHeaderCount() + data.size() + (loadMoreEnabled ? 1 : 0);
    }

    protected int getHeaderCount() {
        // With empty data the header counts only when loadMoreWhenEmpty is set. Otherwise an empty
        // list shows just the footer.
        return (data == null || data.isEmpty()) ? (hasHeader() && loadMoreWhenEmpty ? 1 : 0) : hasHeader() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the header count are the header. For non-empty data the next data.size()
        // positions are items and the one after is load-more; for empty data everything past the
        // header is the footer. With a header and 3 items: 0 is the header, 1 to 3 are items, 4 is
        // load-more.
        return (data == null || data.isEmpty()) ? position >= getHeaderCount() ? ITEM_FOOTER_VIEW :
                ITEM_HEADER_VIEW : position >= getHeaderCount() ? position - getHeaderCount() <
                data.size() ? ITEM_VIEW : ITEM_LOADMORE_VIEW : ITEM_HEADER_VIEW;
    }


    private boolean hasHeader() {
        return (headerView != null);
    }

    private boolean hasFooter() {
        return (footerView != null);
    }


    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * Subclasses fill one item row here. The position is the data index, with the header already
     * subtracted.
     */
    protected abstract void convert(BaseViewHolder helper, T item, final int position);


    /**
     * loadMoreView must be set before this call, because the retry hook is installed on it here. A
     * retry click calls onLoadMore directly, whatever state the row is in.
     */
    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        loadMoreListener = listener;
        loadMoreView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetry() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    /**
     * Once the row is in the loading state, its next bind calls onLoadMore again.
     */
    public void showLoading() {
        loadMoreView.showLoading();
    }

    public void showError() {
        loadMoreView.showRetry();
    }

    public void showEnd() {
        loadMoreView.showEnd();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int pos);
    }
}
