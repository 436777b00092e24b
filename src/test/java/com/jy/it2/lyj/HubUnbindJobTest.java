/*
 * Signs in with one hub, clicks the row's delete button, the popup it shows and the dialog's
 * positive button, then waits for the list to empty.
 */
package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;
import static org.robolectric.Shadows.shadowOf;

import com.lq.it2.lyj.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;

/** J8: unbind from the row's menu; the list reloads without it. */
public class HubUnbindJobTest extends HubJob {
    /** J8 */
    @Test
    public void unbindFromTheRowMenu() {
        MainActivity main = signInWithHub();
        click(main, R.id.bt_titlebat_right);
        Host.idle(200);
        row(main, "Hub").findViewById(R.id.del_bt).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // getCount counts the adapter's items, so the wait ends only when the hub is gone from the
        // list's data, not just from the visible rows.
        Host.waitUntil("the row to go", WAIT, () -> list(main).getCount() == 0);
    }
}
