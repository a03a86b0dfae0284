/*
 * Shows a collapsible FAQ page with four sections, each opened and closed by its icon or its
 * header row. setupListeners registers the page as the completion listener of the config tab's
 * fragment. It also styles the daily-usage text with bold and italic ranges and two in-text links,
 * each of which opens another section and scrolls the page to its end. onPause removes that
 * registration, and onStop collapses every section. onResume drops the Bluetooth connection when
 * monitoring is off and no connection attempt is flagged.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.fragment.BaseFragment;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TaskScheduler;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

public class FaqFragment extends BaseFragment implements ConfigFragment.OnCompleteListener {

    /**
     * Each section has an icon, a header row and a ScrollView body; the troubleshooting section
     * has no bound TextView.
     */
    @BindView(R.id.iv_config_faq_first_aid)
    ImageView mIvConfigFaqFirstAid;
    @BindView(R.id.sv_config_faq_first_aid)
    ScrollView mSvConfigFaqFirstAid;
    @BindView(R.id.ll_config_faq_first_aid)
    LinearLayout mLlConfigFaqFirstAid;
    @BindView(R.id.tv_config_faq_first_aid)
    TextView mTvConfigFaqFirstAid;
    @BindView(R.id.iv_config_faq_prevention)
    ImageView mIvConfigFaqPrevention;
    @BindView(R.id.ll_config_faq_prevention)
    LinearLayout mLlConfigFaqPrevention;
    @BindView(R.id.tv_config_faq_prevention)
    TextView mTvConfigFaqPrevention;
    @BindView(R.id.sv_config_faq_prevention)
    ScrollView mSvConfigFaqPrevention;
    @BindView(R.id.iv_config_faq_daily_usage)
    ImageView mIvConfigFaqDailyUsage;
    @BindView(R.id.ll_config_faq_daily_usage)
    LinearLayout mLlConfigFaqDailyUsage;
    @BindView(R.id.tv_config_faq_daily_usage)
    TextView mTvConfigFaqDailyUsage;
    @BindView(R.id.sv_config_faq_daily_usage)
    ScrollView mSvConfigFaqDailyUsage;
    @BindView(R.id.iv_config_faq_troubleshooting)
    ImageView mIvConfigFaqTroubleshooting;
    @BindView(R.id.ll_config_faq_troubleshooting)
    LinearLayout mLlConfigFaqTroubleshooting;
    @BindView(R.id.sv_config_faq_troubleshooting)
    ScrollView mSvConfigFaqTroubleshooting;
    /**
     * Outer scroll container for the whole page; both in-text links scroll it to its bottom.
     */
    @BindView(R.id.sv_config_faq_root)
    ScrollView mSvConfigFaqRoot;

    @Override
    protected void setupListeners(View view) {
        super.setupListeners(view);
        // Assumes the config tab is the current navigation item when listeners are set up; any
        // other fragment there makes this cast throw ClassCastException.
        ConfigFragment configFragment = (ConfigFragment) ((MainActivity) getActivity()).getNavFragment().getCurrentItem().getFragment();
        configFragment.setListener(this);

        // The offsets below are character positions in the layout's daily-usage text. setSpan
        // throws IndexOutOfBoundsException if an end goes past the text length, so these offsets
        // must change whenever that string changes.
        SpannableString spannableString = new SpannableString(mTvConfigFaqDailyUsage.getText());
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 648, 720, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 886, 918, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1118, 1172, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1345, 1396, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1631, 1681, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1929, 1991, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2236, 2326, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2538, 2660, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2880, 2938, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 3113, 3134, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clickable references open the matching section and scroll to the bottom
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The first-aid body is set visible, not toggled, so tapping the link again leaves
                // it open.
                mSvConfigFaqFirstAid.setVisibility(View.VISIBLE);
                // The 100 ms delay gives a layout pass time to measure the newly shown body before
                // fullScroll finds the bottom; scrolling at once would use the old height.
                TaskScheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSvConfigFaqRoot.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 100);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the theme's link colour and underline; both are then overridden so
                // the link shows in light blue without an underline.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.light_blue));
                ds.setUnderlineText(false);
            }
        }, 3113, 3135, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 3239, 3253, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same pattern as the first link, aimed at troubleshooting; fullScroll always goes
                // to the page bottom, whichever section was opened.
                mSvConfigFaqTroubleshooting.setVisibility(View.VISIBLE);
                TaskScheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSvConfigFaqRoot.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 100);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.light_blue));
                ds.setUnderlineText(false);
            }
        }, 3239, 3253, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // be drawn but would do nothing.
        mTvConfigFaqDailyUsage.setText(spannableString);
        mTvConfigFaqDailyUsage.setMovementMethod(LinkMovementMethod.getInstance());

        // On API 28 and above, these three bodies are reset to no extra spacing and a 1.0
        // multiplier, which overrides the layout's spacing; older versions keep the layout values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTvConfigFaqDailyUsage.setLineSpacing(0.0f, 1.0f);
            mTvConfigFaqFirstAid.setLineSpacing(0.0f, 1.0f);
            mTvConfigFaqPrevention.setLineSpacing(0.0f, 1.0f);
        }
    }

    @OnClick({R.id.iv_config_faq_first_aid, R.id.ll_config_faq_first_aid, R.id.iv_config_faq_prevention, R.id.ll_config_faq_prevention, R.id.iv_config_faq_daily_usage, R.id.ll_config_faq_daily_usage, R.id.iv_config_faq_troubleshooting, R.id.ll_config_faq_troubleshooting})
    public void onViewClicked(View view) {
        // A section's icon and header lead to the same toggle, so either one opens or closes it;
        // other ids fall through with no effect.
        switch (view.getId()) {
            case R.id.iv_config_faq_first_aid:
            case R.id.ll_config_faq_first_aid:
                toggleVisibility(mSvConfigFaqFirstAid);
                break;
            case R.id.iv_config_faq_prevention:
            case R.id.ll_config_faq_prevention:
                toggleVisibility(mSvConfigFaqPrevention);
                break;
            case R.id.iv_config_faq_daily_usage:
            case R.id.ll_config_faq_daily_usage:
                toggleVisibility(mSvConfigFaqDailyUsage);
                break;
            case R.id.iv_config_faq_troubleshooting:
            case R.id.ll_config_faq_troubleshooting:
                toggleVisibility(mSvConfigFaqTroubleshooting);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Collapsing on stop means a return to the page shows every section closed.
        hideAllScrollViews();
    }

    @Override
    public void onComplete() {
    }

    /**
     * Detaches this fragment as the ConfigFragment's completion listener while paused. A tab
     * switch has already made the monitor tab current, so the config tab's fragment is taken.
     */
    @Override
    public void onPause() {
        super.onPause();
        ConfigFragment configFragment = (ConfigFragment) ((MainActivity) getActivity()).getNavFragment().getNavItemConfig().getFragment();
        // If the config item has no fragment, there is nothing to detach.
        if (configFragment != null) {
            configFragment.setListener(null);
        }
    }

    private void toggleVisibility(View view) {
        // Any state other than VISIBLE, INVISIBLE included, counts as hidden and becomes VISIBLE.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_faq;
    }

    private void hideAllScrollViews() {
        // Only the four section bodies are hidden; headers and the root scroll view are left as
        // they are.
        mSvConfigFaqFirstAid.setVisibility(View.GONE);
        mSvConfigFaqPrevention.setVisibility(View.GONE);
        mSvConfigFaqDailyUsage.setVisibility(View.GONE);
        mSvConfigFaqTroubleshooting.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The connecting flag is cleared before the check below reads it.
        DozecareStateHelper.setConnecting(false);

        // The search timer is cancelled and the busy flag cleared before the connection is
        // removed; the string given to removeConnection names the caller.
        if (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_OFF && !DozecareStateHelper.isConnecting()) {
            LogUtils.debug("FaqFragment:removeConnection");
            TimerManager.getDeviceSearchTimer().cancel();
            DozecareStateHelper.setBleBusy(false);
            BleComm.removeConnection("FaqFragment:onResume");
        }
    }
}
