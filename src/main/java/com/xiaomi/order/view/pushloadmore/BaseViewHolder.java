/*
 * Holds one RecyclerView row and hands out its child views by id. Each view is looked up under the
 * row root once and then cached, so later setters skip the tree search. The setters return the
 * holder, so calls can be chained inside an adapter's bind step.
 */
package com.xiaomi.order.view.pushloadmore;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder{
    /**
     * Keyed by view id. An entry is filled on the first lookup and kept for the life of the
     * holder.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    public View rootView;
    protected BaseViewHolder(View view) {
        super(view);
        rootView = view;
    }

    public View getRootView() {
        return rootView;
    }

    public BaseViewHolder setText(int viewId, CharSequence value){
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // GONE, not INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }


    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * where the caller assigns the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }
}
