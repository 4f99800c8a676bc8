/*
 * Unzips a local archive into a folder on a new background thread for each call, and reports
 * through DownloadListener. Every callback except onStart is posted to the main looper. unzip
 * counts the entries first, then writes them one by one, and refuses any entry whose path would
 * leave the target folder. Any failure ends the run with a single onError and leaves the files
 * already written in place.
 */
package cn.aldenix.taxtongapp.util.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 把本地压缩包解压到目标文件夹，进度按条目计
 */
public class FileDownloader {
	private static FileDownloader instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized FileDownloader getInstance() {
		if (instance == null) {
			instance = new FileDownloader();
		}
		return instance;
	}

	public void download(Context context, final String srcPath, final String targetDir, final DownloadListener listener) {
		// onStart runs synchronously on the calling thread, before the worker thread starts.
		listener.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// onFinish is posted after every progress post on the same handler, so the
					// main thread sees all progress first.
					unzip(srcPath, targetDir, listener);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFinish();
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The exception is not passed on; every failure gives this same
							// message.
							listener.onError("文件解压失败");
						}
					});
				}
			}
		}).start();
	}

	private void unzip(String srcPath, String targetDir, final DownloadListener listener) throws IOException {
		File dir = new File(targetDir);
		// The trailing separator makes the prefix test reject sibling folders, such as target2
		// when the target is target.
		String dirPath = dir.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(srcPath);
		try {
			// Entries are gathered first so that the total is known for the progress calls.
			List<ZipEntry> entries = new ArrayList<>();
			Enumeration<? extends ZipEntry> en = zip.entries();
			while (en.hasMoreElements()) {
				entries.add(en.nextElement());
			}
			final int total = entries.size();
			for (int i = 0; i < total; i++) {
				ZipEntry entry = entries.get(i);
				File out = new File(dir, entry.getName());
				// Canonical paths resolve ".." parts, so an entry named ../x resolves outside dir
				// and aborts the whole extraction.
				if (!out.getCanonicalPath().startsWith(dirPath)) {
					throw new IOException("entry outside target: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					// Parent folders are created here because a file entry may come before its
					// directory entry, or without one.
					out.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream os = new FileOutputStream(out);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							os.write(buf, 0, n);
						}
					} finally {
						os.close();
						in.close();
					}
				}
				// Progress is one-based: three entries report 1/3, 2/3 and 3/3.
				final int current = i + 1;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onProgress(current, total);
					}
				});
			}
		} finally {
			zip.close();
		}
	}
}
