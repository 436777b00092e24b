/*
 * Plays a click sound and a short vibration, each switched on by a flag stored in the "settings"
 * SharedPreferences. The first getSharedInstance call creates the single instance, loads the
 * flags, gets the vibrator and starts loading the sound into a one-stream SoundPool. play() does
 * nothing until that load reports success, then plays whichever effects are switched on. destroy()
 * releases the pool and clears the static state, so the next getSharedInstance call builds
 * everything again.
 */
package com.jy.it2.lyj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.lq.it2.lyj.R;

public final class ClickVoice {

    private static SoundPool SOUND_POOL;
    private static int MUSIC;
    private static boolean isLoadSuccess;
    private static Vibrator vibrator;
    private Context context;

    private static ClickVoice INSTANCE;

    private ClickVoice(Context context) {
        this.context = context;
    }

    /**
     * 获取单例,首次调用时初始化声音与震动
     */
    public static ClickVoice getSharedInstance(Context context) {

        if (INSTANCE == null) {
            synchronized (ClickVoice.class) {
                INSTANCE = new ClickVoice(context);
                INSTANCE.loadClickVoiceSettings();

                // 初始化震动
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                // 初始化声音播放
                SOUND_POOL = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                // Loading is asynchronous; isLoadSuccess becomes true only when the listener
                // reports status 0, and until then play() is silent.
                MUSIC = SOUND_POOL.load(context, R.raw.bt_click, 1);
                SOUND_POOL.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        if (status == 0) {
                            isLoadSuccess = true;
                        }
                    }
                });
            }
        }

        return INSTANCE;
    }

    /**
     * Vibrator pattern: wait 50 ms, then vibrate 300 ms; play() passes repeat -1, so it runs once.
     */
    private long pattern[] = {50, 300};   // 停止 开启
    private boolean isVoiceOn = false;
    private boolean isVibrator = false;

    public void loadClickVoiceSettings() {
        if(context == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Each missing key keeps the field's current value, false at construction, as its default.
        isVoiceOn = preferences.getBoolean("is_voice_on", isVoiceOn);
        isVibrator = preferences.getBoolean("is_vibrator_on", isVibrator);
    }

    public void saveClickVoiceSettings(boolean isVoiceOn, boolean isVibrator) {
        if(context == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // commit() writes synchronously before the in-memory flags are updated to match.
        preferences.edit().putBoolean("is_voice_on", isVoiceOn).putBoolean("is_vibrator_on", isVibrator).commit();
        this.isVoiceOn = isVoiceOn;
        this.isVibrator = isVibrator;
    }

    public void play() {
        if (SOUND_POOL != null && isLoadSuccess) {
            if (isVoiceOn) {
                SOUND_POOL.play(MUSIC, 1, 1, 0, 0, 1);
            }

            if (isVibrator) {
                vibrator.vibrate(pattern, -1);
            }
        }
    }

    public boolean isVoiceOn() {
        return isVoiceOn;
    }

    public boolean isVibrator() {
        return isVibrator;
    }

    public void destroy() {
        if (SOUND_POOL != null) {
            SOUND_POOL.release();
            SOUND_POOL = null;
        }
        isLoadSuccess = false;

        vibrator = null;

        INSTANCE = null;
    }
}
