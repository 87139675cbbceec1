/*
 * Lists the gallery's photos as a grid of square thumbnails and, through a per-photo context menu,
 * sets a photo as wallpaper or shares it. onCreate works out the cell size and column count from
 * the display, fills the RecyclerView through PhotoGridAdapter, and registers a wallpaper-change
 * receiver that onDestroy releases. A tap opens the content viewer at that position. A context
 * item carries the adapter position as its id and the action as its group. Wallpaper first asks
 * for storage permission, then copies the asset to public storage, registers it with the media
 * store and offers it through a chooser, with WallpaperManager as the fallback.
 */
package com.ixlerel.dev619.app864567;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1596858210_cdd86dc526 extends AndromoActivity implements OnPhotoClickListener {
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoGridAdapter photoAdapter;

	int themeColor = Color.WHITE;
	private int selectedPosition = -1;
	/**
	 * Set just before a WallpaperManager write; the receiver shows the success toast only while it
	 * is true and then clears it, and a failed write clears it as well.
	 */
	private boolean wallpaperPending = false;

	int permissionRequestCode;
	/**
	 * Photo position kept across the asynchronous permission request and read back in
	 * onRequestPermissionsResult.
	 */
	private int pendingPhotoIndex;

	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();
	private static boolean wallpaperEnabled = !FeatureGate.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * Picks the layout manager in onCreate: 0 gives a list, 1 gives a grid with spacing, and any
	 * other value gives a list.
	 */
	private int layoutStyle = 1;

	@Override
	protected final boolean shouldSkipIntroScreen() {
		return activityHelper.shouldSkipIntroScreen(this , "none");
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString( R.string.Photogallery_1596858210_cdd86dc526_activity_title );
	}

	@Override
	protected final void setContentLayout() {
        setContentView( R.layout.photo_index_main );
	}

	public static final class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ThumbnailHolder> {
		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;

		int photoListResId = R.array.Photogallery_1596858210_cdd86dc526_photo_index_files;

		Resources resources;
		String[] photoFiles;

		private int thumbnailSize;
		private OnPhotoClickListener clickListener;

		@Override
		public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			private OnPhotoClickListener clickListener;

			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView, int thumbnailSize, OnPhotoClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;

				itemView.setOnClickListener(this);
				// The menu listener is attached only when at least one entry can be added, so a
				// menu with nothing but a header is never built.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// The current adapter position goes to the listener, which is the activity's
					// openPhoto.
					int pos = getAdapterPosition();
					clickListener.openPhoto(pos);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The group id names the action (1 for wallpaper, 3 for share) and the item id
					// carries the position; onContextItemSelected reads both back from the item.
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}

		public PhotoGridAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance(context);

			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoListResId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(ThumbnailHolder holder, int position) {
			if (holder != null && holder.thumbnail != null) {
				// Thumbnails come from the index file list, while getPhotoPath reads the full
				// photo list; both sit under the same asset folder.
				final String path = "Photogallery_1596858210_cdd86dc526/gallery_0/" + photoFiles[position];
				final ThumbnailRequestCallback clb = new ThumbnailRequestCallback(holder.thumbnail, path);
				// The tag records which path this recycled view now expects, so a late callback
				// from an earlier binding can be told apart; a drawable returned at once clears
				// it.
				holder.thumbnail.setTag(path);
				final BitmapDrawable drawable = imageLoader.loadDrawable(path, clb);
				if (drawable != null) {
					holder.thumbnail.setImageDrawable(drawable);
					holder.thumbnail.setTag(null);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);

		// The theme color is read from resources only while the field still holds its default of
		// white.
		if (themeColor == Color.WHITE) {
			themeColor = ResourceHelper.getThemeColor(this);
		}

		setupViews();

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			final Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

			// Cells are at most a third of the shorter side, then enough columns are used to cover
			// the width: at 1000x1800 the cell is min(333,600)=333, 1000/333=3, and 3 is below
			// 3.003, so there are 4 columns.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			if (spanCount < (double)display.getWidth()/(double)thumbnailSize) {
				spanCount++;
			}
			// Recomputed so the columns fill the width exactly; in the example, 1000/4 gives 250
			// px cells.
			thumbnailSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);
			switch (layoutStyle) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			photoAdapter = new PhotoGridAdapter(this, thumbnailSize, this);
			if (layoutStyle == 1) {
				final float spacing_dp = 4.0f;
				GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, spacing_dp);
				recyclerView.addItemDecoration(itemDecoration);
			}
			recyclerView.setAdapter(photoAdapter);
		}

		AdBannerHelper.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, so the receiver lives exactly as long
		// as the activity.
		unregisterReceiver(wallpaperChangeReceiver);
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
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();
		AdBannerHelper.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Items that carry no position fall through to the superclass.
		if (id != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// The request code is stored so the rationale dialog's callback asks with
						// the same code 2 that onRequestPermissionsResult handles.
						this.permissionRequestCode = 2;
						this.pendingPhotoIndex = id;
					
						int permissionState = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (permissionState != PackageManager.PERMISSION_GRANTED) {
							// When a rationale is due, the request is sent only after the user
							// presses OK; Cancel ends the flow and nothing is set.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String str = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener clb = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(
												Photogallery_1596858210_cdd86dc526.this, 
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
												permissionRequestCode);
										}
									}
								};
								android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(this);
								b.setMessage(str).setPositiveButton(android.R.string.ok, clb).setNegativeButton(android.R.string.cancel, clb).create().show();
							} else {
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						} else {
							// Permission is already held, so the wallpaper flow starts at once.
							setAsWallpaper(pendingPhotoIndex);
						}
					}
					return true;
				case 3:
					if (shareEnabled) {
						Intent intent = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
						if (intent != null) {
							intent.setType("image/jpeg");
							String path = getPhotoPath(id);
							// An empty path means the array entry was blank, and no chooser is
							// started.
							if (path != "") {
								// The stream URI is the provider authority followed by the asset
								// path, so the receiving app reads the photo straight from the
								// assets and no copy is made.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ixlerel.dev619.app864567.provider.FileAssetProvider/" + path));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							} else {
								intent = null;
							}
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					return true;
				// Group 2 is consumed without any action.
				case 2:
					return true;
				default:
					break;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		switch (requestCode) {
			case 2: {
				// An empty results array is treated the same as a denial.
				if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingPhotoIndex);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, results);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/* Invoked whenever an options menu item is selected */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only changes that follow a WallpaperManager write started here produce the toast;
			// the chooser path never sets the flag, so its changes stay silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Maps a position to an asset path under the gallery folder, or to an empty string when the
	 * array entry is blank; e.g. entry b.png gives
	 * Photogallery_1596858210_cdd86dc526/gallery_0/b.png.
	 */
	private String getPhotoPath(int index) {
		String path = "";
		Resources res = getResources();
		String[] gallery = res.getStringArray(R.array.Photogallery_1596858210_cdd86dc526_photo_files);
		if (!"".equals(gallery[index])) {
			path = "Photogallery_1596858210_cdd86dc526/gallery_0/" + gallery[index];
		}
		return path;
	}

	private void setAsWallpaper(int index) {
		if (wallpaperEnabled) {
			// Whenever this test holds, the chooser flow in setWallpaperViaIntent is used; only
			// otherwise is the asset streamed straight into WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isIntentSupported()) {
				setWallpaperViaIntent(index);
			} else {
			/* Fallback to the wallpaper API */
				String path = getPhotoPath(index);
				if (path != "") {
					try {
						// The flag is raised before the write so the change broadcast finds it
						// set.
						wallpaperPending = true;
						try (InputStream istream = getResources().getAssets().open(path)) {
							WallpaperManager manager = WallpaperManager.getInstance(this);
							manager.setStream(istream);
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void setWallpaperViaIntent(int index) {
		if (wallpaperEnabled) {
			String path = getPhotoPath(index);
			if (path != "") {
				// The photo is copied to public storage first so that other apps can reach it
				// through the media store.
				final Uri file = exportPhotoFile(index, wallpaperEnabled);
				final Uri media = findOrInsertMediaUri(this, new File(file.getPath()));
				if (media != null) {
					Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
					i.setDataAndType(media, "image/*");
					i.putExtra("mimeType", "image/*");
					// These grants let the chosen app read and write the media entry.
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
						// When no app can handle the chooser, the helper's fallback is preferred;
						// otherwise the asset is streamed to WallpaperManager as in
						// setAsWallpaper.
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.applyFallback(this);
						} else try {
							if (path != "") {
								try {
									wallpaperPending = true;
									try (InputStream istream = getResources().getAssets().open(path)) {
										WallpaperManager manager = WallpaperManager.getInstance(this);
										manager.setStream(istream);
									}
								} catch (IOException e) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException e) {
							// A NullPointerException on this path is reported the same way as a
							// failed write.
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the media store row whose DATA column equals the file's absolute path and returns
	 * its content URI. When no row exists, it inserts one, but only for a file that exists, and
	 * returns null otherwise. The cursor is closed in both cases.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		Uri media = null;
		String path = file.getAbsolutePath();

		final ContentResolver resolver = context.getContentResolver();
		final Uri contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		final String[] projection = new String[]{BaseColumns._ID};
		final String selection = MediaStore.MediaColumns.DATA + "=? ";
		final String[] selectionArgs = new String[]{path};
		final Cursor cursor = resolver.query(contentUri, projection, selection, selectionArgs, null);
		if (cursor != null && cursor.moveToFirst()) {
			int idx = cursor.getColumnIndex(BaseColumns._ID);
			int id = cursor.getInt(idx);
			// E.g. row id 42 gives the external images URI with /42 appended.
			media = Uri.withAppendedPath(contentUri, String.valueOf(id));
		} else {
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, path);
				media = resolver.insert(contentUri, values);
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return media;
	}

	private Uri exportPhotoFile(int index, boolean wallpaper) {
		Uri dest = null;
		File file = null;
		String path = getPhotoPath(index);
		if (path != "") {
			Uri src = Uri.parse(path);
			if (src != null) {
				String name = src.getLastPathSegment();
				String ext = name.substring(name.lastIndexOf("."));
				if (wallpaper) {
					if (name == null || "".equals(name)) {
						name = "wallpaper";
						ext = ".jpg";
					} else {
						ext = name.substring(name.lastIndexOf("."));
						name = "wallpaper";
					}
				} else {
					if (name == null || "".equals(name)) {
						name = "image";
						ext = ".jpg";
					}
				}

				final File dir;
				// Before FROYO, the public Pictures path is built by hand under the external
				// storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Money Wallpapers");
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Money Wallpapers");
				}
				if (!dir.exists()) {
					dir.mkdirs();
				}

				String directory = dir.getAbsolutePath();
				String destination = null;
				if (directory != null) {
					destination = uniqueFileUri(directory, name, ext);
				}
				if (destination != null) {
					dest = Uri.parse(destination);
					if (dest != null) {
						file = new File(dest.getPath());
					}
				}

				if (file != null) {
					try {
						AssetFileDescriptor descriptor = getResources().getAssets().openFd(path);
						copyAsset(descriptor, file);

						// The scan broadcast asks the media scanner to index the new file.
						Intent updater = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest);
						sendBroadcast(updater);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A missing file is neither registered nor offered.
                        file.delete();
                    }
                }
            }
        }

        // dest stays set after a failed copy, but the file behind it has been deleted, so
        // findOrInsertMediaUri inserts no new row for it.
        return dest;
	}

	private static String uniqueFileUri(String dir, String fileName, String extension) {
		String fileArgument = fileName + extension;
		File destination = new File(dir, fileArgument);
		for (int i = 1; destination.exists(); i++) {
			fileArgument = fileName + i + extension;
			destination = new File(dir, fileArgument);
		}

		return "file://" + dir + File.separator + fileArgument;
	}

	/**
	 * Streams the asset into dest in 8 KB chunks; the streams are closed in finally, and any
	 * IOException is printed and rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException {
		InputStream istream = null;
		OutputStream ostream = null;
		try {
			byte[] buffer = new byte[8192];
			istream = new BufferedInputStream(src.createInputStream());
			ostream = new BufferedOutputStream(new FileOutputStream(dest));
			int bytesRead;
			while ((bytesRead = istream.read(buffer)) != -1) {
				ostream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (istream != null) {
					istream.close();
				}
				if (ostream != null) {
					ostream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public final void openPhoto(int position) {
		Class<?> viewerClass = null;
		try {
			// The viewer is looked up by name; if the class is absent, the tap does nothing.
			viewerClass = Class.forName("com.ixlerel.dev619.app864567.Photogallery_1596858210_cdd86dc526_Content");
		} catch (ClassNotFoundException e) {
			return;
		}

		final Intent intent = new Intent(this, viewerClass);
		// CLEAR_TOP brings back an existing viewer from the back stack instead of stacking
		// another, and index_position tells it which photo to show.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
		intent.putExtra("index_position", position);
		IntentLauncher.launch(this, intent);
	}

	@Override
	protected final boolean isSpecialActivity() {
		return false;
	}
}
