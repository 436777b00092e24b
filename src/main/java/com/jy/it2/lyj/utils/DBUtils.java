/*
 * Runs raw SQL against a bundled SQLite file and returns each row as a map from column name to
 * value. The Context variant copies weather.db from assets into the app's private files directory
 * on first use, then opens it read-write. Each query opens the single static connection, reads all
 * rows into memory, then closes the cursor and the connection, so no connection stays open between
 * calls.
 */
package com.jy.it2.lyj.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtils {
    private final static Logger Log           = LoggerManager.getLogger(DBUtils.class);
    private static       SQLiteDatabase db;
    private              final static String dbFileName = "weather.db";

    /**
     * 打开数据库,首次使用时从assets复制到私有目录
     */
    private static void openDatabase(Context context) {

        if(context == null) {
            return;
        }

        // fileList names the files in the private files directory; finding weather.db there
        // decides between copying and opening directly.
        String[] strings = context.fileList();
        boolean isExist = false;

        for (String s : strings) {
            if (s.equals(dbFileName)) {
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            //写核心数据文件到私有文件主目录
            try (FileOutputStream fos = context.openFileOutput(dbFileName, Context.MODE_PRIVATE);
                 InputStream is = context.getAssets().open(dbFileName)) {
                byte []buffer = new byte[1024];
                int len;
                // read returns -1 at end of stream, so the loop stops there and copies in
                // 1024-byte chunks.
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();

                //调取数据库文件
                db = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + dbFileName,
                        null,SQLiteDatabase.OPEN_READWRITE);
            } catch (IOException e) {
                // On an I/O failure the error is logged, db stays unopened and the partial copy is
                // removed, so the next call copies again.
                Log.e("openDatabase(Context context),error:%s",e.getMessage());
                context.deleteFile(dbFileName);
            }

        } else {
            db = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + dbFileName,
                    null,SQLiteDatabase.OPEN_READWRITE);
        }
    }

    private static void openDatabase(String filePath) {
        db = SQLiteDatabase.openDatabase(filePath,null,SQLiteDatabase.OPEN_READWRITE);
    }

    public static List<Map<String,Object>> query(Context context,String sql,String[] args){

        if (isDBClosed()) {
            openDatabase(context);
        }
        // A null context or a failed copy leaves db null, and the caller gets an empty list
        // instead of a query.
        if (db == null) {
            return swapCursorToList(null);
        }

        Cursor cursor = db.rawQuery(sql,args);
        List<Map<String,Object>> list = swapCursorToList(cursor);

        // The rows are already copied into the list, so the cursor and the connection can be
        // closed before returning.
        cursor.close();

        closeDB();
        return list;
    }

    public static List<Map<String,Object>> query(String filePath,String sql,String[] args){

        if (isDBClosed()) {
            openDatabase(filePath);
        }

        Cursor cursor = db.rawQuery(sql,args);
        List<Map<String,Object>> list = swapCursorToList(cursor);

        cursor.close();

        closeDB();
        return list;
    }

    private static List<Map<String,Object>> swapCursorToList(Cursor cursor) {
        List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
        // An empty result or a null cursor gives an empty, non-null list.
        if(cursor != null && cursor.getCount() > 0) {
            String[] columnNames = cursor.getColumnNames();
            Map<String,Object> item;
            int type;
            int length;
            String columnName ;
            while (cursor.moveToNext()) {
                item = new HashMap<String, Object>();
                length = columnNames.length;
                for (int i = 0; i < length; i++) {
                    columnName = columnNames[i];
                    type = cursor.getType(i);
                    // INTEGER columns come back as Integer and FLOAT as Float; a NULL column
                    // matches no case, so its name is absent from that row's map.
                    switch (type){
                        case Cursor.FIELD_TYPE_INTEGER:
                            item.put(columnName,cursor.getInt(i) );
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            item.put(columnName,cursor.getFloat(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            item.put(columnName,cursor.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            item.put(columnName,cursor.getBlob(i));
                            break;
                    }
                }
                list.add(item);
            }
        }

        return list;
    }

    /**
     * 释放数据库
     */
    private static void closeDB() {
        //释放内存
        SQLiteDatabase.releaseMemory();

        if (DBUtils.db != null) {
            DBUtils.db.close();
            DBUtils.db = null;
        }
    }

    private static boolean isDBClosed() {
        // A connection closed elsewhere counts as closed, so the next query reopens it.
        return db == null || !db.isOpen();
    }
}
