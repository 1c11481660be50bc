/*
 * Loads images into ImageViews through one shared Universal Image Loader instance, set up by the
 * first ImageGet built; later instances only keep their own context and size. Remote http
 * addresses get a size suffix asking the server for a scaled image. Placeholder drawables are
 * shown while loading, for empty addresses and on failure.
 */
package com.syvotix.cfph.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.http.CircleBitmapDisplayer;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

public class ImageGet {
	/**
	 * Shared by all instances and configured once, on first construction.
	 */
	static ImageLoader imgloader;
	Context m_context;
	/**
	 * Always overwritten by the constructors; these are the sizes put into a rewritten http URL.
	 */
	int m_maxWidth = 400, m_maxHeight = 400;
	static int defaultResid = R.drawable.img_loading_default,
			defaultDegrees = 0;

	public ImageGet(Context context, int imageSize) {
		init(context, imageSize, imageSize);
	}

	public ImageGet(Context context, int imageWidth, int imageHeight) {
		init(context, imageWidth, imageHeight);
	}

	private void init(Context context, int imageWidth, int imageHeight) {
		m_context = context;
		m_maxWidth = imageWidth;
		m_maxHeight = imageHeight;
		try {
			// Only the first call configures the loader, so the cache sizes and thread settings
			// here ignore any later context.
			if (imgloader == null) {
				// Memory cache 5 MB (5 * 1024 * 1024), disk cache 104857600 bytes (100 MB) or 100
				// files (in the app's cache folder when the photo folder cannot be opened), 3 worker
				// threads.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
						.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
						.diskCache(new LruDiscCache(new File(AppUtil.getStoragePathPhoto()),context.getCacheDir(),new Md5FileNameGenerator(),104857600,100))
						.build();
				imgloader = ImageLoader.getInstance();
				imgloader.init(config);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	static DisplayImageOptions getDisplayCfg(int  imgResid){
		// The same resource serves as the loading, empty-address and failure image; RGB_565 uses
		// two bytes per pixel instead of four.
		DisplayImageOptions dspOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(imgResid)
		.showImageForEmptyUri(imgResid)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(imgResid) //错误时默认图
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)//设置图片的Exif信息(包括imageaware)会影响图片旋转
		.imageScaleType(ImageScaleType.EXACTLY)//精确大小
		.build();
		
		return dspOptions;
	}

	/**
	 * 加载图片到ImageView
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param imageView
	 */
	public void loadImage(String imageUrl, ImageView imageView) {
		loadImage(imageUrl, imageView, m_maxWidth, m_maxHeight,getDisplayCfg(defaultResid),defaultResid);
	}
	
	public void loadImage(String imageUrl, ImageView imageView, int resid) {
		loadImage(imageUrl, imageView, m_maxWidth, m_maxHeight,getDisplayCfg(resid),resid);
	}

	public void loadCircleImage(String imageUrl, ImageView imageView) {
		loadCircleImage(imageUrl, imageView,
				R.drawable.loading_img_people);
	}

	public void loadCircleImage(String imageUrl, ImageView imageView, int resid) {
		
		// Unlike the default options, no loading placeholder is set, so the view stays empty until
		// the circle image or the failure image arrives.
		DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.showImageForEmptyUri(resid)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(resid)
				.build();
		
		loadImage(imageUrl, imageView, m_maxWidth, m_maxHeight,
				circleOptions,resid);
	}

	public void loadImage(String imageUrl, ImageView imageView, int imageWidth,
			int imageHeight,DisplayImageOptions options,int resid) {
		if (imageView != null) {
			Bitmap previousbitmap = imageView.getDrawingCache();
			if (previousbitmap != null && !previousbitmap.isRecycled()) {
				previousbitmap.recycle();
			}
			imageView.setImageDrawable(null);
			final String clipImgUrl = (!StringUtil.isEmpty(imageUrl) && imageUrl
					.startsWith("http://") && imageUrl.indexOf("imageView") < 1) ? MessageFormat
					.format("{0}?imageView/2/w/{1}/h/{2}", imageUrl, String.valueOf(imageWidth),
							String.valueOf(imageHeight)) : imageUrl;
			imgloader.displayImage(clipImgUrl, imageView, options);
		}
	}

	/**
	 * 加载图片到ImageView
	 * 
	 * @param imguri
	 *            图片Uri
	 * @param imageView
	 */
	public void loadImage(Uri imguri, ImageView imageView) {
		// imguri must be non-null; it is passed on whole, with its scheme.
		loadImage(imguri.toString(), imageView);
	}

	/**
	 * 加载图片到ImageView
	 * 
	 * @param f
	 *            图片文件
	 * @param imageView
	 */
	public void loadImage(File f, ImageView imageView) {
		imgloader.displayImage("file://" + f.getAbsolutePath(), imageView);
	}

	/**
	 * 加载图片到ImageView
	 * 
	 * @param imageResid
	 *            图片资源
	 * @param imageView
	 */
	public void loadImage(int imageResid, ImageView imageView) {
		// No loader is involved; the resource is set at once.
		imageView.setImageResource(imageResid);
	}
}
