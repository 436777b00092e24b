/*
 * Stateless helpers for the app's screens. They map device types and status values to resource ids
 * and display text, and save and restore the logged-in user's credentials in the private
 * "settings" preferences, encrypted by DataUtils with a fixed key. They also build the weather
 * request address, pick weather icons, split host box aliases, read package version data and queue
 * an APK download. Most Context-based methods return a default (0, "", a default icon) when an
 * input is null or out of range.
 */
package com.jy.it2.lyj.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.solmeno.data.AirerDevice;
import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.lq.it2.lyj.R;
import com.solmeno.it2.sdk.SDKConfig;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IT2Utils {
    /**
     * The same key is passed to DataUtils when storeLoginedUserInfo encrypts and when
     * restoreLoginedUserInfo decrypts, so both sides must keep using one value.
     */
    private static final String AES_KEY = "0123456789012345";
    private static final Logger Log = LoggerManager.getLogger(IT2Utils.class);

    public static int dp2px(Context context, int dp) {
        // Converts dp with the display metrics and truncates toward zero, e.g. 10 dp at density
        // 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 按从1开始的设备类型返回图标，类型无效时返回默认图标
     */
    public static int getDeviceIconDrawableRes(Context context, int type, boolean main) {
        // Type is 1-based against the typed array, so type 3 reads index 2. Type 0, a type past
        // the array length or a null context keeps the default icon.
        int resId = main ? R.drawable.lyj_ico_1 : R.drawable.lyj_ico_s_1;
        if (type >= 1 && context != null) {
            TypedArray typedArray = context.getResources().obtainTypedArray(main ? R.array.lyj_device_ico : R.array.lyj_device_s_ico);
            if (type <= typedArray.length()) {
                resId = typedArray.getResourceId(type - 1, resId);
            }
            typedArray.recycle();
        }
        return resId;
    }

    public static String getDeviceStatusDsp(Context context, Constants.DeviceType type, Device.DeviceStatus status) {
        String dsp = "";
        // Text comes only from ELECTRIC_ALARM_ROLL_X with a MOTO_ON, MOTO_OFF or MOTO_STOP status.
        // Every other case, and any null argument, returns "".
        if (context != null && type != null && status != null) {
            byte[] statusData = status.getStatusData();
            switch (type) {
                case ELECTRIC_ALARM_ROLL_X:
                    switch (Constants.Status.valueOf(status.getStatus())) {
                        case MOTO_ON:
                            // With null statusData the plain up text is used. Otherwise the
                            // percent string gets statusData[0] and "%", or 0 when the array is
                            // empty. The off and stop branches follow the same rule.
                            dsp = context.getString(statusData == null ? R.string.dev_status_up : R.string.dev_status_percent,
                                    statusData == null || statusData.length <= 0 ? 0 : statusData[0], "%");
                            break;
                        case MOTO_OFF:
                            dsp = context.getString(statusData == null ? R.string.dev_status_down : R.string.dev_status_percent,
                                    statusData == null || statusData.length <= 0 ? 0 : statusData[0], "%");
                            break;
                        case MOTO_STOP:
                            dsp = context.getString(statusData == null ? R.string.dev_status_stop : R.string.dev_status_percent,
                                    statusData == null || statusData.length <= 0 ? 0 : statusData[0], "%");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return dsp;
    }

    /**
     * 返回的是多个状态的组合
     */
    public static String getAirerDeviceStatusDsp(Context context, AirerDevice dev) {
        // Each active state adds its label and a space, so non-empty text ends with a space. Motor
        // 1 with lighting on gives the status_up text, a space, the status_zm text and a space.
        if (context == null || dev == null) {
            return "";
        }
        StringBuilder statusDsp = new StringBuilder();
        //moto: 0停止 1上升 2下降
        switch (dev.getMotoStatus()) {
            case 0:
                statusDsp.append(context.getString(R.string.status_stop));
                statusDsp.append(' ');
                break;
            case 1:
                statusDsp.append(context.getString(R.string.status_up));
                statusDsp.append(' ');
                break;
            case 2:
                statusDsp.append(context.getString(R.string.status_down));
                statusDsp.append(' ');
                break;
            default:
                break;
        }
        //照明
        if (dev.isLighting()) {
            statusDsp.append(context.getString(R.string.status_zm));
            statusDsp.append(' ');
        }
        //风干
        int airDryStatus = dev.getAirDryStatus();
        // Air dry, dry and sterilize each count as active for the values 1 and 2 only.
        if (airDryStatus == 1 || airDryStatus == 2) {
            statusDsp.append(context.getString(R.string.status_fg));
            statusDsp.append(' ');
        }
        //烘干
        int dryStatus = dev.getDryStatus();
        if (dryStatus == 1 || dryStatus == 2) {
            statusDsp.append(context.getString(R.string.status_hg));
            statusDsp.append(' ');
        }
        //消毒
        int sterilizeStatus = dev.getSterilizeStatus();
        if (sterilizeStatus == 1 || sterilizeStatus == 2) {
            statusDsp.append(context.getString(R.string.status_xd));
            statusDsp.append(' ');
        }
        return statusDsp.toString();
    }

    public static int getToggleBgColor(Context context, int type) {
        int color = 0;
        // Same 1-based lookup as the icon helper, in R.array.toggle_color. An invalid type or a
        // null context returns 0, the fully transparent color int.
        if (type >= 1 && context != null) {
            TypedArray typedArray = context.getResources().obtainTypedArray(R.array.toggle_color);
            if (type <= typedArray.length()) {
                color = typedArray.getColor(type - 1, 0);
            }
            typedArray.recycle();
        }
        return color;
    }

    public static void storeLoginedUserInfo(Context context, String userName, String password, String token) {
        if (context == null) {

            return;
        }
        try {
            // commit runs last, so if an encryption throws, nothing is written. The user name is
            // stored as plain text, and a null or empty token is stored as an encrypted "".
            SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
            editor.putString("logined_user_name", userName).putString("logined_user_password", DataUtils.encryptWithAndroid(password, AES_KEY));
            editor.putString("logined_user_token", DataUtils.encryptWithAndroid(TextUtils.isEmpty(token) ? "" : token, AES_KEY));
            editor.commit();
        } catch (Exception err) {
            Log.e("storeLoginedUserInfo:%s", err.toString());
        }
    }

    public static void restoreLoginedUserInfo(Context context, String[] out) {
        if (context == null) {
            return;
        }
        // out gets user name, password and token at indices 0 to 2. A null context returns without
        // touching it, while a null or short array throws.
        if (out == null || out.length < 3) {
            throw new IllegalArgumentException("para out length must be 3");
        }
        try {
            SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            String userName = settings.getString("logined_user_name", "");
            String password = settings.getString("logined_user_password", "");
            // Empty stored values skip decryption and stay "". out is written only after both
            // decryptions succeed, so an error leaves its previous contents.
            password = TextUtils.isEmpty(password) ? password : DataUtils.decryptWithAndroid(password, AES_KEY);
            String token = settings.getString("logined_user_token", "");
            token = TextUtils.isEmpty(token) ? token : DataUtils.decryptWithAndroid(token, AES_KEY);
            System.arraycopy(new String[]{userName, password, token}, 0, out, 0, 3);
        } catch (Exception err) {
            Log.e("restoreLoginedUserInfo:%s", err.toString());
        }
    }

    public static boolean isMobileNO(String mobiles) {
        // Checks only for a non-empty string of exactly 11 characters. The characters themselves
        // are not examined.
        return !TextUtils.isEmpty(mobiles) && mobiles.length() == 11;
    }

    public static String getPackageVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "";
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getPackageVersion,cause:%s", e.getMessage());
            // If the app's own package cannot be found, the fixed text "1.0.0" is returned.
            version = "1.0.0";
        }
        return version;
    }

    //平年闰年
    public static boolean isLeapYear(int year) {
        // Divisible by 4 but not by 100, or divisible by 400. So 8 and 400 are leap years and 100
        // is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        // A device without a hardware menu key is taken to have an on-screen navigation bar. A
        // null context answers false.
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /*
   百度天气API
    */
    //地址（服务器由 SDKConfig.WEATHER_SERVICE_ADDRESS 设置）
    private static String uri = "/telematics/v3/weather?location=";
    //固定尾部
    private static String key = "&output=json&ak=YOUR_BAIDU_AK";

    /**
     * 获取城市天气的地址
     */
    public static String splitWeatherUri(String city) {
        try {
            // The city is percent-encoded as UTF-8 so non-ASCII names fit in the query. The result
            // is server address, path, encoded city, then the fixed tail.
            String encodedCity = URLEncoder.encode(city, "UTF-8");
            return SDKConfig.WEATHER_SERVICE_ADDRESS + uri + encodedCity + key;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    //获取天气对应的图标
    public static int getWeatherIco(Context context, String weather) {
        // Branches are tested in order and the first match wins. Only the R.string.wu check
        // matches anywhere in the text; the rest need a prefix. Unmatched text gets wt_xiaoyu, the
        // same icon as the three rain prefixes.
        if (weather.startsWith(context.getString(R.string.qing))) {
            return R.drawable.wt_qing;
        } else if (weather.contains(context.getString(R.string.wu)) || weather.startsWith(context.getString(R.string.yin))) {
            return R.drawable.wt_wu;
        } else if (weather.startsWith(context.getString(R.string.bingbao))) {
            return R.drawable.wt_binbao;
        } else if (weather.startsWith(context.getString(R.string.duoyun))) {
            return R.drawable.wt_duoyun;
        } else if (weather.startsWith(context.getString(R.string.zhenyu)) ||
                weather.startsWith(context.getString(R.string.leizhenyu)) ||
                weather.startsWith(context.getString(R.string.xiaoyu))) {
            return R.drawable.wt_xiaoyu;
        } else if (weather.startsWith(context.getString(R.string.zhongyu))) {
            return R.drawable.wt_zhongyu;
        } else if (weather.startsWith(context.getString(R.string.dayu))) {
            return R.drawable.wt_dayu;
        } else if (weather.startsWith(context.getString(R.string.baoyu))) {
            return R.drawable.wt_baoyu;
        } else if (weather.startsWith(context.getString(R.string.xiaoxue))) {
            return R.drawable.wt_xiaoxue;
        } else if (weather.startsWith(context.getString(R.string.zhongxue))) {
            return R.drawable.wt_zhongxue;
        } else if (weather.startsWith(context.getString(R.string.daxue))) {
            return R.drawable.wt_daxue;
        } else if (weather.startsWith(context.getString(R.string.baoxue))) {
            return R.drawable.wt_baoxue;
        } else
            return R.drawable.wt_xiaoyu;
    }

    //是否是晴天或者多云
    public static boolean isSunshine(Context context, String weather) {
        // Uses the same two prefixes that getWeatherIco maps to wt_qing and wt_duoyun.
        if (weather.startsWith(context.getString(R.string.qing)) || weather.startsWith(context.getString(R.string.duoyun))) {
            return true;
        }
        return false;
    }

    public static Object[] getHostboxInfo(HostBox hostBox) {
        // Returns {type, name}, both null for a null hostBox. An alias over two characters splits
        // into a hex type and the rest, e.g. "0AHall" gives 10 and "Hall". Shorter aliases give
        // type 1 and the alias itself.
        Object[] objects = new Object[2];
        if (hostBox != null) {
            String alias = hostBox.getAlias();
            if (!TextUtils.isEmpty(alias) && alias.length() > 2) {
                String name = alias.substring(2, alias.length());
                short type = 1;
                try {
                    // When the first two characters are not hex, type stays 1 and finally stores
                    // the whole alias as name, because finally overwrites both slots.
                    type = Short.valueOf(alias.substring(0, 2), 16);
                    objects[0] = type;
                    objects[1] = name;
                } catch (Exception e) {
                    // 前两位不是十六进制类型时，整个别名作为名称
                    name = alias;
                } finally {
                    objects[0] = type;
                    objects[1] = name;
                }
            } else {
                objects[0] = (short) 1;
                objects[1] = alias;
            }
        }
        return objects;
    }


    public static String toHexString(byte b) {
        // Two uppercase hex digits, with a negative byte shown unsigned: 10 gives "0A" and -1
        // gives "FF".
        return String.format("%02X", b);
    }

    public static int getVersionCode(Context context) {
        // -1 means the version code could not be read; any exception is caught and printed.
        int verCode = -1;
        try {
            String packageName = context.getPackageName();
            verCode = context.getPackageManager()
                    .getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 下载apk
     * @param url apk下载地址
     * @param title apk标题
     * @param desc apk描述
     * @return 下载唯一标识id
     */
    public static long downloadAPK(Context context, String url, String title, String desc) {
        DownloadManager manager = (DownloadManager) context.getApplicationContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // The file goes to the public Downloads directory, named as the package name plus ".apk".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, context.getPackageName() + ".apk");

        // 设置通知栏的标题
        request.setTitle(title);
        // 设置通知栏的描述
        request.setDescription(desc);
        // 允许该记录在下载管理界面可见
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        // 设置下载过程和下载完成后通知栏是否显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 设置允许在移动网络和wifi 下进行下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 设置是否允许漫游
        request.setAllowedOverRoaming(false);
        // 允许媒体扫描器扫描下载的文件
        request.allowScanningByMediaScanner();
        // Returns the id the DownloadManager assigns, which identifies this download for later
        // queries.
        return manager.enqueue(request);
    }
}
