/*
 * Opens a 2×2-pixel window anchored at the top-left corner and registers itself with
 * ScreenManager, so that finishPixelActivity can close it later.
 */
package com.ixbenor.dozecare_app_android_formal.keepalive;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

public class SinglePixelActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("SinglePixelActivity","onCreate--->启动1像素保活");
        Window window = this.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 2;
        params.width = 2;
        window.setAttributes(params);
        // If no ScreenManager exists yet, this activity also becomes the manager's stored context.
        ScreenManager.getInstance(this).setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
