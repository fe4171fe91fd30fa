/*
 * Language and settings helpers. updateLanguage stores a process-wide Locale, which
 * getLanguageContext applies to a copy of a context's configuration. isZh reads the system locale
 * and ignores that stored choice. showGoSettingDialog shows a dialog whose right button opens the
 * app's detail page in system settings.
 */
package com.solmera.app.weexextend.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.solmera.app.R;
import com.solmera.app.weexextend.widget.CenterContentDialog;

import java.util.Locale;

public class SystemUtil {

    /**
     * The enum names equal Locale language codes; isZh compares against zh.
     */
    public enum LangConfig {
        zh, en
    }

    /**
     * The language chosen by setLanguage; null follows the system.
     */
    private static Locale appLocale;

    public static boolean isZh() {
        // System resources report the device language, so a language set through updateLanguage
        // does not change this result.
        return LangConfig.zh.name().equals(Resources.getSystem().getConfiguration().locale.getLanguage());
    }

    public static void updateLanguage(String language) {
        // The argument is a language code such as "en". Later getLanguageContext calls use it, and
        // existing contexts keep their configuration.
        appLocale = new Locale(language);
    }

    /**
     * base with the language chosen by setLanguage.
     */
    public static Context getLanguageContext(Context base) {
        // With no language chosen, base is returned unchanged.
        if (appLocale == null) {
            return base;
        }
        // Copying the configuration leaves base's own resources untouched.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(appLocale);
        // Each call builds a new context, and strings resolved from it come in the chosen
        // language.
        return base.createConfigurationContext(config);
    }

    /**
     * Tells why, and offers the app's system settings page.
     */
    public static void showGoSettingDialog(final Activity activity, String tip) {
        new CenterContentDialog(activity)
                .setTitle(tip)
                .setRight(StringFormatUtil.formatForRes(R.string.go_setting))
                .highlightRight()
                .setListener(new CenterContentDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view, int which) {
                        // Only the right button starts the settings screen; other buttons start
                        // nothing here.
                        if (which == CenterContentDialog.RIGHT) {
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                        }
                    }
                })
                .show();
    }
}
