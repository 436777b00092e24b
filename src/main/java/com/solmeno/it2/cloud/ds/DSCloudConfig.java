package com.solmeno.it2.cloud.ds;

import com.solmeno.it2.sdk.SDKConfig;

/**
 * Settings of the cloud service. The APP_* values, SSO_LOGIN and GT_CLIENT_ID are set by
 * IT2DataService from the manifest meta-data and the push client; init() then builds the URLs from
 * SDKConfig.CLOUD_SERVICE_ADDRESS.
 */
public class DSCloudConfig {

	public static String APP_ID;

	/** At least 16 characters: the AES key is its first 16. */
	public static String APP_AES_KEY;

	public static String APP_PARTY_CODE;

	public static String APP_CODE;

	public static boolean SSO_LOGIN = false;

	/** The push client id, sent as clientId. */
	public static String GT_CLIENT_ID;

	public static String DS_CLOUD_USER_NAME;

	public static String DS_CLOUD_USER_PASSWORD;

	/** Every encrypted reqType call. */
	public static String API_URL;

	/** The SSO token call. */
	public static String API_USER_AUTH;

	/** The multipart file upload. */
	public static String API_FILEUPLOAD_URL;

	public static void init() {
		String address = SDKConfig.CLOUD_SERVICE_ADDRESS;
		API_URL = address + "/api";
		API_USER_AUTH = address + "/auth/token";
		API_FILEUPLOAD_URL = address + "/upload";
	}
}
