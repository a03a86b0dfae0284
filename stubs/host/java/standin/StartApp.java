// The start: runs the app under Robolectric from its launcher entry, with the stand-in devices beside it,
// and saves a PNG of each screen that shows to target/screens/ (README: how to run it).
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ixbenor.dozecare_app_android_formal.LaunchActivity;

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
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), LaunchActivity.class);
        Host.launch(LaunchActivity.class, launcher);
        Object shown = null;
        int n = 0;
        for (int t = 0; t < Integer.getInteger("seconds", 20) * 4; t++) {
            Host.run(250);
            Activity a = Host.current();
            Dialog d = Host.dialog();
            Object now = d != null ? d : a;
            if (a != null && now != shown) {
                shown = now;
                String name = a.getClass().getSimpleName() + (d != null ? "+" + d.getClass().getSimpleName() : "");
                File png = new File("target/screens", String.format("%02d-%s.png", ++n, name));
                Host.shoot(png);
                System.out.println("SCREEN " + name + " -> " + png);
            }
        }
    }
}
