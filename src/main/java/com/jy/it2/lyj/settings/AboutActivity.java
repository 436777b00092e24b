/*
 * Shows the installed app version and, on each start, asks the SDK for the latest released version
 * using codes read from the app's manifest meta-data. The activity registers itself as the SDK
 * callback, so the reply arrives in didRequestAppLatestVersion. If the server's version code is
 * higher than the local one, a dialog offers to download the APK and passes the download id to
 * DownloadManagerReceiver; declining stores an "update_cancel" flag in the "settings" preferences.
 */
package com.jy.it2.lyj.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.it2.utils.MetaDataUtil;
import com.jy.it2.lyj.BaseActivity;
import com.jy.it2.lyj.utils.IT2Utils;
import com.lq.it2.lyj.R;
import com.zf.iosdialog.widget.AlertDialog;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Tapping anywhere on the content layout closes the screen.
        findViewById(R.id.lay_content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered before the request below so that the version reply is delivered to this
        // activity.
        it2Sdk.setSdkCallback(this);
        try {
            Bundle metaBundle = MetaDataUtil.getAppBundle(this);
            String ownerCode = metaBundle.getString("ownerCode");
            String productLineCode = metaBundle.getString("productLineCode");
            // versionType is read as an int and sent as its decimal string, e.g. 2 is sent as "2".
            int versionType = metaBundle.getInt("versionType");
            it2Sdk.requestAppLatestVersion(ownerCode,productLineCode,versionType+"");
        } catch (Exception e) {
            Log.w(e.toString());
        }
    }

    private void initView() {
        TextView versionTv = findViewById(R.id.version_tv);
        String version = IT2Utils.getPackageVersion(AboutActivity.this);
        versionTv.setText(getString(R.string.version_f, version));
    }

    @Override
    public void didRequestAppLatestVersion(boolean result, String error, String releaseNote, String newVersionCode,String md5,final String downloadLink) {
        if(!result){
            Log.w(error);
            return;
        }
        // Versions are compared as integer codes: a server code of "12" against a local 11 shows
        // the dialog, while an equal or lower code shows nothing.
        final int code = Integer.parseInt(newVersionCode);
        int localVersion = IT2Utils.getVersionCode(AboutActivity.this);
        if(localVersion<code){
                new com.zf.iosdialog.widget.AlertDialog(AboutActivity.this).builder().setTitle(getString(R.string.tip)).setMsg(getString(R.string.new_version_app_tip))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                long downloadId = IT2Utils.downloadAPK(AboutActivity.this,downloadLink,getString(R.string.app_name),"");
                                // The id returned by the download request is handed to
                                // DownloadManagerReceiver.
                                DownloadManagerReceiver.setDownLoadId(downloadId);
                                Toast.makeText(AboutActivity.this,R.string.new_download_start,Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //保存取消更新标志
                                SharedPreferences pre = getSharedPreferences("settings", Context.MODE_PRIVATE);
                                // commit writes the flag synchronously before the dialog closes.
                                pre.edit().putBoolean("update_cancel",true).commit();
                            }
                        }).show();
            }
    }

}
