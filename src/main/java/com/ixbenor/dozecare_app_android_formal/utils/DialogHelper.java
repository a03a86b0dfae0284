/*
 * Holds the app's pop-up dialogs, and the listeners those dialogs call back through, in static
 * state. Callers first pass a Context and an overlay flag to Setup; each show method then builds
 * its dialog class by reflection from that Context. Alerts and normal dialogs share one slot, and
 * a showing alert is closed before each new dialog goes into it. Guides use a second slot that is
 * not cleared on show. Dialogs read the static listeners; for example, StartBabyphoneMode calls
 * the toggle-restore listener from its buttons.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager.LayoutParams;

import com.ixbenor.dozecare_app_android_formal.alert.ApneaAlert;
import com.ixbenor.dozecare_app_android_formal.alert.ApneaQuickGuide;
import com.ixbenor.dozecare_app_android_formal.alert.BackplateAlert;
import com.ixbenor.dozecare_app_android_formal.alert.BackplateQuickGuide;
import com.ixbenor.dozecare_app_android_formal.alert.BatteryEmptyAlert;
import com.ixbenor.dozecare_app_android_formal.alert.BatteryLowAlert;
import com.ixbenor.dozecare_app_android_formal.alert.BatteryLowQuickGuide;
import com.ixbenor.dozecare_app_android_formal.alert.BatteryVeryLowAlert;
import com.ixbenor.dozecare_app_android_formal.alert.BatteryVeryLowQuickGuide;
import com.ixbenor.dozecare_app_android_formal.alert.CommonAlert;
import com.ixbenor.dozecare_app_android_formal.alert.LostConnectionAlert;
import com.ixbenor.dozecare_app_android_formal.alert.LostConnectionQuickGuide;
import com.ixbenor.dozecare_app_android_formal.alert.SleepPositioinAlert;
import com.ixbenor.dozecare_app_android_formal.alert.SleepPositioinQuickGuide;
import com.ixbenor.dozecare_app_android_formal.alert.TechnicalErrorAlert;
import com.ixbenor.dozecare_app_android_formal.alert.TechnicalErrorQuickGuide;
import com.ixbenor.dozecare_app_android_formal.alert.UnauthorisedConnectionAlert;
import com.ixbenor.dozecare_app_android_formal.alert.UnauthorisedConnectionQuickGuide;
import com.ixbenor.dozecare_app_android_formal.normal.BabyphoneModeGuide;
import com.ixbenor.dozecare_app_android_formal.normal.DeviceCannotFound;
import com.ixbenor.dozecare_app_android_formal.normal.DeviceReconnected;
import com.ixbenor.dozecare_app_android_formal.normal.LockPairingGuide;
import com.ixbenor.dozecare_app_android_formal.normal.StartBabyphoneMode;
import com.ixbenor.dozecare_app_android_formal.normal.StartMonitor;
import com.ixbenor.dozecare_app_android_formal.normal.StartMonitorGuide;
import com.ixbenor.dozecare_app_android_formal.normal.StopBabyphoneMode;
import com.ixbenor.dozecare_app_android_formal.normal.StopMonitor;

import java.lang.reflect.InvocationTargetException;

public class DialogHelper {
    public static final String TAG = "DialogHelper";

    /**
     * Context used by every show method; it is null until Setup runs, and in that case the dialog
     * constructors receive null.
     */
    static Context mCtx;
    /**
     * When true, new dialogs get a system overlay window type so they can appear over other apps.
     */
    private static boolean mCanPopupWindow;

    private static boolean sSkiptoApneaGuide = false;

    /**
     * Each listener is a single static slot: a later setter call replaces the previous listener,
     * and null clears it.
     */
    private static MonitorStateListener mMonitorStateSwitch;
    private static ToggleRestoreListener sMIToggleSwitch;
    private static SkipToPageListener sOnSkipToPage;

    /**
     * Holds the dialog built by showDialog, or any dialog passed to setCurrentAlarmDialog.
     */
    private static Dialog dialog;
    /**
     * Holds the dialog built by showDialogGuide; only the most recent one is referenced.
     */
    private static Dialog dialogGuide;


    /**
     * Replaces the reference without dismissing the dialog it held.
     */
    public static void setCurrentAlarmDialog(Dialog dlg) {
        dialog = dlg;
    }

    /**
     * Dismisses only when the held dialog is showing and is a CommonAlert. In any other case it
     * does nothing, and a hidden or non-alert dialog stays referenced.
     */
    public static void CloseAlarmDialog(String caller) {
        LogUtils.d("CloseAlarmDialog", "caller: " + caller);
        if (dialog != null && dialog.isShowing() && dialog instanceof CommonAlert) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Same pattern for the guide slot, limited to a showing DeviceReconnected dialog.
     */
    public static void CloseDeviceConnectedDialog() {
        if (dialogGuide != null && dialogGuide.isShowing() && dialogGuide instanceof DeviceReconnected) {
            dialogGuide.dismiss();
            dialogGuide = null;
        }
    }

    /**
     * True under exactly the three conditions that let CloseAlarmDialog dismiss.
     */
    public static boolean isAlarmDialogShow() {
        boolean isShow =  dialog != null && dialog.isShowing() && dialog instanceof CommonAlert;
        LogUtils.d("CloseAlarmDialog", "caller: " );
        return isShow;
    }

    public static Dialog getCurrentAlarmDialog() {
        return dialog;
    }


    public static void setSkiptoApneaGuide(boolean skip){
        sSkiptoApneaGuide = skip;
    }

    public static boolean isSkiptoApneaGuide() {
        return sSkiptoApneaGuide;
    }

    /**
     * Must run before any show method; the flag applies to every dialog shown afterwards.
     */
    public static void Setup(Context ctx, boolean canPopupWindow) {
        mCtx = ctx;
        mCanPopupWindow = canPopupWindow;
    }

    public static void setMonitorStateSwitch(MonitorStateListener monitorStateSwitch) {
        mMonitorStateSwitch = monitorStateSwitch;
    }

    public static MonitorStateListener getMonitorStateSwitch() {
        return mMonitorStateSwitch;
    }

    public static SkipToPageListener getOnSkipToPage() {
        return sOnSkipToPage;
    }

    public static void setOnSkipToPage(SkipToPageListener sOnSkipToPage) {
        DialogHelper.sOnSkipToPage = sOnSkipToPage;
    }

    public static ToggleRestoreListener getIToggleRestore() {
        return sMIToggleSwitch;
    }

    public static void setIToggleSwitch(ToggleRestoreListener listener) {
        sMIToggleSwitch = listener;
    }

    /**
     * Alert and normal dialogs go through showDialog, and guides go through showDialogGuide.
     */
    public static void showApneaAlert() {
        showDialog(ApneaAlert.class, mCtx);
    }

    public static void showApneaQuickGuide() {
        showDialogGuide(ApneaQuickGuide.class, mCtx);
    }

    public static void showBackplateAlert() {
        showDialog(BackplateAlert.class, mCtx);
    }

    public static void showBackplateQuickGuide() {
        showDialogGuide(BackplateQuickGuide.class, mCtx);
    }

    public static void showBatteryLowAlert() {
        showDialog(BatteryLowAlert.class, mCtx);
    }

    public static void showBatteryVeryLowAlert() {
        showDialog(BatteryVeryLowAlert.class, mCtx);
    }

    public static void showBatteryEmptyAlert() {
        showDialog(BatteryEmptyAlert.class, mCtx);
    }

    public static void showBatteryLowQuickGuide() {
        showDialogGuide(BatteryLowQuickGuide.class, mCtx);
    }

    public static void showBatteryVeryLowQuickGuide() {
        showDialogGuide(BatteryVeryLowQuickGuide.class, mCtx);
    }

    public static void showLostConnectionAlert() {
        showDialog(LostConnectionAlert.class, mCtx);
    }

    public static void showLostConnectionQuickGuide() {
        showDialogGuide(LostConnectionQuickGuide.class, mCtx);
    }

    public static void showSleepPositioinAlert() {
        showDialog(SleepPositioinAlert.class, mCtx);
    }

    public static void showSleepPositioinQuickGuide() {
        showDialogGuide(SleepPositioinQuickGuide.class, mCtx);
    }

    public static void showTechnicalErrorAlert() {
        showDialog(TechnicalErrorAlert.class, mCtx);
    }

    public static void showTechnicalErrorQuickGuide() {
        showDialogGuide(TechnicalErrorQuickGuide.class, mCtx);
    }

    public static void showUnauthorisedConnectionAlert() {
        showDialog(UnauthorisedConnectionAlert.class, mCtx);
    }

    public static void showUnauthorisedConnectionQuickGuide() {
        showDialogGuide(UnauthorisedConnectionQuickGuide.class, mCtx);
    }

    public static void showStartBabyphoneMode() {
        showDialog(StartBabyphoneMode.class, mCtx);
    }

    public static void showStartMonitor() {
        showDialog(StartMonitor.class, mCtx);
    }

    public static void showDeviceCannotFind() {
        showDialog(DeviceCannotFound.class, mCtx);
    }

    public static void showStartMonitorGuide() {
        showDialogGuide(StartMonitorGuide.class, mCtx);
    }

    public static void showLockPairingGuide() {
        showDialogGuide(LockPairingGuide.class, mCtx);
    }


    public static void showBabyPhoneModeGuide() {
        showDialogGuide(BabyphoneModeGuide.class, mCtx);
    }

    public static void showStopBabyphoneMode() {
        showDialog(StopBabyphoneMode.class, mCtx);
    }

    public static void showStopMonitor() {
        showDialog(StopMonitor.class, mCtx);
    }

    public static void showDeviceReconnected(){
        showDialogGuide(DeviceReconnected.class, mCtx);
    }


    /**
     * Closes a showing alert, then builds the requested class and stores it in the alarm slot. A
     * showing dialog that is not a CommonAlert is not dismissed first, so the slot simply moves on
     * to the new dialog.
     */
    private static void showDialog(Class<? extends Dialog> clazz, Context ctx) {
        LogUtils.d(TAG, clazz.getSimpleName());
        CloseAlarmDialog("DialogHelper:showDialog");
        try {
            // getConstructor finds only public constructors, so each class passed here needs a
            // public constructor taking a single Context, or NoSuchMethodException is raised.
            dialog = clazz.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{ctx});
            // The window type depends on the API level: 26 and above use TYPE_APPLICATION_OVERLAY,
            // 23 to 25 use TYPE_SYSTEM_ALERT, and below 23 the type stays unchanged even with the
            // flag set. For example, on API 24 the dialog gets TYPE_SYSTEM_ALERT.
            if (mCanPopupWindow) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setType(LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dialog.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            // Neither the back key nor a touch outside can dismiss it; it closes only when code
            // calls dismiss, such as the close methods here.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog the same way as showDialog, but nothing is closed first. An earlier guide
     * therefore stays on screen while the slot points only to the new one.
     */
    private static void showDialogGuide(Class<? extends Dialog> clazz, Context ctx) {
        LogUtils.d(TAG, clazz.getSimpleName());
        try {
            dialogGuide = clazz.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{ctx});
            if (mCanPopupWindow) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialogGuide.getWindow().setType(LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dialogGuide.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            dialogGuide.setCancelable(false);
            dialogGuide.setCanceledOnTouchOutside(false);
            dialogGuide.show();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call returns a new ProgressDialog that this class does not track; the caller shows and
     * dismisses it.
     */
    public static ProgressDialog getProgressDialog(Context ctx, boolean cancelable) {
        ProgressDialog pgb = getProgressDialog(ctx);
        pgb.setCancelable(cancelable);
        return pgb;
    }

    public static ProgressDialog getProgressDialog(Context ctx) {
        return new ProgressDialog(ctx);
    }

    public interface MonitorStateListener {
        void onMonitorState(String btn);
    }

    /**
     * StartBabyphoneMode uses this callback pair: onForwardRestore from its forward button after
     * the mode is stored, and onBackRestore from its back button, each before the base handling.
     */
    public interface ToggleRestoreListener {
        void onForwardRestore();
        void onBackRestore();
    }

    public interface SkipToPageListener {
        void onSkipToPage();
        void onSkipCancelled();
    }

}
