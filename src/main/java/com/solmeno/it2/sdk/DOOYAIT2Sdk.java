/*
 * Gives an Android app one entry point to a smart-home host SDK. The static init binds
 * IT2DataService in the app's main process, and once the ServiceConnection receives the binder,
 * nearly every query and command is forwarded to that service, with most list results copied into
 * new ArrayLists. Static fields hold the state that static and instance methods share: the service
 * reference, the started and registered flags, the app callback and the context. So init must run
 * before getSharedInstance builds the action strings, and before any forwarding call, which throws
 * until the service connects. A broadcast receiver, registered on request, turns data, host and
 * login broadcasts into calls on the app's DOOYAIT2SdkInterface, choosing the callback by intent
 * action and by the entity's runtime type.
 */
package com.solmeno.it2.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import com.solmeno.data.AirerDevice;
import com.solmeno.data.Camera;
import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.Directory;
import com.solmeno.data.Emmiter;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.ModelDevice;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.SceneArray;
import com.solmeno.data.SensorTrigger;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.frame.Frame;
import com.solmeno.it2.utils.CrashHandler;
import com.solmeno.it2.utils.IT2SdkUtils;
import com.solmeno.it2sdk.R;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every field except the broadcast receiver is static, so static methods and the singleton
 * instance see the same service, callback and flags. The instance itself holds only the receiver,
 * and its constructor builds the action and extra strings that the receiver depends on.
 */
public class DOOYAIT2Sdk {

    private static Logger Log = LoggerManager.getLogger(DOOYAIT2Sdk.class);

    /**
     * Assigned only in onServiceConnected and never set back to null in this class. After stop()
     * or a disconnect it still refers to the last bound service object, so checkDataService keeps
     * passing.
     */
    private static IT2DataService dataService = null;
    /**
     * True from onServiceConnected until onServiceDisconnected or stop(). stop() checks it, so
     * unbindService is only called after a connection was actually made.
     */
    private static boolean isStarted = false;
    /**
     * Tracks whether mBroadcastReceiver is currently registered. registBroadcastReceiver sets it
     * only after registerReceiver returns, and unregistBroadcastReceiver clears it only after
     * unregisterReceiver returns.
     */
    private static boolean isReceiverRegistered = false;

    /**
     * Shared by the connection, the receiver and, through setSolmenoIt2SdkListner, the service. It
     * may be null until setSdkCallback runs, so some paths skip silently while others throw
     * through checkCallback.
     */
    private static DOOYAIT2SdkInterface sdkCallback = null;
    /**
     * Application context saved by init(). Receiver registration returns without registering while
     * it is null, and start() and stop() use it to bind and unbind the service.
     */
    private static Context appContext;
    private static DOOYAIT2Sdk instance;

    /**
     * A single static connection object is passed to every bindService and unbindService call, so
     * binds from init() and start() go through the same onServiceConnected and
     * onServiceDisconnected.
     */
    private static ServiceConnection mServiceConnection = new ServiceConnection() {

        // Drops the result silently when no callback is set yet. An app that sets its callback
        // only after the connection completes does not get sdkInitResult(true) from here.
        private void notifyServiceInitResult(boolean result) {
            if (sdkCallback != null) {
                sdkCallback.sdkInitResult(result);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Failure is reported before the flag is cleared, so isStarted() still reads true
            // inside that sdkInitResult(false) callback.
            notifyServiceInitResult(false);
            isStarted = false;
            Log.d("onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type is ignored: no service is stored, no result is reported
            // and isStarted stays false.
            if (service instanceof IT2DataService.ITDataServiceBinder) {

                dataService = ((IT2DataService.ITDataServiceBinder) service).getService();
                // Passes on whatever callback is set at this moment, which may be null. A later
                // setSdkCallback pushes the new callback to the service directly.
                dataService.setSolmenoIt2SdkListner(sdkCallback);
                // The callback runs before isStarted is set, so isStarted() returns false inside
                // sdkInitResult(true).
                notifyServiceInitResult(true);
                isStarted = true;
                Log.d("onServiceConnected");
            }
        }
    };

    /**
     * Builds each action and extra key by appending a fixed suffix to SDKConfig.PACKAGE_NAME; for
     * a package "com.example.app" the added action is "com.example.app.data.added". They are
     * computed once, here, so init() must set the package name before the first
     * getSharedInstance() call, or the filter and onReceive compare against strings built from the
     * earlier value.
     */
    private DOOYAIT2Sdk() {
        ACTION_DATA_ADDED = SDKConfig.PACKAGE_NAME + ".data.added";
        ACTION_DATA_UPDATED = SDKConfig.PACKAGE_NAME + ".data.updated";
        ACTION_DATA_DELETED = SDKConfig.PACKAGE_NAME + ".data.deleted";
        ACTION_HOST_FOUND = SDKConfig.PACKAGE_NAME + ".host.found";
        ACTION_HOST_UPDATE = SDKConfig.PACKAGE_NAME + ".host.update";
        ACTION_HOST_LOSE_CONNECTION = SDKConfig.PACKAGE_NAME + ".host.lose_connection";
        ACTION_HOST_LOGIN_RESULT = SDKConfig.PACKAGE_NAME + ".host.login.result";
        ACTION_HOST_FIRMWARE_UPDATE_START = SDKConfig.PACKAGE_NAME + ".host.firmware_update_start";
        ACTION_DATA_SERVICE_INIT_RESULT = SDKConfig.PACKAGE_NAME + ".dataService.init.result";
        ACTION_READ_ALL_DATA_FINISHED = SDKConfig.PACKAGE_NAME + ".read.all.data.finished";
        EXTRA_KEY_DATA = SDKConfig.PACKAGE_NAME + ".data";
        EXTRA_KEY_DATA2 = SDKConfig.PACKAGE_NAME + ".data2";
    }

    /**
     * Creates the instance lazily. The second null check inside the class lock means two threads
     * racing on the first call still construct it once, and every later call returns that same
     * object.
     */
    public static DOOYAIT2Sdk getSharedInstance() {

        if (instance == null) {
            synchronized (DOOYAIT2Sdk.class) {
                if (instance == null) {
                    instance = new DOOYAIT2Sdk();
                }
            }
        }

        return instance;
    }

    /**
     * A null context throws IllegalArgumentException. The application context and package name are
     * always recorded, but the crash handler and the service bind happen only when the current
     * process name equals the package name. In any other process the SDK stays unbound and
     * forwarding calls throw IllegalStateException. Binding is asynchronous, so the service is
     * usable only after onServiceConnected runs.
     */
    public static void init(Context context) {

        if (context == null) {
            throw new IllegalArgumentException
                    ("Para context is null,you must supply ApplicationContext Obj");
        }

        appContext = context.getApplicationContext();
        SDKConfig.PACKAGE_NAME = context.getPackageName();
        // The process name is looked up by the current pid; a null result is handled like a
        // non-main process, so nothing is bound.
        String currentProcessName = IT2SdkUtils.getProcessName(appContext, Process.myPid());

        if ((currentProcessName != null) && currentProcessName.equals(SDKConfig.PACKAGE_NAME)) {
            CrashHandler.init(appContext);
            Intent intent = new Intent(context.getApplicationContext(), IT2DataService.class);
            // BIND_AUTO_CREATE creates the service if it is not running; the result arrives later
            // on mServiceConnection.
            context.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            Log.d("%s, %s sdk", SDKConfig.PACKAGE_NAME, "init");
        }
    }

    public DOOYAIT2SdkInterface getSdkCallback() {
        return sdkCallback;
    }

    /**
     * A null argument throws IllegalArgumentException, so the callback can be replaced but never
     * cleared here. If the service is already bound it receives the new callback at once;
     * otherwise onServiceConnected hands it over when the binder arrives.
     */
    public void setSdkCallback(DOOYAIT2SdkInterface callBack) {

        if (callBack == null) {
            throw new IllegalArgumentException("para callBack is null");
        }

        sdkCallback = callBack;

        if (dataService != null) {
            dataService.setSolmenoIt2SdkListner(sdkCallback);
        }
    }

    /**
     * Does nothing when init() has not stored a context. It has to be balanced with
     * unRegistReceiver, because each call registers the same receiver object again.
     */
    public void registReceiver() {
        registBroadcastReceiver();
    }

    /**
     * Unregisters only while the receiver is registered, so the second call (onUnbind, then
     * onDestroy) does nothing. registReceiver() has no such check.
     */
    public void unRegistReceiver() {
        if (isReceiverRegistered) {
            unregistBroadcastReceiver();
        }
    }

    /**
     * Restores DataCenter's saved host data first, so hasHostBox() can answer even before the bind
     * completes. It then rebinds only in the main process. Reusing the static connection means
     * that after stop() a new onServiceConnected stores the service and sets isStarted again.
     */
    public void start() {

        DataCenter.restoreHostBox();

        String currentProcessName = IT2SdkUtils.getProcessName(appContext, Process.myPid());

        if ((currentProcessName != null) && currentProcessName.equals(SDKConfig.PACKAGE_NAME)) {
            Intent intent = new Intent(appContext.getApplicationContext(), IT2DataService.class);
            appContext.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }

        Log.d("DOOYAIT2Sdk,%s", "start");
    }

    /**
     * Does nothing unless a connection was made. It unbinds first, then tells the service to stop.
     * dataService is not cleared, so forwarding methods called afterwards still reach that service
     * object instead of throwing.
     */
    public void stop() {
        if (isStarted) {
            appContext.getApplicationContext().unbindService(mServiceConnection);
            if (dataService != null) dataService.stop();
            isStarted = false;
            Log.d("DOOYAIT2Sdk,%s", "stop");
        }

    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * The flag is written even before binding. Once bound, the service's startDemoMode is called
     * for either value of demoMode, not only for true.
     */
    public static void setDemoMode(boolean demoMode) {
        SDKConfig.DEMO_MODE = demoMode;
        if (dataService != null) dataService.startDemoMode();
    }

    /**
     * Like the forwarding methods below, it throws IllegalStateException through checkDataService
     * until onServiceConnected has stored the service.
     */
    public void setNotificationActivity(Class<?> notifyClass) {
        checkDataService();
        dataService.setNotificationActivity(notifyClass);
    }

    public static boolean isDemoMode() {
        return SDKConfig.DEMO_MODE;
    }

    public static boolean isDemoControlMode() {
        return SDKConfig.DEMO_CONTROL_MODE;
    }

    public static boolean isFirstTimeLaunch() {
        return SDKConfig.IS_FIRSTTIME_RUN;
    }

    /**
     * lanHeartbeat sets the LAN flag and cloudHeartbeat sets the cloud flag. heartBeatRate is
     * stored as given, with no range check.
     */
    public static void setHartbeatEnable(boolean lanHeartbeat, boolean cloudHeartbeat, int heartBeatRate) {
        SDKConfig.ENABLE_LAN_HAERTNEATE = lanHeartbeat;
        SDKConfig.ENABLE_CLOUD_HAERTNEATE = cloudHeartbeat;
        SDKConfig.HEART_BEAT_RATE_TIMES = heartBeatRate;

    }

    /**
     * Hands the caller's list to the service unchanged; the ordering it carries is whatever the
     * caller built. The two variants below differ only in which service method receives the list.
     */
    public void putOrderedHostDataEntity(List<HostDataEntity> entities) {
        checkDataService();
        dataService.putOrderedHostDataEntity(entities);
    }

    public void putOrderedHostDataEntityInRoom(List<HostDataEntity> entities) {
        checkDataService();
        dataService.putOrderedHostDataEntityInRoom(entities);
    }

    public void putOrderedHostDataEntityInDirectory(List<HostDataEntity> entities) {
        checkDataService();
        dataService.putOrderedHostDataEntityInDirectory(entities);
    }

    /**
     * Returns a new ArrayList built from the service's collection, so adding or removing elements
     * does not change the service's collection, though the HostBox objects are the same
     * references.
     */
    public ArrayList<HostBox> getHostList() {
        checkDataService();
        return new ArrayList<HostBox>(dataService.getHostList());
    }

    /**
     * Reads DataCenter directly without checkDataService, so it works before the service binds,
     * for example right after start() restored the host box.
     */
    public boolean hasHostBox() {
        return DataCenter.hasHostBox();
    }

    public HostBox getHostBox(long hostId) {
        checkDataService();
        return dataService.getHostBox(hostId);
    }

    /**
     * Makes the same DataCenter.hasHostBox() call as hasHostBox(), so the two always return the
     * same value.
     */
    public boolean hasLanHostBox() {
        return DataCenter.hasHostBox();
    }

    /**
     * Like hasHostBox(), it reads DataCenter directly and needs no bound service.
     */
    public boolean hasCloudHostBox() {
        return DataCenter.hasCloudHostBox();
    }

    public boolean isHostBoxExist(long hostId) {
        checkDataService();
        return dataService.isHostBoxExist(hostId);
    }

    public boolean isHaveOnLineHost() {
        checkDataService();
        return dataService.isHaveOnLineHost();
    }

    /**
     * Copies the service's collection into a new list; the all-host and per-host overloads behave
     * the same way.
     */
    public ArrayList<Room> getRoomList() {
        checkDataService();
        return new ArrayList<Room>(dataService.getRoomList());
    }

    public ArrayList<Room> getRoomList(long hostId) {
        checkDataService();
        return new ArrayList<Room>(dataService.getRoomList(hostId));
    }

    public Room getRoom(long hostId, int roomId) {
        checkDataService();
        return dataService.getRoom(hostId, roomId);
    }

    public ArrayList<Camera> getCameraList() {
        checkDataService();
        return new ArrayList<Camera>(dataService.getCameraList());
    }

    public ArrayList<Camera> getCameraList(long hostId) {
        checkDataService();
        return new ArrayList<Camera>(dataService.getCameraList(hostId));
    }

    public Camera getCamera(long hostId, String uid) {
        checkDataService();
        return dataService.getCamera(hostId, uid);
    }

    /**
     * Unlike the room, camera and device getters, both model-device overloads return the service's
     * collection directly instead of copying it.
     */
    public Collection<ModelDevice> getModelDeviceList(long hostId) {
        checkDataService();
        return dataService.getModelDeviceList(hostId);
    }

    public Collection<ModelDevice> getModelDeviceList() {
        checkDataService();
        return dataService.getModelDeviceList();
    }


    public ModelDevice getModelDevice(long hostId, String uid) {
        checkDataService();
        return dataService.getModelDevice(hostId, uid);
    }

    /**
     * Copies the service's device collection covering every host into a new list.
     */
    public ArrayList<Device> getDeviceList() {
        checkDataService();
        return new ArrayList<Device>(dataService.getDeviceList());
    }

    /**
     * This overload casts the service's collection to ArrayList instead of building a new one, so
     * the caller gets the service's own object. The service must return an ArrayList here, or the
     * cast throws ClassCastException. getData(hostId, ...) goes through this overload.
     */
    public ArrayList<Device> getDeviceList(long hostId) {
        checkDataService();
        return (ArrayList<Device>) dataService.getDeviceList(hostId);
    }

    /**
     * A null from the service becomes an empty list, so room-scoped callers such as getData can
     * call addAll without their own null check.
     */
    public ArrayList<Device> getDeviceList(long hostId, int roomId) {
        checkDataService();
        Collection<Device> list = dataService.getDeviceList(hostId, roomId);

        ArrayList<Device> devicesList = new ArrayList<Device>();

        if (list != null) {
            devicesList.addAll(list);
        }

        return devicesList;
    }

    public Device getDevice(long hostId, int deviceId) {
        checkDataService();
        return dataService.getDevice(hostId, deviceId);
    }

    /**
     * Both the all-host and the per-host scene getters copy the service's collection into a new
     * list.
     */
    public ArrayList<Scene> getSceneList() {
        checkDataService();
        return new ArrayList<Scene>(dataService.getSceneList());
    }

    public ArrayList<Scene> getSceneList(long hostId) {
        checkDataService();
        return new ArrayList<Scene>(dataService.getSceneList(hostId));
    }

    /**
     * Same null-to-empty handling as the room-scoped device getter.
     */
    public ArrayList<Scene> getSceneList(long hostId, int roomId) {
        checkDataService();
        Collection<Scene> list = dataService.getSceneList(hostId, roomId);

        ArrayList<Scene> scenesList = new ArrayList<Scene>();
        if (list != null) {
            scenesList.addAll(list);
        }

        return scenesList;
    }

    public Scene getScene(long hostId, int sceneId) {
        checkDataService();
        return dataService.getScene(hostId, sceneId);
    }

    /**
     * Merges devices, scenes and scene arrays from all hosts, including each kind only when its
     * flag is true, then sorts by getOrder() ascending. All three flags false gives an empty list.
     * Collections.sort is stable, so entries with equal order keep their insertion order: devices,
     * then scenes, then scene arrays.
     */
    public ArrayList<HostDataEntity> getData(boolean isDeviceInRoom, boolean isSceneInRoom, boolean isSceneArrayInRoom) {
        checkDataService();

        ArrayList<HostDataEntity> result = new ArrayList<HostDataEntity>();

        if (isDeviceInRoom) {
            ArrayList<Device> devices = getDeviceList();
            result.addAll(devices);
        }

        if (isSceneInRoom) {
            ArrayList<Scene> scens = getSceneList();
            result.addAll(scens);
        }

        if (isSceneArrayInRoom) {
            Collection<SceneArray> sceneArrays = getSceneArrayList();
            result.addAll(sceneArrays);
        }

        // Subtracting the orders yields a negative, zero or positive result. For entities with
        // orders 5, 2 and 9 the sorted list is 2, 5, 9, and two entities with order 2 stay in the
        // order they were added.
        Collections.sort(result, new Comparator<HostDataEntity>() {

            @Override
            public int compare(HostDataEntity lhs, HostDataEntity rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });

        return result;
    }

    /**
     * Same merge and getOrder() sort as the all-host version, limited to one host. Its device step
     * uses getDeviceList(hostId), the overload that casts rather than copies, and addAll then
     * copies those references into the result.
     */
    public ArrayList<HostDataEntity> getData(long hostId, boolean isDeviceInRoom, boolean isSceneInRoom, boolean isSceneArrayInRoom) {
        checkDataService();

        ArrayList<HostDataEntity> result = new ArrayList<HostDataEntity>();

        if (isDeviceInRoom) {
            ArrayList<Device> devices = getDeviceList(hostId);
            result.addAll(devices);
        }

        if (isSceneInRoom) {
            ArrayList<Scene> scens = getSceneList(hostId);
            result.addAll(scens);
        }

        if (isSceneArrayInRoom) {
            Collection<SceneArray> sceneArrays = getSceneArrayList(hostId);
            result.addAll(sceneArrays);
        }

        Collections.sort(result, new Comparator<HostDataEntity>() {

            @Override
            public int compare(HostDataEntity lhs, HostDataEntity rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });

        return result;
    }


    /**
     * Restricted to one room and sorted by getOrderInRoom() instead of getOrder(), so the result
     * follows the in-room ordering. Each room-scoped getter it uses turns a null service result
     * into an empty list, so a room with nothing of one kind adds nothing.
     */
    public ArrayList<HostDataEntity> getData(long hostId, int roomId, boolean isDeviceInRoom, boolean isSceneInRoom, boolean isSceneArrayInRoom) {
        checkDataService();

        ArrayList<HostDataEntity> result = new ArrayList<HostDataEntity>();

        if (isDeviceInRoom) {
            ArrayList<Device> devices = getDeviceList(hostId, roomId);
            result.addAll(devices);
        }

        if (isSceneInRoom) {
            ArrayList<Scene> scens = getSceneList(hostId, roomId);
            result.addAll(scens);
        }

        if (isSceneArrayInRoom) {
            Collection<SceneArray> sceneArrays = getSceneArrayList(hostId, roomId);
            result.addAll(sceneArrays);
        }

        Collections.sort(result, new Comparator<HostDataEntity>() {

            @Override
            public int compare(HostDataEntity lhs, HostDataEntity rhs) {
                return lhs.getOrderInRoom() - rhs.getOrderInRoom();
            }
        });

        return result;
    }


    /**
     * Calls the service's three-argument room queries directly and passes isDirectoryInRoom on to
     * each. Here that flag changes what the service selects for devices, scenes and scene arrays;
     * no Directory objects are added. The result is sorted by getOrderInRoom().
     */
    public ArrayList<HostDataEntity> getRoomData(long hostId, int roomId, boolean isDeviceInRoom, boolean isSceneInRoom, boolean isSceneArrayInRoom, boolean isDirectoryInRoom) {
        checkDataService();

        ArrayList<HostDataEntity> result = new ArrayList<HostDataEntity>();

        if (isDeviceInRoom) {
            Collection<Device> devices = dataService.getDeviceList(hostId, roomId, isDirectoryInRoom);
            result.addAll(devices);
        }

        if (isSceneInRoom) {
            Collection<Scene> scens = dataService.getSceneList(hostId, roomId, isDirectoryInRoom);
            result.addAll(scens);
        }

        if (isSceneArrayInRoom) {
            Collection<SceneArray> sceneArrays = dataService.getSceneArrayList(hostId, roomId, isDirectoryInRoom);
            result.addAll(sceneArrays);
        }

        Collections.sort(result, new Comparator<HostDataEntity>() {

            @Override
            public int compare(HostDataEntity lhs, HostDataEntity rhs) {
                return lhs.getOrderInRoom() - rhs.getOrderInRoom();
            }
        });

        return result;
    }


    /**
     * Queries the service with the directory flag fixed to false. When isDirectoryInRoom is true
     * it appends the room's Directory objects themselves, which are then sorted among devices and
     * scenes by getOrderInRoom(). getRoomData, by contrast, forwards the flag to each query.
     */
    public ArrayList<HostDataEntity> getData(long hostId, int roomId, boolean isDeviceInRoom, boolean isSceneInRoom, boolean isSceneArrayInRoom, boolean isDirectoryInRoom) {
        checkDataService();

        ArrayList<HostDataEntity> result = new ArrayList<HostDataEntity>();

        if (isDeviceInRoom) {
            Collection<Device> devices = dataService.getDeviceList(hostId, roomId, false);
            result.addAll(devices);
        }

        if (isSceneInRoom) {
            Collection<Scene> scens = dataService.getSceneList(hostId, roomId, false);
            result.addAll(scens);
        }

        if (isSceneArrayInRoom) {
            Collection<SceneArray> sceneArrays = dataService.getSceneArrayList(hostId, roomId, false);
            result.addAll(sceneArrays);
        }

        if (isDirectoryInRoom) {
            result.addAll(getDirectoryList(hostId, roomId));
        }

        Collections.sort(result, new Comparator<HostDataEntity>() {
            @Override
            public int compare(HostDataEntity lhs, HostDataEntity rhs) {
                return lhs.getOrderInRoom() - rhs.getOrderInRoom();
            }
        });

        return result;
    }

    /**
     * Returns the service's collection as is. Which entities are selected across rooms, and
     * whether and how they are sorted, is decided by the service from the three flags.
     */
    public Collection<HostDataEntity> getDirectoryData(long hostId, int directoryId, boolean selectCrossRoom, boolean sorted, boolean ascending) {
        checkDataService();
        return dataService.getDirectoryData(hostId, directoryId, selectCrossRoom, sorted, ascending);
    }


    /**
     * Both timer list overloads copy the service's collection into a new list.
     */
    public ArrayList<Timer> getTimerList() {
        checkDataService();
        return new ArrayList<Timer>(dataService.getTimerList());
    }

    public ArrayList<Timer> getTimerList(long hostId) {
        checkDataService();
        return new ArrayList<Timer>(dataService.getTimerList(hostId));
    }

    public Timer getTimer(long hostId, int timerId) {
        checkDataService();
        return dataService.getTimer(hostId, timerId);
    }


    /**
     * The all-host and per-host scene array getters return the service's collection directly; only
     * the room-scoped one below copies.
     */
    public Collection<SceneArray> getSceneArrayList() {
        checkDataService();
        return dataService.getSceneArrayList();
    }

    public Collection<SceneArray> getSceneArrayList(long hostId) {
        checkDataService();
        return dataService.getSceneArrayList(hostId);
    }

    /**
     * Declared as a Collection but always returns a new ArrayList, empty when the service returns
     * null.
     */
    public Collection<SceneArray> getSceneArrayList(long hostId, int roomId) {
        checkDataService();
        Collection<SceneArray> list = dataService.getSceneArrayList(hostId, roomId);

        ArrayList<SceneArray> sceneArraysList = new ArrayList<SceneArray>();
        if (list != null) {
            sceneArraysList.addAll(list);
        }

        return sceneArraysList;
    }

    public SceneArray getSceneArray(long hostId, int sceneArrayId) {
        checkDataService();
        return dataService.getSceneArray(hostId, sceneArrayId);
    }

    /**
     * Both favorite getters return the service's collection directly without copying.
     */
    public Collection<Favorite<?>> getFavoriteList() {
        checkDataService();
        return dataService.getFavoriteList();
    }

    public Collection<Favorite<?>> getFavoriteList(long hostId) {
        checkDataService();
        return dataService.getFavoriteList(hostId);
    }

    public <T> boolean isFavorited(long hostId, T object, Favorite.FavoriteType favoriteType) {
        checkDataService();
        return dataService.isFavorited(hostId, object, favoriteType);
    }

    /**
     * The three emitter getters are named getEmmiterList, getEmiterList and getEmitterList, but
     * each calls a service getEmitterList overload and returns its collection directly.
     */
    public Collection<Emmiter> getEmmiterList() {
        checkDataService();
        return dataService.getEmitterList();
    }

    public Collection<Emmiter> getEmiterList(long hostId) {
        checkDataService();
        return dataService.getEmitterList(hostId);
    }

    public Collection<Emmiter> getEmitterList(long hostId, int roomId) {
        checkDataService();
        return dataService.getEmitterList(hostId, roomId);
    }


    /**
     * Both sensor trigger list overloads copy the service's collection into a new list.
     */
    public ArrayList<SensorTrigger> getSensorTriggerList(long hostId) {
        checkDataService();
        return new ArrayList<SensorTrigger>(dataService.getSensorTriggerList(hostId));
    }

    public ArrayList<SensorTrigger> getSensorTriggerList() {
        checkDataService();
        return new ArrayList<SensorTrigger>(dataService.getSensorTriggerList());
    }

    public SensorTrigger getSensorTrigger(long hostId, int sensorTriggerId) {
        checkDataService();
        return dataService.getSensorTrigger(hostId, sensorTriggerId);
    }

    /**
     * All three directory list overloads return the service's collection directly; getData's
     * directory step adds from the room-scoped one.
     */
    public Collection<Directory> getDirectoryList() {
        checkDataService();
        return dataService.getDirectoryList();
    }

    public Collection<Directory> getDirectoryList(long hostId) {
        checkDataService();
        return dataService.getDirectoryList(hostId);
    }

    public Collection<Directory> getDirectoryList(long hostId, int roomId) {
        checkDataService();
        return dataService.getDirectoryList(hostId, roomId);
    }

    public Directory getDirectory(long hostId, int directoryId) {
        checkDataService();
        return dataService.getDirectory(hostId, directoryId);
    }

    /**
     * Both user list overloads copy the service's collection into a new list.
     */
    public ArrayList<User> getUserList(long hostId) {
        checkDataService();
        return new ArrayList<User>(dataService.getUserList(hostId));
    }

    public ArrayList<User> getUserList() {
        checkDataService();
        return new ArrayList<User>(dataService.getUserList());
    }

    /**
     * From here on most methods take no decision of their own: they run checkDataService and pass
     * their arguments unchanged to the service method of the same or a similar name.
     */
    public void changeHostName(HostBox hostBox, String hostName) {
        checkDataService();
        dataService.changeHostName(hostBox, hostName);
    }

    public void checkUserResgisted(String userName) {
        checkDataService();
        dataService.checkUserResgisted(userName);
    }

    public void requestSendSmsCheckCode(String phone) {
        checkDataService();
        dataService.requestSendSmsCheckCode(phone);
    }

    public void requestSendSmsCheckCode(String phone, int source) {
        checkDataService();
        dataService.requestSendSmsCheckCode(phone, source);
    }


    public void requestCheckSmsCheckCode(String phone, String smsCheckCode) {
        checkDataService();
        dataService.requestCheckSmsCheckCode(phone, smsCheckCode);
    }

    public void registerUser(String userName, String passwd) {
        checkDataService();
        dataService.registerUser(userName, passwd);
    }

    public void registerUserByEmail(String email, String passwd) {
        checkDataService();
        dataService.registerUserByEmail(email, passwd);
    }

    public void registerUserByPhone(String phone, String passwd) {
        checkDataService();
        dataService.registerUserByPhone(phone, passwd);
    }

    public void changeUserPasswordByEmail(String email, String passwd) {
        checkDataService();
        dataService.changeUserPasswordByEmail(email, passwd);
    }

    public void changeUserPasswordByPhone(String phone, String passwd) {
        checkDataService();
        dataService.changeUserPasswordByPhone(phone, passwd);
    }

    public void changeUserPasswordOnHost(long hostId, String userName, String newPassword) {
        checkDataService();
        dataService.changeUserPasswordOnHost(hostId, userName, newPassword);
    }

    public void changeUserName(String oldUserName, String userNameInputText, String password) {
        checkDataService();
        dataService.changeUserName(oldUserName, userNameInputText, password);
    }

    public void changeUserName(String oldUserName, String userNameInputText, String password, String extra) {
        checkDataService();
        dataService.changeUserName(oldUserName, userNameInputText, password, extra);

    }

    public void changeUserRemarkInfo(String remarkInfo) {
        checkDataService();
        dataService.changeUserRemarkInfo(remarkInfo);
    }

    public void changeUserAlias(String userAlias) {
        checkDataService();
        dataService.changeUserAlias(userAlias);
    }

    public void changeUserPicture(String userPictureUrl) {
        checkDataService();
        dataService.changeUserPicture(userPictureUrl);
    }


    public void changeDeviceAlias(String deviceId, String deviceAlias) {
        checkDataService();
        dataService.changeDeviceAlias(deviceId, deviceAlias);
    }

    /**
     * None of the three login overloads reports a result directly; didUserLogin is raised from the
     * receiver when an ACTION_HOST_LOGIN_RESULT broadcast arrives.
     */
    public void userLogin(String userName, String passwd) {
        checkDataService();
        dataService.userLogin(userName, passwd);
    }

    public void userLogin(String userName, String passwd, boolean reLanLogin) {
        checkDataService();
        dataService.userLogin(userName, passwd, reLanLogin);
    }

    public void userLogin(String userName, String passwd, String hostIp, int hostPort) {
        checkDataService();
        dataService.userLogin(userName, passwd, hostIp, hostPort);
    }

    public void userLoginCancel() {
        checkDataService();
        dataService.userLoginCancel();
    }

    public void setCloudLoginUserInfo(String userName, String userPassword) {
        checkDataService();
        dataService.setCloudLoginUserInfo(userName, userPassword);
    }

    public String[] getCloudLoginUserInfo() {
        checkDataService();
        return dataService.getCloudLoginUserInfo();
    }

    public void requestLogout() {
        checkDataService();
        dataService.requestLogout();
    }

    public void getUserInfo(String userName, String password) {
        checkDataService();
        dataService.getUserInfo(userName, password);
    }

    public void getUserInfo() {
        checkDataService();
        dataService.getUserInfo();
    }

    public void startLanHostBoxSearch() {
        checkDataService();
        // LAN_SEARCH_DEVICE_TIMEOUT (20) is the default number of searches.
        dataService.startLanHostBoxSearch(SDKConfig.LAN_SEARCH_DEVICE_TIMEOUT);
    }

    /**
     * searchTimes reaches the service unchanged; no range check is made here.
     */
    public void startLanHostBoxSearch(int searchTimes) {
        checkDataService();
        dataService.startLanHostBoxSearch(searchTimes);
    }

    public void startITHostWifiConfig(String wifiSSID, String wifiPassword, int timeOut) {
        checkDataService();
        dataService.startITHostWifiConfig(wifiSSID, wifiPassword, timeOut);
    }

    /**
     * Passes all six values, including both timeouts, to the service unchanged.
     */
    public void startSoftAppWifiConfig(final String familyRouteSsid, final String familyRoutePassword, final String deviceSsid, final String deviceRoutePass, final int staTimeOut, final int softAPConfigTimeOut) {
        checkDataService();
        dataService.startSoftAppWifiConfig(familyRouteSsid, familyRoutePassword, deviceSsid, deviceRoutePass, staTimeOut, softAPConfigTimeOut);
    }

    public void stopITHostWifiConfig() {
        checkDataService();
        dataService.stopITHostWifiConfig();
    }

    /**
     * The public name says host, but the call goes to the service's bindItSmartGateway with the
     * same four arguments in the same order.
     */
    public void bindItSmartHost(String userPhone, String userToken, String cloudId, String deviceAlias) {
        checkDataService();
        dataService.bindItSmartGateway(userPhone, userToken, cloudId, deviceAlias);
    }

    public void unbindItSmartGateway(String userPhone, String userToken, String gatewayCode) {
        checkDataService();
        dataService.unbindItSmartGateway(userPhone, userToken, gatewayCode);
    }

    public void requestSmartHostFirmwareVersion(long hostId) {
        checkDataService();
        dataService.requestSmartHostFirmwareVersion(hostId);
    }

    public void requestAppLatestVersion() {
        checkDataService();
        dataService.requestAppLatestVersion();
    }

    public void requestAppLatestVersion(String ownerCode, String productLineCode, String versionType) {
        checkDataService();
        dataService.requestAppLatestVersion(ownerCode, productLineCode, versionType);
    }

    public void requestUpdateSmartHostFirmware(long hostId, String firmwareUrl, String md5) {
        checkDataService();
        dataService.requestUpdateSmartHostFirmware(hostId, firmwareUrl, md5);
    }

    public void dsCloudPushSettings(boolean isOpenPush, boolean openSound, boolean openVibrate, boolean showMessageDetail) {
        checkDataService();
        dataService.dsCloudPushSettings(isOpenPush, openSound, openVibrate, showMessageDetail);
    }


    /**
     * The frame is handed to the service for the given host; this method neither checks nor
     * changes it.
     */
    public void sendFrame(long hostId, Frame frame) {
        checkDataService();
        dataService.sendFrame(hostId, frame);
    }

    public void breedDataEntity(long hostId, HostDataEntity hostDataEntity) {
        checkDataService();
        dataService.breedDataEntity(hostId, hostDataEntity);
    }

    /**
     * Wraps the single entity in a fixed-size one-element list from Arrays.asList, so both
     * overloads end in the same list-based service method.
     */
    public void updateHostDataEntityDirectoryId(HostDataEntity hostDataEntity, int directoryId) {
        checkDataService();
        dataService.updateHostDataEntityDirectoryId(Arrays.asList(hostDataEntity), directoryId);
    }

    public void updateHostDataEntityDirectoryId(List<HostDataEntity> hostDataEntities, int directoryId) {
        checkDataService();
        dataService.updateHostDataEntityDirectoryId(hostDataEntities, directoryId);
    }

    public void deviceExecute(long hostId, Device device, Cmd command) {
        checkDataService();
        dataService.deviceExecute(hostId, device, command);
    }

    /**
     * hour and minute are passed unchanged; no range is checked here.
     */
    public void toggleAirerDeviceAutomode(long hostId, AirerDevice device, int hour, int minute, boolean autoModeOn, boolean sunshine) {
        checkDataService();
        dataService.toggleAirerDeviceAutomode(hostId, device, hour, minute, autoModeOn, sunshine);
    }


    public void sceneExecute(long hostId, Scene scene, Scene.SceneExecuteMode excuteMode) {
        checkDataService();
        dataService.sceneExecute(hostId, scene, excuteMode);
    }

    public void requestSceneData(Scene scene) {
        checkDataService();
        dataService.requestSceneData(scene);
    }


    public void sceneArrayExecute(long hostId, SceneArray sceneArray) {
        checkDataService();
        dataService.sceneArrayExecute(hostId, sceneArray);
    }


    /**
     * Shares its name with requestSceneData(Scene), but this overload calls the service's
     * requestSceneArrayData.
     */
    public void requestSceneData(SceneArray sceneArray) {
        checkDataService();
        dataService.requestSceneArrayData(sceneArray);
    }

    public void requestSensorTriggerData(SensorTrigger sensorTrigger) {
        checkDataService();
        dataService.requestSensorTriggerData(sensorTrigger);
    }

    public String getCurentWifiSSID() {
        checkDataService();
        return dataService.getCurentWifiSSID();
    }

    /**
     * The receiver calls this during login handling, so that path also throws
     * IllegalStateException while the service is unbound.
     */
    public User getCurrentLoginUser() {
        checkDataService();
        return dataService.getCurrentLoginUser();
    }

    public Constants.Role getCurrentLoginUserRole() {
        checkDataService();
        return dataService.getCurrentLoginUserRole();
    }

    public HostBox getCurrentLogindHost() {
        checkDataService();
        return dataService.getCurrentLogindHost();
    }

    /**
     * @deprecated please use the {@link #timerEnable(long, Timer, boolean)}
     */
    @Deprecated
    public void timerEnable(long hostId, Timer timer) {
        // The service check runs before the null test, so an unbound SDK throws even for a null
        // timer.
        checkDataService();

        // A null timer is ignored silently instead of being forwarded.
        if (timer == null) {
            return;
        }

        // Uses the timer's own isOn() as the enable flag; the three-argument overload takes the
        // flag explicitly instead.
        dataService.timerEnable(hostId, timer, timer.isOn());
    }

    public void timerEnable(long hostId, Timer timer, boolean isTimerEnable) {
        checkDataService();
        dataService.timerEnable(hostId, timer, isTimerEnable);
    }

    public void sensorTriggerEnable(long hostId, SensorTrigger sensorTrigger, boolean sensorTriggerEnable) {
        checkDataService();
        dataService.sensorTriggerEnable(hostId, sensorTrigger, sensorTriggerEnable);
    }


    public void alarmRollerCodeMatch(long hostId, String alarmRollerCode) {
        checkDataService();
        dataService.alarmRollerCodeMatch(hostId, alarmRollerCode);
    }

    public void requestHostBoxDatetime(long hostId) {
        checkDataService();
        dataService.requestHostBoxDatetime(hostId);
    }

    /**
     * The byte array is passed to the service without any length or content check.
     */
    public void setHostBoxDatetime(long hostId, byte[] datetime) {
        checkDataService();
        dataService.setHostBoxDatetime(hostId, datetime);
    }

    public void readDeviceSettingsData(long hostId, int deviceId) {
        checkDataService();
        dataService.readDeviceSettingsData(hostId, deviceId);
    }

    public void setDeviceSettingsData(long hostId, int deviceId, Cmd value) {
        checkDataService();
        dataService.setDeviceSettingsData(hostId, deviceId, value);
    }


    /**
     * Both change flags are forwarded unchanged; the service decides what each of them affects.
     */
    public void setEmmiterData(long hostId, Emmiter emitter, boolean channelChange, boolean nameOrMapChange) {
        checkDataService();
        dataService.setEmmiterData(hostId, emitter, channelChange, nameOrMapChange);
    }

    /**
     * dataService stays null until onServiceConnected, so calls made right after init(), before
     * the asynchronous bind completes, throw IllegalStateException.
     */
    private void checkDataService() {

        if (dataService == null) {
            throw new IllegalStateException
                    ("DataService doesn.t  initialized , do you call DOOYAIT2Sdk.init(ApplicationContext)");
        }
    }

    /**
     * Throws IllegalStateException when no callback is set. Because onReceive and
     * dealWithDataChangeIntentData call it, the exception is raised on the thread delivering the
     * broadcast, which for a receiver registered without a handler is the main thread.
     */
    private void checkCallback() {
        if (sdkCallback == null) {
            throw new IllegalStateException
                    ("sdkCallback doesn.t  initialized");
        }
    }

    /**
     * Subscribes one receiver to the ten action strings built in the constructor. Without a
     * context it returns early and leaves isReceiverRegistered false.
     */
    private void registBroadcastReceiver() {

        if (appContext == null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DATA_ADDED);
        intentFilter.addAction(ACTION_DATA_UPDATED);
        intentFilter.addAction(ACTION_DATA_DELETED);
        intentFilter.addAction(ACTION_DATA_SERVICE_INIT_RESULT);
        intentFilter.addAction(ACTION_HOST_FOUND);
        intentFilter.addAction(ACTION_HOST_UPDATE);
        intentFilter.addAction(ACTION_HOST_LOSE_CONNECTION);
        intentFilter.addAction(ACTION_HOST_LOGIN_RESULT);
        intentFilter.addAction(ACTION_HOST_FIRMWARE_UPDATE_START);
        intentFilter.addAction(ACTION_READ_ALL_DATA_FINISHED);
        // From API 33 the registration carries RECEIVER_NOT_EXPORTED, so broadcasts from other
        // apps are not delivered to this receiver; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
        isReceiverRegistered = true;
    }

    /**
     * Returns without touching the flag when there is no context; otherwise the flag is cleared
     * only after unregisterReceiver returns.
     */
    private void unregistBroadcastReceiver() {

        if (appContext == null) {
            return;
        }

        appContext.unregisterReceiver(mBroadcastReceiver);
        isReceiverRegistered = false;
    }

    /**
     * Created with the singleton instance, before its constructor body runs, but it reads the
     * action strings only when a broadcast arrives, by which time they are set. Each intent
     * matches at most one branch of the else-if chain, and unlisted actions are ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int errorCode = 0;

            // Reads the boolean from EXTRA_KEY_DATA, which is false when the extra is missing. It
            // is skipped entirely when no callback is set.
            if (ACTION_DATA_SERVICE_INIT_RESULT.equals(action)) {

                if (sdkCallback != null) {
                    boolean result = intent.getBooleanExtra(EXTRA_KEY_DATA, false);
                    sdkCallback.sdkInitResult(result);
                }

            } else if (ACTION_HOST_LOGIN_RESULT.equals(action)) {

                // EXTRA_KEY_DATA2 carries the login code. A missing extra gives -1, which matches
                // none of the branches below, so no callback fires.
                errorCode = intent.getIntExtra(EXTRA_KEY_DATA2, -1);

                // With remote control enabled, code 2 is not reported as a failure here. The
                // current user's stored name and password are retried through tryDsUserLogin with
                // true, and didUserLogin is not called from this branch. Otherwise the app
                // receives the localized user-not-exist message.
                if (errorCode == 2) {

                    if (SDKConfig.REMOTE_CONTROL_ENABLE) {

                        // getCurrentLoginUser runs checkDataService, so this branch throws if the
                        // service is not bound.
                        User currentUser = getCurrentLoginUser();

                        if (currentUser != null && dataService != null) {
                            dataService.tryDsUserLogin(currentUser.getName(), currentUser.getPassswd(), true);
                        }

                    } else {
                        checkCallback();
                        sdkCallback.didUserLogin(false, appContext.getString(R.string.error_user_not_exist));
                    }

                } else if (errorCode == -2) {
                    // Code -2 reports a connection error and code 1 a wrong name or password, each
                    // with a localized string from the app's resources.
                    checkCallback();
                    sdkCallback.didUserLogin(false, appContext.getString(R.string.error_conn_exception));
                } else if (errorCode == 1) {
                    checkCallback();
                    sdkCallback.didUserLogin(false, appContext.getString(R.string.error_user_name_or_password_error));
                } else if (errorCode == 0) {
                    // checkCallback runs first, so a missing callback throws before any cloud
                    // login attempt. With remote control enabled, the stored credentials are sent
                    // with false, and then success is reported with an empty error string.
                    checkCallback();

                    if (SDKConfig.REMOTE_CONTROL_ENABLE) {
                        User currentUser = getCurrentLoginUser();

                        if (currentUser != null && dataService != null) {
                            dataService.tryDsUserLogin(currentUser.getName(), currentUser.getPassswd(), false);
                        }
                    }

                    sdkCallback.didUserLogin(true, "");
                }

            } else if (ACTION_DATA_ADDED.equals(action) || ACTION_DATA_UPDATED.equals(action) || ACTION_DATA_DELETED.equals(action)) {

                // The entity comes from the EXTRA_KEY_DATA Serializable extra; a missing extra
                // ends handling without a callback.
                HostDataEntity data = (HostDataEntity) intent.getSerializableExtra(EXTRA_KEY_DATA);

                if (data == null) {
                    return;
                }

                // Sets the entity mode from the action so dealWithDataChangeIntentData can choose
                // created, updated or deleted. Exactly one of the three tests matches, because the
                // outer condition admits only these actions.
                if (ACTION_DATA_ADDED.equals(action)) {
                    data.setEntityMode(HostDataEntity.EntityMode.Create);
                }

                if (ACTION_DATA_UPDATED.equals(action)) {
                    data.setEntityMode(HostDataEntity.EntityMode.Edit);
                }

                if (ACTION_DATA_DELETED.equals(action)) {
                    data.setEntityMode(HostDataEntity.EntityMode.Del);
                }

                dealWithDataChangeIntentData(data);
            } else if (ACTION_HOST_FOUND.equals(action)) {

                // Host found and host update events are dropped when no callback is set. The
                // HostBox is passed on as read and is null if the extra is missing.
                HostBox host = (HostBox) intent.getSerializableExtra(EXTRA_KEY_DATA);

                if (sdkCallback != null) {
                    sdkCallback.itHostFound(host);
                }

            } else if (ACTION_HOST_UPDATE.equals(action)) {

                HostBox hostBox = (HostBox) intent.getSerializableExtra(EXTRA_KEY_DATA);

                if (sdkCallback != null) {
                    sdkCallback.itHostUpdate(hostBox);
                }
            } else if (ACTION_HOST_LOSE_CONNECTION.equals(action)) {
                // Unlike the host found and update cases, a missing callback throws here. A
                // missing extra gives hostId -1.
                checkCallback();
                long hostId = intent.getLongExtra(EXTRA_KEY_DATA, -1);
                sdkCallback.itHostLoseTcpConnection(hostId);
            } else if (ACTION_HOST_FIRMWARE_UPDATE_START.equals(action)) {
                checkCallback();
                long hostId = intent.getLongExtra(EXTRA_KEY_DATA, -1);
                sdkCallback.didHostFirmwareUpdateStart(hostId);
            } else if (ACTION_READ_ALL_DATA_FINISHED.equals(action)) {
                // Carries no extras; it only notifies the app, and throws through checkCallback
                // when no callback is set.
                checkCallback();
                sdkCallback.hostDataReadFinished();
            }
        }
    };

    /**
     * Routes the entity to the create, update or delete callback for its runtime type. The
     * instanceof tests run in a fixed order and the first match wins, so a class extending a type
     * tested earlier is reported through the earlier type's callbacks. Other types, and modes
     * outside Create, Edit and Del, produce no callback. checkCallback runs before the null test,
     * so a missing callback throws even for null data.
     */
    private void dealWithDataChangeIntentData(HostDataEntity data) {

        checkCallback();

        if (data == null) {
            return;
        }

        // Room is tested first; each branch passes the entity's own getHostId() along with the
        // cast object.
        if (data instanceof Room) {

            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.roomCreated(data.getHostId(), (Room) data);
                    break;
                case Edit:
                    sdkCallback.roomUpdated(data.getHostId(), (Room) data);
                    break;
                case Del:
                    sdkCallback.roomDeleted(data.getHostId(), (Room) data);
                    break;
            }
        } else if (data instanceof Device) {

            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.deviceCreated(data.getHostId(), (Device) data);
                    break;
                case Edit:
                    sdkCallback.deviceUpdated(data.getHostId(), (Device) data);
                    break;
                case Del:
                    sdkCallback.deviceDeleted(data.getHostId(), (Device) data);
                    break;
            }
        } else if (data instanceof Scene) {

            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.sceneCreated(data.getHostId(), (Scene) data);
                    break;
                case Edit:
                    sdkCallback.sceneUpdated(data.getHostId(), (Scene) data);
                    break;
                case Del:
                    sdkCallback.sceneDeleted(data.getHostId(), (Scene) data);
                    break;
            }
        } else if (data instanceof Timer) {

            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.timerCreated(data.getHostId(), (Timer) data);
                    break;
                case Edit:
                    sdkCallback.timerUpdated(data.getHostId(), (Timer) data);
                    break;
                case Del:
                    sdkCallback.timerDeleted(data.getHostId(), (Timer) data);
                    break;
            }
        } else if (data instanceof SensorTrigger) {

            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.sensorTriggerCreated(data.getHostId(), (SensorTrigger) data);
                    break;
                case Edit:
                    sdkCallback.sensorTriggerUpdated(data.getHostId(), (SensorTrigger) data);
                    break;
                case Del:
                    sdkCallback.sensorTriggerDeleted(data.getHostId(), (SensorTrigger) data);
                    break;
            }
        } else if (data instanceof Camera) {

            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.cameraCreated(data.getHostId(), (Camera) data);
                    break;
                case Edit:
                    sdkCallback.cameraUpdated(data.getHostId(), (Camera) data);
                    break;
                case Del:
                    sdkCallback.cameraDeleted(data.getHostId(), (Camera) data);
                    break;
            }
        } else if (data instanceof ModelDevice) {

            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.modelDeviceCreated(data.getHostId(), (ModelDevice) data);
                    break;
                case Edit:
                    sdkCallback.modelDeviceUpdated(data.getHostId(), (ModelDevice) data);
                    break;
                case Del:
                    sdkCallback.modelDeviceDeleted(data.getHostId(), (ModelDevice) data);
                    break;
            }
        } else if (data instanceof SceneArray) {

            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.sceneArrayCreated(data.getHostId(), (SceneArray) data);
                    break;
                case Edit:
                    sdkCallback.sceneArrayUpdated(data.getHostId(), (SceneArray) data);
                    break;
                case Del:
                    sdkCallback.sceneArrayDeleted(data.getHostId(), (SceneArray) data);
                    break;
            }
        } else if (data instanceof Favorite) {

            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.favoriteCreated(data.getHostId(), (Favorite<?>) data);
                    break;
                case Edit:
                    sdkCallback.favoriteUpdated(data.getHostId(), (Favorite<?>) data);
                    break;
                case Del:
                    sdkCallback.favoriteDeleted(data.getHostId(), (Favorite<?>) data);
                    break;
            }
        } else if (data instanceof Directory) {

            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.directoryCreated(data.getHostId(), (Directory) data);
                    break;
                case Edit:
                    sdkCallback.directoryUpdated(data.getHostId(), (Directory) data);
                    break;
                case Del:
                    sdkCallback.directoryDeleted(data.getHostId(), (Directory) data);
                    break;
            }
        } else if (data instanceof User) {

            // User is the last type tested; an entity matching none of these types passes through
            // without any callback.
            switch (data.getEntityMode()) {

                case Create:
                    sdkCallback.userCreated(data.getHostId(), (User) data);
                    break;
                case Edit:
                    sdkCallback.userUpdated(data.getHostId(), (User) data);
                    break;
                case Del:
                    sdkCallback.userDeleted(data.getHostId(), (User) data);
                    break;
            }
        }
    }

    /**
     * Public and static but assigned only in the private constructor, so all ten stay null until
     * getSharedInstance() first runs. The receiver's filter and onReceive compare against these
     * values.
     */
    public static String ACTION_DATA_ADDED;
    public static String ACTION_DATA_UPDATED;
    public static String ACTION_DATA_DELETED;
    public static String ACTION_HOST_FOUND;
    public static String ACTION_HOST_UPDATE;
    public static String ACTION_HOST_LOSE_CONNECTION;
    public static String ACTION_HOST_LOGIN_RESULT;
    public static String ACTION_HOST_FIRMWARE_UPDATE_START;
    public static String ACTION_DATA_SERVICE_INIT_RESULT;
    public static String ACTION_READ_ALL_DATA_FINISHED;

    /**
     * Depending on the action, EXTRA_KEY_DATA holds the init result boolean, a HostBox, a host id
     * or a data entity. EXTRA_KEY_DATA2 holds the integer login code read by onReceive.
     */
    public static String EXTRA_KEY_DATA;
    public static String EXTRA_KEY_DATA2;


    /**
     * Callbacks for the app. Some are called from the broadcast receiver in this class; the rest
     * are called by the service, which receives this object through setSolmenoIt2SdkListner.
     */
    public interface DOOYAIT2SdkInterface {

        /**
         * Called by the connection with true on connect and false on disconnect, and by the
         * receiver with the init-result broadcast's value, so it can fire more than once.
         */
        public void sdkInitResult(boolean result);

        public void itHostFound(HostBox host);

        public void itHostUpdate(HostBox host);

        /**
         * Raised from the receiver with the broadcast's host id, or -1 when the extra is missing.
         */
        public void itHostLoseTcpConnection(long hostId);

        public void itHostLoginResult(long hostId, int result);

        /**
         * From the receiver, success comes with an empty error string. A failure comes with a
         * localized message chosen by login code: 2 without remote control, -2 or 1.
         */
        public void didUserLogin(boolean success, String error);

        public void didRequestLogout(boolean result, String error);

        public void dsSmartHostOnLineStatusChanged(HostBox host, boolean onLine, String error);

        public void didUpdateUserInfo(boolean success, String error);

        public void didGetUserInfo(boolean result, String infoString, User user);

        public void didRequestSendSmsCheckCode(boolean success, String error);

        public void didRequestCheckSmsCheckCode(boolean success, String error);

        public void didCheckUserResgisted(boolean registed, boolean success, String error);

        public void didRegisterUserByPhone(boolean success, String error);

        public void didDsCloudPushSettings(boolean success, String error);

        public void didChangeUserName(boolean success, String error);

        public void didChangeUserPasswordByPhone(boolean success, String error);

        /**
         * This and the following create, update and delete callbacks are dispatched by
         * dealWithDataChangeIntentData from the broadcast action and the entity's runtime type.
         */
        public void roomCreated(long hostId, Room room);

        public void roomUpdated(long hostId, Room room);

        public void roomDeleted(long hostId, Room room);

        public void deviceCreated(long hostId, Device device);

        public void deviceUpdated(long hostId, Device device);

        public void deviceDeleted(long hostId, Device device);

        public void sceneCreated(long hostId, Scene scene);

        public void sceneUpdated(long hostId, Scene scene);

        public void sceneDeleted(long hostId, Scene scene);

        public void timerCreated(long hostId, Timer timer);

        public void timerUpdated(long hostId, Timer timer);

        public void timerDeleted(long hostId, Timer timer);

        public void cameraCreated(long hostId, Camera camera);

        public void cameraUpdated(long hostId, Camera camera);

        public void cameraDeleted(long hostId, Camera camera);

        public void sensorTriggerCreated(long hostId, SensorTrigger sensorTrigger);

        public void sensorTriggerUpdated(long hostId, SensorTrigger sensorTrigger);

        public void sensorTriggerDeleted(long hostId, SensorTrigger sensorTrigger);

        public void modelDeviceCreated(long hostId, ModelDevice modelDevice);

        public void modelDeviceUpdated(long hostId, ModelDevice modelDevice);

        public void modelDeviceDeleted(long hostId, ModelDevice modelDevice);

        public void sceneArrayCreated(long hostId, SceneArray sceneArray);

        public void sceneArrayUpdated(long hostId, SceneArray sceneArray);

        public void sceneArrayDeleted(long hostId, SceneArray sceneArray);

        public void favoriteCreated(long hostId, Favorite<?> favorite);

        public void favoriteUpdated(long hostId, Favorite<?> favorite);

        public void favoriteDeleted(long hostId, Favorite<?> favorite);

        public void directoryCreated(long hostId, Directory directory);

        public void directoryUpdated(long hostId, Directory directory);

        public void directoryDeleted(long hostId, Directory directory);

        public void userCreated(long hostId, User user);

        public void userUpdated(long hostId, User user);

        public void userDeleted(long hostId, User user);

        public void didSendDataResult(boolean result, String error);

        public void frameWriteFail(long hostId, Frame frame);

        public void didUpdateDeviceInfo(boolean success, String error);

        /**
         * Raised from the receiver with the broadcast's host id, or -1 when the extra is missing.
         */
        public void didHostFirmwareUpdateStart(long hostId);

        public void didRequestAppLatestVersion(boolean success, String versionName, String versionCode, String downloadUrl, String remark, String extra);

        public void didRequestSmartHostFirmwareVersion(boolean result, String infoString, String id, String versionName, String versionCode);

        public void didITHostWifiConfigResult(HostBox host, String error);

        public void didBindItSmartHost(boolean result, String info);

        public void didUnbindItSmartHost(boolean result, String info);

        /**
         * Raised from the receiver when ACTION_READ_ALL_DATA_FINISHED arrives; it carries no
         * arguments.
         */
        public void hostDataReadFinished();
    }

}
