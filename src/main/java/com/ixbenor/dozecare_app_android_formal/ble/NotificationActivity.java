/*
 * Activity that runs only the base onCreate and has no layout or logic of its own.
 */
package com.ixbenor.dozecare_app_android_formal.ble;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
