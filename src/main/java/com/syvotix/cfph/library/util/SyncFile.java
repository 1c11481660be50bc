/*
 * Integer codes for what a synced entry is: 0 unknown, 1 folder, 2 generic file, and 3 to 8 for
 * photo, audio, video, voice, document and text. FileUtils.getFileType returns these codes and
 * falls back to TYPE_FILE.
 */
package com.syvotix.cfph.library.util;

public class SyncFile {
    
    /** 设备同步文件或文件夹未知类型：0 */
    public static final int TYPE_UNKNOW = 0;
    /** 设备同步文件夹类型：1 */
    public static final int TYPE_FOLDER = 1;
    /** 设备同步文件类型：2 */
    public static final int TYPE_FILE = 2;
    /** 设备同步文件照片类型：3 */
    public static final int TYPE_FILE_PHOTO = 3;
    /** 设备同步文件音频类型：4 */
    public static final int TYPE_FILE_AUDIO = 4;
    /** 设备同步文件视频类型：5 */
    public static final int TYPE_FILE_VIDEO = 5;
    /** 设备同步文件语音类型：6 */
    public static final int TYPE_FILE_VOICE = 6;
    /** 设备同步文件文档类型：7 */
    public static final int TYPE_FILE_DOC = 7;
    /** 设备同步文件文本类型：8 */
    public static final int TYPE_FILE_TXT = 8;
    

}
