/*
 * Runs the login handshake on one host's TCP channel, then hands the channel on to later handlers.
 * When the channel becomes active it caches the TcpClient, host id and frame factory. A LINK_RSP
 * frame triggers an AUTH_REQ carrying the user name and the MD5 of the password. The matching
 * AUTH_RSP updates the host's HostBox and the DataCenter user record and reports the outcome
 * through notifyAuthResult. DataStatusManager holds the shared sent and answered flags that let
 * reader-idle events resend an unanswered request.
 */
package com.solmeno.netty.client.handler;

import android.content.Intent;

import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.HostBox;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.center.DataStatusManager;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameFactory;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.netty.client.ClientManager;
import com.solmeno.netty.client.TcpClient;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class AuthRspHandler extends ChannelHandlerAdapter {
    private static final Logger Log = LoggerManager.getLogger(AuthRspHandler.class);

    private TcpClient client;
    private long hostId;
    private FrameFactory frameFactory;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // channelRead and userEventTriggered rely on the client, hostId and frameFactory set here,
        // so this must run first; a missing attribute fails the channel at once instead of causing
        // null errors later.
        client = ctx.attr(TcpClient.CLIENT_KEY).get();
        if (client == null) {
            throw new IllegalStateException("CLIENT KEY not supplied.");
        }
        client.setChannelContext(ctx);
        hostId = client.getHostId();
        frameFactory = FrameFactory.getInstance(hostId);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        Frame req = (Frame) msg;

        if (req.getKey() == Constants.FrameKey.LINK_RSP) {
            // 收到链接后,发起认证请求
            Frame authReq = frameFactory.produceFrame(Constants.FrameKey.AUTH_REQ, new DataField(Constants.DataKey.USER_NAME,
                            client.getUserName()), new DataField(Constants.DataKey.USER_PASSWD, DataUtils.md5(client.getPassword())));
            ctx.writeAndFlush(authReq);
            // Marks AUTH_REQ as sent for this host; userEventTriggered reads this flag together
            // with the response flag to decide whether to resend.
            DataStatusManager.checkedReqStatus(hostId, Constants.FrameKey.AUTH_REQ, true);

            Log.d("发送认证请求");

        } else if (req.getKey() == Constants.FrameKey.AUTH_RSP) {
            // The request is marked answered whatever the result, which stops the idle resend even
            // when authentication fails.
            DataStatusManager.checkedRspStatus(hostId, Constants.FrameKey.AUTH_REQ, true);

            // A response without an AUTH_RESULT field changes no state, sends no notification and
            // is not forwarded.
            if (req.hasDataField(Constants.DataKey.AUTH_RESULT)) {
                // The result arrives as any Number and is narrowed to short; 0 means success, any
                // other value is treated as failure.
                short result = ((Number) req.removeDataFiled(Constants.DataKey.AUTH_RESULT).getData()).shortValue();
                // 如果认证成功,记录
                HostBox box = DataCenter.getHostBox(hostId);
                if (result == 0) {
                    if (box != null) {
                        box.setLogined(true);
                        box.setLanOnLine(true);
                        // 记录对应用户及其权限
                        DataCenter dataCenter = DataCenter.getInstance(hostId);
                        User user = dataCenter.getUser(client.getUserName());
                        // An existing user with this name is reused, otherwise a new one is
                        // created; host id, role and password are then overwritten either way.
                        if (user == null) {
                            user = new User(client.getUserName());
                        }
                        user.setHostId(client.getHostId());
                        if (req.hasDataField(Constants.DataKey.USER_ROLE)) {
                            // The numeric role code is mapped through Role.valueOf(int); the role
                            // stays unchanged when the field is absent.
                            Constants.Role role = Constants.Role.valueOf(((Number) req.removeDataFiled(Constants.DataKey.USER_ROLE).getData()).intValue());
                            user.setUserRole(role);
                            Log.d("logined user role:%s", role);
                        }
                        user.setPassswd(client.getPassword());
                        box.setLastLoginUser(user);
                        dataCenter.putUser(user);
                    }

                    Log.d("用户认证通过");
                    notifyAuthResult(client.getHostId(), result);

                    // Only a successful response travels further down the pipeline; a failed one
                    // stops in this handler.
                    ctx.fireChannelRead(msg);// 交给下个Handler业务

                } else {
                    if (box != null) {
                        box.setLogined(false);
                        box.setLastLoginUser(null);
                    }

                    notifyAuthResult(client.getHostId(), result);
                    // 如果认证失败,移除客户端
                    ClientManager.removeClient(client.getHostId());
                    Log.w("用户认证失败");
                }
                // The raw result code is stored on the box in both branches.
                if (box != null) {
                    box.setAuthResult(result);
                }
            }

        } else {
            ctx.fireChannelRead(msg);// 交给下个Handler业务
        }

    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {

        // Only READER_IDLE events are acted on, and only after the event has already been passed
        // on by the superclass.
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            if (e.state() == IdleState.READER_IDLE) {
                // Example: the flags are sent=true and answered=false after LINK_RSP, so the
                // request is resent on each reader-idle event until an AUTH_RSP sets
                // answered=true.
                if (DataStatusManager.getReqStatus(hostId, Constants.FrameKey.AUTH_REQ)
                                && !DataStatusManager.getRspStatus(hostId, Constants.FrameKey.AUTH_REQ)) {
                    // 重发请求
                    Frame authReq = frameFactory.produceFrame(Constants.FrameKey.AUTH_REQ, new DataField(Constants.DataKey.USER_NAME,
                                    client.getUserName()), new DataField(Constants.DataKey.USER_PASSWD, DataUtils.md5(client.getPassword())));
                    ctx.writeAndFlush(authReq);
                    Log.w("req host(%d) data(%s) not rsp, req resend.", hostId, Constants.FrameKey.AUTH_REQ);
                }
            }
        }

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The exception is propagated first; -2 is reported only while the host box is not marked
        // logged in, so errors after a successful login send no login-result broadcast.
        ctx.fireExceptionCaught(cause);

        if (!DataCenter.getHostBox(client.getHostId()).isLogined()) {
            notifyAuthResult(client.getHostId(), -2);
        }
    }

    private void notifyAuthResult(long hostId, int result) {
        // In the airer device SDK build, no login-result intent is broadcast.
        if (SDKConfig.IS_AIRER_DEVICE_SDK) {
            return;
        }
        Intent intent = new Intent(DOOYAIT2Sdk.ACTION_HOST_LOGIN_RESULT);
        // The intent carries the host id as a long and the result code as an int.
        intent.putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA, hostId);
        intent.putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA2, result);
        DataCenter.dataNotify(intent);
    }
}
