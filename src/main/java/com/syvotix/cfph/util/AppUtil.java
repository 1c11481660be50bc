/*
 * Static helpers shared across the app: payment result handling that posts a data-change event and
 * toasts, reflection that finds a callback's generic response type, device and version info,
 * connectivity checks, external storage folders, system intents for dialing, texting and mail,
 * bitmap sampling and soft keyboard control. Most methods reach the application through
 * getAppContext, so MainApp must be set up before they run. Storage paths are resolved lazily and
 * cached in static fields, with getStoragePathFiles and getStoragePathPhoto both going through
 * getExternalStorage and getSdCardFloder to a root that is chosen once.
 */
package com.syvotix.cfph.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.baidu.location.BDLocation;
import com.syvotix.cfph.MainApp;
import com.syvotix.cfph.comm.Constants;
import com.syvotix.cfph.events.DataChangeEvent;
import com.syvotix.cfph.frags.OrderListFrag;
import com.syvotix.cfph.model.BaseStatus;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class AppUtil {
	/**
	 * Counter behind getNid, guarded only by that method's class lock.
	 */
	static int nid=0;
	
	public static Context getAppContext() {
		return MainApp.getInstance().getApplicationContext();
	}
	
	/**
	 * Hands out ids cycling from 0 to 100: after 100 is returned nid holds 101, so the next call
	 * resets it and returns 0.
	 */
	public synchronized static int getNid() {
		if (nid >100)
			nid=0;
		return nid++;
	}
	
	/**
	 * Handles the payment screen's result for request code 888 and returns true only when
	 * pay_result is "success", after posting a DataChangeEvent keyed by OrderListFrag's class hash
	 * so that list can refresh. Other request codes, and result codes other than OK or CANCELED,
	 * return false with no toast.
	 */
	public static boolean PayResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e("PayResult onActivityResult===============>", requestCode+", resultCode:"+resultCode);
        if (requestCode ==888) { //订单支付
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                LogUtil.e(result, "errorMsg:"+errorMsg+" extraMsg:"+extraMsg);
                if (!StringUtil.isEmpty(result)  && result.equals("success")){
         			EventBus.getDefault().post(new DataChangeEvent(OrderListFrag.class.hashCode(), new BaseStatus()));
					ToastUtil.showMessage("订单支付成功！");
					return true;
     			} else {
                    String msgStr="订单支付失败！错误信息："+errorMsg;
                    // The constant is compared against errorMsg, so a failure result carrying no
                    // error_msg still shows the failure toast.
                    if ("user_cancelled".equalsIgnoreCase(errorMsg)) {
                        msgStr = "您已取消支付，支付失败！";
                    }
                    ToastUtil.showMessage(msgStr);
				}
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.showMessage("您已取消支付，支付失败！");
                LogUtil.e("==============>User canceled==============>");
            }
        }
        return false;
	}
	/**
	 * Finds a callback class's response type: BaseStatus itself or a direct subclass maps to
	 * BaseStatus, otherwise getTypeSub is tried on the class and up to four ancestors. For
	 * example, class A implements Cb<Order> yields Order; the result is null if no level gives a
	 * parameterized type.
	 */
	public static Type getIAqCallBackType(Class<?> clz) {
		Type type=null;
		if (clz == BaseStatus.class)
			return clz;
		else if (clz.getSuperclass()==BaseStatus.class) {
			return clz.getSuperclass();
		}
		Class<?> clzsub = clz;
		for (int i=0; i<5; i++) {
			type = getTypeSub(clzsub);
			if (type!=null)
				return type;
			clzsub = clzsub.getSuperclass();
			clz = null;
		}
		return null;
	}
	
	
	public static Type getTypeSub(Class<?> clz) {
		if (clz == null) {
			clz = null;
			return null;
		} else if (clz == BaseStatus.class)
			return clz;
		else if (clz.getSuperclass()==BaseStatus.class) {
			return clz.getSuperclass();
		} else {
			// Only the first generic interface is read, and when any interface exists the generic
			// superclass is not consulted at this level.
			Type[] interfaces = clz.getGenericInterfaces();
			Type sType;
			if (interfaces!=null && interfaces.length>0)
				sType=interfaces[0];
			else
				sType = clz.getGenericSuperclass(); //超类的类型
			
			Type type=null;
			if (sType instanceof ParameterizedType) {
				// Takes the first type argument, so a parent like Pair<K, V> yields K.
				type = ((ParameterizedType) sType).getActualTypeArguments()[0];
			} else {
				clz = null;
				return null;
			}
			return type;
		}
	}
	
	public static BDLocation MyLocation;
	public static double LocationX=30.643063;
	public static double LocationY=104.058155;
	
	//--获取当前手机的唯一标识ID
	public static String getSystemID() {
		return Settings.System.getString(AppUtil.getAppContext().getContentResolver(),
                Settings.System.ANDROID_ID);
	}
	
	public static void getSystemInfo(Map<String, Object> m) {
		if (m!=null) {
			m.put("phoneType", 2);
			m.put("phoneToken", getSystemID());
			String model = android.os.Build.MODEL;
			// The model name is capped at 20 characters.
			if (model.length()>20)
				model = model.substring(0, 20);
			String version = android.os.Build.VERSION.RELEASE;
			m.put("hardwareType", model);
			m.put("sysVersion", version);
			m.put("cityName", MainApp.m_city);
		}
	}
	
	public static final boolean isNetWorkConnected(Context ctx) {
		ConnectivityManager cwjManager = (ConnectivityManager) ctx.getSystemService(Activity.CONNECTIVITY_SERVICE);  
        NetworkInfo info = cwjManager.getActiveNetworkInfo();  
        // No active network gives false, and both isConnected and the CONNECTED state must hold
        // for true.
        if (info != null && info.isConnected())  {  
            if (info.getState() == NetworkInfo.State.CONNECTED){ 
                return true;  
            } else  {
                return false;  
            }  
        } else {
            return false;  
        }
	}
	
	public static String getVerName() {
	     // An empty string is returned if the package lookup fails.
	     String verName = "";
	     try {
	         verName = AppUtil.getAppContext().getPackageManager().getPackageInfo(
	        		 AppUtil.getAppContext().getPackageName(), 0 ).versionName;
	     } catch (PackageManager.NameNotFoundException e) {
	         e.printStackTrace();
	     }
	     return verName;
	 }
	
	public static int getVersionCode() {
		 // -1 signals that the lookup failed.
		 int verCode=-1;
		 try {
			verCode = getAppContext().getPackageManager().getPackageInfo(
           		 getAppContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}
	
	public static void AppExit() {
		try {
			Intent intent = new Intent();
			intent.setAction(Constants.ACTION_EXIT);
			// The exit broadcast goes out first, and the process exits 200 ms later so receivers
			// get a chance to run. The Handler binds to the calling thread's Looper, so this must
			// run on a looper thread; any exception is swallowed and then no exit is scheduled.
			getAppContext().sendBroadcast(intent);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					System.exit(0);
				}
			}, 200);
		} catch (Exception e) {
		}

	}
	
	static String STORAGE_PATH_PHOTO;
	static String STORAGE_PATH_FILES;
	static File cacheDirRoot;
	
	public static String getLocalFile(String filePath) {
		// Builds <files folder>/<filePath>, creating the folder on first use.
		return new StringBuilder(getStoragePathFiles()).append("/").append(filePath).toString();
	}
	
	public static boolean isSDCardWriteAble() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	        return Environment.isExternalStorageRemovable();
	    }
	    return true;
	}
	public static String getSdCardFloder(String floder) {
		// The root is chosen once, so later changes in mount state do not move it.
		if (cacheDirRoot == null) {
			cacheDirRoot = getExternalCacheDir();
		}
		File localCache = new File(cacheDirRoot, floder);
		// Missing folders are created together with their parents.
		if (!localCache.exists())
			localCache.mkdirs();
		return localCache.getPath();
	}

	public static String getStoragePathPhoto() {
		if (StringUtil.isEmpty(STORAGE_PATH_PHOTO))
			STORAGE_PATH_PHOTO = getExternalStorage("PICTURES");
		return STORAGE_PATH_PHOTO;
	}
	
	public static String getStoragePathFiles() {
		if (StringUtil.isEmpty(STORAGE_PATH_FILES))
			STORAGE_PATH_FILES = getExternalStorage("FILES");
		return STORAGE_PATH_FILES;
	}
	public static String getExternalStorage(String strfloder) {
		// Both cached paths sit under a springcare folder beneath the root.
		return getSdCardFloder("springcare"+File.separator + strfloder);
	}
	
	/**
	 * Get the root directory for app storage.
	 *
	 * @return The external storage directory if mounted, otherwise the app's internal cache directory
	 */
	public static File getExternalCacheDir() {
		Context context = AppUtil.getAppContext();
	    File ret;
	    if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED))
	    	ret = Environment.getExternalStorageDirectory();
	    else
	    	ret = context.getCacheDir();
	    return ret;
	}

	public static int getGroupNum(int total, int divNum) {
		// Ceiling division: 25 items in groups of 10 gives 2 with remainder 5, so 3. A divNum of 0
		// throws ArithmeticException.
		int group = total / divNum;
		if (total % divNum != 0)
			group++;
		return group;
	}
	
	/**
	 *  调用拨号程序
	 */
	public static void callPhone(Context context, String phone) {
		// A null or empty number gives "tel:" with no digits. ACTION_DIAL only opens the dialer
		// and does not place the call.
		phone = StringUtil.isEmpty(phone) ? "" : phone;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
	
	/**
	 *  调用短信程序
	 */
	public static void sendSms(Context context, String tel) {
		// A null or empty number opens the messaging app with no recipient.
		tel = StringUtil.isEmpty(tel) ? "" : tel;
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
		context.startActivity(intent);
	}
	/**
	 * 发送邮件
	 */
	public static boolean sendEmail(Context context, String address) {
		boolean isSuccess = true;
		try {
			/* 调用系统发邮件 */
			String[] reciver = new String[] { address };
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("message/rfc822");
			email.putExtra(Intent.EXTRA_EMAIL, reciver);
			// 设置弹出框标题
			context.startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int requestWidth, int requestHeight) {
		// Reads outHeight and outWidth, so the options must come from a bounds-only decode. Ratios
		// are rounded and the larger wins: 4000x3000 against 1000x1000 gives wS 4 and hS 3, so 4.
		final int imgH = options.outHeight;
		final int imgW = options.outWidth;
		int inSampleSize = 1;
		if (imgH > requestHeight || imgW > requestWidth) {
			int hS = Math.round((float) imgH / requestHeight);
			int wS = Math.round((float) imgW / requestWidth);
			inSampleSize = hS > wS ? hS : wS;
		}
		return inSampleSize;
	}
	
	public static void hideSoftInput(Context ctx) {
		if (ctx != null) {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			// ctx must be an Activity or the cast throws. Nothing happens when no view has focus.
			View currV = ((Activity) ctx).getCurrentFocus();
			if (currV != null) {
				imm.hideSoftInputFromWindow(
						currV.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	public static void showSoftInput(EditText et) {
		// Focus is requested first so the keyboard attaches to this field.
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);
	}
}
