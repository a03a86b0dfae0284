/*
 * A compact two-button confirmation for stopping monitoring. It shows a larger, centred title
 * instead of body text and pads the dialog from dimension resources. On forward it turns
 * monitoring off and clears the arming flag before CommonNormal's handling; back is left to the
 * base class.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;

public class StopMonitor extends CommonNormal {


    public StopMonitor(Context context) {
        super(context);
    }

    public StopMonitor(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StopMonitor(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * This is the only dialog among these five that asks for the small-screen layout, which
     * matches the tighter top padding set in setText.
     */
    @Override
    public boolean isSmallScreen() {
        return true;
    }

    @Override
    public boolean isTwoButton() {
        return true;
    }

    @Override
    public void setText() {
        mTvNormalTitle.setText(R.string.normal_tv_stop_monitor_title);
        mTvNormalTitle.setTextSize(26f);
        // The title is stretched to fill its parent with no top margin and its text centred; the
        // body text view is given no text here.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvNormalContent.getLayoutParams();
        params.topMargin = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mTvNormalTitle.setLayoutParams(params);
        mTvNormalTitle.setGravity(Gravity.CENTER);
        mBtnNormalBack.setText(R.string.normal_btn_stop_monitor_no);
        mBtnNormalForward.setText(R.string.normal_btn_stop_monitor_yes);

        // Dimension values come back as float pixels and are truncated to int by the casts.
        mRlDialog.setPadding((int) getContext().getResources().getDimension(R.dimen.win_marginLeftRight),
                (int) getContext().getResources().getDimension(R.dimen.win_small_marginTop),
                (int) getContext().getResources().getDimension(R.dimen.win_marginLeftRight),
                (int) getContext().getResources().getDimension(R.dimen.win_marginBottom));
    }

    @Override
    protected void actionForwardBtn() {
        // Monitoring is turned off before the arming flag is cleared, and both happen before the
        // base handling runs.
        DozecareStateHelper.turnOffDozecareMonitor("StopMonitor:actionForwardBtn");

        DozecareStateHelper.setArmingInProgress(false);

        super.actionForwardBtn();
    }
}
