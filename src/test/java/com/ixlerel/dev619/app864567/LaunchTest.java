/*
 * Finds the launcher activity from the manifest's launch intent, builds it with Robolectric and
 * checks that its grid has one thumbnail per entry in the photo index array, all laid out at once.
 */
package com.ixlerel.dev619.app864567;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher activity, resolved from the manifest's MAIN/LAUNCHER entry, and what
 * its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherShowsOneThumbnailPerPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails with ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = activity.findViewById(R.id.recycler);
        int photos = context.getResources().getStringArray(R.array.Photogallery_1596858210_cdd86dc526_photo_index_files).length;
        // Prints a one-line summary of the screen for the test log; it asserts nothing.
        System.out.println("Screen: " + activity.getTitle() + ", " + grid.getAdapter().getItemCount() + " thumbnails, " + grid.getChildCount() + " shown");
        assertEquals(photos, grid.getAdapter().getItemCount());
        // Holds only while every thumbnail fits on the default screen, since RecyclerView lays out
        // visible cells only.
        assertEquals(photos, grid.getChildCount());
    }
}
