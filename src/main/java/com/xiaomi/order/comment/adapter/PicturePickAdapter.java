/*
 * A grid adapter for picking pictures shows one album at a time out of the albums given. Its items
 * are the selected album's picture list, and each item's own type picks a take-photo cell (1) or
 * an image cell (2). Cell size is a third of the screen width after two size_10dp margins, applied
 * to every holder and used as the Fresco decode size. Tapping an image flips its selected flag in
 * place, then notifies the select listener and the above listener in that order; tapping the
 * take-photo cell calls the take-photo listener. selectAlbum swaps the item list and refreshes the
 * grid.
 */
package com.xiaomi.order.comment.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.xiaomi.order.PluginUtils;
import com.xiaomi.order.R;
import com.xiaomi.order.comment.bean.PictureAlbum;
import com.xiaomi.order.comment.bean.PictureItem;
import com.xiaomi.smarthome.common.plug.utils.FrescoUtils;

import java.util.ArrayList;

public class PicturePickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The inflater comes from PluginUtils, not from the Activity passed to the constructor.
     */
    private LayoutInflater inflater = PluginUtils.inflater;
    private ArrayList<PictureItem> items;
    private ArrayList<PictureAlbum> albums;
    /**
     * Index into albums of the album whose pictures are shown.
     */
    private int selectedAlbumIndex = 0;
    private OnImageSelectListener imageSelectListener;
    private OnImageAboveListener imageAboveListener;
    private OnTakePhotoListener takePhotoListener;
    private int itemSize;
    private ResizeOptions resizeOptions;

    public PicturePickAdapter(Activity context, ArrayList<PictureAlbum> albums) {
        this.albums = albums;
        this.selectedAlbumIndex = 0;
        Resources resources = context.getResources();
        // Integer division, e.g. a 1080 px screen with size_10dp of 30 px gives (1080 - 60) / 3 =
        // 340 px per cell.
        itemSize = (resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelSize(R.dimen.size_10dp) * 2) / 3;
        // Album 0 is read at once, so albums must be non-null and non-empty; items then refers to
        // that album's own list.
        items = this.albums.get(0).getPictures();

        resizeOptions = new ResizeOptions(itemSize, itemSize);
    }

    // view type 1: take photo entry, 2: image
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            holder = TakePhotoViewHolder.createViewHolder(this, parent);
        } else if (viewType == 2) {
            holder = NormalImageViewHolder.createViewHolder(this, parent);
        }

        if (holder != null) {
            // Inflating with the parent and attachToRoot false gives the root
            // RecyclerView.LayoutParams, a MarginLayoutParams subclass, so the cast holds.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.width = itemSize;
            lp.height = itemSize;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the same type used when the holder was created.
        final int viewType = getItemViewType(position);
        if (viewType == 1) {
            TakePhotoViewHolder.bindViewHolder(this, holder, position);
        } else if (viewType == 2) {
            NormalImageViewHolder.bindViewHolder(this, holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the PictureItem itself, so a take-photo entry is an item in the
        // album's picture list.
        return ((PictureItem) getItem(position)).getType();
    }

    /**
     * An out-of-range position keeps the current album but still refreshes the grid.
     */
    public void selectAlbum(int position) {
        if (position >= 0 && position < albums.size()) {
            selectedAlbumIndex = position;
            items = albums.get(selectedAlbumIndex).getPictures();
        }

        PicturePickAdapter.this.notifyDataSetChanged();
    }

    public void setOnImageSelectListener(OnImageSelectListener imageSelectListener) {
        this.imageSelectListener = imageSelectListener;
    }

    public void setOnImageAboveListener(OnImageAboveListener imageAboveListener) {
        this.imageAboveListener = imageAboveListener;
    }

    public void setOnTakePhotoListener(OnTakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }


    static class TakePhotoViewHolder extends RecyclerView.ViewHolder {

        public TakePhotoViewHolder(View itemView) {
            super(itemView);
        }

        public static RecyclerView.ViewHolder createViewHolder(final PicturePickAdapter adapter, ViewGroup parent) {
            View convertView = adapter.inflater.inflate(R.layout.take_photo_item, parent, false);
            return new TakePhotoViewHolder(convertView);
        }

        public static void bindViewHolder(final PicturePickAdapter adapter, RecyclerView.ViewHolder holder, final int position) {
            TakePhotoViewHolder viewHolder = (TakePhotoViewHolder) holder;
            // The listener field is read at click time, so one set after binding is still used.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.takePhotoListener != null) {
                        adapter.takePhotoListener.onTakePhoto();
                    }
                }
            });
        }
    }

    static class NormalImageViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public ImageView selectedIcon;

        public NormalImageViewHolder(View itemView) {
            super(itemView);
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.album_img);
            this.selectedIcon = (ImageView) itemView.findViewById(R.id.selected);
        }

        public static RecyclerView.ViewHolder createViewHolder(final PicturePickAdapter adapter, ViewGroup parent) {
            View convertView = adapter.inflater.inflate(R.layout.picture_select_item, parent, false);
            return new NormalImageViewHolder(convertView);
        }

        public static void bindViewHolder(final PicturePickAdapter adapter, RecyclerView.ViewHolder holder, final int position) {
            final NormalImageViewHolder viewHolder = (NormalImageViewHolder) holder;
            final PictureItem item = (PictureItem) adapter.getItem(position);

            // 图片默认图
            FrescoUtils.loadResizedImageWithPlaceholder(viewHolder.image, item.getUri().toString(), adapter.resizeOptions, R.drawable.icon_photo_default);

            viewHolder.selectedIcon.setImageResource(item.isSelected() ? R.drawable.icon_img_select : R.drawable.icon_img_unselect);

            // Only the image view takes the click, and the icon is updated here directly rather
            // than by a rebind.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips before the listeners run, so both see the new state along
                    // with the position captured at bind time.
                    item.setSelected(!item.isSelected());
                    viewHolder.selectedIcon.setImageResource(item.isSelected() ? R.drawable.icon_img_select : R.drawable.icon_img_unselect);

                    if (adapter.imageSelectListener != null) {
                        adapter.imageSelectListener.onImageSelect(item, position);
                    }

                    if (adapter.imageAboveListener != null) {
                        adapter.imageAboveListener.onImageAbove(item, position);
                    }

                }
            });
        }
    }

    public interface OnImageSelectListener {
        void onImageSelect(PictureItem item, int position);
    }

    public interface OnImageAboveListener {
        void onImageAbove(PictureItem item, int position);
    }

    public interface OnTakePhotoListener {
        void onTakePhoto();
    }
}
