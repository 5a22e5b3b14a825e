/*
 * Downloads a new app package with a progress dialog and then opens it in the package installer.
 * showDownloadDialog builds the dialog and runs download on a daemon thread. download writes the
 * package to a file and posts progress, install or fail back to the main thread through handler.
 * The cancelled flag, set by the dialog's cancel button, is shared between the two threads and
 * stops the copy loop.
 */
package com.ixsario.roucaishen.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's package with a progress dialog, then hands it to the installer.
 * Cancel stops the download; a failure closes the dialog with a toast.
 */
public class UpdateManager {
	private Context context;
	private String apkUrl;
	private Dialog downloadDialog;
	private ProgressBar progressBar;
	private TextView sizeText;
	private TextView percentText;
	/**
	 * volatile so that the download thread sees a cancel set on the main thread.
	 */
	private volatile boolean cancelled;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	public void showDownloadDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		sizeText = (TextView) view.findViewById(R.id.update_progress_size);
		percentText = (TextView) view.findViewById(R.id.update_progress_text);
		downloadDialog = new AlertDialog.Builder(context).setView(view)
				.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled = true;
						dialog.dismiss();
					}
				}).create();
		// Back cannot close the dialog, so the cancel button is the only way out, and it is also
		// what sets cancelled.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void download() {
		try {
			String address = apkUrl.startsWith("http://") || apkUrl.startsWith("https://") ? apkUrl : ConfigUrl.IP_URL + apkUrl;
			// getExternalFilesDir returns null when external storage is unavailable; the internal
			// files directory is used instead.
			File dir = context.getExternalFilesDir(null);
			if (dir == null) {
				dir = context.getFilesDir();
			}
			// The file name is the last path segment, so "files/new.apk" gives new.apk; a name not
			// ending in .apk is replaced by roucaishen.apk.
			String name = address.substring(address.lastIndexOf('/') + 1);
			final File file = new File(dir, name.endsWith(".apk") ? name : "roucaishen.apk");
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// -1 when the server sends no length; showProgress then shows only the size received
			// so far.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count = 0;
				int n;
				// cancelled is checked before each read, so a cancel stops the copy after at most
				// one more 8 KB chunk.
				while (!cancelled && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					count += n;
					// Copied into a final local so that each posted Runnable reports the count
					// reached at its own chunk.
					final int done = count;
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgress(done, total);
						}
					});
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// A cancelled download deletes the partial file and shows nothing, since the dialog
			// was already dismissed.
			if (cancelled) {
				file.delete();
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					install(file);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					fail();
				}
			});
		}
	}

	private void showProgress(int done, int total) {
		if (total > 0) {
			// Computed in long because bytes times 100 overflows an int above about 21 MB. For
			// example, 5 MB out of 20 MB gives 25.
			int percent = (int) (done * 100L / total);
			progressBar.setProgress(percent);
			percentText.setText(percent + "%");
			// 1048576 bytes make one M, so 5242880 bytes show as 5.00M.
			sizeText.setText(String.format("%.2fM/%.2fM", done / 1048576f, total / 1048576f));
		} else {
			sizeText.setText(String.format("%.2fM", done / 1048576f));
		}
	}

	private void install(File file) {
		downloadDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			e.printStackTrace();
			UIHelper.showToast(context, "安装包无法打开", false);
		}
	}

	private void fail() {
		// If the user has already cancelled, the dialog is gone, so neither the dismiss nor the
		// toast is done.
		if (!cancelled) {
			downloadDialog.dismiss();
			UIHelper.showToast(context, "下载失败,请检查网络是否连接正常", false);
		}
	}
}
