/*
 * Runs the client side of a cloud session with a host box. It dispatches each incoming frame by
 * key and answers heartbeats. It walks the sequence link, authentication, then the room, device,
 * scene, sequence and timer lists and the rest, with each list step gated by an SDKConfig flag.
 * Each request it sends is marked in DataStatusManager with checkedReqStatus, and each matching
 * response with checkedRspStatus, keyed by host id; the "already sent" check stops a list request
 * from going out twice. On a reader-idle event, userEventTriggered reads those marks back and
 * resends requests that have no response yet, using the credentials stored during the link step.
 */
package com.solmeno.data.frame.handler.ds;

import android.content.Intent;

import com.solmeno.data.Constants;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.Constants.TerminalType;
import com.solmeno.data.DataUtils;
import com.solmeno.data.HostBox;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.center.DataStatusManager;
import com.solmeno.data.center.DataStatusManager.DataStatus;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameConsumer;
import com.solmeno.data.frame.FrameFactory;
import com.solmeno.it2.cloud.ds.DsCloudDataManager;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.it2.utils.IT2SdkUtils;
import com.solmeno.netty.client.handler.HeartBeatRspHandler;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;

public class CloudDataRspHandler {
	private static final Logger Log = LoggerManager.getLogger(HeartBeatRspHandler.class);
	private FrameConsumer frameConsumer;
	private DsCloudDataManager dsCloudDataManager;
	/**
	 * userName and userPassword are set on each LINK_RSP that finds a user. They are read only by
	 * the idle resend of AUTH_REQ, so they stay null until such a link response arrives.
	 */
	private String userName;
	private String userPassword;
	/**
	 * When false, a successful AUTH_RSP sends no first list request. Since every later list
	 * request is sent only from a list response, none of the chain starts.
	 */
	private boolean requestHostData = true;

	public CloudDataRspHandler(DsCloudDataManager dsCloudDataManager) {
		this.dsCloudDataManager = dsCloudDataManager;
		frameConsumer = FrameConsumer.getInstance();
	}

	public boolean isRequestHostData() {
		return requestHostData;
	}

	public void setRequestHostData(boolean requestHostData) {
		this.requestHostData = requestHostData;
	}

	/**
	 * obj is cast to Frame and stamped with the host id before dispatch. Every key that answers a
	 * request first marks that request answered, so the idle resend stops repeating it.
	 */
	public void handle(HostBox hostBox, Object obj) throws Exception {
		if(obj == null) {
			return;
		}
		try {
			Frame frame = (Frame) obj;
			frame.setHostId(hostBox.getHostId());
			Frame reqOrRspFrame = null;
			FrameKey key = frame.getKey();
			switch (key) {
			case LINK_RSP:
				// The link request is marked answered before the version check, so a host rejected
				// by the version stamp still counts as answered and is not re-linked on idle.
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.LINK_REQ, true);
				if(frame.hasDataField(Constants.DataKey.HOST_VERSION)) {
					HostBox hostBoxInList = DataCenter.getHostBox(hostBox.getHostId());
					String version = (String) frame.removeDataFiled(Constants.DataKey.HOST_VERSION).getData();
					hostBoxInList.setHostVersion(version);
					// On a failed version stamp, no authentication is sent, but the version has
					// already been stored on the host box held by DataCenter.
					if(!IT2SdkUtils.checkHostBoxVersionStamp(version)) {
						return;
					}
				}
				// The host's last successful login user is preferred, then the manager's current
				// user. If both are null, no AUTH_REQ is sent or marked, so the idle resend has
				// nothing to repeat.
				User lastLoginUser = hostBox.getLastLoginUser();
				if (lastLoginUser == null) {
					lastLoginUser = dsCloudDataManager.getCurrentLoginedUser();
				}
				if(lastLoginUser != null) {
					userName = lastLoginUser.getName();
					userPassword = lastLoginUser.getPassswd();
					// The password goes out as its md5 hash. AUTH_REQ is marked sent so an idle
					// resend can repeat it from userName and userPassword.
					reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.AUTH_REQ,
							new DataField(DataKey.USER_NAME, userName), new DataField(DataKey.USER_PASSWD, DataUtils.md5(userPassword)));
					dsCloudDataManager.write(hostBox, reqOrRspFrame);

					DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.AUTH_REQ, true);
					// Recording the current user lets a successful AUTH_RSP promote it to
					// lastLoginUser.
					hostBox.setCurrentLoginUser(lastLoginUser);
					Log.i("链接允许");
					Log.i("发送认证请求");
				}
				break;
			case AUTH_RSP:
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.AUTH_REQ, true);
				if (frame.hasDataField(DataKey.AUTH_RESULT)) {
					// The result is read as any Number narrowed to short; 0 means success, and
					// every other value takes the failure branch. If the field is absent, neither
					// login state nor authResult changes.
					short authResult = ((Number) frame.removeDataFiled(DataKey.AUTH_RESULT).getData()).shortValue();
					if (authResult == 0) {
						hostBox.setLogined(true);
						hostBox.setLastLoginUser(hostBox.getCurrentLoginUser()); // 保存用于下次登录
						Log.i("认证通过");
						// The airer build skips rooms and asks for the device list directly;
						// otherwise the room list is requested when REQUEST_ROOM_LIST is set.
						if (SDKConfig.IS_AIRER_DEVICE_SDK) {
							if(requestHostData) {
								// getReqStatus is true once the request was sent, so a repeated
								// AUTH_RSP does not send the same list request again.
								if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.DEVICE_LIST_REQ)) {
									reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.DEVICE_LIST_REQ);
									dsCloudDataManager.write(hostBox, reqOrRspFrame);

									DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.DEVICE_LIST_REQ, true);
									Log.i("发送获取Device列表请求");
								}
							}
						} else if (SDKConfig.REQUEST_ROOM_LIST) {
							if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.ROOM_LIST_REQ)) {
								if(requestHostData) {
									reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.ROOM_LIST_REQ);
									dsCloudDataManager.write(hostBox, reqOrRspFrame);

									DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.ROOM_LIST_REQ, true);
									Log.i("发送获取房间列表请求");
								}
							}
						}
					} else {
						hostBox.setLogined(false);
						User failedUser = hostBox.getCurrentLoginUser();
						hostBox.setCurrentLoginUser(null); // 用户登录失败，clear CurrentLoginUser
						// The retry uses lastLoginUser, which becomes the user being tried, and only
						// when it is not the user just rejected. It is not recorded in
						// DataStatusManager, and userName and userPassword still hold the credentials
						// from the link step.
						User lastUser = hostBox.getLastLoginUser();
						// This is an identity comparison. If user A was rejected and lastLoginUser
						// is also A, no retry is sent; if lastLoginUser is B, one AUTH_REQ for B
						// goes out for this rejection.
						if (lastUser != null && lastUser != failedUser) {
							hostBox.setCurrentLoginUser(lastUser);
							reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.AUTH_REQ,
									new DataField(DataKey.USER_NAME, lastUser.getName()), new DataField(DataKey.USER_PASSWD, DataUtils.md5(lastUser.getPassswd())));
							dsCloudDataManager.write(hostBox, reqOrRspFrame);

							Log.w("认证失败,使用上次用户登录,name=%s", lastUser.getName());
						}
						Log.w("认证失败");
					}
					hostBox.setAuthResult(authResult);
				}
				break;
			case ROOM_LIST_RSP:
				// Each list response marks its own request answered and may send the next request.
				// It then forwards the frame to the consumer, after that write.
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.ROOM_LIST_REQ, true);
				if(SDKConfig.REQUEST_DEVICE_LIST) {
					if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.DEVICE_LIST_REQ)) {
						reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.DEVICE_LIST_REQ);
						dsCloudDataManager.write(hostBox, reqOrRspFrame);

						DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.DEVICE_LIST_REQ, true);
						Log.i("发送获取设备列表请求");
					}
				}
				frameConsumer.pushFrame(frame);
				break;
			case DEVICE_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.DEVICE_LIST_REQ, true);
				if(SDKConfig.REQUEST_SCENE_LIST) {
					if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.SCENE_LIST_REQ)) {
						reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.SCENE_LIST_REQ);
						dsCloudDataManager.write(hostBox, reqOrRspFrame);

						DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.SCENE_LIST_REQ, true);
						Log.i("发送获取场景列表请求");
					}
				}
				frameConsumer.pushFrame(frame);
				break;
			case SCENE_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.SCENE_LIST_REQ, true);
				// The sequence list takes precedence over timers. When it is requested,
				// TIMER_LIST_REQ waits until SEQUENCE_LIST_RSP.
				if(SDKConfig.REQUEST_SCENEARRAY_LIST) {
					if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.SEQUENCE_LIST_REQ)) {
						reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.SEQUENCE_LIST_REQ);
						dsCloudDataManager.write(hostBox, reqOrRspFrame);

						DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.SEQUENCE_LIST_REQ, true);
						Log.i("发送获取SceneArray列表请求");
					}
				} else if(SDKConfig.REQUEST_TIMER_LIST) {
					if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.TIMER_LIST_REQ)) {
						reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.TIMER_LIST_REQ);
						dsCloudDataManager.write(hostBox, reqOrRspFrame);

						DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.TIMER_LIST_REQ, true);
						Log.i("发送获取Timer列表请求");
					}
				}
				frameConsumer.pushFrame(frame);
				break;
			case SEQUENCE_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.SEQUENCE_LIST_REQ, true);
				if(SDKConfig.REQUEST_TIMER_LIST) {
					if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.TIMER_LIST_REQ)) {
						reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.TIMER_LIST_REQ);
						dsCloudDataManager.write(hostBox, reqOrRspFrame);

						DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.TIMER_LIST_REQ, true);
						Log.i("发送获取Timer列表请求");
					}
				}
				frameConsumer.pushFrame(frame);
				break;
			case TIMER_LIST_RSP:
				// The timer response fans out up to four independent requests, each behind its own
				// flag. The read-all-data broadcast at the end is sent right after those writes,
				// without waiting for their responses.
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.TIMER_LIST_REQ, true);
				if(SDKConfig.REQUEST_SENSOR_TRIGER_LIST) {
					if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.LOGIC_LIST_REQ)) {
						reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.LOGIC_LIST_REQ);
						dsCloudDataManager.write(hostBox, reqOrRspFrame);

						DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.LOGIC_LIST_REQ, true);
						Log.i("逻辑条件列表请求");
					}
				} 
				if(SDKConfig.REQUEST_USER_LIST) {
					if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.USER_LIST_REQ)) {
						reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.USER_LIST_REQ);
						dsCloudDataManager.write(hostBox, reqOrRspFrame);

						DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.USER_LIST_REQ, true);
						Log.i("用户列表请求");
					}
				} 
				if(SDKConfig.REQUEST_DEVICE_CONFIG_LIST) {
					if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.MODEL_CONFGI_TABLE_REQ)) {
						reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.MODEL_CONFGI_TABLE_REQ);
						dsCloudDataManager.write(hostBox, reqOrRspFrame);

						DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.MODEL_CONFGI_TABLE_REQ, true);
						Log.i("发送获取模块配置列表请求");
					}
				} 
				if(SDKConfig.REQUEST_CAMERA_LIST) {
					if( !DataStatusManager.getReqStatus(hostBox.getHostId(), FrameKey.CAMERA_LIST_REQ)) {
						reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.CAMERA_LIST_REQ);
						dsCloudDataManager.write(hostBox, reqOrRspFrame);

						DataStatusManager.checkedReqStatus(hostBox.getHostId(), FrameKey.CAMERA_LIST_REQ, true);
						Log.i("发送获取Camera列表请求");
					}
				}
				frameConsumer.pushFrame(frame);
				DataCenter.dataNotify(new Intent(DOOYAIT2Sdk.ACTION_READ_ALL_DATA_FINISHED));
				break;
			case LOGIC_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.LOGIC_LIST_REQ, true);
				frameConsumer.pushFrame(frame);
				break;
			case USER_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.USER_LIST_REQ, true);
				frameConsumer.pushFrame(frame);
				break;
			case MODEL_CONFGI_TABLE_RSP:
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.MODEL_CONFGI_TABLE_REQ, true);
				frameConsumer.pushFrame(frame);
				break;
			case CAMERA_LIST_RSP:
				DataStatusManager.checkedRspStatus(hostBox.getHostId(), FrameKey.CAMERA_LIST_REQ, true);
				frameConsumer.pushFrame(frame);
				break;
			case HEARTBEAT_REQ:
				// A heartbeat is answered at once and is not recorded in DataStatusManager, so it
				// is never resent on idle.
				reqOrRspFrame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.HEARTBEAT_RSP);
				dsCloudDataManager.write(hostBox, reqOrRspFrame);
				Log.i("cloud:发送心跳应答");						
				break;
			case LINKTERM_REQ:
				Log.i("收到 链接断链请求");
				// The link request is written again with a flag that is true while
				// DataStatusManager reports this host's data load as unfinished.
				dsCloudDataManager.writeLinkRequest(hostBox, !DataStatusManager.isDataLoadFinshed(hostBox.getHostId()));
				Log.i("发送 请求链接报文");
				break;
			default:
				// Keys without their own case are forwarded unchanged, with no status update.
				frameConsumer.pushFrame(frame);
				break;
			}
		} catch (Exception e) {
			// Any exception during dispatch, including a ClassCastException from a non-Frame obj,
			// is logged here and not rethrown.
			Log.e("CloudDataRspHandler", e);
		}
	}

	/**
	 * Only READER_IDLE acts; other idle states are ignored. It does nothing when the host has no
	 * status list or its data load is finished, so unanswered requests are resent only during
	 * loading.
	 */
	public void userEventTriggered(HostBox hostBox, Object evt) {
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent event = (IdleStateEvent) evt;
			if (event.state() == IdleState.READER_IDLE) {
				ArrayList<DataStatus> statuses = DataStatusManager.getStatusList(hostBox.getHostId());
				if(statuses == null) {
					return;
				}
				if(DataStatusManager.isDataLoadFinshed(hostBox.getHostId())) {
					return;
				}
				// Resend every request that was sent but not yet answered
				for (DataStatus status : statuses) {
					// A request is "sent but unanswered" when reqOk is set and rspOk is not. For
					// example, a DEVICE_LIST_REQ with no reply is resent on every reader-idle
					// event, because its marks are left unchanged until DEVICE_LIST_RSP arrives.
					if(status.isReqOk() && !status.isRspOk()) {
						Frame frame = null;
						switch (status.getReq()) {
						case LINK_REQ:
							// The link request is rebuilt here with the APHONE client type, rather
							// than through writeLinkRequest.
							frame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.LINK_REQ,
									new DataField(DataKey.CLIENT_TYPE, TerminalType.APHONE.value()));
							dsCloudDataManager.write(hostBox, frame);
							break;
						case AUTH_REQ:
							// This resend uses the stored link-step credentials, not a user chosen
							// by the retry in AUTH_RSP handling.
							frame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(FrameKey.AUTH_REQ,
									new DataField(DataKey.USER_NAME, userName), new DataField(DataKey.USER_PASSWD, DataUtils.md5(userPassword)));
							dsCloudDataManager.write(hostBox, frame);
							break;
						default:
							// All other pending requests carry no fields, so they are rebuilt from
							// the request key alone.
							frame = FrameFactory.getInstance(hostBox.getHostId()).produceFrame(status.getReq());
							dsCloudDataManager.write(hostBox, frame);
							break;
						}
						Log.w("req host(%s) data(%s) not rsp, req resend.", hostBox.getName(), status.getReq());
					}
				}
			}
		}
	}

	public void exceptionCaught(HostBox hostBox, Throwable cause) throws Exception {
		// Only the per-host FrameFactory instance is dropped. The DataStatusManager marks and the
		// stored credentials are left as they are.
		FrameFactory.removeInstance(hostBox.getHostId());
	}
}
