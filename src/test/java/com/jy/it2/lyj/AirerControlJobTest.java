package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;

import android.view.View;
import android.widget.TextView;

import com.jy.it2.lyj.control.LYJControlActivity;
import com.lq.it2.lyj.R;

import org.junit.Test;

/** J10: the control page commands the airer and follows its status. */
public class AirerControlJobTest extends HubJob {
    /** J10 */
    @Test
    public void controlPageCommandsTheAirerAndFollowsIt() {
        LYJControlActivity control = openControl("");
        TextView status = control.findViewById(R.id.tv_sub_title);
        String stop = control.getString(R.string.status_stop);
        press(control, R.id.rb_up);
        waitText(status, control.getString(R.string.status_up));
        press(control, R.id.rb_stop);
        waitText(status, stop);
        press(control, R.id.rb_down);
        waitText(status, control.getString(R.string.status_down));
        waitText(status, stop + control.getString(R.string.reach_down_limit));
        press(control, R.id.rb_up);
        waitText(status, stop + control.getString(R.string.reach_up_limit));

        int[][] buttons = {{R.id.ib_zm, 3}, {R.id.ib_fg, 8}, {R.id.ib_hg, 6}, {R.id.ib_xd, 4}};
        for (int[] b : buttons) {
            View button = control.findViewById(b[0]);
            button.performClick();
            Host.waitUntil("on", WAIT, () -> button.isSelected() && hub.status()[b[1]] == 1);
            button.performClick();
            Host.waitUntil("off", WAIT, () -> !button.isSelected() && hub.status()[b[1]] == 0);
        }
    }
}
