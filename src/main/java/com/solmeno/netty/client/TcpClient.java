/*
 * Wraps one Netty TCP connection to a host box. login queues doLogin on a single-thread executor.
 * doLogin connects, installs the idle, timeout, codec and response-handler pipeline, then blocks
 * until the channel closes. The channel stores this client and its host id as attributes. write
 * sends only once setChannelContext has supplied a ChannelHandlerContext, which this class never
 * sets itself. isActive turns true during channel setup and false in destroyClient, which runs
 * whenever doLogin ends after a connect attempt.
 */
package com.solmeno.netty.client;

import android.content.Intent;

import com.solmeno.data.Constants;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameConsumer;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.netty.client.handler.AuthRspHandler;
import com.solmeno.netty.client.handler.HeartBeatRspHandler;
import com.solmeno.netty.client.handler.LanDataRspHandler;
import com.solmeno.netty.client.handler.LinkRspHandler;
import com.solmeno.netty.codec.FrameDecoder;
import com.solmeno.netty.codec.FrameEncoder;
import com.solmeno.threading.ExecutorFactory;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ConnectTimeoutException;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.util.AttributeKey;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;

public class TcpClient {

    private final static Logger Log = LoggerManager.getLogger(TcpClient.class);
    /**
     * These are the channel attribute keys. initChannel stores this client and its host id under
     * them, so code holding only the channel can find the owning client.
     */
    public final static AttributeKey<TcpClient> CLIENT_KEY = AttributeKey.valueOf("tcp_client");
    public final static AttributeKey<Long> HOST_ID = AttributeKey.valueOf("host_id");
    private String idHostIp;
    private int idHostServicePort;
    private String userName;
    private String password;
    /**
     * A single-thread executor runs the blocking doLogin, so the caller's thread is not held for
     * the life of the connection.
     */
    private ExecutorService executor = null;
    private long hostId;
    /**
     * Set true in initChannel, before the connect completes, and false in destroyClient.
     * ClientManager reads it to decide whether to reuse this client or replace it.
     */
    private boolean isActive;
    private EventLoopGroup group;
    /**
     * When this is null, write drops frames without any error.
     */
    private ChannelHandlerContext channelContext;

    public TcpClient(long hostId, String hostIp, int hostServicePort, String userName, String password) {
        this.executor = ExecutorFactory.getSingleThreadScheduledExecutor();
        // Each client owns its own event loop group, which destroyClient releases.
        group = new NioEventLoopGroup();
        this.hostId = hostId;
        this.idHostIp = hostIp;
        this.idHostServicePort = hostServicePort;
        this.userName = userName;
        this.password = password;
    }

    public String getIdBoxIp() {
        return idHostIp;
    }

    public void setIdHostIp(String idHostIp) {
        this.idHostIp = idHostIp;
    }

    public int getIdHostServicePort() {
        return idHostServicePort;
    }

    public void setIdHostServicePort(int idHostServicePort) {
        this.idHostServicePort = idHostServicePort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public ChannelHandlerContext getChannelContext() {
        return channelContext;
    }

    public void setChannelContext(ChannelHandlerContext ctx) {
        this.channelContext = ctx;
    }

    /**
     * Returns at once. Exceptions escaping doLogin are logged, not rethrown, so callers learn the
     * outcome only through isActive or the login-result notification.
     */
    public void login() {
        this.executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    doLogin();
                } catch (Exception e) {
                    Log.e(e.toString());
                }
            }
        });
    }

    private void closeChannel() {
        if (this.channelContext != null) {
            channelContext.close();
        }
    }

    /**
     * The flag is cleared first so ClientManager stops routing writes here. shutdownNow then
     * interrupts a doLogin blocked on the executor thread, and the channel and group are released
     * last. This runs from doLogin's finally block as well as from ClientManager, so it can run
     * more than once.
     */
    public void destroyClient() {
        isActive = false;
        executor.shutdown();
        executor.shutdownNow();

        closeChannel();

        group.shutdownGracefully();
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    private void doLogin() throws Exception {
        // This return sits before the try block, so the early exit skips the teardown in finally.
        if (ClientManager.isActive(hostId)) {
            return;
        }

        try {
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(group).channel(NioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        public void initChannel(SocketChannel ch) throws Exception {
                            // Attributes are set only when absent, so a value already on the
                            // channel is kept.
                            if (ch.attr(CLIENT_KEY).get() == null) {
                                ch.attr(CLIENT_KEY).set(TcpClient.this);
                            }

                            if (ch.attr(HOST_ID).get() == null) {
                                ch.attr(HOST_ID).set(getHostId());
                            }

                            // Activity is marked when the channel is initialized, before any
                            // handler has processed a response.
                            isActive = true;
                            //心跳,detect dead Socket which can't be cloed normel.
                            ch.pipeline().addLast("IdleHandler", new IdleStateHandler(SDKConfig.READ_IDLE_TIME, SDKConfig.WRITE_IDLE_TIME, 0));
                            ch.pipeline().addLast("readTimeOut", new ReadTimeoutHandler(SDKConfig.READ_TIME_OUT));
                            // 解码部分
                            ch.pipeline().addLast("decoder", new FrameDecoder(Frame.IT_DEFAULT_ORDER, SDKConfig.MAX_FRAME_LENGTH, 3, 2, 0, 0,
                                    true, 0));
                            // 编码部分
                            ch.pipeline().addLast("encoder", new FrameEncoder());
                            // 数据响应监听
                            ch.pipeline().addLast("link-handler", new LinkRspHandler());
                            ch.pipeline().addLast("auth-handler", new AuthRspHandler());
                            ch.pipeline().addLast("heartbeat-handler", new HeartBeatRspHandler());
                            ch.pipeline().addLast("handler", new LanDataRspHandler());
                        }
                    });

            // The connect sync blocks for up to the 10000 ms connect timeout. The closeFuture sync
            // then holds the executor thread until the connection ends, so doLogin returns only
            // after the channel closes.
            ChannelFuture channelFuture = bootstrap.connect(new InetSocketAddress(idHostIp, idHostServicePort)).sync();

            channelFuture.channel().closeFuture().sync();
        } catch (Exception e) {
            // Only refused or timed-out connections report result -2 to listeners. Other errors
            // are only logged.
            if (e instanceof ConnectException || e instanceof ConnectTimeoutException) {
                notifyAuthResult(hostId, -2);
            }
            Log.e("ITClient:%s", e.toString());
        } finally {
            // Every path after the connect attempt, whether a normal close or an error, tears the
            // client down. The executor and group are then shut down, so a retry needs a new
            // TcpClient.
            destroyClient();
        }
    }

    private void notifyAuthResult(long hostId, int result) {
        // When SDKConfig.IS_AIRER_DEVICE_SDK is set, no result is broadcast.
        if(SDKConfig.IS_AIRER_DEVICE_SDK){
            return;
        }
        // The intent carries the host id as EXTRA_KEY_DATA and the result code as EXTRA_KEY_DATA2,
        // and it is handed to DataCenter.dataNotify.
        Intent intent = new Intent(DOOYAIT2Sdk.ACTION_HOST_LOGIN_RESULT);
        intent.putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA, hostId);
        intent.putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA2, result);
        DataCenter.dataNotify(intent);
    }

    /**
     * Unlike ClientManager.write, an invalid frame here throws instead of returning false.
     */
    public void write(Frame frame) {
        if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW) {
            throw new IllegalArgumentException("frame is null or Frame is UNKNOW ");
        }
        // In demo mode without demo control, frames never reach the network. They are stamped with
        // this host id and pushed to FrameConsumer instead.
        if (SDKConfig.DEMO_MODE && !SDKConfig.DEMO_CONTROL_MODE) {
            frame.setHostId(hostId);
            FrameConsumer.getInstance().pushFrame(frame);
        } else {
            try {
                if (channelContext != null) {
                    channelContext.writeAndFlush(frame);
                }
            } catch (Exception e) {
                Log.e("ITClient.write():%s", e.toString());
            }
        }
    }
}
