/*
 * Renders one product review: its time and text, an optional follow-up time, an optional merchant
 * reply and a four-column grid of review pictures. The constructor inflates the layout and
 * resolves view references once. Callers then fill each section through the setters, which reveal
 * the hidden sections as data arrives. Picture URLs are kept in one list that the inner adapter
 * reads by position. Tapping a picture builds an Intent with the joined URLs, the tapped index and
 * the on-screen bounds of each laid-out image, and passes it to the publish listener, so taps do
 * nothing until setListener has been called.
 */
package com.xiaomi.order.comment.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.order.R;
import com.xiaomi.order.comment.bean.AttachmentItem;
import com.xiaomi.order.comment.gallery.GalleryHelper;
import com.xiaomi.order.comment.strategy.CommentPublishListener;
import com.xiaomi.plugin.JsonParserUtils;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品论评价详情页UI组件
 */
public class CommentContentView extends LinearLayout {
    private TextView timeView;
    private TextView contentView;
    private TextView addTimeView;

    private RecyclerView picturesView;

    /**
     * Shared with the inner Adapter, which reads URLs from it by position; setCommentPictures
     * replaces it, so the adapter always sees the latest list.
     */
    private List<String> pictureUrls = new ArrayList<>();
    /**
     * Receives the gallery Intent; while it is null, picture taps are ignored.
     */
    private CommentPublishListener publishListener;
    private LayoutInflater inflater;
    private LinearLayout replyLayout;
    private TextView replyTimeView;
    private TextView replyContentView;

    public CommentContentView(Context context) {
        this(context, null);
    }

    public CommentContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Empty or null content hides the content view; the else branch only sets the text and leaves
     * visibility as it already is.
     */
    public void setTimeAndContent(String time, String content) {
        timeView.setText(time);
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setText(content);
        }
    }

    /**
     * A null list becomes an empty one, so the grid shows with zero items instead of failing in
     * getItemCount.
     */
    public void setCommentPictures(List<String> pictures) {
        if (pictures == null) {
            pictures = new ArrayList<String>();
        }
        pictureUrls = pictures;
        picturesView = (RecyclerView) findViewById(R.id.comment_content_img);
        // Four columns; the Divider below depends on this count to find the first row.
        picturesView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        Adapter adapter = new Adapter();
        picturesView.setAdapter(adapter);
        picturesView.addItemDecoration(new Divider(24));
        picturesView.setHasFixedSize(true);
        //禁止滑动
        picturesView.setNestedScrollingEnabled(false);
        // Captured as a final local so the anonymous listener can read it; it is the same list
        // just stored in pictureUrls.
        final List urls = pictures;

        //图片点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The gallery receives the URLs as one comma-joined string plus the tapped index,
                // with deletion turned off because this is a read-only review.
                intent.putExtra("images", joinPictureUrls(urls));
                intent.putExtra("index", position);
                intent.putExtra("isCanDel", false);
                GalleryHelper.LocationInfoBundle bundle = new GalleryHelper.LocationInfoBundle();
                // The tapped item view is passed so its parent RecyclerView can be walked for the
                // window bounds of every image.
                bundle.setItems(collectLocationInfos(view));
                intent.putExtra("locationInfo", JsonParserUtils.toJsonString(bundle));
                if (publishListener != null) {
                    publishListener.startActivity(intent);
                }
            }
        });
        picturesView.setVisibility(VISIBLE);
    }

    /**
     * Records the window position and size of each child's image, tagged with its child index;
     * returns null when the view has no parent.
     */
    private ArrayList<GalleryHelper.LocationInfo> collectLocationInfos(View view) {
        if (view != null && view.getParent() != null) {
            RecyclerView recyclerView = (RecyclerView) view.getParent();
            if (recyclerView != null) {
                ArrayList<GalleryHelper.LocationInfo> locationInfoList = new ArrayList<GalleryHelper.LocationInfo>();
                // Counts only children currently attached to the RecyclerView, not every adapter
                // item.
                int count = recyclerView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View itemView = recyclerView.getChildAt(i);
                    if (itemView != null) {
                        View imageView = itemView.findViewById(R.id.img);
                        if (imageView != null) {
                            int[] location = new int[2];
                            // 计算图片的坐标
                            imageView.getLocationInWindow(location);
                            GalleryHelper.LocationInfo locationInfo = new GalleryHelper.LocationInfo();
                            locationInfo.setPosition(i);
                            locationInfo.setSharedElement(false);
                            locationInfo.setX(location[0]);
                            locationInfo.setY(location[1]);
                            locationInfo.setWidth(imageView.getWidth());
                            locationInfo.setHeight(imageView.getHeight());
                            locationInfoList.add(locationInfo);
                        }
                    }
                }
                return locationInfoList;
            }
        }
        // Reached when the view or its parent is null; the null then goes into the bundle items.
        return null;
    }

    /**
     * Each URL is followed by a comma, so ["a", "b"] gives "a,b," with a trailing separator; a
     * null list gives null.
     */
    private String joinPictureUrls(List<String> list) {
        if (list != null) {
            StringBuilder builder = new StringBuilder();
            for (String url : list) {
                builder.append(url);
                builder.append(",");
            }
            return builder.toString();
        }
        return null;
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setListener(CommentPublishListener listener) {
        publishListener = listener;
    }

    public void setAddTime(String addTime) {
        if (TextUtils.isEmpty(addTime)) {
            return;
        }
        addTimeView.setVisibility(VISIBLE);
        // "0" becomes "当天" (same day); any other value N becomes "N天后" (N days later), e.g. "3"
        // gives "3天后", which is then put into the comment_add_time format string.
        String day = "0".equals(addTime) ? "当天" : addTime + "天后";
        addTimeView.setText(String.format(getContext().getString(R.string.comment_add_time), day));
    }

    public void setReply(String time, String content) {
        replyLayout.setVisibility(VISIBLE);
        // The content is HTML-escaped before it is wrapped in the colored font tags, so markup in
        // a reply shows as literal text; String.valueOf turns a null reply into "null".
        String html = "<font color=\"#866b44\">商家回复：</font><font color=\"#666666\">"
                + TextUtils.htmlEncode(String.valueOf(content)) + "</font>";
        replyTimeView.setText(time);
        replyContentView.setText(Html.fromHtml(html));
    }

    /**
     * Inflation must come before the findViewById calls, because the inflated children are
     * attached to this view.
     */
    private void initViews() {
        inflater = LayoutInflaterManager.getInstance().getLayoutInflater(getContext());
        inflater.inflate(R.layout.comment_content, this, true);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Horizontal padding is in raw pixels, not dp.
        setPadding(42, 0, 42, 0);
        addTimeView = (TextView) findViewById(R.id.comment_add_time);
        // The follow-up time stays hidden until setAddTime gets a non-empty value.
        addTimeView.setVisibility(GONE);
        timeView = (TextView) findViewById(R.id.comment_time);
        contentView = (TextView) findViewById(R.id.comment_content);

        replyLayout = (LinearLayout) findViewById(R.id.comment_reply);
        // The reply block stays hidden until setReply is called.
        replyLayout.setVisibility(GONE);
        replyTimeView = (TextView) findViewById(R.id.comment_reply_time);
        replyContentView = (TextView) findViewById(R.id.comment_reply_content);
    }

    /**
     * Inner (non-static) class, so it reads the outer pictureUrls and inflater directly.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private OnItemClickListener itemClickListener;

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindPicture(holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflatePictureHolder(parent, viewType);
        }

        /**
         * Inflates with a null parent and takes the image view from the item layout by id.
         */
        public ViewHolder inflatePictureHolder(ViewGroup parent, int viewType) {
            View holderView = inflater.inflate(R.layout.item_comment_pic, null);
            ViewHolder holder = new ViewHolder(holderView);
            holder.imageView = (SimpleDraweeView) holderView.findViewById(R.id.img);
            return holder;
        }

        /**
         * Each URL is passed to AttachmentItem as its third argument, and that item's
         * attachmentThumbUrl is loaded center-cropped with 6px rounded corners.
         */
        public void bindPicture(final ViewHolder holder, int position) {
            AttachmentItem attachmentItem = new AttachmentItem(null, null, pictureUrls.get(position));
            FrescoImageLoader.Builder builder = new FrescoImageLoader.Builder();
            builder.setDraweeView(holder.imageView).setScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setUrl(attachmentItem.attachmentThumbUrl).setCornerRadius(6.0F).build().display();

            // The click listener is read at bind time, so an item bound before
            // setOnItemClickListener gets no click handler until it is bound again.
            if (itemClickListener != null) {
                holder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is looked up at click time, not at bind time, so it stays
                        // correct when a holder is reused.
                        final int position = holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }

        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // Null-guarded so the adapter reports zero items instead of throwing.
            return pictureUrls == null ? 0 : pictureUrls.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds fixed pixel spacing to the right of every cell and below the first grid row.
     */
    class Divider extends RecyclerView.ItemDecoration {
        int spacing;

        Divider(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);

            outRect.right = spacing;
            // With four columns, positions 0 to 3 form the first row, so only they get bottom
            // spacing; e.g. position 5 gets 0.
            outRect.bottom = (itemPosition < 4) ? spacing : 0;
        }
    }
}
