/*
 * Robolectric tests of the photo grid activity. They cover column count and thumbnail size per
 * screen width, tag-checked image loading, and tapping into the viewer. They also cover the
 * long-press set-as-wallpaper and share items, including the storage request with code 2, the
 * rationale dialog, direct wallpaper setting when no chooser app exists, and denied or cancelled
 * results. The static helpers are shared with ViewerTest.
 */
package com.ixlerel.dev619.app864567;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    /**
     * Asset folder holding the gallery photos; asset and the expected provider URI build on it.
     */
    static final String GALLERY = "Photogallery_1596858210_cdd86dc526/gallery_0/";
    static final String[] WRITE = {WRITE_EXTERNAL_STORAGE};

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), then asserts. Each round idles the main
     * looper, because loader callbacks are posted there and run only when it is idled.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops when read returns -1 at end of stream; the buffer is never empty, so a 0 does not
        // stop it early.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String name) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(GALLERY + name));
    }

    static File wallpaperDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Money Wallpapers");
    }

    static Intent chooserTarget() {
        // getNextStartedActivity removes the intent from the recorded queue, so each call checks
        // the next started activity.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    Photogallery_1596858210_cdd86dc526 start() {
        // setup runs create, start and resume. The idle lets posted work, such as thumbnail
        // delivery, run before assertions.
        Photogallery_1596858210_cdd86dc526 index = Robolectric.buildActivity(Photogallery_1596858210_cdd86dc526.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    static ShadowAlertDialog longPressMenu(Photogallery_1596858210_cdd86dc526 index, int position) {
        // getChildAt(position) equals the adapter position here only because all three cells are
        // laid out.
        index.recyclerView.getChildAt(position).performLongClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    static void assertStorageRequested(Activity activity) {
        // Robolectric records the request, and Activity.requestPermissions starts an
        // ACTION_REQUEST_PERMISSIONS activity, which this also consumes.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridColumnsFollowTheScreenWidthAndThumbnailsArrive() throws Exception {
        // Each row is {screen width dp, expected columns, thumbnail width px}. At mdpi 1 dp is 1
        // px, so 1000/4 = 250 and 1080/3 = 360.
        for (int[] screen : new int[][]{{1000, 4, 250}, {1080, 3, 360}}) {
            RuntimeEnvironment.setQualifiers("w" + screen[0] + "dp-h1920dp-mdpi");
            Photogallery_1596858210_cdd86dc526 index = start();
            RecyclerView grid = index.recyclerView;
            assertEquals(screen[1], ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals(3, grid.getChildCount());
            for (int i = 0; i < 3; i++) {
                ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
                assertEquals(screen[2], thumbnail.getLayoutParams().width);
                // A drawable with a null tag shows the callback passed its tag check and finished.
                await(() -> thumbnail.getDrawable() != null && thumbnail.getTag() == null);
            }
            // A 4 dp gap between cells, none at the outer edge.
            Rect first = new Rect();
            Rect second = new Rect();
            grid.getLayoutManager().calculateItemDecorationsForChild(grid.getChildAt(0), first);
            grid.getLayoutManager().calculateItemDecorationsForChild(grid.getChildAt(1), second);
            assertEquals(0, first.left);
            // With 4 columns, column 0's right is 4 − 4/4 = 3 and column 1's left is 4/4 = 1,
            // together 4. With 3 columns it is 3 + 1 as well.
            assertEquals(4, first.right + second.left);
        }
    }

    @Test
    public void loaderHandsTheDrawableOnOnlyWhileTheTagNamesTheFile() throws Exception {
        ImageLoader loader = ImageLoader.getInstance(app);
        ImageView moved = new ImageView(app);
        ImageView waiting = new ImageView(app);
        // This tag names another file, so the result for blue.jpg must be ignored.
        moved.setTag("another.jpg");
        waiting.setTag(GALLERY + "red.jpg");
        // Two files, so neither request can find the other's result in the cache; one worker
        // thread hands them on in order, so the moved view has had its answer once the other has.
        assertNull(loader.loadDrawable(GALLERY + "blue.jpg", new ThumbnailRequestCallback(moved, GALLERY + "blue.jpg")));
        assertNull(loader.loadDrawable(GALLERY + "red.jpg", new ThumbnailRequestCallback(waiting, GALLERY + "red.jpg")));
        await(() -> waiting.getDrawable() != null);
        assertNull(waiting.getTag());
        assertNull(moved.getDrawable());
        assertEquals("another.jpg", moved.getTag());
        // Now cached: handed back at once.
        assertEquals(64, loader.loadDrawable(GALLERY + "red.jpg", null).getBitmap().getWidth());
    }

    @Test
    public void tapOpensTheViewerAtThatPosition() {
        Photogallery_1596858210_cdd86dc526 index = start();
        index.recyclerView.getChildAt(2).performClick();
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(Photogallery_1596858210_cdd86dc526_Content.class.getName(), open.getComponent().getClassName());
        // The viewer receives the tapped position in the "index_position" extra, and CLEAR_TOP is
        // set.
        assertEquals(2, open.getIntExtra("index_position", -1));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Photogallery_1596858210_cdd86dc526_Content viewer = Robolectric.buildActivity(Photogallery_1596858210_cdd86dc526_Content.class, open).setup().get();
        assertEquals(2, viewer.pager.getCurrentItem());
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersTheChooser() throws Exception {
        Photogallery_1596858210_cdd86dc526 index = start();
        // Item 0 of the long-press menu is set as wallpaper; item 1 is share.
        longPressMenu(index, 1).clickOnItem(0);
        assertStorageRequested(index);
        // Until permission is granted, nothing beyond the permission request is started.
        assertNull(shadowOf(index).getNextStartedActivity());

        shadowOf(app).grantPermissions(WRITE);
        // Delivering a granted result with the same request code 2 resumes the pending choice for
        // position 1, green.jpg.
        index.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("green.jpg"), Files.readAllBytes(new File(wallpaperDir(), "wallpaper.jpg").toPath()));
        Intent attach = chooserTarget();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The copy is handed over by a MediaStore URI ("media" authority), not a file URI.
        assertEquals("media", attach.getData().getAuthority());
        // Masking with 3 keeps only the read (1) and write (2) grant flags, ignoring any other
        // flags the intent carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, attach.getFlags() & 3);

        // Granted now, so a second choice goes straight on, under the next free name.
        longPressMenu(index, 0).clickOnItem(0);
        // wallpaper.jpg already exists, so this copy takes the next name, wallpaper1.jpg.
        assertArrayEquals(asset("red.jpg"), Files.readAllBytes(new File(wallpaperDir(), "wallpaper1.jpg").toPath()));
        assertEquals(Intent.ACTION_ATTACH_DATA, chooserTarget().getAction());
    }

    @Test
    public void rationaleDialogRequestsStorageOnlyFromItsPositiveButton() {
        // With a rationale due, choosing the item shows a dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Photogallery_1596858210_cdd86dc526 index = start();
        longPressMenu(index, 0).clickOnItem(0);
        // The negative button must not request the permission.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(index).getLastRequestedPermission());
        longPressMenu(index, 0).clickOnItem(0);
        click(AlertDialog.BUTTON_POSITIVE);
        assertStorageRequested(index);
    }

    /**
     * With storage granted and no app for the chooser, the wallpaper is set directly, and only
     * that change is announced, once.
     */
    static void assertDirectChangeAnnouncedOnce(Activity activity, Runnable setAsWallpaper) {
        // A change broadcast before anything was set must not produce a toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the chooser cannot start and the direct path is taken.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        setAsWallpaper.run();
        // The shadow holds the 64-px-wide photo, proving WallpaperManager was given the image.
        assertEquals(64, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // Two broadcasts but one toast: the announcement is used up by the first change.
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectlyAndAnnouncedOnce() {
        Photogallery_1596858210_cdd86dc526 index = start();
        assertDirectChangeAnnouncedOnce(index, () -> longPressMenu(index, 2).clickOnItem(0));
    }

    @Test
    public void shareSendsTheAssetThroughTheAppsOwnProvider() throws Exception {
        Photogallery_1596858210_cdd86dc526 index = start();
        longPressMenu(index, 1).clickOnItem(1);
        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the provider's class name, followed by the asset path.
        assertEquals("content://com.ixlerel.dev619.app864567.provider.FileAssetProvider/" + GALLERY + "green.jpg", stream.toString());
        // The provider must be exported so the receiving app can open the stream.
        assertTrue(app.getPackageManager().resolveContentProvider(stream.getAuthority(), 0).exported);
        // Reading through the ContentResolver goes through FileAssetProvider.openAssetFile and
        // must return the asset's exact bytes.
        assertArrayEquals(asset("green.jpg"), read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void deniedStorageAndItemsWithoutPositionSetNothing() {
        Photogallery_1596858210_cdd86dc526 index = start();
        // A group-1 item with id -1 stands for a choice with no position; it must start nothing,
        // not even a permission request.
        RoboMenuItem noPosition = new RoboMenuItem(-1);
        noPosition.setGroupId(1);
        index.onContextItemSelected(noPosition);
        assertNull(shadowOf(index).getLastRequestedPermission());

        longPressMenu(index, 0).clickOnItem(0);
        assertStorageRequested(index);
        index.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty result array, as when the request is cancelled, must be ignored like a denial.
        index.onRequestPermissionsResult(2, WRITE, new int[0]);
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(wallpaperDir().exists());
    }
}
