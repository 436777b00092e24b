/*
 * Keeps one TCP client per host id in a shared synchronized map, and routes logins, writes and
 * teardown through it. loginItHost starts a new TcpClient for a host unless an active one already
 * exists. The write overloads send frames only to clients that report active, either to one host
 * or to all of them. The map is static, so the singleton and the static helpers all see the same
 * entries.
 */
package com.solmeno.netty.client;

import android.text.TextUtils;

import com.solmeno.data.Constants;
import com.solmeno.data.HostBox;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ClientManager {

    private static ClientManager instance = null;
    /**
     * putClient is the only insert, and it skips null clients and null HostBoxes, so values here
     * are never null. Entries are keyed by the HostBox host id.
     */
    private static Map<Long, TcpClient> clients = Collections.synchronizedMap(new HashMap<Long, TcpClient>());

    private ClientManager() {
    }

    /**
     * The second null check inside the lock means two threads that both pass the first check still
     * create only one instance.
     */
    public static ClientManager getSharedInstance() {
        if (instance == null) {
            synchronized (ClientManager.class) {
                if (instance == null) {
                    instance = new ClientManager();
                }
            }
        }
        return instance;
    }

    private void putClient(HostBox hostBox, TcpClient client) {
        if (hostBox != null && client != null) {
            clients.put(hostBox.getHostId(), client);
        }
    }

    public static boolean isHaveActiveHostBox() {
        // Iterating a view of a synchronized map must hold the map's own lock, because the wrapper
        // guards only single calls and a concurrent put or remove could break the loop.
        synchronized (clients) {
            for (TcpClient client : clients.values()) {
                if (client.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isActive(long hostId) {
        TcpClient client = clients.get(hostId);
        if (client != null) {
            return client.isActive();
        }
        return false;
    }

    /**
     * The client is torn down, active or not, and dropped from the map.
     */
    public static void removeClient(long hostId) {
        TcpClient client = clients.get(hostId);
        if (client != null) {
            client.destroyClient();
        }
        clients.remove(hostId);
    }

    /**
     * Returns true when the host has a non-empty IP and a non-negative port, whether an active
     * client already existed or a new one was just started. The connect itself runs
     * asynchronously, so true does not mean the login succeeded. An inactive leftover client is
     * destroyed before it is replaced.
     */
    public boolean loginItHost(HostBox hostBox, String usr, String pwd) {
        if (hostBox == null) {
            return false;
        }

        String ip = hostBox.getIpAddr();
        int port = hostBox.getTcpServicePort();
        if (!TextUtils.isEmpty(ip) && port >= 0) {
            TcpClient client = clients.get(hostBox.getHostId());
            if (client != null && client.isActive()) {
                return true;
            } else {
                if (client != null) {
                    client.destroyClient();
                }
                client = new TcpClient(hostBox.getHostId(), hostBox.getIpAddr(), hostBox.getTcpServicePort(), usr, pwd);
                // login only queues the connect on the client's executor, so the client is stored
                // in the map before it turns active.
                client.login();
                putClient(hostBox, client);
            }
            return true;
        }
        return false;
    }

    public boolean write(HostBox hostBox, Frame frame) {
        if (hostBox == null || frame == null || frame.getKey() == Constants.FrameKey.UNKNOW) {
            return false;
        }

        TcpClient client = clients.get(hostBox.getHostId());
        if (client != null && client.isActive()) {
            client.write(frame);
            return true;
        }

        return false;
    }

    public boolean write(long hostID, Frame frame) {
        if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW) {
            return false;
        }

        TcpClient client = clients.get(hostID);
        if (client != null && client.isActive()) {
            client.write(frame);
            return true;
        }

        return false;
    }

    /**
     * Sends to every active client, building a separate frame for each through
     * FrameFactory.getInstance with that entry's host id. A null or UNKNOW key sends nothing and
     * gives no error.
     */
    public void write(Constants.FrameKey frameKey, DataField<?>... data) {
        if (frameKey == null || frameKey == Constants.FrameKey.UNKNOW) {
            return;
        }
        synchronized (clients) {
            for (Map.Entry<Long, TcpClient> entry : clients.entrySet()) {
                TcpClient tcpClient = entry.getValue();
                if (tcpClient != null && tcpClient.isActive()) {
                    FrameFactory frameMaker = FrameFactory.getInstance(entry.getKey());
                    Frame frame = frameMaker.produceFrame(frameKey, data);
                    tcpClient.write(frame);
                }
            }
        }
    }

    /**
     * Destroys each client, marks its HostBox as logged out, then empties the map, all under one
     * lock, so no other locked iteration sees a half-cleared map.
     */
    public void destroyClients() {
        synchronized (clients) {
            for (Map.Entry<Long, TcpClient> entry : clients.entrySet()) {
                TcpClient client = entry.getValue();
                client.destroyClient();
                HostBox hostBox = DataCenter.getHostBox(entry.getKey());
                if (hostBox != null) {
                    hostBox.setLogined(false);
                }
            }

            clients.clear();
        }
    }

    /**
     * Scans the entries under the map lock. For the matching host it destroys the client, marks
     * its HostBox logged out and drops that host's DataCenter instance.
     */
    public void destroyClient(long hostId) {
        synchronized (clients) {
            for (Map.Entry<Long, TcpClient> entry : clients.entrySet()) {
                if (hostId == entry.getKey()) {
                    TcpClient client = entry.getValue();
                    client.destroyClient();
                    HostBox hostBox = DataCenter.getHostBox(entry.getKey());
                    if (hostBox != null) {
                        hostBox.setLogined(false);
                    }
                    DataCenter.removeDataCenterInstance(hostId);
                }
            }
        }
    }
}
