package com.solmeno.it2.cloud.ds.getui;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.GTIntentService;
import com.solmeno.it2.cloud.ds.DSCloudConfig;
import com.solmeno.it2.cloud.ds.DsCloudDataManager;
import com.solmeno.it2.utils.StringUtils;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.nio.charset.StandardCharsets;

/**
 * Hands the push client's id and its messages to the SDK. A message is UTF-8 JSON, either
 * {"type":"data","gwCode":..,"time":<ms>,"message":"<hex of one frame>"} (a hub frame over the cloud) or
 * {"type":"online","gwCode":..,"version":..,"online":true|false} (a hub's cloud on-line status).
 */
public class PushDataIntentService extends GTIntentService {

	private final static Logger Log = LoggerManager.getLogger(PushDataIntentService.class);
	/** where IT2SdkUtils.readGeTuiClientId reads the id */
	private static final String SDK_PREFS = "it2_sdk";
	private static final String KEY_GT_CLIENT_ID = "gt_client_id";

	@Override
	public void onReceiveClientId(Context context, String clientId) {
		Log.d("push clientId=%s", clientId);
		context.getSharedPreferences(SDK_PREFS, Context.MODE_PRIVATE).edit().putString(KEY_GT_CLIENT_ID, clientId).commit();
		if (TextUtils.isEmpty(DSCloudConfig.GT_CLIENT_ID)) {
			DSCloudConfig.GT_CLIENT_ID = clientId;
		}
	}

	@Override
	public void onReceiveMessageData(Context context, byte[] payload) {
		try {
			JSONObject push = JSONObject.parseObject(new String(payload, StandardCharsets.UTF_8));
			String type = push.getString("type");
			String gwCode = push.getString("gwCode");
			if ("data".equals(type)) {
				DsCloudDataManager.dataReceived(gwCode, push.getLongValue("time"),
						StringUtils.parseHexStr2Byte(push.getString("message")));
			} else if ("online".equals(type)) {
				DsCloudDataManager.updateDsGatewayOnLineStatus(gwCode, push.getString("version"),
						push.getBooleanValue("online"));
			} else {
				Log.w("push of unknown type:%s", type);
			}
		} catch (Exception e) {
			Log.e("push message:%s", e.toString());
		}
	}
}
