/*
 * Screen with one button that forgets the paired device and sends the app back to its first setup
 * step. A click marks the BLE flow as a reset and, unless the monitor is in trial mode, turns the
 * monitor off or drops the connection. resetBleConnection() then clears the stored device address,
 * versions and receiver serial, resets the battery, alert and sensor flags held by
 * DozecareStateHelper, cancels the scan and search timers and leaves the monitor in trial status.
 * onResume() separately releases a connection while the monitor is off.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.fragment.BaseFragment;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;
import com.ixbenor.dozecare_app_android_formal.utils.ToastUtils;

public class BleResetFragment extends BaseFragment {
  @BindView(R.id.btn_config_bluetooth_reset)
  Button btnConfigBluetoothReset;
  /**
   * Set by the first accepted click and never cleared in this class, so the reset runs at most
   * once for each instance of the fragment; later clicks only show a toast.
   */
  private boolean resetClicked = false;

  @Override
  protected void setupListeners(View rootView) {
    super.setupListeners(rootView);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Preferences and state flags are cleared before MainActivity is asked to restart at step one;
   * the restart is skipped when the fragment has no activity, but the stop-scan, timer cancels and
   * status changes after it still run.
   */
  private void resetBleConnection() {
    ToastUtils.showToast("resetBleConnection");
    BleDeviceRegistry.wearableAddress = "";
    DozecarePreferences.getInstance().setFirstTimeLaunch(true);
    DozecarePreferences.getInstance().setFirstTimeConnection(true);
    DozecarePreferences.getInstance().setDeviceAddress("");
    DozecarePreferences.getInstance().setCurrentWearableVersion("");
    DozecarePreferences.getInstance().setCurrentReceiverVersion("");
    DozecarePreferences.getInstance().setCurrentReceiverSn("");
    DozecarePreferences.getInstance().setUpdateRemindTime(0L);
    DozecareStateHelper.setBatteryLowWarned(false);
    DozecareStateHelper.setBatteryVeryLowWarned(false);
    DozecareStateHelper.setBatteryEmptyWarned(false);
    DozecareStateHelper.setBabyAwake(false);
    DozecareStateHelper.setSensorOn(false);
    DozecareStateHelper.setFirmwareUpdating(false);
    DozecareStateHelper.setBatteryShown(false);
    // clear dozecare info
    DozecareUtils.getDozecareInfo().setReceiverInfo(null);
    DozecareUtils.getDozecareInfo().setWearableInfo(null);
    // Battery level returns to 100 together with the cleared warning flags, so the next device
    // starts with no battery warning marked as shown.
    DozecareStateHelper.setBatteryLevel(100);
    TimerManager.getDeviceSearchTimer().cancel();
    //go to the start page for finding device
    if (getActivity() != null) {
      ((MainActivity) getActivity()).restartToStepOne();
    }
    BleComm.stopScan();
    // Both timers are null-checked first; the scan timer is only cancelled, while the service
    // discovery timer is also set to null after cancelling.
    if (TimerManager.getBleScanTimer() != null) {
      TimerManager.getBleScanTimer().cancel();
    }
    if (TimerManager.getServiceDiscoveryTimer() != null) {
      TimerManager.getServiceDiscoveryTimer().cancel();
      TimerManager.setServiceDiscoveryTimer(null);
    }
    // Ending in MONITOR_TRIAL means that, after a reset, the disconnect branch in onViewClicked
    // would be skipped.
    DozecareStateHelper.updateMonitorStatus(DozecareStateHelper.MonitorStatus.MONITOR_TRIAL);
    LogUtils.i("dozecare_state", "BleResetFragment:resetBleConnection:MONITOR_TRIAL");
    DozecareStateHelper.setCurrentAlert(DozecareStateHelper.AlertCode.SLEEP_NORMAL);
  }

  // drops a pending connection when the monitor is off and nothing is connecting
  @Override
  public void onResume() {
    super.onResume();

    // The connecting flag is cleared each time the screen resumes, before the monitor status is
    // examined.
    DozecareStateHelper.setConnecting(false);

    if (DozecareStateHelper.getMonitorStatus() !=
            DozecareStateHelper.MonitorStatus.MONITOR_OFF) {

    } else {
      if (!DozecareStateHelper.isConnecting()) {
        ToastUtils.showToast("BleResetFragment:removeConnection");
        LogUtils.d("BleResetFragment", "BleResetFragment:removeConnection");
        TimerManager.getDeviceSearchTimer().cancel();
        DozecareStateHelper.setBleBusy(false);
        BleComm.removeConnection("BleResetFragment:onResume");
      }
    }
  }

  @OnClick({R.id.btn_config_bluetooth_reset})
  public void onViewClicked(View view) {
    if (view.getId() == R.id.btn_config_bluetooth_reset) {
      if (resetClicked) {
        ToastUtils.showToast("isResetClicked:true");
      } else {

      ToastUtils.showToast("onViewClicked");
      LogUtils.d("BleResetFragment", "onViewClicked");
      resetClicked = true;

      DozecareStateHelper.setBleFlow(DozecareStateHelper.BleStep.BLE_RESET);
      ToastUtils.showToast("BleResetFragment:reset");
      // Worked case: MONITOR_ON calls turnOffDozecareMonitor, any other non-trial status such as
      // MONITOR_OFF calls removeConnection directly, and MONITOR_TRIAL skips both;
      // resetBleConnection() runs in every case.
      if (DozecareStateHelper.getMonitorStatus() != DozecareStateHelper.MonitorStatus.MONITOR_TRIAL) {
        if (DozecareStateHelper.getMonitorStatus() ==
                DozecareStateHelper.MonitorStatus.MONITOR_ON) {
          DozecareStateHelper.turnOffDozecareMonitor("BleResetFragment:onViewClicked");
        } else {
          BleComm.removeConnection("BleResetFragment:onViewClicked");
        }
      }
      resetBleConnection();
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_config_bluetooth_reset;
  }
}
