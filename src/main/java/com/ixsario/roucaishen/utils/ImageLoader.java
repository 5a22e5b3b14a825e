/*
 * Shows a picture in an ImageView, taking it from a small shared memory cache or downloading it on
 * a daemon thread. DisplayImage records the url wanted for each view, then either shows a cached
 * bitmap at once or shows a placeholder and starts a download. The downloaded bitmap is cached and
 * posted to the main thread, where it is applied only if the view still wants that url.
 */
package com.ixsario.roucaishen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a picture from the web service into an ImageView on a background thread. Relative paths
 * are read from ConfigUrl.IP_URL; the launcher icon shows while loading and on failure.
 */
public class ImageLoader {
	/**
	 * An access-ordered LinkedHashMap (the third argument is true): once a 21st bitmap is put in,
	 * the least recently used one is dropped, so at most 20 are kept. It is static and shared by
	 * every loader.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > 20;
				}
			});
	/** The last url asked for each view, so a late answer does not replace a newer picture. */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Views may only be changed on the main thread, so results are posted through this handler.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder stays in place if the download fails.
		imageView.setImageResource(R.drawable.ic_launcher);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded != null) {
					cache.put(url, loaded);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// For example, a recycled row asks for url A and then B; if A arrives
						// late, views holds B, so A is cached but not shown.
						if (loaded != null && url.equals(views.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static Bitmap download(String url) {
		try {
			// Full http or https urls are used as given; any other url is treated as relative to
			// ConfigUrl.IP_URL.
			String address = url.startsWith("http://") || url.startsWith("https://") ? url : ConfigUrl.IP_URL + url;
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, and then nothing is cached
				// or shown.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
