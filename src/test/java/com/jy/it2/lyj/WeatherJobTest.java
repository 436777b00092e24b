package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lq.it2.lyj.R;

import org.junit.Test;

/** J22: the device list shows the located city's weather, and auto mode takes its sunshine flag from it. */
public class WeatherJobTest extends HubJob {

    @Test
    public void sunnyCityShowsTheSunAndAutoModeSendsSunshine() {
        locateIn("深圳"); // 晴 in stubs/standin/weather.json
        MainActivity main = signInWithHub();
        ImageView icon = main.findViewById(R.id.iv_weather);
        Host.waitUntil("the weather icon", WAIT, () -> icon.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.wt_qing, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("晴", ((TextView) main.findViewById(R.id.tv_weather)).getText().toString());
        assertEquals(1, autoModeFromTheRow(main)); // AUTO_MODE_SUNSHINE
    }
}
