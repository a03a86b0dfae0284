// The start: runs the app under Robolectric from its launcher entry, with the stand-in devices beside it,
// and saves a PNG of each screen that shows to target/screens/ (README: how to run it).
package standin;

import android.app.Activity;
import android.app.Dialog;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.powerOn(true);
        if (Boolean.getBoolean("paired")) {
            StandInDevice.wearable().advertise().savePaired();
        }
        Host.launchApp();
        Object shown = null;
        int n = 0;
        boolean tapped = false;
        for (int t = 0; t < Integer.getInteger("seconds", 20) * 4; t++) {
            Host.run(250);
            Activity a = Host.current();
            Dialog d = Host.dialog();
            if (Boolean.getBoolean("paired") && a instanceof MainActivity && now(a, d) == shown) {
                // As a user would: the power switch starts monitoring, Forward confirms the first connection.
                if (!tapped) {
                    tapped = a.findViewById(R.id.fl_monitor_power_switch).performClick();
                } else if (d != null && d.findViewById(R.id.btn_normal_forward) != null) {
                    d.findViewById(R.id.btn_normal_forward).performClick();
                }
            }
            Object now = now(a, d);
            if (a != null && now != shown) {
                shown = now;
                String name = a.getClass().getSimpleName() + (d != null ? "+" + d.getClass().getSimpleName() : "");
                File png = new File("target/screens", String.format("%02d-%s.png", ++n, name));
                Host.shoot(png);
                System.out.println("SCREEN " + name + " -> " + png);
            }
        }
        File last = new File("target/screens", String.format("%02d-%s-last.png", ++n, Host.current().getClass().getSimpleName()));
        Host.shoot(last);
        System.out.println("SCREEN " + Host.current().getClass().getSimpleName() + " at the end -> " + last);
    }

    private static Object now(Activity a, Dialog d) {
        return d != null ? d : a;
    }
}
