/*
 * Maps file names to icon drawables by extension, opens a file in a viewer chosen by its type,
 * deletes files and directory trees, and uploads a locally cached file through the UpYun
 * form-upload engine. openFile downloads archives with FileDownloader and keeps the static
 * downloading flag, which isDownloading reads, in step with that download. Images go to
 * PhotoViewActivity and every other type goes to the QbSdk file reader. Upload outcomes reach the
 * caller through UploadListener as codes 200, 400 or 402. Every type check is a case-sensitive
 * suffix test, so "A.PDF" gets the unknown icon.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.os.Environment;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.ui.FileListActivity;
import cn.aldenix.taxtongapp.ui.PhotoViewActivity;
import cn.aldenix.taxtongapp.util.c.DownloadListener;
import cn.aldenix.taxtongapp.util.c.FileDownloader;

import com.tencent.smtt.sdk.QbSdk;
import com.upyun.library.common.UpConfig;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
	
	/**
	 * Extensions are matched as bare suffixes without the dot, so any name ending in these letters
	 * counts, with or without a dot before them.
	 */
	public static final String EXT_DOC = "doc";
	public static final String EXT_DOCX = "docx";
	public static final String EXT_XLS = "xls";
	public static final String EXT_XLSX = "xlsx";
	public static final String EXT_PPT = "ppt";
	public static final String EXT_PPTX = "pptx";
	public static final String EXT_TXT = "txt";
	public static final String EXT_PDF = "pdf";
	public static final String EXT_JPG = "jpg";
	public static final String EXT_JPEG = "jpeg";
	public static final String EXT_PNG = "png";
	public static final String EXT_ZIP = "zip";
	public static final String EXT_RAR = "rar";
	
	/**
	 * Its MD5 digest, computed with UpYunUtils.md5, is the fourth argument to formUpload in
	 * uploadFile.
	 */
	private final static String UPLOAD_SECRET = "YOUR_UPYUN_SECRET";
	/**
	 * Passed unhashed as the third argument to formUpload, alongside the digest of UPLOAD_SECRET.
	 */
	private static final String UPLOAD_SECRET_COPY = "YOUR_UPYUN_SECRET";

	/**
	 * Returns the large icon for the first group that matches, checked in the order Word, Excel,
	 * PowerPoint, PDF, text, image, archive. A null name throws inside the try and falls back to
	 * the unknown icon, as does any suffix not listed.
	 */
	public static int getFileIcon(String fileName) {
		
		try {
			if(fileName.endsWith(EXT_DOC) || fileName.endsWith(EXT_DOCX)) {
				return R.drawable.icon_f_word;
			}
			
			if(fileName.endsWith(EXT_XLS) || fileName.endsWith(EXT_XLSX)) {
				return R.drawable.icon_f_excel;
			}
			
			if(fileName.endsWith(EXT_PPT) || fileName.endsWith(EXT_PPTX)) {
				return R.drawable.icon_f_ppt;
			}
			
			if(fileName.endsWith(EXT_PDF)) {
				return R.drawable.icon_f_pdf;
			}
			
			if(fileName.endsWith(EXT_TXT)) {
				return R.drawable.icon_f_txt;
			}
			
			if(fileName.endsWith(EXT_JPG) || fileName.endsWith(EXT_JPEG) || fileName.endsWith(EXT_PNG)) {
				return R.drawable.icon_f_img;
			}
			
			if(fileName.endsWith(EXT_ZIP) || fileName.endsWith(EXT_RAR)) {
				return R.drawable.icon_f_zip;
			}
			
			return R.drawable.icon_f_unknown;
		} catch (Exception e) {
			return R.drawable.icon_f_unknown;
		}
		
	}

	/**
	 * Uses the same suffix order and fallback as getFileIcon but returns the small icon set, so
	 * the two must be changed together when a type is added.
	 */
	public static int getFileIconSmall(String fileName) {
		
		try {
			if(fileName.endsWith(EXT_DOC) || fileName.endsWith(EXT_DOCX)) {
				return R.drawable.icon_fs_word;
			}
			
			if(fileName.endsWith(EXT_XLS) || fileName.endsWith(EXT_XLSX)) {
				return R.drawable.icon_fs_excel;
			}
			
			if(fileName.endsWith(EXT_PPT) || fileName.endsWith(EXT_PPTX)) {
				return R.drawable.icon_fs_ppt;
			}
			
			if(fileName.endsWith(EXT_PDF)) {
				return R.drawable.icon_fs_pdf;
			}
			
			if(fileName.endsWith(EXT_TXT)) {
				return R.drawable.icon_fs_txt;
			}
			
			if(fileName.endsWith(EXT_JPG) || fileName.endsWith(EXT_JPEG) || fileName.endsWith(EXT_PNG)) {
				return R.drawable.icon_fs_img;
			}
			
			if(fileName.endsWith(EXT_ZIP) || fileName.endsWith(EXT_RAR)) {
				return R.drawable.icon_fs_zip;
			}
			
			return R.drawable.icon_fs_unknown;
		} catch (Exception e) {
			return R.drawable.icon_fs_unknown;
		}
		
	}

	/**
	 * Unlike the icon methods this has no try, so a null name throws NullPointerException to the
	 * caller; isImage behaves the same way.
	 */
	public static boolean isArchive(String fileName) {
		return fileName.endsWith(EXT_ZIP) || fileName.endsWith(EXT_RAR);
	}

	public static boolean isImage(String fileName) {
		return fileName.endsWith(FileUtil.EXT_JPG) || fileName.endsWith(FileUtil.EXT_JPEG) || fileName.endsWith(FileUtil.EXT_PNG);
	}

	/**
	 * onProgress receives a whole percentage from 0 to 100, computed in openFile from the
	 * downloader's byte counts.
	 */
	public interface DownloadCallback {
		public void onStart();
		public void onProgress(int progress);
		public void onError(String reason);
		public void onFinish();
	}
	
	/**
	 * The viewer is chosen from fileName, but the download or open uses filePath, so the two can
	 * differ. A null callback is allowed and is then skipped.
	 */
	public static void openFile(final Context context, String fileName, String filePath, final DownloadCallback callback) {
		
		if(isArchive(fileName)) {
			
			// Replaces the extension with a separator to get the extraction folder, e.g.
			// "/a/b/x.zip" becomes "/a/b/x/". A path with no dot makes lastIndexOf return -1, and
			// substring then throws.
			final String targetPath = filePath.replace(filePath.substring(filePath.lastIndexOf(".")), File.separator);
			
			FileDownloader.getInstance().download(context, filePath, targetPath, new DownloadListener() {
				@Override
				public void onStart() {
					// Marks a download in flight, so isDownloading reports true until onFinish or
					// onError clears the flag.
					downloading = true;
					if (callback != null) {
						callback.onStart();
					}
				}
				@Override
				public void onProgress(int current, int total) {
					
					// Float division keeps the fraction from truncating to zero, e.g. 50 of 200
					// bytes gives 0.25 * 100 = 25.
					int progress = (int) ((float) current / total * 100);
					if (callback != null) {
						callback.onProgress(progress);
					}

				}
				@Override
				public void onFinish() {
					downloading = false;
					// The extracted folder is opened before the caller's onFinish runs.
					FileListActivity.start(context, targetPath);
					if (callback != null) {
						callback.onFinish();
					}
				}
				@Override
				public void onError(String reason) {
					downloading = false;
					if (callback != null) {
						callback.onError(reason);
					}
					// The reason is shown as a toast even when a callback also handles it.
					UiUtils.showToast(context, reason);
				}
			});
			
		} else if (isImage(fileName)) {
			PhotoViewActivity.start(context, fileName, filePath);
		} else {
			// Anything that is neither an archive nor an image, including text and office files,
			// goes to the QbSdk reader with no extra parameters and no callback.
			QbSdk.openFileReader(context, filePath, null, null);
		}
		
	}
	
	public static boolean isDownloading() {
		return downloading;
	}
	
	/**
	 * Shared by all openFile calls, and only archive downloads change it.
	 */
	private static boolean downloading;
	
	/**
	 * Returns false instead of throwing when the path is missing or is a directory.
	 */
	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}
	
	/**
	 * Empties the directory recursively and then removes it. As soon as any child fails to delete
	 * it returns false, leaving the directory and its remaining entries in place.
	 */
	public static boolean deleteDirectory(String dir) {
		
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}

		File dirFile = new File(dir);

		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}

		boolean flag = true;

		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}

		if (!flag)
			return false;

		// Reached only after every child has been removed, because File.delete fails on a
		// non-empty directory.
		return dirFile.delete();
		
	}
	
	/**
	 * Picks deleteFile or deleteDirectory by what the path currently is, and returns false for a
	 * path that does not exist.
	 */
	public static boolean deletePath(String path) {
		
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		
		if (file.isFile()) {
			return deleteFile(path);
		} else {
			return deleteDirectory(path);
		}
		
	}

	/**
	 * onResult gets code 200 with the file name and full URL on success, 400 when the upload fails
	 * or its response has no "url", and 402 when the local file is missing.
	 */
	public interface UploadListener {
		void onProgress2(String filename, int progress);
		void onResult(int code, String filename, String filepath, String msg);
	}
	
	/**
	 * Normalizes remoteDir so it starts and ends with a separator, e.g. "docs" becomes "/docs/".
	 * It then uploads the cached copy under the preview folder, using that directory plus fileName
	 * as the remote save key.
	 */
	public static void uploadFile(final String fileName, String remoteDir, final UploadListener listener) {
		if (remoteDir.indexOf(File.separator) != 0) {
			remoteDir = File.separator + remoteDir;
		}
		if (remoteDir.lastIndexOf(File.separator) != remoteDir.length() - 1) {
			remoteDir = remoteDir + File.separator;
		}
		
		final String filePath = Environment.getExternalStorageDirectory() + File.separator + "SQTDownload" + File.separator + ".filepreview_s" + remoteDir + fileName;
		File file = new File(filePath);
		
		// This 402 result calls the listener without a null check, so a listener is required on
		// this path.
		if (!file.exists() || file.isDirectory()) {
			listener.onResult(402, null, null, "上传指定文件不存在");
			return;
		}

		// Sets a static field of the library, so it applies to every later upload in the process.
		UpConfig.BUCKET = "example-bucket";

		final String saveKey = remoteDir + fileName;
		UploadEngine.getInstance().formUpload(file, new HashMap<String, Object>() {{
			put("save-key", saveKey);
		}}, UPLOAD_SECRET_COPY, UpYunUtils.md5(UPLOAD_SECRET), new UpCompleteListener() {
			@Override
            public void onComplete(boolean isSuccess, String result) {

				if (listener != null) {
					// Progress is forced to 100 on completion whether or not the upload succeeded,
					// since the progress listener never reports 99 or more.
					listener.onProgress2(fileName, 100);
				}

                if(isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        final String filepath = jsonObject.getString("url");
                        if (listener != null) {
							// The returned "url" holds only a path, so the bucket's fixed host is
							// prepended before it is handed back.
							final String url = "http://example-bucket.files.example" + filepath;
							LogUtil.logInfo(url);
                            listener.onResult(200, fileName, url, null);
                        }
                    } catch (JSONException e) {
						listener.onResult(400, null, null, "上传过程中断");
                    }
                } else {
					listener.onResult(400, null, null, "上传过程中断");
                }

			}
		}, new UpProgressListener() {
			@Override
			public void onRequestProgress(long bytesWrite, long contentLength) {
				float result = Float.parseFloat(bytesWrite + "");
				int percent = (int) (((float)(result/contentLength)) * 100);
				// Caps reported progress at 98, so the final 100 comes only from onComplete; e.g.
				// 995 of 1000 bytes gives 99 and is dropped.
				if (percent >= 99) {
					return;
				}

				listener.onProgress2(fileName, percent);
			}
		});

	}
	
}
