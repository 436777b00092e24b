package com.solmeno.it2.cloud.ds;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.HostBox;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.center.DataStatusManager;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameFactory;
import com.solmeno.data.frame.codec.FrameDecoder;
import com.solmeno.data.frame.codec.FrameEncoder;
import com.solmeno.data.frame.handler.ds.CloudDataRspHandler;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.it2.utils.IT2GZipUtils;
import com.solmeno.it2.utils.IT2SdkUtils;
import com.solmeno.it2.utils.LogUtils;
import com.solmeno.it2.utils.StringUtils;
import com.solmeno.it2sdk.R;
import com.solmeno.netty.client.ClientManager;
import com.solmeno.threading.ExecutorFactory;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.handler.timeout.IdleStateEvent;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Process-wide singleton: several fields are static so that the static entry points, such as push
 * callbacks, can reach them without an instance.
 */
public class DsCloudDataManager {
	
	private final static Logger Log = LoggerManager.getLogger(DsCloudDataManager.class);
	private static DsCloudDataManager instance;
	/**一次消息发送大小设置为1M*/
	private ByteBuf writeBuf = Unpooled.buffer(1024 * 1024).order(Frame.IT_DEFAULT_ORDER);
	/**
	 * Fixed pool of four threads shared by frame writes, received-data decoding and file uploads;
	 * static so dataReceived can check it, and null until the first construction.
	 */
	private static ExecutorService executor;
	/**
	 * 60,000 ms: a gateway that has sent no cloud data for longer than this gets a fresh link
	 * request from the heartbeat.
	 */
	private static final int HOST_TIME_OUT = 1000 * 60;
	/**
	 * 1,800,000 ms (30 minutes): when no data send has got an OK status for longer than this, the
	 * heartbeat logs in again to renew the token.
	 */
	private static final int TOKEN_TIME_OUT = 1000 * 60 * 30;
	/**
	 * Static so the static dataReceived can decode; set by the constructor and nulled by destroy.
	 */
	private static FrameDecoder frameDecode;
	/**
	 * Guards writeBuf and frameEncode, because write tasks run on up to four pool threads at once.
	 */
	private ReentrantLock writeLock = new ReentrantLock();

	/**
	 * Also serves as the monitor in dataReceived, so received frames are decoded and handled one
	 * at a time even though several pool threads run them.
	 */
	private static CloudDataRspHandler dsCloudDataHandler;
	/**
	 * Keyed by the gateway code from HostBox.getDsGatewayId(); concurrent because heartbeat and
	 * idle tasks iterate it while user-info responses add and remove entries.
	 */
	private static Map<String, DsGatewayWrapper> dsSmartGateways = new ConcurrentHashMap<String, DsGatewayWrapper>();
	private RequestQueue httpRequestQueue;
	/**
	 * 5000 ms timeout with zero retries and no backoff, applied to every request this class
	 * queues.
	 */
	private DefaultRetryPolicy requestQueueDefaultRetryPolicy;
	private Context context;
	private Handler mainHandler;
	private static DOOYAIT2Sdk.DOOYAIT2SdkInterface solmenoIt2SdkListner;
	/**
	 * Guarded by the synchronized start/stop methods; also read unsynchronized when the user-info
	 * response decides whether to start the heartbeat.
	 */
	private boolean isHeartBeatStarted = false;
	/**
	 * Read by IdleEentTask on each tick so a task that is still running after a stop request quits
	 * on its own.
	 */
	private boolean isCloudDataIdleCheckStarted = false;
	private ScheduledExecutorService scheduledExecutor;
	private ScheduledFuture<?> scheduledFutured;
	private ScheduledFuture<?> cloudDataIdleCheckscheduledFutured;
	private FrameEncoder frameEncode;
	/**
	 * Set when a data send gets status "0000" and when the heartbeat is first started;
	 * HeartBeatTask compares it with TOKEN_TIME_OUT.
	 */
	private long lastWriteOKTime;
	/**
	 * Only account calls and token requests are stored here; data sends are not, so
	 * stopCurrentRequest cannot cancel them.
	 */
	private Request<?> currentRequest;
	private User currentLoginedUser;
	private UserInfoGetFinishedListner userInfoLoadFinishListner;
	/**
	 * Set by the two changeUserName overloads and read when the reqType 27 result arrives, to
	 * choose between the SMS-code callback and the name-changed callback.
	 */
	private boolean isChangePhoneGetSmsCode = false;

	private DsCloudDataManager(Context context, Handler mainHandler) {
		this.httpRequestQueue = Volley.newRequestQueue(context);
		this.requestQueueDefaultRetryPolicy = new DefaultRetryPolicy(5000, 0, 0);
		this.mainHandler = mainHandler;
		this.context = context;
		this.frameEncode = new FrameEncoder();
		// frameDecode and dsCloudDataHandler are static but assigned through this, so each new
		// instance replaces the ones shared by the static methods.
		this.frameDecode = new FrameDecoder(Frame.IT_DEFAULT_ORDER, SDKConfig.MAX_FRAME_LENGTH, 3, 2, 0, 0, true, 0);
		this.dsCloudDataHandler = new CloudDataRspHandler(this);
		// Every construction creates fresh pools; destroy shuts the old ones down, so an instance
		// rebuilt after destroy does not reuse dead executors.
		this.executor = ExecutorFactory.getFixedThreadPool(4);
		this.scheduledExecutor = ExecutorFactory.getScheduledThreadPool(1);
	}

	/**
	 * The context and handler are used only when the instance is first created; later calls ignore
	 * them but still reject nulls.
	 */
	public static DsCloudDataManager getSharedInstance(Context context, Handler uiMainHandler) {
		if (context == null)
			throw new NullPointerException("context is null");
		if (uiMainHandler == null)
			throw new NullPointerException("uiMainHandler is null");
		// Double-checked creation: the outer test skips locking once built, and the inner test
		// stops two racing threads from each building an instance.
		if (instance == null) {
			synchronized (DsCloudDataManager.class) {
				if (instance == null) {
					instance = new DsCloudDataManager(context, uiMainHandler);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null before the two-argument overload has run and after destroy.
	 */
	public static DsCloudDataManager getSharedInstance() {
		return instance;
	}

	/**
	 * The first wrapper stored for a gateway code is kept: a new wrapper for a code already
	 * present is dropped, so the stored one's read buffer, timestamps and counters survive each
	 * binding-list refresh.
	 */
	private void putDsGatewayWrapper(DsGatewayWrapper dsgw) {
		if (dsgw == null || dsgw.getHostBox() == null)
			return;
		HostBox host = dsgw.getHostBox();
		DsGatewayWrapper storedDsgw = dsSmartGateways.get(host.getDsGatewayId());
		if (storedDsgw == null) {
			dsSmartGateways.put(host.getDsGatewayId(), dsgw);
		} else {
			dsgw = storedDsgw;
		}
		// Online state comes from the new wrapper's host, but the counter reset is applied to
		// whichever wrapper is stored, letting the heartbeat's limited online-status polling start
		// over.
		if (host.isOnLine()) {
			dsgw.resetRequestOnLineStatusCount();
		}
	}

	/**
	 * Handles a pushed online/offline change for a gateway. Unknown codes, empty codes and host
	 * versions that fail the stamp check are ignored; the listener is told about the change on the
	 * main handler either way.
	 */
	public static void updateDsGatewayOnLineStatus(String gatewayCode, String hostVersions, final boolean isOnline) {
		if (TextUtils.isEmpty(gatewayCode) || !IT2SdkUtils.checkHostBoxVersionStamp(hostVersions))
			return;
		DsGatewayWrapper dsgw = dsSmartGateways.get(gatewayCode);
		if (dsgw != null) {
			final HostBox host = dsgw.getHostBox();
			host.setCloudOnline(isOnline);
			getSharedInstance().notifyMainUI(new Runnable() {
				
				@Override
				public void run() {
					if(solmenoIt2SdkListner != null)
						solmenoIt2SdkListner.dsSmartHostOnLineStatusChanged(host, isOnline, "");
					
				}
			});
			
			
			Log.w("push:name=%s,gwCode=%s,online=%b",host.getName(),gatewayCode, isOnline);
			
			// Coming online: any active LAN client for the host is removed and its data status
			// cleared, so the cloud link is rebuilt from scratch with a new link request.
			if (isOnline) {
				if (ClientManager.isActive(host.getHostId())) {
					ClientManager.removeClient(host.getHostId());
				}
				DataStatusManager.clearDataStatus(host.getHostId());
				getSharedInstance().writeLinkRequest(host, !DataStatusManager.isDataLoadFinshed(host.getHostId()));
			} else {
				// Going offline drops the LAN client unconditionally, without the isActive check
				// used above.
				ClientManager.removeClient(host.getHostId());
			}
		}
	}

	public User getCurrentLoginedUser() {
		return currentLoginedUser;
	}

	/**
	 * Asynchronous: the frame is encoded and sent on a pool thread, so the caller returns at once;
	 * null host or frame is ignored.
	 */
	public void write(final HostBox hostBox, final Frame f) {
		if (null == hostBox || f == null)
			return;
		executor.submit(new Runnable() {

			@Override
			public void run() {
				int cacheBytes = 0;
				try {
					// One lock covers encoding and draining, so bytes from two frames never mix in
					// writeBuf; the HTTP send itself only queues a request.
					writeLock.lock();
					frameEncode.encode(f, writeBuf);
					// Whatever the encoder wrote is copied out in full, for example 40 readable
					// bytes become one 40-byte array, and nothing is sent when it wrote nothing.
					if ((cacheBytes = writeBuf.readableBytes()) > 0) {
						byte[] bytes = new byte[cacheBytes];
						writeBuf.readBytes(bytes);
						// Compacts the buffer after each drain so its reader and writer indexes
						// return to the start and the fixed capacity is reused for the next frame.
						writeBuf.discardReadBytes();
						doDsDataSendJob(hostBox, bytes);
					}

				} catch (Exception e) {
					// The readable count logged with the exception shows how many bytes were
					// buffered when encoding or sending failed.
					Log.e(e);
					Log.e("current_readable_count:%d", cacheBytes);
				} finally {
					writeLock.unlock();
				}
			}
		});
	}

	/**
	 * Entry point for data a gateway pushes through the cloud; time is the sender's timestamp and
	 * is used to drop stale pushes.
	 */
	public static void dataReceived(final String dsGatewayCode, final long time, final byte[] rawBin) {
		if (TextUtils.isEmpty(dsGatewayCode) || rawBin == null || rawBin.length == 0)
			return;
		// These statics are set only by the constructor, so data that arrives before
		// initialization, or after destroy nulls frameDecode, is dropped here.
		if (executor == null || dsCloudDataHandler == null || frameDecode == null) {
			Log.w("[dataReceived],DsCloudDataManager not be initialized");
			return;
		}
		executor.submit(new Runnable() {

			@Override
			public void run() {
				synchronized (dsCloudDataHandler) {
					DsGatewayWrapper dsGatewayWrapper = getDsGatewayWrapper(dsGatewayCode);
					if (dsGatewayWrapper == null)
						return;
					HostBox host = dsGatewayWrapper.getHostBox();
					// Cloud data is ignored while the host has an active LAN client, so the two
					// links never feed the handler at the same time.
					if (host == null || ClientManager.isActive(host.getHostId()))
						return;
					
					LogUtils.LogToFile(String.format("cloud rcm from(%s;time(%d);old(%b)):%s",host.getHostId(),time,
							time < dsGatewayWrapper.getSendTime(),ByteBufUtil.hexDump(rawBin)));
					
					Log.d(String.format("cloud rcm from(%s;time(%d);old(%b)):%s",host.getHostId(),time,
							time < dsGatewayWrapper.getSendTime(),ByteBufUtil.hexDump(rawBin)));
					
					// Pushes older than the last accepted one are dropped: with a stored send time
					// of 1000, time 999 is discarded and 1000 is accepted, because only a strictly
					// smaller value is rejected.
					if (time < dsGatewayWrapper.getSendTime()) {
						return;
					}
					// Any accepted push proves the gateway is reachable, so it is marked
					// cloud-online and its idle count is reset before decoding.
					host.setCloudOnline(true);
					DataStatusManager.resetHostReadIdleEventCount(host.getHostId());
					dsGatewayWrapper.setDataSendTime(time);
					dsGatewayWrapper.setLastTimeReceiveDataTime(System.currentTimeMillis());
					// Bytes are appended to a buffer kept per gateway instead of being decoded
					// alone, so whatever the decoder leaves unread stays there for the next push.
					ByteBuf buf = dsGatewayWrapper.getReadDataBuf();
					buf.writeBytes(rawBin);
					try {
						// Decode and handling errors are logged and swallowed so that one bad push
						// does not end the pool task.
						dsCloudDataHandler.handle(dsGatewayWrapper.getHostBox(), frameDecode.decode(buf));
					} catch (Exception e) {
						Log.e("dataReceived:%s", e.toString());
					}
				}

			}
		});
	}

	/**
	 * Looks up by gateway code first and then falls back to comparing each host's MAC; if several
	 * hosts share the MAC, the last one the iteration visits is returned.
	 */
	public static DsGatewayWrapper getDsGatewayWrapper(final String gatewayCode) {
		if (TextUtils.isEmpty(gatewayCode))
			return null;
		DsGatewayWrapper dsGatewayWrapper = dsSmartGateways.get(gatewayCode);
		if (dsGatewayWrapper == null) {
			for (Iterator<DsGatewayWrapper> dsGateways = dsSmartGateways.values().iterator(); dsGateways.hasNext();) {
				DsGatewayWrapper dsgw = dsGateways.next();
				if (dsgw.getHostBox().getMac().equals(gatewayCode)) {
					dsGatewayWrapper = dsgw;
				}
			}
		}
		return dsGatewayWrapper;
	}

	public static void setLoginRequestData(boolean needRequest) {
		if (dsCloudDataHandler != null)
			dsCloudDataHandler.setRequestHostData(needRequest);
	}

	/**
	 * Linear scan of the bound gateways by host id; true as soon as one matches.
	 */
	public static boolean isBind(final long hostId) {
		boolean bound = false;
		for (Iterator<DsGatewayWrapper> dsGateways = dsSmartGateways.values().iterator(); dsGateways.hasNext() && !bound;) {
			DsGatewayWrapper dsgw = dsGateways.next();
			if (dsgw.getHostBox().getHostId() == hostId) {
				bound = true;
				break;
			}
		}
		return bound;
	}

	/**
	 * Same scan as isBind(long) but compares HostBox objects with equals; a null host is never
	 * bound.
	 */
	public static boolean isBind(final HostBox hostBox) {
		if (hostBox == null)
			return false;
		boolean bound = false;
		for (Iterator<DsGatewayWrapper> dsGateways = dsSmartGateways.values().iterator(); dsGateways.hasNext() && !bound;) {
			DsGatewayWrapper dsgw = dsGateways.next();
			if (dsgw.getHostBox().equals(hostBox)) {
				bound = true;
				break;
			}
		}
		return bound;
	}

	public void setCurrentLoginedUser(User currentLoginedUser) {
		this.currentLoginedUser = currentLoginedUser;
	}

	public void setSolmenoIt2SdkListner(DOOYAIT2Sdk.DOOYAIT2SdkInterface solmenoIt2SdkListner) {
		DsCloudDataManager.solmenoIt2SdkListner = solmenoIt2SdkListner;
	}

	/** PHONE APIS START **/

	public void requestSendSmsCheckCode(String phoneNumber) {
		// The same value goes into both the email and phoneNo fields, so one call serves either
		// kind of account; the result comes back as reqType 23 through didRequestSendSmsCheckCode.
		if (TextUtils.isEmpty(phoneNumber))
			throw new IllegalArgumentException("phoneNumber is null or empty");
		JSONObject body = new JSONObject();
		body.put("email", phoneNumber);
		body.put("phoneNo",phoneNumber);
		body.put("appCode", DSCloudConfig.APP_CODE);
		body.put("productCode", DSCloudConfig.APP_PARTY_CODE);
		doDsCloudApiCall(body, 23, true);
	}

	/**
	 * Same as the overload above, but it also sends mailType, whose value is passed through
	 * unchecked.
	 */
	public void requestSendSmsCheckCode(String phoneNumber, int mailType){
		if (TextUtils.isEmpty(phoneNumber))
			throw new IllegalArgumentException("phoneNumber is null or empty");
		JSONObject body = new JSONObject();
		body.put("email", phoneNumber);
		body.put("phoneNo",phoneNumber);
		body.put("mailType",mailType);
		body.put("appCode", DSCloudConfig.APP_CODE);
		body.put("productCode", DSCloudConfig.APP_PARTY_CODE);
		doDsCloudApiCall(body, 23, true);
	}
	
	/**
	 * The result is reported as reqType 24 via didRequestCheckSmsCheckCode; smsCheckCode itself is
	 * not checked here.
	 */
	public void requestCheckSmsCheckCode(String phoneNumberOrEmail, String smsCheckCode) {
		if (TextUtils.isEmpty(phoneNumberOrEmail))
			throw new IllegalArgumentException("phoneNumberOrEmail is null or empty");
		JSONObject body = new JSONObject();
		body.put("email", phoneNumberOrEmail);
		body.put("phoneNo",phoneNumberOrEmail);
		body.put("smsCode", smsCheckCode);
		doDsCloudApiCall(body, 24, true);
	}

	/**
	 * Sent as reqType 2; on success the response handler reports the isRegistered flag directly
	 * and also clears DataCenter. Exceptions raised while building the body are only logged.
	 */
	public void checkUserResgisted(String phoneNumberOrEmail) {
		if (TextUtils.isEmpty(phoneNumberOrEmail))
			throw new IllegalArgumentException("phoneNumberOrEmail is null or empty");
		JSONObject body;
		try {
			body = new JSONObject();
			body.put("account", phoneNumberOrEmail);
			body.put("appId", DSCloudConfig.APP_ID);
			doDsCloudApiCall(body, 2, true);
		} catch (Exception e) {
			Log.e(e.toString());
		}
	}

	/**
	 * Only the MD5 of the password is sent. A retCode of "4002" on this reqType 3 is mapped to the
	 * already-registered message.
	 */
	public void registerUserByPhone(String phoneNumber, String password) {
		if (TextUtils.isEmpty(phoneNumber))
			throw new IllegalArgumentException("phoneNumber is null or empty");
		if (TextUtils.isEmpty(password))
			throw new IllegalArgumentException("password is null or empty");
		try {
			JSONObject body = new JSONObject();
			body.put("account", phoneNumber);
			body.put("password", DataUtils.md5(password));
			body.put("appId", DSCloudConfig.APP_ID);
			doDsCloudApiCall(body, 3, true);
		} catch (Exception e) {
			Log.e(e.toString());
		}

	}

	/**
	 * Sent as reqType 25 with the MD5 of the new password and no token, so it does not need a
	 * logged-in user.
	 */
	public void changeUserPasswordByPhone(String phoneNumber, String newPassword){
		if (TextUtils.isEmpty(phoneNumber))
			throw new IllegalArgumentException("phoneNumber is null or empty");
		if (TextUtils.isEmpty(newPassword))
			throw new IllegalArgumentException("newPassword is null or empty");
		
		JSONObject body = new JSONObject();
		body.put("account", phoneNumber);
		body.put("password", DataUtils.md5(newPassword));
		
		doDsCloudApiCall(body, 25, true);
		
	}

	/**
	 * An empty remark is allowed; only null is rejected. Like the alias and picture calls, this is
	 * reqType 5 and returns silently when no user is logged in.
	 */
	public void changeUserRemarkInfo(String remark) {
		if (remark == null)
			throw new IllegalArgumentException("remark is null");
		if (currentLoginedUser == null)
			return;
		JSONObject body = new JSONObject();
		body.put("account", currentLoginedUser.getName());
		body.put("token", currentLoginedUser.getUserToken());
		body.put("appId", DSCloudConfig.APP_ID);
		body.put("remark", remark);
		doDsCloudApiCall(body, 5, true);
	}

	public void changeUserAlias(String alias) {
		if (TextUtils.isEmpty(alias))
			throw new IllegalArgumentException("alias is null or empty");
		if (currentLoginedUser == null)
			return;
		JSONObject body = new JSONObject();
		body.put("account", currentLoginedUser.getName());
		body.put("token", currentLoginedUser.getUserToken());
		body.put("appId", DSCloudConfig.APP_ID);
		body.put("accountAlias", alias);
		doDsCloudApiCall(body, 5, true);
	}

	/**
	 * The exception text mentions alias, but the value checked here is the picture URL.
	 */
	public void changeUserPictureUrl(String pictureUrl) {
		if (TextUtils.isEmpty(pictureUrl))
			throw new IllegalArgumentException("alias is null or empty");
		if (currentLoginedUser == null)
			return;
		JSONObject body = new JSONObject();
		body.put("account", currentLoginedUser.getName());
		body.put("token", currentLoginedUser.getUserToken());
		body.put("appId", DSCloudConfig.APP_ID);
		body.put("accountLogo", pictureUrl);
		doDsCloudApiCall(body, 5, true);
	}
	/**
	 * Two steps: the file is uploaded first, and only on success is the returned URL saved through
	 * changeUserPictureUrl; an upload failure is reported as a reqType 5 result.
	 */
	public void changeUserPicture(String picfilePath){
		if (TextUtils.isEmpty(picfilePath))
			throw new IllegalArgumentException("picfilePath is null or empty");
		dsUploadFile(picfilePath, new DsFileUploadResultListener() {
			
			@Override
			public void onResult(boolean ok, String remoteUrl, String error) {
				if (ok) {
					changeUserPictureUrl(remoteUrl);
				} else {
					invokeIt2SdkCallback(5, ok, error, true, null);
				}
					
			}
		});
		
	}
	/**
	 * First step of a name change: no code is sent and the flag is set, so the reqType 27 result
	 * is reported as an SMS-code send.
	 */
	public void changeUserName(String phoneNumberOrEmail, String newUserName, String password){
		if (TextUtils.isEmpty(newUserName))
			throw new IllegalArgumentException("newUserName is null or empty");
		if (TextUtils.isEmpty(password))
			throw new IllegalArgumentException("password is null or empty");
		if (currentLoginedUser == null)
			return;
		JSONObject body = new JSONObject();
		body.put("account", phoneNumberOrEmail);
		body.put("password", DataUtils.md5(password));
		body.put("newAccount", newUserName);
		body.put("token",  currentLoginedUser.getUserToken());
		body.put("appCode", DSCloudConfig.APP_CODE);
		body.put("productCode", DSCloudConfig.APP_PARTY_CODE);
		isChangePhoneGetSmsCode = true;
		doDsCloudApiCall(body, 27, true);
	}
	/**
	 * Second step of the name change: carries the SMS code and clears the flag, so the reqType 27
	 * result is reported through didChangeUserName.
	 */
	public void changeUserName(String phoneNumberOrEmail,String newUserName,String password,String smsCheckCode){
		if (TextUtils.isEmpty(newUserName))
			throw new IllegalArgumentException("newUserName is null or empty");
		if (TextUtils.isEmpty(password))
			throw new IllegalArgumentException("password is null or empty");
		if (TextUtils.isEmpty(smsCheckCode))
			throw new IllegalArgumentException("smsCheckCode is null or empty");
		if (currentLoginedUser == null)
			return;
		JSONObject body = new JSONObject();
		body.put("account", phoneNumberOrEmail);
		body.put("password", DataUtils.md5(password));
		body.put("newAccount", newUserName);
		body.put("code", smsCheckCode);
		body.put("token", currentLoginedUser.getUserToken());
		isChangePhoneGetSmsCode = false;
		doDsCloudApiCall(body, 27, true);
	}
	
	
	/**
	 * 
	 * @param cloudId
	 *            :mac address
	 * @param deviceAlias
	 *            :alias
	 */
	public void bindItSmartGateway(String userPhone, String userToken, String cloudId, String deviceAlias) {
		// Uses the given account and token rather than the logged-in user; sent as reqType 8 and
		// reported through didBindItSmartHost.
		if (TextUtils.isEmpty(userPhone))
			throw new IllegalArgumentException("username is null or empty");
		if (TextUtils.isEmpty(userToken))
			throw new IllegalArgumentException("userToken is null or empty");
		if (TextUtils.isEmpty(cloudId))
			throw new IllegalArgumentException("cloudId is null or empty");
		if (TextUtils.isEmpty(deviceAlias))
			throw new IllegalArgumentException("deviceAlias is null or empty");
		JSONObject body = new JSONObject();
		body.put("account", userPhone);
		body.put("token", userToken);
		body.put("gwMac", cloudId);
		body.put("deviceAlias", deviceAlias);
		doDsCloudApiCall(body, 8, true);
	}

	/**
	 * Sent as reqType 9; on success the response handler reads gwCode back from this body and
	 * removes the DataCenter data for every host with that gateway id.
	 */
	public void unbindItSmartGateway(String userPhone, String userToken, String gateWayCode) {
		if (TextUtils.isEmpty(userPhone))
			throw new IllegalArgumentException("username is null or empty");
		if (TextUtils.isEmpty(userToken))
			throw new IllegalArgumentException("userToken is null or empty");
		if (TextUtils.isEmpty(gateWayCode))
			throw new IllegalArgumentException("gateWayCode is null or empty");
		JSONObject body = new JSONObject();
		body.put("account", userPhone);
		body.put("token", userToken);
		body.put("gwCode", gateWayCode);
		doDsCloudApiCall(body, 9, true);
	}

	/**
	 * versionType 4 marks a firmware query; the app query below shares reqType 1, and both the
	 * success and failure callbacks choose their listener method from versionType.
	 */
	public void requestSmartHostFirmwareVersion(String conditionCode) {
		if (conditionCode == null)
			return;
		JSONObject body = new JSONObject();
		body.put("conditionCode", conditionCode);
		body.put("versionType", 4);
		doDsCloudApiCall(body, 1, true);
	}

	public void requestAppLatestVersion(String conditionCode) {
		if (conditionCode == null)
			return;
		JSONObject body = new JSONObject();
		body.put("conditionCode", conditionCode);
		body.put("versionType", 1);
		doDsCloudApiCall(body, 1, true);
	}

	public void userLogin(String userName, String password){
		userLogin(userName, password, true);
	}
	/**
	 * When the SDK is built for airer devices with SSO enabled, login goes through the token
	 * service instead; otherwise it is sent as reqType 4 with the password as MD5. A token is
	 * stored on success only if setCurrentLoginedUser was called beforehand.
	 */
	public void userLogin(String userName, String password, boolean clientCallback) {
		if (TextUtils.isEmpty(userName))
			throw new IllegalArgumentException("userName is null or empty");
		if (TextUtils.isEmpty(password))
			throw new IllegalArgumentException("password is null or empty");
		if (SDKConfig.IS_AIRER_DEVICE_SDK && DSCloudConfig.SSO_LOGIN) {
			ssoUserLogin(userName,password, clientCallback);
			Log.w("SSO 登录.");
			return;
		}
		Log.w("标准登录");
		try {
			JSONObject body = new JSONObject();
			body.put("account", userName);
			body.put("password", DataUtils.md5(password));
			body.put("clientId", DSCloudConfig.GT_CLIENT_ID);
			doDsCloudApiCall(body, 4, clientCallback);
		} catch (Exception e) {
			Log.e(e);
		}
	}
	/**
	 * The listener is kept after the call and fires after every later user-info parse until
	 * removeUserInfoLoadFinishListner clears it.
	 */
	public void userLogin(String userName, String password,  boolean clientCallback,UserInfoGetFinishedListner userInfoLoadFinishListner){
		this.userInfoLoadFinishListner = userInfoLoadFinishListner;
		userLogin(userName, password, clientCallback);
	}

	/**
	 * Two requests in sequence: getAuthToken fetches a token, and only then is reqType 20 sent
	 * with it. A token failure is reported as reqType 4, so the caller sees it through
	 * didUserLogin just like a normal login failure.
	 */
	public void ssoUserLogin(final String userName, final String password, final boolean clientCallback) {
		if (TextUtils.isEmpty(userName))
			throw new IllegalArgumentException("userName is null or empty");
		if (TextUtils.isEmpty(password))
			throw new IllegalArgumentException("password is null or empty");
		getAuthToken(userName, password, new UserAuthTokenResult() {

			@Override
			public void onResult(boolean isOk, String userToken, String errorInfo) {
				if (isOk) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("account", userName);
					jsonObject.put("token", userToken);
					jsonObject.put("clientId", DSCloudConfig.GT_CLIENT_ID);
					jsonObject.put("partyCode", DSCloudConfig.APP_PARTY_CODE);
					jsonObject.put("appId", DSCloudConfig.APP_ID);
					doDsCloudApiCall(jsonObject, 20, clientCallback);
				} else {
					invokeIt2SdkCallback(4, isOk, errorInfo, clientCallback, null);
				}

			}
		});
	}
	public void ssoUserLogin(String userName, String password, boolean clientCallback,UserInfoGetFinishedListner userInfoLoadFinishListner) {
		this.userInfoLoadFinishListner = userInfoLoadFinishListner;
		ssoUserLogin(userName,password, clientCallback);
		
	}
	public void removeUserInfoLoadFinishListner(){
		this.userInfoLoadFinishListner = null;
	}
	/**
	 * Both timers are stopped as soon as the logout request is queued, without waiting for its
	 * result; currentLoginedUser is left in place.
	 */
	public void userLogout() {
		if (currentLoginedUser == null)
			return;
		JSONObject body = new JSONObject();
		body.put("account", currentLoginedUser.getName());
		body.put("clientId", DSCloudConfig.GT_CLIENT_ID);
		body.put("token", currentLoginedUser.getUserToken());
		doDsCloudApiCall(body, 29, true);
		stopCloudHeartBeatMach();
		stopCloudDataIdleCheck();
	}

	/**
	 * Uses the stored name and token; does nothing when no user is logged in.
	 */
	public void getUserInfo() {
		if (currentLoginedUser == null)
			return;
		getUserInfo(currentLoginedUser.getName(), currentLoginedUser.getUserToken(), true);
	}

	public void getUserInfo(String userName, String userToken) {
		getUserInfo(userName, userToken, true);
	}

	/**
	 * Sent as reqType 6. Its response rebuilds the bound gateway list and starts the timers, and
	 * the heartbeat calls it with clientCallback false to refresh silently.
	 */
	public void getUserInfo(String userName, String userToken, boolean clientCallback) {
		if (TextUtils.isEmpty(userName))
			throw new IllegalArgumentException("userName is null or empty");
		if (TextUtils.isEmpty(userToken))
			throw new IllegalArgumentException("userToken is null or empty");
		JSONObject body = new JSONObject();
		body.put("account", userName);
		body.put("token", userToken);
		doDsCloudApiCall(body, 6, clientCallback);
	}

	/**
	 * Each flag is sent as 1 or 0; sent as reqType 28.
	 */
	public void dsCloudPushSettings(boolean isSmsNoticeEnabled, boolean isMailNoticeEnabled, boolean isAppPushEnabled,
			boolean isWeChatNoticeEnabled) {
		if (currentLoginedUser == null)
			return;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("account", currentLoginedUser.getName());
		jsonObject.put("token", currentLoginedUser.getUserToken());
		jsonObject.put("appPushState", (isAppPushEnabled ? 1 : 0));
		jsonObject.put("smsNoticState", (isSmsNoticeEnabled ? 1 : 0));
		jsonObject.put("weixinNoticState", (isWeChatNoticeEnabled ? 1 : 0));
		jsonObject.put("mailNoticState", (isMailNoticeEnabled ? 1 : 0));
		doDsCloudApiCall(jsonObject, 28, true);
	}

	/**
	 * The login check comes before argument validation, so with no user even empty arguments
	 * return silently instead of throwing.
	 */
	public void dsChangeDeviceAlias(String gatewayCode, String deviceAlias) {
		if (currentLoginedUser == null)
			return;
		if (TextUtils.isEmpty(gatewayCode))
			throw new IllegalArgumentException("gatewayCode is null or empty");
		if (TextUtils.isEmpty(deviceAlias))
			throw new IllegalArgumentException("alias is null or empty");

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token", currentLoginedUser.getUserToken());
		jsonObject.put("account", currentLoginedUser.getName());
		jsonObject.put("deviceCode", gatewayCode);
		// deviceType is sent as the string "1", and gatewayCode goes into the deviceCode field.
		jsonObject.put("deviceType", "1");
		jsonObject.put("deviceAlias", deviceAlias);
		doDsCloudApiCall(jsonObject, 15, true);
	}

	/**
	 * Runs a blocking multipart POST on the pool thread. filePath is parsed as a Uri and its path
	 * is used, so both a plain path and a file: URI name the same file.
	 */
	public void dsUploadFile(final String filePath, final DsFileUploadResultListener resultListener) {
		if (TextUtils.isEmpty(filePath))
			throw new IllegalArgumentException("file path cannot be empty.");
		executor.submit(new Runnable() {

			@Override
			public void run() {

				HttpClient httpClient = new DefaultHttpClient();
				try {
					httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

					HttpPost request = new HttpPost(DSCloudConfig.API_FILEUPLOAD_URL);
					Uri uri = Uri.parse(filePath);
					File file = new File(uri.getPath());
					MultipartEntity entity = new MultipartEntity();
					FileBody fileBody = new FileBody(file);
					entity.addPart("file", fileBody);
					
					request.setEntity(entity);
					HttpEntity resEntity = httpClient.execute(request).getEntity();
					// When the response has no entity, the listener is not called.
					if (resEntity != null) {
						String resString = EntityUtils.toString(resEntity, "utf-8");
						try {

							org.json.JSONObject rspJson = new org.json.JSONObject(resString);
							// Success requires a string "path" field in the response; a missing
							// field or a non-JSON body ends up in the catch and is reported as a
							// failure.
							String path = (String) rspJson.get("path");

							if (resultListener != null)
								resultListener.onResult(true, path, "");

						} catch (Exception e) {
							Log.w(e);
							if (resultListener != null)
								resultListener.onResult(false, "", e.toString());

						}

					}

				} catch (Exception e) {
					Log.e(e);
					if (resultListener != null)
						resultListener.onResult(false, "", e.toString());
				} finally {
					// The client is shut down in every case so its connections are released after
					// each upload.
					httpClient.getConnectionManager().shutdown();
				}

			}
		});

	}

	/**
	 * A stopped or cancelled heartbeat is rescheduled, with its first run immediate and then one
	 * run every HEART_BEAT_RATE_TIMES seconds; a running one is left untouched, so repeated calls
	 * do not stack tasks.
	 */
	public synchronized void startCloudHeartBeatMach() {
		if ((!isHeartBeatStarted) || (scheduledFutured != null && scheduledFutured.isCancelled())) {
			scheduledFutured = scheduledExecutor.scheduleAtFixedRate(new HeartBeatTask(), 0,
					SDKConfig.HEART_BEAT_RATE_TIMES, TimeUnit.SECONDS);
			isHeartBeatStarted = true;
		}
	}

	public synchronized void stopCloudHeartBeatMach() {
		if (isHeartBeatStarted && scheduledFutured != null) {
			scheduledFutured.cancel(true);
			isHeartBeatStarted = false;
			Log.w("stopCloudHeartBeatMach ");

		}
	}

	/**
	 * Same restart rule as the heartbeat, on a fixed 20-second period on the same single-thread
	 * scheduler.
	 */
	public synchronized void startCloudDataIdleCheck() {
		if ((!isCloudDataIdleCheckStarted)
				|| (cloudDataIdleCheckscheduledFutured != null && cloudDataIdleCheckscheduledFutured.isCancelled())) {
			cloudDataIdleCheckscheduledFutured = scheduledExecutor.scheduleAtFixedRate(new IdleEentTask(), 0, 20,
					TimeUnit.SECONDS);
			isCloudDataIdleCheckStarted = true;
		}
	}

	public synchronized void stopCloudDataIdleCheck() {
		if (isCloudDataIdleCheckStarted && cloudDataIdleCheckscheduledFutured != null) {
			cloudDataIdleCheckscheduledFutured.cancel(true);
			isCloudDataIdleCheckStarted = false;
			Log.w("stopCloudDataIdleCheck() ");

		}
	}

	public void stopCurrentRequest() {
		if (currentRequest != null)
			currentRequest.cancel();
	}

	/**
	 * Shuts down both executors, clears bindings and listeners, and releases writeBuf; nulling
	 * instance lets the next getSharedInstance(Context, Handler) build a fresh manager.
	 */
	public void destroy() {
		executor.shutdownNow();
		executor.shutdown();
		clearBindgingInfo();
		if (httpRequestQueue != null)
			httpRequestQueue.stop();
		scheduledExecutor.shutdownNow();
		scheduledExecutor.shutdown();
		frameDecode = null;
		frameEncode = null;
		writeBuf.release();
		solmenoIt2SdkListner = null;
		instance = null;
	}

	public void clearBindgingInfo() {
		dsSmartGateways.clear();
	}

	/**
	 * Sends LINK_REQ only while the host has no active LAN client and is cloud-online, then marks
	 * the request as sent. The request-data flag is passed to the handler even when no frame goes
	 * out.
	 */
	public void writeLinkRequest(HostBox hostBox, boolean isRequestData) {
		if (hostBox == null)
			return;
		if (dsCloudDataHandler != null)
			dsCloudDataHandler.setRequestHostData(isRequestData);
		if (!ClientManager.isActive(hostBox.getHostId()) && hostBox.isCloudOnline()) {
			write(hostBox, FrameFactory.getInstance(hostBox.getHostId()).produceFrame(Constants.FrameKey.LINK_REQ,
					new DataField(Constants.DataKey.CLIENT_TYPE, Constants.TerminalType.APHONE.value())));
			DataStatusManager.checkedReqStatus(hostBox.getHostId(), Constants.FrameKey.LINK_REQ, true);
			Log.d("%s 发送连接请求.获取数据%b", hostBox.getName(), isRequestData);
		}
	}

	/**
	 * Same as the single-host form; the request-data flag is set once for the whole batch before
	 * any frame is written.
	 */
	public void writeLinkRequest(Collection<HostBox> hostBoxs, boolean isRequestData) {

		if (hostBoxs == null || hostBoxs.isEmpty())
			return;
		if (dsCloudDataHandler != null)
			dsCloudDataHandler.setRequestHostData(isRequestData);
		for (HostBox hostBox : hostBoxs) {
			if (!ClientManager.isActive(hostBox.getHostId()) && hostBox.isCloudOnline()) {
				write(hostBox, FrameFactory.getInstance(hostBox.getHostId()).produceFrame(Constants.FrameKey.LINK_REQ,
						new DataField(Constants.DataKey.CLIENT_TYPE, Constants.TerminalType.APHONE.value())));
				DataStatusManager.checkedReqStatus(hostBox.getHostId(), Constants.FrameKey.LINK_REQ, true);
				Log.d("%s 发送连接请求.获取数据%b", hostBox.getName(), isRequestData);
			}

		}
	}

	/**
	 * LINKTERM_REQ goes only to bound hosts whose LINK_REQ response has been recorded, so hosts
	 * that never linked are skipped.
	 */
	public void writeLinkTermRequest(Collection<HostBox> hostBoxs) {
		if (hostBoxs == null || hostBoxs.isEmpty())
			return;
		for (Iterator<HostBox> hostboxes = hostBoxs.iterator(); hostboxes.hasNext();) {
			HostBox hostBox = hostboxes.next();
			if (isBind(hostBox) && DataStatusManager.getRspStatus(hostBox.getHostId(), Constants.FrameKey.LINK_REQ)) {
				write(hostBox, FrameFactory.getInstance(hostBox.getHostId()).produceFrame(Constants.FrameKey.LINKTERM_REQ));
				Log.w("%s 发送连接断开请求", hostBox.getName());
			}

		}
	}

	/**
	 * Wraps a body in the service envelope and queues it. The body is AES-encrypted into content,
	 * jobId becomes reqType, and both the success and the error path end in invokeIt2SdkCallback
	 * with the same jobId.
	 */
	private void doDsCloudApiCall(JSONObject body, final int jobId, final boolean clientCallback) {
		JsonObjectRequest request = null;
		// A null body or a negative jobId returns without calling back.
		if (body == null || jobId < 0)
			return;
		try {
			org.json.JSONObject requestJson = new org.json.JSONObject();
			requestJson.put("content",
					DataUtils.encryptWithAndroid(body.toJSONString(), DSCloudConfig.APP_AES_KEY));
			requestJson.put("partyCode", DSCloudConfig.APP_PARTY_CODE);
			requestJson.put("reqType", String.valueOf(jobId));
			requestJson.put("sign", "");
			requestJson.put("timeStamp", "");
			requestJson.put("traceNo", "");
			requestJson.put("version", "V1.0");

			Log.d("doDsCloudApiCall发送的数据%s", requestJson.toString());

			request = new JsonObjectRequest(Request.Method.POST, DSCloudConfig.API_URL, requestJson,
					new Response.Listener<org.json.JSONObject>() {
						// These fields belong to this request's listener object, so concurrent
						// requests do not share result state.
						String error = "";
						boolean result = false;

						@Override
						public void onResponse(org.json.JSONObject rsp) {
							Log.d(rsp.toString());
							try {
								// do/while(false) lets any failed check break straight to the
								// single callback after the loop.
								do {
									if (rsp == null)
										break;
									// Two levels of status: the envelope status must be "0000", or
									// a generic server error is reported; then retContent.retCode
									// is checked below.
									if (!"0000".equals(rsp.getString("status"))) {
										error = context.getString(R.string.error_conn_svr_error);
										Log.w(rsp.toString());
										break;
									}
									org.json.JSONObject actResult = rsp.getJSONObject("retContent");
									if (actResult == null)
										break;
									String retCode = actResult.getString("retCode");
									if (!"0000".equals(retCode)) {
										error = actResult.getString("retMsg");
										// Some failures get specific messages: "4002" on
										// registration, any failure on either login type, and
										// "4004" on logout, which is counted as a success.
										if (3 == jobId) {
											if ("4002".equals(retCode)) {
												error = context.getString(R.string.error_user_already_reg);
											}
										} else if (4 == jobId || 20 == jobId) {
											error = context.getString(R.string.error_user_name_or_password_error);
											Log.e("用户登录:retCode=%s result=%b error=%s,callback=%b", retCode, result, error,clientCallback);
										} else if (29 == jobId && "4004".equals(retCode)) {
											result = true;
										}
										break;
									}
									// Success is set before the per-job work, so the final
									// callback reports success unless that work throws.
									result = true;
									switch (jobId) {
									case 1: // version query
										// The value is discarded, but getString throws when
										// conditionCode is missing, which turns such a response
										// into a failure.
										actResult.getString("conditionCode");
										final String versionDesc = actResult.has("desc") ? actResult.getString("desc") : "";
										final int versionType = actResult.getInt("versionType");
										final String serverVersion = actResult.getString("lastVersion");
										final String dlPath = actResult.getString("url");
										final String md5 = actResult.getString("md5");
										if (clientCallback) {
											notifyMainUI(new Runnable() {

												@Override
												public void run() {
													if (solmenoIt2SdkListner == null)
														return;
													if (versionType == 4) {
														solmenoIt2SdkListner.didRequestSmartHostFirmwareVersion(true, "",
																serverVersion, md5, dlPath);
													} else if (versionType == 1) {
														solmenoIt2SdkListner.didRequestAppLatestVersion(true, "",
																versionDesc, serverVersion, md5, dlPath);

													}

												}
											});
										}
										break;
									case 2: // check user registered
										// A missing isRegistered counts as 0, meaning not
										// registered. Success is reported here because
										// invokeIt2SdkCallback reports only failures for reqType
										// 2.
										final int isRegistedUser = actResult.optInt("isRegistered", 0);
										notifyMainUI(new Runnable() {

											@Override
											public void run() {
												if (solmenoIt2SdkListner != null)
													solmenoIt2SdkListner.didCheckUserResgisted(true,
															isRegistedUser == 1, "");
											}
										});
										DataCenter.clear();
										DataCenter.resetHost();
										break;
									case 4: // login
									case 20: // SSO login
										if (currentLoginedUser != null) {
											// The new token is stored only when a user object was
											// set before login, and it is used at once to fetch
											// user info with the same callback choice.
											String userToken = actResult.getString("token");
											currentLoginedUser.setUserToken(userToken);
											getUserInfo(currentLoginedUser.getName(), currentLoginedUser.getUserToken(),clientCallback);
										}
										break;
									case 6: // user info
										String userData = actResult.getString("userData");
										// userData arrives as a hex string of gzip-compressed JSON
										// and is decoded in that order: hex to bytes, then gunzip,
										// then JSON.
										String uncompressUserData = IT2GZipUtils.uncompress(StringUtils.parseHexStr2Byte(userData));

										Log.d("userData=%s", uncompressUserData);
										
										/************Analysis Start*****************/
										
										JSONObject jsonObject = JSONObject.parseObject(uncompressUserData);
										
										String account = jsonObject.getString("account");
										String accountAlias = jsonObject.getString("accountAlias");
										String accountLogo = jsonObject.getString("accountLogo");
										
										if(currentLoginedUser != null){
											currentLoginedUser.setAccount(account);
											currentLoginedUser.setUserAlias(accountAlias);
											currentLoginedUser.setUserImgUrl(accountLogo);
											currentLoginedUser.setUserInfoFetched(true);
											
										}
										
										String gatewayList = (String) jsonObject.get("gwList");
										HashMap<String,DsGatewayWrapper> mapWrapperList = new HashMap<String, DsGatewayWrapper>();
										// An empty gateway list asks the handler to request host
										// data on login; the pruning loop below then removes every
										// stored gateway.
										if(TextUtils.isEmpty(gatewayList)){
											setLoginRequestData(true);
											Log.w("%s","当前用户并没有绑定任何主机网关");
										} else {
											List<DSSmartGatewayBean> dssmartGatewayBeans = JSON.parseArray(gatewayList, DSSmartGatewayBean.class);
											if(dssmartGatewayBeans != null){
												for (Iterator<DSSmartGatewayBean> iterator = dssmartGatewayBeans.iterator(); iterator.hasNext();) {
													DSSmartGatewayBean dsSmartGatewayBean = iterator.next();
													// The host id is the hashCode of the MAC string, so
													// the same MAC always maps to the same DataCenter
													// entry; for the two-character string "AA" the id
													// would be 65*31+65 = 2080.
													HostBox temphostBox = DataCenter.getHostBox(dsSmartGatewayBean.getMac().hashCode());
													if(temphostBox == null){
														temphostBox = new HostBox(dsSmartGatewayBean.getMac().hashCode(), "", false);
													}
													temphostBox.setDsGatewayId(dsSmartGatewayBean.getGwCode());
													temphostBox.setLan(false);
													String	version = dsSmartGatewayBean.getVersion();
													temphostBox.setHostVersion(version);
													temphostBox.setHostLatestVersion(version);
													temphostBox.setCloudOnline((dsSmartGatewayBean.getGwOnline() == 1));
													temphostBox.setMac(dsSmartGatewayBean.getMac());
													temphostBox.setAlias(dsSmartGatewayBean.getGwAlias());
													temphostBox.setName(dsSmartGatewayBean.getGwAlias());
													// A gateway is accepted when its version is empty,
													// when no version stamp is configured, or when the
													// stamp check passes; rejected gateways are left out
													// of mapWrapperList and are pruned below.
													if(TextUtils.isEmpty(version)||TextUtils.isEmpty(SDKConfig.HOST_STAMP_STRING)||(IT2SdkUtils.checkHostBoxVersionStamp(version))){
														temphostBox = DataCenter.putHostBox(temphostBox);
														DsGatewayWrapper dsgw = new DsGatewayWrapper(temphostBox);
														dsgw.setLastTimeReceiveDataTime(System.currentTimeMillis());
														putDsGatewayWrapper(dsgw);
														// Only the keys of mapWrapperList are used, so
														// storing the new wrapper here is fine even when
														// putDsGatewayWrapper kept an older one.
														mapWrapperList.put(temphostBox.getDsGatewayId(), dsgw);
													}
													
												}
												
											}
											
										}
										// Pruning: every stored gateway whose code is missing from
										// this response is removed through the iterator, its LAN
										// client is destroyed, and its DataCenter host is marked
										// cloud-offline.
										for (Iterator<DsGatewayWrapper> iterator = dsSmartGateways.values().iterator(); iterator.hasNext();) {
											DsGatewayWrapper dsGatewayWrapper = iterator.next();
											
											HostBox dbhostBox = dsGatewayWrapper.getHostBox();
											String dsCode = dbhostBox.getDsGatewayId();
											final long hostId = dbhostBox.getHostId();
											if(!mapWrapperList.containsKey(dsCode)){
												Log.w("主机(name=%s,mac=%s)已不再被当前用户绑定",dbhostBox.getName(),dbhostBox.getHostCloudServiceId());
												iterator.remove();
												if(ClientManager.isActive(hostId)){
													ClientManager.getSharedInstance().destroyClient(hostId);
													Log.w("断开对应的主机TCP连接");
												}
												final HostBox updateTemp = DataCenter.getHostBox(hostId);
												if(updateTemp != null){
													updateTemp.setCloudOnline(false);
													DataCenter.putHostBox(updateTemp);
												}
											}
										}
										
										// pushConfig is optional; its four states are read as
										// booleans, where 1 means enabled.
										JSONObject pushConfig = JSON.parseObject(jsonObject.getString("pushConfig"));
										if(pushConfig != null && currentLoginedUser != null){
											currentLoginedUser
													.setAppPushEnabled((pushConfig.getIntValue("appPushState") == 1));
											currentLoginedUser
													.setWeChatNoticeEnabled((pushConfig.getIntValue("weixinNoticState") == 1));
											currentLoginedUser
													.setSmsNoticeEnabled((pushConfig.getIntValue("smsNoticState") == 1));
											currentLoginedUser
													.setMailNoticeEnabled((pushConfig.getIntValue("mailNoticState") == 1));
										}
										if(currentLoginedUser != null){
											currentLoginedUser.setUserMark(jsonObject.getString("remark"));
											if(clientCallback){
												notifyMainUI(new Runnable() {
													
													@Override
													public void run() {
														if (solmenoIt2SdkListner != null)
															solmenoIt2SdkListner.didGetUserInfo(true, "", currentLoginedUser);
														
													}
												});
											}
											
										}
										
										// Called on the Volley response thread, not through
										// notifyMainUI, and regardless of clientCallback.
										if(userInfoLoadFinishListner != null){
											userInfoLoadFinishListner.onUserInfoLoadFinished();
										}
										/************Analysis end*****************/
										if (SDKConfig.ENABLE_CLOUD_HAERTNEATE && !isHeartBeatStarted) {
											lastWriteOKTime = System.currentTimeMillis();
											startCloudHeartBeatMach();
										}
										
										startCloudDataIdleCheck();
										break;
									case 9: // unbind gateway
										// The gateway code comes from the request body because
										// this response carries none.
										String gwCode = body.getString("gwCode");
										for (HostBox hostBox : DataCenter.getHostBoxList()) {
											if(gwCode.equals(hostBox.getDsGatewayId())){
												DataCenter.removeDataCenterInstance(hostBox.getHostId());
											}
										
										}
										break;
									case 29: // logout
										DataCenter.clear();
										DataCenter.resetHost();
										break;
									default:
										break;
									}
								} while (false);
							} catch (Exception e) {
								Log.e(e);
								error = e.toString();
								result = false;
							}
							// Called once for every parsed response, success or failure.
							invokeIt2SdkCallback(jobId, result, error, clientCallback, body);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							String msg = null;
							// NoConnectionError is a subclass of NetworkError in Volley, so it has
							// to be tested first to get its own message.
							if (error instanceof NoConnectionError) {
								msg = context.getString(R.string.error_cannot_conn);
							} else if (error instanceof NetworkError) {
								msg = context.getString(R.string.error_conn_exception);
							} else if (error instanceof TimeoutError) {
								msg = context.getString(R.string.error_conn_time);
							} else {
								msg = context.getString(R.string.error_network);
							}
							invokeIt2SdkCallback(jobId, false, msg, clientCallback, body);
						}
					});
			// The queue's add returns the same request, which is kept so stopCurrentRequest can
			// cancel it.
			currentRequest = httpRequestQueue.add(request.setRetryPolicy(requestQueueDefaultRetryPolicy));
		} catch (Exception e) {
			Log.e(e);
			invokeIt2SdkCallback(jobId, false, e.toString(), clientCallback, body);
		}

	}

	/**
	 * Routes a result to the listener method matching jobId on the main handler. It does nothing
	 * when clientCallback is false or no listener is set. For jobs 1, 2, 6 and 22 only failures
	 * are sent from here, because their success callbacks are sent where the response is parsed.
	 */
	private void invokeIt2SdkCallback(final int jobId, final boolean result, final Object error, final boolean clientCallback,
			final JSONObject body) {
		if (!clientCallback)
			return;
		notifyMainUI(new Runnable() {

			@Override
			public void run() {
				if (DsCloudDataManager.solmenoIt2SdkListner == null)
					return;
				switch (jobId) {
				case 1: // version query, versionType 1 for the app and 4 for the host firmware
					// versionType in the request body picks the app callback; a firmware query or
					// a null body falls to the firmware callback.
					if (!result && body != null && body.getIntValue("versionType") == 1)
						solmenoIt2SdkListner.didRequestAppLatestVersion(result, error.toString(), "", "", "", "");
					else if (!result)
						solmenoIt2SdkListner.didRequestSmartHostFirmwareVersion(result, error.toString(), "", "", "");
					break;
				case 2: // check user registered
					if (!result)
						solmenoIt2SdkListner.didCheckUserResgisted(result, false, error.toString());
					break;
				case 3: // register user
					solmenoIt2SdkListner.didRegisterUserByPhone(result, error.toString());
					break;
				case 4: // login
				case 20: // SSO login
					solmenoIt2SdkListner.didUserLogin(result, error.toString());
					break;
				case 6: // user info
					if (!result)
						solmenoIt2SdkListner.didGetUserInfo(result, error.toString(), null);
					break;
				case 9: // unbind gateway
					solmenoIt2SdkListner.didUnbindItSmartHost(result, error.toString());
					break;
				case 8: // bind gateway
					solmenoIt2SdkListner.didBindItSmartHost(result, error.toString());
					break;
				case 29: // logout
					solmenoIt2SdkListner.didRequestLogout(result, error.toString());
					break;
				case 5: // change user info
					solmenoIt2SdkListner.didUpdateUserInfo(result, error.toString());
					break;
				case 15: // device alias
					solmenoIt2SdkListner.didUpdateDeviceInfo(result, error.toString());
					break;
				case 22: // data send
					if (!result)
						solmenoIt2SdkListner.didSendDataResult(result, error.toString());
					break;
				case 28: // push settings
					solmenoIt2SdkListner.didDsCloudPushSettings(result, error.toString());
					break;
				case 23: // send sms check code
					solmenoIt2SdkListner.didRequestSendSmsCheckCode(result, error.toString());
					break;
				case 24: // check sms check code
					solmenoIt2SdkListner.didRequestCheckSmsCheckCode(result, error.toString());
					break;
				case 25: // change password by phone
					solmenoIt2SdkListner.didChangeUserPasswordByPhone(result, error.toString());
					break;
				
				case 27: // change user name
					// The flag reflects the most recent changeUserName call, not necessarily the
					// request this result belongs to.
					if(isChangePhoneGetSmsCode){
						solmenoIt2SdkListner.didRequestSendSmsCheckCode(result, error.toString());
					} else {
						solmenoIt2SdkListner.didChangeUserName(result, error.toString());
					}
				default:
					break;
				}
			}
		});
	}

	/** PHONE API END **/

	/** Data Send **/
	private void doDsDataSendJob(final HostBox hostBox, final byte[] rawData) {
		// Frames shorter than 5 bytes and sends made with no logged-in user are dropped without a
		// callback.
		if (hostBox == null || rawData == null || rawData.length < 5)
			return;
		if (currentLoginedUser == null) {
			Log.w("doDsDataSendJob:currentLoginedUser is null.");
			return;
		}
		org.json.JSONObject requestJson;
		try {
			String hexString = StringUtils.parseByte2HexStr(rawData);
			JSONObject body = new JSONObject();
			body.put("account", currentLoginedUser.getAccount());
			body.put("token", currentLoginedUser.getUserToken());
			body.put("clientId", DSCloudConfig.GT_CLIENT_ID);
			body.put("appId", DSCloudConfig.APP_ID);
			// The target is named by its MAC, as a one-element list.
			body.put("gwMacs", Arrays.asList(hostBox.getMac()));
			body.put("message", hexString);
			requestJson = new org.json.JSONObject();

			requestJson.put("content", DataUtils.encryptWithAndroid(body.toJSONString(), DSCloudConfig.APP_AES_KEY));
			requestJson.put("partyCode", DSCloudConfig.APP_PARTY_CODE);
			requestJson.put("reqType", String.valueOf(22));
			requestJson.put("sign", "YOUR_SIGN");
			requestJson.put("timeStamp", "");
			requestJson.put("traceNo", "solmeno1fa78743-2046-4b6c-be60-91d19ce70554");
			requestJson.put("version", "V1.0");

			Log.d("doDsDataSendJob发送的数据%s", requestJson.toString());

			// Volley sends this as a POST because the JSON body is not null.
			JsonObjectRequest request = new JsonObjectRequest(DSCloudConfig.API_URL, requestJson,
					new Response.Listener<org.json.JSONObject>() {
						String errorInfo = "";
						boolean result = false;
						// only gateway-offline and server-busy failures are reported to the client
						boolean clientCallback = false;

						@Override
						public void onResponse(org.json.JSONObject rsp) {
							Log.d(rsp.toString());
							try {
								String status = rsp.getString("status");
								if ("0000".equals(status)) {
									// The timestamp is refreshed as soon as the envelope status is
									// "0000", even if the inner retCode then reports a failure.
									lastWriteOKTime = System.currentTimeMillis();
									org.json.JSONObject actResult = rsp.getJSONObject("retContent");
									if (actResult != null) {
										final String retcode = actResult.getString("retCode");
										if ("0000".equals(retcode)) {
											result = true;
											hostBox.setCloudOnline(true);
										} else if ("5004".equals(retcode)) {
											result = false;
											clientCallback = true;
											hostBox.setCloudOnline(false);
											errorInfo = context.getString(R.string.error_gateway_offline);
											Log.e("数据透传:retCode=%s result=%b error=%s", retcode, result, errorInfo);
											notifyMainUI(new Runnable() {

												@Override
												public void run() {
													if (solmenoIt2SdkListner != null)
														solmenoIt2SdkListner.dsSmartHostOnLineStatusChanged(hostBox, false, errorInfo);
													
												}
											});
										} else if ("5000".equals(retcode)) {
											result = false;
											clientCallback = true;
											errorInfo = actResult.getString("retMsg");
											Log.e("数据透传:retCode=%s result=%b error=%s", retcode, result, errorInfo);
										} else if ("4004".equals(retcode)) {
											result = false;
											errorInfo = actResult.getString("retMsg");
											if(currentLoginedUser!=null){
												userLogin(currentLoginedUser.getName(), currentLoginedUser.getPassswd(), false);
											}
											Log.e("数据透传:retCode=%s result=%b error=%s", retcode, result, errorInfo);
										} else {
											result = false;
											errorInfo = actResult.getString("retMsg");
											Log.e("数据透传:retCode=%s result=%b error=%s", retcode, result, errorInfo);
										}

									}

								} else {
									// A non-"0000" envelope status leaves errorInfo empty and
									// clientCallback false, so nothing reaches the client.
									result = false;
									Log.d("数据透传:result=%b status=%s", result, status);
								}
							} catch (Exception e) {
								Log.e(e);
								result = false;
								clientCallback = false;
								errorInfo = e.toString();
							}
							invokeIt2SdkCallback(22, result, errorInfo, clientCallback, null);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							String msg = null;
							if (error instanceof NoConnectionError) {
								msg = context.getString(R.string.error_cannot_conn);
							} else if (error instanceof NetworkError) {
								msg = context.getString(R.string.error_conn_exception);
							} else if (error instanceof TimeoutError) {
								msg = context.getString(R.string.error_conn_time);
							} else {
								msg = context.getString(R.string.error_network);
							}
							// Transport failures are always reported, unlike most server-side
							// failures of a data send.
							invokeIt2SdkCallback(22, false, msg, true, null);
							Log.d("数据透传:result=%b error=%s", false, error);

						}
					});
			httpRequestQueue.add(request.setRetryPolicy(requestQueueDefaultRetryPolicy));
		} catch (Exception e) {
			Log.e(e);
		}
	}

	/** Data Send END **/

	private void getAuthToken(String userName, String password, final UserAuthTokenResult userTokenResultCallback) {
		// Throws for missing arguments before any request is built; the token service gets an
		// unencrypted body with the MD5 of the password.
		if (TextUtils.isEmpty(userName))
			throw new IllegalArgumentException("userName is null or empty");
		if (TextUtils.isEmpty(password))
			throw new IllegalArgumentException("password is null or empty");
		if (userTokenResultCallback == null)
			throw new IllegalArgumentException("userTokenResultCallback is null or empty");
		try {
			org.json.JSONObject requestJson = new org.json.JSONObject();
			requestJson.put("appCode", DSCloudConfig.APP_CODE);
			requestJson.put("partyCode", DSCloudConfig.APP_PARTY_CODE);
			requestJson.put("account", userName);
			requestJson.put("password", DataUtils.md5(password));
			requestJson.put("appId", DSCloudConfig.APP_ID);

			Log.d("getAuthToken发送的数据%s", requestJson.toString());

			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, DSCloudConfig.API_USER_AUTH, requestJson,
					new Response.Listener<org.json.JSONObject>() {

						@Override
						public void onResponse(org.json.JSONObject rsp) {
							boolean isOk = false;
							String userToken = "";
							String errorInfo = "";
							Log.w(rsp.toString());
							try {
								// This response is flat: retCode, token and retMsg sit at the top
								// level, not inside a retContent envelope. A missing retCode
								// leaves isOk false and errorInfo empty.
								if (rsp.has("retCode")) {
									String retCode = rsp.getString("retCode");
									if ("0000".equals(retCode)) {
										isOk = true;
										userToken = rsp.getString("token");
									}
									if (rsp.has("retMsg")) {
										errorInfo = rsp.getString("retMsg");
									}
								}
							} catch (Exception e) {
								errorInfo = e.toString();
								Log.e(e.toString());
							}
							userTokenResultCallback.onResult(isOk, userToken, errorInfo);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							String msg = null;
							if (error instanceof NoConnectionError) {
								msg = context.getString(R.string.error_cannot_conn);
							} else if (error instanceof NetworkError) {
								msg = context.getString(R.string.error_conn_exception);
							} else if (error instanceof TimeoutError) {
								msg = context.getString(R.string.error_conn_time);
							} else {
								msg = context.getString(R.string.error_network);
							}
							userTokenResultCallback.onResult(false, "", msg);
						}
					});
			// Stored like account calls, so stopCurrentRequest can cancel the token request too.
			currentRequest = httpRequestQueue.add(request.setRetryPolicy(requestQueueDefaultRetryPolicy));
		} catch (Exception e) {
			Log.e(e);
		}
	}

	/** Interface interface Defines **/
	private interface UserAuthTokenResult {

		/**
		 * isOK is true only when retCode is "0000", and userToken is filled only in that case.
		 */
		public void onResult(boolean isOK, String userToken, String errorInfo);
	}

	/**
	 * Receives the server's path as fileUrl on success, or an empty URL and the exception text on
	 * failure.
	 */
	private interface DsFileUploadResultListener {
		public void onResult(boolean isOK, String fileUrl, String errorInfo);
	}

	/** Interface interface Defines **/

	public void notifyMainUI(Runnable uiRunnable) {
		// Each runnable is posted after SDKConfig.API_UI_CALL_TIME_SLOP milliseconds rather than
		// run at once; a null handler or runnable is dropped.
		if (mainHandler != null && uiRunnable != null) {
			mainHandler.postDelayed(uiRunnable, SDKConfig.API_UI_CALL_TIME_SLOP);
		}

	}

	/**
	 * One heartbeat tick: it renews the token when needed and, for each gateway without a LAN
	 * link, sends a heartbeat frame and recovers links that have gone quiet.
	 */
	private final class HeartBeatTask implements Runnable {

		@Override
		public void run() {
			// With no bound gateways the task cancels its own schedule; it comes back only through
			// startCloudHeartBeatMach.
			if (dsSmartGateways.isEmpty()) {
				stopCloudHeartBeatMach();
				Log.w("Gatway List is empty, stopCloudHeartBeatMach");
				return;
			}

			// Example: if the last OK data send was 31 minutes ago, 31 > 30 minutes, so a silent
			// login refreshes the token.
			if ((System.currentTimeMillis() - lastWriteOKTime) > TOKEN_TIME_OUT) {
				Log.w("userToken expired，call userLogin() ");
				if (currentLoginedUser != null) {
					userLogin(currentLoginedUser.getName(), currentLoginedUser.getPassswd(),false);
				}
			}
			for (Iterator<DsGatewayWrapper> iterator = dsSmartGateways.values().iterator(); iterator.hasNext();) {
				DsGatewayWrapper dsGatewayWrapper = iterator.next();
				HostBox hostBox = dsGatewayWrapper.getHostBox();
				// Gateways with an active LAN TCP client get no cloud traffic from the heartbeat.
				if (ClientManager.isActive(hostBox.getHostId())) {
					Log.d("host(%s) lan tcp conn ok. ", hostBox.getName());
				} else {
					if (hostBox.isCloudOnline()) {
						write(dsGatewayWrapper.getHostBox(), FrameFactory.getInstance(hostBox.getHostId())
								.produceFrame(Constants.FrameKey.HEARTBEAT_REQ));
					}
					// Measured from the last accepted push: for example, 70 seconds of silence
					// exceeds 60,000 ms and triggers a new link request if the host is
					// cloud-online.
					if (System.currentTimeMillis() - dsGatewayWrapper.getLastTimeReceiveDataTime() > HOST_TIME_OUT) {
						if (hostBox.isCloudOnline()) {
							writeLinkRequest(hostBox, !DataStatusManager.isDataLoadFinshed(hostBox.getHostId()));
							Log.w("maybe lose host(%s) for one minute,gwCode =%s, request link again", hostBox.getName(), hostBox.getDsGatewayId());
						} else {
							Log.w("maybe lose host(%s) for one minute,gwCode =%s, online=%b", hostBox.getName(), hostBox.getDsGatewayId(),
									false);
							
						}
					}
					// After 180 seconds of silence the binding list is fetched again on every
					// tick, for example at 200 seconds, alongside the link request above.
					if (System.currentTimeMillis() - dsGatewayWrapper.getLastTimeReceiveDataTime() > 1000 * 60 * 3) {
						if(currentLoginedUser != null){
							getUserInfo(currentLoginedUser.getName(), currentLoginedUser.getUserToken(),false);
							Log.w("maybe lose host(%s) for three minute,gwCode =%s, request binding list.", hostBox.getName(), hostBox.getDsGatewayId());
							
						}
					}else if (!hostBox.isOnLine() && dsGatewayWrapper.getRequestOnLineStatusCount()< 4){
						if(currentLoginedUser != null){
							getUserInfo(currentLoginedUser.getName(), currentLoginedUser.getUserToken(),false);
							dsGatewayWrapper.increaseRequestOnLineStatusCount();
							Log.w("host(%s) no online,get binding device list,updata online status", hostBox.getName());
						}
						
					}
					

				}
			}
		}

	}
	/**
	 * Every 20 seconds, counts read-idle events for cloud-online gateways without a LAN link and
	 * marks a gateway offline once its count reaches the configured threshold.
	 */
	private final class IdleEentTask implements Runnable {

		@Override
		public void run() {
			// Also quits when the flag was cleared, in case a cancelled run still fires.
			if (dsSmartGateways.isEmpty() || !isCloudDataIdleCheckStarted) {
				stopCloudDataIdleCheck();
				Log.w("Gatway List is empty, stopCloudDataIdleCheck");
				return;
			}
			for (Iterator<DsGatewayWrapper> iterator = dsSmartGateways.values().iterator(); iterator.hasNext();) {
				final DsGatewayWrapper dsGatewayWrapper = iterator.next();
				HostBox hostBox = dsGatewayWrapper.getHostBox();
				if (hostBox.isCloudOnline() && !ClientManager.isActive(hostBox.getHostId())) {
					// CLOUD_READ_IDLE_TIME is in seconds; each tick past it raises the host's idle
					// count by one, and dataReceived resets the count when a push is accepted.
					if (System.currentTimeMillis() - dsGatewayWrapper.getLastTimeReceiveDataTime() > 1000 * SDKConfig.CLOUD_READ_IDLE_TIME) {
						dsCloudDataHandler.userEventTriggered(hostBox, IdleStateEvent.FIRST_READER_IDLE_STATE_EVENT);
						DataStatusManager.increaseHostReadIdleEventCount(hostBox.getHostId());
					}
					if(DataStatusManager.getHostReadIdleEventCount(hostBox.getHostId()) >= SDKConfig.CLOUD_HOST_OFFLINE_READ_IDLE_COUNT_THRESHHOLD){
						// Once marked offline, the host fails the isCloudOnline test above on
						// later ticks, so the listener is notified only once per outage.
						hostBox.setCloudOnline(false);
						notifyMainUI(new Runnable() {
							
							@Override
							public void run() {
								if (solmenoIt2SdkListner != null)
									solmenoIt2SdkListner.dsSmartHostOnLineStatusChanged(dsGatewayWrapper.getHostBox(), false, "");
								
							}
						});
					}
				}
			}
		}

	}

	/**
	 * Called after each successful user-info parse, on the response thread, while a listener
	 * passed to a login overload is still registered.
	 */
	public static interface UserInfoGetFinishedListner {
		public void onUserInfoLoadFinished();
	}
}
