/*
 * Base for full-width dialogs that sit at the bottom of the owner activity's visible area, with
 * blurring supplied by BlurDialog. onCreate sizes the window and then calls setDialog, which runs
 * setText, setIcon and setVisible in that order for subclasses to fill in. Back presses are
 * ignored, and stopping the dialog notifies the monitor-state listener held by DialogHelper unless
 * a connection is in progress.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;

import java.util.List;

public abstract class CommonDialog extends BlurDialog {
    protected View content;
    protected OnClickListener dismissClick = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    public CommonDialog(Context context) {
        this(context, R.style.dialog_common);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Rect out = new Rect();
        // getOwnerActivity is set only when the dialog was built with an Activity context, so this
        // step needs one.
        getOwnerActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(out);

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is the visible frame height, so top 63 and bottom 2280 give 2217, and bottom
        // gravity keeps the window clear of the area above that frame.
        lp.height = out.bottom - out.top;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);

        setDialog();
    }

    /**
     * Order matters to subclasses: setText runs before setIcon, and then setVisible decides which
     * views show.
     */
    public void setDialog() {
        setText();
        setIcon();
        setVisible();
    }

    public void setIcon() {}

    public abstract void setText();

    public abstract void setVisible();

    /**
     * 设置界面是否显示为小窗口
     */
    public abstract boolean isSmallScreen();

    /**
     * 是否使用两个按键
     */
    public boolean isTwoButton() {
        return false;
    }

    public void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The listener is called with a tag naming this method, and the call is skipped while
        // DozecareStateHelper reports connecting.
        if ((DialogHelper.getMonitorStateSwitch() != null) && !DozecareStateHelper
                .isConnecting()) DialogHelper.getMonitorStateSwitch().onMonitorState("CommonDialog:onStop");
    }

    /**
     * Left empty so the back key never closes these dialogs; they end only through their buttons
     * or dismiss.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Looks at the importance of the app's own process. It returns false when the process list
     * is null or empty or does not hold that process.
     */
    public boolean IsForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

        if ((list != null) && !list.isEmpty()) {
            // Stops at the first process whose name equals the package name and answers from that
            // process's importance alone.
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }

        return false;
    }
}
