/*
 * Shows a full-size, single-button dialog with a device picture and a centred bold message, and no
 * title. The message is built as a spannable with a bold font loaded from assets. Pressing the
 * button dismisses the dialog and then cancels the close-dialog timer from TimerManager.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

public class DeviceReconnected extends CommonNormal {
    public DeviceReconnected(Context context) {
        super(context);
    }

    public DeviceReconnected(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeviceReconnected(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isSmallScreen() {
        return false;
    }

    @Override
    public boolean isTwoButton() {
        return false;
    }

    @Override
    public void setText() {
        // Hidden here and left hidden, since setVisible only changes the buttons and the icon.
        setViewVisible(mTvNormalTitle, false);

        setTextStyle(R.string.normal_tv_device_reconnected_content);
        mBtnNormalSingle.setText(R.string.normal_tv_device_reconnected_btn);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvNormalContent.getLayoutParams();
        // The icon ends at 318 dp (a 134 dp margin plus 184 dp height), leaving 46 dp before the
        // text, and full width with horizontal gravity centres each line.
        layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 364);
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mTvNormalContent.setLayoutParams(layoutParams);
        mTvNormalContent.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void setIcon() {
        mIvNormalIcon.setImageResource(R.mipmap.monitor_device_reconnected);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvNormalIcon.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(getContext(), 258);
        layoutParams.height = DensityUtils.dpToPx(getContext(), 184);
        layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 134);
        mIvNormalIcon.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean hasIcon() {
        return true;
    }

    @Override
    protected void actionSingleBtn() {
        super.actionSingleBtn();
        // Cancelled after the dismiss, and only when the user presses the button.
        TimerManager.getCloseDialogTimer().cancel();
    }

    private void setTextStyle(int strRes) {
        // Uses the owner activity for the string, assets and resources, so this needs the dialog
        // to be built with an Activity.
        String string = getOwnerActivity().getString(strRes);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(string);

        Typeface fontType = TypefaceUtils.load(getOwnerActivity().getAssets(), "fonts/arial-boldmt" +
                ".otf");
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(fontType);
        // The span covers the whole text, from index 0 to its length, and EXCLUSIVE_EXCLUSIVE
        // keeps it from spreading to text inserted at either edge.
        builder.setSpan(typefaceSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvNormalContent.setText(builder, TextView.BufferType.SPANNABLE);
        // getDimensionPixelOffset already returns pixels, so the size is set in COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        mTvNormalContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getOwnerActivity().getResources()
                .getDimensionPixelOffset(R.dimen.monitor_reconnected_content_text_size));
    }
}
