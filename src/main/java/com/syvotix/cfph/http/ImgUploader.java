/*
 * Gathers helpers for image upload: reading streams and files into bytes, shrinking large image
 * files to JPEG, checking file headers, and running the app update check. doUploadImgAction links
 * the file parts together. It reads and, if needed, compresses a file, then saves it in the
 * background as an AVFile. When the save ends, it posts an ImageUploadEvent on the default
 * EventBus, whether the save failed or not.
 */
package com.syvotix.cfph.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.Utils;
import com.syvotix.cfph.events.ImageUploadEvent;
import com.syvotix.cfph.util.AppUtil;
import com.syvotix.cfph.util.LogUtil;
import com.syvotix.cfph.util.ToastUtil;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ImgUploader {
	public static final int BUFFER_SIZE = 1024 * 8;
	public static final int UPLOAD_IMG_MAX = 9;

	/***
	 * 把InputStream转为byte数组
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static byte[] InputStreamTOByte(InputStream in) throws IOException {
		if (in != null) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] data = new byte[BUFFER_SIZE];
			int count = -1;
			// Reads to the end of the stream in 8 KB chunks and then closes the input; null input
			// gives null.
			while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
				outStream.write(data, 0, count);
			}

			data = outStream.toByteArray();
			outStream.close();
			in.close();
			return data;
		} else {
			return null;
		}
	}

	public static final int imgMaxSize = 256 * 1024;
	public static final int imgMAX_DIM = 2048 * 2048;

	/***
	 * 把File文件转换为byte数组,改变文件大小
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] FileToByte(File file, ArrayList<Long> changeSize) {
		byte[] ByteArray = null;
		try {
			long fsize = file.length();
			FileInputStream fstream = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int iLength = -1;
			while ((iLength = fstream.read(buffer)) != -1) {
				baos.write(buffer, 0, iLength);
			}
			fstream.close();
			ByteArray = baos.toByteArray();
			baos.close();

			// changeSize ends up holding one value, the bytes saved, which stays 0 unless
			// compression runs.
			if (changeSize != null) {
				changeSize.clear();
				changeSize.add(0l);
			}

			//文件大于256k尝试压缩
			if (fsize > imgMaxSize) {
				byte[] b = new byte[3];
				System.arraycopy(ByteArray, 0, b, 0, 3);
				String headType = bytesToHexString(b);
				if (IsImgType(headType)) {
					Bitmap bitmap = Utils
							.decodeImage(file.getPath(), imgMAX_DIM);
					int options = 100;
					ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos1);

					// Quality drops by 5 from 100 (95, 90, ...) until the JPEG fits in 256 KB, so
					// an image that first fits at 85 is compressed four times.
					while (baos1.size() > imgMaxSize) {
						baos1.reset();
						options -= 5;// 每次都减少5
						bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos1);
					}
					bitmap.recycle();
					ByteArray = baos1.toByteArray();
					baos1.close();

					if (changeSize != null) {
						changeSize.clear();
						// Records the bytes saved: a 600000-byte file compressed to 250000 bytes
						// stores 350000.
						changeSize.add(file.length() - ByteArray.length);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ByteArray;
	}

	static HashMap<String, String> mFileTypes = null;

	public static boolean IsImgType(String headType) {
		if (mFileTypes == null) {
			synchronized (ImgUploader.class) {
				mFileTypes = new HashMap<String, String>();
				// images
				mFileTypes.put("FFD8FF", "jpg");
				mFileTypes.put("89504E47", "png");
				mFileTypes.put("47494638", "gif");
				mFileTypes.put("49492A00", "tif");
				mFileTypes.put("424D", "bmp");
			}
		}
		return (headType != null && mFileTypes.containsKey(headType));
	}

	/**
	 * 将要读取文件头信息的文件的byte数组转换成string类型表示
	 * 
	 * @param src
	 *            要读取文件头信息的文件的byte数组
	 * @return 文件头信息
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder builder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}
		String hv;
		for (int i = 0; i < src.length; i++) {
			// 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为大写
			hv = Integer.toHexString(src[i] & 0xFF).toUpperCase();
			if (hv.length() < 2) {
				builder.append(0);
			}
			builder.append(hv);
		}
		return builder.toString();
	}

	/**
	 * 检查升级
	 * 
	 * @param context
	 * @param handler
	 *            无更新或未选择更新时通知
	 */
	public static void checkUpdate(final Context context, final Handler handler) {
		// 非WiFi环境也检查
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 不自动弹出更新对话框
		UmengUpdateAgent.setUpdateAutoPopup(false);

		// The exit waits 1000 ms through a new Handler on the calling thread's looper. Any other
		// button sends message 0 to the given handler, if there is one.
		UmengUpdateAgent
				.setDialogListener(new UmengDialogButtonListener() {
					@Override
					public void onClick(int status) {
						if (status == 5) { // 选择更新后退出应用
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run() {
									AppUtil.AppExit();
								}
							}, 1000);
						} else if (handler != null) {
							handler.sendEmptyMessage(0);
						}
					}
				});

		// When no update is found, a given handler gets message 0; without a handler the user sees
		// an up-to-date toast.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				if (updateStatus == 0) { // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
				} else if (handler != null) {
					handler.sendEmptyMessage(0);
				} else {
					ToastUtil.showMessage(R.string.is_up_to_date);
				}
			}
		});
		// Both listeners must be set before this call, which starts the check.
		UmengUpdateAgent.update(context);
	}

	public static void doUploadImgAction(final Context cxt, final File file,
			final int requestCode) {
		ArrayList<Long> cSize = new ArrayList<Long>();
		// The file is read, and compressed if large, on the calling thread before the background
		// save starts.
		final AVFile avFile = new AVFile(file.getName(),
				ImgUploader.FileToByte(file, cSize));
		try {
			avFile.saveInBackground(new SaveCallback() {
				@Override
				public void done(AVException e) {
					int code = 0;
					if (e != null) {
						code = e.getCode();
						LogUtil.e("AVException ================>"+e);
					} else {
						// After a successful save, a local file whose name starts with temp_ is
						// deleted; files with other names are kept.
						if (file.exists() && file.getName().startsWith("temp_")) {
							file.delete();
						}
					}
					// Posted after both success and failure, with ErrorCode 0 on success and the
					// AVException code otherwise.
					EventBus.getDefault().post(new ImageUploadEvent(requestCode, code, avFile));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
