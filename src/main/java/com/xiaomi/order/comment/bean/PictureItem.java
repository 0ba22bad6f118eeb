/*
 * Parcelable description of one device picture: its content URI, file path, selection flag, a
 * description and an integer type that starts at 2. writeToParcel and the CREATOR's readFromParcel
 * must handle the fields in the same order (type, desc, uri, path, selected), or values land in
 * the wrong fields.
 */
package com.xiaomi.order.comment.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PictureItem implements Parcelable {

    private int type = 2;

    private Uri uri;   // 设备中的uri地址

    private String path; // 设备中的文件地址

    private boolean selected;

    private String desc;

    public PictureItem() {
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(desc);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        // writeValue stores the boolean boxed with a type tag, which is why the reading side casts
        // readValue back to Boolean.
        dest.writeValue(selected);
    }

    public static final Parcelable.Creator<PictureItem> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // Delegates to readFromParcel, which fills a fresh item's fields directly rather than
            // through setters.
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            // Returns a PictureItem[] so the array can be cast back to the element type by
            // callers.
            return newPictureArray(size);
        }

        public PictureItem readFromParcel(Parcel in) {
            PictureItem item = new PictureItem();
            item.type = in.readInt();
            item.desc = in.readString();
            item.uri = in.readParcelable(ClassLoader.getSystemClassLoader());
            item.path = in.readString();
            item.selected = (Boolean) in.readValue(ClassLoader.getSystemClassLoader());
            return item;
        }

        public PictureItem[] newPictureArray(int size) {
            return new PictureItem[size];
        }
    };
}
