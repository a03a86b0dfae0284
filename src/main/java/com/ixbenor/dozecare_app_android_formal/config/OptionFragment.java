/*
 * Settings screen with three controls: a slider sets a noise threshold, a toggle switches between
 * monitoring everything and babyphone-only mode, and a spinner picks the app language.
 * setupListeners loads each control's start value from DozecarePreferences and wires handlers that
 * write preferences, update DozecareStateHelper and send commands through BleComm. onResume
 * enables the toggle and slider according to BleComm's connection state and may start a Bluetooth
 * connection attempt. Afterwards, the InnerListener callback onSensorStateChanged, registered with
 * MainActivity, switches the two controls on and off.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.fragment.BaseFragment;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.ToastUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;
import com.ixbenor.dozecare_app_android_formal.widget.ToggleButton;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

public class OptionFragment extends BaseFragment implements MainActivity.InnerListener,
        DialogHelper.ToggleRestoreListener {

    private static final String TAG = "OptionFragment";

    /**
     * Slider spanning -65 to -30; onStopTrackingTouch saves its progress as is and sends a
     * converted value to the device.
     */
    @BindView(R.id.tsb_config_option_vol_threshold)
    TickSeekBar mTsbConfigOptionVolThreshold;
    @BindView(R.id.tb_config_babyphone)
    ToggleButton mTbConfigBabyphone;
    @BindView(R.id.sp_config_language)
    Spinner mSpConfigLanguage;
    @BindView(R.id.config_option_babyphone_threshold_hint)
    TextView configOptionBabyphoneThresholdHint;
    @BindView(R.id.config_option_babyphone_threshold_low)
    TextView configOptionBabyphoneThresholdLow;
    @BindView(R.id.config_option_babyphone_threshold_high)
    TextView configOptionBabyphoneThresholdHigh;
    @BindView(R.id.config_option_babyphone_mode_hint)
    TextView configOptionBabyphoneModeHint;

    /**
     * True until the spinner's first onItemSelected callback, which Android delivers for the
     * initial selection. That callback saves the position but skips recreating the activity, which
     * would otherwise happen every time the screen is shown.
     */
    private boolean firstLanguageSelection = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_option;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupListeners(View view) {
        super.setupListeners(view);

        // The toggle shows the inverse of babyphone-only mode: off means babyphone only and on
        // means monitor all. The shared monitor mode is set to match the stored preference.
        if (DozecarePreferences.getInstance().isBabyphoneOnlyMode()) {
            mTbConfigBabyphone.setToggleOff();
            DozecareStateHelper.setMonitorMode(DozecareStateHelper.MonitorMode.MONITOR_BABYPHONE_ONLY);
        } else {
            mTbConfigBabyphone.setToggleOn();
            DozecareStateHelper.setMonitorMode(DozecareStateHelper.MonitorMode.MONITOR_ALL);
        }

        mTsbConfigOptionVolThreshold.setMin(-65f);
        mTsbConfigOptionVolThreshold.setMax(-30f);

        // A stored value outside the slider range is clamped first, e.g. -70 becomes -65 and -20
        // becomes -30.
        int threshold = DozecarePreferences.getInstance().getBabyphoneThreshold();
        if (threshold <= -65) {
            threshold = -65;
        } else if (threshold >= -30) {
            threshold = -30;
        }
        mTsbConfigOptionVolThreshold.setProgress(threshold);
        mTsbConfigOptionVolThreshold.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                LogUtils.d(TAG, "onSeeking:" + seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {
                LogUtils.d(TAG, "onStartTrackingTouch:" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {
                LogUtils.d(TAG, "onStopTrackingTouch:" + seekBar.getProgress());
                // The device gets -95 minus the progress, which reverses the range: progress -65
                // sends -30, progress -30 sends -65, and -50 sends -45. Preferences keep the raw
                // progress instead, which is what setupListeners reads back.
                BleComm.sendNoiseThreshold((byte) (-95 - seekBar.getProgress()));
                DozecarePreferences.getInstance().setBabyphoneThreshold((byte) seekBar.getProgress());
                // Set only on release, not while dragging, so a threshold counts as chosen once
                // the user lets go of the slider.
                DozecarePreferences.getInstance().setHadSetBabyphoneThreshold(true);
            }
        });

        mTbConfigBabyphone.setOnToggleChanged(new ToggleButton.ToggleListener() {
            @Override
            public void onToggle(boolean on) {
                LogUtils.d(TAG, "onToggle:" + on);

                // Switching off only opens the babyphone-mode dialog; no state, preference or
                // device command changes in this branch.
                if (!on) { //off - baby phono
                    DialogHelper.showStartBabyphoneMode();
                } else { //on - baby monitor
                    // Switching on updates the shared mode and re-shows the monitor-on
                    // notification if monitoring is running. It then tells the device to monitor
                    // all and clears both babyphone-only preferences, so the next setupListeners
                    // shows the toggle on.
                    DozecareStateHelper.setMonitorMode(DozecareStateHelper.MonitorMode.MONITOR_ALL);
                    if (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON) {
                        DozecareStateHelper.showMonitorOnNotification();
                    }
                    BleComm.sendBabyphoneOnly((byte) DozecareStateHelper.MonitorMode.MONITOR_ALL.getValue());
                    DozecarePreferences.getInstance().setBabyphoneOnlyMode(false);
                    DozecarePreferences.getInstance().setHadSetBabyphoneOnlyMode(false);
                }
            }
        });
        // extract string array language from resource
        final String[] language = getResources().getStringArray(R.array.language);
        // create adapter
        final ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_select, language);
        // What should appear when the list expands
        languageAdapter.setDropDownViewResource(R.layout.item_dropdown);
        // showing the adapter to the spinner
        mSpConfigLanguage.setAdapter(languageAdapter);
        // The stored language is a position in R.array.language, the same value onItemSelected
        // saves.
        mSpConfigLanguage.setSelection(DozecarePreferences.getInstance().getLanguage());

        mSpConfigLanguage.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                DozecarePreferences.getInstance().setLanguage(pos);
                if (!firstLanguageSelection) {
                    DozecareStateHelper.setLanguageChanged(true);
                    // The language-changed flag is set before recreate, so it is already in
                    // DozecareStateHelper when the activity is rebuilt.
                    getActivity().recreate();
                }
                firstLanguageSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    // Registers with MainActivity and DialogHelper on each new view; onDestroyView clears both.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DialogHelper.setIToggleSwitch(this);
        ((MainActivity) getActivity()).setInnerListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).setInnerListener(null);
        DialogHelper.setIToggleSwitch(null);
    }

    @Override
    public void onSensorStateChanged(boolean on) {
        // Same enable/disable pair as refreshControlsState, but driven by the sensor state passed
        // in rather than by BleComm's connection state.
        if (on) {
            mTbConfigBabyphone.setEnabled(true);
            mTsbConfigOptionVolThreshold.setEnabled(true);
        } else {
            mTbConfigBabyphone.setEnabled(false);
            mTsbConfigOptionVolThreshold.setEnabled(false);
        }
    }

    @Override
    public void onPromptConfirmed() {

    }

    @Override
    public void onBackRestore() {
        // Reached through the ToggleRestoreListener registered with DialogHelper in onViewCreated;
        // this one restores the toggle back, and onForwardRestore restores it forward.
        mTbConfigBabyphone.restoreBack();
    }

    @Override
    public void onForwardRestore() {
        mTbConfigBabyphone.restoreForward();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Controls are re-evaluated on each resume, since the connection state may have changed
        // while the screen was hidden.
        refreshControlsState();

        // Outside trial status, alarmSilenced takes the previous connecting value and connecting
        // becomes true, so the block below runs only if connecting was false before this resume.
        // For example, false before gives silenced=false and the attempt can run, while true
        // before gives silenced=true and it is skipped. In trial status the status is not OFF, so
        // the block does not run.
        if (DozecareStateHelper.getMonitorStatus() != DozecareStateHelper.MonitorStatus.MONITOR_TRIAL) {
            DozecareStateHelper.setAlarmSilenced(DozecareStateHelper.isConnecting());
            DozecareStateHelper.setConnecting(true);
        }

        if (DozecareStateHelper.isConnecting() && !DozecareStateHelper.isAlarmSilenced()
                && DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_OFF
                && !DozecareStateHelper.isBleBusy()) {
            ToastUtils.showToast(TAG + ":buildConnection");
            LogUtils.d(TAG, "call buildConnection");
            // With Bluetooth off, MainActivity is asked to enable it with request code 1, and no
            // connection is attempted in this pass.
            if (!BleComm.isBluetoothEnabled()) {
                LogUtils.d(TAG, "enableBle() ble enabled: false");
                ((MainActivity) getActivity()).enableBluetoothWithCode(1);
            } else {
                LogUtils.d(TAG, "ble enabled: true");
                // A first-time connection goes through the start-monitor dialog instead of
                // connecting directly. Otherwise the device search timer is started before
                // buildConnection, which is tagged with this caller.
                if (DozecarePreferences.getInstance().isFirstTimeConnection()) {
                    DialogHelper.showStartMonitor();
                } else {
                    TimerManager.getDeviceSearchTimer().start();
                    BleComm.buildConnection(TAG + ":onResume");
                }
            }
        }
    }

    private void refreshControlsState() {
        // Both controls send commands over BLE, so they stay disabled until BleComm reaches
        // service discovery completed.
        if (BleComm.getState() != BleComm.ConnectionState.STATE__SERVICE_DISCOVERY_COMPLETED) {
            mTbConfigBabyphone.setEnabled(false);
            mTsbConfigOptionVolThreshold.setEnabled(false);
        } else {
            mTbConfigBabyphone.setEnabled(true);
            mTsbConfigOptionVolThreshold.setEnabled(true);
        }
    }

}
