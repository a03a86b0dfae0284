/*
 * Runs the About panel of the settings screen. It has collapsible sections for firmware, legal,
 * service and device info, shows the device's firmware version and serial number, and has an
 * update button. While resumed it registers with MainActivity as the info listener, so the two
 * info-loaded callbacks refresh version and serial text whenever device data arrives. onResume may
 * also start a BLE connection attempt, depending on the shared flags in DozecareStateHelper. Taps
 * on the main layout feed a ten-tap counter kept in DozecareStateHelper and reset by a timer.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.fragment.BaseFragment;
import com.ixbenor.dozecare_app_android_formal.bean.DozecareInfo;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.blewizard.FirmwareUpdateActivity;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;
import com.ixbenor.dozecare_app_android_formal.utils.ToastUtils;

public class AboutFragment extends BaseFragment implements MainActivity.InfoListener {
    @BindView(R.id.sv_config_about_device_info)
    ScrollView mSvConfigAboutDeviceInfo;
    @BindView(R.id.iv_config_about_firmware_version)
    ImageView mIvConfigAboutFirmwareVersion;
    @BindView(R.id.tv_config_about_current_version)
    TextView mTvConfigAboutCurrentVersion;
    @BindView(R.id.tv_config_about_lastest_version)
    TextView mTvConfigAboutLastestVersion;
    @BindView(R.id.tv_config_about_dozecare_mac)
    TextView mTvConfigAboutDozecareSN;
    @BindView(R.id.sv_config_about_firmware_version)
    ScrollView mSvConfigAboutFirmwareVersion;
    @BindView(R.id.tv_config_version_update)
    TextView mTvConfigVersionUpdate;
    @BindView(R.id.btn_config_version_update)
    Button mBtnConfigVersionUpdate;
    @BindView(R.id.iv_config_about_legal_info)
    ImageView mIvConfigAboutLegalInfo;
    @BindView(R.id.sv_config_about_legal_info)
    ScrollView mSvConfigAboutLegalInfo;
    @BindView(R.id.iv_config_about_service_info)
    ImageView mIvConfigAboutServiceInfo;
    @BindView(R.id.sv_config_about_service_info)
    ScrollView mSvConfigAboutServiceInfo;
    @BindView(R.id.tv_config_about_legal_info)
    TextView mTvConfigAboutLegalInfo;
    @BindView(R.id.tv_config_about_legal_info2)
    TextView mTvConfigAboutLegalInfo2;
    @BindView(R.id.iv_config_about_org_info)
    ImageView mIvConfigAboutOrgInfo;
    @BindView(R.id.ll_config_about_org_info)
    LinearLayout mLlConfigAboutOrgInfo;
    @BindView(R.id.tv_config_about_service_info)
    TextView mTvConfigAboutServiceInfo;
    @BindView(R.id.ll_config_about_firmware_version)
    LinearLayout mLlConfigAboutFirmwareVersion;
    @BindView(R.id.ll_config_about_legal_info)
    LinearLayout mLlConfigAboutLegalInfo;
    @BindView(R.id.ll_config_about_service_info)
    LinearLayout mLlConfigAboutServiceInfo;
    @BindView(R.id.ll_config_about_main)
    LinearLayout mLlConfigAboutMain;

    // Counts taps while the reset timer runs; the tenth tap shows a toast
    private void onVersionTapped() {
        // The tap count is stored as DozecareStateHelper's version tap count. Reaching 10 resets it to
        // 0 and cancels the timer; any other tap restarts the timer.
        DozecareStateHelper.setVersionTapCount(DozecareStateHelper.getVersionTapCount() + 1);
        if (DozecareStateHelper.getVersionTapCount() >= 10) {
            DozecareStateHelper.setVersionTapCount(0);
            DozecareUtils.showToast(getActivity(), "2.0.5");
            TimerManager.getTapResetTimer().cancel();
        } else {
            TimerManager.getTapResetTimer().cancel();
            TimerManager.getTapResetTimer().start();
        }
    }

    private void openFirmwareUpdate() {
        // Opens the firmware update screen through the base fragment helper with entry value 1.
        startActivityWithEntry(FirmwareUpdateActivity.class, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for device info; onPause unregisters by passing null. The host must be
        // MainActivity.
        ((MainActivity) getActivity()).setInfoListener(this);
        // Outside trial mode, the old connecting flag is copied into alarmSilenced and connecting
        // is then forced true. If connecting was false, silenced becomes false and the check below
        // can pass. If it was already true, silenced becomes true and no new attempt is made. In
        // trial mode neither flag changes.
        if (DozecareStateHelper.getMonitorStatus() != DozecareStateHelper.MonitorStatus.MONITOR_TRIAL) {
            DozecareStateHelper.setAlarmSilenced(DozecareStateHelper.isConnecting());
            DozecareStateHelper.setConnecting(true);
        }
        // A connection attempt needs all four: connecting set, not silenced, monitor off and BLE
        // not busy.
        if (DozecareStateHelper.isConnecting() &&
                !DozecareStateHelper.isAlarmSilenced() &&
                DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_OFF &&
                !DozecareStateHelper.isBleBusy()) {
            ToastUtils.showToast("AboutFragment:buildConnection");
            if (!BleComm.isBluetoothEnabled()) {
                LogUtils.d("AboutFragment", "actionPowerSwitch: ble enabled: false");
                MainActivity mainActivity = (MainActivity) getActivity();
                // With Bluetooth off, MainActivity is asked to enable it with request code 1, and
                // no connection is built here.
                mainActivity.enableBluetoothWithCode(1);
            } else {
                LogUtils.d("AboutFragment", "actionOnMonitorSwitch: ble enabled: true");
                // A first-time connection shows the start-monitor dialog instead of connecting
                // directly.
                if (DozecarePreferences.getInstance().isFirstTimeConnection()) {
                    DialogHelper.showStartMonitor();
                } else {
                    // The device search timer is started before the connection request.
                    TimerManager.getDeviceSearchTimer().start();
                    BleComm.buildConnection("AboutFragment:onResume()");
                }
            }
        }
        // Clearing the text lets showVersion accept the first version it gets, so a value left
        // from an earlier resume does not stay on screen.
        mTvConfigAboutCurrentVersion.setText("");
        onWearableInfoLoaded();
        onReceiverInfoLoaded();
        updateUpdateButton();
    }

    @Override
    protected void setupListeners(View view) {
        super.setupListeners(view);
        updateUpdateButton();

        String aboutLegalInfo1 = getString(R.string.config_about_legal_info);
        String aboutLegalInfo2 = getString(R.string.config_about_legal_info2);

        // The legal strings hold HTML; LinkMovementMethod makes their links respond to taps.
        mTvConfigAboutLegalInfo.setText(Html.fromHtml(aboutLegalInfo1));
        mTvConfigAboutLegalInfo2.setText(Html.fromHtml(aboutLegalInfo2));
        mTvConfigAboutLegalInfo.setMovementMethod(LinkMovementMethod.getInstance());
        mTvConfigAboutLegalInfo2.setMovementMethod(LinkMovementMethod.getInstance());
        // On API 28 and above, line spacing is set to no extra space and a multiplier of 1 for
        // these four texts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTvConfigVersionUpdate.setLineSpacing(0, 1);
            mTvConfigAboutLegalInfo.setLineSpacing(0, 1);
            mTvConfigAboutLegalInfo2.setLineSpacing(0, 1);
            mTvConfigAboutServiceInfo.setLineSpacing(0, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity mainActivity = (MainActivity) getActivity();
        // Unregisters so info callbacks stop reaching this fragment while it is not in the
        // foreground.
        mainActivity.setInfoListener(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Collapses the firmware, legal and service panels; the device info panel keeps whatever
        // state it had.
        hideDetailPanels();
    }

    @OnClick({R.id.iv_config_about_firmware_version, R.id.iv_config_about_legal_info, R.id.iv_config_about_service_info, R.id.iv_config_about_org_info, R.id.ll_config_about_firmware_version, R.id.ll_config_about_legal_info, R.id.ll_config_about_service_info, R.id.ll_config_about_device_info, R.id.ll_config_about_main, R.id.btn_config_version_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_config_about_firmware_version:
            case R.id.ll_config_about_firmware_version:
                toggleVisibility(mSvConfigAboutFirmwareVersion);
                break;
            case R.id.iv_config_about_legal_info:
            case R.id.ll_config_about_legal_info:
                toggleVisibility(mSvConfigAboutLegalInfo);
                break;
            case R.id.iv_config_about_service_info:
            case R.id.ll_config_about_service_info:
                toggleVisibility(mSvConfigAboutServiceInfo);
                break;
            case R.id.ll_config_about_device_info:
                toggleVisibility(mSvConfigAboutDeviceInfo);
                break;
            case R.id.ll_config_about_main:
                onVersionTapped();
                break;
            case R.id.btn_config_version_update:
                openFirmwareUpdate();
                break;
        }
    }

    /**
     * Switches only between VISIBLE and GONE; a view that is INVISIBLE counts as hidden and
     * becomes VISIBLE.
     */
    private void toggleVisibility(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideDetailPanels() {
        mSvConfigAboutFirmwareVersion.setVisibility(View.GONE);
        mSvConfigAboutLegalInfo.setVisibility(View.GONE);
        mSvConfigAboutServiceInfo.setVisibility(View.GONE);
    }

    @Override
    public void onWearableInfoLoaded() {
        LogUtils.i("AboutFragment", "onWearableInfoRetrieved");
        // The returned info object is used without a null check, and so are the version and serial
        // strings read from it.
        DozecareInfo dInfo = DozecareUtils.getDozecareInfo();

        DozecareInfo.WearableInfo wInfo = dInfo.getWearableInfo();
        // The live wearable version wins; otherwise the saved one is used. If both are empty the
        // shown text is left unchanged.
        if (wInfo != null && !wInfo.getFirmwareVersion().isEmpty()) {
            LogUtils.i("AboutFragment", wInfo.getFirmwareVersion());
            showVersion(wInfo.getFirmwareVersion());
        } else if (!DozecarePreferences.getInstance().getCurrentWearableVersion().isEmpty()) {
            showVersion(DozecarePreferences.getInstance().getCurrentWearableVersion());
        }

        // The latest-version label is set to the same fixed text each time.
        mTvConfigAboutLastestVersion.setText("4.1.5");
        updateUpdateButton();
    }

    @Override
    public void onReceiverInfoLoaded() {
        LogUtils.i("AboutFragment", "onReceiverInfoRetrieved");
        DozecareInfo dInfo = DozecareUtils.getDozecareInfo();


        DozecareInfo.ReceiverInfo rInfo = dInfo.getReceiverInfo();

        // The serial number comes from live receiver info, or else from preferences. If both are
        // empty the earlier text stays.
        if (rInfo != null && !rInfo.getSerialNumber().isEmpty()) {
            mTvConfigAboutDozecareSN.setText(rInfo.getSerialNumber());
        } else if (!DozecarePreferences.getInstance().getCurrentReceiverSn().isEmpty()) {
            mTvConfigAboutDozecareSN.setText(DozecarePreferences.getInstance().getCurrentReceiverSn());
        }


        // The receiver version also goes through showVersion, so it competes with the wearable
        // version, and the lower of the two is shown.
        if (rInfo != null && !rInfo.getFirmwareVersion().isEmpty()) {
            LogUtils.i("AboutFragment", rInfo.getFirmwareVersion());
            showVersion(rInfo.getFirmwareVersion());
        } else if (!DozecarePreferences.getInstance().getCurrentReceiverVersion().isEmpty()) {
            showVersion(DozecarePreferences.getInstance().getCurrentReceiverVersion());
        }

        updateUpdateButton();
    }

    // Keeps the lowest of the reported versions on screen
    private void showVersion(String version) {
        // The comparison is by character, not by number. "4.1.5" is replaced by "4.0.9" because
        // '1' sorts after '0', while "9.0" is replaced by "10.0" because '9' sorts after '1'.
        String currentVersion = mTvConfigAboutCurrentVersion.getText().toString();
        if (currentVersion.isEmpty() || currentVersion.compareToIgnoreCase(version) > 0) {
            mTvConfigAboutCurrentVersion.setText(version);
        }
    }

    private void updateUpdateButton() {
        // The update is offered only when an update is available and a device is connected.
        // Otherwise the button is disabled, and the button and its label are both shown at half
        // opacity.
        boolean isUpdateAvailable = DozecareStateHelper.checkForUpdates() && BleComm.isDeviceConnected();

        mBtnConfigVersionUpdate.setEnabled(isUpdateAvailable);
        mBtnConfigVersionUpdate.setAlpha(isUpdateAvailable ? 1.0f : 0.5f);
        mTvConfigVersionUpdate.setAlpha(isUpdateAvailable ? 1.0f : 0.5f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_about;
    }
}
