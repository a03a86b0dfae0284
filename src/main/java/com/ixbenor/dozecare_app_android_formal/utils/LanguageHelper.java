/*
 * Applies a chosen language to Android resources, with the method depending on API level: from
 * Android 7.0 (API 24) wrapContext returns a new context built from a configuration carrying the
 * target locale, while older versions change the locale on the context's own resources in place.
 * Locales come from LocaleUtils by language code.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageHelper {

    /**
     * On API 24 and later this only changes the Configuration returned by getResources and never
     * calls updateConfiguration, unlike the older branch.
     */
    public static void setAppLocale(Context context, String languageCode) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = LocaleUtils.getLocaleByCode(languageCode);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Callers must use the returned context: on API 24 and later it is a new context, and before
     * that it is the same one with updated resources.
     */
    public static Context wrapContext(Context context, String langCode) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = createLocalizedContext(context, langCode);
        } else {
            setAppLocale(context, langCode);
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocalizedContext(Context context, String langCode) {
        Configuration configuration = context.getResources().getConfiguration();
        // A null or empty code falls back to the default locale here; setAppLocale has no such
        // fallback.
        Locale targetLocale = TextUtils.isEmpty(langCode) ? LocaleUtils.getDefaultLocale() : LocaleUtils.getLocaleByCode(langCode);
        configuration.setLocale(targetLocale);
        return context.createConfigurationContext(configuration);
    }
}
