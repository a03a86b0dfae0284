/*
 * Activity base that attaches a SwipeBackHelper in onCreate, finishes its setup in onPostCreate
 * and lets view lookups fall back to the swipe-back layout.
 */
package com.ixbenor.dozecare_app_android_formal.base.activity.swipe;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper exists only from here on; getSwipeBackLayout and setGestureEnabled fail with
        // a null pointer if called before onCreate.
        swipeBackHelper =  new SwipeBackHelper(this);
       swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        swipeBackHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);

        // 在滑动返回布局中查找
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }

        return v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    /**
     * @param enabled 是否开启滑动退出当前Activity
     * */
    public void setGestureEnabled(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }
}
