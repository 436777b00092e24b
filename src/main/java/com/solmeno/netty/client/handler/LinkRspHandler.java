/*
 * Opens the LAN session and guards its link stage. On activation it reads the TcpClient from a
 * channel attribute, marks it active, sends LINK_REQ with the phone client type, and records the
 * request. A LINK_RSP that carries a host version is checked by IT2SdkUtils: a passing version is
 * stored on the HostBox and the frame is passed on, while a failing one sends LINKTERM_REQ and
 * tears down the client and host box. A LINKTERM_REQ from the host closes the channel, other
 * frames pass through unchanged, and an exception resets the host state and broadcasts a
 * lose-connection intent.
 */
package com.solmeno.netty.client.handler;

import static com.solmeno.data.Constants.FrameKey.LINK_REQ;

import android.content.Intent;

import com.solmeno.data.Constants;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.Constants.TerminalType;
import com.solmeno.data.HostBox;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.center.DataStatusManager;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameFactory;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.utils.IT2SdkUtils;
import com.solmeno.netty.client.ClientManager;
import com.solmeno.netty.client.TcpClient;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class LinkRspHandler extends ChannelHandlerAdapter {
	private final static Logger Log = LoggerManager
			.getLogger(LinkRspHandler.class);

	private long hostId;
	private TcpClient itClient;

	public LinkRspHandler() {
		super();
	}

	@Override
	public void channelActive(io.netty.channel.ChannelHandlerContext ctx)
			throws Exception {
		super.channelActive(ctx);
		itClient = ctx.attr(TcpClient.CLIENT_KEY).get();
		// Failing here keeps every later method from running with a null client and a zero host
		// id.
		if (itClient == null) {
			throw new IllegalStateException("CLIENT KEY not supplied.");
		}
		hostId = itClient.getHostId();
		itClient.setActive(true);
		ctx.writeAndFlush(FrameFactory
				.getInstance(hostId)
				.produceFrame(
						FrameKey.LINK_REQ,
						new DataField(Constants.DataKey.CLIENT_TYPE,
								TerminalType.APHONE.value())));
		// This request flag is what the idle handler below uses to decide whether to resend
		// LINK_REQ.
		DataStatusManager.checkedReqStatus(hostId, LINK_REQ, true);
		Log.d("发送连接请求");
	}

	@Override
	public void channelRead(io.netty.channel.ChannelHandlerContext ctx,
			Object msg) throws Exception {
		if (msg == null) {
			return;
		}

		Frame frame = (Frame) msg;
		if (frame.getKey() == FrameKey.LINK_RSP) {
			DataStatusManager.checkedRspStatus(hostId, LINK_REQ, true);
			// A LINK_RSP without HOST_VERSION is marked as answered but not forwarded, so later
			// handlers never see it.
			if (frame.hasDataField(Constants.DataKey.HOST_VERSION)) {
				HostBox hostBox = DataCenter.getHostBox(hostId);
				// The version field is removed from the frame, so the frame forwarded below no
				// longer carries it.
				String version = (String) frame.removeDataFiled(
						Constants.DataKey.HOST_VERSION).getData();
				if (IT2SdkUtils.checkHostBoxVersionStamp(version)) {
					hostBox.setHostVersion(version);
					ctx.fireChannelRead(msg);
				} else {
					Log.w("发现非特征码主机%s,将强制断链", version);
					// The terminate request is written before the client is destroyed so it can
					// still be sent on this channel.
					ctx.writeAndFlush(FrameFactory.getInstance(hostId)
							.produceFrame(FrameKey.LINKTERM_REQ));
					itClient.destroyClient();
					ClientManager.removeClient(hostId);
					DataCenter.removeHostBox(hostId);
				}
			}
		} else if (frame.getKey() == FrameKey.LINKTERM_REQ) {
			ctx.close();
			ClientManager.removeClient(hostId);
			Log.w("host[%d] receive LINKTERM_REQ ,so close tcp on lan", hostId);
		} else {
			ctx.fireChannelRead(msg);
		}

	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt)
			throws Exception {
		super.userEventTriggered(ctx, evt);
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent event = (IdleStateEvent) evt;
			if (event.state() == IdleState.READER_IDLE) {
				// LINK_REQ is resent only while it is marked sent and still unanswered.
				if (DataStatusManager.getReqStatus(hostId, LINK_REQ)
						&& !DataStatusManager.getRspStatus(hostId, LINK_REQ)) {
					ctx.writeAndFlush(FrameFactory
							.getInstance(hostId)
							.produceFrame(
									FrameKey.LINK_REQ,
									new DataField(Constants.DataKey.CLIENT_TYPE,
											TerminalType.APHONE.value())));
					Log.w("req host(%d) data(%s) not rsp, req resend.", hostId,
							LINK_REQ);
				}
			}
		}

	}

	@Override
	public void exceptionCaught(io.netty.channel.ChannelHandlerContext ctx,
			Throwable cause) throws Exception {
		Log.e("LinkReqHandler,%s", cause.toString());
		cause.printStackTrace();
		// The HostBox is used without a null check; the auth result is set to -2, and both online
		// flags are cleared.
		HostBox hostBox = DataCenter.getHostBox(hostId);
		hostBox.setAuthResult(-2);
		hostBox.setLanOnLine(false);
		hostBox.setCloudOnline(false);
		FrameFactory.removeInstance(hostId);
		if (null != itClient) {
			itClient.destroyClient();
		}
		ClientManager.removeClient(hostId);
		// Clearing the status stops the idle resend in both handlers from finding pending requests
		// for this host.
		DataStatusManager.clearDataStatus(hostId);
		notifyHostLoseConnection(hostId);
		// The exception is forwarded after cleanup so later handlers, such as LanDataRspHandler,
		// run their own teardown.
		ctx.fireExceptionCaught(cause);
	}

	private void notifyHostLoseConnection(long hostId) {
		Intent intent = new Intent(DOOYAIT2Sdk.ACTION_HOST_LOSE_CONNECTION);
		intent.putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA, hostId);
		DataCenter.dataNotify(intent);
	}

	@SuppressWarnings("unused")
	private void notifyAuthResult(long hostId, int authcResult) {
		Intent intent = new Intent(DOOYAIT2Sdk.ACTION_HOST_LOGIN_RESULT);
		intent.putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA, hostId);
		intent.putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA2, authcResult);
		DataCenter.dataNotify(intent);
	}
}
