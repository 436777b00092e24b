/*
 * Keeps an authenticated channel alive and answers heartbeats. On AUTH_RSP it optionally starts a
 * periodic task on the channel's executor that sends HEARTBEAT_REQ frames, then forwards the
 * frame. Heartbeat responses are consumed and only logged. Heartbeat requests from the server are
 * echoed back as responses. Any other frame passes through. On an exception the timer is cancelled
 * and the executor is shut down.
 */
package com.solmeno.netty.client.handler;

import com.solmeno.data.Constants;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameFactory;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.netty.client.TcpClient;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.concurrent.TimeUnit;

public class HeartBeatRspHandler extends ChannelHandlerAdapter {
    private static final Logger Log = LoggerManager.getLogger(HeartBeatRspHandler.class);

    private FrameFactory frameFactory;
    private ScheduledFuture<?> heartBeatTaskFuture;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        Long hostId = ctx.attr(TcpClient.HOST_ID).get();
        if (hostId == null) {
            throw new IllegalStateException("HOST_ID value not supplied .");
        }
        frameFactory = FrameFactory.getInstance(hostId);
        // Propagates activation so later handlers still receive channelActive after the frame
        // factory is cached.
        ctx.fireChannelActive();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        Frame req = (Frame) msg;

        if (req.getKey() == Constants.FrameKey.AUTH_RSP) {
            // 启动心跳包定时器
            if (SDKConfig.ENABLE_LAN_HAERTNEATE) {
                HeartBeatTask heartBeatTask = new HeartBeatTask(ctx);
                // The first ping goes out one full period after AUTH_RSP and then every period;
                // with a rate of 30 this gives 30 s, 60 s, 90 s. The task runs on the channel's
                // own executor.
                heartBeatTaskFuture = ctx.executor().scheduleAtFixedRate(heartBeatTask, SDKConfig.HEART_BEAT_RATE_TIMES, SDKConfig.HEART_BEAT_RATE_TIMES,
                                TimeUnit.SECONDS);
            }

            ctx.fireChannelRead(msg);
        } else if (req.getKey() == Constants.FrameKey.HEARTBEAT_RSP) {
            Log.i("%s", "收到服务器端的信心跳回应");
        } else if (req.getKey() == Constants.FrameKey.HEARTBEAT_REQ) {
            // The incoming request frame itself is reused: its key is switched to HEARTBEAT_RSP
            // and it is written back unchanged otherwise.
            req.setKey(Constants.FrameKey.HEARTBEAT_RSP);
            ctx.writeAndFlush(req);
        } else {
            ctx.fireChannelRead(msg);
        }

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        if (heartBeatTaskFuture != null) {
            // Stops further pings; true allows a running tick to be interrupted.
            heartBeatTaskFuture.cancel(true);
        }
        // Shuts down the executor that runs this channel before the exception continues down the
        // pipeline.
        ctx.executor().shutdownGracefully();
        ctx.fireExceptionCaught(cause);
    }

    private final class HeartBeatTask implements Runnable {
        private ChannelHandlerContext ctx;

        HeartBeatTask(ChannelHandlerContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            // Each tick builds a fresh HEARTBEAT_REQ frame with no data fields.
            Frame ping = frameFactory.produceFrame(Constants.FrameKey.HEARTBEAT_REQ);
            ctx.writeAndFlush(ping);
        }
    }

}
