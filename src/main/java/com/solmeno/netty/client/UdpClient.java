/*
 * Runs a UDP socket that sends frames and raw bytes as broadcasts and passes replies to a response
 * handler. run binds with a HostSearchRspHandler that forwards EasyLink and LAN search results to
 * listeners. runForSoftAp binds with a SoftApRspHandler for soft-AP configuration. One of the two
 * must run first: until it binds, channel is null and every send method returns without doing
 * anything. destroyClient closes the channel and releases the event loop group.
 */
package com.solmeno.netty.client;

import android.text.TextUtils;

import com.solmeno.data.Constants;
import com.solmeno.data.HostBox;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameFactory;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.it2.smartconfig.EasyLinkResultListner;
import com.solmeno.it2.smartconfig.SoftApConfigResultListner;
import com.solmeno.netty.client.handler.HostSearchRspHandler;
import com.solmeno.netty.client.handler.SoftApRspHandler;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetSocketAddress;

public class UdpClient {

    private NioDatagramChannel channel;
    private EventLoopGroup group;
    private Logger Log = LoggerManager.getLogger(UdpClient.class);
    /**
     * Port 0 lets the operating system choose a free local port on each bind.
     */
    private final int LOCAL_UDP_PORT = 0;
    /**
     * Binds on all interfaces unless setLocalWifiIpAddress supplies an address before run.
     */
    private String localWifiIpString = "0.0.0.0";
    /**
     * Set only after a bind succeeds, and cleared in destroyClient.
     */
    private boolean isActive = false;
    private int targetUdpPort;
    /**
     * Listeners are held here because they may be set before run creates the handler. run and the
     * setters both forward the search listeners, so their call order does not matter.
     */
    private EasyLinkResultListner easyLinkResultListener;
    private HostSearchRspHandler.LanHostBoxSearchResult lanHostBoxSearchResultlistener;
    private HostSearchRspHandler hostSearchRspHandler;
    private SoftApConfigResultListner softApConfigResultListner;
    private SoftApRspHandler softApRspHandler;

    public UdpClient() {

    }

    public UdpClient(int targetUdpPort, SoftApConfigResultListner listner) {
        this.targetUdpPort = targetUdpPort;
        this.softApConfigResultListner = listner;
    }

    /**
     * Creates a fresh event loop group on each call. bind blocks through sync, and if it fails the
     * exception is only logged and isActive is not set.
     */
    public void run() {
        group = new NioEventLoopGroup();
        try {
            Bootstrap bootstrap = new Bootstrap();
            // SO_BROADCAST is needed to send to the broadcast address, and SO_REUSEADDR lets the
            // socket share the address with other sockets.
            bootstrap.group(group).channel(NioDatagramChannel.class).option(ChannelOption.SO_BROADCAST, true).option(ChannelOption.SO_REUSEADDR, true)
                    .handler(hostSearchRspHandler = new HostSearchRspHandler(this));
            channel = (NioDatagramChannel) bootstrap.bind(localWifiIpString, LOCAL_UDP_PORT).sync().channel();
            isActive = true;
            // Forwarding happens after the handler exists, so listeners set earlier through the
            // setters reach it.
            hostSearchRspHandler.setEasyLinkConfigResultListnener(easyLinkResultListener);
            hostSearchRspHandler.setLanHostBoxSearchListner(lanHostBoxSearchResultlistener);
            // The close listener only logs. run returns without waiting for the channel to close.
            channel.closeFuture().addListener(new GenericFutureListener<Future<? super Void>>() {
                @Override
                public void operationComplete(Future<? super Void> future) throws Exception {
                    Log.d("UdpClient close finish.");
                }
            });
        } catch (Exception e) {
            Log.e("UdpClient wait receive:%s", e.toString());
        }
    }

    /**
     * Binds the same way as run but with SoftApRspHandler. Only the soft-AP listener is forwarded
     * here.
     */
    public void runForSoftAp() {
        group = new NioEventLoopGroup();
        try {
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(group).channel(NioDatagramChannel.class).option(ChannelOption.SO_BROADCAST, true).option(ChannelOption.SO_REUSEADDR, true)
                    .handler(softApRspHandler = new SoftApRspHandler(this));
            channel = (NioDatagramChannel) bootstrap.bind(localWifiIpString, LOCAL_UDP_PORT).sync().channel();
            isActive = true;
            softApRspHandler.setSoftApConfigResultListner(softApConfigResultListner);
            channel.closeFuture().addListener(new GenericFutureListener<Future<? super Void>>() {
                @Override
                public void operationComplete(Future<? super Void> future) throws Exception {
                    Log.d("Soft AP UdpClient close finish.");
                }
            });
        } catch (Exception e) {
            Log.e("UdpClient wait receive:%s", e.toString());
        }
    }

    public void sendFrame(Frame frame) {
        if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW) {
            return;
        }
        try {
            if (channel == null) {
                return;
            }
            // The frame's bytes become the packet payload, broadcast on HOST_DETECT_PORT.
            channel.writeAndFlush(new DatagramPacket(frame.bytes(), new InetSocketAddress(SDKConfig.BROADCAST_IP_ADDRESS, SDKConfig.HOST_DETECT_PORT)));
        } catch (Exception e) {
            Log.e("sendSearchFrame:%s", e.getMessage());
        }
    }

    public void sendData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        try {
            if (channel == null) {
                return;
            }
            // copiedBuffer copies the array, so later changes the caller makes to data do not
            // alter the packet.
            channel.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(data), new InetSocketAddress(SDKConfig.BROADCAST_IP_ADDRESS, SDKConfig.HOST_DETECT_PORT)));
        } catch (Exception e) {
            Log.e("sendData:%s", e.getMessage());
        }
    }

    /**
     * An empty or null SSID throws. A null or empty password is replaced with an empty string
     * before the config data is built.
     */
    public void feedSoftAPConfigData(String routeSSID, String routePassword) {
        if (TextUtils.isEmpty(routeSSID)) {
            throw new IllegalArgumentException("the para routeSSID");
        }

        if (TextUtils.isEmpty(routePassword)) {
            routePassword = "";
        }
        byte[] configData = FrameFactory.produceWifiSoftApConfigData(routeSSID, routePassword);
        try {
            if (channel == null) {
                return;
            }
            // Config data goes to SOFT_AP_WIFI_CONFIG_UDP_PORT, not the host-detect port that the
            // other sends use.
            channel.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(configData), new InetSocketAddress(SDKConfig.BROADCAST_IP_ADDRESS, SDKConfig.SOFT_AP_WIFI_CONFIG_UDP_PORT)));
        } catch (Exception e) {
            Log.e("sendData:%s", e.getMessage());
        }
    }

    public void sendChangeHostNameFrame(HostBox hostBox, String newName) {
        if (TextUtils.isEmpty(newName) || hostBox == null || TextUtils.isEmpty(hostBox.getHostCloudServiceId()) || TextUtils.isEmpty(hostBox.getIpAddr())) {
            Log.w("sendChangeHostNameFrame,hostName is empty or host doesn't have cloud or host doesn't have ip address");
            return;
        }
        try {
            // If the socket is not bound yet, this waits up to 300 ms on this object's monitor to
            // give a concurrent run time to bind. If channel is still null afterwards, it returns
            // silently.
            if (channel == null) {
                synchronized (this) {
                    if (channel == null) {
                        this.wait(300);
                    }
                }
            }
            if (channel == null) {
                return;
            }
            FrameFactory frameMaker = FrameFactory.getInstance(hostBox.getHostId());
            // The frame is built by that host's FrameFactory and carries the host's cloud service
            // id and the new name. It is broadcast on HOST_DETECT_PORT rather than sent to the
            // host's own IP.
            channel.writeAndFlush(new DatagramPacket(frameMaker
                    .produceFrame(Constants.FrameKey.HOST_NAME_SET_REQ, new DataField<String>(Constants.DataKey.HOST_CLOUD_SERVICE_ID, hostBox.getHostCloudServiceId()), new DataField<String>(Constants.DataKey.HOST_NAME, newName)).bytes(), new InetSocketAddress(SDKConfig.BROADCAST_IP_ADDRESS, SDKConfig.HOST_DETECT_PORT)));
        } catch (InterruptedException e) {
            Log.e("sendChangeHostNameFrame:%s", e.getMessage());
        } catch (Exception e) {
            Log.e("sendChangeHostNameFrame:%s", e.getMessage());
        }
    }

    public void setEasyLinkConfigResultListnener(EasyLinkResultListner listner) {
        this.easyLinkResultListener = listner;
        if (hostSearchRspHandler != null) {
            hostSearchRspHandler.setEasyLinkConfigResultListnener(listner);
        }
    }

    public void setLanHostBoxSearchResultlistener(HostSearchRspHandler.LanHostBoxSearchResult listener) {
        this.lanHostBoxSearchResultlistener = listener;
        if (hostSearchRspHandler != null) {
            hostSearchRspHandler.setLanHostBoxSearchListner(listener);
        }
    }

    public HostSearchRspHandler.LanHostBoxSearchResult getLanHostBoxSearchResultlistener() {
        return lanHostBoxSearchResultlistener;
    }

    /**
     * Only stores the listener, which reaches the handler when runForSoftAp binds, so set it
     * before that call.
     */
    public void setSoftApConfigResultListner(SoftApConfigResultListner listner) {
        this.softApConfigResultListner = listner;
    }

    /**
     * Null or empty input keeps the previous address. A new address takes effect only at the next
     * run or runForSoftAp.
     */
    public void setLocalWifiIpAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        this.localWifiIpString = ip;
    }

    /**
     * The null checks let this run before any bind. Closing the channel completes its close
     * future, which triggers the logging listener added in run.
     */
    public void destroyClient() {
        isActive = false;
        if (channel != null) {
            channel.close();
        }
        if (group != null) {
            group.shutdownGracefully();
        }
    }

    public boolean isActive() {
        return isActive;
    }
}
