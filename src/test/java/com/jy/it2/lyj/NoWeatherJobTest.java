package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.lq.it2.lyj.R;

import org.junit.Test;

/** J22 for a city the weather service does not know: no weather shown, and auto mode sends overcast. */
public class NoWeatherJobTest extends HubJob {

    @Test
    public void cityWithoutWeatherShowsNoneAndAutoModeSendsOvercast() {
        locateIn("拉萨"); // not in the data file: the service answers an error
        MainActivity main = signInWithHub();
        assertEquals(2, autoModeFromTheRow(main)); // AUTO_MODE_OVERCAST
        assertEquals(View.GONE, main.findViewById(R.id.iv_weather).getVisibility());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_weather)).getText().toString());
    }
}
