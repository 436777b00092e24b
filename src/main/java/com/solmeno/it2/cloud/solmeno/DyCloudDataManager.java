/*
 * A lazily created singleton posts one JSON request to the version service through a Volley queue.
 * Each outcome becomes one didRequestAppLatestVersion call posted on the main handler: success, a
 * non-success retCode, a Volley error, or an exception while building the body or reading the
 * answer. The listener is set separately and read only when the posted runnable runs, so a
 * listener set after the request is made still gets the answer. getInstance needs a non-null
 * context and handler.
 */
package com.solmeno.it2.cloud.solmeno;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.it2sdk.R;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import org.json.JSONObject;

/**
 * The app version service.
 * <p>
 * POST {@code CLOUD_SERVICE_ADDRESS + "/app/version"} with
 * {@code {"ownerCode":"..","productLineCode":"..","versionType":".."}}; the answer is
 * {@code {"retCode":"0000","versionCode":"12","releaseNote":"..","md5":"..","url":".."}} (versionCode an integer,
 * as a number or a string), or {@code {"retCode":"<other>","retMsg":".."}} on failure.
 */
public class DyCloudDataManager {

	private final static Logger Log = LoggerManager.getLogger(DyCloudDataManager.class);
	public static final String APP_VERSION_PATH = "/app/version";
	/**
	 * Created by the first getInstance call. Later calls return this object and ignore the context
	 * and handler they pass.
	 */
	private static DyCloudDataManager instance;
	private RequestQueue httpRequestQueue;
	private DefaultRetryPolicy requestRetryPolicy;
	private Context context;
	private Handler mainHandler;
	private DOOYAIT2Sdk.DOOYAIT2SdkInterface solmenoIt2SdkListner;

	private DyCloudDataManager(Context context, Handler mainHandler) {
		this.context = context;
		this.mainHandler = mainHandler;
		this.httpRequestQueue = Volley.newRequestQueue(context);
		// The arguments are initial timeout 5000 ms, zero retries and backoff multiplier 0. So
		// each request is sent once and fails with a TimeoutError after 5 s without an answer.
		this.requestRetryPolicy = new DefaultRetryPolicy(5000, 0, 0);
	}

	public static DyCloudDataManager getInstance(Context context, Handler mainHandler) {
		// The arguments are checked before the instance, so a null argument throws even when the
		// singleton already exists.
		if (context == null)
			throw new NullPointerException("context is null");
		if (mainHandler == null)
			throw new NullPointerException("mainHandler is null");
		if (instance == null) {
			synchronized (DyCloudDataManager.class) {
				if (instance == null) {
					instance = new DyCloudDataManager(context, mainHandler);
				}
			}
		}
		return instance;
	}

	public void setSolmenoIt2SdkListner(DOOYAIT2Sdk.DOOYAIT2SdkInterface solmenoIt2SdkListner) {
		this.solmenoIt2SdkListner = solmenoIt2SdkListner;
	}

	/**
	 * Answers didRequestAppLatestVersion(ok, error, releaseNote, versionCode, md5, url) on the main handler.
	 */
	public void requestAppLatestVersion(String ownerCode, String productLineCode, String versionType) {
		try {
			JSONObject body = new JSONObject();
			body.put("ownerCode", ownerCode);
			body.put("productLineCode", productLineCode);
			body.put("versionType", versionType);
			Log.d("requestAppLatestVersion:%s", body.toString());
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					SDKConfig.CLOUD_SERVICE_ADDRESS + APP_VERSION_PATH, body, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject rsp) {
							Log.d(String.valueOf(rsp));
							try {
								// Any retCode other than "0000" counts as a failure. A missing
								// retCode makes getString throw, and the catch below reports that
								// exception text instead.
								if (!"0000".equals(rsp.getString("retCode"))) {
									String error = rsp.optString("retMsg", "");
									// An empty or missing retMsg falls back to the localised
									// server-error string.
									notifyResult(false, error.length() > 0 ? error
											: context.getString(R.string.error_conn_svr_error), "", "", "", "");
									return;
								}
								// org.json's getInt accepts the version as a number or a numeric
								// string, so 12 and "12" both become "12". A missing versionCode
								// or url throws and is reported as a failure, while releaseNote
								// and md5 default to empty.
								notifyResult(true, "", rsp.optString("releaseNote", ""),
										String.valueOf(rsp.getInt("versionCode")), rsp.optString("md5", ""),
										rsp.getString("url"));
							} catch (Exception e) {
								Log.e(e);
								notifyResult(false, e.toString(), "", "", "", "");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							String msg;
							// Volley's NoConnectionError is a NetworkError, so it also gets the
							// connection-exception message. Errors that are neither a NetworkError
							// nor a TimeoutError get the generic network message.
							if (error instanceof NetworkError) {
								msg = context.getString(R.string.error_conn_exception);
							} else if (error instanceof TimeoutError) {
								msg = context.getString(R.string.error_conn_time);
							} else {
								msg = context.getString(R.string.error_network);
							}
							Log.w("requestAppLatestVersion:%s", String.valueOf(error));
							notifyResult(false, msg, "", "", "", "");
						}
					});
			// setRetryPolicy returns the request itself, so the request is queued with the shared
			// policy attached.
			httpRequestQueue.add(request.setRetryPolicy(requestRetryPolicy));
		} catch (Exception e) {
			// A failure before queuing, such as a JSONException from put, still produces an answer
			// through the same callback.
			Log.e(e);
			notifyResult(false, e.toString(), "", "", "", "");
		}
	}

	private void notifyResult(final boolean result, final String error, final String releaseNote,
			final String versionCode, final String md5, final String url) {
		// Posting moves the listener call onto the handler's thread, whichever thread delivered
		// the result.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// A null listener at run time drops the result silently.
				if (solmenoIt2SdkListner != null)
					solmenoIt2SdkListner.didRequestAppLatestVersion(result, error, releaseNote, versionCode, md5, url);
			}
		});
	}
}
