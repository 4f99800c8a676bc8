/*
 * Measures and empties the app's cache storage. getCacheSize sums file lengths under the internal
 * cache directory, plus the external one when external storage is mounted, and formats the total
 * with formatSize. clearAllCache deletes those same directories and then WebView data through
 * clearWebViewCache. It then removes a file-preview folder under external storage and the
 * preference file cache, ignoring any exception from that last step.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.os.Environment;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存管理器
 * 
 */
public class CacheManager {

	/** * 获取缓存大小
	 */
	public static String getCacheSize(Context pContext) throws Exception {
		long fileSize = getFileSize(pContext.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fileSize += getFileSize(pContext.getExternalCacheDir());
		}
		return formatSize(fileSize);
	}

	/**
	 * 清除缓存
	 */
	public static void clearAllCache(Context pContext) {
		// deleteRecursive removes the cache directory itself, not only its contents, and its
		// result is not checked here.
		deleteRecursive(pContext.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteRecursive(pContext.getExternalCacheDir());
		}
		// 清楚webview缓存
		clearWebViewCache(pContext);
		// 清除文件预览缓存
		try {
			FileUtil.deleteDirectory(Environment.getExternalStorageDirectory()
					+ File.separator + "SQTDownload" + File.separator
					+ ".filepreview_s" + File.separator);
			AppPreferenceCache.getInstance().clearFileCache(pContext);
		} catch (Exception ex) {
		}
	}

	// 清除webview的缓存
	public static void clearWebViewCache(Context context){
		// 清除Webview的缓存
        WebView webview = new WebView(context);;
        //根据cacheMode来决定从何处获取数据，是从缓存还是从网络
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //关闭DOM存储
        webview.getSettings().setDomStorageEnabled(false);
		// WebView 缓存文件
		File appCacheDir = new File(webview.getContext().getFilesDir().getAbsolutePath()+"/webCache");
		// 删除缓存
		context.deleteDatabase("WebView.db");
		// A throwaway WebView is created only to reach clearCache and clearFormData; the settings
		// changes above apply to that instance alone.
		context.deleteDatabase("WebViewCache.db");
		// 清空所有缓存
		webview.clearCache( true);
		webview.clearFormData();// 清空自动完成缓存
		FileUtil.deleteDirectory(appCacheDir.getAbsolutePath());
	}

	/**
	 * 递归删除
	 */
	private static boolean deleteRecursive(File dirFile) {
		// A null directory, as getExternalCacheDir can return, counts as already deleted. Children
		// are removed before their parent because File.delete fails on a non-empty directory; the
		// first failure stops the walk and leaves the remaining entries.
		if (dirFile == null) {
			return true;
		}
		if (!dirFile.isDirectory()) {
			return dirFile.delete();
		}
		boolean flag = true;
		String[] tmp = dirFile.list();
		if (tmp != null) {
			for (String element : tmp) {
				flag = deleteRecursive(new File(dirFile, element));
				if (!flag) {
					return false;
				}
			}
		}
		return dirFile.delete();
	}

	/**
	 * 获取文件 Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/
	 * 目录，一般放一些长时间保存的数据 Context.getExternalCacheDir() -->
	 * SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
	 */
	public static long getFileSize(File dir) throws Exception {
		long size = 0;
		// Any exception, including the NullPointerException from a null dir, is caught and the sum
		// gathered so far is returned, so a null dir gives 0.
		try {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						size += getFileSize(file);
					} else {
						size += file.length();
					}
				}
			}
		} catch (Exception e) {
		}
		return size;
	}

	/**
	 * Formats the given size as a String in K, M, G or T.
	 *
	 * @param size The size to be formatted.
	 * @return The formatted String.
	 */
	public static String formatSize(double size) {
		// Units step by 1024 and show two decimals rounded half up: 1536 bytes is 1.5 KB, printed
		// "1.50K"; anything under 1024 bytes prints "0K".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Double.toString keeps BigDecimal from carrying the full binary expansion of the
			// double into the rounding.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
	}

}
