/*
 * Base for every alert and quick-guide dialog: it inflates one layout, dialog_alert, binds its
 * views with ButterKnife and switches that layout between two presentations. Subclasses answer
 * isAlertPopup, isRedTheme and isTwoButton and supply texts and icons through the protected
 * setters. setDialog and setVisible use those answers to colour the views and to show either the
 * alert heading or the guide heading and body, with either the button pair or the single button.
 * Clicks arrive in onViewClicked and go to the overridable action methods. The dialog can't be
 * cancelled or closed with the back key, so only the button actions dismiss it.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;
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
import com.ixbenor.dozecare_app_android_formal.normal.CommonDialog;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

/**
 * FileDescription:所有alert父类
 */
public abstract class CommonAlert extends CommonDialog {
    /**
     * These view fields stay null until ButterKnife.bind runs in init. Every constructor calls
     * init, so subclass methods can rely on them once construction has finished.
     */
    @BindView(R.id.iv_alert_icon)
    ImageView mIvAlertIcon;
    @BindView(R.id.tv_alert_content)
    TextView mTvAlertContent;
    @BindView(R.id.btn_alert_back)
    Button mBtnAlertBack;
    @BindView(R.id.btn_alert_forward)
    Button mBtnAlertForward;
    @BindView(R.id.rl_alert_content)
    RelativeLayout mRlAlertContent;
    @BindView(R.id.tv_alert_quick_guide_heading)
    TextView mTvAlertQuickGuideHeading;
    @BindView(R.id.tv_alert_heading)
    TextView mTvAlertHeading;
    @BindView(R.id.btn_alert_single)
    Button mBtnAlertSingle;
    @BindView(R.id.ll_alert_double_btn)
    LinearLayout mLlAlertDoubleBtn;
    /**
     * Root of the inflated dialog_alert tree, installed as this dialog's content in init.
     */
    protected View content;

    /**
     * constructor
     *
     * @param context  context
     * @param themeResId themeResId
     */
    public CommonAlert(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * constructor
     *
     * @param context            context
     * @param cancelable         cancelable
     * @param cancelListener     cancelListener
     */
    protected CommonAlert(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * constructor
     *
     * @param context context
     */
    public CommonAlert(Context context) {
        // Delegates to the theme constructor with dialog_common, so this path also reaches init.
        this(context, R.style.dialog_common);
    }

    /**
     * dismissClick
     */
    protected DialogInterface.OnClickListener dismissClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes whichever dialog fires the click, taken from the argument rather than from
            // this alert.
            dialog.dismiss();
        }
    };


    /**
     * init
     *
     * @param context context
     */
    protected void init(Context context) {
        // With cancellation off, touches outside the dialog and cancel requests never close an
        // alert.
        setCancelable(false);
        // Inflated with no parent. ButterKnife.bind then fills the @BindView fields from this tree
        // and connects the three buttons to onViewClicked.
        content = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        ButterKnife.bind(this, content);
        // Calls the superclass version directly, so any setContentView override in CommonAlert or
        // its subclasses is skipped for this layout.
        super.setContentView(content);
    }

    @Override
    public void setDialog() {
        // The theme is chosen here from isRedTheme on every setDialog call, so a subclass only has
        // to answer that flag.
        setBackgroundColor();
        super.setDialog();
    }

    private void setBackgroundColor() {
        // set color
        if (isRedTheme()) {
            setRedColor();
        }else {
            setAmberColor();
        }
    }

    @Override
    public void setVisible() {
        // On API 28 and later, both multi-line text views are reset to 0 extra spacing with a
        // multiplier of 1, which is the font's plain line height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTvAlertContent.setLineSpacing(0f, 1f);
            mTvAlertHeading.setLineSpacing(0f, 1f);
        }
        // Alert popups show the big heading. Quick guides show the guide heading and body and hide
        // the icon.
        if (isAlertPopup()) {
            setAlertVisible();
        } else {
            setQuickGuideVisible();
        }
        // The button row and the single button get opposite values of isTwoButton, so exactly one
        // button area is requested visible. For example, the alerts here return true and get back
        // and forward, and the guides keep the default false and get only the single button.
        setViewVisible(mLlAlertDoubleBtn, isTwoButton());
        setViewVisible(mBtnAlertSingle, !isTwoButton());
    }

    /**
     * setAmberColor
     */
    protected void setAmberColor() {
        mTvAlertQuickGuideHeading.setTextColor(getContext().getResources().getColor(R.color.amber));
        mTvAlertContent.setTextColor(getContext().getResources().getColor(R.color.amber));
        mTvAlertHeading.setTextColor(getContext().getResources().getColor(R.color.amber));
        // Backgrounds are switched by drawable level: amber sets level 0 and setRedColor sets
        // level 1. The two themes only look different if each background drawable responds to its
        // level.
        mRlAlertContent.getBackground().setLevel(0);
        mBtnAlertSingle.getBackground().setLevel(0);
        mBtnAlertBack.getBackground().setLevel(0);
        mBtnAlertForward.getBackground().setLevel(0);
    }

    /**
     * setRedColor
     */
    protected void setRedColor() {
        mTvAlertQuickGuideHeading.setTextColor(getContext().getResources().getColor(R.color.red));
        mTvAlertContent.setTextColor(getContext().getResources().getColor(R.color.red));
        mTvAlertHeading.setTextColor(getContext().getResources().getColor(R.color.red));
        mRlAlertContent.getBackground().setLevel(1);
        mBtnAlertSingle.getBackground().setLevel(1);
        mBtnAlertBack.getBackground().setLevel(1);
        mBtnAlertForward.getBackground().setLevel(1);
    }

    /**
     * setQuickGuideVisible
     */
    protected void setQuickGuideVisible() {
        mTvAlertQuickGuideHeading.setVisibility(View.VISIBLE);
        mTvAlertContent.setVisibility(View.VISIBLE);
        mTvAlertHeading.setVisibility(View.GONE);
        mIvAlertIcon.setVisibility(View.GONE);
    }

    /**
     * setAlertVisible
     */
    protected void setAlertVisible() {
        // The icon's visibility is not changed here, so alert popups show it as the layout
        // declares.
        mTvAlertQuickGuideHeading.setVisibility(View.GONE);
        mTvAlertContent.setVisibility(View.GONE);
        mTvAlertHeading.setVisibility(View.VISIBLE);


    }

    /**
     * setQuickGuideText
     *
     * @param textResId      textResId
     * @param singleBtnResId singleBtnResId
     */
    protected void setQuickGuideText(int textResId, int singleBtnResId) {
        // Every quick guide uses the alert_assistance heading; only the body and the button labels
        // vary.
        mTvAlertQuickGuideHeading.setText(R.string.alert_assistance);
        mTvAlertContent.setText(textResId);
        mBtnAlertSingle.setText(singleBtnResId);
    }

    /**
     * setQuickGuideText
     *
     * @param textResId      textResId
     * @param backBtnResId   backBtnResId
     * @param forwardBtnResId forwardBtnResId
     */
    protected void setQuickGuideText(int textResId, int backBtnResId, int forwardBtnResId) {
        mTvAlertQuickGuideHeading.setText(R.string.alert_assistance);
        mTvAlertContent.setText(textResId);
        mBtnAlertBack.setText(backBtnResId);
        mBtnAlertForward.setText(forwardBtnResId);
    }

    /**
     * setAlertText
     *
     * @param headerResId    headerResId
     * @param singleBtnResId singleBtnResId
     */
    protected void setAlertText(int headerResId, int singleBtnResId) {
        // No body text is set because alert popups hide the content view.
        mTvAlertHeading.setText(headerResId);
        mBtnAlertSingle.setText(singleBtnResId);
    }

    /**
     * setAlertText
     *
     * @param headerResId    headerResId
     * @param backBtnResId   backBtnResId
     * @param forwardBtnResId forwardBtnResId
     */
    protected void setAlertText(int headerResId, int backBtnResId, int forwardBtnResId) {
        mTvAlertHeading.setText(headerResId);
        mBtnAlertBack.setText(backBtnResId);
        mBtnAlertForward.setText(forwardBtnResId);
    }

    /**
     * setAlertImage
     *
     * @param imageId imageId
     */
    protected void setAlertImage(int imageId) {
        mIvAlertIcon.setImageResource(imageId);
    }

    /**
     * judge is two button type
     *
     * @return true/false
     */
    @Override
    public boolean isTwoButton() {
        // The default gives the single-button layout. Two-button subclasses override this and also
        // need labels and actions for the back and forward buttons.
        return false;
    }

    /**
     * onViewClicked
     *
     * @param view view
     */
    @OnClick({R.id.btn_alert_back, R.id.btn_alert_forward, R.id.btn_alert_single})
    public void onViewClicked(View view) {
        // Only the three @OnClick ids are routed here, so the empty default branch is never
        // reached by these buttons.
        switch (view.getId()) {
            case R.id.btn_alert_back:
                actionBackBtn();
                break;
            case R.id.btn_alert_forward:
                actionForwardBtn();
                break;
            case R.id.btn_alert_single:
                actionSingleBtn();
                break;
            default:
        }
    }

    /**
     * actionSingleBtn
     */
    protected void actionSingleBtn() {
        // The default single-button action silences the sound, restarts the alarm-replay timer and
        // closes the dialog. The quick guides override it to only dismiss.
        SoundUtils.getInstance().stop();
        TimerManager.startAlarmReplay();
        dismiss();
    }

    /**
     * actionBackBtn
     */
    protected void actionBackBtn() {
        // The default back action only dismisses. The alerts override it so that it also mutes.
        dismiss();
    }

    /**
     * actionForwardBtn
     */
    protected void actionForwardBtn() {

    }

    /**
     * 是否是警报弹窗
     *
     * @return boolean
     */
    protected abstract boolean isAlertPopup();

    /**
     * 是否是red主题
     *
     * @return boolean
     */
    protected abstract boolean isRedTheme();


    @Override
    public boolean isSmallScreen() {
        return false;
    }

    /**
     * With an empty body the back key has no effect at all, so it never closes these dialogs.
     */
    @Override
    public void onBackPressed() {
    }

}
