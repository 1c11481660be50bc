package com.syvotix.cfph.library.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.syvotix.cfph.library.R;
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

/**
 * 图片显示加载类
 */
public class ImageGet {
    /**
     * Static and shared by every ImageGet, created only on the first construction.
     */
    static ImageLoader imgloader;

    Context m_context;
    /**
     * Bounds used in the resize query; the constructors always overwrite these defaults.
     */
    int m_maxWidth = 400, m_maxHeight = 400;

    /**
     * Uses the same value for width and height, so the bound is square.
     */
    public ImageGet(Context context, int size) {
        init(context, size, size);
    }

    public ImageGet(Context context, int maxWidth, int maxHeight) {
        init(context, maxWidth, maxHeight);
    }

    /**
     * 初始化
     */
    private void init(Context ctx, int maxWidth, int maxHeight) {
        m_context = ctx;
        m_maxWidth = maxWidth;
        m_maxHeight = maxHeight;
        try {
            // Only the first context's configuration ever applies; later instances skip this
            // block.
            if (imgloader == null) {
                // Three low-priority threads, 5 MB of memory cache, and a disk cache of 100 MB or
                // 100 files in the photo storage path, or in the app's cache folder when that one
                // cannot be opened.
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                        .memoryCache(new LruMemoryCache(5 * 1024 * 1024))// 内存大小
                        .diskCache(new LruDiscCache(new File(AppUtil.getStoragePathPhoto()), ctx.getCacheDir(), new Md5FileNameGenerator(), 100 * 1024 * 1024, 100))
                        .//
                                build();
                imgloader = ImageLoader.getInstance();
                imgloader.init(config);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Placeholder used by the overloads that take no resource id.
     */
    static int defaultResid = R.drawable.img_loading_default;
    static int defaultDegrees = 0;

    /**
     * Given -1, the options have no placeholder. Any other id is shown while loading, for an empty
     * address and on failure. Both cases cache in memory and on disk and decode as RGB_565.
     */
    static DisplayImageOptions getDisplayCfg(int defaultResid) {
        DisplayImageOptions options = null;
        if (defaultResid != -1) {
            options = new DisplayImageOptions.Builder()//
                    .showImageOnLoading(defaultResid) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(defaultResid)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(defaultResid)// 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)//
                    .imageScaleType(ImageScaleType.EXACTLY)//
                    .bitmapConfig(Bitmap.Config.RGB_565)// 默认ARGB_8888,这里设置为RGB_565
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()//
                    .bitmapConfig(Bitmap.Config.RGB_565)// 默认ARGB_8888,这里设置为RGB_565
                    .cacheInMemory(true)//
                    .cacheOnDisk(true)//
                    .considerExifParams(true)//
                    .imageScaleType(ImageScaleType.EXACTLY)//
                    .build();
        }
        return options;
    }

    /**
     * 显示图片
     *
     * @param imageUrl  图片地址
     * @param imageView 要显示的控件
     */
    public void loadImage(String imageUrl, ImageView imageView) {
        loadImage(imageUrl, imageView, m_maxWidth, m_maxHeight, getDisplayCfg(defaultResid));
    }

    /**
     * 显示图片
     *
     * @param imageUrl   图片地址
     * @param imageView  要显示的控件
     * @param loadingRid 默认显示资源id
     */
    public void loadImage(String imageUrl, ImageView imageView, int loadingRid) {
        loadImage(imageUrl, imageView, m_maxWidth, m_maxHeight, getDisplayCfg(loadingRid));
    }

    /**
     * 显示圆头像
     *
     * @param imageUrl  图片地址
     * @param imageView 要显示的控件
     */
    public void loadCircleImage(String imageUrl, ImageView imageView) {
        // Uses loading_img_people as the placeholder for round avatars.
        loadCircleImage(imageUrl, imageView, R.drawable.loading_img_people);
    }

    /**
     * 显示圆头像
     *
     * @param imageUrl   图片地址
     * @param imageView  要显示的控件
     * @param loadingRid 默认显示资源id
     */
    public void loadCircleImage(String imageUrl, ImageView imageView, int loadingRid) {
        DisplayImageOptions options = null;
        // Same -1 rule as getDisplayCfg, and CircleBitmapDisplayer draws the bitmap as a circle.
        if (loadingRid != -1) {
            options = new DisplayImageOptions.Builder()//
                    .cacheInMemory(true)//
                    .cacheOnDisk(true)//
                    .displayer(new CircleBitmapDisplayer())//
                    .showImageOnLoading(loadingRid) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(loadingRid)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(loadingRid)// 设置图片加载/解码过程中错误时候显示的图片
                    .bitmapConfig(Bitmap.Config.RGB_565)//
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()//
                    .cacheInMemory(true)//
                    .cacheOnDisk(true)//
                    .displayer(new CircleBitmapDisplayer())//
                    .bitmapConfig(Bitmap.Config.RGB_565)// 默认ARGB_8888,这里设置为RGB_565
                    .build();
        }

        loadImage(imageUrl, imageView, m_maxWidth, m_maxHeight, options);
    }

    /**
     * 加载图片
     *
     * @param imgurl    图片链接
     * @param imageView 要显示的控件
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @param options   相应的参数 (各种类型圆角 旋转 等等处理)
     */
    public void loadImage(final String imgurl, ImageView imageView, int maxWidth, int maxHeight, DisplayImageOptions options) {
        if (imageView != null) {
            // Recycles the view's drawing cache and clears its drawable, so the old image is not
            // shown while the new one loads.
            Bitmap previousbitmap = imageView.getDrawingCache();
            if (previousbitmap != null && !previousbitmap.isRecycled()) {
                previousbitmap.recycle();
            }
            imageView.setImageDrawable(null);
            String clipImgUrl = imgurl;
            if (!StringUtil.isEmpty(clipImgUrl) && clipImgUrl.startsWith("http://") && clipImgUrl.indexOf("imageView") < 1)
                clipImgUrl = MessageFormat.format("{0}?imageView/2/w/{1}/h/{2}", imgurl, String.valueOf(maxWidth), String.valueOf(maxHeight));
            imgloader.displayImage(clipImgUrl, imageView, options);
            // With a null imageView nothing is loaded.
            return;
        }
    }

    /**
     * 加载图片
     *
     * @param imguri    Uri
     * @param imageView 要显示的控件
     */
    public void loadImage(Uri imguri, ImageView imageView) {
        loadImage(imguri.toString(), imageView, m_maxWidth, m_maxHeight, getDisplayCfg(defaultResid));
    }

    /**
     * 加载图片
     *
     * @param f         File
     * @param imageView 要显示的控件
     */
    public void loadImage(File f, ImageView imageView) {
        // The absolute path is passed as a file:// URI, with the loader's default options. No
        // resizing or placeholders are applied.
        imgloader.displayImage("file://" + f.getAbsolutePath(), imageView);
    }

    /**
     * 加载资源图片
     *
     * @param imageResid 图片资源id
     * @param imageView  要显示的控件
     */
    public void loadImage(int imageResid, ImageView imageView) {
        // Sets the resource straight on the view, without the loader or its caches.
        if (imageView != null) {
            Bitmap previousbitmap = imageView.getDrawingCache();
            if (previousbitmap != null && !previousbitmap.isRecycled()) {
                previousbitmap.recycle();
            }
            imageView.setImageDrawable(null);
            imageView.setImageResource(imageResid);
        }
    }


}
