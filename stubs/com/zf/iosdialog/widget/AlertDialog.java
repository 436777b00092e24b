// Stand-in for the iOS-style AlertDialog of the "iosdialog" UI library (com.zf.iosdialog.widget),
// which is not served by Maven. Only the members the app calls: a title, a message and up to two
// buttons; a button runs its listener (if any) and then dismisses the dialog.
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleTv;
    private TextView msgTv;
    private LinearLayout buttons;
    private Button negativeBt;
    private Button positiveBt;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(270));

        titleTv = new TextView(context);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(pad, pad, pad, 0);
        titleTv.setVisibility(View.GONE);
        root.addView(titleTv);

        msgTv = new TextView(context);
        msgTv.setTextColor(Color.DKGRAY);
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        msgTv.setGravity(Gravity.CENTER);
        msgTv.setPadding(pad, pad, pad, pad);
        msgTv.setVisibility(View.GONE);
        root.addView(msgTv);

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        msgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The positive button has the id android.R.id.button1 and the blue text.
     */
    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        if (positiveBt != null) {
            buttons.removeView(positiveBt);
        }
        positiveBt = makeButton(text, listener, android.R.id.button1, Color.rgb(0x00, 0x5B, 0xD3));
        buttons.addView(positiveBt);
        return this;
    }

    /**
     * The negative button has the id android.R.id.button2, grey text and sits left of the
     * positive one. A null listener only dismisses.
     */
    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        if (negativeBt != null) {
            buttons.removeView(negativeBt);
        }
        negativeBt = makeButton(text, listener, android.R.id.button2, Color.DKGRAY);
        buttons.addView(negativeBt, 0);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private Button makeButton(String text, final View.OnClickListener listener, int id, int textColor) {
        Button bt = new Button(context);
        bt.setId(id);
        bt.setText(text);
        bt.setTextColor(textColor);
        bt.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(48), 1f);
        lp.setMargins(1, 1, 1, 0);
        bt.setLayoutParams(lp);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return bt;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
