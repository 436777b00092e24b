package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jy.it2.lyj.control.DeviceEditActivity;
import com.jy.it2.lyj.control.LYJControlActivity;
import com.jy.it2.lyj.settings.AboutActivity;
import com.jy.it2.lyj.settings.ChangePhoneActivity;
import com.jy.it2.lyj.settings.IconPicActivity;
import com.jy.it2.lyj.settings.NameEditActivity;
import com.jy.it2.lyj.settings.SettingsActivity;
import com.jy.it2.lyj.settings.UpdatePWActivity;
import com.jy.it2.lyj.signinup.ForgotPWActivity;
import com.jy.it2.lyj.signinup.SignInActivity;
import com.jy.it2.lyj.signinup.SignUpActivity;
import com.jy.it2.lyj.utils.ClickVoice;
import com.jy.it2.lyj.utils.IT2Utils;
import com.lq.it2.lyj.R;
import com.solmeno.it2.cloud.ds.DSCloudConfig;
import com.solmeno.it2.utils.IT2GZipUtils;
import com.solmeno.it2.utils.StringUtils;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import standin.CloudStandIn;

/** The jobs that go through the cloud, through the real pages and the cloud stand-in; then the user data's wire rule. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // logout (j19) stops the SDK, which later tests in this JVM would find stopped
public class CloudJobsTest {
    private static int nextPhone;

    private CloudStandIn cloud;
    private String phone;

    @Before
    public void setUp() {
        StandIns.startAll();
        cloud = CloudStandIn.current();
        phone = newPhone();
        cloud.addAccount(phone, PASSWORD);
        cloud.setLatestApp(0, null);
    }

    /** J2 */
    @Test
    public void j02SignIn() {
        SignInActivity page = Host.launch(SignInActivity.class);
        type(page, R.id.et_account, "");
        type(page, R.id.et_password, PASSWORD);
        click(page, R.id.bt_done);
        assertToast(page, R.string.tip_for_account_not_be_none);

        type(page, R.id.et_account, phone);
        type(page, R.id.et_password, "654321");
        click(page, R.id.bt_done);
        waitToast(page, R.string.error_user_name_or_password_error);

        signIn(phone, PASSWORD);
    }

    /** J2 with the cloud's SSO sign-in setting: the token call, then reqType 20. */
    @Test
    public void j02SignInWithSso() {
        SignInActivity page = Host.launch(SignInActivity.class); // the app has started and read its settings
        DSCloudConfig.SSO_LOGIN = true;
        try {
            type(page, R.id.et_account, phone);
            type(page, R.id.et_password, PASSWORD);
            click(page, R.id.bt_done);
            Host.waitStarted(MainActivity.class, WAIT);
        } finally {
            DSCloudConfig.SSO_LOGIN = false;
        }
    }

    /** J4, and a number already registered is told so. */
    @Test
    public void j04SignUp() {
        String newPhone = newPhone();
        SignUpActivity page = open(Host.launch(SignInActivity.class), R.id.tv_sign_up, SignUpActivity.class);
        type(page, R.id.et_account, newPhone.substring(1));
        click(page, R.id.bt_done);
        assertToast(page, R.string.tip_for_input_phone_error);
        type(page, R.id.et_account, newPhone);
        SignUpActivity verify = open(page, R.id.bt_done, SignUpActivity.class);
        type(verify, R.id.et_code2, cloud.smsCode(newPhone));
        click(verify, R.id.bt_done);

        Intent completeIntent = Host.waitStarted(SignUpActivity.class, WAIT);
        SignUpActivity complete = Host.launch(SignUpActivity.class, completeIntent);
        type(complete, R.id.et_account, "abc123");
        type(complete, R.id.et_code2, "abc124");
        click(complete, R.id.bt_done);
        assertToast(complete, R.string.tip_for_input_new_pwd_diff);
        type(complete, R.id.et_code2, "abc123");
        click(complete, R.id.bt_done);
        Host.waitStarted(SignInActivity.class, WAIT);
        signIn(newPhone, "abc123");

        SignUpActivity again = Host.launch(SignUpActivity.class, completeIntent);
        type(again, R.id.et_account, "abc125");
        type(again, R.id.et_code2, "abc125");
        click(again, R.id.bt_done);
        waitToast(again, com.solmeno.it2sdk.R.string.error_user_already_reg);
    }

    /** J5 */
    @Test
    public void j05ForgotPassword() {
        ForgotPWActivity page = open(Host.launch(SignInActivity.class), R.id.tv_forgot_pw, ForgotPWActivity.class);
        type(page, R.id.et_account, phone);
        ForgotPWActivity verify = open(page, R.id.bt_done, ForgotPWActivity.class);
        type(verify, R.id.et_code2, "0" + cloud.smsCode(phone));
        click(verify, R.id.bt_done);
        waitToast("验证码错误");
        type(verify, R.id.et_code2, cloud.smsCode(phone));
        ForgotPWActivity complete = open(verify, R.id.bt_done, ForgotPWActivity.class);
        type(complete, R.id.et_account, "new456");
        type(complete, R.id.et_code2, "new456");
        click(complete, R.id.bt_done);
        Host.waitStarted(SignInActivity.class, WAIT);
        signIn(phone, "new456");
    }

    /** A bound hub that is offline and not on the LAN is listed as not online. */
    @Test
    public void j06OfflineHubIsListedNotOnline() {
        cloud.bindGateway(phone, "C89346000006", "GW0006", "01Porch", CloudStandIn.STAMP_VERSION, false);
        MainActivity main = signIn(phone, PASSWORD);
        waitForRow(main, "Porch", main.getString(R.string.not_online));
    }

    /** J13 */
    @Test
    public void j13DeviceEdit() {
        String mac = "C89346000013";
        cloud.bindGateway(phone, mac, "GW0013", "01Hall", CloudStandIn.STAMP_VERSION, false);
        MainActivity main = signIn(phone, PASSWORD);
        waitForSignIn(main, "Hall", main.getString(R.string.not_online));
        LYJControlActivity control = Host.launch(LYJControlActivity.class, controlIntent(main, "Hall"));
        DeviceEditActivity edit = open(control, R.id.bt_titlebat_right, DeviceEditActivity.class);
        NameEditActivity name = open(edit, R.id.account_settings, NameEditActivity.class);
        type(name, R.id.name_et, "Balcony");
        click(name, R.id.bt_done);
        Host.returnResult(edit, name);
        IconPicActivity icons = open(edit, R.id.device_mng, IconPicActivity.class);
        ((GridView) icons.findViewById(R.id.grid)).performItemClick(null, 2, 2);
        Host.returnResult(edit, icons);
        click(edit, R.id.bt_done);
        Host.waitUntil("the edit page to close", WAIT, edit::isFinishing);

        control.finish();
        Host.resume(main);
        View edited = waitForRow(main, "Balcony", main.getString(R.string.not_online));
        assertEquals(IT2Utils.getDeviceIconDrawableRes(main, 3, true),
                shadowOf(edited.findViewById(R.id.icon).getBackground()).getCreatedFromResId());
    }

    /** J14: the phone is shown; the switches persist and the click sound and vibration follow them. */
    @Test
    public void j14Settings() throws Exception {
        signIn(phone, PASSWORD);
        SettingsActivity settings = Host.launch(SettingsActivity.class);
        assertEquals(phone, ((TextView) settings.findViewById(R.id.tv_phone)).getText().toString());
        click(settings, R.id.voice_switch);
        click(settings, R.id.vibrator_switch);
        assertTrue(settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("is_voice_on", false));
        assertTrue(settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("is_vibrator_on", false));

        Field pool = ClickVoice.class.getDeclaredField("SOUND_POOL");
        pool.setAccessible(true);
        SoundPool sounds = (SoundPool) pool.get(null);
        shadowOf(sounds).notifyResourceLoaded(R.raw.bt_click, true); // the system has loaded the sound
        Vibrator vibrator = (Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);
        LYJControlActivity control = Host.launch(LYJControlActivity.class, new Intent().putExtra("weather", ""));
        click(control, R.id.ib_zm);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.bt_click));
        assertTrue(shadowOf(vibrator).isVibrating());

        SettingsActivity again = Host.launch(SettingsActivity.class);
        click(again, R.id.voice_switch);
        click(again, R.id.vibrator_switch);
        shadowOf(sounds).clearPlayed();
        vibrator.cancel();
        click(control, R.id.ib_zm);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.bt_click));
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /** J15 */
    @Test
    public void j15ChangePhone() {
        signIn(phone, PASSWORD);
        String newPhone = newPhone();
        ChangePhoneActivity page = open(Host.launch(SettingsActivity.class), R.id.lay_phone, ChangePhoneActivity.class);
        type(page, R.id.et_info, newPhone);
        type(page, R.id.pwd_info, PASSWORD);
        ChangePhoneActivity confirm = open(page, R.id.bt_done, ChangePhoneActivity.class);
        type(confirm, R.id.pwd_info, cloud.smsCode(newPhone));
        click(confirm, R.id.bt_done);
        clickInDialog(confirm.getString(R.string.sure));
        Host.waitStarted(SignInActivity.class, WAIT);
        signIn(newPhone, PASSWORD);
    }

    /** J16 */
    @Test
    public void j16UpdatePassword() {
        signIn(phone, PASSWORD);
        UpdatePWActivity page = open(Host.launch(SettingsActivity.class), R.id.lay_update_pw, UpdatePWActivity.class);
        type(page, R.id.et_old_password, "654321");
        type(page, R.id.et_new_password, "new789");
        type(page, R.id.et_new_password_again, "new789");
        click(page, R.id.bt_done);
        assertToast(page, R.string.tip_for_input_old_pwd_error);
        type(page, R.id.et_old_password, PASSWORD);
        click(page, R.id.bt_done);
        clickInDialog(page.getString(R.string.sure));
        Host.waitStarted(SignInActivity.class, WAIT);
        signIn(phone, "new789");
    }

    /** J17: the prompt, its download and the download's end; cancel is remembered. */
    @Test
    public void j17About() {
        Context app = RuntimeEnvironment.getApplication();
        cloud.setLatestApp(IT2Utils.getVersionCode(app) + 1, CloudStandIn.ADDRESS + "/upload/lyj.apk");
        AboutActivity about = open(Host.launch(SettingsActivity.class), R.id.about, AboutActivity.class);
        assertEquals(about.getString(R.string.version_f, IT2Utils.getPackageVersion(about)),
                ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        clickInDialog(about.getString(R.string.sure));
        assertToast(about, R.string.new_download_start);
        long id = lastDownload(app);
        DownloadManager.Request request = shadowOf(downloads(app)).getRequest(id);
        assertEquals(CloudStandIn.ADDRESS + "/upload/lyj.apk", shadowOf(request).getUri().toString());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent[] install = new Intent[1];
        Host.waitUntil("the install page", WAIT, () -> (install[0] = Host.started()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());

        AboutActivity again = Host.launch(AboutActivity.class);
        clickInDialog(again.getString(R.string.cancel));
        Host.launch(MainActivity.class);
        Host.idle(1500);
        assertNull(showingDialogWith(again.getString(R.string.new_version_app_tip)));
    }

    /** J18 */
    @Test
    public void j18VersionPromptOnTheDeviceList() {
        Context app = RuntimeEnvironment.getApplication();
        cloud.setLatestApp(IT2Utils.getVersionCode(app) + 1, CloudStandIn.ADDRESS + "/upload/lyj.apk");
        MainActivity main = Host.launch(MainActivity.class);
        clickInDialog(main.getString(R.string.sure));
        assertEquals(CloudStandIn.ADDRESS + "/upload/lyj.apk",
                shadowOf(shadowOf(downloads(app)).getRequest(lastDownload(app))).getUri().toString());
    }

    /** J19 */
    @Test
    public void j19Logout() {
        signIn(phone, PASSWORD);
        SettingsActivity page = Host.launch(SettingsActivity.class);
        click(page, R.id.bt_done);
        clickInDialog(page.getString(R.string.logout));
        Host.waitStarted(SignInActivity.class, WAIT);
        String[] saved = new String[3];
        IT2Utils.restoreLoginedUserInfo(page, saved);
        assertEquals(phone, saved[0]);
        assertEquals("", saved[2]);
    }

    // ---- the cloud's wire rule the SDK rests on (the envelope's AES: CloudEnvelopeCryptoTest) ----

    /** userData is hex (the stand-in's is upper case, this lower) of gzip of UTF-8 JSON. */
    @Test
    public void wireUserDataIsHexOfGzippedUtf8() throws Exception {
        String json = "{\"account\":\"13800000000\",\"gwList\":\"[{\\\"gwAlias\\\":\\\"01阳台\\\"}]\"}";
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : gzipped.toByteArray()) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(json, IT2GZipUtils.uncompress(StringUtils.parseHexStr2Byte(hex.toString())));
    }

    /** J15's page in its e-mail form: the page after the first asks for the new e-mail too. */
    @Test
    public void j15ChangeEmailPages() {
        signIn(phone, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity.class)
                .putExtra("page_title", "e-mail").putExtra("change_phone", false);
        ChangePhoneActivity next = open(Host.launch(ChangePhoneActivity.class, intent), R.id.bt_done, ChangePhoneActivity.class);
        assertEquals(next.getString(R.string.please_enter_new_email), ((TextView) next.findViewById(R.id.et_info)).getHint().toString());
    }

    private static String newPhone() {
        return String.format("139%08d", ++nextPhone);
    }

    static DownloadManager downloads(Context app) {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The id of the download enqueued last. */
    static long lastDownload(Context app) {
        try (Cursor downloads = downloads(app).query(new DownloadManager.Query())) {
            long id = -1;
            while (downloads.moveToNext()) {
                id = downloads.getLong(downloads.getColumnIndex(DownloadManager.COLUMN_ID));
            }
            assertTrue("a download was enqueued", id >= 0);
            return id;
        }
    }
}
