/*
 * A RecyclerView adapter lists picture albums, each row showing a cover thumbnail, the album name,
 * its picture count and a selected or unselected icon. The static holder class inflates and binds
 * rows, reading the adapter's inflater, resizeOptions and listener fields directly. Covers are
 * decoded at one square size of size_80dp pixels, computed once in the constructor. A row click
 * reports its position to the listener; selection state is read from the album and never changed
 * here.
 */
package com.xiaomi.order.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.xiaomi.order.R;
import com.xiaomi.order.comment.bean.PictureAlbum;
import com.xiaomi.smarthome.common.plug.utils.FrescoUtils;

import java.util.ArrayList;

public class AlbumPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    ArrayList<PictureAlbum> albums;
    OnItemClickListener onItemClickListener;
    private int thumbnailSize;
    /**
     * Shared by all rows so Fresco decodes each cover at thumbnail size rather than full
     * resolution.
     */
    ResizeOptions resizeOptions;

    public AlbumPickAdapter(Context context, ArrayList<PictureAlbum> albums) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.albums = albums;
        this.thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.size_80dp);

        resizeOptions = new ResizeOptions(thumbnailSize, thumbnailSize);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AlbumPickItemViewHolder.createViewHolder(this, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumPickItemViewHolder.bindViewHolder(this, holder, position);
    }

    @Override
    public int getItemCount() {
        // A null album list counts as empty, so RecyclerView never calls getItem on it.
        return albums == null ? 0 : albums.size();
    }

    public Object getItem(int position) {
        return albums.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class AlbumPickItemViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public TextView title, sizeText;
        public ImageView selectedIcon;


        public AlbumPickItemViewHolder(View itemView) {
            super(itemView);

            this.image = (SimpleDraweeView) itemView.findViewById(R.id.album_img);
            this.title = (TextView) itemView.findViewById(R.id.album_title);
            this.selectedIcon = (ImageView) itemView.findViewById(R.id.selected);
            this.sizeText = (TextView) itemView.findViewById(R.id.album_size);
        }

        public static RecyclerView.ViewHolder createViewHolder(final AlbumPickAdapter adapter, ViewGroup parent) {
            View view = adapter.inflater.inflate(R.layout.album_select_item, parent, false);
            return new AlbumPickItemViewHolder(view);
        }

        public static void bindViewHolder(final AlbumPickAdapter adapter, RecyclerView.ViewHolder holder, final int position) {
            final AlbumPickItemViewHolder viewHolder = (AlbumPickItemViewHolder) holder;

            final PictureAlbum album = (PictureAlbum) adapter.getItem(position);
            // Appending an empty string shows a null name as the text "null" instead of failing.
            viewHolder.title.setText(album.getAlbumName() + "");

            // 专辑默认图
            FrescoUtils.loadResizedImageWithPlaceholder(viewHolder.image, album.getCoverUri().toString(), adapter.resizeOptions, R.drawable.icon_photo_default);

            viewHolder.image.setBackgroundResource(R.drawable.bg_album);

            viewHolder.selectedIcon.setImageResource(album.isSelected() ? R.drawable.icon_img_select : R.drawable.icon_img_unselect);

            // The listener field is read at click time, so one set after binding still receives
            // clicks.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.onItemClickListener != null) {
                        adapter.onItemClickListener.onItemClick(position);
                    }
                }
            });

            // Shows the album's picture count in brackets with the Chinese unit suffix; 12
            // pictures display as (12张).
            viewHolder.sizeText.setText("(" + album.getPictures().size() + "张)");
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
