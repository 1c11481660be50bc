/*
 * Static helpers for files on an Android device: finding and testing external storage, hashing
 * strings to a 64-bit CRC, mapping file extensions to SyncFile type codes, asking the media
 * scanner to index files, copying or appending file contents, and small path checks. Two lazily
 * built caches hold shared state: the CRC table, filled on the first non-empty hash, and the
 * extension map, filled on the first getFileType call. Apart from those caches the methods are
 * independent of each other. No method keeps a stream or channel open between calls, and copy and
 * concat close everything they opened in finally blocks.
 */
package com.syvotix.cfph.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {
    /**
     * Each constant starts with its dot because getFileType looks up the substring from the last
     * dot onward, so "song.mp3" is matched through ".mp3".
     */
    public static final String FILE_EXTENSION_CDA = ".cda";

    public static final String FILE_EXTENSION_WAV = ".wav";

    public static final String FILE_EXTENSION_MID = ".mid";

    public static final String FILE_EXTENSION_RMI = ".rmi";

    public static final String FILE_EXTENSION_MP3 = ".mp3";

    public static final String FILE_EXTENSION_AAC = ".aac";

    public static final String FILE_EXTENSION_WMA = ".wma";

    public static final String FILE_EXTENSION_AMR = ".amr";

    public static final String FILE_EXTENSION_OGG = ".ogg";

    public static final String FILE_EXTENSION_MP2 = ".mp2";

    public static final String FILE_EXTENSION_MP1 = ".mp1";

    public static final String FILE_EXTENSION_MOD = ".mod";

    /**
     * Lower case like every other constant, since getFileType lowercases the extension before
     * lookup; a ".m4a" or ".M4A" path matches this entry.
     */
    public static final String FILE_EXTENSION_M4A = ".m4a";

    public static final String FILE_EXTENSION_PCM = ".pcm";

    public static final String FILE_EXTENSION_RA = ".ra";

    public static final String FILE_EXTENSION_RAM = ".ram";

    public static final String FILE_EXTENSION_RCP = ".rcp";

    public static final String FILE_EXTENSION_VOC = ".voc";

    public static final String FILE_EXTENSION_AU = ".au";

    public static final String FILE_EXTENSION_SND = ".snd";

    public static final String FILE_EXTENSION_AIF = ".aif";

    public static final String FILE_EXTENSION_AIFF = ".aiff";

    public static final String FILE_EXTENSION_CMF = ".cmf";
    
    public static final String FILE_EXTENSION_FLAC = ".flac";
    
    public static final String FILE_EXTENSION_APE = ".ape";
    
    public static final String FILE_EXTENSION_AC3 = ".ac3";
    
    public static final String FILE_EXTENSION_MP4 = ".mp4";

    public static final String FILE_EXTENSION_AVI = ".avi";

    public static final String FILE_EXTENSION_MPG = ".mpg";

    public static final String FILE_EXTENSION_MPEG = ".mpeg";

    public static final String FILE_EXTENSION_RM = ".rm";

    public static final String FILE_EXTENSION_MOV = ".mov";

    public static final String FILE_EXTENSION_QT = ".qt";

    public static final String FILE_EXTENSION_WMV = ".wmv";

    public static final String FILE_EXTENSION_M2TS = ".m2ts";

    public static final String FILE_EXTENSION_MKV = ".mkv";

    public static final String FILE_EXTENSION_MTS = ".mts";

    public static final String FILE_EXTENSION_OGM = ".ogm";

    public static final String FILE_EXTENSION_XVID = ".xvid";

    public static final String FILE_EXTENSION_DIVX = ".divx";

    public static final String FILE_EXTENSION_VOB = ".vob";

    public static final String FILE_EXTENSION_3GP = ".3gp";
    
    public static final String FILE_EXTENSION_M2V = ".m2v";

    public static final String FILE_EXTENSION_TS = ".ts";


    public static final String FILE_EXTENSION_MLV = ".mlv";
    
    public static final String FILE_EXTENSION_MKA = ".mka";
    
    public static final String FILE_EXTENSION_MPE = ".mpe";
    
    public static final String FILE_EXTENSION_RMVB = ".rmvb";
    
    public static final String FILE_EXTENSION_FLV = ".flv";

    public static final String FILE_EXTENSION_F4V = ".f4v";
    
    public static final String FILE_EXTENSION_BMP = ".bmp";

    public static final String FILE_EXTENSION_JPEG = ".jpeg";

    public static final String FILE_EXTENSION_GIF = ".gif";

    public static final String FILE_EXTENSION_PNG = ".png";

    public static final String FILE_EXTENSION_JPG = ".jpg";

    public static final String FILE_EXTENSION_TIFF = ".tiff";

    public static final String FILE_EXTENSION_RLE = ".rle";

    public static final String FILE_EXTENSION_DXF = ".dxf";

    public static final String FILE_EXTENSION_DMF = ".dmf";

    public static final String FILE_EXTENSION_SVG = ".svg";

    public static final String FILE_EXTENSION_DXB = ".dxb";

    public static final String FILE_EXTENSION_TIF = ".tif";

    public static final String FILE_EXTENSION_EMF = ".emf";

    public static final String FILE_EXTENSION_PIC = ".pic";

    public static final String FILE_EXTENSION_EPS = ".eps";

    public static final String FILE_EXTENSION_LBM = ".lbm";

    public static final String FILE_EXTENSION_DWG = ".dwg";

    public static final String FILE_EXTENSION_PSD = ".psd";

    public static final String FILE_EXTENSION_WMF = ".wmf";

    /**
     * .dat has no entry in initHashMap, so getFileType returns the generic SyncFile.TYPE_FILE for
     * it.
     */
    public static final String FILE_EXTENSION_DAT = ".dat";

    public static final String FILE_EXTENSION_MAG = ".mag";

    public static final String FILE_EXTENSION_ICO = ".ico";

    public static final String FILE_EXTENSION_COL = ".col";

    public static final String FILE_EXTENSION_BW = ".bw";

    public static final String FILE_EXTENSION_TXT = ".txt";

    public static final String FILE_EXTENSION_SWF = ".swf";
    
    public static final String FILE_EXTENSION_DOC = ".doc";

    /** Byte */
    private static final int B_SIZE = 0;
    /** kB */
    private static final int KB_SIZE = 1;
    /** MB */
    private static final int M_SIZE = 2;
    /** GB */
    private static final int G_SIZE = 3;
    /**
     * Maps each size-unit index above to its label, so index 2 (M_SIZE) gives "M"; the static
     * block below fills it once when the class loads.
     */
    private static Map<Integer, String> sizeMap = new HashMap<Integer, String>();
    
    private static boolean init = false; // is CRCTable created?
    private static long[] CRCTable = new long[256]; // CRC table array - created
                                                    // once, used as needed

    private static final long INITIALCRC = 0xFFFFFFFFFFFFFFFFL;
    /**
     * Reflected polynomial that the table build xors in whenever the bit shifted out is 1.
     */
    private static final long POLY64REV = 0x95AC9329AC4BC9B5L;

    static {
        sizeMap.put(B_SIZE, "B");
        sizeMap.put(KB_SIZE, "KB");
        sizeMap.put(M_SIZE, "M");
        sizeMap.put(G_SIZE, "G");
    }

    /**
     * @Title: getSDcardDirection
     * @Description: get default sdcard storage path
     * @param @return
     * @return File
     * @throws
     */
    public static File getSDcardDirection() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * @Title: getSDCardPath
     * @return String
     * @throws
     */
    public static String getSDCardPath() {
        return getSDcardDirection().getAbsolutePath();
    }

    /**
     * @param requireWriteAccess
     * @return
     * @Title: hasStorage
     * @Description: check if have mobile storage
     */
    public static boolean hasStorage(boolean requireWriteAccess) {
        boolean result = false;
        String state = Environment.getExternalStorageState();
        // On a read-write mount with write access required, the answer comes from a real
        // file-creation probe and not only from the reported state.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (requireWriteAccess) {
                result = checkFsWritable();
            } else {
                result = true;
            }
        } else {
            // A read-only mount counts only when the caller needs just reading; every other state
            // reaches this branch and gives false.
            if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * check file system whether is writable.
     * 
     * @return
     */
    private static boolean checkFsWritable() {
        // The read-only state is checked by hasStorage at the first time.
        String directoryName = Environment.getExternalStorageDirectory().toString() + "/daydayup";
        // The probe folder is created if missing and is left in place afterwards; if it can't be
        // created, storage is reported as not writable.
        File directory = new File(directoryName);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return false;
        }
        // Creating and then deleting a hidden probe file is the actual write test. A leftover
        // probe is removed first, because createNewFile returns false for an existing file and
        // that would read as not writable.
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
        } catch (IOException ex) {
            // An IOException from createNewFile also means not writable.
            return false;
        }
    }

    public static final long Crc64Long(String in) {
        long crc = INITIALCRC, part;

        // Null and empty input return 0 at once instead of running the loop, so both hash to the
        // same value.
        if (in == null || in.length() == 0)
            return 0;
        // The 256-entry table is built on the first non-empty call and then reused. Each entry is
        // its index put through eight shift-and-xor steps.
        if (!init) {
            for (int i = 0; i < 256; ++i) {
                part = i;
                for (int j = 0; j < 8; ++j) {
                    // Tests the low bit before shifting, the reflected (LSB-first) form of the
                    // table build; the shift is unsigned, so no sign bit comes in from the top.
                    int value = ((int) part & 1);
                    if (value != 0)
                        part = (part >>> 1) ^ POLY64REV;
                    else
                        part >>>= 1;
                }
                CRCTable[i] = part;
            }
            init = true;
        }
        int inLongth = in.length();
        for (int i = 0; i < inLongth; i++) {
           char value = in.charAt(i);
            // Only the low 8 bits of each char reach the index, so chars that differ only above
            // 0xFF hash the same. The shift is unsigned, so the high byte takes only the table's
            // bits.
            crc = CRCTable[(((int) crc) ^ value) & 0xff] ^ (crc >>> 8);
        }
        // No final xor is applied; the register is returned as it stands after the last character.
        return crc;
    }

    /**
     * calculate crc64 string
     * 
     * @param in
     *            data input
     * @return crc64 string
     */
    public static String Crc64(String in) {
        String out = null;
        // Null gives null, while an empty string gives sixteen zeros because Crc64Long returns 0
        // for it.
        if (in == null) {
            return out;
        }
        // The sign of temp does not matter. The high half is shifted down and cut to 32 bits by
        // the int cast, and %08x prints an int as its two's-complement hex.
        long temp = Crc64Long(in);
        // 取低32位
        int int0 = (int) temp & 0xFFFFFFFF;
        // 取高32位
        int int1 = (int) ((temp >> 32) & 0XFFFFFFFF);
        // Each half is padded to 8 hex digits, so every hash gives 16 digits.
        String stringOfHigh = String.format("%08x", int1);
        return stringOfHigh + String.format("%08x", int0);
    }
    
    /**
     * Stays null until the first getFileType call, which creates the map and then fills it through
     * initHashMap. initHashMap puts into this field, so the map must exist before it runs.
     */
    private static Map<String, Integer> typeMap = null;
    /**
     * Keys are the lowercase dotted constants. Documents and text get their own codes, and the
     * remaining extensions are split into audio, video and photo codes from SyncFile.
     */
    public static void initHashMap() {
        typeMap.put(FILE_EXTENSION_DOC, SyncFile.TYPE_FILE_DOC); // doc
        typeMap.put(FILE_EXTENSION_TXT, SyncFile.TYPE_FILE_TXT); // txt
        
        typeMap.put(FILE_EXTENSION_MP1, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_MP2, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_MP3, SyncFile.TYPE_FILE_AUDIO); // audio
       
        typeMap.put(FILE_EXTENSION_AMR, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_WMA, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_WAV, SyncFile.TYPE_FILE_AUDIO); // audio
        
        typeMap.put(FILE_EXTENSION_MID, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_RMI, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_MOD, SyncFile.TYPE_FILE_AUDIO); // audio
        
        typeMap.put(FILE_EXTENSION_VOC, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_SND, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_AU, SyncFile.TYPE_FILE_AUDIO); // audio

        typeMap.put(FILE_EXTENSION_AIF, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_AIFF, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_CMF, SyncFile.TYPE_FILE_AUDIO); // audio
        
        typeMap.put(FILE_EXTENSION_AAC, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_CDA, SyncFile.TYPE_FILE_AUDIO); // audio
      

        typeMap.put(FILE_EXTENSION_RA, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_RAM, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_RCP, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_APE, SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_AC3, SyncFile.TYPE_FILE_AUDIO); // audio
        
        typeMap.put(FILE_EXTENSION_OGG,     SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_FLAC,     SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_M4A,     SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_PCM,     SyncFile.TYPE_FILE_AUDIO); // audio
        typeMap.put(FILE_EXTENSION_MKA,     SyncFile.TYPE_FILE_AUDIO); // audio
        
        typeMap.put(FILE_EXTENSION_MP4, SyncFile.TYPE_FILE_VIDEO); // video
        
        typeMap.put(FILE_EXTENSION_AVI, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_MPG, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_MPEG, SyncFile.TYPE_FILE_VIDEO); // video
        
        typeMap.put(FILE_EXTENSION_RM, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_MLV,     SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_VOB, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_M2V, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_MPE,     SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_RMVB,     SyncFile.TYPE_FILE_VIDEO); //  video
        
        typeMap.put(FILE_EXTENSION_MOV, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_QT, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_WMV, SyncFile.TYPE_FILE_VIDEO); // video

        typeMap.put(FILE_EXTENSION_MKV, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_DIVX, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_XVID, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_3GP, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_FLV, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_F4V,     SyncFile.TYPE_FILE_VIDEO); // video
        
        typeMap.put(FILE_EXTENSION_MTS, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_OGM,     SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_M2TS, SyncFile.TYPE_FILE_VIDEO); // video
        typeMap.put(FILE_EXTENSION_TS, SyncFile.TYPE_FILE_VIDEO); // video
        

        typeMap.put(FILE_EXTENSION_JPEG, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_BMP, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_JPG, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_GIF, SyncFile.TYPE_FILE_PHOTO); // picture

        typeMap.put(FILE_EXTENSION_PSD, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_PNG, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_SWF, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_SVG, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_DXF, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_DMF, SyncFile.TYPE_FILE_PHOTO); // picture

        typeMap.put(FILE_EXTENSION_WMF, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_EMF, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_TIFF, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_RLE, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_TIF, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_BW, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_COL, SyncFile.TYPE_FILE_PHOTO); // picture

        typeMap.put(FILE_EXTENSION_DWG, SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_DXB, SyncFile.TYPE_FILE_PHOTO); // picture
        
        typeMap.put(FILE_EXTENSION_EPS,     SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_ICO,     SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_LBM,     SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_MAG,     SyncFile.TYPE_FILE_PHOTO); // picture
        typeMap.put(FILE_EXTENSION_PIC,     SyncFile.TYPE_FILE_PHOTO); //  picture
    }
    
    public static int getFileType(String localPath) {
        // localPath must not be null. If no mapping is found, the result stays the generic
        // TYPE_FILE.
        int type = SyncFile.TYPE_FILE;
        
        int pos = localPath.lastIndexOf(".");
        // pos < 1 covers both -1 (no dot at all) and 0 (a name such as ".nomedia" whose only dot
        // comes first).
        if (pos < 1) {
            return type;
        }
        // The extension runs from the last dot to the end of the whole path. For "a.b/file" that
        // gives ".b/file", which has no entry and falls back to TYPE_FILE. "clip.MP4" gives ".mp4"
        // and returns TYPE_FILE_VIDEO (5).
        String strExt = localPath.substring(pos).toLowerCase();
        
        if (typeMap == null ) {
            typeMap = new HashMap<String, Integer>();
            initHashMap();
        }
        
        Integer fileType = typeMap.get(strExt);
        if (fileType != null) {
            type = fileType;
        }
        
        return type;
    }

    public static void openPhoto(Context context, final String param) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(param);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "image/*");
        context.startActivity(intent);
    }
    
    public static void systemScan(Context context) {
        // ask the media scanner for every file on the storage; apps may not send
        // ACTION_MEDIA_MOUNTED (a protected broadcast since Android 4.4)
        folderScanRecursive(context, Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static void fileScan(Context context, String file) {
        // notify the media scanner to scan the file 
        Uri data = Uri.parse("file://" + file);  
        context.sendBroadcast(  
        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));  
    }

    /**
     * Lists the directory's files without using them, then only scans the folder path itself.
     * listFiles returns null on an I/O error or a denied listing; the loop then has nothing to go
     * through.
     */
    public static void folderScan(Context context, String path) {
        File file = new File(path);
        if(file.isDirectory())
        {  
            File[] array = file.listFiles();//得到其中的文件  
              
            for(int i=0;array!=null && i<array.length;i++)  
            {  
                File f = array[i];  
                if(f.isFile())  
                {  
                    String fileNa;  
                    fileNa = f.getName(); 
                }  
            }  
        }
        // This runs even when the path is not a directory, so a single file path is scanned too.
        fileScan(context, file.getAbsolutePath());
    }

    /**
     * Files are scanned one by one; subfolders are scanned the same way in turn, so files at any
     * depth are scanned. A folder whose listing fails (null) is skipped.
     */
    public static void folderScanRecursive(Context context, String path)
    {  
        File file = new File(path);
        if(file.isDirectory())
        {  
            File[] array = file.listFiles();
              
            for(int i=0;array!=null && i<array.length;i++)  
            {  
                File f = array[i];  
                if(f.isFile())  
                {  
                    fileScan(context, f.getAbsolutePath());
                }
                else
                {  
                    // Anything that is not a plain file recurses. The recursive call does nothing
                    // if that entry is not a directory either.
                    folderScanRecursive(context, f.getAbsolutePath());
                }
            }  
        }
    }

    /**
     * @Title: getNextValidNewFileName
     * @param @param filePath
     * @return String
     * @throws
     */
    public static String getNextValidNewFileName(String filePath) {
        String newFilePath;
        // The counter goes straight after the whole path, extension included. If "a.txt1" is taken
        // and "a.txt2" is not, the result is "a.txt2".
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            newFilePath = filePath + i;
            File file = new File(newFilePath);
            if (!file.exists()) {
                return newFilePath;
            }
        }
        // Reached only if every counter up to Integer.MAX_VALUE - 1 is taken. The timestamp suffix
        // is returned without an existence check.
        newFilePath = filePath + "_" + System.currentTimeMillis();
        return newFilePath;
    }

    /**
     * @param srcFile
     * @param destFile
     * @throws IOException
     */
    public static void copy(File srcFile, File destFile) throws IOException {
        // A missing destination, or one that is a regular file, is accepted; FileOutputStream
        // creates or truncates it.
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            while (pos < size) {
                // Bytes move in chunks of at most 4096 at the same position in both files, and pos
                // advances by what transferFrom reports. A 10000-byte source takes 4096, 4096,
                // then 1808.
                count = (size - pos) > (1024) * 4 ? (1024) * 4 : (size - pos);
                pos += output.transferFrom(input, pos, count);
            }
        } finally {
            // Even after an exception, the output is forced to storage with force(true), and every
            // channel and stream that was opened is closed.
            if (output != null) {
                output.force(true);
                output.close();
            }
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            if (input != null) {
                input.close();
            }
            if (fis != null) {
                fis.close();
            }
        }

        // Lengths are compared only after everything is closed. A mismatch raises an IOException
        // and leaves the partial destination on disk.
        if (srcFile.length() != destFile.length()) {
            throw new IOException("Failed to copy full contents from '" + srcFile + "' to '" + destFile + "'");
        }
    }

    /**
     * concat
     * 
     * @param srcFile
     * @param offset
     * @param destFile
     * @throws IOException
     */
    public static void concat(File srcFile, long offset, File destFile) throws IOException {
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }
        FileChannel input = null;
        FileChannel output = null;
        FileOutputStream fos = null;
        // The source is opened before the try, so a missing source throws FileNotFoundException
        // before the destination is touched.
        RandomAccessFile rif = new RandomAccessFile(srcFile, "r");
        try {
            long size = rif.length();
            // An offset past the end appends nothing and never opens the destination. An offset
            // equal to the size opens, and if needed creates, the destination but copies nothing.
            // With a 1000-byte source and offset 600, 400 bytes are appended in one chunk.
            if (offset > size) {
                return;
            }
            rif.seek(offset);
            long pos = offset;
            fos = new FileOutputStream(destFile, true);
            input = rif.getChannel();
            output = fos.getChannel();

            long count = 0;
            while (pos < size) {
                count = (size - pos) > (1024) * 4 ? (1024) * 4 : (size - pos);
                // transferTo takes pos as a position in the source channel, so pos tracks how much
                // of the source is left; the output is in append mode, so the bytes go to its end.
                pos += input.transferTo(pos, count, output);
            }
        } finally {
            // Same cleanup as in copy: the output is forced and closed, then the stream, the
            // source channel and the RandomAccessFile.
            if (output != null) {
                output.force(true);
                output.close();
            }
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            if (input != null) {
                input.close();
            }
            if (rif != null) {
                rif.close();
            }
        }
    }

    /**
     * @Title: getExtensionName @Description: getExtensionName @param
     * 
     * @param filename
     * @return String @throws
     */
    public static String getExtensionName(String filename) {
        // "a.tar.gz" gives "gz". "name." and "noext" come back unchanged, and null or "" is
        // returned as given.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * @Title: deleteDir
     * @Description: delete all file in the dirPath
     * @param @param dirPath
     * @return void
     * @throws
     */
    public static void deleteDir(File dirPath) {
        // Only the contents are removed; dirPath itself stays. listFiles returns null when dirPath
        // is not a directory or can't be listed, and the call then does nothing.
        File delfile[] = dirPath.listFiles();
        if (delfile == null) {
            return;
        }
        boolean result = true;
        for (File f : delfile) {
            // Subfolders are emptied first because File.delete cannot remove a non-empty
            // directory.
            if (f.isDirectory()) {
                deleteDir(f);
            }
            if (result && f.delete()) {
                result = true;
            } else {
                result = false;
            }
        }
    }

    /**
     * 删除指定文件
     * 
     * @param avatar
     *            文件路径
     * @return true 删除成功，false 删除失败
     */
    public static boolean deleteFile(String avatar) {
        return new File(avatar).delete();
    }

    public static boolean isServerFile(String media) {
        if (!StringUtil.isEmpty(media)
                && !media.startsWith(Environment.getExternalStorageDirectory().toString())) {
            return media.startsWith("/");
        }
        return false;
    }
    
    /**
     * 读取文件的全部内容
     *
     * @return the bytes, or null when the file can't be read
     */
    public static byte[] FileToByte(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length at the moment of the call.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // One read may return fewer bytes than asked for, so the loop repeats until the buffer
            // is full or the stream ends. If the file shrank in between, the unread tail stays
            // zero.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                    break;
                read += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isExists(String photo) {
        // Null or empty paths count as not existing without touching the file system.
        if(StringUtil.isEmpty(photo))
            return false;
        
        return new File(photo).exists();
    }
    
    public static void concat(String srcFile, long offset,
    		String dstFile) throws IOException
    {
    	// Follows the same rules as the File version; offset is a byte count from the start of the
    	// source.
    	concat(new File(srcFile), offset, new File(dstFile));
	}

	public static String filterFileName(String filename){
		// Removes every "/" and ":" (String.replace replaces all occurrences, with no regex), so
		// "a/b:c" becomes "abc". filename must not be null.
		filename = filename.replace("/", "");
		return filename.replace(":", "");
	}
}
