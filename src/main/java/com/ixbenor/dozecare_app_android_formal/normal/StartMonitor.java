/*
 * A two-button dialog that asks the user to start monitoring, with a wearable-connection picture
 * above the buttons. Forward starts the device search timer, marks the first connection as done
 * and asks BleComm to connect, then defers to CommonNormal. Back clears the BLE busy flag and
 * defers in the same way.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

public class StartMonitor extends CommonNormal {

    public StartMonitor(Context context) {
        super(context);
    }

    public StartMonitor(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StartMonitor(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isSmallScreen() {
        return false;
    }

    @Override
    public boolean isTwoButton() {
        return true;
    }

    @Override
    public void setText() {
        mTvNormalTitle.setText(R.string.normal_tv_start_monitor_title);
        mTvNormalContent.setText(R.string.normal_tv_start_monitor_content);
        mBtnNormalBack.setText(R.string.normal_btn_start_monitor_back);
        mBtnNormalForward.setText(R.string.normal_btn_start_monitor_forward);
    }

    @Override
    protected boolean hasIcon() {
        return true;
    }

    /**
     * The picture is given a fixed size of 270 by 158 dp and is placed 310 dp from the top. Each
     * value is converted to pixels through DensityUtils before it is applied.
     */
    @Override
    public void setIcon() {
        mIvNormalIcon.setImageResource(R.mipmap.connect_to_wearable);
        // The cast requires the icon's parent to be a RelativeLayout; under any other parent it
        // throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvNormalIcon.getLayoutParams();
        params.width = DensityUtils.dpToPx(getContext(), 270.0F);
        params.height = DensityUtils.dpToPx(getContext(), 158.0F);
        params.topMargin = DensityUtils.dpToPx(getContext(), 310.0F);
        mIvNormalIcon.setLayoutParams(params);
    }

    @Override
    protected void actionForwardBtn() {
        LogUtils.i("startup_monitor", "actionForwardBtn:start BleConnectionCountDownTimer");
        // The search timer is started before the connection is requested, so it is already running
        // when BleComm begins.
        TimerManager.getDeviceSearchTimer().start();
        // Only the first connection asks; later starts connect at once.
        DozecarePreferences.getInstance().setFirstTimeConnection(false);

        BleComm.buildConnection("StartMonitor:actionForwardBtn");

        super.actionForwardBtn();
    }

    @Override
    protected void actionBackBtn() {
        // Only the busy flag is reset on back; no timer or preference is touched.
        DozecareStateHelper.setBleBusy(false);

        super.actionBackBtn();
    }
}
