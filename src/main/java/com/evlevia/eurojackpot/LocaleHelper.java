/*
 * Keeps the chosen language code in private preferences and builds Contexts whose configuration
 * uses that language. getLanguage picks the saved code, then the device language if it is on the
 * supported list, then "en". setLocale saves the code and then returns a new Context for it. It
 * also replaces the process-wide default Locale. The activities call getLanguage and then
 * setLocale from attachBaseContext, before any resources are loaded.
 */
package com.evlevia.eurojackpot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_LANGUAGE = "app_language";
    private static final String DEFAULT_LANG = "de";

    public static Context setLocale(Context context, String language) {
        persistLanguage(context, language);
        return updateResources(context, language);
    }

    public static String getLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String savedLanguage = preferences.getString(KEY_LANGUAGE, null);
        // A whitespace-only saved value counts as unset. A saved value is returned as stored,
        // without checking the supported list.
        if (savedLanguage != null && !savedLanguage.trim().isEmpty()) {
            return savedLanguage;
        }

        // A device set to "fr" yields "fr", while "ja" is not listed and falls through to "en".
        String defaultLanguage = Locale.getDefault().getLanguage();
        if (isSupportedLanguage(defaultLanguage)) {
            return defaultLanguage;
        }

        return "en";
    }

    private static boolean isSupportedLanguage(String language) {
        // Null cannot match any case, so it is rejected before the switch.
        if (language == null) {
            return false;
        }

        switch (language) {
            case "bg":
            case "cs":
            case "da":
            case "de":
            case "el":
            case "en":
            case "es":
            case "et":
            case "fi":
            case "fr":
            case "ga":
            case "hr":
            case "hu":
            case "it":
            case "lt":
            case "lv":
            case "mt":
            case "nl":
            case "pl":
            case "pt":
            case "ro":
            case "sk":
            case "sl":
            case "sv":
                return true;
            default:
                return false;
        }
    }

    private static void persistLanguage(Context context, String language) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LANGUAGE, language)
                .apply();
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // This changes the default for the whole process, not just the returned Context.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        // The passed Context keeps its old resources, so callers must use the returned one, as
        // attachBaseContext does.
        return context.createConfigurationContext(configuration);
    }
}
