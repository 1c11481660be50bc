/*
 * Holds app-wide constants: broadcast action names prefixed with the application package name,
 * intent-extra and preference keys, image and buffer limits, and the FaceImageIds drawable table.
 * It also holds three mutable static fields that act as shared global state. The action strings
 * are computed when the class is first loaded, so AppUtil.getAppContext() must already return a
 * context then. If it returns null, loading this class throws.
 */
package com.syvotix.cfph.library;

import com.syvotix.cfph.library.util.AppUtil;

public class Constants {
	/**
	 * Prefixing with the package name keeps these actions apart from other apps' broadcasts; for
	 * example, a package named a.b yields a.b.ACTION_USER_LOGIN.
	 */
	public static final String ACTION_USER_LOGIN = AppUtil
			.getAppContext().getPackageName() + ".ACTION_USER_LOGIN";

	public static final String ACTION_USER_LOGOUT = AppUtil
			.getAppContext().getPackageName() + ".ACTION_USER_LOGOUT";

    public static final String ACTION_PUSH_ARRIVED = AppUtil
            .getAppContext().getPackageName() + ".ACTION_PUSH_ARRIVED";

	/**
	 * Unlike the other actions, its suffix is the lowercase exit_action; HoloBaseActivity finishes
	 * itself when it receives this broadcast.
	 */
	public static final String ACTION_EXIT = AppUtil
			.getAppContext().getPackageName() + ".exit_action";

	public static final int UPLOAD_IMG_MAX = 9;
	public static final String OBJECT = "_object";
	public static final String ID = "_id";
	public static final String TITLE = "_title";
	public static final String MAP_NAME = "_map_name";
	public static final String MAP_XPOINT = "_x_point";
	public static final String MAP_YPOINT = "_y_point";
	public static final String USERID = "_userid";
	public static final String URL = "_url";

    /**
     * Evaluates to 262144 (1024 * 256).
     */
    public static final int IMG_MAX_SIZE = 1024 * 256;
    /**
     * Evaluates to 4194304 (1024 * 1024 * 4).
     */
    public static final int IMG_MAX_DIM = 1024 * 1024 * 4;

	public static final String  NEED_BACK= "need_back";

	/**
	 * These three are not final, so any code can reassign them, and every reader in the process
	 * sees the latest value; ProductId and CityId start empty, while CityName starts with a
	 * non-empty placeholder.
	 */
	public static String ProductId = "";
	public static String CityId = "";
	public static String CityName = "未知";

	public static final String PREF_SELECTED_MEDIA_BUCKET_ID = "selected_media_store_bucket";
	public static final int ACTIVITY_RET_FROM_IMAGE_VIEW = 1004;
	public static final String IMAGE_BROWSE_FROM_BBS = "image_browse_from_bbs";
	public static final String IMAGE_BROWSER_INDEX = "image_browser_index";
	public static final String IMAGE_BROWSE_EXTRAS = "image_browse_extras";
	public static final String CACHE_DISK_DIR = "thumbs";
	public static final long SCALE_ANIMATION_DURATION_FULL_DISTANCE = 800;
	public static final String COOKIE_FILE = "cookie_file";
	public static final String COOKIE_TAG_SENDBBS_IMGS = "cookie_tag_sendbbs_imgs ";

    public static final int FACE_DETECTOR_MAX_FACES = 8;
    
    public static final int BUFFER_SIZE = 8192;
    
    
    /**
     * Entry order matters, since a position in this array is read as a cell index. fx_btn_del sits
     * at indices 20, 41, 62 and 83, so each run of 21 entries ends with it, and the final five
     * entries (fx_084 to fx_088) have none. Inserting or removing an entry shifts all later
     * positions; the array holds 89 entries.
     */
    public static final int FaceImageIds[] = {R.drawable.fx_000,R.drawable.fx_001,R.drawable.fx_002,R.drawable.fx_003,R.drawable.fx_004,R.drawable.fx_005,
    	R.drawable.fx_006,R.drawable.fx_007,R.drawable.fx_008,R.drawable.fx_009,R.drawable.fx_010,R.drawable.fx_011,R.drawable.fx_012,R.drawable.fx_013,
    	R.drawable.fx_014,R.drawable.fx_015,R.drawable.fx_016,R.drawable.fx_017,R.drawable.fx_018,R.drawable.fx_019,R.drawable.fx_btn_del,R.drawable.fx_021,
    	R.drawable.fx_022,R.drawable.fx_023,R.drawable.fx_024,R.drawable.fx_025,R.drawable.fx_026,R.drawable.fx_027,R.drawable.fx_028,R.drawable.fx_029,
    	R.drawable.fx_030,R.drawable.fx_031,R.drawable.fx_032,R.drawable.fx_033,R.drawable.fx_034,R.drawable.fx_035,R.drawable.fx_036,R.drawable.fx_037,
    	R.drawable.fx_038,R.drawable.fx_039,R.drawable.fx_040,R.drawable.fx_btn_del,R.drawable.fx_042,R.drawable.fx_043,R.drawable.fx_044,R.drawable.fx_045,
    	R.drawable.fx_046,R.drawable.fx_047,R.drawable.fx_048,R.drawable.fx_049,R.drawable.fx_050,R.drawable.fx_051,R.drawable.fx_052,R.drawable.fx_053,
    	R.drawable.fx_054,R.drawable.fx_055,R.drawable.fx_056,R.drawable.fx_057,R.drawable.fx_058,R.drawable.fx_059,R.drawable.fx_060,R.drawable.fx_061,
    	R.drawable.fx_btn_del,R.drawable.fx_063,R.drawable.fx_064,R.drawable.fx_065,R.drawable.fx_066,R.drawable.fx_067,R.drawable.fx_068,R.drawable.fx_069,
    	R.drawable.fx_070,R.drawable.fx_071,R.drawable.fx_072,R.drawable.fx_073,R.drawable.fx_074,R.drawable.fx_075,R.drawable.fx_076,R.drawable.fx_077,R.drawable.fx_078,
    	R.drawable.fx_079,R.drawable.fx_080,R.drawable.fx_081,R.drawable.fx_082,R.drawable.fx_btn_del,R.drawable.fx_084,R.drawable.fx_085,R.drawable.fx_086,
    	R.drawable.fx_087,R.drawable.fx_088,
    	};
    
}
