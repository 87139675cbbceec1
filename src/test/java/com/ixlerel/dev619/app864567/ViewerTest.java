/*
 * Robolectric tests of the photo viewer activity. They cover the pages' titles and HTML captions,
 * zoom-dependent edge dragging, and a captions toggle that survives saved state and recreation.
 * They also cover share through the package's own provider, set-as-wallpaper from the context and
 * options menus with the permission flow, and out-of-range positions. Shared helpers come from
 * IndexTest.
 */
package com.ixlerel.dev619.app864567;

import static com.ixlerel.dev619.app864567.IndexTest.WRITE;
import static com.ixlerel.dev619.app864567.IndexTest.asset;
import static com.ixlerel.dev619.app864567.IndexTest.assertStorageRequested;
import static com.ixlerel.dev619.app864567.IndexTest.await;
import static com.ixlerel.dev619.app864567.IndexTest.chooserTarget;
import static com.ixlerel.dev619.app864567.IndexTest.read;
import static com.ixlerel.dev619.app864567.IndexTest.wallpaperDir;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Passing -1 leaves out the extra, so the viewer uses its default position.
     */
    static ActivityController<Photogallery_1596858210_cdd86dc526_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Photogallery_1596858210_cdd86dc526_Content.class);
        if (position != -1) {
            intent.putExtra("index_position", position);
        }
        ActivityController<Photogallery_1596858210_cdd86dc526_Content> controller = Robolectric.buildActivity(Photogallery_1596858210_cdd86dc526_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View page(Photogallery_1596858210_cdd86dc526_Content viewer, int position) {
        // Looks the page's fragment up through the adapter's fragmentRefs, then takes its root
        // view.
        return viewer.adapter.fragmentRefs.get(position).get().getView();
    }

    static SlidingPanel panel(Photogallery_1596858210_cdd86dc526_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.textHolder);
    }

    static void longPressMenu(Photogallery_1596858210_cdd86dc526_Content viewer, int item) {
        // Robolectric shows a context menu as an alert dialog, so the item is clicked through the
        // latest dialog.
        viewer.openContextMenu(page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.photo));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void pagesShowEachPhotoWithItsTitleAndCaption() throws Exception {
        Photogallery_1596858210_cdd86dc526_Content viewer = open(-1).get();
        assertEquals(0, viewer.pager.getCurrentItem());
        assertEquals(3, viewer.adapter.getCount());
        assertEquals(16, viewer.pager.getPageMargin());
        assertEquals("Red", ((TextView) page(viewer, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, panel(viewer, 0).getVisibility());
        CharSequence caption = ((TextView) page(viewer, 1).findViewById(R.id.caption)).getText();
        assertEquals("A green photo with an HTML caption.", caption.toString());
        // The HTML caption carries two styled runs, which become two StyleSpans.
        assertEquals(2, ((Spanned) caption).getSpans(0, caption.length(), StyleSpan.class).length);

        // Jumping without animation; the idle lets the page change settle before the panel is
        // checked.
        viewer.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel(viewer, 2).getVisibility());
        PhotoView photo = page(viewer, 2).findViewById(R.id.photo);
        await(() -> photo.getDrawable() != null && photo.getTag() == null);

        // The pager may take edge drags only while the photo is not zoomed.
        Field allow = PhotoViewAttacher.class.getDeclaredField("mAllowParentInterceptOnEdge");
        allow.setAccessible(true);
        photo.setScale(2f);
        // At scale 2 the attacher's private flag is off, so the pager does not take edge drags;
        // back at scale 1 it is on again.
        assertFalse(allow.getBoolean(photo.getIPhotoViewImplementation()));
        photo.setScale(1f);
        assertTrue(allow.getBoolean(photo.getIPhotoViewImplementation()));
    }

    @Test
    public void captionsItemHidesThePanelsAndTheChoiceSurvivesRecreation() {
        ActivityController<Photogallery_1596858210_cdd86dc526_Content> controller = open(1);
        Photogallery_1596858210_cdd86dc526_Content viewer = controller.get();
        // PopupMenu is used only to get an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(viewer, viewer.pager).getMenu();
        viewer.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.captions));

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, panel(viewer, 1).getVisibility());
        // Only the current page's panel animates; the off-screen page 0 is hidden without
        // animation.
        assertNotNull(panel(viewer, 1).getAnimation());
        assertEquals(View.GONE, panel(viewer, 0).getVisibility());
        assertNull(panel(viewer, 0).getAnimation());

        // A page restored from its own saved state keeps the choice.
        PhotoViewerFragment restored = PhotoViewerFragment.newInstance(IndexTest.GALLERY + "red.jpg", "Red", "", true, ImageLoader.getInstance(viewer));
        // Page 0's saved state is given as the new fragment's initial state, so its panel stays
        // hidden whatever the constructor arguments say.
        restored.setInitialSavedState(viewer.getSupportFragmentManager().saveFragmentInstanceState(viewer.adapter.fragmentRefs.get(0).get()));
        viewer.getSupportFragmentManager().beginTransaction().add(android.R.id.content, restored).commitNow();
        assertEquals(View.GONE, restored.getView().findViewById(R.id.textHolder).getVisibility());

        // After recreation both panels stay hidden, and the next toggle shows them again.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel(viewer, 0).getVisibility());
        assertEquals(View.GONE, panel(viewer, 1).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, panel(viewer, 0).getVisibility());
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception {
        Photogallery_1596858210_cdd86dc526_Content viewer = open(1).get();
        Menu menu = new PopupMenu(viewer, viewer.pager).getMenu();
        viewer.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.share));

        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing from the viewer uses the package's ".provider" authority, not FileAssetProvider.
        assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
        // The shared copy is named by digits followed by .jpg.
        assertTrue(new File(viewer.getFilesDir(), stream.getLastPathSegment()).getName().matches("\\d+\\.jpg"));
        assertArrayEquals(asset("green.jpg"), read(app.getContentResolver().openInputStream(stream)));

        // Item 1 of the viewer's long-press menu is share as well.
        longPressMenu(viewer, 1);
        assertEquals(Intent.ACTION_SEND, chooserTarget().getAction());
    }

    @Test
    public void setAsWallpaperFromTheMenusCopiesTheCurrentPhoto() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        Photogallery_1596858210_cdd86dc526_Content viewer = open(2).get();
        longPressMenu(viewer, 0);
        // The rationale dialog's positive button leads to the storage request.
        IndexTest.click(AlertDialog.BUTTON_POSITIVE);
        assertStorageRequested(viewer);

        shadowOf(app).grantPermissions(WRITE);
        viewer.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        // Position 2 is blue.jpg.
        assertArrayEquals(asset("blue.jpg"), Files.readAllBytes(new File(wallpaperDir(), "wallpaper.jpg").toPath()));
        Intent attach = chooserTarget();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("media", attach.getData().getAuthority());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The options-menu route copies again, under the next free name.
        assertTrue(new File(wallpaperDir(), "wallpaper1.jpg").exists());
        assertEquals(Intent.ACTION_ATTACH_DATA, chooserTarget().getAction());
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectlyAndAnnouncedOnce() {
        Photogallery_1596858210_cdd86dc526_Content viewer = open(0).get();
        IndexTest.assertDirectChangeAnnouncedOnce(viewer, () -> shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
    }

    @Test
    public void positionsOutsideTheArrayAndDeniedStorageStartNothing() throws Exception {
        Photogallery_1596858210_cdd86dc526_Content viewer = open(0).get();
        Method share = viewer.getClass().getDeclaredMethod("createShareChooser", int.class);
        Method wallpaper = viewer.getClass().getDeclaredMethod("setWallpaperViaIntent", int.class);
        share.setAccessible(true);
        wallpaper.setAccessible(true);
        // -1 and 3 lie outside the three-photo array: the share chooser is null and the wallpaper
        // call must return without effect.
        for (int position : new int[]{-1, 3}) {
            assertNull(share.invoke(viewer, position));
            wallpaper.invoke(viewer, position);
        }
        // A denial with nothing pending starts no activity and creates no folder.
        viewer.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(wallpaperDir().exists());
    }

    @Test
    public void layoutStyleSwapsUnpinnedStylesForPinnedOnes() throws Exception {
        // Each row is {manifest theme, style getLayoutStyle must return}: unpinned styles map to
        // pinned ones, and a pinned style stays as it is.
        int[][] styles = {
                {R.style.DetailOverrides_UnpinnedNoImage, R.style.DetailOverrides_PinnedNoImage},
                {R.style.DetailOverrides_UnpinnedWithBackgroundImage, R.style.DetailOverrides_PinnedWithBackgroundImage},
                {R.style.DetailOverrides_PinnedWithBackgroundImage, R.style.DetailOverrides_PinnedWithBackgroundImage},
        };
        PackageManager pm = app.getPackageManager();
        for (int[] style : styles) {
            ActivityInfo info = pm.getActivityInfo(new ComponentName(app, Photogallery_1596858210_cdd86dc526_Content.class), 0);
            info.theme = style[0];
            // Replacing the registered ActivityInfo makes the viewer's getActivityInfo lookup see
            // the new theme; each round opens a fresh viewer.
            shadowOf(pm).addOrUpdateActivity(info);
            assertEquals(style[1], open(0).get().getLayoutStyle());
        }
    }
}
