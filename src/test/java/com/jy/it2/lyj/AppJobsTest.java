/*
 * Runs the app-level jobs under Robolectric: starting with a stored account, signing in with the
 * demo account, and leaving the app from the list. NAME_ASCENDING makes the j01, j03, j20 prefixes
 * the run order.
 */
package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.jy.it2.lyj.settings.SettingsActivity;
import com.jy.it2.lyj.signinup.SignInActivity;
import com.jy.it2.lyj.utils.IT2Utils;
import com.lq.it2.lyj.R;
import com.solmeno.data.Device;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The app's own jobs: its start, the demo sign-in and leaving the app. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppJobsTest {
    /** J1 */
    @Test
    public void j01StartsAtSignInWithTheStoredAccount() throws Exception {
        // The account is stored before launch, so the first page must be the sign-in page with
        // both fields filled from it.
        IT2Utils.storeLoginedUserInfo(RuntimeEnvironment.getApplication(), "13900000001", "secret", "token");
        Activity page = Host.launchApp();
        assertTrue(page instanceof SignInActivity);
        assertEquals("13900000001", ((EditText) page.findViewById(R.id.et_account)).getText().toString());
        assertEquals("secret", ((EditText) page.findViewById(R.id.et_password)).getText().toString());
    }

    /** J3 */
    @Test
    public void j03DemoSignInShowsTheDemoHub() {
        MainActivity main = demoSignIn();
        ListView list = list(main);
        // The list fills after sign-in, so the test waits for its single item before reading it;
        // the demo airer belongs to host 11.
        Host.waitUntil("the demo airer", WAIT, () -> list.getCount() == 1);
        Device airer = (Device) list.getItemAtPosition(0);
        assertEquals(11, airer.getHostId());
        // The adapter count and the laid-out rows are not ready at the same time, so the row's
        // title is read only once a child view exists.
        Host.waitUntil("its row", WAIT, () -> list.getChildCount() == 1);
        assertEquals(airer.getName(), text(list.getChildAt(0), R.id.title));
    }

    /** J20 */
    @Test
    public void j20BackOnTheListClosesEveryPage() {
        MainActivity main = demoSignIn();
        SettingsActivity settings = Host.launch(SettingsActivity.class);
        // The first back press opens a dialog, and cancelling keeps the list open. The second asks
        // with the quit tip, and confirming finishes both the list and the settings page started
        // over it.
        main.onBackPressed();
        clickInDialog(main.getString(R.string.cancel));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(showingDialogWith(main.getString(R.string.quit_app_tip)) != null);
        clickInDialog(main.getString(R.string.sure));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }

    private static MainActivity demoSignIn() {
        return signIn("demo", "130130");
    }
}
