/*
 * Drives the staged download of a host's lists after login: each list response triggers the next
 * request, and every request and response is recorded in DataStatusManager under this host's id.
 * The chain runs auth, then room (or device directly for the airer SDK), device, scene, then
 * sequence or timer, and after timer up to four parallel requests, each gated by an SDKConfig
 * flag. Every list response is handed to the FrameConsumer, and channelActive must run first
 * because it sets the host id and frame factory that every later step uses. On reader-idle events,
 * requests marked sent but unanswered are resent until DataStatusManager reports loading finished,
 * and then the "IdleHandler" is removed from the pipeline.
 */
package com.solmeno.netty.client.handler;

import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.center.DataStatusManager;
import com.solmeno.data.center.DataStatusManager.DataStatus;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameConsumer;
import com.solmeno.data.frame.FrameFactory;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.netty.client.TcpClient;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;

public class LanDataRspHandler extends ChannelHandlerAdapter {
	private final static Logger Log = LoggerManager
			.getLogger(HeartBeatRspHandler.class);

	private FrameFactory frameFactory;
	private FrameConsumer frameConsumer;
	private long hostId;
	private ArrayList<DataStatus> hostDataStatus = new ArrayList<DataStatus>();

	public LanDataRspHandler() {
		super();
	}

	@Override
	public void channelActive(io.netty.channel.ChannelHandlerContext ctx)
			throws Exception {
		super.channelActive(ctx);
		// The host id comes from a channel attribute that the client must set before the channel
		// becomes active; all status bookkeeping below is keyed by it.
		hostId = ctx.attr(TcpClient.HOST_ID).get();
		frameFactory = FrameFactory.getInstance(hostId);
		frameConsumer = FrameConsumer.getInstance();
	}

	@Override
	public void channelInactive(io.netty.channel.ChannelHandlerContext ctx)
			throws Exception {
		super.channelInactive(ctx);
	}

	@Override
	public void channelRead(io.netty.channel.ChannelHandlerContext ctx,
			Object msg) throws Exception {
		// Frames that reach this handler are consumed here and not passed further down the
		// pipeline.
		if (msg == null) {
			return;
		}

		try {
			// A message that is not a Frame throws ClassCastException, which the catch below logs;
			// the message is then dropped.
			Frame frame = (Frame) msg;
			FrameKey key = frame.getKey();

			switch (key) {
			case AUTH_RSP:
				// The airer SDK skips the room list and sends the device request without checking
				// whether it was already sent; the AUTH_RSP frame itself is not pushed to the
				// consumer.
				if (SDKConfig.IS_AIRER_DEVICE_SDK) {// 直接获取Device列表
					ctx.writeAndFlush(frameFactory
							.produceFrame(FrameKey.DEVICE_LIST_REQ));
					DataStatusManager.checkedReqStatus(hostId,
							FrameKey.DEVICE_LIST_REQ, true);
					Log.d("发送获取Device列表请求");
				} else if (SDKConfig.REQUEST_ROOM_LIST) {
					// The request flag stops a second AUTH_RSP from sending a duplicate room
					// request.
					if (!DataStatusManager.getReqStatus(hostId,
							FrameKey.ROOM_LIST_REQ)) {
						ctx.writeAndFlush(frameFactory
								.produceFrame(FrameKey.ROOM_LIST_REQ));
						DataStatusManager.checkedReqStatus(hostId,
								FrameKey.ROOM_LIST_REQ, true);
						Log.d("发送获取Room列表请求");
					}

				}
				break;
			case ROOM_LIST_RSP:
				// Marking the response as received comes before anything else so the idle resend
				// loop stops retrying this request.
				DataStatusManager.checkedRspStatus(hostId,
						FrameKey.ROOM_LIST_REQ, true);
				if (SDKConfig.REQUEST_DEVICE_LIST) {
					if (!DataStatusManager.getReqStatus(hostId,
							FrameKey.DEVICE_LIST_REQ)) {
						ctx.writeAndFlush(frameFactory
								.produceFrame(FrameKey.DEVICE_LIST_REQ));
						DataStatusManager.checkedReqStatus(hostId,
								FrameKey.DEVICE_LIST_REQ, true);
						Log.d("发送获取Device列表请求");
					}

				}

				frameConsumer.pushFrame(frame);
				break;
			case DEVICE_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostId,
						FrameKey.DEVICE_LIST_REQ, true);
				if (SDKConfig.REQUEST_SCENE_LIST) {
					if (!DataStatusManager.getReqStatus(hostId,
							FrameKey.SCENE_LIST_REQ)) {
						ctx.writeAndFlush(frameFactory
								.produceFrame(FrameKey.SCENE_LIST_REQ));
						DataStatusManager.checkedReqStatus(hostId,
								FrameKey.SCENE_LIST_REQ, true);
						Log.d("发送获取Scene列表请求");
					}
				}
				frameConsumer.pushFrame(frame);
				break;
			case SCENE_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostId,
						FrameKey.SCENE_LIST_REQ, true);
				// Unlike the other cases, the scene list is pushed before the next request is
				// sent.
				frameConsumer.pushFrame(frame);

				// The timer request is the fallback when the sequence step is disabled or already
				// sent. For example, if REQUEST_SCENEARRAY_LIST is true but SEQUENCE_LIST_REQ is
				// already marked, the else branch runs and the timer request may go out from here
				// instead.
				if (SDKConfig.REQUEST_SCENEARRAY_LIST
						&& !DataStatusManager.getReqStatus(hostId,
								FrameKey.SEQUENCE_LIST_REQ)) {
					ctx.writeAndFlush(frameFactory
							.produceFrame(FrameKey.SEQUENCE_LIST_REQ));
					DataStatusManager.checkedReqStatus(hostId,
							FrameKey.SEQUENCE_LIST_REQ, true);
					Log.d("发送获取SceneArray列表请求");
				} else {
					if (SDKConfig.REQUEST_TIMER_LIST) {
						if (!DataStatusManager.getReqStatus(hostId,
								FrameKey.TIMER_LIST_REQ)) {
							ctx.writeAndFlush(frameFactory
									.produceFrame(FrameKey.TIMER_LIST_REQ));
							DataStatusManager.checkedReqStatus(hostId,
									FrameKey.TIMER_LIST_REQ, true);
							Log.d("发送获取Timer列表请求");
						}
					}
				}
				break;
			case SEQUENCE_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostId,
						FrameKey.SEQUENCE_LIST_REQ, true);

				if (SDKConfig.REQUEST_TIMER_LIST) {
					if (!DataStatusManager.getReqStatus(hostId,
							FrameKey.TIMER_LIST_REQ)) {
						ctx.writeAndFlush(frameFactory
								.produceFrame(FrameKey.TIMER_LIST_REQ));
						DataStatusManager.checkedReqStatus(hostId,
								FrameKey.TIMER_LIST_REQ, true);
						Log.d("发送获取Timer列表请求");
					}
				}

				frameConsumer.pushFrame(frame);
				break;
			case TIMER_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostId,
						FrameKey.TIMER_LIST_REQ, true);

				// The four requests below go out together with no ordering between their
				// responses; each one is independently gated by its flag and its request status.
				if (SDKConfig.REQUEST_SENSOR_TRIGER_LIST) {
					if (!DataStatusManager.getReqStatus(hostId,
							FrameKey.LOGIC_LIST_REQ)) {
						ctx.writeAndFlush(frameFactory
								.produceFrame(FrameKey.LOGIC_LIST_REQ));
						DataStatusManager.checkedReqStatus(hostId,
								FrameKey.LOGIC_LIST_REQ, true);
						Log.d("逻辑条件列表请求");
					}
				}

				if (SDKConfig.REQUEST_DEVICE_CONFIG_LIST) {
					if (!DataStatusManager.getReqStatus(hostId,
							FrameKey.MODEL_CONFGI_TABLE_REQ)) {
						ctx.writeAndFlush(frameFactory
								.produceFrame(FrameKey.MODEL_CONFGI_TABLE_REQ));
						DataStatusManager.checkedReqStatus(hostId,
								FrameKey.MODEL_CONFGI_TABLE_REQ, true);
						Log.d("发送获取模块配置列表请求");
					}
				}

				if (SDKConfig.REQUEST_USER_LIST) {
					if (!DataStatusManager.getReqStatus(hostId,
							FrameKey.USER_LIST_REQ)) {
						ctx.writeAndFlush(frameFactory
								.produceFrame(FrameKey.USER_LIST_REQ));
						DataStatusManager.checkedReqStatus(hostId,
								FrameKey.USER_LIST_REQ, true);
						Log.d("用户列表请求");
					}
				}
				if (SDKConfig.REQUEST_CAMERA_LIST) {
					if (!DataStatusManager.getReqStatus(hostId,
							FrameKey.CAMERA_LIST_REQ)) {
						ctx.writeAndFlush(frameFactory
								.produceFrame(FrameKey.CAMERA_LIST_REQ));
						DataStatusManager.checkedReqStatus(hostId,
								FrameKey.CAMERA_LIST_REQ, true);
						Log.d("发送获取Camera列表请求");
					}
				}
				frameConsumer.pushFrame(frame);
				break;
			case LOGIC_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostId,
						FrameKey.LOGIC_LIST_REQ, true);
				frameConsumer.pushFrame(frame);
				break;
			case MODEL_CONFGI_TABLE_RSP:
				DataStatusManager.checkedRspStatus(hostId,
						FrameKey.MODEL_CONFGI_TABLE_REQ, true);
				frameConsumer.pushFrame(frame);
				break;
			case USER_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostId,
						FrameKey.USER_LIST_REQ, true);
				frameConsumer.pushFrame(frame);
				break;
			case CAMERA_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostId,
						FrameKey.CAMERA_LIST_REQ, true);
				frameConsumer.pushFrame(frame);
				break;
			// Keys without a download step, such as pushes or command replies, go straight to the
			// consumer with no status update.
			default:
				frameConsumer.pushFrame(frame);
				break;
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), e);
		}
	}

	@Override
	public void exceptionCaught(io.netty.channel.ChannelHandlerContext ctx,
			Throwable cause) throws Exception {
		// Only the frame factory is dropped here, and the exception is not propagated further down
		// the pipeline.
		FrameFactory.removeInstance(hostId);

		if (SDKConfig.REMOVE_DATA_CENTER_WHEN_TCP_LOSE) {
			DataCenter.removeDataCenterInstance(hostId);
		}
		Log.e(this.getClass().getSimpleName() + ",%s", cause.toString());
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt)
			throws Exception {
		// The event is forwarded first, so later handlers still see it even when this handler
		// returns early.
		super.userEventTriggered(ctx, evt);
		// This check runs on every user event, not only on idle events; once loading is done,
		// nothing is resent.
		if (DataStatusManager.isDataLoadFinshed(hostId)) {
			// Netty's remove by name throws NoSuchElementException when no handler of that name is
			// present.
			ctx.pipeline().remove("IdleHandler");
			Log.d("host(%d) data download finished. remove IdleHandler", hostId);
			return;
		}
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent event = (IdleStateEvent) evt;
			if (event.state() == IdleState.READER_IDLE) {
				ArrayList<DataStatus> list = DataStatusManager
						.getStatusList(hostId);
				if (list == null) {
					return;
				}

				for (DataStatus dataStatus : list) {
					// Link and auth entries are skipped because other handlers resend those
					// requests.
					if (dataStatus.getReq() == FrameKey.LINK_REQ
							|| dataStatus.getReq() == FrameKey.AUTH_REQ) {
						// link and auth requests are resent by their own handlers
					} else if (dataStatus.isReqOk() && !dataStatus.isRspOk()) {
						ctx.writeAndFlush(frameFactory.produceFrame(dataStatus
								.getReq()));
						Log.w("req host(%d) data(%s) not rsp, req resend.",
								hostId, dataStatus.getReq());
					}
				}
			}
		}
	}
}
