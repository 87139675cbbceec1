/*
 * Loads asset images as BitmapDrawables for image views. getInstance keeps one loader per
 * application context. loadDrawable answers from an LruCache keyed by asset path. On a miss, it
 * queues a decode on one worker thread, stores the result, and posts it to the callback on the
 * main thread. Because there is one worker, decodes and their callbacks run in the order they were
 * requested.
 */
package com.ixlerel.dev619.app864567;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset photos off the main thread and keeps the drawables in a memory cache.
 */
public final class ImageLoader {
	private static ImageLoader instance = null;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * The limit is counted in bitmap bytes, because sizeOf returns getByteCount. A 64×64 bitmap
	 * decoded as ARGB_8888 counts 16384 of the 8388608 bytes allowed.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, BitmapDrawable value) {
			return value.getBitmap().getByteCount();
		}
	};

	private ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * One loader, and so one cache, per application.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		// A different application context replaces the instance, and with it the cache, so
		// drawables never outlive the context they were made with.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached drawable at once. Otherwise returns null, decodes the asset in the
	 * background and hands the drawable to the callback on the main thread.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailRequestCallback callback) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		// There is no de-duplication. A second request for the same path made before the first
		// decode finishes queues another decode.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable;
				try (InputStream in = context.getAssets().open(assetPath)) {
					drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
				} catch (IOException e) {
					// On a read failure the callback is never called, so the view keeps its tag
					// and gets no drawable.
					return;
				}
				// The drawable is cached before the callback is posted, so any request made after
				// delivery is answered from the cache.
				cache.put(assetPath, drawable);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onDrawableLoaded(drawable);
					}
				});
			}
		});
		return null;
	}
}
