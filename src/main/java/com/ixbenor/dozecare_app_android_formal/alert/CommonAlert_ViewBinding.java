/*
 * Fills CommonAlert's annotated view fields from an inflated tree and can later undo that binding.
 * The constructor looks up each required id, checks its type and stores the view on the target.
 * Each of the three buttons also gets a debouncing click listener that forwards to onViewClicked.
 * ButterKnife.bind(this, content) in CommonAlert.init reaches the two-argument constructor, and
 * unbind reverses all of this but may run only once per binding.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenor.dozecare_app_android_formal.R;

/**
 * FileDescription:CommonAlert_ViewBinding.butterknife。将注解内容转为代码
 */
public class CommonAlert_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses that null as the sign that the bindings were already
     * cleared.
     */
    private CommonAlert target;

    /**
     * Each button view is kept so that unbind can detach the listener installed on it.
     */
    private View backButtonView;
    private View forwardButtonView;
    private View singleButtonView;

    public CommonAlert_ViewBinding(CommonAlert target) {
        // Without an explicit root, the window's decor view is searched, so the dialog's content
        // must already be set for the ids to be found.
        this(target, target.getWindow().getDecorView());
    }

    public CommonAlert_ViewBinding(CommonAlert target, View view) {
        this.target = target;

        View view2;
        // Each lookup throws an exception naming the field if the id is missing from the tree or
        // the view is of the wrong type. The layout must therefore contain all nine views.
        target.mIvAlertIcon = Utils.findRequiredViewAsType(view, R.id.iv_alert_icon, "field 'mIvAlertIcon'", ImageView.class);
        target.mTvAlertContent = Utils.findRequiredViewAsType(view, R.id.tv_alert_content, "field 'mTvAlertContent'", TextView.class);
        view2 = Utils.findRequiredView(view, R.id.btn_alert_back, "field 'mBtnAlertBack' and method 'onViewClicked'");
        target.mBtnAlertBack = Utils.castView(view2, R.id.btn_alert_back, "field 'mBtnAlertBack'", Button.class);
        backButtonView = view2;
        // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not
        // run an action such as mute-and-dismiss twice.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.btn_alert_forward, "field 'mBtnAlertForward' and method 'onViewClicked'");
        target.mBtnAlertForward = Utils.castView(view2, R.id.btn_alert_forward, "field 'mBtnAlertForward'", Button.class);
        forwardButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRlAlertContent = Utils.findRequiredViewAsType(view, R.id.rl_alert_content, "field 'mRlAlertContent'", RelativeLayout.class);
        target.mTvAlertQuickGuideHeading = Utils.findRequiredViewAsType(view, R.id.tv_alert_quick_guide_heading, "field 'mTvAlertQuickGuideHeading'", TextView.class);
        target.mTvAlertHeading = Utils.findRequiredViewAsType(view, R.id.tv_alert_heading, "field 'mTvAlertHeading'", TextView.class);
        view2 = Utils.findRequiredView(view, R.id.btn_alert_single, "field 'mBtnAlertSingle' and method 'onViewClicked'");
        target.mBtnAlertSingle = Utils.castView(view2, R.id.btn_alert_single, "field 'mBtnAlertSingle'", Button.class);
        singleButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlAlertDoubleBtn = Utils.findRequiredViewAsType(view, R.id.ll_alert_double_btn, "field 'mLlAlertDoubleBtn'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CommonAlert target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAlertIcon = null;
        target.mTvAlertContent = null;
        target.mBtnAlertBack = null;
        target.mBtnAlertForward = null;
        target.mRlAlertContent = null;
        target.mTvAlertQuickGuideHeading = null;
        target.mTvAlertHeading = null;
        target.mBtnAlertSingle = null;
        target.mLlAlertDoubleBtn = null;

        // The listeners are removed so the buttons no longer reach the old target through
        // onViewClicked after unbinding.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        forwardButtonView.setOnClickListener(null);
        forwardButtonView = null;
        singleButtonView.setOnClickListener(null);
        singleButtonView = null;
    }
}
