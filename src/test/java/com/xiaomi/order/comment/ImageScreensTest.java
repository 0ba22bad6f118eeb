/*
 * Robolectric tests of the comment image screens: the local preview that deletes attachments after
 * a confirmation, the album picker that caps selection, and the web preview that saves or shares
 * the shown image. A content provider registered under the MediaStore authority serves as the
 * device's image store, and images are written as small PNG files in the cache directory. The web
 * preview tests seed Fresco's bitmap memory cache so the page counts as decoded. They check
 * results through toasts, dialogs, started intents, activity results and the host's record list.
 */
package com.xiaomi.order.comment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.xiaomi.common.R;
import com.xiaomi.order.PluginUtils;
import com.xiaomi.order.comment.bean.AttachmentItem;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.start.HostScreens;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The tall w360dp-h3000dp screen lets every grid and album row be laid out at once, so a view
 * holder exists for each adapter position the picker test clicks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ImageScreensTest {
    /** The host has loaded the plug-in, and the device has an image store. */
    @Before
    public void host() {
        // The plug-in's utilities are initialised before any screen is built; the provider
        // registration makes resolver calls on MediaStore.AUTHORITY reach MediaRows.
        PluginUtils.init(XmPluginHostApi.instance().plugin());
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /** The device's image store: the rows a test inserts, each image's bytes in a file of its own. */
    public static class MediaRows extends ContentProvider {
        /**
         * Row i is stored at index i and addressed by id i + 1; rows are never removed.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copies the values so later changes by the caller do not alter the stored row; the
            // returned id is the new row count, so the first insert gets 1.
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                // The collection URI matches every row and an item URI only the row with its id;
                // short-circuiting keeps parseId off the collection URI.
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || ContentUris.parseId(uri) == i + 1) {
                    Object[] values = new Object[projection.length];
                    for (int column = 0; column < projection.length; column++) {
                        // _id is computed from the position rather than stored; a column the row
                        // never got comes back null.
                        values[column] = "_id".equals(projection[column]) ? i + 1 : rows.get(i).get(projection[column]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Each id gets its own cache file, so id 3 uses "media3"; recording that path as DATA
            // lets later queries return where the bytes were written.
            File file = new File(getContext().getCacheDir(), "media" + ContentUris.parseId(uri));
            rows.get((int) ContentUris.parseId(uri) - 1).put(MediaStore.Images.Media.DATA, file.getPath());
            // parseMode turns the resolver's mode string, such as "r" or "w", into the open flags.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Merges the new values into the existing row and reports one row changed.
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deleting changes nothing and reports zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }
    }

    /**
     * Writes a 4x4 PNG under the given name in the cache directory and returns its path, so each
     * test has a real decodable file.
     */
    private static String image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks button1 of the most recent dialog, then lets the host run queued work so the click's
     * effects are visible.
     */
    private static void confirm() {
        ((MLAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button1).performClick();
        HostScreens.idle();
    }

    @Test
    public void previewDeletesAfterConfirmAndReturnsTheKeys() throws IOException {
        ArrayList<AttachmentItem> items = new ArrayList<>();
        items.add(new AttachmentItem("k1", image("a.png"), ""));
        items.add(new AttachmentItem("k2", image("b.png"), ""));
        // Opening on key k2 shows the second of two pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("imageUrls", items).putExtra("currentImageUrl", "k2");
        Activity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        assertEquals("2", text(activity, com.xiaomi.order.R.id.current_page));
        assertEquals("2", text(activity, com.xiaomi.order.R.id.total_page));
        // Each delete only takes effect after confirmation; deleting the last image finishes the
        // screen with RESULT_OK and the set of both removed keys.
        activity.findViewById(com.xiaomi.order.R.id.del_image).performClick();
        confirm();
        assertEquals("1", text(activity, com.xiaomi.order.R.id.total_page));
        activity.findViewById(com.xiaomi.order.R.id.del_image).performClick();
        confirm();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HashSet<String> removed = new HashSet<>();
        removed.add("k1");
        removed.add("k2");
        assertEquals(removed, shadowOf(activity).getResultIntent().getSerializableExtra("removeKeys"));
    }

    @Test
    public void pickerListsAlbumsStopsAtTheLimitAndReturnsThePaths() throws IOException {
        String[] paths = new String[5];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = image("p" + i + ".png");
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, paths[i]);
            // Three pictures go into bucket b1 and two into b2, giving the picker two named
            // albums.
            row.put(MediaStore.Images.Media.BUCKET_ID, i < 3 ? "b1" : "b2");
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, i < 3 ? "相机" : "截屏");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // With alreadySelectedImages at 3, the done label is expected to read 3/3 after the four
        // clicks below, so the fourth pick is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePickActivity.class).putExtra("alreadySelectedImages", 3);
        Activity activity = Robolectric.buildActivity(PicturePickActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Measures and lays out by hand at the configured size so the RecyclerViews create view
        // holders before positions are looked up.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 3000);
        RecyclerView albums = activity.findViewById(com.xiaomi.order.R.id.album_list);
        // Three album entries are expected for the two buckets.
        assertEquals(3, albums.getAdapter().getItemCount());
        RecyclerView grid = activity.findViewById(com.xiaomi.order.R.id.picture_grid);
        // The grid has one more position than the five pictures; the picture clicks use positions
        // 1 to 4, after the extra leading entry.
        assertEquals(1 + 5, grid.getAdapter().getItemCount());
        for (int i = 1; i <= 4; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(com.xiaomi.order.R.id.album_img).performClick();
        }
        assertEquals("完成(3/3)", text(activity, com.xiaomi.order.R.id.picture_pick_done));
        // Tapping the album name opens the album list, which needs a new layout pass before its
        // holders can be found.
        activity.findViewById(com.xiaomi.order.R.id.album_name).performClick();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 3000);
        albums.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("截屏", text(activity, com.xiaomi.order.R.id.album_name));
        // Album position 2 is expected to be the b2 album, whose grid holds just its two pictures
        // with no extra entry.
        assertEquals(2, grid.getAdapter().getItemCount());
        activity.findViewById(com.xiaomi.order.R.id.picture_pick_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Picks made in the first album survive the switch: the result holds the first three
        // clicked pictures in click order.
        assertArrayEquals(new String[]{paths[0], paths[1], paths[2]}, shadowOf(activity).getResultIntent().getStringArrayExtra("images"));
    }

    /**
     * Images go in as one comma-separated string, plus the index of the page to open first.
     */
    private static Activity webPreview(String images, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenImagePreviewActivity.class)
                .putExtra("images", images).putExtra("index", index);
        return Robolectric.buildActivity(OpenImagePreviewActivity.class, intent).setup().get();
    }

    /** The page's image as Fresco holds it once it is shown. */
    private static void decoded(String url) {
        // Puts a 4x4 static bitmap into Fresco's bitmap memory cache under the key the pipeline
        // derives for this URL, so the preview finds the page already decoded; the release
        // callback does nothing.
        decoded(url, new CloseableStaticBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                bitmap -> { }, ImmutableQualityInfo.FULL_QUALITY, 0));
    }

    private static void decoded(String url, CloseableImage image) {
        ImageRequest request = ImageRequest.fromUri(url);
        Fresco.getImagePipeline().getBitmapMemoryCache().cache(DefaultCacheKeyFactory.getInstance().getBitmapCacheKey(request, null),
                CloseableReference.of(image));
    }

    /** An animated image as Fresco holds it: decoded, with no single bitmap. */
    private static class AnimatedImage extends CloseableImage {
        private boolean closed;

        @Override
        public int getSizeInBytes() {
            return 1;
        }

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public int getWidth() {
            return 4;
        }

        @Override
        public int getHeight() {
            return 4;
        }
    }

    private static void longPress(View page) {
        long now = android.os.SystemClock.uptimeMillis();
        // Only a down event is sent; advancing the main looper by a second passes the long-press
        // timeout with no up event, so the long press fires.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void webPreviewShowsThePageCountAndAsksForTheStoragePermission() throws IOException {
        String first = Uri.fromFile(new File(image("w1.png"))).toString();
        String second = Uri.fromFile(new File(image("w2.png"))).toString();
        // Opening at index 1 shows page 2 of 2.
        Activity activity = webPreview(first + "," + second, 1);
        HostScreens.idle();
        assertEquals("2", text(activity, com.xiaomi.order.R.id.current_page));
        assertEquals("2", text(activity, com.xiaomi.order.R.id.total_page));
        // Only the second page's image is cached, since that is the page being saved.
        decoded(second);
        activity.findViewById(com.xiaomi.order.R.id.save_image).performClick();
        // Without WRITE_EXTERNAL_STORAGE, saving is expected to ask through a dialog; confirming
        // it opens this app's details settings page and closes the preview.
        MLAlertDialog dialog = (MLAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要允许授权", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        confirm();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.xiaomi.order", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPreviewSavesToTheAlbumWithThePermission() throws IOException {
        // With the permission granted up front, saving must not show the permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = Uri.fromFile(new File(image("w3.png"))).toString();
        Activity activity = webPreview(url, 0);
        HostScreens.idle();
        decoded(url);
        activity.findViewById(com.xiaomi.order.R.id.save_image).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        View toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertEquals("图片已保存至相册", ((TextView) toast.findViewById(R.id.title)).getText().toString());
        longPress(activity.findViewById(com.xiaomi.order.R.id.image_preview));
        // The host records a share as "share " followed by a file path; substring(6) drops those
        // six characters, and that file must hold the shared bytes.
        String shared = XmPluginHostApi.instance().records.get(XmPluginHostApi.instance().records.size() - 1);
        assertTrue(shared, shared.startsWith("share ") && new File(shared.substring(6)).length() > 0);
    }

    @Test
    public void webPreviewLeavesAnAnimatedImageUnsavedAndUnshared() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = Uri.fromFile(new File(image("w4.png"))).toString();
        Activity activity = webPreview(url, 0);
        HostScreens.idle();
        decoded(url, new AnimatedImage());
        // Counting records before the actions lets the test prove that neither the save nor the
        // long press added one.
        int records = XmPluginHostApi.instance().records.size();
        activity.findViewById(com.xiaomi.order.R.id.save_image).performClick();
        longPress(activity.findViewById(com.xiaomi.order.R.id.image_preview));
        // No toast and no new record: an image without a single bitmap is neither saved nor
        // shared.
        assertEquals(null, org.robolectric.shadows.ShadowToast.getLatestToast());
        assertEquals(records, XmPluginHostApi.instance().records.size());
    }
}
