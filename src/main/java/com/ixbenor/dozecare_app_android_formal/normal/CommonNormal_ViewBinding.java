/*
 * Finds each view of the normal dialog layout in a source view, assigns it to CommonNormal's
 * fields, and routes clicks on the back, forward and single buttons to onViewClicked. The three
 * button views are kept so unbind can detach their listeners; unbind clears every field and may
 * run only once. It is bound from CommonNormal.init, where ButterKnife.bind passes the inflated
 * layout as the source.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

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

public class CommonNormal_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private CommonNormal target;

    private View viewBtnNormalBack;

    private View viewBtnNormalForward;

    private View viewBtnNormalSingle;

    public CommonNormal_ViewBinding(CommonNormal target) {
        // Uses the window's decor view as the search root, whereas CommonNormal.init supplies the
        // inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    public CommonNormal_ViewBinding(final CommonNormal target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name goes into that error message.
        target.mTvNormalTitle = Utils.findRequiredViewAsType(source, R.id.tv_normal_title, "field " +
                "'mTvNormalTitle'", TextView.class);
        target.mIvNormalIcon = Utils.findRequiredViewAsType(source, R.id.iv_normal_icon, "field " +
                "'mIvNormalIcon'", ImageView.class);
        // Button views are found once and cast separately so that the same view both fills the
        // field and receives the click listener.
        view = Utils.findRequiredView(source, R.id.btn_normal_back, "field 'mBtnNormalBack' and method " +
                "'onViewClicked'");
        target.mBtnNormalBack = Utils.castView(view, R.id.btn_normal_back, "field 'mBtnNormalBack'",
                Button.class);
        viewBtnNormalBack = view;
        // DebouncingOnClickListener ignores a click that arrives too soon after the previous one,
        // so a double tap does not run an action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_normal_forward, "field 'mBtnNormalForward' and " +
                "method 'onViewClicked'");
        target.mBtnNormalForward = Utils.castView(view, R.id.btn_normal_forward, "field " +
                "'mBtnNormalForward'", Button.class);
        viewBtnNormalForward = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTvNormalContent = Utils.findRequiredViewAsType(source, R.id.tv_normal_content, "field " +
                "'mTvNormalContent'", TextView.class);
        target.mLlNormalDoubleBtn = Utils.findRequiredViewAsType(source, R.id.ll_normal_double_btn, "field " +
                "'mLlNormalDoubleBtn'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_normal_single, "field 'mBtnNormalSingle' and " +
                "method 'onViewClicked'");
        target.mBtnNormalSingle = Utils.castView(view, R.id.btn_normal_single, "field " +
                "'mBtnNormalSingle'", Button.class);
        viewBtnNormalSingle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mRlNormalContent = Utils.findRequiredViewAsType(source, R.id.rl_normal_content, "field " +
                "'mRlNormalContent'", RelativeLayout.class);
        target.mRlDialog = Utils.findRequiredViewAsType(source, R.id.rl_dialog, "field 'mRlDialog'",
                RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CommonNormal target = this.target;

        // A second call throws IllegalStateException, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvNormalTitle = null;
        target.mIvNormalIcon = null;
        target.mBtnNormalBack = null;
        target.mBtnNormalForward = null;
        target.mTvNormalContent = null;
        target.mLlNormalDoubleBtn = null;
        target.mBtnNormalSingle = null;
        target.mRlNormalContent = null;
        target.mRlDialog = null;

        // Listeners are cleared through the kept button views because the fields on target are
        // already null.
        viewBtnNormalBack.setOnClickListener(null);
        viewBtnNormalBack = null;
        viewBtnNormalForward.setOnClickListener(null);
        viewBtnNormalForward = null;
        viewBtnNormalSingle.setOnClickListener(null);
        viewBtnNormalSingle = null;
    }
}
