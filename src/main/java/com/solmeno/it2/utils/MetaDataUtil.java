package com.solmeno.it2.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

	/**
	 * The application's &lt;meta-data&gt; from the manifest; null when it has none.
	 */
	public static Bundle getAppBundle(Context context) throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		return info.metaData;
	}
}
