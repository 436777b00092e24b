/*
 * Runs a bound Android Service that reads its settings from manifest meta-data in init() and gives
 * the app access to host boxes and their rooms, devices, scenes, timers and other entities, which
 * DataCenter keeps per host. Most calls go through checkHostBox, which turns 0 or -1 into the
 * current logged-in or online host. Commands are built by FrameFactory and sent by sendFrame, over
 * the LAN ClientManager first and then, with remote control on, through the cloud manager for
 * bound hosts. Login, LAN search and Wi-Fi setup run UDP send and receive tasks on small thread
 * pools and post results for the app to the main thread. Demo mode swaps network work for
 * generated data.
 */
package com.solmeno.it2.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;

import com.solmeno.data.AirConditioner;
import com.solmeno.data.AirerDevice;
import com.solmeno.data.Camera;
import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.Directory;
import com.solmeno.data.Emmiter;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Light;
import com.solmeno.data.MediaDevice;
import com.solmeno.data.ModelDevice;
import com.solmeno.data.MotoCurtain;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.SceneArray;
import com.solmeno.data.Sensor;
import com.solmeno.data.SensorTrigger;
import com.solmeno.data.Socket;
import com.solmeno.data.StatusUtils;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.center.DataStatusManager;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameConsumer;
import com.solmeno.data.frame.FrameFactory;
import com.solmeno.it2.cloud.solmeno.DyCloudDataManager;
import com.solmeno.it2.cloud.ds.DSCloudConfig;
import com.solmeno.it2.cloud.ds.DsCloudDataManager;
import com.solmeno.it2.cloud.ds.getui.GetuiPushService;
import com.solmeno.it2.cloud.ds.getui.PushDataBroadcastReceiver;
import com.solmeno.it2.cloud.ds.getui.PushDataIntentService;
import com.solmeno.it2.smartconfig.EasyLinkResultListner;
import com.solmeno.it2.smartconfig.SoftApConfigResultListner;
import com.solmeno.it2.smartconfig.wifi.Wifi;
import com.solmeno.it2.smartconfig.wifi.WifiMng;
import com.solmeno.it2.utils.IT2SdkUtils;
import com.solmeno.it2.utils.MetaDataUtil;
import com.solmeno.it2sdk.R;
import com.solmeno.netty.client.ClientManager;
import com.solmeno.netty.client.UdpClient;
import com.solmeno.netty.client.handler.HostSearchRspHandler;
import com.solmeno.threading.ExecutorFactory;
import com.igexin.sdk.PushManager;
import com.mxchip.easylink.EasyLinkAPI;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * One instance holds the per-service state: network clients and their futures, the multicast lock,
 * the login user and the demo and soft AP flags. Entity data and settings live in static
 * DataCenter, SDKConfig and DSCloudConfig state, which onDestroy and stop clear.
 */
public class IT2DataService extends Service {
    private static final Logger Log = LoggerManager.getLogger(IT2DataService.class);
    /**
     * Built once in the constructor and handed out by every onBind, so all bound clients share
     * this one service object.
     */
    private ITDataServiceBinder mitDataServiceBinder;
    /**
     * Created in init() only when a WifiManager exists. It is reference-counted, so each acquire
     * in the UDP flows needs exactly one matching release, which the send tasks do when they
     * finish.
     */
    private WifiManager.MulticastLock multicastLock;
    /**
     * Created in onCreate on the main thread and set to null in onDestroy; postMainThreadEvent
     * drops tasks once it is null.
     */
    private Handler mainHandler=null;
    private ClientManager clientManager;
    /**
     * Receives Wi-Fi config results and is passed on to the cloud managers;
     * checkDOOYAIT2SdkListner throws while it is still null.
     */
    private DOOYAIT2Sdk.DOOYAIT2SdkInterface solmenoIt2SdkListner;
    /**
     * Pool for binding runs, kept across runs and recreated only when it is missing or shut down.
     */
    private ExecutorService bindingSearchHostExecutors;
    /**
     * Pool used by executeLongRunTask() for order, favorite and directory saves, created on first
     * use.
     */
    private ExecutorService executeLongRunTask;
    /**
     * Kept together with bindingFutureSend so stopITHostWifiConfig can cancel both binding tasks.
     */
    private Future<?> bindingFutureReceive;
    private Future<?> bindingFutureSend;
    private EasyLinkAPI mEasyLinkAPI;
    /**
     * Client of the current binding run. Each startBindingHostBox replaces it and
     * stopITHostWifiConfig sets it to null; the send task compares it with its own copy to learn
     * whether its run is still the current one.
     */
    private UdpClient bindingUdpClient;
    private DsCloudDataManager dsCloudDataManager;
    /**
     * Room with id 0 that init builds only when CREATE_VIRTUAL_PUBLIC_ROOM is set; getRoomList
     * appends it and getRoom returns it for room id 0.
     */
    private Room virtualRoom;

    /**
     * Taken from the connection in init, refreshed by startLanHostBoxSearch and by
     * networkChangeReceiver, and left empty when no BSSID is known.
     */
    private String currentBSSID = "";
    /**
     * Replaced by every login path. requestLogout reads isDsCloudUser on it to choose between LAN
     * and cloud logout, and in demo mode getCurrentLoginUser overwrites it.
     */
    private User currentLoginedUser;
    /**
     * Set to true only at the end of initDemoData and back to false by stop, so startDemoMode
     * builds the fake data once per demo session.
     */
    private boolean isDemoModeInitilized = false;
    /**
     * Guard for the private soft AP flow; set when a run starts and cleared only inside that run's
     * localCallback.
     */
    private boolean isSoftApConfigGoing=false;
    /**
     * Written by the device-hotspot scan callback after a successful connect and read by the
     * feeding task under the monitor lock; null there means the hotspot step failed.
     */
    private ScanResult deviceHotspot=null;//设备热点
    /**
     * When true, init turns on a StrictMode thread policy that logs every violation and a VM
     * policy that logs leaked SQLite objects and kills the process.
     */
    private static boolean STRIC_MODE=false;

    /**
     * Only builds the binder; all other setup waits for onCreate, where the service Context can be
     * used.
     */
    public IT2DataService() {
        mitDataServiceBinder = new ITDataServiceBinder();
    }

/**
 * START_STICKY asks the system to recreate the service after it is killed; a restart may pass a
 * null intent, which this method never reads.
 */
@Override
public int onStartCommand(Intent intent, int flags, int startId)
{
    return START_STICKY;
}

    /**
     * Local binder: a client in the same process calls getService() to reach this instance
     * directly, so every public method runs on the caller's own thread.
     */
    public class ITDataServiceBinder extends Binder {
        public IT2DataService getService() {
            return IT2DataService.this;
        }
    }

    /**
     * The Handler is created here on the main thread, so posted results run there. In demo mode
     * push is not set up.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("itDataService onCreate");
        // DataCenter gets the application context before anything else in the service runs.
        DataCenter.initContext(getApplicationContext());
        // init runs before the Handler exists, so nothing reached from init can post through
        // postMainThreadEvent yet.
        init();
        mainHandler=new Handler();
        // The shared cloud manager is given the main Handler created just above.
        dsCloudDataManager=DsCloudDataManager.getSharedInstance(getApplicationContext(),mainHandler);
        clientManager= ClientManager.getSharedInstance();
        if(SDKConfig.DEMO_MODE) {
            return;
        }
        // Push registration needs either the airer SDK flag or remote control, and both flags come
        // from the meta-data that init has just read.
        if(SDKConfig.IS_AIRER_DEVICE_SDK||SDKConfig.REMOTE_CONTROL_ENABLE) {
            PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
            PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushDataIntentService.class);
        }

    }
    /**
     * LAN and cloud links are torn down first. Data is then cleared and rebuilt only when demo
     * mode is on and no demo data exists yet. In demo control mode a real LAN search fills the
     * hosts, and because only initDemoData sets isDemoModeInitilized, each later call searches
     * again; otherwise initDemoData builds the fake data once.
     */
    public void startDemoMode(){
        destroyClients();
        if(SDKConfig.DEMO_MODE&&!isDemoModeInitilized){
            DataCenter.clear();
            DataCenter.clearHostBox();
            if(SDKConfig.DEMO_CONTROL_MODE){
                startLanHostBoxSearch(SDKConfig.LAN_SEARCH_DEVICE_TIMEOUT);
            }else {
                initDemoData();
            }
        }
    }

    /**
     * Loads configuration into the static SDKConfig and DSCloudConfig fields. The meta-data flags
     * must be read before initDataReqMarkMap, DSCloudConfig.init and the virtual room check, which
     * all depend on them. It also registers networkChangeReceiver, which onDestroy unregisters,
     * records first-run state and restores saved cloud credentials.
     */
    private void init() {
            // The push client id is read from storage only when no value is set yet.
            if (TextUtils.isEmpty(DSCloudConfig.GT_CLIENT_ID)) {
                DSCloudConfig.GT_CLIENT_ID = IT2SdkUtils.readGeTuiClientId(this);
            }
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Without a WifiManager neither the BSSID nor the multicast lock is set up, and
            // multicastLock stays null.
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String bssid = wifiInfo.getBSSID();
                    if (bssid != null) {
                        currentBSSID = bssid;
                    }
                }
                multicastLock = wifiManager.createMulticastLock("it_sdk");
                // With reference counting, parallel searches each hold the lock, and multicast
                // stays enabled until the last of them releases it.
                multicastLock.setReferenceCounted(true);
            }
        String resultTelephoneID= TextUtils.isEmpty("")?Build.SERIAL:"";
        String fakeResultTelephoneID="";
        // An empty serial leaves TELEPHONE_ID at whatever value it already had.
        if(!TextUtils.isEmpty(resultTelephoneID)){
                if(resultTelephoneID.length()>4){
                    // A serial longer than four characters keeps its last four, e.g. 'AB12345678'
                    // gives '5678'.
                    SDKConfig.TELEPHONE_ID=resultTelephoneID.substring(resultTelephoneID.length()-4);
                }else{
                    // pad a short serial with random digits to get at least 4 characters
                    Random generator=new Random(System.currentTimeMillis());
                    // Each pass rebuilds the string from the serial plus a fresh random number
                    // instead of appending to it: 'AB' with 7 gives 'AB7', still too short, so
                    // another number is drawn; 'AB' with 123456 gives 'AB123456', and TELEPHONE_ID
                    // becomes '3456'.
                    while (fakeResultTelephoneID.length()<4){
                        fakeResultTelephoneID=resultTelephoneID+generator.nextInt();
                    }
                    SDKConfig.TELEPHONE_ID=fakeResultTelephoneID.substring(fakeResultTelephoneID.length()-4);
                }
            }

            try {
                // Bundle.getBoolean returns false and getString returns null for an absent key, so
                // any flag missing from the meta-data ends up off or null. Only
                // BROADCAST_IP_ADDRESS passes its current value as the default and keeps it.
                Bundle bundle=MetaDataUtil.getAppBundle(this);
                if(bundle!=null) {
                    DSCloudConfig.APP_ID =bundle.getString("PUSH_APPID");
                    DSCloudConfig.APP_AES_KEY = bundle.getString("APP_AES_KEY");
                    DSCloudConfig.APP_PARTY_CODE = bundle.getString("APP_PARTY_CODE");
                    DSCloudConfig.APP_CODE = bundle.getString("APP_CODE");
                    DSCloudConfig.SSO_LOGIN = bundle.getBoolean("CLOUD_SSO_LOGIN");
                    SDKConfig.ENABLE_LAN_HAERTNEATE=bundle.getBoolean("ENABLE_LAN_HAERTNEATE");
                    SDKConfig.ENABLE_CLOUD_HAERTNEATE=bundle.getBoolean("ENABLE_CLOUD_HAERTNEATE");
                    SDKConfig.HOST_STAMP_STRING = bundle.getString("HOST_STAMP_STRING");
                    SDKConfig.APP_VERSION_STAMP_STRING = bundle.getString("APP_VERSION_STAMP_STRING");
                    SDKConfig.IS_AIRER_DEVICE_SDK=bundle.getBoolean("AIRER_DEVICE_SDK");
                    SDKConfig.REQUEST_ROOM_LIST=bundle.getBoolean("REQUEST_ROOM_LIST");
                    SDKConfig.REQUEST_DEVICE_LIST=bundle.getBoolean("REQUEST_DEVICE_LIST");
                    SDKConfig.REQUEST_SCENE_LIST=bundle.getBoolean("REQUEST_SCENE_LIST");
                    SDKConfig.REQUEST_SCENEARRAY_LIST=bundle.getBoolean("REQUEST_SCENEARRAY_LIST");
                    SDKConfig.REQUEST_TIMER_LIST=bundle.getBoolean("REQUEST_TIMER_LIST");
                    SDKConfig.REQUEST_SENSOR_TRIGER_LIST=bundle.getBoolean("REQUEST_SENSOR_TRIGER_LIST");
                    SDKConfig.REQUEST_CAMERA_LIST=bundle.getBoolean("REQUEST_CAMERA_LIST");
                    SDKConfig.REQUEST_DEVICE_CONFIG_LIST=bundle.getBoolean("REQUEST_DEVICE_CONFIG_LIST");
                    SDKConfig.REQUEST_FAVORITE_LIST=bundle.getBoolean("REQUEST_FAVORITE_LIST");
                    SDKConfig.REQUEST_USER_LIST=bundle.getBoolean("REQUEST_USER_LIST");
                    SDKConfig.STORE_FAVORITED_LOCAL=bundle.getBoolean("STORE_FAVORITED_LOCAL");
                    SDKConfig.CREATE_VIRTUAL_PUBLIC_ROOM=bundle.getBoolean("CREATE_VIRTUAL_PUBLIC_ROOM");
                    SDKConfig.HAVE_VIRTUAL_DIRECTORY=bundle.getBoolean("HAVE_VIRTUAL_DIRECTORY");
                    SDKConfig.REMOVE_DATA_CENTER_WHEN_TCP_LOSE=bundle.getBoolean("REMOVE_DATA_CENTER_WHEN_TCP_LOSE");
                    SDKConfig.ENABLE_APP_ICO_BADGE=bundle.getBoolean("ENABLE_APP_ICO_BADGE");
                    
                    SDKConfig.CACHE_HOST_DATA=bundle.getBoolean("CACHE_HOST_DATA");
                    SDKConfig.EMMITER_SUPPORT_ACTION=bundle.getBoolean("EMMITER_SUPPORT_ACTION");
                    SDKConfig.DEMO_CONTROL_MODE=bundle.getBoolean("DEMO_CONTROL_MODE");
                    SDKConfig.REMOTE_CONTROL_ENABLE=bundle.getBoolean("REMOTE_CONTROL_ENABLE");
                    SDKConfig.CLOUD_SERVICE_ADDRESS=bundle.getString("CLOUD_SERVICE_ADDRESS");
                    SDKConfig.BROADCAST_IP_ADDRESS=bundle.getString("BROADCAST_IP_ADDRESS",SDKConfig.BROADCAST_IP_ADDRESS);
                    SDKConfig.WEATHER_SERVICE_ADDRESS=bundle.getString("WEATHER_SERVICE_ADDRESS");
                    // The airer SDK needs only the device list, so this overrides the manifest for
                    // rooms, scenes, scene arrays, timers, cameras, device config, favorites and
                    // users, and forces the device list on. The sensor trigger flag keeps its
                    // manifest value.
                    if(SDKConfig.IS_AIRER_DEVICE_SDK){
                        SDKConfig.REQUEST_ROOM_LIST=false;
                        SDKConfig.REQUEST_SCENE_LIST=false;
                        SDKConfig.REQUEST_SCENEARRAY_LIST=false;
                        SDKConfig.REQUEST_TIMER_LIST=false;
                        SDKConfig.REQUEST_CAMERA_LIST=false;
                        SDKConfig.REQUEST_DEVICE_CONFIG_LIST=false;
                        SDKConfig.REQUEST_FAVORITE_LIST=false;
                        SDKConfig.REQUEST_USER_LIST=false;

                        SDKConfig.REQUEST_DEVICE_LIST=true;
                    }
                    // Built only after every flag is final, so the map includes the airer
                    // override.
                    SDKConfig.initDataReqMarkMap();
                    DSCloudConfig.init();
                }
            }catch (Exception e){
               e.printStackTrace();
            }
           // Uses the flag value just read from meta-data; with the flag off, virtualRoom stays
           // null.
           if(SDKConfig.CREATE_VIRTUAL_PUBLIC_ROOM){
               virtualRoom=new Room(0,getString(R.string.public_room_name),(short)1);
           }
        if(STRIC_MODE){
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .penaltyDeath()
                    .penaltyLog().build());
        }
        // Only Wi-Fi network-state changes are observed, and the receiver uses them to keep
        // currentBSSID up to date.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
        IT2SdkUtils.loadIrKeyMap(getApplicationContext());
        // The first-run mark lives in its own private preferences file. The first launch reads
        // false, writes true with a blocking commit and sets IS_FIRSTTIME_RUN to true; every later
        // launch reads true and sets it to false.
        SharedPreferences sharedPreferences = getSharedPreferences(
                "first_run.xml", MODE_PRIVATE);
        boolean isFirstRun = sharedPreferences.getBoolean("is_first_launch",
                false);
        if (!isFirstRun) {
            sharedPreferences.edit().putBoolean("is_first_launch", true).commit();
        }
        SDKConfig.IS_FIRSTTIME_RUN = !isFirstRun;

        // The two-element array is filled in place: index 0 becomes the cloud user name and index
        // 1 its password, which tryDsUserLogin prefers over the names it is given.
        String[] cloudLoginUserInfo = new String[2];
            IT2SdkUtils.restoreCloudLoginUserInfo(getApplicationContext(), cloudLoginUserInfo);
            DSCloudConfig.DS_CLOUD_USER_NAME = cloudLoginUserInfo[0];
            DSCloudConfig.DS_CLOUD_USER_PASSWORD = cloudLoginUserInfo[1];

    }
    /**
     * Sends HOST_BIND_REQ frames once a second on a fresh UDP client while EasyLink or soft AP
     * config is running, and the client reports a bound host through the listener. In pure demo
     * mode it returns without any callback.
     */
    private void startBindingHostBox(final int timeOut, final EasyLinkResultListner result) {
        if(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE){
            return;
        }
        // Both tasks of one run share this two-thread pool, so the receive task and the send loop
        // can run at the same time.
        if (bindingSearchHostExecutors == null || bindingSearchHostExecutors.isShutdown()) {
            bindingSearchHostExecutors = ExecutorFactory.getFixedThreadPool(2);
        }
        // A still-active client from an earlier run is destroyed before the new one starts.
        if (bindingUdpClient != null && bindingUdpClient.isActive()) {
            bindingUdpClient.destroyClient();
        }
        // Acquired here and released once, at the end of the send task, whatever way it ends.
        multicastLock.acquire();
        bindingUdpClient = new UdpClient();
        // Local copy of the client this run owns; the exit path compares it with the field to see
        // whether a newer run has taken over.
        final UdpClient udpClient = bindingUdpClient;
        bindingUdpClient.setEasyLinkConfigResultListnener(result);
        bindingFutureReceive = bindingSearchHostExecutors.submit(new Runnable() {
            @Override
            public void run() {
                bindingUdpClient.run();
            }
        });
        bindingFutureSend = bindingSearchHostExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The send loop starts only after the receive task's run() has returned; if
                    // run() threw, get() throws and the catch below ends the task.
                    bindingFutureReceive.get();
                    // The timeout fires only once the counter goes below zero: timeOut 5 sends
                    // frames at counts 5 down to 0, and the sixth decrement gives -1, so six
                    // frames over about six seconds come before the timeout callback.
                    float countdown = timeOut;
                    while (true) {
                        bindingUdpClient.sendFrame(FrameFactory.produceNoSequenceNoFrame(Constants.FrameKey.HOST_BIND_REQ));
                        Thread.sleep(1000);
                        countdown -= 1;
                        if (countdown < 0) {
                            if (result != null) {
                                result.easyLinkResult(ErrorCode.ERROR_EASY_LINK_RESULT_TIMEOUT, null);
                            }
                            Log.d("send binding frame timeout");
                            break;
                        }
                        // An inactive client, for example one destroyed by another call, ends the
                        // loop with no callback.
                        if (!bindingUdpClient.isActive()) {
                            Log.d("udpClient not active, search host task quit");
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.e("send binding frame:%s", e.toString());
                }
                // This runs after a timeout, an inactive client or an exception alike. It stops
                // EasyLink and the binding client, unless a newer config has replaced this
                // client, and releases the acquire taken in startBindingHostBox.
                Log.d("send binding frame finish");
                if (bindingUdpClient == udpClient) {
                    stopITHostWifiConfig();
                }
                if (multicastLock != null) {
                    multicastLock.release();
                }
            }
        });

    }
    /**
     * Broadcasts host search frames for an APHONE terminal once a second, each call on its own
     * client and pool, so parallel searches share no client. The timeout result goes to the
     * listener, when there is one, after timeOut plus one frames; results for found hosts come
     * from the client. In pure demo mode it does nothing.
     */
    private void startSearchLanIT2Host(final int timeOut, String bssid, final HostSearchRspHandler.LanHostBoxSearchResult hostBoxSearchResult) {
        if(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE){
            return;
        }
        // Paired with the release at the end of the send task below.
        multicastLock.acquire();
        try {
            ExecutorService searchExecutors = ExecutorFactory.getFixedThreadPool(2);
            final UdpClient udpClient = new UdpClient();
            udpClient.setLanHostBoxSearchResultlistener(hostBoxSearchResult);
            final Future searchFutureReceive = searchExecutors.submit(new Runnable() {
                @Override
                public void run() {
                    udpClient.run();
                }
            });
            searchExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sending waits for udpClient.run() to return, as in startBindingHostBox,
                        // so frames go out only after the receiver task has finished that call.
                        searchFutureReceive.get();
                        // The counter must drop below zero, so timeOut 5 sends six frames before
                        // RESULT_LANHOSTSEARCH_TIMEOUT is reported.
                        int backoffLimit = timeOut;
                        while (true) {
                            udpClient.sendFrame(FrameFactory.produceSearcHostFrame(Constants.TerminalType.APHONE));
                            Thread.sleep(1000);
                            backoffLimit--;
                            if (backoffLimit < 0) {
                                if (hostBoxSearchResult != null) {
                                    hostBoxSearchResult.hostBoxSearchResult(HostSearchRspHandler.LanHostBoxSearchResult.RESULT_LANHOSTSEARCH_TIMEOUT, null);
                                }
                                Log.d("send search frame timeout");
                                break;
                            }
                            if (!udpClient.isActive()) {
                                Log.d("udpClient not active, search host task quit");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("send search frame:%s", e.toString());
                    }
                    Log.d("send search frame finish");
                    // This cleanup runs after every loop exit, including exceptions caught above:
                    // the listener is detached before the client is destroyed, then the lock is
                    // released.
                    if (udpClient != null) {
                        udpClient.setLanHostBoxSearchResultlistener(null);
                        udpClient.destroyClient();
                    }
                    if (multicastLock != null) {
                        multicastLock.release();
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while creating or submitting the tasks reach this catch, and they are
            // only logged.
            Log.e("startSearchIT2Host:%s", e.getMessage());
        }
    }
    public DOOYAIT2Sdk.DOOYAIT2SdkInterface getSolmenoIt2SdkListner() {
        return solmenoIt2SdkListner;
    }

    /**
     * Also passes the listener to the cloud manager and resets the app icon badge.
     */
    public void setSolmenoIt2SdkListner(DOOYAIT2Sdk.DOOYAIT2SdkInterface solmenoIt2SdkListner) {
        this.solmenoIt2SdkListner = solmenoIt2SdkListner;
        dsCloudDataManager.setSolmenoIt2SdkListner(solmenoIt2SdkListner);
        clearBadgeCounter();
    }
    /**
     * Kept in static SDKConfig, so whatever code later reads SDKConfig.notificatiionActivity gets
     * this class.
     */
    public void setNotificationActivity(Class<?> notificatiionActivity){
        SDKConfig.notificatiionActivity=notificatiionActivity;
    }

    /**
     * Does nothing unless ENABLE_APP_ICO_BADGE was set in meta-data. Otherwise it zeroes both the
     * launcher badge through ShortcutBadger and the counter in PushDataBroadcastReceiver, so the
     * two stay in step.
     */
    private void clearBadgeCounter(){
        if(SDKConfig.ENABLE_APP_ICO_BADGE){
            ShortcutBadger.applyCount(getApplicationContext(), 0);
            PushDataBroadcastReceiver.badgeCounter = 0;
        }

    }
    /**
     * Each bind registers the SDK receivers and each unbind unregisters them; onDestroy
     * unregisters them once more.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DOOYAIT2Sdk.getSharedInstance().registReceiver();
        Log.d("it2DataService onBind");
        return mitDataServiceBinder;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        DOOYAIT2Sdk.getSharedInstance().unRegistReceiver();
        Log.d("it2DataService onUnbind");
        return super.onUnbind(intent);
    }
    /**
     * Teardown in order: the frame consumer stops, clients send link termination and close, data
     * and status are cleared, mainHandler is set to null, then the cloud manager, the Wi-Fi
     * receiver, any Wi-Fi config and all factory executors are shut down. Results posted after
     * mainHandler is cleared are dropped.
     */
    @Override
    public void onDestroy() {
        DOOYAIT2Sdk.getSharedInstance().unRegistReceiver();
        FrameConsumer.getInstance().stopConsum();
        destroyClients();
        DataCenter.clear();
        DataCenter.resetHost();
        DataCenter.clearHostBox();
        DataStatusManager.clearDataStatus();
        mainHandler=null;
        if(dsCloudDataManager!=null){
            dsCloudDataManager.destroy();
        }
        unregisterReceiver(networkChangeReceiver);
        stopITHostWifiConfig();
        ExecutorFactory.killExecutorFactory();

        super.onDestroy();
        Log.d("it2DataService onDestroy");
    }


    /**
     * Ends the current session without stopping the service. Cloud heartbeat and idle checks stop
     * and cloud binding info is cleared. clearNonHostStampFeturesHostBox runs before saveHostBox,
     * so only the host boxes it keeps are stored. DEMO_MODE is switched off before destroyClients,
     * so that call runs in full even when stop ends a demo.
     */
    public void stop(){
       dsCloudDataManager.stopCloudHeartBeatMach();
       dsCloudDataManager.stopCloudDataIdleCheck();
       dsCloudDataManager.clearBindgingInfo();
        DataCenter.clear();
        DataCenter.clearNonHostStampFeturesHostBox();
        DataCenter.resetHost();
        DataCenter.saveHostBox();
        DataStatusManager.clearDataStatus();
        SDKConfig.DEMO_MODE=false;
        isDemoModeInitilized=false;
        destroyClients();
    }
 /**
  * In pure demo mode there are no clients, so it returns at once. Otherwise LINKTERM_REQ goes to
  * the LAN when any host is active and the cloud manager is asked to end links for every known
  * host box, both before the LAN clients are destroyed.
  */
 private void destroyClients(){
     if(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE){
         return;
     }
     if(ClientManager.isHaveActiveHostBox()){
         clientManager.write(Constants.FrameKey.LINKTERM_REQ);
     }
     dsCloudDataManager.writeLinkTermRequest(DataCenter.getHostBoxList());
     clientManager.destroyClients();
 }


    /**
     * Frees nothing itself; only the base class behaviour runs.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * The demo uses host 11 with rooms 10 to 16 and nine devices per room, with ids from 20
     * upward, so 63 devices numbered 20 to 82. The two emitters and the airer device take the next
     * ids. Host 11 becomes the main host at the end.
     */
    private void initDemoData(){
        // Random values choose picture numbers, starting statuses and scene commands; ids, names
        // and counts are fixed.
        Random rd=new Random();
        // 27 types. The running counter i walks through them across rooms, so room 10 gets types 0
        // to 8, room 11 types 9 to 17, room 12 types 18 to 26, and room 13 starts again at type 0.
        Constants.DeviceType[] allTypes=new Constants.DeviceType[]{
                Constants.DeviceType.ELECTRIC_ROLLER_SHUTTER_DOOR,
                Constants.DeviceType.LIGHT_COMM,
                Constants.DeviceType.LIGHT_TUNING,
                Constants.DeviceType.SOCKET,
                Constants.DeviceType.LIGHT_COLOR_TUNING,
                Constants.DeviceType.ELECTRIC_ROMAN_BLIND,
                Constants.DeviceType.ELECTRIC_PLEATED_BLIND,
                Constants.DeviceType.ELECTRIC_WOODEN_BLIND,
                Constants.DeviceType.ELECTRIC_RAINBOW_BLIND,
                Constants.DeviceType.ELECTRIC_HONEYCOMB_BLIND_X,
                Constants.DeviceType.ELECTRIC_CURTAIN_X,
                Constants.DeviceType.ELECTRIC_VERTICAL_BLIND_X,
                Constants.DeviceType.ELECTRIC_DAY_LIGHT_BLIND,
                Constants.DeviceType.ELECTRIC_CURTAIN_WINDOW,
                Constants.DeviceType.ELECTRIC_LOUVER_FLAP,
                Constants.DeviceType.ELECTRIC_ALARM_ROLL,
                Constants.DeviceType.ELECTRIC_ALARM_ROLL_X,
                Constants.DeviceType.TV,
                Constants.DeviceType.PRJECTOR,
                Constants.DeviceType.SENSOR_HUMAN_BODY,
                Constants.DeviceType.SENSOR_DOOR_CONTACT,
                Constants.DeviceType.FLOOR_HEATING,
                Constants.DeviceType.FRESH_AIR_SYSTEM,
                Constants.DeviceType.TEMP_CONTROLLER,
                Constants.DeviceType.AIRCONDITIONER_CODING,
                Constants.DeviceType.ELECTRIC_CURTAIN_OPNER_S,
                Constants.DeviceType.ELECTRIC_WINDOW_OPENER
        };
        // Statuses keep only getCmd() of the picked entry, while scene commands keep the whole
        // Cmd, data included.
        Cmd[] allActions=new Cmd[]{
                Constants.MotoCmd.UP,
                Constants.MotoCmd.DOWN,
                Constants.MotoCmd.STOP,
                Constants.MotoCmd.POINTER_EXECUTE.setData(new byte[]{30}),
        };
        // These counts shape all the demo data. Changing roomCount or deviceCount moves the
        // emitter and airer ids, which follow right after the room devices.
        final int hostCount=1;
        final int roomCount=7;
        final int deviceCount=9;
        final int sceneCount=3;
        final int sceneArrayCount=3;
        final int timercount=3;
        final int favoriteCount=9;
        final int triggerCount=2;
        final int emittorCount=2;
        final int directoryCount=5;
        // i counts devices over all rooms and picks each type; devId is the next free device id
        // and keeps counting into the emitter and airer loops.
        int i=0;
        int devId=20;
        int firstHostId=11;
        // hostCount is 1, so the body runs once, with index 11.
        for(int index=firstHostId;index<firstHostId+hostCount;index++){
            HostBox hostBox=new  HostBox((long)index,"host"+index,false);
            hostBox.setHostVersion("demo-1.0.0");
            hostBox.setLogined(true);
            hostBox.setLan(true);
            hostBox.setLanOnLine(true);
            DataCenter.putHostBox(hostBox);
            DataCenter dc=DataCenter.getInstance(index);
            int firstRoomId=10;
            for(int roomIndex=firstRoomId;roomIndex<firstRoomId+roomCount;roomIndex++){
                // Picture numbers come out 1 to 8: nextInt(8) gives 0 to 7, plus one gives 1 to 8,
                // and %9 leaves that range as it is. Devices, scenes and timers use the same
                // formula.
                Room room=new Room(roomIndex, String.format("h:%d r:%d",index,roomIndex),(short)((rd.nextInt(8)+1)%9));
                room.setHostId(index);
                dc.putRoom(room);
               for(int dIndex=0;dIndex<deviceCount;i++,dIndex++){
                    Constants.DeviceType type=allTypes[i%allTypes.length];
                    Device d;
                    // The first family check that matches picks the class, and a type that matches
                    // none becomes a plain Device.
                    if(Constants.DeviceType.isMotor(type)){
                        d=new MotoCurtain(devId,(short)((rd.nextInt(8)+1)%9),roomIndex,type,1);
                    }else if(Constants.DeviceType.isLight(type)){
                        d=new Light(devId,(short)((rd.nextInt(8)+1)%9),roomIndex,type,1);
                    }else if(Constants.DeviceType.isSocket(type)){
                        d=new Socket(devId,(short)((rd.nextInt(8)+1)%9),roomIndex,type,1);
                    }else if(Constants.DeviceType.isSensor(type)){
                        d=new Sensor(devId,(short)((rd.nextInt(8)+1)%9),roomIndex,type,1);
                    }else if(Constants.DeviceType.isIrDevice(type)){
                        d=new MediaDevice(devId,(short)((rd.nextInt(8)+1)%9),roomIndex, type,1);
                    }else if(Constants.DeviceType.isAirConditioner(type)){
                        d=new AirConditioner(devId,(short)((rd.nextInt(8)+1)%9),roomIndex, type,1);
                    }else{
                        d=new Device(devId,(short)((rd.nextInt(8)+1)%9),roomIndex, type,1);
                    }

                    d.setHostId(index);
                    d.setName(type.toString());
                    // The starting status is one of the four command codes, picked at random, with
                    // no status data.
                    d.setDeviceStatus(new Device.DeviceStatus(allActions[rd.nextInt(allActions.length)].getCmd(),null));
                    dc.putDevice(d);
                    devId++;
               }
                int firstSceneId=30;
                for(int sid=firstSceneId;sid<firstSceneId+sceneCount;sid++){
                    // Scene ids add the host and room ids to 30 to 32, e.g. room 10 gives 30+11+10
                    // = 51 up to 53.
                    Scene scene=new Scene(sid+index+roomIndex, String.format("h%d sc%d",index,sid),(short)((rd.nextInt(8)+1)%9));
                    scene.setHostId(index);
                    scene.setRoomId(roomIndex);
                    // The array holds every device made so far, not just this room's. In room 10
                    // it has 9 devices, so scene 30 uses index 30%9 = 3 and its second command
                    // index 4; in later rooms the same scene ids index a longer array.
                    Object[] deviceArray=dc.getDeviceList().toArray();

                    Device d=(Device)deviceArray[sid%(deviceArray.length)];
                    scene.putSceneCmd(new Scene.SceneCmd(d.getDeviceId(),0, allActions[rd.nextInt(allActions.length)]));
                    d=(Device)deviceArray[(sid+1)%(deviceArray.length)];
                    scene.putSceneCmd(new Scene.SceneCmd(d.getDeviceId(), 0, allActions[rd.nextInt(allActions.length)]));
                    dc.putScene(scene);
                }
                int firstSceneArrayId=40;
                for(int sid=firstSceneArrayId;sid<firstSceneArrayId+sceneArrayCount;sid++){
                    // Scene array ids are 40 to 42 plus the host and room ids, e.g. 61 to 63 in
                    // room 10.
                    SceneArray sceneArray=new SceneArray(sid+index+roomIndex);
                    sceneArray.setHostId(index);
                    sceneArray.setRoomId(roomIndex);
                    sceneArray.setName(String.format("h:%d sceneArrayid:%d",index,sid));
                    sceneArray.setPicNo((short)(rd.nextInt(4)));
                    // The first entry refers to a scene id drawn from 30 to 32 and two device
                    // commands follow; the command count is then set from the size of the command
                    // list.
                    sceneArray.putSceneArrayCmd(new SceneArray.SceneArrayCmd(Integer.valueOf(rd.nextInt(3)+30),0));
                    Object[] deviceArray=dc.getDeviceList().toArray();

                    Device d=(Device)deviceArray[sid%(deviceArray.length)];
                    sceneArray.putSceneArrayCmd(new SceneArray.SceneArrayCmd(new Scene.SceneCmd(d.getDeviceId(),0, allActions[rd.nextInt(allActions.length)]),0));
                    d=(Device)deviceArray[(sid+1)%(deviceArray.length)];
                    sceneArray.putSceneArrayCmd(new SceneArray.SceneArrayCmd(new Scene.SceneCmd(d.getDeviceId(), 0, allActions[rd.nextInt(allActions.length)]),0));
                    sceneArray.setSceneArrayCmdNumber(sceneArray.getSceneListCmds().size());
                    dc.putSceneArray(sceneArray);
                }

            }
            Favorite favorite=null;
            int firstTimerId=30;
            // Three timers with ids 30 to 32; each points at the scene at index sid mod the scene
            // count, in getSceneList order, and all share the same fixed time bytes and loop mark.
            for(int sid=firstTimerId;sid<firstTimerId+timercount;sid++){
                Timer timer=new Timer(sid, String.format("h:%d t:%d",index,sid),(short)((rd.nextInt(8)+1)%9));
                timer.setHostId(index);
                timer.setTimerLoopMark((short)0xff);
                Object[] arr=dc.getSceneList().toArray();
                Scene scene=(Scene) arr[sid%arr.length];
                timer.setSceneId(scene.getSceneId());
                timer.setTime(new byte[]{15,12,4,15,45,30});
                dc.putTimer(timer);
            }
            //putting favorite to datacenter
            Object[] roomArray=dc.getRoomList().toArray();
            // The arrays are taken after every room exists, so favorites, emitters and directories
            // can pick from all rooms.
            Object[] deviceArray=dc.getDeviceList().toArray();
            Object[] sceneArray=dc.getSceneList().toArray();
            Object[] sceneArrayArray=dc.getSceneArrayList().toArray();
            for(int fav=0;fav<favoriteCount;fav++){
                // fav%3 rotates the kinds, so the nine favorites are three devices, three scenes
                // and three scene arrays; each takes the entry at index fav mod that array's
                // length, e.g. fav 4 takes the scene at index 4.
                switch (fav%3){
                    case 0:
                        Device device=(Device) deviceArray[fav%deviceArray.length];
                        favorite=new Favorite<Integer>(Favorite.FavoriteType.Device, device.getDeviceId());
                        favorite.setHostId(device.getHostId());
                        break;
                    case 1:
                        Scene scene=(Scene)sceneArray[fav%sceneArray.length];
                        favorite=new Favorite<Integer>(Favorite.FavoriteType.Scene, scene.getSceneId());
                        favorite.setHostId(scene.getHostId());
                        break;
                    case 2:
                        SceneArray scenea=(SceneArray)sceneArrayArray[fav%sceneArrayArray.length];
                        favorite=new Favorite<Integer>(Favorite.FavoriteType.SceneArray, scenea.getSceneArrayId());
                        favorite.setHostId(scenea.getHostId());
                        break;
                }
                dc.putFavorite(favorite);
            }
            Constants.DeviceType[] emitterTypes=new Constants.DeviceType[]{
                    Constants.DeviceType.EMITTER_GENERAL_L,
                    Constants.DeviceType.EMITTER_GENERAL
            };
             // After 63 room devices devId stands at 83, so the two emitters get ids 83 and 84,
             // each with eight channels declared and two filled.
             for(int ebase=26;ebase<26+emittorCount;ebase++){
                 // The first emitter gets the first emitter type and the second emitter the second.
                 Emmiter emmiter=new Emmiter(devId++, (short) 2, 10, emitterTypes[ebase%2],0);
                 emmiter.setHostId(index);
                 emmiter.setName(String.format("Emmiter:%d",26));
                 emmiter.setChannelNumber(8);
                 Emmiter.Channel channel1=new Emmiter.Channel(1,Emmiter.ActionType.CLICK, Emmiter.ChannelType.SCENE,((Scene)sceneArray[ebase%sceneArray.length]).getSceneId(),null);
                 emmiter.putChannel(channel1);
                 channel1.putChannelData(new Emmiter.ChannelData(Emmiter.ActionType.LONG_PRESS, Emmiter.ChannelType.SCENE,((Scene)sceneArray[ebase%sceneArray.length]).getSceneId()));
                 Emmiter.Channel channel2=new Emmiter.Channel(2,Emmiter.ActionType.DOUBLE_CLICK, Emmiter.ChannelType.ONOFF,((Device)deviceArray[(ebase+1)%sceneArray.length]).getDeviceId(),null);
                 channel2.putChannelData(new Emmiter.ChannelData(Emmiter.ActionType.LONG_PRESS, Emmiter.ChannelType.SCENE,((Scene)sceneArray[ebase%sceneArray.length]).getSceneId()));
                 emmiter.putChannel(channel2);
                 dc.putDevice(emmiter);
             }

            // The loop runs once with ebase 0, giving one AIRER_CLOTHESHORSE_S with the next id,
            // 85, and status bytes {0,0}.
            Constants.DeviceType[] airerDeviceTypes=new Constants.DeviceType[]{Constants.DeviceType.AIRER_CLOTHESHORSE_S,Constants.DeviceType.AIRER_CLOTHESHORSE_S_1,Constants.DeviceType.AIRER_CLOTHESHORSE_S_2,Constants.DeviceType.AIRER_CLOTHESHORSE_S_3};
            int basical=0;
            for(int ebase=basical;ebase<basical+1;ebase++){
                AirerDevice airerDevice=new AirerDevice(devId, (short) 2, 10, airerDeviceTypes[ebase%4],0);
                airerDevice.setHostId(index);
                Device.DeviceStatus deviceStatus=new Device.DeviceStatus(0);
                deviceStatus.setStatusData(new byte[]{0,0});
                airerDevice.setDeviceStatus(deviceStatus);
                airerDevice.setName(airerDevice.getDeviceType().toString());
                dc.putDevice(airerDevice);
                devId++;
            }

            // Sensors are gathered from the whole host; the triggers pick them by index mod the
            // number of sensors found.
            List<Device> sensorList=new ArrayList<Device>();
            for(Device device:dc.getDeviceList()){
                if(Constants.DeviceType.isSensor(device.getDeviceType())){
                    sensorList.add(device);
                }
            }
            for(int trigerIndex=10;trigerIndex<10+triggerCount;trigerIndex++){
                SensorTrigger sensorTrigger=new SensorTrigger(trigerIndex);
                // Even trigger ids get logic type 1 and odd ones 2, so trigger 10 is type 1 and
                // trigger 11 is type 2.
                sensorTrigger.setLogicType(trigerIndex%2==0?(short)1:(short)2);
                sensorTrigger.setName("逻辑条件"+trigerIndex);
               SensorTrigger.TriggerLogic logic=new SensorTrigger.TriggerLogic();
                // Each trigger has two conditions: the sensor at trigerIndex mod n must equal 0
                // and the next sensor must equal 1, both with delay 1, and the first is joined to
                // the second with LOGIC_AND.
                logic.deviceId=sensorList.get(trigerIndex%sensorList.size()).getDeviceId();
                SensorTrigger.TriggerValue triggerValue=new SensorTrigger.TriggerValue().setTriggerValueLogic(SensorTrigger.TriggerValueLogic.VALUE_EQ).setValue(0);
                logic.value=triggerValue;
                logic.nextTriggerLogicType= SensorTrigger.TriggerLogicType.LOGIC_AND;
                logic.delay=1;
                sensorTrigger.putLogic(logic);
                 logic=new SensorTrigger.TriggerLogic();
                logic.deviceId=sensorList.get((trigerIndex+1)%sensorList.size()).getDeviceId();
                triggerValue=new SensorTrigger.TriggerValue().setTriggerValueLogic(SensorTrigger.TriggerValueLogic.VALUE_EQ).setValue(1);
                logic.value=triggerValue;
                logic.delay=1;
                sensorTrigger.putLogic(logic);
                dc.putSensorTrigger(sensorTrigger);

            }

            // Five directories, di 10 to 14, go to the rooms at array positions di%7, that is 3,
            // 4, 5, 6 and 0. Each takes the device, scene and scene array at index di mod that
            // room's count.
            if(SDKConfig.HAVE_VIRTUAL_DIRECTORY){
               for(int di=10;di<10+directoryCount;di++){
                   Room room=(Room)roomArray[di%roomArray.length];
                   Directory directory=new Directory("dir"+di,room.getRoomId(),1);
                   directory.setHostId(index);
                   Object[] roomDevices=dc.getDeviceList(room.getRoomId()).toArray();
                   Object[] roomScenes=dc.getSceneList(room.getRoomId()).toArray();
                   Object[] roomSceneArrays=dc.getSceneArrayList(room.getRoomId()).toArray();

                   ((Device)roomDevices[di%roomDevices.length]).setDirectoryId(directory.getDirectoryId());
                   ((Scene)roomScenes[di%roomScenes.length]).setDirectoryId(directory.getDirectoryId());
                   ((SceneArray)roomSceneArrays[di%roomSceneArrays.length]).setDirectoryId(directory.getDirectoryId());
                   dc.putDirectory(directory);
               }
           }


        }
        HostBox mainHost=DataCenter.getHostBox(firstHostId);
        mainHost.setMainHost(true);
         // Set last, so an exception part way through leaves startDemoMode free to build the data
         // again.
         isDemoModeInitilized=true;
    }


    /**
     * Returns at once; the work runs on the long-task pool. The order is the position among
     * entities DataCenter finds, since i grows only on a match: for [A, unknown, B] A gets 0 and B
     * gets 1. Orders are saved for every host, and the host box list too when any entry is a
     * HostBox. The caller's list is read later on a pool thread, so it must not change after the
     * call.
     */
    public void putOrderedHostDataEntity(final List<HostDataEntity> hostDataEntities ) {
        if (hostDataEntities == null||hostDataEntities.isEmpty()) {
           return;
        }
        executeLongRunTask(new Runnable() {
            @Override
            public void run() {
                int i=0;
                boolean hasHost=false;
                for (HostDataEntity hostDataEntity : hostDataEntities){
                    HostDataEntity target = DataCenter.getHostDataEntity(hostDataEntity);
                    if(target!=null){
                        target.setOrder(i++);
                    }
                    if(hostDataEntity instanceof  HostBox){
                        hasHost=true;
                    }
                }
                for (HostBox hostBox:DataCenter.getHostBoxList()){
                    long hostId=hostBox.getHostId();
                    DataCenter dc=DataCenter.getInstance(hostId);
                    dc.saveDataEntityOrder(hostId);
                }
                if(hasHost){
                    DataCenter.saveHostBox();
                }

            }
        });



       }
    /**
     * Counts like putOrderedHostDataEntity but sets the order inside the room; it saves each
     * host's entity order and never saves the host box list.
     */
    public void putOrderedHostDataEntityInRoom(final  List<HostDataEntity> hostDataEntities ){
        if (hostDataEntities == null||hostDataEntities.isEmpty()) {
            return;
        }
        executeLongRunTask(new Runnable() {
            @Override
            public void run() {
                int i=0;
                for (HostDataEntity hostDataEntity : hostDataEntities){
                    HostDataEntity target = DataCenter.getHostDataEntity(hostDataEntity);
                    if(target!=null){
                        target.setOrderInRoom(i++);
                    }
                }

                for (HostBox hostBox:DataCenter.getHostBoxList()){
                    long hostId=hostBox.getHostId();
                    DataCenter dc=DataCenter.getInstance(hostId);
                    dc.saveDataEntityOrder(hostId);
                }

            }
        });
    }

    /**
     * Same counting again, for the order inside a directory; entities DataCenter does not find are
     * skipped and leave no gap.
     */
    public void putOrderedHostDataEntityInDirectory(final  List<HostDataEntity> hostDataEntities ){
        if (hostDataEntities == null||hostDataEntities.isEmpty()) {
            return;
        }
        executeLongRunTask(new Runnable() {
            @Override
            public void run() {
                int i=0;
                for (HostDataEntity hostDataEntity : hostDataEntities){
                    HostDataEntity target = DataCenter.getHostDataEntity(hostDataEntity);
                    if(target!=null){
                        target.setOrderInDirectory(i++);
                    }
                }
                for (HostBox hostBox:DataCenter.getHostBoxList()){
                    long hostId=hostBox.getHostId();
                    DataCenter dc=DataCenter.getInstance(hostId);
                    dc.saveDataEntityOrder(hostId);
                }

            }
        });
    }

    /**
     * Returns DataCenter's collection as it is; its iteration order decides which host
     * getCurrentLogindHost picks.
     */
    public Collection<HostBox> getHostList() {
        return  DataCenter.getHostBoxList();
    }
    /**
     * No checkHostBox here, so 0 is not mapped to the current host and an unknown id goes straight
     * to DataCenter.
     */
    public HostBox getHostBox(long hostId){
        return DataCenter.getHostBox(hostId);
    }
    public boolean isHostBoxExist(long hostId){
        return DataCenter.isHostBoxExist(hostId);
    }
    /**
     * True as soon as any host box reports isOnLine; a host that is only logged in does not count.
     */
    public boolean isHaveOnLineHost(){
        for (HostBox hostBox:DataCenter.getHostBoxList()){
            if(hostBox.isOnLine()){
                return true;
            }
        }
        return false;
    }
    /**
     * Collects the rooms of every host into a new list and sorts it by getOrder. The virtual
     * public room is added after sorting, so it always comes last; its host id follows the current
     * host when there is one and otherwise keeps its last value.
     */
    public Collection<Room> getRoomList() {
        List<Room> roomList=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            roomList.addAll(DataCenter.getInstance(hostBox.getHostId()).getRoomList());
        }
        sortAllData(roomList);
        if(SDKConfig.CREATE_VIRTUAL_PUBLIC_ROOM){
            HostBox currentHostBox=getCurrentLogindHost();
            if(currentHostBox!=null) {
                virtualRoom.setHostId(currentHostBox.getHostId());
            }
            roomList.add(virtualRoom);
        }
        return roomList;
    }

    /**
     * The per-host getters share one pattern: 0 or -1 means the current host, no current host
     * returns null, and an id DataCenter does not know throws IllegalStateException from
     * checkHostBox. Results come straight from DataCenter and are not sorted here.
     */
    public Collection<Room> getRoomList(long hostId) {
       hostId=checkHostBox(hostId);
       if(hostId==-1){
           return null;
       }
        return DataCenter.getInstance(hostId).getRoomList();
    }

    /**
     * The host is checked before the virtual room, so room id 0 still needs a valid host; with
     * CREATE_VIRTUAL_PUBLIC_ROOM off, id 0 is looked up like any other room.
     */
    public Room getRoom(long hostId, int roomId) {
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        DataCenter dc=DataCenter.getInstance(hostId);
        if(roomId==0&&SDKConfig.CREATE_VIRTUAL_PUBLIC_ROOM){
            return virtualRoom;
        }
        return dc.getRoom(roomId);
    }
    public Collection<Camera> getCameraList(long hostId) {
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getCameraList();
    }
    /**
     * Like every merging getter here, it builds a new list on each call from all hosts and sorts
     * it ascending by getOrder.
     */
    public Collection<Camera> getCameraList() {
        List<Camera> cameas=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            cameas.addAll(DataCenter.getInstance(hostBox.getHostId()).getCameraList());
        }
        sortAllData(cameas);
        return cameas;
    }
    /**
     * An empty camera id throws before the host is resolved.
     */
    public Camera getCamera(long hostId,String cameraId){
        if(TextUtils.isEmpty(cameraId)){
            throw new IllegalArgumentException("cameraId is empty");
        }
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getCamera(cameraId);
    }
    public Collection<ModelDevice> getModelDeviceList(long hostId){
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getModelDeviceList();
    }
    public Collection<ModelDevice> getModelDeviceList(){
        List<ModelDevice> modelDevices=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            modelDevices.addAll(DataCenter.getInstance(hostBox.getHostId()).getModelDeviceList());
        }
        sortAllData(modelDevices);
        return modelDevices;
    }
    /**
     * The MAC hex string is only checked for being empty before the lookup.
     */
    public ModelDevice getModelDevice(long hostId,String macHexStr){
        if(TextUtils.isEmpty(macHexStr)){
            throw new IllegalArgumentException("macHexStr is empty");
        }
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getModelDevice(macHexStr);
    }
    public Collection<Directory> getDirectoryList() {
        List<Directory> directories=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            directories.addAll(DataCenter.getInstance(hostBox.getHostId()).getDirectoryList());
        }
        sortAllData(directories);
        return directories;
    }
    public Collection<Directory> getDirectoryList(long hostId){
       hostId= checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getDirectoryList();
    }
    public Collection<Directory> getDirectoryList(long hostId, int roomId){
       hostId= checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getDirectoryList(roomId);
    }
    public Directory getDirectory(long hostId, int directoryId) {
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        DataCenter dc=DataCenter.getInstance(hostId);
        return dc.getDirectory(directoryId);
    }

    /**
     * Cross-room selection and sorting are left to DataCenter.getDirectoryData, with the three
     * flags passed as given.
     */
    public Collection<HostDataEntity> getDirectoryData(long hostId,int directoryId,boolean selectCrossRoom,boolean sorted ,boolean ascending ){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }

        return DataCenter.getInstance(hostId).getDirectoryData(directoryId, selectCrossRoom, sorted,ascending);
    }
    public Collection<Device> getDeviceList() {
        List<Device> devices=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            devices.addAll(DataCenter.getInstance(hostBox.getHostId()).getDeviceList());
        }
        sortAllData(devices);
       return devices;
    }
    public Collection<Device> getDeviceList(long hostId) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getDeviceList();
    }

    public Collection<Device> getDeviceList(long hostId,int roomid) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getDeviceList(roomid);
    }

    /**
     * onlyMain goes to DataCenter unchanged.
     */
    public Collection<Device> getDeviceList(long hostId, int roomId, boolean onlyMain) {
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getDeviceList(roomId,onlyMain);
    }

    public Device getDevice(long hostId,int deviceId) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getDevice(deviceId);
    }
    public Collection<Scene> getSceneList() {
        List<Scene> sceneList=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            sceneList.addAll(DataCenter.getInstance(hostBox.getHostId()).getSceneList());
        }
        sortAllData(sceneList);
        return sceneList;
    }
    public Collection<Scene> getSceneList(long hostId) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getSceneList();
    }

    public Collection<Scene> getSceneList(long hostId, int roomid) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getSceneList(roomid);
    }

    public Collection<Scene> getSceneList(long hostId, int roomId, boolean onlyMain) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getSceneList(roomId,onlyMain);
    }

    /**
     * Resolves the host like the other getters; an unknown scene id gives whatever
     * DataCenter.getScene returns.
     */
    public Scene getScene(long hostId, int sceneId) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getScene(sceneId);
    }
    public Collection<Timer> getTimerList() {
        List<Timer> timerList=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            timerList.addAll(DataCenter.getInstance(hostBox.getHostId()).getTimerList());
        }
        sortAllData(timerList);
        return timerList;
    }
    public Collection<Timer> getTimerList(long hostId) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getTimerList();
    }
   

	public Timer getTimer(long hostId, int timerId) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getTimer(timerId);
    }
    public Collection<SceneArray> getSceneArrayList(){
        List<SceneArray> sceneArrays=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            sceneArrays.addAll(DataCenter.getInstance(hostBox.getHostId()).getSceneArrayList());
        }
        sortAllData(sceneArrays);
        return sceneArrays;
    }
    public Collection<SceneArray> getSceneArrayList(long hostId){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getSceneArrayList();
    }
    public Collection<SceneArray> getSceneArrayList(long hostId, int roomid) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getSceneArrayList(roomid);
    }

    public Collection<SceneArray> getSceneArrayList(long hostId, int roomId, boolean onlyMain) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getSceneArrayList(roomId,onlyMain);
    }

    public SceneArray getSceneArray(long hostId, int sceneArrayId) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getSceneArray(sceneArrayId);
    }
    public Collection<Favorite<?>> getFavoriteList() {
        List<Favorite<?>> favorites=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            favorites.addAll(DataCenter.getInstance(hostBox.getHostId()).getFavoriteList());
        }
        sortAllData(favorites);
        return  favorites;
    }
    public Collection<Favorite<?>> getFavoriteList(long hostId) {
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return  DataCenter.getInstance(hostId).getFavoriteList();
    }
    /**
     * Returns false rather than null when no current host can be found.
     */
    public <T> boolean isFavorited(long hostId,T data, Favorite.FavoriteType type){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return false;
        }
        return  DataCenter.getInstance(hostId).isFavorited(data, type);
    }
    public Collection<Emmiter> getEmitterList(){
        List<Emmiter> emmiters=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            emmiters.addAll(DataCenter.getInstance(hostBox.getHostId()).getEmmiterList());
        }
        sortAllData(emmiters);
        return emmiters;
    }
    public Collection<Emmiter> getEmitterList(long hostId){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getEmmiterList();
    }
    public Collection<Emmiter> getEmitterList(long hostId,int roomId){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getEmmiterList(roomId);
    }
    public Collection<SensorTrigger> getSensorTriggerList(long hostId){
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getSensorTriggerList();
    }
    public Collection<SensorTrigger> getSensorTriggerList(){
        List<SensorTrigger> sensorTriggers=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            sensorTriggers.addAll(DataCenter.getInstance(hostBox.getHostId()).getSensorTriggerList());
        }
        sortAllData(sensorTriggers);
        return sensorTriggers;
    }
    public SensorTrigger getSensorTrigger(long hostId,int triggerId){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getSensorTrigger(triggerId);
    }
    public Collection<User> getUserList(long hostId){
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return null;
        }
        return DataCenter.getInstance(hostId).getUserList();
    }

    public Collection<User> getUserList(){
        List<User> users=new ArrayList<>();
        for (HostBox hostBox:getHostList()){
            users.addAll(DataCenter.getInstance(hostBox.getHostId()).getUserList());
        }
        sortAllData(users);
        return users;
    }


    /**
     * Goes straight to the cloud manager, with no demo check and no argument check here.
     */
    public void requestSendSmsCheckCode(String phoneNumber){
        dsCloudDataManager.requestSendSmsCheckCode(phoneNumber);
    }
    public void requestSendSmsCheckCode(String phoneNumber,int codeType){
        dsCloudDataManager.requestSendSmsCheckCode(phoneNumber,codeType);
    }
    public void requestCheckSmsCheckCode(String userName,String checkCode){
        dsCloudDataManager.requestCheckSmsCheckCode(userName,checkCode);
    }
    public void checkUserResgisted(String userName){
        dsCloudDataManager.checkUserResgisted(userName);
    }
    /**
     * Both registration entry points check for empty arguments and then share registerUserByPhone,
     * so an email is sent as the phone-number argument.
     */
    public void registerUser(String userName,String password){
        if(TextUtils.isEmpty(userName)){
            throw new IllegalArgumentException("userName is null or empty");
        }
        if(TextUtils.isEmpty(password)){
            throw new IllegalArgumentException("password is null or empty");
        }
        registerUserByPhone(userName,password);
    }
    public void registerUserByEmail(String email,String password){
        if(TextUtils.isEmpty(email)){
            throw new IllegalArgumentException("email is null or empty");
        }
        if(TextUtils.isEmpty(password)){
            throw new IllegalArgumentException("password is null or empty");
        }
        registerUserByPhone(email,password);

    }
    /**
     * Unlike the wrappers above, it checks no arguments and does not stop in demo mode.
     */
    public void registerUserByPhone(String phoneNumber,String password){
          dsCloudDataManager.registerUserByPhone(phoneNumber,password);
    }

    /**
     * Only the email is checked here; the password check and the demo-mode return happen in
     * changeUserPasswordByPhone.
     */
    public void changeUserPasswordByEmail(String email,String newPassword){
        if(TextUtils.isEmpty(email)){
            throw new IllegalArgumentException("email is null or empty");
        }
        changeUserPasswordByPhone(email,newPassword);

    }
    public void changeUserPasswordByPhone(String phoneNumber,String newPassword){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        if(TextUtils.isEmpty(phoneNumber)){
            throw new IllegalArgumentException("phoneNumber is null or empty");
        }
        if(TextUtils.isEmpty(newPassword)){
            throw new IllegalArgumentException("newPassword is null or empty");
        }
        dsCloudDataManager.changeUserPasswordByPhone(phoneNumber,newPassword);
    }

    /**
     * LAN only: when the host has no active client nothing is sent and no error is reported. The
     * new password goes through DataUtils.md5 before it goes into the frame.
     */
    public void changeUserPasswordOnHost(long hostId, String userName,  String newPassword){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        if(ClientManager.isActive(hostId)){
            clientManager.write(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.USER_EDIT_REQ,new DataField(Constants.DataKey.USER_NAME,userName),new DataField(Constants.DataKey.USER_PASSWD, DataUtils.md5(newPassword))));
        }
    }
    /**
     * Cloud account changes like this one return silently in demo mode.
     */
    public void changeUserName(String userName,String newUserName,String password){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.changeUserName(userName,newUserName,password);
    }

    public void changeUserName(String userName,String newUserName,String password,String checkCode){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.changeUserName(userName,newUserName,password,checkCode);
    }

    public void changeUserRemarkInfo(String remarkInfo){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.changeUserRemarkInfo(remarkInfo);
    }

    public void changeUserAlias(String userAlias){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.changeUserAlias(userAlias);
    }

    public void changeUserPicture(String userPicture){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.changeUserPicture(userPicture);
    }
    public void changeDeviceAlias(String deviceId,String alias){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.dsChangeDeviceAlias(deviceId,alias);
    }
    /**
     * With no user, or one who is not a cloud user, LINKTERM_REQ goes out over the LAN only. A
     * cloud user is logged out of the cloud, and LAN links end only when one is active.
     * currentLoginedUser is left in place either way.
     */
    public void requestLogout() {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        if(currentLoginedUser==null||!currentLoginedUser.isDsCloudUser()){
            clientManager.write(Constants.FrameKey.LINKTERM_REQ);
        }else {
            dsCloudDataManager.userLogout();
            if(ClientManager.isHaveActiveHostBox()){
                clientManager.write(Constants.FrameKey.LINKTERM_REQ);
            }
        }
    }

    /**
     * Tries host boxes in list order and stops at the first one where loginItHost returns true.
     * The LAN attempt is made only with known hosts, a Wi-Fi connection and a non-airer SDK. When
     * no LAN login succeeds, or the LAN path is skipped, the code falls through to the cloud
     * login.
     */
    public void userLogin(final String userName, final String password) {
        if(TextUtils.isEmpty(userName)){
            throw new IllegalArgumentException("userName is null or empty");
        }
        if(TextUtils.isEmpty(password)){
            throw new IllegalArgumentException("password is null or empty");
        }
        // Iterates a copy, so changes made elsewhere to DataCenter's host collection during the
        // loop do not affect it.
        List<HostBox> hostBoxes=new ArrayList<HostBox>(DataCenter.getHostBoxList());
        if(!hostBoxes.isEmpty()&&getCurrentNetworkType()== ConnectivityManager.TYPE_WIFI&&!SDKConfig.IS_AIRER_DEVICE_SDK){
            for (HostBox hostBox:hostBoxes){
                // A host qualifies only with an IP address, a TCP port above zero and the LAN flag
                // set.
                if(!TextUtils.isEmpty(hostBox.getIpAddr())
                        &&hostBox.getTcpServicePort()>0&&hostBox.isLan()){
                    if(loginItHost(hostBox,userName,password)){
                        return;
                    }
                }
            }
        }else {
            if(hostBoxes.isEmpty()){
                Log.w("No host exsit on LAN,Login DS Cloud");
            }
            if(SDKConfig.IS_AIRER_DEVICE_SDK){
                Log.d("This sdk is for AirerDevice,so Login DS Cloud");
            }
            if(getCurrentNetworkType()== ConnectivityManager.TYPE_MOBILE){
                Log.d("Current is mobile network,so Login DS Cloud");
            }
        }
        dsUserLogin(userName,password);

    }

    /**
     * With reLanLogin on Wi-Fi, a LAN search with timeOut 5 runs first: a found host is logged in
     * directly, and on timeout the cloud login runs and then links every known host with a device
     * list. Otherwise the cloud login comes first, and once user info is loaded a search with
     * timeOut 6 runs on Wi-Fi, while off Wi-Fi all hosts are linked through the cloud.
     */
    public void userLogin(final String userName, final String password, boolean reLanLogin){
        if(TextUtils.isEmpty(userName)){
            throw new IllegalArgumentException("userName is null or empty");
        }
        if(TextUtils.isEmpty(password)){
            throw new IllegalArgumentException("password is null or empty");
        }
        if(reLanLogin&&getCurrentNetworkType()== ConnectivityManager.TYPE_WIFI&&!SDKConfig.IS_AIRER_DEVICE_SDK){
            startSearchLanIT2Host(5, currentBSSID, new HostSearchRspHandler.LanHostBoxSearchResult() {
                @Override
                public void hostBoxSearchResult(int resultCode, HostBox target) {
                    if(resultCode==HostSearchRspHandler.LanHostBoxSearchResult.RESULT_LANHOSTSEARCH_OK){
                        loginItHost(target, userName, password);
                        Log.d("搜索局域网主机登录，ip=%s",target.getIpAddr());
                    }else if(resultCode==HostSearchRspHandler.LanHostBoxSearchResult.RESULT_LANHOSTSEARCH_TIMEOUT){
                        // This listener is called back after the cloud has loaded the user's info,
                        // so the hosts it links include those that came with the user.
                        dsUserLogin(userName,password,new DsCloudDataManager.UserInfoGetFinishedListner() {
                            @Override
                            public void onUserInfoLoadFinished() {
                                dsCloudDataManager.writeLinkRequest(DataCenter.getHostBoxList(),true);
                            }
                        });
                        Log.d("搜索局域网主机超时,云端登录");
                    }
                }
            });
        }else {
            dsUserLogin(userName,password,new DsCloudDataManager.UserInfoGetFinishedListner() {
                @Override
                public void onUserInfoLoadFinished(){
                    if(getCurrentNetworkType()== ConnectivityManager.TYPE_WIFI) {
                        startSearchLanIT2Host(6, currentBSSID, new HostSearchRspHandler.LanHostBoxSearchResult() {
                            @Override
                            public void hostBoxSearchResult(int resultCode, HostBox target) {
                                if (resultCode == HostSearchRspHandler.LanHostBoxSearchResult.RESULT_LANHOSTSEARCH_TIMEOUT) {
                                    Log.d("搜索局域网主机结束。LAN TCP 未建立主机，向云端请求建立连接诶");
                                    for(HostBox hostBox:DataCenter.getHostBoxList()){
                                       // On timeout only hosts bound in the cloud that still lack
                                       // an active LAN client are linked through the cloud, so a
                                       // host reached over the LAN is not linked twice.
                                       if(DsCloudDataManager.isBind(hostBox)&&!ClientManager.isActive(hostBox.getHostId())) {
                                           dsCloudDataManager.writeLinkRequest(hostBox, true);
                                       }
                                    }
                                }
                            }
                        });
                    }else {
                        dsCloudDataManager.writeLinkRequest(DataCenter.getHostBoxList(),true);
                    }
                    // The listener removes itself once it has run.
                    dsCloudDataManager.removeUserInfoLoadFinishListner();
                }
            });
        }

    }
    /**
     * Builds a HostBox for the given address, with an id from hostIp.hashCode(), stores it in
     * DataCenter and logs into it over the LAN; the same IP string always gives the same id.
     */
    public void userLogin(final String userName, final String password,String hostIp, int hostPort){
        if(TextUtils.isEmpty(userName)){
            throw new IllegalArgumentException("userName is null or empty");
        }
        if(TextUtils.isEmpty(password)){
            throw new IllegalArgumentException("password is null or empty");
        }
        if(TextUtils.isEmpty(hostIp)){
            throw new IllegalArgumentException("hostIp is null or empty");
        }
        // Port 0 passes this check.
        if(hostPort<0){
            throw new IllegalArgumentException("the port is invalide parameters");
        }
       HostBox hostBox=new HostBox(hostIp.hashCode(),hostIp,false);
        hostBox.setTcpServicePort(hostPort);
        hostBox.setIpAddr(hostIp);
        DataCenter.putHostBox(hostBox);
       loginItHost(hostBox,userName,password);

    }

    /**
     * With remote control on, only the current cloud request and binding info are cleared.
     * Otherwise LAN clients are told to end their links and are destroyed, and all entity data and
     * status are cleared.
     */
    public void userLoginCancel(){
        if(SDKConfig.REMOTE_CONTROL_ENABLE){
            dsCloudDataManager.stopCurrentRequest();
            dsCloudDataManager.clearBindgingInfo();
        }else {
            if (ClientManager.isHaveActiveHostBox()) {
                clientManager.write(Constants.FrameKey.LINKTERM_REQ);
            }
            ClientManager.getSharedInstance().destroyClients();
            DataCenter.clear();
            DataStatusManager.clearDataStatus();
        }

    }

    /**
     * The three dsUserLogin variants differ only in the flag and listener they pass on. Each
     * replaces currentLoginedUser with a user named and aliased after userName, with no host id,
     * before any cloud reply.
     */
    public void dsUserLogin(String userName,String password){
        dsCloudDataManager.userLogin(userName,password, true);
        currentLoginedUser=new User(userName);
        currentLoginedUser.setPassswd(password);
        currentLoginedUser.setUserAlias(userName);
        dsCloudDataManager.setCurrentLoginedUser(currentLoginedUser);
    }
    /**
     * Once the cloud has loaded user info, links are requested for every known host box, with or
     * without a device list as asked.
     */
    private void dsUserLogin(String userName,String password,final boolean haveDeviceListRequest,boolean noBindAuthCheck){
        dsCloudDataManager.userLogin(userName, password, noBindAuthCheck, new DsCloudDataManager.UserInfoGetFinishedListner() {
            @Override
            public void onUserInfoLoadFinished() {
                dsCloudDataManager.writeLinkRequest(DataCenter.getHostBoxList(), haveDeviceListRequest);
            }
        });
        currentLoginedUser=new User(userName);
        currentLoginedUser.setPassswd(password);
        currentLoginedUser.setUserAlias(userName);
        dsCloudDataManager.setCurrentLoginedUser(currentLoginedUser);
    }
    public void dsUserLogin(String userName,String password,DsCloudDataManager.UserInfoGetFinishedListner userInfoGetFinishedListner){
        dsCloudDataManager.userLogin(userName,password, true,userInfoGetFinishedListner);
        currentLoginedUser=new User(userName);
        currentLoginedUser.setPassswd(password);
        currentLoginedUser.setUserAlias(userName);
        dsCloudDataManager.setCurrentLoginedUser(currentLoginedUser);
    }

    /**
     * Saved credentials from init or setCloudLoginUserInfo take priority over the arguments
     * whenever a saved user name exists.
     */
    public void tryDsUserLogin(String userName,String password,boolean havedevicerequest){
        if(!TextUtils.isEmpty(DSCloudConfig.DS_CLOUD_USER_NAME)){
            dsUserLogin(DSCloudConfig.DS_CLOUD_USER_NAME,DSCloudConfig.DS_CLOUD_USER_PASSWORD,havedevicerequest,false);
        }else {
            dsUserLogin(userName,password,havedevicerequest,false);
        }
    }
    /**
     * Stores the pair through IT2SdkUtils and updates the static fields, so tryDsUserLogin uses it
     * at once and init restores it on the next start.
     */
    public void setCloudLoginUserInfo(String userName,String password){
        if(TextUtils.isEmpty(userName)){
            throw new IllegalArgumentException("userName is null or empty");
        }
        if(TextUtils.isEmpty(password)){
            throw new IllegalArgumentException("password is null or empty");
        }
        IT2SdkUtils.saveCloundLoginUserInfo(getApplicationContext(),userName,password);
        DSCloudConfig.DS_CLOUD_USER_NAME=userName;
        DSCloudConfig.DS_CLOUD_USER_PASSWORD=password;
    }

    /**
     * Returns the current static values in a new two-element array, name first and password
     * second.
     */
    public String[] getCloudLoginUserInfo(){
        return new String[]{DSCloudConfig.DS_CLOUD_USER_NAME,DSCloudConfig.DS_CLOUD_USER_PASSWORD};
    }

    public void getUserInfo(String user,String passwd){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.getUserInfo(user,passwd);
    }
    public void getUserInfo(){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.getUserInfo();
    }

    /**
     * userPhone 当前登录的用户
     * userToken 当前登录用户的token
     * cloudId   绑定设备的智能硬件mac地址
     * @param deviceAlias  设备别名
     */

    public void bindItSmartGateway(String userPhone, String userToken, String cloudId, String deviceAlias){
        // Binding and unbinding a gateway are cloud-only and do nothing in demo mode.
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.bindItSmartGateway(userPhone,userToken,cloudId,deviceAlias);
    }

    /**
     * userPhone  当前登录的用户
     * userToken  当前登录用户的token
     * gatewayCode  解绑的网关编码
     */

    public void unbindItSmartGateway(String userPhone,String userToken,String gatewayCode){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.unbindItSmartGateway(userPhone,userToken,gatewayCode);
    }
    public void requestSmartHostFirmwareVersion(long hostId){
        if(SDKConfig.DEMO_MODE){
            return;
        }
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        HostBox hostBox=DataCenter.getHostBox(hostId);
        if(hostBox!=null) {
            // The host version is split on '-' and only its first part is sent, when there are at
            // least two parts: 'ABC-1.0.0' sends 'ABC', while a version with no '-' sends nothing.
            String[] hostV = hostBox.getHostVersion().split("-");
            if(hostV!=null&&hostV.length>=2) {
                dsCloudDataManager.requestSmartHostFirmwareVersion(hostV[0]);
            }
        }
    }
    /**
     * Needs APP_VERSION_STAMP_STRING from manifest meta-data, read in init; without it the request
     * is skipped with a warning.
     */
    public void requestAppLatestVersion(){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        if(TextUtils.isEmpty(SDKConfig.APP_VERSION_STAMP_STRING)){
            Log.w("APP_VERSION_STAMP_STRING  is  empty. Please add related meta data on your ManifestFile");
            return;
        }
        dsCloudDataManager.requestAppLatestVersion(SDKConfig.APP_VERSION_STAMP_STRING);
    }

    /**
     *
     * @param ownerCode 应用所有者编码
     * @param productLineCode 产品线编码
     */
    public void requestAppLatestVersion(String ownerCode,String productLineCode,String versionType){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        // Uses DyCloudDataManager instead of the main cloud manager, giving it the main Handler
        // and the current listener before the request.
        DyCloudDataManager dyCloudDataManager=DyCloudDataManager.getInstance(getApplicationContext(),mainHandler);
        dyCloudDataManager.setSolmenoIt2SdkListner(solmenoIt2SdkListner);
        dyCloudDataManager.requestAppLatestVersion(ownerCode,productLineCode,versionType);
    }



    /**
     * Arguments are checked before the host is resolved; the OTA frame carries the firmware
     * address and checksum and goes by LAN or cloud through sendFrame.
     */
    public void requestUpdateSmartHostFirmware(long hostId, String firmWareUrl,String md5){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        if(TextUtils.isEmpty(firmWareUrl)) {
            throw new IllegalArgumentException("firmWareUrl is null or empty");
        }
        if(TextUtils.isEmpty(md5)) {
            throw new IllegalArgumentException("md5 is null or empty");
        }
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.OTA_UPGRADE_REQ,new DataField(Constants.DataKey.HOST_FIRMWEAR_ADDR,firmWareUrl),new DataField(Constants.DataKey.HOST_FIRMWEAR_MD5,md5)));
    }
    public void dsCloudPushSettings(boolean PushEnable, boolean audioEnable, boolean shockEnable, boolean isShowNotify){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        dsCloudDataManager.dsCloudPushSettings(PushEnable, audioEnable, shockEnable, isShowNotify);
    }
    /**
     * In demo mode each call replaces currentLoginedUser with a new fixed demo user of role USER,
     * discarding any earlier login.
     */
    public User getCurrentLoginUser(){
        if(SDKConfig.DEMO_MODE){
            currentLoginedUser=new User("demo");
            currentLoginedUser.setPassswd("130130");
            currentLoginedUser.setUserRole(Constants.Role.USER);
        }
        return currentLoginedUser;
    }

    /**
     * The role comes from the user record matched by name in the DataCenter of the user's host id;
     * with no record or no role the result is USER.
     */
    public Constants.Role getCurrentLoginUserRole(){
        User cu=getCurrentLoginUser();
        Constants.Role role = null;
        if(cu!=null){
            User u=DataCenter.getInstance(cu.getHostId()).getUser(cu.getName());
            if(u!=null){
                role=u.getUserRole();
            }
            Log.e("getCurrentLoginUserRole Role=="+role);
        }

        return  role==null? Constants.Role.USER:role;
    }

    /**
     * Caps timeOut at LAN_SEARCH_DEVICE_TIMEOUT_MAX and refreshes currentBSSID first. No listener
     * is passed, so no timeout reaches a caller.
     */
    public void startLanHostBoxSearch(int timeOut){
        if(timeOut>SDKConfig.LAN_SEARCH_DEVICE_TIMEOUT_MAX){
            timeOut=SDKConfig.LAN_SEARCH_DEVICE_TIMEOUT_MAX;
        }
        currentBSSID = getCurentWifiBSSID();
        startSearchLanIT2Host(timeOut, currentBSSID, null);
    }
    /**
     * Any earlier config is stopped first, then EasyLink starts sending the SSID and password
     * while the binding task asks hosts to answer. Only success and timeout reach the app
     * listener, posted to the main thread; other result codes are dropped. EasyLink is stopped on
     * the callback thread as soon as a result arrives.
     */
    public void startITHostWifiConfig(String wifiSsid, String wifiPassword, int timeOut) {
        if (TextUtils.isEmpty(wifiSsid)) {
            throw new IllegalArgumentException("para WI-FI ssid is empty.");
        }
        stopITHostWifiConfig();
        if (mEasyLinkAPI == null) {
            mEasyLinkAPI = new EasyLinkAPI(getApplicationContext());
        }
        mEasyLinkAPI.startEasyLink(getApplicationContext(), wifiSsid, wifiPassword);
        startBindingHostBox(timeOut, new EasyLinkResultListner() {
            @Override
            public void easyLinkResult(final int resultCode, final HostBox target) {
                postMainThreadEvent(new Runnable() {
                    @Override
                    public void run() {
                        // This throws when no listener was set, so setSolmenoIt2SdkListner must be
                        // called before any Wi-Fi config.
                        checkDOOYAIT2SdkListner();
                        if (resultCode == ErrorCode.ERROR_NONE) {
                            solmenoIt2SdkListner.didITHostWifiConfigResult(target, "");
                        } else if (resultCode == ErrorCode.ERROR_EASY_LINK_RESULT_TIMEOUT) {
                            solmenoIt2SdkListner.didITHostWifiConfigResult(target, getString(R.string.error_wifi_config_time_out));

                        }
                    }
                });
                // Runs right away on the thread that delivered the result, before the posted task
                // reaches the app.
                mEasyLinkAPI.stopEasyLink();
            }
        });
    }

    /**
     * 此方法为内部方法，不对外开放
     * @param wifiSsid
     * @param wifiPassword
     * @param timeOut
     * @param resultListener
     */
    private void startITHostWifiConfig(String wifiSsid, String wifiPassword, int timeOut,final EasyLinkResultListner resultListener) {
        if (TextUtils.isEmpty(wifiSsid)) {
            throw new IllegalArgumentException("para WI-FI ssid is empty.");
        }
        if(resultListener==null){
            throw new IllegalArgumentException("para callback key is null.");
        }
        stopITHostWifiConfig();
        if (mEasyLinkAPI == null) {
            mEasyLinkAPI = new EasyLinkAPI(getApplicationContext());
        }
        mEasyLinkAPI.startEasyLink(getApplicationContext(), wifiSsid, wifiPassword);
        startBindingHostBox(timeOut, new EasyLinkResultListner() {
            @Override
            public void easyLinkResult(int easyLinkResult, HostBox target) {
                // The caller's listener runs on whatever thread delivered the result, with no hop
                // to the main thread.
                resultListener.easyLinkResult(easyLinkResult, target);
                mEasyLinkAPI.stopEasyLink();
            }
        });

    }


   /**
    * Chains three stages: EasyLink for staTimeOut; after a timeout, the soft AP handshake for
    * softAPConfigTimeOut; after its success, binding again for staTimeOut. Every result for the
    * app is posted to the main thread, and a soft AP failure code becomes a message through
    * getErrorString. An EasyLink result other than success or timeout ends the chain with no
    * callback.
    */
   public void startSoftAppWifiConfig(final String familyRouteSSsid, final String familyRoutePassword,final String deviceSsid,final String deviceRoutePass,final int staTimeOut,final  int softAPConfigTimeOut){
       if(TextUtils.isEmpty(familyRouteSSsid)){
           throw new IllegalArgumentException("para routeSSID is empty.");
       }
       if(TextUtils.isEmpty(deviceSsid)){
           throw new IllegalArgumentException("para deviceSSIDPrefix is empty.");
       }
       Log.d("STA 配网开始, family route=%s, device ssid = %s",familyRouteSSsid, deviceSsid);
       //先尝试进行STA配网
       startITHostWifiConfig(familyRouteSSsid, familyRoutePassword, staTimeOut, new EasyLinkResultListner() {
           @Override
           public void easyLinkResult(final int easyLinkResult, final HostBox hostBox) {
               if (easyLinkResult == ErrorCode.ERROR_EASY_LINK_RESULT_TIMEOUT){
                    //若超时则进行 soft AP 配网
                   Log.w("sta 配网超时，即将开始Soft AP 配网");
                   startSoftAppWifiConfig(familyRouteSSsid, familyRoutePassword, deviceSsid, deviceRoutePass, softAPConfigTimeOut, new SoftApConfigResultListner() {
                       @Override
                       public void softApConfigResult(int result) {
                           if(result==ErrorCode.ERROR_NONE){
                               Log.d("Soft AP 配网成功");
                               //soft AP 配网成功后进行绑定过程，一段时间后超时
                               Log.d("开始发送绑定请求");
                               startBindingHostBox(staTimeOut, new EasyLinkResultListner() {
                                   @Override
                                   public void easyLinkResult(final int easyLinkResult, final HostBox hostBox) {
                                       postMainThreadEvent(new Runnable() {
                                           @Override
                                           public void run() {
                                               checkDOOYAIT2SdkListner();
                                               if (easyLinkResult == ErrorCode.ERROR_NONE) {
                                                   Log.d("绑定回应成功");
                                                   solmenoIt2SdkListner.didITHostWifiConfigResult(hostBox, "");
                                               } else if (easyLinkResult == ErrorCode.ERROR_EASY_LINK_RESULT_TIMEOUT) {
                                                   Log.d("绑定回应超时");
                                                   solmenoIt2SdkListner.didITHostWifiConfigResult(hostBox, getString(R.string.error_wifi_config_time_out));

                                               }
                                           }
                                       });
                                   }
                               });
                           } else {
                               // e.g. result 10003 shows the string resource error_10003, or an
                               // empty message when no such resource exists.
                               Log.d("AP 配网失败,%s",getErrorString(result));
                               postMainThreadEvent(new Runnable() {
                                   @Override
                                   public void run() {
                                       checkDOOYAIT2SdkListner();
                                       solmenoIt2SdkListner.didITHostWifiConfigResult(hostBox, getErrorString(result));
                                   }
                               });
                             }
                       }
                   });
               } else if(easyLinkResult==ErrorCode.ERROR_NONE){ //STA 配网成功
                   Log.d("sta 配网成功");
                   postMainThreadEvent(new Runnable() {
                       @Override
                       public void run() {
                           checkDOOYAIT2SdkListner();
                           solmenoIt2SdkListner.didITHostWifiConfigResult(hostBox, "");
                       }
                   });
               }
           }
       });
   }

    /**
     * Only one soft AP run is allowed at a time. A call made while one is going returns without
     * any callback. Result codes: 0 is success, 10001 means no device reply before the timeout
     * or a failed run, 10003 means the device hotspot was not found, 10004 means the home router
     * was not found, and 10005 means connecting to the hotspot or home router failed.
     */
    private void startSoftAppWifiConfig(final String familyRouteSSSid,final String familyRoutePass,  final String deviceSSid, final String deviceRoutePass, final int timeOut, final SoftApConfigResultListner resultListener) {
        // Arguments are checked before the running-guard, so bad arguments throw even while a run
        // is going.
        if (TextUtils.isEmpty(familyRouteSSSid)) {
            throw new IllegalArgumentException("para routeSSSID is empty.");
        }
        if (TextUtils.isEmpty(deviceSSid)) {
            throw new IllegalArgumentException("para deviceSSID is empty.");
        }
        if (resultListener == null) {
            throw new IllegalArgumentException("para callback is empty.");
        }
        if(isSoftApConfigGoing){
            return;
        }
        Log.d("Soft 配网开始，超时时间(%d), family route=%s, device ssid = %s",timeOut,familyRouteSSSid, deviceSSid);
        deviceHotspot=null;
        isSoftApConfigGoing=true;
        final WifiMng wifiMng=new WifiMng(this);
        final Object monitor = new Object();
        // The system's count of open networks to keep, 10 when the setting is absent, is passed to
        // every new-network connect below.
        final int numOpenNetworksKept = Settings.Secure.getInt(getContentResolver(),
                "wifi_num_open_networks_kept", 10);
        ExecutorService softAPConfigExecutors = ExecutorFactory.getFixedThreadPool(2);
        final Context ctx=this;
        // Also handed to softUdpClient, and called by the hotspot scan, the feed loop's timeout
        // and the catch. On success it scans for the home router and rejoins it before reporting,
        // turning a failed connect into 10005; any other code is passed on unchanged.
        final SoftApConfigResultListner localCallback=new SoftApConfigResultListner() {
            @Override
            public void softApConfigResult(int result) {

                if(result==ErrorCode.ERROR_NONE) {
                    Log.d("Soft AP 配网信息写入成功");
                    Log.d("开始寻找家庭路由器 %s",familyRouteSSSid);
                    Wifi.scanningForSpecificSSID(ctx,wifiMng.getWifiManager(), familyRouteSSSid, true, new Wifi.SsidScanResult() {
                        @Override
                        public void onScanResult(ScanResult scanResult) {
                            if(scanResult!=null){
                                Log.d("家庭路由器%s已找到",familyRouteSSSid);
                                Log.d("开始连接家庭路由器%s",familyRouteSSSid);
                                 WifiConfiguration savedWifi=null;
                                boolean  connectResult;
                                String security= Wifi.ConfigSec.getScanResultSecurity(scanResult);
                                // A saved configuration for the network is reused when one exists;
                                // otherwise a new network is added, with no password for an open
                                // one.
                                if((savedWifi=Wifi.getWifiConfiguration(wifiMng.getWifiManager(),scanResult,security))==null) {
                                    if(Wifi.ConfigSec.isOpenNetwork(security)){
                                        connectResult = Wifi.connectToNewNetwork(ctx,wifiMng.getWifiManager(), scanResult,null, numOpenNetworksKept);
                                    }else {
                                        connectResult = Wifi.connectToNewNetwork(ctx,wifiMng.getWifiManager(), scanResult,familyRoutePass, numOpenNetworksKept);
                                    }
                                }else {
                                    // 已保存
                                    connectResult=Wifi.connectToConfiguredNetwork(ctx,wifiMng.getWifiManager(), savedWifi, false);
                                }
                                Log.d("连接家庭路由器%s成功与否:%b",familyRouteSSSid,connectResult);
                                if (!connectResult) {
                                    Log.w("链接到家庭路由器%s失败",familyRouteSSSid);
                                    resultListener.softApConfigResult(10005);
                                } else {
                                    resultListener.softApConfigResult(result);
                                }
                            }else {
                                resultListener.softApConfigResult(ErrorCode.ERROR_SOFT_AP_ROUTE_SSID_NOT_FOUND);
                            }
                        }
                    });
                }else {
                    resultListener.softApConfigResult(result);
                }
                // Runs as soon as the router scan has been started, which may be before its result
                // arrives, and frees the guard for a new run.
                isSoftApConfigGoing=false;
            }
        };
        // Listens on SOFT_AP_WIFI_CONFIG_UDP_PORT and reports through localCallback.
        final UdpClient softUdpClient = new UdpClient(SDKConfig.SOFT_AP_WIFI_CONFIG_UDP_PORT,localCallback);
        final Future rcvFuture = softAPConfigExecutors.submit(new Runnable() {
            @Override
            public void run() {
                softUdpClient.runForSoftAp();
            }
        });
        softAPConfigExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Feeding starts only after the soft AP receiver task has returned from
                    // runForSoftAp(). If that task threw, get() throws, the catch logs it and
                    // reports 10001, and nothing is sent.
                    rcvFuture.get();
                    // Wi-Fi is switched on before scanning for the device hotspot.
                    wifiMng.openWifi();
                    Log.d("开始寻找设备热点%s",deviceSSid);
                    Wifi.scanningForSpecificSSID(ctx,wifiMng.getWifiManager(), deviceSSid, false, new Wifi.SsidScanResult() {
                        @Override
                        public void onScanResult(ScanResult scanResult) {
                            if(scanResult!=null){
                                Log.d("设备热点%s已找到",scanResult.SSID);
                                Log.d("开始连接设备热点%s",scanResult.SSID);
                                WifiConfiguration savedWifi=null;
                                boolean  connectResult;
                                String security= Wifi.ConfigSec.getScanResultSecurity(scanResult);
                                // Same connect rule as for the home router, but a new secured
                                // network gets deviceRoutePass.
                                if((savedWifi=Wifi.getWifiConfiguration(wifiMng.getWifiManager(),scanResult,security))==null) {
                                    if(Wifi.ConfigSec.isOpenNetwork(security)){
                                        connectResult = Wifi.connectToNewNetwork(ctx,wifiMng.getWifiManager(), scanResult,null, numOpenNetworksKept);
                                    }else {
                                        connectResult = Wifi.connectToNewNetwork(ctx,wifiMng.getWifiManager(), scanResult,deviceRoutePass, numOpenNetworksKept);
                                    }
                                }else {
                                    // 已保存
                                    connectResult=Wifi.connectToConfiguredNetwork(ctx,wifiMng.getWifiManager(), savedWifi, false);
                                }
                                Log.d("连接设备热点%s成功与否:%b",deviceSSid,connectResult);
                                if (!connectResult) {
                                    Log.w("链接到设备热点%s失败",deviceSSid);
                                    localCallback.softApConfigResult(ErrorCode.ERROR_SOFT_AP_DEVICE_ROUTE_NOT_CONN);
                                } else {
                                   // Only a successful connect sets deviceHotspot, which lets the
                                   // feeding task go on.
                                   deviceHotspot=scanResult;
                                }
                            }else {
                                //未找到设备热点
                                localCallback.softApConfigResult(ErrorCode.ERROR_SOFT_AP_DEVICE_SSID_NOT_FOUND);
                                Log.d("设备热点%s未找到",deviceSSid);
                            }
                            // Notified on every scan outcome, so the waiting task wakes whether
                            // the connect worked or not.
                            synchronized (monitor){
                                monitor.notifyAll();
                            }
                        }
                    });
                    // deviceHotspot is checked before waiting, so a scan that finished first does
                    // not leave the task waiting. After waking, null means the failure was already
                    // reported through localCallback, and the task just ends.
                    synchronized (monitor){
                        if(deviceHotspot==null) {
                            monitor.wait();
                            if (deviceHotspot == null) {
                                return;
                            }
                        }
                    }
                    // The Wi-Fi lock is held only while feeding and released after the loop.
                    wifiMng.acquireWifiLock();
                    // maxTime counts down 300 ms per frame: timeOut 30 gives 30000, which reaches
                    // 0 after 100 frames, so the 101st frame makes it negative and reports the
                    // timeout after about 30 seconds.
                    int maxTime=timeOut*1000;
                    Log.d("开始feed 路由器SSID以及密码");
                    while (true) {
                        softUdpClient.feedSoftAPConfigData(familyRouteSSSid,familyRoutePass);
                        Thread.sleep(300);
                        maxTime=maxTime-300;
                        if(maxTime<0){
                            Log.d("Soft AP 配网超时,未收到设备回应");
                            localCallback.softApConfigResult(ErrorCode.ERROR_SOFT_AP_CONFIG_RESULT_TIMEOUT);
                            break;
                        }
                        // An inactive client ends the loop without a timeout report.
                        if (!softUdpClient.isActive()) {
                            Log.d("softUdpClient not active, soft ap task quit");
                            break;
                        }
                    }
                    Log.d("send route info  finish");
                    wifiMng.releaseWifiLock();
                    if (softUdpClient != null) {
                        softUdpClient.destroyClient();
                    }
                } catch (Exception e) {
                    Log.e("startSoftAppWifiConfig:%s", e.toString());
                    // Any exception here, including an interrupt while sleeping, is reported as
                    // 10001 through localCallback.
                    localCallback.softApConfigResult(10001);
                }

            }
        });
    }
    /**
     * This also runs at the end of a binding send task whose client is still the current one.
     * cancel(true) interrupts a task that is sleeping in its send loop, and every field is set to
     * null so the next binding starts fresh.
     */
    public void stopITHostWifiConfig(){
        if(mEasyLinkAPI!=null){
            mEasyLinkAPI.stopEasyLink();
        }
        if(bindingUdpClient!=null){
            bindingUdpClient.destroyClient();
            bindingUdpClient.setEasyLinkConfigResultListnener(null);
            // Setting the field to null makes the old send task's exit check see a different
            // client, so it does not stop a run that started later.
            bindingUdpClient=null;
        }
        if(bindingFutureReceive!=null){
            bindingFutureReceive.cancel(true);
            bindingFutureReceive=null;
        }
        if(bindingFutureSend!=null){
            bindingFutureSend.cancel(true);
            bindingFutureSend=null;
        }
    }
    /**
     * Sends the rename frame up to five times, one second apart, on its own client and pool,
     * stopping early when the client goes inactive. Afterwards the client is destroyed, the pool
     * shut down and the multicast lock released.
     */
    public void changeHostName(final HostBox hostBox,final String newName){
        if(TextUtils.isEmpty(newName)){
            throw new IllegalArgumentException("The para name is empty");
        }
        multicastLock.acquire();
         final UdpClient changeHostNameUdpClient=new UdpClient();
        // The client is given the phone's Wi-Fi IPv4 address before it starts.
        changeHostNameUdpClient.setLocalWifiIpAddress(getCurentWifiIpString());
        final ExecutorService changeHostNameExecutors=ExecutorFactory.getFixedThreadPool(2);
        final Future changeHostNameFutureReceive=changeHostNameExecutors.submit(new Runnable() {
            @Override
            public void run() {
                changeHostNameUdpClient.run();
            }
        });
        changeHostNameExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sends wait until the receiver task has returned from run().
                    changeHostNameFutureReceive.get();
                    for(int i=0;i<5;i++){
                            changeHostNameUdpClient.sendChangeHostNameFrame(hostBox,newName);
                            if(!changeHostNameUdpClient.isActive()){
                                Log.w("changeHostName,udpClient is not active");
                                break;
                            }
                            Thread.sleep(1000);
                    }
                   changeHostNameUdpClient.destroyClient();
                    if(changeHostNameExecutors!=null){
                        changeHostNameExecutors.shutdown();
                        changeHostNameExecutors.shutdownNow();
                    }
                    if(multicastLock!=null){
                        multicastLock.release();
                    }
                } catch (Exception e) {
                    Log.w("changeHostName,%s",e.toString());
                }
            }
        });
    }

    private String getCurentWifiIpString() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String result = "";
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            int ipAsInt = wifiInfo.getIpAddress();
            // WifiInfo stores the address low byte first, so each byte is shifted out in turn:
            // 0x0101A8C0 becomes 192.168.1.1.
            result = String.format(Locale.getDefault(), "%d.%d.%d.%d", (ipAsInt & 0xff), (ipAsInt >> 8 & 0xff), (ipAsInt >> 16 & 0xff), (ipAsInt >> 24 & 0xff));
        }
        return result;
    }

    /**
     * Returns an empty string rather than null when no BSSID is known.
     */
    private String getCurentWifiBSSID() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String result = "";
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            if (bssid != null) {
                result = bssid;
            }
        }
        return result;
    }
    public String getCurentWifiSSID(){
        String ssid="";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            ssid=wifiInfo.getSSID();
            // Android reports a named SSID inside double quotes; they are stripped, so "home" in
            // quotes becomes home, while an SSID without quotes is returned as it is.
            if(!TextUtils.isEmpty(ssid)&&ssid.substring(0,1).equals("\"")&&ssid.substring(ssid.length()-1).equals("\"")){
                ssid=ssid.substring(1,ssid.length()-1);
            }
        }
        return ssid;
    }
    /**
     * Returns -1 when there is no active network, which matches neither TYPE_WIFI nor TYPE_MOBILE.
     */
    private int getCurrentNetworkType() {
        int result = -1;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                result = networkInfo.getType();
            }
        }
        return result;
    }
    /**
     * A null host fails at once and a demo host succeeds at once. Otherwise a new current user
     * tied to this host is stored in its DataCenter and on the HostBox before ClientManager tries
     * the login, so these records exist even when the attempt returns false.
     */
    private boolean loginItHost(HostBox hostBox,String name,String passwd){
       if(hostBox==null){
           return false;
       }
        if(SDKConfig.DEMO_MODE){
            // Demo hosts are only marked logged in; no connection is made.
            hostBox.setLogined(true);
            return  true;
        }
        currentLoginedUser=new User(name);
        currentLoginedUser.setUserAlias(name);
        currentLoginedUser.setHostId(hostBox.getHostId());
        currentLoginedUser.setPassswd(passwd);

        DataCenter.getInstance(hostBox.getHostId()).putUser(currentLoginedUser);
        hostBox.setCurrentLoginUser(currentLoginedUser);
        return clientManager.loginItHost(hostBox,name,passwd);
    }

    /**
     * Locally stored favorites and virtual directories never reach the host: they change the local
     * DataCenter and are saved on the long-task pool. A favorite in a mode other than Create or
     * Del is only saved again. Any other entity is sent as a frame built from it, or, in any demo
     * mode, put straight into DataCenter.
     */
    public void breedDataEntity(long hostId, HostDataEntity dataInfo) {
        if(dataInfo == null) {
            throw new NullPointerException("dataInfo is null");
        }
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
       // Copied into a final local because the anonymous tasks below cannot capture the reassigned
       // parameter.
       final long resolvedHostId=hostId;
        if(dataInfo instanceof Favorite&&SDKConfig.STORE_FAVORITED_LOCAL){
            final DataCenter dc=DataCenter.getInstance(hostId);
            if(dataInfo.getEntityMode()==HostDataEntity.EntityMode.Create){
                dc.putFavorite((Favorite)dataInfo);
            }else if(dataInfo.getEntityMode()==HostDataEntity.EntityMode.Del){
                dc.delFavorite((Favorite)dataInfo);
            }
            executeLongRunTask(new Runnable() {
                @Override
                public void run() {
               dc.saveFavoritedInfo(resolvedHostId);
                }
            });
        }else if(dataInfo instanceof Directory&&SDKConfig.HAVE_VIRTUAL_DIRECTORY){
            final DataCenter dc=DataCenter.getInstance(hostId);
            // The resolved id is set on the directory, so one passed with host 0 is stored under
            // the real host.
            dataInfo.setHostId(hostId);
            if(dataInfo.getEntityMode()==HostDataEntity.EntityMode.Create||dataInfo.getEntityMode()==HostDataEntity.EntityMode.Edit){
                dc.putDirectory((Directory)dataInfo);
            }else if(dataInfo.getEntityMode()==HostDataEntity.EntityMode.Del){
                    dc.delDirectory(((Directory)dataInfo).getDirectoryId());
            }
            executeLongRunTask(new Runnable() {
                @Override
                public void run() {
                    dc.saveHostEntityDirectoryIdInfo(resolvedHostId);
                }
            });

        }else {
            if(SDKConfig.DEMO_MODE){
                DataCenter.getInstance(hostId).putHostDataEntity(dataInfo);
            }else {
                sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(dataInfo));
            }
        }


    }
    /**
     * Null entries and entities DataCenter does not know are skipped; the directory ids of every
     * host are then saved, not just those of hosts in the list.
     */
    public void updateHostDataEntityDirectoryId(final List<HostDataEntity> hostDataEntities ,final int directoryId) {
        if (hostDataEntities == null||hostDataEntities.isEmpty()) {
            return;
        }
        executeLongRunTask(new Runnable() {
            @Override
            public void run() {
                for (HostDataEntity hostDataEntity : hostDataEntities) {
                    if (hostDataEntity == null) {
                        continue;
                    }
                    HostDataEntity target = DataCenter.getHostDataEntity(hostDataEntity);
                    if (target != null) {
                        target.setDirectoryId(directoryId);
                    }
                }

                        for (HostBox hostBox : DataCenter.getHostBoxList()) {
                            long hostId = hostBox.getHostId();
                            DataCenter.getInstance(hostId).saveHostEntityDirectoryIdInfo(hostId);
                        }

            }
        });



    }
    /**
     * Returns the first host box that is logged in or online, in DataCenter's order, or null when
     * there is none, which checkHostBox turns into -1.
     */
    public HostBox getCurrentLogindHost(){
        for (HostBox hostBox:DataCenter.getHostBoxList()){
            if(hostBox.isLogined()||hostBox.isOnLine()){
                return hostBox;
            }
        }
        Log.d("当前没有处于通信状态的主机");
        return null;
    }

    /**
     * The host is resolved before the null checks, so with no current host a null device returns
     * quietly instead of throwing. Pure demo mode works out the new status through StatusUtils and
     * stores the device; demo control and normal modes send an execute frame.
     */
    public void deviceExecute(long hostId, Device device,Cmd cmd) {
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        if((device == null)||(cmd == null)) {
            throw new NullPointerException("device is null or cmd is null");
        }

        if(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE){
            device.setDeviceStatus(StatusUtils.getDeviceStatusByCmd(device,cmd));
            DataCenter.getInstance(hostId).putDevice(device);

        }else {
            sendFrame(hostId,FrameFactory.getInstance(hostId).produceDeviceExecuteFrame(device.getDeviceId(), cmd));
        }
    }

    /**
     * Auto mode on picks the sunshine or overcast command and writes the time into it; auto mode
     * off sends AUTO_MODE_OFF with no time.
     */
    public void toggleAirerDeviceAutomode(long hostId,AirerDevice airerDevice,int hour,int minute,boolean autoModeOn,boolean sunshine){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }

        if(airerDevice == null) {
            throw new NullPointerException("device is null");
        }
        if(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE){
            return;
        }
        Cmd cmd;
        if(autoModeOn){
            if(sunshine){
                cmd= Constants.AirerCmd.AUTO_MODE_SUNSHINE;
            }else {
                cmd= Constants.AirerCmd.AUTO_MODE_OVERCAST;
            }
            // Bytes 1 and 2 of the auto-mode command carry the hour and minute, cut down to one
            // byte.
            cmd.getData()[1]=(byte)hour;
            cmd.getData()[2]=(byte)minute;
        }else {
            cmd= Constants.AirerCmd.AUTO_MODE_OFF;
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceDeviceExecuteFrame(airerDevice.getDeviceId(), cmd));
    }
    /**
     * The demo check comes first, then the host check, then the null check, so a null scene in
     * pure demo mode returns without error.
     */
    public void sceneExecute(long hostId,Scene scene,Scene.SceneExecuteMode mode) {
        if(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE){
            return;
        }
       hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        if(scene == null) {
            throw new NullPointerException("scene is null");
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.SCENE_EXECUTE_REQ,new DataField(Constants.DataKey.SCENE_ID, scene.getSceneId()),new DataField(Constants.DataKey.SCENE_EXECUTE_MODE,mode.value())));
    }


    /**
     * Uses the host id stored on the scene, so a scene with host 0 targets the current host.
     */
    public void requestSceneData(Scene scene){
        if(scene==null||(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE)){
            return;
        }

        long hostId=checkHostBox(scene.getHostId());
        if(hostId==-1){
            return ;
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.SCENE_DATA_REQ,new DataField(Constants.DataKey.SCENE_ID,scene.getSceneId())));
    }
    public void sceneArrayExecute(long hostId,SceneArray sceneArray) {
        if(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE){
            return;
        }
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        if(sceneArray == null) {
            throw new NullPointerException("sceneArray is null");
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.SEQUENCE_EXECUTE_REQ,new DataField(Constants.DataKey.SEQUENCE_GROUP_ID, sceneArray.getSceneArrayId())));
    }
    public void requestSceneArrayData(SceneArray sceneArray){
        if(sceneArray==null||(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE)){
            return;
        }
        long hostId=checkHostBox(sceneArray.getHostId());
        if(hostId==-1){
            return ;
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.SEQUENCE_DATA_REQ,new DataField(Constants.DataKey.SEQUENCE_GROUP_ID,sceneArray.getSceneArrayId())));
    }
    public void requestSensorTriggerData(SensorTrigger sensorTrigger){
        if(sensorTrigger==null||(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE)){
            return;
        }
        long hostId=checkHostBox(sensorTrigger.getHostId());
        if(hostId==-1){
            return ;
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.LOGIC_DATA_REQ,new DataField(Constants.DataKey.LOGIC_ID,sensorTrigger.getTriggerId())));
    }
    /**
     * enable becomes 1 or 0 in the on/off mark field; the trigger version below works the same
     * way.
     */
    public void timerEnable(long hostId,Timer timer ,boolean enable){
        if(timer==null||(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE)){
            return;
        }
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.TIMER_ONOFF_EDIT_REQ,new DataField(Constants.DataKey.TIMER_ID, timer.getTimerId()),new DataField(Constants.DataKey.TIMER_ONOFF_MARK,enable?1:0)));
    }

    public void sensorTriggerEnable(long hostId,SensorTrigger sensorTrigger,boolean enable){
        if(sensorTrigger==null||(SDKConfig.DEMO_MODE&&!SDKConfig.DEMO_CONTROL_MODE)){
            return;
        }
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.LOGIC_ONOFF_EDIT_REQ,new DataField(Constants.DataKey.LOGIC_ID, sensorTrigger.getTriggerId()),new DataField(Constants.DataKey.LOGIC_ONOFF_MARK,enable?1:0)));
    }
    /**
     * The request carries only the given name.
     */
    public void alarmRollerCodeMatch(long hostId,String name){
        if(TextUtils.isEmpty(name)){
            throw new IllegalArgumentException("alarmRollerCodeMatch,The name is empty");
        }
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.MODEL_CONFIG_ADD_REQ,new DataField(Constants.DataKey.NAME,name)));
    }

    public void requestHostBoxDatetime(long hostId){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        sendFrame(hostId, FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.HOSTTIME_GET_REQ));
    }
    /**
     * At least six bytes are required, and the whole array is sent, including any bytes after the
     * sixth.
     */
    public void setHostBoxDatetime(long hostId,byte[] datetime){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        if(datetime==null||datetime.length<6){
            throw new IllegalArgumentException("the time para is illegel,the time must have 6 element");
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.HOSTTIME_EDIT_REQ,new DataField(Constants.DataKey.TIME,datetime)));
    }

    /**
     *  read the settings of a device
     * @param hostId host id
     * @param deviceId device id
     */
    public void readDeviceSettingsData(long hostId,int deviceId){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.DEVICE_PARA_REQ,new DataField(Constants.DataKey.DEVICE_ID,deviceId)));
    }


    /**
     * The command code and its data array go into separate fields of the frame.
     */
    public void setDeviceSettingsData(long hostId, int deviceId,Cmd cmd){
        if(cmd==null){
            throw new IllegalArgumentException("cmd is null");
        }
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.DEVICE_PARA_SET_REQ,new DataField(Constants.DataKey.DEVICE_ID,deviceId),new DataField(Constants.DataKey.DEVICE_CMD, cmd.getCmd()),new DataField(Constants.DataKey.DEVICE_CMD_DATA,cmd.getData())));
    }

    /**
     * The host is resolved before the null check on emmiter. Channel data shorter than four bytes
     * sends no channel frame; when both flags are set, the channel frame goes first, then a
     * DEVICE_EDIT_REQ with room, picture and name.
     */
    public void setEmmiterData(long hostId, Emmiter emmiter, boolean channelChange, boolean nameOrMapChange){
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        if(emmiter==null){
            return;
        }
        if(channelChange){
            byte[] channelData=emmiter.channelData();
            if(channelData!=null&&channelData.length>=4){
                Constants.EmitterCmd  setChannelCmd=Constants.EmitterCmd.DEVICE_EMITTER_SET;
                Frame fr= FrameFactory.getInstance(hostId).produceDeviceExecuteFrame(emmiter.getDeviceId(),setChannelCmd);
                fr.putDataField(new DataField(Constants.DataKey.EMITTER_DATA,channelData));
                sendFrame(hostId,fr);
            }
        }
        if(nameOrMapChange){
           sendFrame(hostId,FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.DEVICE_EDIT_REQ, new DataField(Constants.DataKey.DEVICE_ID, emmiter.getDeviceId()), new DataField(Constants.DataKey.ROOM_ID,emmiter.getRoomId()), new DataField(Constants.DataKey.PICTURE,emmiter.getPicNo()), new DataField(Constants.DataKey.NAME,emmiter.getName())));
        }

    }

    /**
     * Null frames and UNKNOW keys are dropped silently. The LAN is tried first; only when that
     * write returns false and REMOTE_CONTROL_ENABLE is on is the cloud used, and only for a host
     * bound to the logged-in cloud user. With remote control off, a failed LAN write is not
     * reported.
     */
    public void sendFrame(long hostId, final Frame frame){
        if(frame==null||frame.getKey()==Constants.FrameKey.UNKNOW){
           return;
        }
        hostId=checkHostBox(hostId);
        if(hostId==-1){
            return ;
        }
        // The return value only tells whether ClientManager took the frame on the LAN.
        boolean sentOnLan=clientManager.write(hostId, frame);
        if(!sentOnLan&&SDKConfig.REMOTE_CONTROL_ENABLE){
            HostBox hostBox=DataCenter.getHostBox(hostId);
            if(DsCloudDataManager.isBind(hostId)){
                dsCloudDataManager.write(hostBox,frame);
            }else {
                Log.w("Write %s to %s Faild.Because this host haven't tcp connect on Lan and not binding on current logined user",frame.toString(),hostId);
            }
        }
    }
   /**
    * Creates a two-thread pool on first use and again after a shutdown, so save tasks from
    * separate calls can run two at a time.
    */
   private void executeLongRunTask(Runnable task){

       if(task==null){
           return ;
       }
       if(executeLongRunTask==null||executeLongRunTask.isShutdown()){
           executeLongRunTask= ExecutorFactory.getFixedThreadPool(2);
       }
       executeLongRunTask.execute(task);
   }
    /**
     * Each post is delayed by API_UI_CALL_TIME_SLOP; once onDestroy has set mainHandler to null
     * the task is dropped without running.
     */
    private void postMainThreadEvent(Runnable task){
        if(task==null){
            return;
        }
        if(mainHandler!=null){
            mainHandler.postDelayed(task,SDKConfig.API_UI_CALL_TIME_SLOP);
        }
    }
    private void checkDOOYAIT2SdkListner(){
        if(solmenoIt2SdkListner==null){
            throw new NullPointerException("solmenoIt2SdkListner is null on dataService object,do you call setSolmenoIt2SdkListner(DOOYAID2SdkInterface solmenoId2SdkListner)?");
        }
    }
    /**
     * Looks up a string resource named after the code by reflection: 10005 reads field
     * error_10005. A missing field throws inside the try, so the result is an empty string.
     */
    private String getErrorString(int errorCode){
        String  res = "";
        Field field = null;
        try {
           field = R.string.class.getDeclaredField(String.format("%s_%d", "error", errorCode));
            if(field!=null){
                 int resid=field.getInt(null);
                if(resid>0){
                  res=getString(resid);
                }
            }
        } catch (Exception e) {
         Log.e("getErrorString:%s",e.toString());
        }
        return res;
    }
    /**
     * 0 and -1 both mean the current host from getCurrentLogindHost, and -1 comes back when there
     * is none. Any other id must be known to DataCenter with its DataCenter instance and
     * FrameFactory ready, or IllegalStateException is thrown. E.g. with host 11 logged in, 0
     * returns 11, and 99 throws when host 99 is unknown.
     */
    private long checkHostBox(long  hostId){
        if(hostId==0|hostId==-1){
            HostBox hostBox=getCurrentLogindHost();
            if(hostBox==null){
                Log.w("The input hostId para is %d , lookup current communication Host error.",hostId);
                return -1;
            }else {
                hostId=hostBox.getHostId();
            }
        }
        if(!DataCenter.isHostBoxExist(hostId)){
            throw new IllegalStateException(String.format("The host box with id value %d  dosen't exist",hostId));
        }
        // This and the FrameFactory check below stop the lookup with an exception when the host's
        // objects are missing, so callers never get back a host id without them.
        if(DataCenter.getInstance(hostId)==null){
            throw new IllegalStateException(String.format("The host box with id value %d exist， but its DataCenter object doesn't initialize.",hostId));
        }
        if(FrameFactory.getInstance(hostId)==null){
            throw new IllegalStateException(String.format("The host box with id value %d exist， but its FrameFactory object doesn't initialize.",hostId));
        }
        return hostId;
    }

    /**
     * Updates currentBSSID only for a connected state, while the app is in the foreground and when
     * the broadcast carries a BSSID; any other event leaves it unchanged.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) {
                    if(IT2SdkUtils.isForground(context)){
                        String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
                        if (bssid != null) {
                            currentBSSID=bssid;
                        }
                    }
                }
            }
        }
    };

    /**
     * Sorts in place, ascending by getOrder, e.g. orders 3, 1, 2 become 1, 2, 3. Collections.sort
     * is stable, so equal orders keep the order in which hosts were added. Callers use the sorted
     * list itself and ignore the return value, which is null for an empty list.
     */
    private Collection<? extends HostDataEntity> sortAllData(List<? extends HostDataEntity> entities){
        if(entities!=null&&!entities.isEmpty()){
            Collections.sort(entities, new Comparator<HostDataEntity>() {
                @Override
                public int compare(HostDataEntity lhs, HostDataEntity rhs) {

                    return (lhs.getOrder()-rhs.getOrder());
                }
            });
        }else {
            return null;
        }

       return entities;
    }
}
