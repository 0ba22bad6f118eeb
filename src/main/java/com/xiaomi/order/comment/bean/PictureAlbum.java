/*
 * Holds one album of device pictures: an id, name, cover image URI and selection flag, plus the
 * pictures added to it in order. The list is created empty in the constructor, so getPictures
 * never returns null and addPicture appends to the list callers receive.
 */
package com.xiaomi.order.comment.bean;

import android.net.Uri;

import java.util.ArrayList;

public class PictureAlbum {

    private String albumId;
    private String albumName;
    private boolean selected;
    private Uri coverUri;
    private ArrayList<PictureItem> pictures;

    public PictureAlbum() {
        pictures = new ArrayList<PictureItem>();
    }

    /**
     * Returns the field itself, so changes made through the returned list show up in the album.
     */
    public ArrayList<PictureItem> getPictures() {
        return pictures;
    }

    public void addPicture(PictureItem pictureItem) {
        this.pictures.add(pictureItem);
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(Uri coverUri) {
        this.coverUri = coverUri;
    }
}
