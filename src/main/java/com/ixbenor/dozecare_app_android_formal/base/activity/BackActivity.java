/*
 * Makes the toolbar up arrow close the screen before the usual handling.
 */
package com.ixbenor.dozecare_app_android_formal.base.activity;

public abstract class BackActivity extends BaseActivity {
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
