/*
 * Shows a swipeable gallery of photos bundled as app assets, one page per entry of the photo_files
 * string array, and lets the user toggle captions, share the current photo or set it as wallpaper.
 * The pager adapter builds a viewer fragment for each page from the parallel files, titles and
 * captions arrays, and keeps weak references to live fragments so the caption toggle can reach
 * pages already created. Sharing copies the asset into private storage and sends it through a
 * FileProvider URI. Setting a wallpaper first checks external-storage write permission, then
 * copies the asset into the public Pictures directory and offers it to an attach-data chooser,
 * with direct WallpaperManager writes as the last resort. The captionsShown flag is shared state
 * read by new fragments and saved across recreation.
 */
package com.ixlerel.dev619.app864567;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1596858210_cdd86dc526_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code used when the permission is requested from the rationale dialog; setWallpaper
     * sets it to 2 so it matches the only case onRequestPermissionsResult handles.
     */
    private int storageRequestCode;
    /**
     * Static, so one helper serves every instance of this activity; here it is used only to decide
     * whether the intro screen is skipped.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    @Override
    protected final boolean shouldSkipIntroScreen() {
        return activityHelper.shouldSkipIntroScreen(this, "none");
    }

    @Override
    protected final int getLayoutStyle() {
        // Maps each of the two unpinned detail styles to its pinned counterpart and passes any
        // other style through unchanged, so neither unpinned style reaches this screen.
        int layoutStyle = super.getLayoutStyle();
        if (layoutStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return layoutStyle == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : layoutStyle;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1596858210_cdd86dc526_activity_title);
    }

    @Override
    public final String[] getActivityClasses() {
        // The class list comes from a shared resource array rather than anything specific to this
        // gallery.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isSinglePaneApp() {
        return true;
    }

    @Override
    protected final String getInitialAdEventLabel() {
        return "Photo";
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Read from the feature gate once, when the activity instance is built; it hides the wallpaper
     * menu and context items and is checked again inside applyWallpaper and setWallpaperViaIntent.
     */
    private boolean wallpaperEnabled = !FeatureGate.isWallpaperDisabled();

    private ImageLoader imageLoader = null;

    private boolean shareEnabled = true;

    /**
     * Gates the captions menu item and is the default for captionsShown when there is no saved
     * state.
     */
    private boolean captionsEnabled = true;

    /**
     * Current caption visibility: read by getItem for every new fragment, flipped by the captions
     * menu item, and saved under the CaptionState key.
     */
    private boolean captionsShown = captionsEnabled;

    PhotoPagerAdapter adapter;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that is not registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write so the next wallpaper-changed broadcast
     * shows a success toast once; cleared on failure or by the receiver.
     */
    private boolean wallpaperPending = false;
    PhotoViewPager pager;
    int initialIndex = -1;
    /**
     * Read only in onCreate; while true the pager jumps to the index_position extra of the
     * launching intent.
     */
    private boolean handleIntentExtras = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // Saved state wins over the captionsEnabled default; a bundle without the CaptionState key
        // reads as true.
        if (savedInstanceState != null) {
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsShown = this.captionsEnabled;
        }
        // Must be set before the adapter is attached, because getItem hands this loader to every
        // fragment it creates.
        this.imageLoader = ImageLoader.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, intentFilter);
        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the current screen density; at density 2.0 this gives a 32px
        // gap between pages.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        // Page-change callbacks drive the caption syncing in onPageScrolled and onPageSelected.
        this.pager.setOnPageChangeListener(this);
        int itemIndex = -1;
        if (this.handleIntentExtras) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A -1 default means no position was passed, and the pager stays on its first
                // page; any other value is applied without animation.
                itemIndex = extras.getInt("index_position", -1);
            }
            if (itemIndex != -1) {
                this.pager.setCurrentItem(itemIndex, false);
            }
        }
        // Same call as refreshAds, so the content banner is placed on creation and again on each
        // refresh.
        AdBannerHelper.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdType.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdBannerHelper.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdType.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page positions to the fragments last instantiated for them; weak references let
         * fragments be collected after the adapter drops them, and entries are cleared or replaced
         * but never removed.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            // The page count is the length of the files array; getItem indexes titles and captions
            // by the same position, so those arrays need at least as many entries.
            return getResources().getStringArray(R.array.Photogallery_1596858210_cdd86dc526_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources == null) {
                return null;
            }
            String[] files = resources.getStringArray(R.array.Photogallery_1596858210_cdd86dc526_photo_files);
            String[] titles = resources.getStringArray(R.array.Photogallery_1596858210_cdd86dc526_photo_titles);
            String[] captions = resources.getStringArray(R.array.Photogallery_1596858210_cdd86dc526_photo_captions);
            // Any missing resource array yields a null page instead of an exception.
            if (files == null || titles == null || captions == null) {
                return null;
            }
            // The asset path is the fixed gallery folder plus the file name; captionsShown is
            // captured at creation, so pages built later start with the current caption state.
            return PhotoViewerFragment.newInstance("Photogallery_1596858210_cdd86dc526/gallery_0/" + files[position], titles[position], captions[position], captionsShown, imageLoader);
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            super.destroyItem(viewGroup, position, obj);
            // Clears the reference but keeps the map entry, so the caption loop skips this
            // position until instantiateItem stores a new reference.
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            // The superclass returns the fragment already attached for this position or builds one
            // through getItem; either way the map is refreshed to point at the returned fragment,
            // which updateFragment relies on.
            Object instantiateItem = super.instantiateItem(viewGroup, position);
            if (instantiateItem != null) {
                // The cast holds because getItem only produces PhotoViewerFragment instances.
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) instantiateItem;
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return instantiateItem;
        }
    }

    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change that follows a direct WallpaperManager write from this screen produces
            // the toast; wallpaper changes while no such write is pending are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory under a timestamp name, because an
     * asset has no file a FileProvider can serve; returns null when sharing is off, the position
     * has no file, or any copy step fails.
     */
    private Intent createShareIntent(int position) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return null;
        }
        // The extension keeps its dot, so a path ending in beach.png yields .png and a copy named
        // by the current millisecond count plus .png.
        String extension = photoPath.substring(photoPath.lastIndexOf("."));
        String fileName = System.currentTimeMillis() + extension;
        File file = new File(getFilesDir(), fileName);
        try (InputStream open = getAssets().open(photoPath);
             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // Copies in 1 KB chunks; a read result of 0 or -1 ends the loop.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = open.read(buffer, 0, 1024);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            // getUriForFile throws unless a FileProvider is declared with the authority package
            // name plus .provider; the catch below turns that into a null result.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
            // The read grant lets the receiving app open the content URI without holding storage
            // permissions.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    private Intent createShareChooser(int position) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent createShareIntent = createShareIntent(position);
        if (createShareIntent != null) {
            // The chooser wraps the send intent with the share_using title, so the user picks the
            // target app each time.
            return Intent.createChooser(createShareIntent, getString(R.string.share_using));
        }
        return null;
    }

    private String getPhotoPath(int position) {
        String[] stringArray = getResources().getStringArray(R.array.Photogallery_1596858210_cdd86dc526_photo_files);
        // Returns the empty string, not null, for an out-of-range position or a blank array entry;
        // callers treat that value as meaning no photo.
        if (position < 0 || position >= stringArray.length || "".equals(stringArray[position])) {
            return "";
        }
        return "Photogallery_1596858210_cdd86dc526/gallery_0/" + stringArray[position];
    }

    private void updateFragment(int index, boolean visible, boolean animate) {
        // Positions outside 0 to count minus 1 are ignored, which matters because onPageScrolled
        // also asks for position + 1 while on the last page.
        if (index >= 0 && index < this.adapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.pager, index);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the left page and its right neighbour are both set to the current
        // caption state without animation; scrolling from page 3 toward page 4 reports position 3
        // and updates pages 3 and 4.
        updateFragment(position, this.captionsShown, false);
        updateFragment(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.d = null;
        // Re-applies the caption state to the newly selected page without animation.
        updateFragment(position, this.captionsShown, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items for disabled features are removed from the inflated menu; share is added in
            // code instead, with its own icon.
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem add = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (add != null) {
                // Keeps the share action in the app bar.
                add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                add.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int currentItem;
        switch (item.getItemId()) {
            case R.id.captions:
                // Toggles the shared flag, animates the change on the visible page, then applies
                // it without animation to every other page still referenced, so off-screen pages
                // show the right state without animating when swiped to.
                this.captionsShown = !this.captionsShown;
                currentItem = this.pager.getCurrentItem();
                updateFragment(currentItem, this.captionsShown, true);
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.adapter.fragmentRefs.get(i);
                    // Cleared or collected references give null and are skipped; those pages pick
                    // up captionsShown when getItem rebuilds them.
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (!(i == currentItem || photoViewerFragment == null)) {
                        photoViewerFragment.setCaptionVisible(this.captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaper();
                return true;
            case R.id.share:
                // Returns true even when no chooser could be built, so the event is consumed
                // either way.
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setWallpaper() {
        // Writing to the public Pictures directory needs WRITE_EXTERNAL_STORAGE; with it granted
        // the wallpaper is applied at once, otherwise the outcome arrives in
        // onRequestPermissionsResult with request code 2.
        this.storageRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale is due, the permission is requested only after the
            // user accepts the dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            // Any button but the positive one closes the dialog
                            // without requesting the permission.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Photogallery_1596858210_cdd86dc526_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                });
            } else {
                // Same code 2 as storageRequestCode, so both request paths reach the same result
                // case.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            applyWallpaper(this.pager.getCurrentItem());
        }
    }

    private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener) {
        // Both buttons share one listener, which tells them apart by the button constant passed to
        // onClick.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Applies the wallpaper to whichever page is current when the result arrives,
                // which may differ from the page shown when the request began; a denial or an
                // empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Group ids, not item ids, identify the actions: 1 for wallpaper and 3 for share, matching
        // the switch in onContextItemSelected; both items use item id 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }
        // Unknown groups go to the superclass; handled groups return true even when the action was
        // turned off or produced nothing.
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    setWallpaper();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent createShareChooser = createShareChooser(currentItem);
                    if (createShareChooser != null) {
                        startActivity(createShareChooser);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    private void applyWallpaper(int position) {
        if (this.wallpaperEnabled) {
            // The version check accepts Gingerbread and later, so the direct stream branch below
            // runs only on older releases where the helper also reports no intent support.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isIntentSupported()) {
                setWallpaperViaIntent(position);
                return;
            }
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // Set before the write so the broadcast the write triggers finds it true and
                    // shows the success toast; reset on IOException so no stale success toast
                    // appears later.
                    this.wallpaperPending = true;
                    try (InputStream open = getResources().getAssets().open(photoPath)) {
                        WallpaperManager.getInstance(this).setStream(open);
                    }
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setWallpaperViaIntent(int position) {
        // Saves a copy to the public Pictures folder, resolves it to a MediaStore content URI and
        // offers it to apps accepting ACTION_ATTACH_DATA; with no such app, a helper fallback or a
        // direct WallpaperManager write is used.
        if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                Uri file = savePhotoToGallery(position, this.wallpaperEnabled);
                Uri contentUri = getImageContentUri(this, new File(file.getPath()));
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants both read and write URI permission to the handling app.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the chooser, the helper fallback is tried first; the
                        // direct write below runs only when the helper has none.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.applyFallback(this);
                            return;
                        }
                        try {
                            if (photoPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    try (InputStream open = getResources().getAssets().open(photoPath)) {
                                        WallpaperManager.getInstance(this).setStream(open);
                                    }
                                } catch (IOException e2) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                            this.wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    private static Uri getImageContentUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        // Looks up a MediaStore image row whose DATA column equals the file's absolute path and
        // returns its id URI, so a row with _ID 42 gives the images URI plus /42; with no match it
        // inserts a row for an existing file, and returns null for a missing one.
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{absolutePath}, null);
        try {
            if (query != null && query.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex(BaseColumns._ID))));
            } else if (!file.exists()) {
                return null;
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DATA, absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        } finally {
            // The cursor is closed in finally, so every return path above releases it.
            if (query != null) {
                query.close();
            }
        }
    }

    private Uri savePhotoToGallery(int position, boolean isWallpaper) {
        String name;
        Uri uri;
        File file;
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return null;
        }
        Uri source = Uri.parse(photoPath);
        if (source == null) {
            return null;
        }
        String lastPathSegment = source.getLastPathSegment();
        String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        // Wallpaper copies use the base name wallpaper with the asset's extension, so beach.png
        // becomes wallpaper.png, or wallpaper1.png if that file already exists.
        if (!isWallpaper) {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                name = "image";
                extension = ".jpg";
            } else {
                name = lastPathSegment;
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            name = "wallpaper";
            extension = ".jpg";
        } else {
            name = "wallpaper";
        }
        // Both branches resolve to the same subfolder under external Pictures; the older-API
        // branch builds the path from the storage root by hand.
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Money Wallpapers") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Money Wallpapers");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String absolutePath = dir.getAbsolutePath();
        if (absolutePath != null) {
            // Picks a name not yet taken in the folder, so earlier copies are never overwritten.
            absolutePath = buildUniqueFileUri(absolutePath, name, extension);
        }
        if (absolutePath != null) {
            uri = Uri.parse(absolutePath);
            file = uri != null ? new File(uri.getPath()) : null;
        } else {
            uri = null;
            file = null;
        }
        if (file != null) {
            try {
                // openFd works only on assets stored uncompressed; a compressed asset makes it
                // throw an IOException, which lands in the catch below.
                copyAsset(getResources().getAssets().openFd(photoPath), file);
                // The scan broadcast asks the media scanner to index the new file so gallery apps
                // can list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (IOException e) {
                e.printStackTrace();
                // A missing file is neither registered nor offered.
                file.delete();
            }
        }
        // The URI is returned even when the copy failed and the file was deleted;
        // getImageContentUri then finds no file and returns null, so no chooser is shown.
        return uri;
    }

    // Appends a counter to the file name until no file with that name exists in the directory.
    private static String buildUniqueFileUri(String dir, String fileName, String extension) {
        String fileArgument = fileName + extension;
        File destination = new File(dir, fileArgument);
        // The counter starts after the bare name: photo.jpg first, then photo1.jpg, photo2.jpg and
        // so on.
        int i = 0;
        while (destination.exists()) {
            i++;
            fileArgument = fileName + i + extension;
            destination = new File(dir, fileArgument);
        }
        return "file://" + dir + File.separator + fileArgument;
    }

    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            // Streams the asset through 8 KB buffers into the target file; any IO error is logged
            // and rethrown after the finally block closes the streams.
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the caption flag under CaptionState, the key read back in onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before calling super, so the flag is already updated when the superclass
            // restore runs.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
