/*
 * Base for the app's screens: it fixes the UI language, scales resources to a design width picked
 * from the screen's aspect ratio, pins font scale to 1 and runs a fixed setup sequence. A static
 * block computes one DesignSize when the class loads and stores it in DozecareUtils.AUTOSIZE;
 * getResources wraps the platform resources with it on first use and caches the result per
 * activity. onCreate disables swipe-to-close and finishes screens that were only brought to the
 * front. It then sets the layout and calls initViews, ButterKnife binding, initListeners and
 * initData in that order.
 */
package com.ixbenor.dozecare_app_android_formal.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;
import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.activity.screen.DesignResources;
import com.ixbenor.dozecare_app_android_formal.base.activity.screen.DesignSize;
import com.ixbenor.dozecare_app_android_formal.base.activity.swipe.SwipeBackActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LanguageHelper;
import com.ixbenor.dozecare_app_android_formal.utils.ScreenUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends SwipeBackActivity {

    private boolean destroyed;

    static {
        // Computed once when the class loads, from the screen size at that moment, and shared by
        // every activity through DozecareUtils.AUTOSIZE.
        DozecareUtils.AUTOSIZE = new DesignSize(computeDesignWidth(), true);
    }

    /**
     * Returns the static size shared by all activities; subclasses can override it, and returning
     * null leaves getResources unscaled.
     */
    public DesignSize getDesignSize() {
        return DozecareUtils.AUTOSIZE;
    }


    /**
     * 重写onCreate方法
     *
     * @param savedInstanceState 保存实例
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate builds the swipe helper, so it must run before setGestureEnabled below.
        super.onCreate(savedInstanceState);

        // 禁止 滑动关闭 当前Activity
        setGestureEnabled(false);

        // 被带到前台时不再初始化界面
        if ((getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The screen closes at once. ButterKnife binding and all init hooks are skipped too, so
            // bound fields stay unset on this path.
            finish();
            return;
        }

        // 在初始化 UI 前应用按屏幕比例计算的设计稿宽度
        ScreenUtils.setDesignWidth(this,
                computeDesignWidth());
        // The layout is set before the hooks because initViews and ButterKnife both look up views
        // in it; initViews runs before binding, so bound fields are still unset there.
        setContentView(getLayoutId());

        initViews();
        ButterKnife.bind(this);
        initListeners();
        initData();
    }

    // 设计稿比例 375 / 667
    private static final double standardScreenRatio = 0.5622188905547226;
    /**
     * Ratios above the 375/667 ratio but at most this bound get a 1.05 factor; wider screens get
     * 1.10.
     */
    private static final double standardScreenRatioUpperBound = 0.5624;

    // 根据当前屏幕宽高比计算参照的设计稿宽度
    private static int computeDesignWidth() {
        double width = ScreenUtils.getScreenWidth();
        double height = ScreenUtils.getScreenHeight();

        double currentScreenRatio = width / height;
        LogUtils.d("standardScreenRatio",
                Double.toString(standardScreenRatio));
        LogUtils.d("currentScreenRatio",
                Double.toString(currentScreenRatio));

        int scale;
        // Example: 1080x2340 gives 0.4615, so 375; a ratio of 0.5623 gives (int)(0.5623*667*1.05)
        // = 393; 1080x1920 gives 0.5625, above the bound, so (int)(0.5625*667*1.10) = 412.
        if (currentScreenRatio <= standardScreenRatio) {
            scale = 375;
        } else if (currentScreenRatio <= standardScreenRatioUpperBound) {
            scale = (int) (currentScreenRatio * 667 * 1.05);

        } else {
            scale = (int) (currentScreenRatio * 667 * 1.10);
        }

        LogUtils.d("currentScreenRatio",
                Integer.toString(scale));
        return scale;
    }

    protected abstract int getLayoutId();

    /**
     * 初始化view
     */
    protected void initViews() {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 初始化监听
     */
    protected void initListeners() {

    }

    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * The int goes under the key firmware_update_entry, the same key
     * BaseFragment.startActivityWithEntry uses.
     */
    public void openActivityWithEntry(Class<?> targetActivity, int firmwareUpdateEntry) {
        Intent intent = new Intent(this, targetActivity);
        intent.putExtra("firmware_update_entry", firmwareUpdateEntry);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;

        super.onDestroy();
    }

    /** 应用语言设置，并通过 ViewPump 包装 Context。 */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is the saved entry of R.array.language, whatever the system locale.
        Context ctx = LanguageHelper.wrapContext(
                newBase, DozecareApplication.getInstance()
                        .getResources().getStringArray(R.array.language)[DozecarePreferences.getInstance().getLanguage()]
        );

        // Wrapping the locale context in ViewPump makes ViewPump the outermost layer; the saved
        // language index must lie within R.array.language or the lookup throws.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ctx));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private Resources resourcesCache;

    // 按设计稿尺寸适配，并把字体缩放固定为 1
    @Override
    public Resources getResources() {
        // Built once per activity and reused; getDesignSize is read only on this first call.
        if (resourcesCache == null) {
            DesignSize designSize = getDesignSize();

            if (designSize != null) {
                resourcesCache =
                        new DesignResources(
                                super.getResources(),
                                designSize);
            } else {
                resourcesCache = super.getResources();
            }
        }

        Configuration config = resourcesCache.getConfiguration();
        DisplayMetrics metrics =
                resourcesCache.getDisplayMetrics();

        // Forces a font scale of 1 so the system font-size setting does not enlarge text; config
        // is the cached resources' own Configuration, changed in place, so later calls skip this
        // branch.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;

            // From API 17 a fresh Resources is built from the changed configuration; older
            // versions update the cached one in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                resourcesCache =
                        createConfigurationContext(config)
                                .getResources();
                // The design scaling is applied again over the resources with fontScale 1.
                if (getDesignSize() != null) {
                    resourcesCache = new DesignResources(resourcesCache, getDesignSize());
                }
                metrics = resourcesCache.getDisplayMetrics();
                // With fontScale now 1, scaledDensity equals density, matching what a
                // DesignResources wrapper computes for the same metrics.
                metrics.scaledDensity =
                        metrics.density * config.fontScale;

            } else {
                resourcesCache.updateConfiguration(
                        config, metrics);
            }
        }


        return resourcesCache;
    }

}
