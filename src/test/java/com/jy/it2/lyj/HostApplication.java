package com.jy.it2.lyj;

/**
 * The host's part under Robolectric: bindService creates no service there unless Robolectric is
 * told to bind real services, so it is told so before the app's own start binds the data service.
 */
public class HostApplication extends JYLYJApplication {
    @Override
    public void onCreate() {
        System.setProperty("robolectric.bindRealServices", "true");
        super.onCreate();
    }
}
