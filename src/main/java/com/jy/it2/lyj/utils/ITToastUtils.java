/*
 * Shows a short toast centered on screen, either from text or from a string resource id. The text
 * variant skips null or empty text.
 */
package com.jy.it2.lyj.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

//toast提示
public class ITToastUtils {

    public static void showToast(Context context, String toast_string) {
        if(TextUtils.isEmpty(toast_string)){
            return;
        }
        Toast toast = Toast.makeText(context, toast_string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int toastResId) {
        Toast toast = Toast.makeText(context, toastResId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
