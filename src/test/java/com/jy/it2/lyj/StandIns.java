package com.jy.it2.lyj;

import standin.CloudStandIn;
import standin.WeatherStandIn;

/** Starts the stand-ins in stubs/ on loopback, as the start and the job tests need them. */
public final class StandIns {
    private StandIns() {
    }

    public static void startAll() {
        CloudStandIn.start();
        WeatherStandIn.start();
    }
}
