/*
 * Callbacks for FileDownloader's unzip: start, per-entry progress, finish or error.
 */
package cn.aldenix.taxtongapp.util.c;

/**
 * 解压进度回调（在主线程回调）
 */
public interface DownloadListener {
	void onStart();

	void onProgress(int current, int total);

	void onFinish();

	void onError(String reason);
}
