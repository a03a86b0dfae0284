// Stand-in for the phone that hosts the app under Robolectric: it starts the activities and services the app asks for,
// hands bound services a real binder, lets the loopers run, and takes pictures of the screens.
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.ixbenor.dozecare_app_android_formal.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    public static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<Activity> stopped = new ArrayList<>();
    /** Intents without a component (system screens such as the Bluetooth enable request), newest last. */
    public static final List<Intent> systemRequests = new ArrayList<>();
    /** Receives the intents that start the DFU service: the device's side of a firmware update. */
    public static Consumer<Intent> dfuHandler;
    private static Application app;

    private Host() {
    }

    /** Call before the first looper step: Bluetooth on, permissions given, BleService bound for real. */
    public static void powerOn(boolean bluetoothOn) throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        activities.clear();
        stopped.clear();
        services.clear();
        systemRequests.clear();
        dfuHandler = StandInDevice::dfu;
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        ShadowApplication sa = shadowOf(app);
        sa.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS);
        // Screens draw a frame every 16 ms of the phone's time, so endless animations let the clock stand still.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The phone's media player can play every sound the app ships.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        adapter().enable();
        shadowOf(adapter()).setEnabled(bluetoothOn);
        Class<? extends Service> ble = Class.forName("com.ixbenor.dozecare_app_android_formal.bleinterface.BleService")
                .asSubclass(Service.class);
        ServiceController<? extends Service> controller = Robolectric.buildService(ble).create();
        services.put(ble, controller);
        ComponentName name = new ComponentName(app, ble);
        IBinder binder = controller.get().onBind(new Intent(app, ble));
        sa.setComponentNameAndServiceForBindService(name, binder);
        // The app bound it while it started, before the binder was there: hand the binder to those connections.
        shadowOf(Looper.getMainLooper()).idle();
        for (ServiceConnection connection : sa.getBoundServiceConnections()) {
            connection.onServiceConnected(name, binder);
        }
    }

    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter();
    }

    /** Starts the app as the launcher does. */
    public static Activity launchApp() {
        return launch(LaunchActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        run(50);
        return controller.get();
    }

    /** Lets the app run for the given time, in short steps, answering what it asks of the phone after each. */
    public static void run(long millis) {
        long left = millis;
        do {
            long d = Math.min(50, left);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d));
            step();
            left -= d;
        } while (left > 0);
    }

    private static void step() {
        ShadowApplication sa = shadowOf(app);
        for (int guard = 0; guard < 20; guard++) {
            boolean busy = false;
            Intent i;
            while ((i = sa.getNextStartedService()) != null) {
                busy = true;
                startService(i);
            }
            while ((i = sa.getNextStoppedService()) != null) {
                busy = true;
                ServiceController<? extends Service> s = services.remove(serviceClass(i));
                if (s != null && !s.get().getClass().getSimpleName().equals("BleService")) {
                    s.destroy();
                }
            }
            while ((i = sa.getNextStartedActivity()) != null) {
                busy = true;
                startActivity(i);
            }
            busy |= settleActivities();
            shadowOf(Looper.getMainLooper()).idle();
            if (!busy) {
                return;
            }
        }
    }

    private static Class<?> serviceClass(Intent i) {
        try {
            return i.getComponent() == null ? null : Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent i) {
        Class<?> cls = serviceClass(i);
        if (cls == null) {
            return;
        }
        if (cls.getSimpleName().equals("DfuService")) {
            if (dfuHandler != null) {
                dfuHandler.accept(i);
            }
            return;
        }
        ServiceController<? extends Service> s = services.get(cls);
        if (s == null) {
            // One controller per class, and every start passes start id 1, while Android numbers
            // each start of a service anew.
            s = Robolectric.buildService((Class<? extends Service>) cls, i).create();
            services.put(cls, s);
        }
        s.withIntent(i).startCommand(0, 1);
    }

    @SuppressWarnings("unchecked")
    private static void startActivity(Intent i) {
        if (i.getComponent() == null) {
            // Only recorded here; Android would resolve such an intent to a matching screen and
            // open it.
            systemRequests.add(i);
            return;
        }
        Activity top = current();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            // Only singleTask is honoured: intent flags and other launch modes such as singleTop
            // always add a new screen here, unlike Android.
            if (app.getPackageManager().getActivityInfo(i.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                // a running singleTask screen comes to the front with the intent, and the screens above it close
                for (int k = activities.size() - 1; k >= 0; k--) {
                    if (cls.isInstance(activities.get(k).get()) && !activities.get(k).get().isFinishing()) {
                        activities.subList(k + 1, activities.size()).forEach(c -> c.get().finish());
                        activities.get(k).newIntent(i);
                        return;
                    }
                }
            }
            activities.add(Robolectric.buildActivity(cls, i).setup());
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (top != null && !top.isFinishing()) {
            controllerOf(top).pause().stop();
            stopped.add(top);
        }
    }

    /** Destroys finished screens and brings back the one below when the top one went. */
    private static boolean settleActivities() {
        boolean changed = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                activities.remove(c);
                stopped.remove(c.get());
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                changed = true;
            }
        }
        if (changed && !activities.isEmpty()) {
            ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
            if (stopped.remove(top.get())) {
                top.restart().resume();
            }
        }
        return changed;
    }

    private static ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    /** The screen on top, or null. */
    public static Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T current(Class<T> cls) {
        Activity a = current();
        if (a == null || !cls.isInstance(a)) {
            throw new AssertionError("on screen: " + (a == null ? "nothing" : a.getClass().getSimpleName())
                    + ", expected " + cls.getSimpleName());
        }
        return (T) a;
    }

    /** The dialog on top, when one shows. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Saves a PNG of the screen, with the dialog on top of it when one shows. */
    public static void shoot(File file) throws Exception {
        Activity a = current();
        View root = a.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            run(16); // a screen started in the last step is laid out on its first frame
        }
        // A screen not yet laid out is drawn at a fixed 1080 by 1920, not at any device's size.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // The dialog is drawn flush with the bottom, whatever its own gravity or position.
            canvas.translate(0, h - dv.getHeight());
            dv.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
