/*
 * Connects a horizontal RecyclerView gallery to its host activity, which must be both a plugin
 * activity and an IGalleryView. The constructor builds one item list that is shared with a
 * GalleryAdapter, and it creates a GalleryLayoutManager whose selection events come back to
 * onItemSelected. That callback stores the selected index and its zoomable image view, then
 * forwards the index to the host. scrollToPosition must be called to attach the layout manager to
 * the RecyclerView at a start page. The nested LocationInfo and LocationInfoBundle types carry
 * source bounds as Parcelables.
 */
package com.xiaomi.order.comment.gallery;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;

import com.xiaomi.order.R;
import com.xiaomi.order.comment.gallery.adapter.GalleryAdapter;
import com.xiaomi.order.comment.gallery.kit.GalleryItemKit;
import com.xiaomi.order.comment.gallery.utils.GalleryLayoutManager;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.smarthome.common.ui.widget.zoomable.ZoomableDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GalleryHelper<T extends XmPluginBaseActivity & GalleryHelper.IGalleryView> implements GalleryLayoutManager.OnItemSelectedListener {

    private T host;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter in init, so it is only changed in place, and
     * each change is followed by an adapter notify call.
     */
    private List<Object> items;
    private GalleryAdapter adapter;
    private GalleryLayoutManager layoutManager;
    private ZoomableDraweeView currentView;
    /**
     * Index of the current page, set by scrollToPosition and by every selection callback, and read
     * by getCurrentUrl and removeCurrentItem.
     */
    private int position;
    static volatile Executor executor = Executors.newCachedThreadPool();

    GalleryHelper(T host, RecyclerView recyclerView) {
        this.host = host;
        this.recyclerView = recyclerView;
        init();
    }

    private void init() {
        items = new ArrayList<>();
        adapter = new GalleryAdapter<>(host, items);
        recyclerView.setAdapter(adapter);

        layoutManager = new GalleryLayoutManager(LinearLayoutManager.HORIZONTAL);
        layoutManager.setOnItemSelectedListener(this);

        layoutManager.setCallbackInFling(true);
    }

    public void setItems(List<GalleryItemKit.Data> items) {
        // A null list is ignored and keeps the current items; otherwise the contents are replaced
        // in place, because the adapter holds this same list.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.adapter.notifyDataSetChanged();
        }
    }

    void scrollToPosition(int position) {
        // Hands the RecyclerView and start index to the layout manager, then records the index so
        // getPosition is correct before the first selection callback arrives.
        layoutManager.attach(recyclerView, position);
        this.position = position;
    }

    int getItemCount() {
        return items.size();
    }

    int getPosition() {
        return position;
    }

    public String getCurrentUrl() {
        // Expects position to index an existing element; the cast holds because setItems only adds
        // GalleryItemKit.Data.
        GalleryItemKit.Data data = (GalleryItemKit.Data) this.items.get(getPosition());
        if (data != null) {
            return data.getUrl();
        }
        return null;
    }

    ZoomableDraweeView getCurrentView() {
        return currentView;
    }

    void removeCurrentItem() {
        int position = getPosition();
        // The range check makes the call a no-op for an invalid index. position is not moved
        // afterwards: with three items and position 2, removal leaves size 2 and position 2, so a
        // second call does nothing until a selection callback updates it.
        if (position < items.size() && position >= 0) {
            items.remove(position);
            this.adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onItemSelected(RecyclerView recyclerView, View item, int position) {
        this.position = position;
        // Keeps the selected page's image widget so getCurrentView returns the view that is
        // actually on screen.
        currentView = item.findViewById(R.id.iv_gallery_item);
        ((IGalleryView) host).onItemSelected(position);
    }

    /**
     * Contract the host activity fulfils; item kits reach it through GalleryAdapter to register
     * click and animation listeners, read source bounds and the animation duration, and learn
     * which page is current.
     */
    public interface IGalleryView {

        void onItemSelected(int position);

        void setOnItemClickListener(View.OnClickListener listener);

        void addAnimationListener(Animation.AnimationListener listener);

        void removeAnimationListener(Animation.AnimationListener listener);

        List<GalleryHelper.LocationInfo> getLocations();

        long getDuration();

        int getCurrentPosition();
    }

    /**
     * Screen bounds of a source thumbnail and the gallery position it belongs to; when
     * isSharedElement is set on the first entry, item kits use these bounds for every page.
     */
    public static class LocationInfo implements Parcelable {
        private int x;
        private int y;
        private int width;
        private int height;
        private int position;
        private boolean isSharedElement;

        protected LocationInfo(Parcel in) {
            // Reads must follow the exact order that writeToParcel writes, five ints then one
            // byte, or the fields shift into each other.
            x = in.readInt();
            y = in.readInt();
            width = in.readInt();
            height = in.readInt();
            position = in.readInt();
            isSharedElement = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(position);
            // The boolean is stored as a byte, 1 or 0, and any nonzero byte reads back as true.
            dest.writeByte((byte) (isSharedElement ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
            @Override
            public LocationInfo createFromParcel(Parcel in) {
                return new LocationInfo(in);
            }

            @Override
            public LocationInfo[] newArray(int size) {
                return new LocationInfo[size];
            }
        };

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isSharedElement() {
            return isSharedElement;
        }

        public void setSharedElement(boolean sharedElement) {
            isSharedElement = sharedElement;
        }

        public LocationInfo() {

        }
    }

    /**
     * Wraps a list of LocationInfo so the whole set travels as one Parcelable, written and read
     * through LocationInfo.CREATOR.
     */
    public static class LocationInfoBundle implements Parcelable {
        private List<LocationInfo> items;

        protected LocationInfoBundle(Parcel in) {
            items = in.createTypedArrayList(LocationInfo.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(items);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LocationInfoBundle> CREATOR = new Creator<LocationInfoBundle>() {
            @Override
            public LocationInfoBundle createFromParcel(Parcel in) {
                return new LocationInfoBundle(in);
            }

            @Override
            public LocationInfoBundle[] newArray(int size) {
                return new LocationInfoBundle[size];
            }
        };

        public List<LocationInfo> getItems() {
            return items;
        }

        public void setItems(List<LocationInfo> mItems) {
            this.items = mItems;
        }

        public LocationInfoBundle() {

        }
    }
}
