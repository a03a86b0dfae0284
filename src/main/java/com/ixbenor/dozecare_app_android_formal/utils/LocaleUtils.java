/*
 * Maps a language display name to a Locale built from that language's code, and falls back to the
 * device's primary locale when nothing matches.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleUtils {
    // 根据名称查找对应语言的Locale，找不到时返回系统默认Locale
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getLocaleByCode(String code){
        DozecareStateHelper.Language[] languages = DozecareStateHelper.Language.values();
        for (int i = 0; i <languages.length ; i++) {
            // Matching is exact and case-sensitive, so a null or differently cased code matches
            // nothing and yields the default locale.
            if(languages[i].getDisplayName().equals(code)){
                return new Locale(languages[i].getLanguageCode());
            }
        }
        return getDefaultLocale();
    }

    public static Locale getDefaultLocale(){
        // From API 24 the first entry of the user's locale list is the primary locale; older
        // versions use Locale.getDefault.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        }
        return Locale.getDefault();
    }
}
