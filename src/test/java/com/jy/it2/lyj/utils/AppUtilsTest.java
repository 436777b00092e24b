package com.jy.it2.lyj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jy.it2.lyj.JYListAdapter;
import com.lq.it2.lyj.R;
import com.solmeno.data.HostBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** The app's utilities and its list rows, on plain input. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /** An empty file reads as an empty string. */
    @Test
    public void emptyFileReadsEmpty() throws Exception {
        File file = File.createTempFile("phone", ".txt");
        assertTrue(IOUtils.writeStringToPhone(file.getPath(), ""));
        assertEquals("", IOUtils.readStringFromPhone(file.getPath()));
        file.delete();
    }

    /** A failed copy of the asset database (here there is none) gives no rows and leaves no file behind. */
    @Test
    public void failedDatabaseCopyLeavesNoFile() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(DBUtils.query(app, "select 1", null).isEmpty());
        assertFalse(Arrays.asList(app.fileList()).contains("weather.db"));
    }

    /** An edit dialog shows the text it is built with. */
    @Test
    public void editDialogShowsItsText() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelp dialog = new DialogHelp(page, DialogHelp.DialogType.EDIT, "title", "content", "old name");
        assertEquals("old name", ((EditText) dialog.findViewById(R.id.et_values)).getText().toString());
    }

    /** The back key closes the dialog and sends the message that ends show…'s loop, as cancel does. */
    @Test
    public void backKeyEndsTheDialog() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelp dialog = new DialogHelp(page, DialogHelp.DialogType.TWO_BUTTON, "title", "content");
        dialog.show();
        dialog.onBackPressed();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("nothing ends the dialog's loop");
        } catch (RuntimeException end) {
            assertNull(end.getMessage()); // the dialog's own end
        }
        assertFalse(dialog.isShowing());
    }

    /** A row that showed an offline hub, reused for an online one, no longer says it is not online. */
    @Test
    public void reusedRowOfAnOnlineHub() {
        Context app = RuntimeEnvironment.getApplication();
        JYListAdapter<HostBox> adapter = new JYListAdapter<HostBox>(app, R.layout.list_item_device);
        HostBox offline = new HostBox(1, "", false);
        offline.setAlias("01Porch");
        HostBox online = new HostBox(2, "", false);
        online.setAlias("01Hall");
        online.setLanOnLine(true);
        adapter.add(offline);
        adapter.add(online);
        FrameLayout parent = new FrameLayout(app);
        View row = adapter.getView(0, null, parent);
        assertEquals(app.getString(R.string.not_online), ((TextView) row.findViewById(R.id.subtile)).getText().toString());
        row = adapter.getView(1, row, parent);
        assertEquals("Hall", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertFalse(app.getString(R.string.not_online).equals(((TextView) row.findViewById(R.id.subtile)).getText().toString()));
    }
}
