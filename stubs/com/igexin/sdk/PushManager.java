/*
 * Stand-in for the push SDK's PushManager (com.igexin.sdk, not served by any reachable registry). It does the
 * client's work over a local channel instead of the vendor's servers:
 *
 * - Client id: a random id (32 hex chars), kept in SharedPreferences "igexin_push", key "client_id", so it is
 *   the same on every start.
 * - Channel: plain TCP to the address in the app's manifest meta-data PUSH_SERVICE_ADDRESS ("host:port",
 *   here 127.0.0.1:18081). On connect the client sends one line "REGISTER <clientId>\n"; the server then sends
 *   one push payload per line (UTF-8, no line breaks inside a payload; the payload is the app's own JSON) and
 *   nothing is ever answered. While the channel is not there, or after it closes, the client connects again
 *   every second on a daemon thread, quietly; each connect registers again.
 * - Delivery: registerPushIntentService creates one instance of the given GTIntentService class (the system's
 *   startService is not used, so this works where services are not started, e.g. under Robolectric), attaches
 *   the application context as its base and calls onCreate; then, on the main looper, it gets
 *   onReceiveClientId(ctx, clientId) once and onReceiveMessageData(ctx, payloadBytes) for each line received.
 *   Payloads arriving while no service is registered are dropped.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "igexin_push";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String META_ADDRESS = "PUSH_SERVICE_ADDRESS";
    private static final int CONNECT_TIMEOUT_MS = 1000;
    private static final long RETRY_MS = 1000;

    private static final PushManager instance = new PushManager();

    private volatile String clientId;
    private volatile String address;
    private volatile Socket socket;
    private volatile GTIntentService intentService;
    private Thread channelThread;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, Class<? extends Service> userServiceClass) {
        Context app = context.getApplicationContext();
        clientId = loadClientId(app);
        address = readAddress(app);
        Log.i(TAG, "initialize " + userServiceClass.getName() + ", clientId=" + clientId + ", channel=" + address);
        if (channelThread == null) {
            channelThread = new Thread(this::runChannel, "push-channel");
            channelThread.setDaemon(true);
            channelThread.start();
        } else {
            // an open connection registers again with the current id and address
            closeSocket();
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        Context app = context.getApplicationContext();
        final GTIntentService service;
        try {
            service = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + serviceClass.getName(), e);
            return;
        }
        service.attach(app);
        service.onCreate();
        intentService = service;
        if (clientId == null) {
            clientId = loadClientId(app);
        }
        final String id = clientId;
        new Handler(Looper.getMainLooper()).post(() -> service.onReceiveClientId(service, id));
    }

    private static String loadClientId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, id).commit();
        }
        return id;
    }

    private static String readAddress(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(META_ADDRESS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private void runChannel() {
        boolean reported = false;
        while (true) {
            String addr = address;
            int colon = addr == null ? -1 : addr.lastIndexOf(':');
            if (colon > 0) {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(addr.substring(0, colon),
                            Integer.parseInt(addr.substring(colon + 1).trim())), CONNECT_TIMEOUT_MS);
                    socket = s;
                    OutputStream out = s.getOutputStream();
                    out.write(("REGISTER " + clientId + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    Log.i(TAG, "push channel " + addr + " connected");
                    reported = false;
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (!line.trim().isEmpty()) {
                            deliver(line.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    Log.i(TAG, "push channel " + addr + " closed");
                } catch (IOException | RuntimeException e) {
                    if (!reported) {
                        Log.i(TAG, "push channel " + addr + " not there (" + e + "), retrying");
                        reported = true;
                    }
                } finally {
                    socket = null;
                }
            } else if (!reported) {
                Log.w(TAG, "no usable " + META_ADDRESS + " (" + addr + ")");
                reported = true;
            }
            try {
                Thread.sleep(RETRY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void deliver(final byte[] payload) {
        new Handler(Looper.getMainLooper()).post(() -> {
            GTIntentService service = intentService;
            if (service == null) {
                Log.w(TAG, "push dropped, no intent service registered");
                return;
            }
            service.onReceiveMessageData(service, payload);
        });
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
