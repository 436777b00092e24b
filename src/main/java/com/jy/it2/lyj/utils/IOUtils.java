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
    public static boolean writeStringToPhone(String phone, String msg) {
        FileOutputStream fos = null;
        try {
            if (phone != null) {
                fos = new FileOutputStream(phone);
                if (msg != null) {
                    fos.write(msg.getBytes());
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(phone + "not find");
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
    public static String readStringFromPhone(String phone) {
        File file = null;
        if (phone != null) {
            file = new File(phone);
            if (!file.exists()) {
                Log.e(phone + "not exists");
                return null;
            }
        }
        BufferedReader reader = null;
        String result = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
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
