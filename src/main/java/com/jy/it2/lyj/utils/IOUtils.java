/*
 * Static helpers that save a string to a file at a given path and read the first line back. Both
 * report failure through their return value (false or null) and through logging, not by throwing.
 */
package com.jy.it2.lyj.utils;

import com.noveogroup.android.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class IOUtils {
    /**
     * 将字符串写入手机
     */
    public static boolean writeStringToPhone(String path, String msg) {
        // Opening the stream truncates any existing file, so a null msg leaves an empty file and
        // still returns false. True needs a non-null path and msg and a completed write.
        FileOutputStream fos = null;
        try {
            if (path != null) {
                fos = new FileOutputStream(path);
                if (msg != null) {
                    fos.write(msg.getBytes());
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(path + "not find");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("IO 异常");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 从手机中读取
     */
    public static String readStringFromPhone(String path) {
        File file = null;
        if (path != null) {
            file = new File(path);
            // A missing file returns null before any reader is opened, so callers can tell a
            // missing file (null) from an empty one ("").
            if (!file.exists()) {
                Log.e(path + "not exists");
                return null;
            }
        }
        BufferedReader reader = null;
        String result = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            // Only the first line is kept, trimmed. An empty file gives "", and a read error
            // leaves result null.
            result = line == null ? "" : line.trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
