/*
 * Serves the soft AP configuration in two parts. One scans on a background thread and polls the
 * Wi-Fi manager's results until an SSID matches. The other joins a network: it reads the security
 * from the scan result's capability string, fills a WifiConfiguration to match, adds it and
 * enables it. ConfigSec maps both scan results and saved configurations onto the same four
 * security strings, which lets getWifiConfiguration pair a saved network with a ScanResult.
 */
package com.solmeno.it2.smartconfig.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finding an access point by SSID and joining it (soft AP configuration).
 */
public class Wifi {

	private final static Logger Log = LoggerManager.getLogger(Wifi.class);
	/** scan results are read once a second, a new scan is asked for every SCAN_REPEAT rounds */
	private static final int SCAN_ROUNDS = 15;
	/**
	 * startScan runs at rounds 0, 5 and 10 of the 15. That makes at most three scan requests, and
	 * about 15 s pass before a miss is answered with null.
	 */
	private static final int SCAN_REPEAT = 5;
	private static final long SCAN_ROUND_MS = 1000;

	public interface SsidScanResult {
		/** called exactly once, from a scanning thread; null when the SSID was not found */
		public void onScanResult(ScanResult scanResult);
	}

	/**
	 * Scans on its own thread and answers once after the scan, never from the caller's thread.
	 *
	 * @param exactMatch true: the SSID must equal ssid; false: ssid is a prefix (device hotspots)
	 */
	public static void scanningForSpecificSSID(Context context, final WifiManager wifiManager, final String ssid,
			final boolean exactMatch, final SsidScanResult callback) {
		Thread scanThread = new Thread(new Runnable() {

			@Override
			public void run() {
				ScanResult found = null;
				try {
					// The loop stops at the first match. Each round sleeps before reading, so a
					// match found in round 3 is answered after about 4 s.
					for (int round = 0; found == null && round < SCAN_ROUNDS; round++) {
						if (round % SCAN_REPEAT == 0) {
							wifiManager.startScan();
						}
						Thread.sleep(SCAN_ROUND_MS);
						found = findSsid(wifiManager.getScanResults(), ssid, exactMatch);
					}
				} catch (InterruptedException e) {
					Log.w("scan for %s interrupted", ssid);
				} catch (Exception e) {
					Log.e("scan for %s:%s", ssid, e.toString());
				}
				callback.onScanResult(found);
			}
		}, "wifi-scan");
		// A daemon thread, so it does not hold the JVM open while it sleeps.
		scanThread.setDaemon(true);
		scanThread.start();
	}

	/**
	 * Returns the first match in list order and skips entries with no SSID. With exactMatch false,
	 * "Hub_" matches "Hub_1A2B".
	 */
	private static ScanResult findSsid(List<ScanResult> results, String ssid, boolean exactMatch) {
		if (results == null || ssid == null)
			return null;
		for (ScanResult result : results) {
			if (result.SSID == null)
				continue;
			if (exactMatch ? result.SSID.equals(ssid) : result.SSID.startsWith(ssid))
				return result;
		}
		return null;
	}

	public static class ConfigSec {
		public static final String SECURITY_OPEN = "OPEN";
		public static final String SECURITY_WEP = "WEP";
		public static final String SECURITY_PSK = "PSK";
		public static final String SECURITY_EAP = "EAP";

		public static String getScanResultSecurity(ScanResult scanResult) {
			// The order of checks matters: EAP is tested before PSK, then WEP. For example,
			// "[WPA2-PSK-CCMP][ESS]" gives PSK, and null capabilities count as open.
			String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
			if (capabilities.contains("EAP"))
				return SECURITY_EAP;
			if (capabilities.contains("PSK"))
				return SECURITY_PSK;
			if (capabilities.contains("WEP"))
				return SECURITY_WEP;
			return SECURITY_OPEN;
		}

		public static boolean isOpenNetwork(String security) {
			return SECURITY_OPEN.equals(security);
		}

		/**
		 * Reads a saved configuration's key-management bits. The WPA_PSK bit is checked first. A
		 * configuration with only a WEP key in slot 0 counts as WEP.
		 */
		static String getConfigurationSecurity(WifiConfiguration config) {
			if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
				return SECURITY_PSK;
			if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
					|| config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
				return SECURITY_EAP;
			if (config.wepKeys != null && config.wepKeys[0] != null)
				return SECURITY_WEP;
			return SECURITY_OPEN;
		}
	}

	/** the saved network with this SSID and security, or null */
	public static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, ScanResult scanResult, String security) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null)
			return null;
		// Saved configurations hold the SSID in double quotes, so the scan SSID is quoted before
		// comparing: MyNet becomes "MyNet".
		String quotedSsid = quote(scanResult.SSID);
		for (WifiConfiguration config : configs) {
			if (quotedSsid.equals(config.SSID) && security.equals(ConfigSec.getConfigurationSecurity(config)))
				return config;
		}
		return null;
	}

	/**
	 * Saves the network and joins it. An open network first drops the oldest saved open networks so that
	 * at most numOpenNetworksKept stay with the new one. EAP networks need more than a password: false.
	 */
	public static boolean connectToNewNetwork(Context context, WifiManager wifiManager, ScanResult scanResult,
			String password, int numOpenNetworksKept) {
		String security = ConfigSec.getScanResultSecurity(scanResult);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = quote(scanResult.SSID);
		if (ConfigSec.SECURITY_OPEN.equals(security)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			// Keeps one fewer old open network to leave room for the new one. With
			// numOpenNetworksKept 3 and five open networks saved, the three with the lowest ids
			// are removed, and the new one makes three.
			trimOpenNetworks(wifiManager, numOpenNetworksKept - 1);
		} else if (ConfigSec.SECURITY_WEP.equals(security)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			// A key of 10, 26 or 58 hex characters is passed raw. Any other key is quoted as text,
			// so abcde becomes "abcde" with quotes.
			config.wepKeys[0] = isHexKey(password, 10, 26, 58) ? password : quote(password);
			config.wepTxKeyIndex = 0;
		} else if (ConfigSec.SECURITY_PSK.equals(security)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			// A key of 64 hex characters is passed raw. Anything else is treated as a passphrase
			// and quoted.
			config.preSharedKey = isHexKey(password, 64) ? password : quote(password);
		} else {
			Log.w("%s: %s network cannot be joined with a password", scanResult.SSID, security);
			return false;
		}
		int networkId = wifiManager.addNetwork(config);
		// addNetwork returns -1 when the system rejects the configuration.
		if (networkId == -1) {
			Log.w("%s: addNetwork failed", scanResult.SSID);
			return false;
		}
		// connectToConfiguredNetwork enables by config.networkId, so the id from addNetwork must
		// be stored on the config first.
		config.networkId = networkId;
		return connectToConfiguredNetwork(context, wifiManager, config, true);
	}

	public static boolean connectToConfiguredNetwork(Context context, WifiManager wifiManager, WifiConfiguration config,
			boolean reassociate) {
		// With attemptConnect set to true, enableNetwork disables the other saved networks, so the
		// device moves to this one.
		if (!wifiManager.enableNetwork(config.networkId, true)) {
			Log.w("%s: enableNetwork failed", config.SSID);
			return false;
		}
		// reassociate reconnects even when already connected, while reconnect only acts when
		// disconnected.
		return reassociate ? wifiManager.reassociate() : wifiManager.reconnect();
	}

	private static void trimOpenNetworks(WifiManager wifiManager, int keep) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null)
			return;
		List<WifiConfiguration> open = new ArrayList<WifiConfiguration>();
		for (WifiConfiguration config : configs) {
			if (ConfigSec.SECURITY_OPEN.equals(ConfigSec.getConfigurationSecurity(config)))
				open.add(config);
		}
		Collections.sort(open, new Comparator<WifiConfiguration>() {

			@Override
			public int compare(WifiConfiguration a, WifiConfiguration b) {
				// A lower network id is taken as older and sorts first, so it is removed first.
				return a.networkId - b.networkId;
			}
		});
		// Removes the first size minus keep entries. A negative keep counts as 0, which removes
		// every open network. A keep larger than the list removes nothing.
		for (int i = 0; i < open.size() - Math.max(keep, 0); i++) {
			wifiManager.removeNetwork(open.get(i).networkId);
		}
	}

	private static boolean isHexKey(String key, int... lengths) {
		if (key == null)
			return false;
		for (int length : lengths) {
			// Both the length and the hex pattern must hold. For example, 64 characters containing
			// a 'g' fail the pattern, and the key gets quoted.
			if (key.length() == length && key.matches("[0-9A-Fa-f]+"))
				return true;
		}
		return false;
	}

	private static String quote(String s) {
		// Plain concatenation, so a null SSID becomes the quoted text null.
		return "\"" + s + "\"";
	}
}
