/*
 * Static helpers around a fixed external-storage cache under /sdcard/iaskquestion: they map URLs
 * to image or voice cache paths, create those directories, download, copy, compress and delete
 * files, and decode local images into sized drawables. isSdCardReady gates the storage writes,
 * requiring a mounted card with at least MIN_SD_SHOW kilobytes free. downloadImage hands the
 * network copy to ImageDownloadThread, which opens its connection through openRemoteStream. Both
 * decoding paths subsample files over 102400 bytes by fileSize / 102400 + 1. The class also holds
 * unrelated checks for network state, dates and the push alias.
 */
package com.taldania.student.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.jpushdemo.AppInfoUtil;
import com.taldania.student.R;
import com.taldania.student.model.Material;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 获取本地缓存文件的工具类
 */
public final class MediaFileUtils {

	
	// 图片缓存目录
	public static final String IMAGE_PATH = "/sdcard/iaskquestion/image/";

	// 语音缓存
	public static final String VOICE_PATH = "/sdcard/iaskquestion/voice/";


	/**
	 * Scales each axis on its own to exactly width by height, so the aspect ratio is not kept; a
	 * 200x100 bitmap asked for 100x100 gets factors 0.5 and 1.0.
	 */
	public static BitmapDrawable scaleBitmap(Bitmap bitmap, int width, int height) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmapWidth, (float) height / bitmapHeight);

		// The last argument turns on filtering for smoother scaled pixels.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(resizedBitmap);

		return bitmapDrawable;
	}

	/** 建立bitmap的绘图图片.
	 * 判断是否是图片,不是则返回默认图片,不try-catch.
	 * 
	 * @param ctx
	 * @param url
	 * @param w
	 * @param h
	 * @return
	 */
	public static Drawable loadImageDrawable(Context ctx, final String url, final int w, final int h) {
		// Falls back to the msg_icon_audio_unknown drawable when the path does not end in .png or
		// .jpg, and also when decoding fails; in the second case the file is deleted, so the same
		// broken cache entry is not decoded again.
		Drawable drawable = null;
		if (!isImageFile(url)) {
			drawable = ctx.getResources().getDrawable(R.drawable.msg_icon_audio_unknown);
		} else {
			File imgFile = new File(url);
			final long fileSize = imgFile.length();
			Bitmap bitmap;
			if (fileSize > 102400L) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// The cast applies to fileSize before the division; a 250000-byte file gives
				// 250000 / 102400 = 2, plus 1, so a sample size of 3.
				opts.inSampleSize = (int) fileSize / 102400 + 1;
				bitmap = BitmapFactory.decodeFile(url, opts);
			} else {
				bitmap = BitmapFactory.decodeFile(url);
			}
			boolean isBad = (null == bitmap);
			if (!isBad) {
				drawable = scaleBitmap(bitmap, w, h);
			} else {
				deleteFile(url);
				drawable = ctx.getResources().getDrawable(R.drawable.msg_icon_audio_unknown);
			}
		}
		return drawable;
	}


	/** 保存Bitmap到本地
	 * @param bitmap
	 * @param path
	 */
	public static String saveBitmapToFile(final Bitmap bitmap, final String path) {
		// Returns path on success; on any exception the file is deleted and an empty string is
		// returned.
		FileOutputStream os = null;
		try {
			boolean sdExist = isSdCardReady();
			if (!sdExist) {
				// An empty string means the card was missing or had under 2 MB free, or that the
				// bitmap could not be written.
				return "";
			}
			File f = new File(path);
			f.createNewFile();

			os = new FileOutputStream(f);
			// A null bitmap, which compressAndSaveImage passes when its decode failed, throws here
			// and lands in the catch, which removes the empty file that createNewFile made.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (Exception e) {
			e.printStackTrace();
			new File(path).delete();
			return "";
		} finally {
			try {
				if (null != os) {
					os.flush();
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/** 获取URL映射的本地地址<BR>
	 * <p>
	 * msgType为1 构造图片缓存 路径:IMAGE_PATH + FNAME<BR>
	 * </p>
	 * <p>
	 * msgType为0 构造语音缓存 路径: VOICE_PATH + FNAME<BR>
	 * </p>
	 * 
	 * @param url
	 * @param msgType
	 * @return 本地路径
	 */
	public static String getMediaPath(final String url, final int msgType) {
		// Returns null for an empty url or for a msgType other than 0 or 1; any non-empty url
		// creates the cache directories first, even when no path results.
		String localPath = null;
		String FNAME = null;
		if (!StringUtils.isEmpty(url)) {
			createMediaDirectories();
			if (1 == msgType) {
				FNAME = StringUtils.getFileName(url);
				localPath = IMAGE_PATH + FNAME;
			} else if (0 == msgType) {
				FNAME = StringUtils.getFileName(url);
				localPath = VOICE_PATH + FNAME;
			}
		}
		return localPath;
	}

	/** 创建本地缓存目录 (不存在的情况下)
	 * 
	 */
	public static void createMediaDirectories() {
		final File amrPath = new File(VOICE_PATH);
		if (!amrPath.exists()) {
			amrPath.mkdirs();
		}
		final File imgPath = new File(IMAGE_PATH);
		if (!imgPath.exists()) {
			imgPath.mkdirs();
		}

		// ImageDownloadThread writes into this show directory but does not create it itself.
		final File showImgPath = new File("/sdcard/iaskquestion/show/");
		if (!showImgPath.exists()) {
			showImgPath.mkdirs();
		}

	}

	/** 下载大文件
	 * 
	 * @param url 地址
	 * @param listener 事件监听
	 */
	public static void downloadImage(final Context ctx, final String url, final SimpleCallback listener) {
		// The directories are made before the thread starts because the thread opens its output
		// file without creating parents. The listener is invoked on that background thread rather
		// than the caller's, and is not invoked when the card is not ready or the download fails.
		createMediaDirectories();
		final boolean sdExist = isSdCardReady();
		if (!sdExist) {
			Toast.makeText(ctx, "请检测SDCard是否存在!", Toast.LENGTH_SHORT).show();
		} else {
			new ImageDownloadThread(url, listener).start();
		}
	}




	/** 将http中的文件下载到本地
	 * @param input 输入流
	 * @param localPath 路径
	 * @param ctx 上下文
	 */
	public static void writeStreamToFile(final InputStream input, final String localPath, final Context ctx) {
		// Copies input to localPath in 1 KB chunks; errors are only printed, and input is read to
		// its end but left open for the caller to close.
		if (!StringUtils.isEmpty(localPath)) {
			boolean sdExist = isSdCardReady();
			if (!sdExist) {
				Toast.makeText(ctx, "请检测SDCard是否存在!", Toast.LENGTH_SHORT).show();
			} else {
				byte[] buffer = new byte[1024];
				int bytesRead;
				FileOutputStream output = null;
				try {
					output = new FileOutputStream(localPath);
					// 进行读操作
					while ((bytesRead = input.read(buffer)) != -1) {
						output.write(buffer, 0, bytesRead);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (null != output) {
							output.flush();
							output.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** 设置推送的别名(用户ID)
	 * 
	 * @param uid 用户ID
	 * @param act 上下文
	 */
	public static void setPushAlias(String uid, Context act) {
		// A null uid, or one that AppInfoUtil.isValidName rejects, leaves the alias unchanged.
		if (uid != null && AppInfoUtil.isValidName(uid)) {
			// An empty uid clears the alias (logout). Tags are passed
			// as null.
			JPushInterface.setAliasAndTags(act, uid, null);
		}
	}

	/** 判断传入时间是否是今天之前的无效时间
	 * 
	 * @param seconds
	 * @return
	 */
	public static boolean isDateBeforeToday(final long seconds) {
		// Date reads the argument as milliseconds since the epoch. Formatting now and parsing it
		// back gives midnight today in the default time zone, and the result is true only when the
		// given instant is strictly earlier: 23:59 yesterday gives true, 00:00 today gives false.
		try {
			Date now = new Date();
			Date givenDate = new Date(seconds);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long time = sdf.parse(sdf.format(now)).getTime() - givenDate.getTime();
			if (time > 0) {
				return true;
			}
		} catch (Exception e) {
			Logger.logVerbose("获取时间转换发生异常,异常原因为:" + e.getMessage());
		}
		return false;
	}

	/** 判断网络是否可用
	 * 
	 * @param act 当前Activity
	 * @return
	 */
	public static boolean isNetworkAvailable(Context act) {
		boolean result = false;
		// True only when an active network exists, is connected and reports itself available.
		ConnectivityManager connectivity = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (!info.isAvailable()) {
				result = false;
			} else {
				result = info.isAvailable();
			}
		} else {
			result = false;
		}
		return result;
	}

	/** 本地文件是否存在
	 * 
	 */
	public static boolean isLocalFileExists(String localPath) {
		if (!StringUtils.isEmpty(localPath)) {
			return new File(localPath).exists();
		}
		return false;
	}

	/** 复制文件
	 * 
	 * @param srcFileName
	 * @param destFileName
	 */
	public static boolean copyFile(String srcFileName, String destFileName) {
		InputStream in = null;
		OutputStream out = null;
		// Returns true once the whole source has been copied; any exception, such as a missing
		// source file, yields false, and the finally block closes whichever streams were opened.
		try {
			in = new FileInputStream(srcFileName);
			out = new FileOutputStream(destFileName);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 计算缩放大小
	 * 
	 * @param material
	 * @return
	 */
	public static Integer[] getDisplaySize(Material material) {
		Integer[] dips;
		if (StringUtils.isEmpty(material.getThumbUrl()) || (material.getThumbUrl().indexOf("http://") == -1)) {
			if (material.getLocalUrl().indexOf("sdcard") != -1) {
				if (isLocalFileExists(material.getLocalUrl())) {
					File imgFile = new File(material.getLocalUrl());
					final long fileSize = imgFile.length();
					Bitmap bitmap;
					if (fileSize > 102400L) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = false;
						opts.inSampleSize = (int) fileSize / 102400 + 1;
						bitmap = BitmapFactory.decodeFile(material.getLocalUrl(), opts);
					} else {
						bitmap = BitmapFactory.decodeFile(material.getLocalUrl());
					}
					boolean isBad = (null == bitmap);
					if (!isBad) {
						if (bitmap.getWidth() > bitmap.getHeight()) {
							return new Integer[] {IaskStudentApplication.screenWidth / 3, IaskStudentApplication.screenWidth / 4};
						} else {
							return new Integer[] {IaskStudentApplication.screenWidth / 4, IaskStudentApplication.screenWidth / 3};
						}
					}

				}
			}
			dips = new Integer[] {IaskStudentApplication.screenWidth / 4, IaskStudentApplication.screenWidth / 3};
			return dips;
		}
		String url = material.getThumbUrl();
		// Remote thumbnails are classified by substring only: a URL containing 300 anywhere counts
		// as landscape, and every other URL as portrait.
		if (url.indexOf("300") != -1) {
			dips = new Integer[] {IaskStudentApplication.screenWidth / 3, IaskStudentApplication.screenWidth / 4};
		} else if (url.indexOf("180") != -1) {
			dips = new Integer[] {IaskStudentApplication.screenWidth / 4, IaskStudentApplication.screenWidth / 3};
		} else {
			dips = new Integer[] {IaskStudentApplication.screenWidth / 4, IaskStudentApplication.screenWidth / 3};
		}
		return dips;
	}

	/** 压缩图片
	 * @param imgPath
	 * @param inSampleSize
	 * @return 缓存的地址
	 */
	public static String compressAndSaveImage(String imgPath, int inSampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		// The caller chooses the reduction; no file-size check is made here, unlike
		// loadImageDrawable.
		opts.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
		// The name comes from the current millisecond, so two calls in the same millisecond write
		// the same file. An empty string is returned when decoding or saving failed.
		String fileName = IMAGE_PATH + System.currentTimeMillis() + ".png";
		fileName = saveBitmapToFile(bitmap, fileName);
		return fileName;
	}

	/** 删除文件
	 * 
	 * @param localPath
	 */
	public static void deleteFile(String localPath) {
		// A missing or empty path is ignored, and the result of delete is not reported.
		if (isLocalFileExists(localPath)) {
			new File(localPath).delete();
		}
	}

	/** 是否有2m以上的内存空间
	 * <p>
	 * 1.有2M以上的内存控件
	 * </p>
	 */
	public static boolean isSdCardReady() {
		// availSize is in kilobytes and is compared with MIN_SD_SHOW, which is 2048 KB; 500 free
		// blocks of 4096 bytes give 2000 KB, so the card counts as not ready.
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(path.getPath());
			long blockSize = statFs.getBlockSize();
			long availCount = statFs.getAvailableBlocks();
			long availSize = availCount * blockSize / 1024;
			if (availSize >= MIN_SD_SHOW) {
				return true;
			}
		}
		return false;
	}

	/** 最小2M的空间
	 * 
	 */
	private static final long MIN_SD_SHOW = 2048L;

	/** 判断是否是图片
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isImageFile(String path) {
		// Only the last four characters are checked, case-sensitively: a.png passes, while
		// photo.jpeg and A.PNG fail, and a path shorter than four characters makes substring
		// throw.
		String extension = path.substring(path.length() - 4, path.length());
		return extension.indexOf(".png") != -1 || extension.indexOf(".jpg") != -1;
	}

	/** http网络上正在打开的文件流
	 * 
	 * @param url
	 * @return 可能返回null
	 */
	public static InputStream openRemoteStream(final String url) {
		// Returns null for an empty url, or when opening the connection or its stream throws; a
		// non-null stream belongs to the caller to close.
		InputStream input = null;
		if (!StringUtils.isEmpty(url)) {
			try {
				URL resourceUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) resourceUrl.openConnection();
				input = conn.getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
				input = null;
			}
		}
		return input;
	}


}
