/*
 * Lets the user pick up to maxCount pictures from the device's images, or take one photo.
 * loadAlbums fills albums once, and the grid and album-list adapters share that list, so it must
 * be filled before they are built. The grid adapter reports picks through onImageSelect and
 * onImageAbove, which keep selectedItems and the done button in step; a tap in the album list
 * swaps the grid's album. The done button or a taken photo ends the screen with the paths of
 * selectedItems in the order they were picked.
 */
package com.xiaomi.order.comment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.order.R;
import com.xiaomi.order.ToastManager;
import com.xiaomi.order.comment.adapter.AlbumPickAdapter;
import com.xiaomi.order.comment.adapter.PicturePickAdapter;
import com.xiaomi.order.comment.bean.PictureAlbum;
import com.xiaomi.order.comment.bean.PictureItem;
import com.xiaomi.order.comment.utils.FileUtils;
import com.xiaomi.plugin.XmPluginBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picks pictures from the device's images: all of them in a three-column grid (after a take-photo
 * tile), or one album at a time. At most six pictures in all, counting the
 * "alreadySelectedImages" extra; the result's "images" extra holds the chosen file paths.
 */
public class PicturePickActivity extends XmPluginBaseActivity implements PicturePickAdapter.OnImageSelectListener,
        PicturePickAdapter.OnImageAboveListener, PicturePickAdapter.OnTakePhotoListener, AlbumPickAdapter.OnItemClickListener {
    private static final int MAX_IMAGES = 6;
    private static final int REQUEST_TAKE_PHOTO = 1;

    private final ArrayList<PictureAlbum> albums = new ArrayList<>();
    private final ArrayList<PictureItem> selectedItems = new ArrayList<>();
    private int maxCount;
    private PicturePickAdapter pictureAdapter;
    private AlbumPickAdapter albumAdapter;
    private RecyclerView albumList;
    private TextView albumName;
    private TextView doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_pick);
        // maxCount is what is left of MAX_IMAGES: with alreadySelectedImages 2 it is 4, and
        // without the extra it is 6.
        maxCount = MAX_IMAGES - getIntent().getIntExtra("alreadySelectedImages", 0);
        // Must run before the adapters are built and before albums.get(0) below, which relies on
        // the all-pictures album that loadAlbums always adds.
        loadAlbums();

        RecyclerView grid = (RecyclerView) findViewById(R.id.picture_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        pictureAdapter = new PicturePickAdapter(this, albums);
        pictureAdapter.setOnImageSelectListener(this);
        pictureAdapter.setOnImageAboveListener(this);
        pictureAdapter.setOnTakePhotoListener(this);
        grid.setAdapter(pictureAdapter);

        albumList = (RecyclerView) findViewById(R.id.album_list);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumPickAdapter(this, albums);
        albumAdapter.setOnItemClickListener(this);
        albumList.setAdapter(albumAdapter);

        albumName = (TextView) findViewById(R.id.album_name);
        albumName.setText(albums.get(0).getAlbumName());
        albumName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.picture_pick_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton = (TextView) findViewById(R.id.picture_pick_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No photo path is passed, so only the chosen pictures are returned.
                finishWithImages(null);
            }
        });
        // Sets the starting count and disables the button, since nothing is chosen yet.
        updateDoneButton();
    }

    /**
     * Album 0 holds the take-photo tile and every image, newest first; then one album per bucket.
     */
    private void loadAlbums() {
        PictureAlbum all = new PictureAlbum();
        all.setAlbumName(getString(R.string.picture_pick_all));
        all.setSelected(true);
        PictureItem takePhoto = new PictureItem();
        // Type 1 marks the take-photo tile; it sits at index 0 of the all album, so real pictures
        // start at index 1.
        takePhoto.setType(1);
        all.addPicture(takePhoto);
        albums.add(all);
        // LinkedHashMap keeps buckets in the order first met; with rows newest first, each album's
        // cover is its newest image and the albums are ordered by their newest image.
        LinkedHashMap<String, PictureAlbum> buckets = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves only the all album holding its tile.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PictureItem item = new PictureItem();
                // Column indexes follow the projection: 1 is the file path, 2 the bucket id, 3 the
                // bucket name.
                item.setPath(cursor.getString(1));
                item.setUri(Uri.fromFile(new File(item.getPath())));
                all.addPicture(item);
                PictureAlbum bucket = buckets.get(cursor.getString(2));
                if (bucket == null) {
                    bucket = new PictureAlbum();
                    bucket.setAlbumId(cursor.getString(2));
                    bucket.setAlbumName(cursor.getString(3));
                    bucket.setCoverUri(item.getUri());
                    buckets.put(bucket.getAlbumId(), bucket);
                }
                bucket.addPicture(item);
            }
            cursor.close();
        }
        // Index 1 is the newest image because index 0 is the tile; with no images the cover is
        // Uri.EMPTY.
        all.setCoverUri(all.getPictures().size() > 1 ? all.getPictures().get(1).getUri() : Uri.EMPTY);
        albums.addAll(buckets.values());
    }

    @Override
    public void onImageSelect(PictureItem item, int position) {
        // selectedItems keeps pick order, which becomes the order of the returned paths.
        if (item.isSelected()) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
    }

    /**
     * One more than the limit takes the choice back.
     */
    @Override
    public void onImageAbove(PictureItem item, int position) {
        // The new item is already counted here, so with maxCount 4 the fifth pick makes size 5 and
        // is undone; its cell is redrawn and the toast names MAX_IMAGES, not maxCount.
        if (selectedItems.size() > maxCount) {
            item.setSelected(false);
            selectedItems.remove(item);
            pictureAdapter.notifyItemChanged(position);
            ToastManager.getInstance().showMessage(getString(R.string.picture_pick_limit, MAX_IMAGES));
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        // The count and maxCount are the format arguments, e.g. 2 and 4; the button stays disabled
        // at zero so done can't return an empty result.
        doneButton.setText(getString(R.string.picture_pick_done, selectedItems.size(), maxCount));
        doneButton.setEnabled(!selectedItems.isEmpty());
    }

    @Override
    public void onItemClick(int position) {
        // Only the tapped album ends up marked selected.
        for (int i = 0; i < albums.size(); i++) {
            albums.get(i).setSelected(i == position);
        }
        albumAdapter.notifyDataSetChanged();
        pictureAdapter.selectAlbum(position);
        albumName.setText(albums.get(position).getAlbumName());
        albumList.setVisibility(View.GONE);
    }

    @Override
    public void onTakePhoto() {
        // A photo adds one path, so it is refused once the count reaches maxCount: with maxCount 4
        // and 4 chosen there is no room.
        if (selectedItems.size() >= maxCount) {
            ToastManager.getInstance().showMessage(getString(R.string.picture_pick_limit, MAX_IMAGES));
            return;
        }
        // No output file is given, so the camera hands back its picture as a Bitmap in the "data"
        // extra, which onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    /**
     * The camera's picture is kept in the image cache and returned with those already chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result without a Bitmap leaves the screen open with its choices
        // intact.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK && data != null
                && data.getParcelableExtra("data") instanceof Bitmap) {
            // The millisecond time keeps each saved photo's file name distinct.
            File photo = new File(FileUtils.getImageCachePath(), "photo_" + System.currentTimeMillis() + ".jpg");
            FileUtils.saveBitmap(photo, (Bitmap) data.getParcelableExtra("data"));
            finishWithImages(photo.getPath());
        }
    }

    /**
     * Returns the chosen pictures' paths, and the taken photo's after them when there is one.
     */
    private void finishWithImages(String photoPath) {
        // There is one extra slot only when a photo path is given: 3 picks plus a photo make a
        // 4-element array with the photo at index 3.
        String[] paths = new String[selectedItems.size() + (photoPath == null ? 0 : 1)];
        for (int i = 0; i < selectedItems.size(); i++) {
            paths[i] = selectedItems.get(i).getPath();
        }
        if (photoPath != null) {
            paths[selectedItems.size()] = photoPath;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra("images", paths));
        finish();
    }
}
