/*
 * Static helpers for an Android app: app name and version lookup, update checks, device info,
 * network and storage checks, storage folder paths, dial, SMS and email intents, image sample
 * sizes and the soft keyboard. Location is shared through the static LocationCookie: getLocation
 * loads it lazily from LocalStorage, and setLocation updates and saves it. An AppUtil instance
 * runs Baidu location, and its inner listener feeds each fix into setLocation and then stops the
 * client. Image uploads go to AVFile, and the result is posted on EventBus as an ImageUploadEvent.
 * Storage paths chain getStoragePathFiles/Photo → getExternalStorage → getSdCardFloder, with each
 * result cached in a static field.
 */
package com.syvotix.cfph.library.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.MainApp;
import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.events.ImageUploadEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.LocationBean;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class AppUtil {

    /**
     * Root for all storage folders, resolved once by getExternalCacheDir and then reused, so a
     * later change in mount state does not move it.
     */
    static File cacheDirRoot;
    /**
     * Counter behind getNid; only touched inside that synchronized method.
     */
    static int nid = 0;
    static String applicationName;
    // photo storage path
    static String STORAGE_PATH_PHOTO;
    /**
     * Cached path of the FILES folder, filled on first use by getStoragePathFiles.
     */
    static String STORAGE_PATH_FILES;

    /**
     * Last known location, shared by getLocation and setLocation and persisted as
     * LocationCookie.dat.
     */
    static LocationBean LocationCookie;

    public static Context getAppContext() {
        return MainApp.getInstance().getApplicationContext();
    }

    public static String getApplicationName() {
        // The label is cached; if the lookup fails, the name stays empty and the next call tries
        // again.
        if (StringUtil.isEmpty(AppUtil.applicationName)) {
            PackageManager packageManager = null;
            ApplicationInfo applicationInfo = null;
            try {
                packageManager = getAppContext().getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(
                        getAppContext().getPackageName(), 0);
                applicationName = (String) packageManager
                        .getApplicationLabel(applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return applicationName;
    }

    /**
     * 检查软件更新
     *
     * @param context 上下文
     */
    public static void checkUpdate(final Context context, final Handler handler) {
        // Update checks run on any network, and the automatic popup is off so that the listener
        // below decides what to show.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                // Any dialog button status other than 5 sends empty message 0 to the caller's
                // handler, when one was given.
                if (status != 5
                        && handler != null) { //如果取消更新
                    handler.sendEmptyMessage(0);
                }
            }
        });
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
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
        UmengUpdateAgent.update(context);
    }


    public static LocationBean getLocation() {
        // Lazy load: memory first, then the saved LocationCookie.dat; if neither exists, an empty
        // LocationBean is returned, never null.
        if (null == LocationCookie) {
            LocationCookie = (LocationBean) LocalStorage.getObject("LocationCookie.dat");
            if (null == LocationCookie) {
                LocationCookie = new LocationBean();
            }
        }
        return LocationCookie;
    }

    public static void setLocation(BDLocation loc) {
        if (loc != null) {
            if (null == LocationCookie) LocationCookie = new LocationBean();
            // Only a change in latitude triggers an update and save; a fix with the same latitude
            // leaves longitude and address as they were.
            if (LocationCookie.getLatitude() != loc.getLatitude()) {
                LocationCookie.setLatitude(loc.getLatitude());
                LocationCookie.setLongitude(loc.getLongitude());
                LocationCookie.setAddrStr(loc.getAddrStr());
                LocalStorage.saveObject(LocationCookie, "LocationCookie.dat");
            }
        }
    }


    public interface OnLocationListener {
        void onLocationDone(BDLocation location);

    }

    /**
     * Callback for the next fix, called by MyLocationListener after the fix is stored.
     */
    private OnLocationListener LocationListener;

    public OnLocationListener getLocationListener() {
        return LocationListener;
    }

    public void setLocationListener(OnLocationListener locListener) {
        LocationListener = locListener;
    }

    LocationClient mLocationClient = null;
    BDLocationListener myListener = new MyLocationListener();

    /**
     * The client is built and configured only on the first call; later calls just start it again
     * with the same listener and options.
     */
    public void StartLocation() {
        LogUtil.e(getClass().getSimpleName(), "==============> StartLocation");
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(AppUtil.getAppContext());
            mLocationClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            // Requests are repeated every 5000 ms until a result arrives, because the listener
            // stops the client after the first non-null fix.
            option.setScanSpan(1000 * 5);//设置发起定位请求的间隔时间为5000ms
            option.setIsNeedAddress(true);//返回的定位结果包含地址信息
            option.setNeedDeviceDirect(false);
            mLocationClient.setLocOption(option);
        }
        mLocationClient.start();
    }

    /**
     * Inner, not static, class: it uses the enclosing instance's mLocationClient and
     * LocationListener. Null fixes are ignored, so the client keeps polling.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtil.e(getClass().getSimpleName(), "==============> onLocationDone" + location);
            if (location != null) {
                AppUtil.setLocation(location);
                // Stopping here makes each StartLocation call deliver one fix.
                mLocationClient.stop();
                if (LocationListener != null)
                    LocationListener.onLocationDone(location);
            }
        }
    }

    public static void doUploadImgAction(Context cxt, final File file, final int requestCode) {
        // The whole file is read into memory before upload.
        final AVFile avFile = new AVFile(file.getName(), FileUtils.FileToByte(file));
        try {
            avFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    // Code stays 0 on success and becomes the AVException code on failure; the
                    // event is posted in both cases, so subscribers tell success from failure by
                    // this code and match requests by requestCode.
                    int code = 0;
                    if (null != e) {
                        code = e.getCode();
                        LogUtil.e("AVException ================>" + e);
                    } else if (file.exists() && file.getName().startsWith("temp_")) {
                        file.delete();
                    }
                    EventBus.getDefault().post(new ImageUploadEvent(requestCode, code, avFile));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns values 0 to 100 in a cycle: after 100 is handed out nid is 101, so the next call
     * resets it and returns 0. Synchronized so that concurrent callers never get the same value
     * from one step.
     */
    public static synchronized int getNid() {
        if (nid > 100)
            nid = 0;
        return nid++;
    }

    /**
     * Finds the type a callback should parse into. BaseStatus, or a direct subclass of it, maps to
     * BaseStatus. Otherwise the class and up to four superclasses (five steps) are tried with
     * getTypeSub, the first non-null result wins, and null is returned if none matches.
     */
    public static Type getIAqCallBackType(Class<?> clazz) {
        //当前类是BaseStatus或直接继承BaseStatus时，直接使用BaseStatus
        Type genType;
        if (clazz == BaseStatus.class) {
            genType = clazz;
        } else if (clazz.getSuperclass() == BaseStatus.class) {
            genType = clazz.getSuperclass();
        } else {
            for (int i = 0; i < 5 && clazz != null; i++) {
                genType = getTypeSub(clazz);
                if (genType != null)
                    return genType;
                clazz = clazz.getSuperclass();
            }
            return null;
        }
        return genType;
    }

    /**
     * Yields BaseStatus for BaseStatus and its direct subclasses, or else the first type argument
     * of the class's generic parent. For example, a class implementing Callback<UserStatus> gives
     * UserStatus.
     */
    public static Type getTypeSub(Class<?> clazz) {
        if (clazz == null)
            return null;
        Type genType = null;
        if (clazz == BaseStatus.class) {
            genType = clazz;
        } else if (clazz.getSuperclass() == BaseStatus.class) {
            genType = clazz.getSuperclass();
        } else {
            Type gs[] = clazz.getGenericInterfaces();
            // When the class implements any interface, only its first interface is examined and
            // the superclass is skipped at this level; a raw interface gives null, so the caller
            // moves on to the superclass.
            if (gs != null && gs.length > 0) {
                genType = gs[0];
            } else {
                genType = clazz.getGenericSuperclass();
            }

            if (genType instanceof ParameterizedType) {
                genType = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                genType = null;
            }
        }
        return genType;
    }

    /**
     * get the device's Android ID
     *
     * @return
     */
    public static String getSystemID() {

        return Settings.System.getString(getAppContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Adds device fields to a request map; a null map is left alone.
     */
    public static void getSystemInfo(Map<String, Object> params) {
        if (params != null) {
            params.put("phoneType", 2);
            params.put("phoneToken", getSystemID());
            String hardwaretype = Build.MODEL;
            // The model name is cut to its first 20 characters, so a longer model string arrives
            // truncated.
            if (hardwaretype.length() > 20)
                hardwaretype = hardwaretype.substring(0, 20);
            String sysversion = Build.VERSION.RELEASE;
            params.put("hardwareType", hardwaretype);
            params.put("sysVersion", sysversion);
        }
    }

    /**
     * 判断网络是否可用
     *
     * @param ctx
     * @return
     */
    public static final boolean isNetWorkConnected(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // True only if an active network exists and is both connected and in state CONNECTED; with
        // no active network this returns false.
        if (null != network && network.isConnected() && network.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前版本的版本号
     *
     * @return
     */
    public static String getVerName() {
        // Falls back to an empty string when the package lookup fails.
        String verName = "";
        try {
            verName = getAppContext().getPackageManager().getPackageInfo(
                    getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 获取当前版本的VersionCode
     *
     * @return
     */
    public static int getVersionCode() {
        // Falls back to -1 on any exception.
        int verCode = -1;
        try {
            verCode = getAppContext().getPackageManager()
                    .getPackageInfo(getAppContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static void AppExit() {
        try {
            // Broadcasts the exit action first, so that its receivers can act before the process
            // ends 200 ms later.
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_EXIT);
            getAppContext().sendBroadcast(intent);

            // new Handler() needs a Looper on the calling thread; without one it throws, and the
            // catch below swallows that, so neither the delayed exit nor any other error is
            // reported.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 200);
        } catch (Exception e) {

        }
    }

    /**
     * 根据文件名组成写入Sd的文件路径
     *
     * @param filePath
     * @return
     */
    public static String getLocalFile(String filePath) {
        // Joins the FILES folder and the given relative name with a slash.
        return getStoragePathFiles() + "/" + filePath;
    }

    /**
     * Indicates whether storage is currently available with optional read/write access.
     *
     * @param requireWriteAccess Whether read/write or read-only access is required.
     * @return True if storage is available, false otherwise.
     */
    public static boolean hasStorage(boolean requireWriteAccess) {
        String state = Environment.getExternalStorageState();
        // A mounted volume always counts as readable; write access is then confirmed by a real
        // file probe. A read-only mount passes only when no write access is required.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (requireWriteAccess) {
                return checkFsWritable();
            } else {
                return true;
            }
        } else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Creates the FILES folder if needed, then creates and deletes a .probe file in it. Returns
     * false if the folder cannot be made, if the file cannot be created, or on IOException.
     */
    private static boolean checkFsWritable() {
        // Create a temporary file to see whether a volume is really writable.
        // It's important not to put it in the root directory which may have a
        // limit on the number of files.
        String directoryName = getStoragePathFiles();
        File directory = new File(directoryName);
        if (!directory.isDirectory()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }
        File f = new File(directoryName, ".probe");
        try {
            // Remove stale file if any
            if (f.exists()) {
                f.delete();
            }
            if (!f.createNewFile()) {
                return false;
            }
            f.delete();
            return true;
        } catch (IOException e) {

        }
        return false;
    }

    @SuppressLint("NewApi")
    public static boolean isExternalStorageRemovable() {
        // Before Gingerbread the platform call is unavailable, so the storage is assumed to be
        // removable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    /**
     * Resolves a subfolder under the cached root and creates it if missing. The mkdirs result is
     * not checked, so a path is returned even when creation fails.
     */
    public static String getSdCardFloder(String floder) {
        if (cacheDirRoot == null) {
            cacheDirRoot = getExternalCacheDir();
        }
        File localCache = new File(cacheDirRoot, floder);

        if (!localCache.exists()) {
            localCache.mkdirs();
        }
        return localCache.getPath();
    }

    public static String getStoragePathPhoto() {
        // photo storage
        if (StringUtil.isEmpty(AppUtil.STORAGE_PATH_PHOTO)) {
            // Resolved once, then cached in the static field for later calls.
            AppUtil.STORAGE_PATH_PHOTO = getExternalStorage("PICTURES");
        }
        return STORAGE_PATH_PHOTO;
    }

    public static String getStoragePathFiles() {
        if (StringUtil.isEmpty(AppUtil.STORAGE_PATH_FILES)) {
            AppUtil.STORAGE_PATH_FILES = getExternalStorage("FILES");
        }
        return STORAGE_PATH_FILES;
    }

    public static String getExternalStorage(String strfloder) {
        // For example, FILES resolves to <root>/springcare/FILES.
        return getSdCardFloder("springcare" + File.separator + strfloder) ;
    }

    /**
     * @return external storage cache directory file
     */
    public static File getExternalCacheDir() {
        Context context = AppUtil.getAppContext();
        // Uses the external storage root when it is mounted and the app's internal cache directory
        // otherwise.
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory();
        }
        return context.getCacheDir();
    }

    /**
     * Ceiling division: total 25 and divNum 10 give 2, plus 1 for the remainder 5, so 3. A divNum
     * of 0 throws ArithmeticException.
     */
    public static int getGroupNum(int total, int divNum) {
        int ret = total / divNum;
        if (total % divNum != 0) {
            ret++;
        }
        return ret;
    }

    public static void callPhone(Context context, String tel) {
        // A null or empty number still opens the dialer, just with no number filled in.
        // ACTION_DIAL only prefills the number and does not place the call.
        if (StringUtil.isEmpty(tel))
            tel = "";
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + tel));
        context.startActivity(intent);
    }

    public static void sendSms(Context context, String tel) {
        // Opens the SMS app addressed to the given number, or to nobody when it is empty.
        if (StringUtil.isEmpty(tel))
            tel = "";
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + tel));
        context.startActivity(intent);
    }

    /**
     * Shows a chooser of apps that handle message/rfc822 with the recipient prefilled. Returns
     * false only when starting the chooser throws.
     */
    public static boolean sendEmail(Context context, String email) {
        try {
            String[] receiver = new String[]{email};

            Intent iemail = new Intent(Intent.ACTION_SEND);
            iemail.setType("message/rfc822");
            iemail.putExtra(Intent.EXTRA_EMAIL, receiver);
            context.startActivity(Intent.createChooser(iemail, "请选择邮件发送软件"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 计算采样率
     *
     * @param options   from decodeFile
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images that already fit keep a sample size of 1. Otherwise the larger rounded ratio
        // wins: a 2000x1000 image requested at 500x500 gives ratios 4 and 2, so 4.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    public static void hideSoftInput(Context context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The context must be an Activity, or the cast throws ClassCastException. With no
            // focused view, nothing is hidden.
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void showSoftInput(EditText et) {
        // Focus is requested first so that the keyboard attaches to this field.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }
}
