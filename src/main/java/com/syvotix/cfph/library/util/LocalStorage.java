/*
 * Persists small values and whole objects for the app. Strings and booleans go into one
 * SharedPreferences file named "cookie_file", and objects can be kept there as JSON text through
 * saveObjectExt and getObjectExt. Objects can also be written with Java serialization, either to
 * the app's private files (saveObject and getObject) or under the path from
 * AppUtil.getStoragePathFiles() (saveFile and getFile). Each writer pairs with the reader that
 * uses the same location, and a null object passed to an object writer blanks or deletes the
 * stored entry.
 */
package com.syvotix.cfph.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalStorage {

    /**
     * The result only reports that the key was non-null; commit() writes synchronously and its own
     * return value is ignored.
     */
    public static boolean setCookie(String key, String value) {
        boolean bsuc = false;
        if (key != null) {
            SharedPreferences sp = AppUtil.getAppContext().getSharedPreferences("cookie_file",
                    Context.MODE_MULTI_PROCESS);
            Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
            bsuc = true;
        }
        return bsuc;
    }

    public static String getCookie(String key) {
        if (key != null) {
            SharedPreferences sp = AppUtil.getAppContext().getSharedPreferences("cookie_file",
                    Context.MODE_MULTI_PROCESS);
            // A null key and a missing key both yield "", so callers cannot tell an absent entry
            // from a stored empty string.
            return sp.getString(key, "");
        }
        return "";
    }

    public static boolean setCookieB(String key, boolean value) {
        boolean bsuc = false;
        if (key != null) {
            SharedPreferences sp = AppUtil.getAppContext().getSharedPreferences("cookie_file",
                    Context.MODE_MULTI_PROCESS);
            Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
            bsuc = true;
        }
        return bsuc;
    }

    /**
     * A null or missing key reads as false, the same default passed to getBoolean.
     */
    public static boolean getCookieB(String key) {
        boolean bsuc = false;
        if (key != null) {
            SharedPreferences sp = AppUtil.getAppContext().getSharedPreferences("cookie_file",
                    Context.MODE_MULTI_PROCESS);
            bsuc = sp.getBoolean(key, false);
        }
        return bsuc;
    }

    /**
     * A null entity is stored as "", which getObjectExt treats as absent and answers with null.
     */
    public static boolean saveObjectExt(Object entity, String txtName) {
        String value = "";
        if (entity != null) {
            value = JsonUtil.toJSONString(entity);
        }
        return setCookie(txtName, value);
    }

    public static <T extends Object> T getObjectExt(String txtName, Class<T> objclass) {
        String cookiestr = getCookie(txtName);
        // The text is parsed only when non-empty, so an empty or missing entry returns null
        // without reaching the JSON parser.
        if (!StringUtil.isEmpty(cookiestr)) {
            return JsonUtil.parseObject(cookiestr, objclass);
        }
        return null;
    }

    public static <T extends Object> boolean saveObject(T entity, String txtName) {
        boolean mbsuc = false;
        // A null entity deletes the private file instead, so the next getObject finds no file and
        // returns null.
        if (entity == null) {
            mbsuc = AppUtil.getAppContext().deleteFile(txtName);
        } else {
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // The file is always opened fresh, so a new save replaces the old contents.
                fos = AppUtil.getAppContext().openFileOutput(txtName, Context.MODE_MULTI_PROCESS);
                oos = new ObjectOutputStream(fos);
                // 序列化对象 
                oos.writeObject(entity);
                mbsuc = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();

                    if (oos != null)
                        oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mbsuc;
    }

    /**
     * Same pattern as saveObject but in the directory from AppUtil.getStoragePathFiles(); the name
     * is appended directly to that path string, and getFile builds the identical string to read it
     * back.
     */
    public static <T extends Object> boolean saveFile(T entity, String txtName) {
        boolean mbsuc = false;
        ObjectOutputStream oos = null;
        FileOutputStream outStream = null;
        if (entity == null) {
            mbsuc = FileUtils.deleteFile(AppUtil.getStoragePathFiles() + txtName);
        } else {
            try {
                outStream = new FileOutputStream(AppUtil.getStoragePathFiles() + txtName);
                oos = new ObjectOutputStream(outStream);
                // 序列化对象 
                oos.writeObject(entity);
                mbsuc = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outStream != null)
                        outStream.close();

                    if (oos != null)
                        oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mbsuc;
    }

    /**
     * Any failure, including a missing file or an unreadable stream, is swallowed and yields null;
     * the cast to T is unchecked, so a stored object of another type only fails where the caller
     * uses the result.
     */
    public static <T extends Object> T getFile(String txtName) {
        T entity = null;
        ObjectInputStream oin = null;
        FileInputStream fin = null;
        try {
            if (FileUtils.isExists(AppUtil.getStoragePathFiles() + txtName)) {
                fin = new FileInputStream(AppUtil.getStoragePathFiles() + txtName);
                if (fin != null) {
                    oin = new ObjectInputStream(fin);
                    entity = (T) oin.readObject();
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (oin != null)
                    oin.close();
                if (fin != null)
                    fin.close();
            } catch (IOException e) {
            }
        }
        return entity;
    }

    public static <T extends Object> T getObject(String txtName) {
        T entity = null;
        ObjectInputStream oin = null;
        FileInputStream fin = null;
        File file = null;
        try {
            // getFileStreamPath resolves the name in the same private directory that
            // openFileOutput wrote to in saveObject.
            file = AppUtil.getAppContext().getFileStreamPath(txtName);
            if (file.exists()) {
                if ((fin = new FileInputStream(file)) != null) {
                    oin = new ObjectInputStream(fin);
                    entity = (T) oin.readObject();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable file is deleted, so later calls return null instead of failing the
            // same way each time.
            file.delete();
        } finally {
            try {
                if (oin != null)
                    oin.close();
                if (fin != null)
                    fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }
}
