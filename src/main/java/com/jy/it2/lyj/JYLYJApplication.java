/*
 * Initializes the device SDK with the application context when the process starts. A private
 * routine builds a folder named after the package under external storage and, when weather.db is
 * missing there, copies the bundled asset of that name into it on a background thread.
 */
package com.jy.it2.lyj;

import android.app.Application;
import android.os.Environment;

import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.noveogroup.android.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JYLYJApplication extends Application {
    private String dbPath;//天气数据库文件完整路径

    @Override
    public void onCreate() {
        super.onCreate();
        DOOYAIT2Sdk.init(getApplicationContext());//初始化sdk  
    }

    private void copyDB() {
        dbPath = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
        Log.v(dbPath);
        //建立文件夹  
        File path = new File(dbPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        //判断文件是否存在  
        dbPath = dbPath + "/weather.db";
        // The copy runs only when the file is absent, so an existing weather.db is never
        // overwritten.
        if (!new File(dbPath).exists()) {
            outputDB();    //输出数据库文件  
        }
    }

    /**
     * 第一次运行，备份数据库到sd卡
     */
    private void outputDB() {

        // The copy runs on its own thread, so copyDB returns before the file is written.
        new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream inputStream = null;    //获取数据库的输入流  
                FileOutputStream outputStream = null;    //输出到的文件输出流  
                try {
                    //配置相应的InputStream  
                    inputStream = getResources().getAssets().open("weather.db");

                    //输出到文件流  
                    outputStream = new FileOutputStream(dbPath);
                    //设置缓存  
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    //开始复制  
                    while ((count = inputStream.read(buffer)) > 0) {

                        outputStream.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The output stream is closed before the input stream, and an exception from
                    // either close is only printed.
                    try {
                        //关闭文件流  
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        //关闭输入流  
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
