package com.jy.it2.lyj;

/**
 * The host's part under Robolectric: bindService creates no service there unless Robolectric is
 * told to bind real services, so it is told so before the app's own start binds the data service. The main
 * looper's clock runs with real time from the app's start.
 */
public class HostApplication extends JYLYJApplication {
    @Override
    public void onCreate() {
        System.setProperty("robolectric.bindRealServices", "true");
        Host.startClock();
        super.onCreate();
    }
}
