/*
 * Holds app-wide values: string keys for extras, preferences and cookies, image size and cache
 * settings, broadcast action names, and the face icon drawable table. Most members are
 * compile-time constants. ProductId and CityId are mutable static fields, and the ACTION_ names
 * are computed when the class is initialized.
 */
package com.syvotix.cfph.comm;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.util.AppUtil;

public class Constants {
	/**
	 * Each key value is the lowercased field name with a leading underscore, except MAP_YPOINT and
	 * MAP_XPOINT, whose values are _y_point and _x_point.
	 */
	public static final String ID = "_id";
	public static final String CLASSID = "_classid";
	public static final String TITLE = "_title";
	public static final String URL = "_url";
	public static final String OBJECT = "_object";
	public static final String MAP_YPOINT = "_y_point";
	public static final String MAP_NAME = "_map_name";
	public static final String MAP_XPOINT = "_x_point";
	public static final String USERID = "_userid";

	public static final int USER_TEACHER = 1;

	// 程序内全局变量
	public static String ProductId = "";
	/**
	 * ProductId and CityId are not final; they start empty, hold whatever value was last assigned,
	 * and are shared by the whole process.
	 */
	public static String CityId = "";
	
	public static final String NEED_BACK = "need_back";
	// 论坛相关
	public static final String COOKIE_FILE = "cookie_file";
	public static final String COOKIE_TAG_SENDBBS_TEXT = "cookie_tag_sendbbs_text ";
	public static final String COOKIE_TAG_SENDBBS_IMGS = "cookie_tag_sendbbs_imgs ";
	/**
	 * Folder name for the disk image cache.
	 */
	public static final String CACHE_DISK_DIR = "thumbs";

	/**
	 * Percentage available memory should be used for the image cache.
	 */
	public static final float IMAGE_CACHE_HEAP_PERCENTAGE = 1f / 6f;

	/**
	 * The pixel size of thumbnails shown in the media picker.
	 */
	public static final int DICM_THUMBNAIL_SIZE = 72;

	/**
	 * The size of photos displays for picked images.
	 */
	public static final int DISPLAY_PHOTO_SIZE = 640;

	/**
	 * Key to store selected bucket in shared preferences
	 */
	public static final String PREF_SELECTED_MEDIA_BUCKET_ID = "selected_media_store_bucket";
	public static final int FACE_DETECTOR_MAX_FACES = 8;
	
	/**
	 * Built from the app package name during class initialization, so AppUtil.getAppContext() must
	 * already return a context before Constants is first initialized; for a package p this gives
	 * p.ACTION_USER_LOGIN. Reading only a literal-valued constant does not trigger that
	 * initialization, since javac inlines it.
	 */
	public static final String ACTION_USER_LOGIN = AppUtil.getAppContext().getPackageName()
			+ ".ACTION_USER_LOGIN";
	public static final String ACTION_MSG_ARRIVED = AppUtil.getAppContext().getPackageName()
			+ ".ACTION_MSG_ARRIVED";
	public static final String ACTION_PUSH_ARRIVED = AppUtil.getAppContext().getPackageName()
			+ ".ACTION_PUSH_ARRIVED";
	public static final String ACTION_MSG_POSTBACK = AppUtil.getAppContext().getPackageName()
			+ ".ACTION_MSG_POSTBACK";
	public static final String ACTION_EXIT = AppUtil.getAppContext().getPackageName()
			+ ".exit_action";
	
	/**
	 * Indexes 20, 41, 62 and 83 hold btn_del, and every other index n holds the fx_ drawable
	 * numbered n. The 89 entries therefore run in groups of 21 ending with btn_del, followed by a
	 * short final group of five (84 to 88).
	 */
	public static final int FaceImageIds[] = new int[]{
		R.drawable.fx_000, R.drawable.fx_001, R.drawable.fx_002, R.drawable.fx_003,
		R.drawable.fx_004, R.drawable.fx_005, R.drawable.fx_006, R.drawable.fx_007,
		R.drawable.fx_008, R.drawable.fx_009, R.drawable.fx_010, R.drawable.fx_011,
		R.drawable.fx_012, R.drawable.fx_013, R.drawable.fx_014, R.drawable.fx_015,
		R.drawable.fx_016, R.drawable.fx_017, R.drawable.fx_018, R.drawable.fx_019, 
		R.drawable.btn_del, 
		R.drawable.fx_021, R.drawable.fx_022, R.drawable.fx_023, R.drawable.fx_024,
		R.drawable.fx_025, R.drawable.fx_026, R.drawable.fx_027, R.drawable.fx_028,
		R.drawable.fx_029, R.drawable.fx_030, R.drawable.fx_031, R.drawable.fx_032,
		R.drawable.fx_033, R.drawable.fx_034, R.drawable.fx_035, R.drawable.fx_036,
		R.drawable.fx_037, R.drawable.fx_038, R.drawable.fx_039, R.drawable.fx_040, 
		R.drawable.btn_del, 
		R.drawable.fx_042, R.drawable.fx_043, R.drawable.fx_044, R.drawable.fx_045,
		R.drawable.fx_046, R.drawable.fx_047, R.drawable.fx_048, R.drawable.fx_049,
		R.drawable.fx_050, R.drawable.fx_051, R.drawable.fx_052, R.drawable.fx_053,
		R.drawable.fx_054, R.drawable.fx_055, R.drawable.fx_056, R.drawable.fx_057,
		R.drawable.fx_058, R.drawable.fx_059, R.drawable.fx_060, R.drawable.fx_061, 
		R.drawable.btn_del, 
		R.drawable.fx_063, R.drawable.fx_064, R.drawable.fx_065, R.drawable.fx_066,
		R.drawable.fx_067, R.drawable.fx_068, R.drawable.fx_069, R.drawable.fx_070,
		R.drawable.fx_071, R.drawable.fx_072, R.drawable.fx_073, R.drawable.fx_074,
		R.drawable.fx_075, R.drawable.fx_076, R.drawable.fx_077, R.drawable.fx_078,
		R.drawable.fx_079, R.drawable.fx_080, R.drawable.fx_081, R.drawable.fx_082, 
		R.drawable.btn_del, 
		R.drawable.fx_084, R.drawable.fx_085, R.drawable.fx_086, R.drawable.fx_087,
		R.drawable.fx_088
		
	};
	public static final long SCALE_ANIMATION_DURATION_FULL_DISTANCE = 800;
	public static final int ACTIVITY_RET_FROM_IMAGE_VIEW = 1004;
	public static final String NEW_TOPIC_ADD_IMAGE = "new_topic_add_image";
	public static final String NEW_TOPIC_IMAGE_VIEW = "new_topic_image_view";
	public static final String IMAGE_BROWSE_FROM_BBS = "image_browse_from_bbs";
	public static final String IMAGE_BROWSE_EXTRAS = "image_browse_extras";
	public static final String IMAGE_BROWSER_INDEX = "image_browser_index";

}
