/*
 * Runs the SDK's data service and hub-link code under Robolectric with no hub or cloud behind it.
 * setUp waits until the SDK reports it has started, then reads the bound service out of a static
 * field. The tests drive the TCP and UDP Netty handlers on embedded channels, and reach
 * ClientManager's static client map through the field helper. SDK callbacks go to a dynamic proxy
 * that appends each call's arguments to calls, which the asynchronous tests poll with
 * Host.waitUntil before they assert.
 */
package com.solmeno.it2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.jy.it2.lyj.Host;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.Constants.MotoCmd;
import com.solmeno.data.HostBox;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameFactory;
import com.solmeno.netty.client.ClientManager;
import com.solmeno.netty.client.TcpClient;
import com.solmeno.netty.client.handler.AuthRspHandler;
import com.solmeno.netty.client.handler.HostSearchRspHandler;
import com.solmeno.netty.client.handler.LinkRspHandler;
import com.solmeno.netty.codec.FrameEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * The SDK service and the hub link, with no hub and no cloud: the TCP handlers on an embedded channel, the client
 * map, a search answer, Wi-Fi and soft AP config, device settings frames, demo mode and the firmware update start.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHubLinkTest {
    /**
     * Each entry is the argument array of one call to the method a proxy from callback() listens
     * for, in arrival order; the tests wait until it is non-empty and then read the first entry.
     */
    private final List<Object[]> calls = new ArrayList<>();

    /** The service this test's app bound (the SDK keeps it, and its own app, in statics). */
    private IT2DataService service;

    @Before
    public void setUp() {
        Host.idle(100);
        // The dataService static is only worth reading once isStarted is true, so the wait, of up
        // to 15 s, must come before the reflective read below.
        Host.waitUntil("the data service", 15000, () -> DOOYAIT2Sdk.getSharedInstance().isStarted());
        // The null owner reads a static field, since the SDK keeps its service in a static.
        service = field(null, DOOYAIT2Sdk.class, "dataService");
    }

    @Test
    public void linkHandlerPassesChannelActiveOnOnce() {
        int[] active = new int[1];
        // The counting adapter sits after LinkRspHandler, so it sees channelActive only if
        // LinkRspHandler passes the event on.
        channel(new TcpClient(101, "127.0.0.1", 1, "u", "p"), new LinkRspHandler(), new ChannelHandlerAdapter() {
            @Override
            public void channelActive(ChannelHandlerContext ctx) {
                active[0]++;
            }
        });
        // A count of exactly 1 checks both that the event is passed on and that it is not passed
        // on twice.
        assertEquals(1, active[0]);
    }

    @Test
    public void linkRequestResentOnReaderIdleGoesOut() {
        EmbeddedChannel channel = channel(new TcpClient(102, "127.0.0.1", 1, "u", "p"), new LinkRspHandler());
        // No encoder is in this pipeline, so outbound messages stay Frame objects. The first link
        // request is already waiting because the channel went active as it was built.
        assertEquals(FrameKey.LINK_REQ, ((Frame) channel.readOutbound()).getKey());
        // This stands in for the event an idle-state handler would fire when nothing has been read
        // for a while.
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.FIRST_READER_IDLE_STATE_EVENT);
        Frame resent = channel.readOutbound();
        // A null here means the resent request was written but never flushed to the channel.
        assertNotNull("the resent link request was not flushed", resent);
        assertEquals(FrameKey.LINK_REQ, resent.getKey());
    }

    /** An auth answer for a host that is no longer known here (no HostBox): failure drops the client. */
    @Test
    public void authAnswerForAnUnknownHost() {
        TcpClient failed = new TcpClient(103, "127.0.0.1", 1, "u", "p");
        // The client is put into the map first, so the test can see the handler take it out.
        clients().put(103L, failed);
        // Per the test's comment, result 1 is a failure, and the failure path removes the client
        // from the map.
        channel(failed, new AuthRspHandler()).writeInbound(authRsp(1));
        assertFalse(clients().containsKey(103L));
        // Result 0 for host 104, which has no HostBox; the test only requires that handling it
        // throws nothing.
        channel(new TcpClient(104, "127.0.0.1", 1, "u", "p"), new AuthRspHandler()).writeInbound(authRsp(0));
    }

    @Test
    public void searchAnswerWithoutCloudServiceIdRecordsTheHost() {
        Frame rsp = FrameFactory.produceNoSequenceNoFrame(FrameKey.SEARCH_HOST_RSP,
                new DataField<>(DataKey.HOST_NAME, "Attic"), new DataField<>(DataKey.HOST_PORT, 7215),
                new DataField<>(DataKey.HOST_IP, "127.0.0.9"));
        ByteBuf bytes = Unpooled.buffer();
        // The frame is encoded into the same bytes a hub would send back to the search.
        new FrameEncoder().encode(rsp, bytes);
        InetSocketAddress hub = new InetSocketAddress("127.0.0.9", 6868);
        new EmbeddedChannel(new HostSearchRspHandler(null)).writeInbound(new DatagramPacket(bytes, hub, hub));
        // The HostBox is looked up by the hash code of the IP string, the key under which the
        // answer must be recorded for this to pass.
        assertEquals("Attic", DataCenter.getHostBox("127.0.0.9".hashCode()).getName());
    }

    @Test
    public void removeClientTearsDownAClientThatIsNotActive() {
        TcpClient client = new TcpClient(105, "127.0.0.1", 1, "u", "p");
        clients().put(105L, client);
        // The client was never made active, so this covers removal of a client with no live
        // channel.
        ClientManager.removeClient(105);
        assertFalse(clients().containsKey(105L));
        // Its executor is shut down: no login can start on it.
        assertThrows(RejectedExecutionException.class, client::login);
    }

    @Test
    public void writeToAllWhileClientsComeAndGo() throws Exception {
        Map<Long, TcpClient> clients = clients();
        TcpClient idle = new TcpClient(106, "127.0.0.1", 1, "u", "p");
        // All 100 ids map to the same idle client, so a write to all has many entries to iterate.
        for (long id = 1000; id < 1100; id++) {
            clients.put(id, idle);
        }
        AtomicBoolean stop = new AtomicBoolean();
        // Ids from 2000 up are added and at once removed on a second thread, changing the map
        // while write iterates it.
        Thread churn = new Thread(() -> {
            for (long id = 2000; !stop.get(); id++) {
                clients.put(id, idle);
                clients.remove(id);
            }
        });
        churn.start();
        try {
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                // Each write to all hosts walks the whole map; the loop repeats it for 2 s so that
                // the walk overlaps the other thread's changes.
                ClientManager.getSharedInstance().write(FrameKey.LINKTERM_REQ);
            }
        } catch (ConcurrentModificationException e) {
            // A ConcurrentModificationException from that walk fails the test, instead of passing
            // as an unexpected error.
            throw new AssertionError("write to all hosts failed while a client came and went", e);
        } finally {
            stop.set(true);
            churn.join();
            // The churn thread has been joined, so removing every id of 1000 and up leaves the
            // shared static map as it was before this test.
            clients.keySet().removeIf(id -> id >= 1000);
            idle.destroyClient();
        }
    }

    /** A device's settings: the frames name the device, and host 0 is the current host. */
    @Test
    public void deviceSettingsFramesNameTheDevice() {
        // Clearing first leaves host 107 as the only known host.
        DataCenter.clearHostBox();
        HostBox box = new HostBox(107, "Hub", false);
        box.setLogined(true);
        DataCenter.putHostBox(box);
        TcpClient client = new TcpClient(107, "127.0.0.1", 1, "u", "p");
        // A plain adapter as the only handler means frames the client writes come out of
        // readOutbound as Frame objects.
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelHandlerAdapter());
        // The client writes through this context, so the channel captures its output.
        client.setChannelContext(channel.pipeline().firstContext());
        client.setActive(true);
        clients().put(107L, client);
        DOOYAIT2Sdk sdk = DOOYAIT2Sdk.getSharedInstance();
        sdk.readDeviceSettingsData(107, 7);
        assertDevice(7, FrameKey.DEVICE_PARA_REQ, channel.readOutbound());
        // Host 0 stands for the current host (per the test's comment), so this request is expected
        // on host 107's channel like the read above.
        sdk.setDeviceSettingsData(0, 7, MotoCmd.POINTER_EXECUTE.setData(new byte[] {30}));
        assertDevice(7, FrameKey.DEVICE_PARA_SET_REQ, channel.readOutbound());
    }

    /** Demo mode chosen before the service started (setDemoMode is static); the service stops as at sign-out. */
    @Test
    public void serviceStartedInDemoModeStops() {
        // The flag is set before setupService creates the service, as if demo mode had been chosen
        // before the service started.
        SDKConfig.DEMO_MODE = true;
        Robolectric.setupService(IT2DataService.class).stop();
        // Stopping the service must clear the flag again.
        assertFalse(SDKConfig.DEMO_MODE);
    }

    @Test
    public void firmwareUpdateStartReachesTheCallback() {
        DOOYAIT2Sdk.getSharedInstance().setSdkCallback(callback("didHostFirmwareUpdateStart"));
        // The host id travels as a long extra, and the callback's first argument must be that same
        // 108L.
        DataCenter.dataNotify(new Intent(DOOYAIT2Sdk.ACTION_HOST_FIRMWARE_UPDATE_START).putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA, 108L));
        Host.waitUntil("the firmware update start", 5000, () -> !calls.isEmpty());
        assertEquals(108L, calls.get(0)[0]);
    }

    /** With no hub answering, a Wi-Fi config times out, and then the service holds no multicast lock. */
    @Test
    public void wifiConfigReleasesTheMulticastLock() {
        // The lock is read before the config starts, so the wait below checks the lock object the
        // service held.
        WifiManager.MulticastLock lock = field(service, IT2DataService.class, "multicastLock");
        DOOYAIT2Sdk sdk = DOOYAIT2Sdk.getSharedInstance();
        sdk.setSdkCallback(callback("didITHostWifiConfigResult"));
        sdk.startITHostWifiConfig("Home", "wifi-password", 1);
        // No hub answers, so the result comes from the config timing out, within 10 s.
        Host.waitUntil("the config's result", 10000, () -> !calls.isEmpty());
        // The lock may be released after the result arrives, so this is a separate wait rather
        // than one check.
        Host.waitUntil("the multicast lock released", 5000, () -> !lock.isHeld());
    }

    /** Soft AP: the device takes the home router's name and password, but the home router is not in the scan. */
    @Test
    public void softApConfigReportsAHomeRouterNotFound() throws Exception {
        WifiManager wifi = service.getApplicationContext().getSystemService(WifiManager.class);
        // The only network in the scan is the device's access point, whose name begins with the
        // prefix passed below; the home network "Home" is absent.
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("Airer-01", "02:00:00:00:00:01", "[ESS]", -40, 2412)));
        WifiConfiguration saved = new WifiConfiguration();
        // The SSID is stored in quotes, in the form WifiConfiguration uses.
        saved.SSID = "\"Airer-01\"";
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifi.addNetwork(saved);
        // A local UDP socket on the soft-AP port plays the device, and try-with-resources closes
        // it after the wait.
        try (DatagramSocket device = new DatagramSocket(new InetSocketAddress("127.0.0.1", SDKConfig.SOFT_AP_WIFI_CONFIG_UDP_PORT))) {
            new Thread(() -> {
                try {
                    java.net.DatagramPacket config = new java.net.DatagramPacket(new byte[512], 512);
                    // It takes one config packet and answers "AP OK" to its sender; if the socket
                    // closes first, the exception is ignored and the thread ends.
                    device.receive(config);
                    byte[] ok = "AP OK".getBytes(SDKConfig.DEFAULT_CHARSET);
                    device.send(new java.net.DatagramPacket(ok, ok.length, config.getSocketAddress()));
                } catch (Exception ignored) {
                }
            }).start();
            DOOYAIT2Sdk sdk = DOOYAIT2Sdk.getSharedInstance();
            sdk.setSdkCallback(callback("didITHostWifiConfigResult"));
            sdk.startSoftAppWifiConfig("Home", "wifi-password", "Airer-", "", 1, 5);
            // The wait allows up to 40 s for the result.
            Host.waitUntil("the soft AP config's result", 40000, () -> !calls.isEmpty());
        }
        // The second callback argument is the message text, which must be the SDK's error_10004
        // string for the missing home router.
        assertEquals(service.getString(com.solmeno.it2sdk.R.string.error_10004), calls.get(0)[1]);
    }

    private static void assertDevice(int deviceId, FrameKey key, Frame frame) {
        assertNotNull(key + " not sent", frame);
        assertEquals(key, frame.getKey());
        assertTrue(key + " names no device", frame.hasDataField(DataKey.DEVICE_ID));
        // The field's value is cast to Number, so any numeric type the frame holds compares as an
        // int.
        assertEquals(deviceId, ((Number) frame.getDataField(DataKey.DEVICE_ID).getData()).intValue());
    }

    private static Frame authRsp(int result) {
        // The frame carries no sequence number, only the auth result.
        return FrameFactory.produceNoSequenceNoFrame(FrameKey.AUTH_RSP, new DataField<>(DataKey.AUTH_RESULT, result));
    }

    /** A channel as TcpClient sets one up: the client and host id attributes, then the handlers. */
    private static EmbeddedChannel channel(TcpClient client, ChannelHandler... handlers) {
        // EmbeddedChannel runs initChannel as it is built, so the attributes are set before any
        // handler sees channelActive.
        return new EmbeddedChannel(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel ch) {
                ch.attr(TcpClient.CLIENT_KEY).set(client);
                ch.attr(TcpClient.HOST_ID).set(client.getHostId());
                ch.pipeline().addLast(handlers);
            }
        });
    }

    private static Map<Long, TcpClient> clients() {
        // The map is ClientManager's static one, keyed by host id, which is why the tests use Long
        // keys.
        return field(null, ClientManager.class, "clients");
    }

    /** A private field the SDK keeps (null owner: a static one). */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // The unchecked cast leaves the type to the caller; a wrong T fails only where the
            // value is used.
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so a renamed field fails the test.
            throw new AssertionError(e);
        }
    }

    /** An SDK callback that records the arguments of each call of one method. */
    private DOOYAIT2Sdk.DOOYAIT2SdkInterface callback(String method) {
        return (DOOYAIT2Sdk.DOOYAIT2SdkInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DOOYAIT2Sdk.DOOYAIT2SdkInterface.class}, (proxy, m, args) -> {
                    // Object methods are answered here so the SDK can compare, hash or print the
                    // callback: equals by identity, hashCode by identity hash, and toString as
                    // "callback".
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? proxy == args[0]
                                : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "callback";
                    }
                    if (m.getName().equals(method)) {
                        // Only calls of the named method are recorded; the other interface methods
                        // return null without a record.
                        calls.add(args);
                    }
                    return null;
                });
    }
}
