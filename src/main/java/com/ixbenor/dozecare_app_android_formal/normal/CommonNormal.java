/*
 * Builds the shared dialog_normal layout used by the simple message dialogs: a title, an optional
 * icon, body text, and either one button or a back and forward pair. The constructors inflate the
 * layout and bind its views with ButterKnife before onCreate, so setDialog can fill them.
 * Subclasses choose the text, icon, size and button count, and override the action methods to
 * react to clicks; each action dismisses by default.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbenor.dozecare_app_android_formal.R;

public abstract class CommonNormal extends CommonDialog {
    /**
     * Separate from CommonDialog's content field; init stores the inflated layout here.
     */
    protected View content;
    @BindView(R.id.tv_normal_title)
    TextView mTvNormalTitle;
    @BindView(R.id.iv_normal_icon)
    ImageView mIvNormalIcon;
    @BindView(R.id.btn_normal_back)
    Button mBtnNormalBack;
    @BindView(R.id.btn_normal_forward)
    Button mBtnNormalForward;
    @BindView(R.id.tv_normal_content)
    TextView mTvNormalContent;
    @BindView(R.id.ll_normal_double_btn)
    LinearLayout mLlNormalDoubleBtn;
    @BindView(R.id.btn_normal_single)
    Button mBtnNormalSingle;
    @BindView(R.id.rl_normal_content)
    RelativeLayout mRlNormalContent;
    @BindView(R.id.rl_dialog)
    RelativeLayout mRlDialog;
    protected OnClickListener dismissClick = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    protected boolean hasIcon() {
        return false;
    }

    public CommonNormal(Context context) {
        // Goes through the themed constructor so that init still runs.
        this(context, R.style.dialog_common);
    }

    public CommonNormal(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public CommonNormal(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    protected void init(Context context) {
        // Not cancelable, so neither the back key nor a touch outside cancels the dialog.
        setCancelable(false);
        content = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
        // Views are bound here, ahead of onCreate, because setDialog reads them.
        ButterKnife.bind(this, content);
        super.setContentView(content);
    }

    @Override
    public void setDialog() {
        super.setDialog();

        // 切换选中区域背景
        Drawable background = mRlNormalContent.getBackground();
        // The drawable level of the content background picks its look: 1 for the small window and
        // 0 otherwise.
        background.setLevel(isSmallScreen() ? 1 : 0);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlNormalContent.getLayoutParams();
        // Small windows take the dialog_small_screen dimension, cast to whole pixels by
        // truncation; other windows fill the parent.
        layoutParams.height = (int) (isSmallScreen() ? getContext().getResources().getDimension(R
                .dimen.dialog_small_screen) : RelativeLayout.LayoutParams.MATCH_PARENT);
        mRlNormalContent.setLayoutParams(layoutParams);
    }

    @Override
    public void setVisible() {
        // On API 28 and above, the body's line spacing is reset to no extra spacing and a
        // multiplier of 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mTvNormalContent.setLineSpacing(0, 1.0f);
        // Exactly one of the button pair and the single button is shown.
        setViewVisible(mLlNormalDoubleBtn, isTwoButton());
        setViewVisible(mBtnNormalSingle, !isTwoButton());

        setViewVisible(mIvNormalIcon, hasIcon());
    }

    @OnClick({
        R.id.btn_normal_back, R.id.btn_normal_forward, R.id.btn_normal_single
    })
    public void onViewClicked(View view) {
        // Views without one of the three ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_normal_back:
                actionBackBtn();

                break;

            case R.id.btn_normal_forward:
                actionForwardBtn();

                break;

            case R.id.btn_normal_single:
                actionSingleBtn();

                break;

            default:
                break;
        }
    }

    protected void actionSingleBtn() {
        dismiss();
    }

    protected void actionForwardBtn() {
        dismiss();
    }

    protected void actionBackBtn() {
        dismiss();
    }

    @Override
    public void setIcon() {}
}
