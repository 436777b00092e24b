package com.solmeno.scratchsdk2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.solmeno.it2.cloud.ds.DSCloudConfig;
import com.solmeno.it2.cloud.ds.getui.GetuiPushService;
import com.solmeno.it2.cloud.ds.getui.PushDataIntentService;
import com.solmeno.it2.cloud.solmeno.DyCloudDataManager;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.it2.smartconfig.wifi.Wifi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class Sdk2ScratchVerifyTest {

    public static final List<String> got = new CopyOnWriteArrayList<>();

    public static class Rec extends PushDataIntentService {
        @Override public void onReceiveMessageData(Context c, byte[] p) { got.add(new String(p, StandardCharsets.UTF_8)); super.onReceiveMessageData(c, p); }
    }

    private void idleUntil(java.util.function.BooleanSupplier s) throws Exception {
        for (int i = 0; i < 100 && !s.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        assertTrue(s.getAsBoolean());
    }

    @Test public void push() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("meta=" + app.getPackageManager().getApplicationInfo(app.getPackageName(), 128).metaData.getString("PUSH_SERVICE_ADDRESS"));
        ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("PUSH_SERVICE_ADDRESS", "127.0.0.1:" + ss.getLocalPort());
        DSCloudConfig.GT_CLIENT_ID = null;
        PushManager.getInstance().initialize(app, GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(app, Rec.class);
        Socket s = ss.accept();
        BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
        String reg = r.readLine();
        System.out.println("reg=" + reg);
        s.getOutputStream().write("{\"type\":\"online\",\"gwCode\":\"g1\",\"version\":\"DP1892-1\",\"online\":true}\n{\"type\":\"data\",\"gwCode\":\"g1\",\"time\":5,\"message\":\"a50102\"}\n".getBytes());
        s.getOutputStream().flush();
        idleUntil(() -> got.size() == 2);
        String id = app.getSharedPreferences("it2_sdk", 0).getString("gt_client_id", null);
        assertEquals("REGISTER " + id, reg);
        assertEquals(id, DSCloudConfig.GT_CLIENT_ID);
        // reconnect after server closes
        s.close();
        Socket s2 = ss.accept();
        assertEquals(reg, new BufferedReader(new InputStreamReader(s2.getInputStream())).readLine());
        s2.close(); ss.close();
    }

    @Test public void version() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] body = new String[1];
        hs.createContext("/app/version", ex -> {
            body[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] b = body[0].contains("bad") ? "{\"retCode\":\"1001\",\"retMsg\":\"no such app\"}".getBytes()
                : "{\"retCode\":\"0000\",\"versionCode\":\"12\",\"releaseNote\":\"notes\",\"md5\":\"abc\",\"url\":\"http://127.0.0.1:18080/app.apk\"}".getBytes();
            ex.sendResponseHeaders(200, b.length); ex.getResponseBody().write(b); ex.close();
        });
        hs.start();
        SDKConfig.CLOUD_SERVICE_ADDRESS = "http://127.0.0.1:" + hs.getAddress().getPort();
        final List<Object[]> calls = new CopyOnWriteArrayList<>();
        DOOYAIT2Sdk.DOOYAIT2SdkInterface l = (DOOYAIT2Sdk.DOOYAIT2SdkInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{DOOYAIT2Sdk.DOOYAIT2SdkInterface.class}, (p, m, a) -> { if (m.getName().equals("didRequestAppLatestVersion")) calls.add(a); return null; });
        DyCloudDataManager m = DyCloudDataManager.getInstance(app, new Handler(Looper.getMainLooper()));
        m.setSolmenoIt2SdkListner(l);
        m.requestAppLatestVersion("own", "pl", "1");
        idleUntil(() -> calls.size() == 1);
        System.out.println("body=" + body[0] + " args=" + Arrays.toString(calls.get(0)));
        m.requestAppLatestVersion("bad", "pl", "1");
        idleUntil(() -> calls.size() == 2);
        System.out.println("args=" + Arrays.toString(calls.get(1)));
        hs.stop(0);
        m.requestAppLatestVersion("own", "pl", "1");
        idleUntil(() -> calls.size() == 3);
        System.out.println("args=" + Arrays.toString(calls.get(2)));
    }

    @Test public void scan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("DEVICE_AP_12", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2412)));
        final BlockingQueue<Object[]> q = new LinkedBlockingQueue<>();
        final Thread caller = Thread.currentThread();
        Wifi.scanningForSpecificSSID(app, wm, "DEVICE_AP", false, sr -> q.add(new Object[]{sr, Thread.currentThread()}));
        assertTrue(q.isEmpty());
        Object[] r = q.poll(5, TimeUnit.SECONDS);
        assertNotSame(caller, r[1]);
        assertEquals("DEVICE_AP_12", ((ScanResult) r[0]).SSID);
        assertEquals("PSK", Wifi.ConfigSec.getScanResultSecurity((ScanResult) r[0]));
        System.out.println("connect=" + Wifi.connectToNewNetwork(app, wm, (ScanResult) r[0], "password1", 10));
        System.out.println("saved=" + Wifi.getWifiConfiguration(wm, (ScanResult) r[0], "PSK"));
    }
}
