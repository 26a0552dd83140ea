/*
 * Maps language setting values to Locale objects and to display labels. A stored setting string is
 * matched against the language_setting_values array to find its position, and that position
 * indexes language_setting_texts to give a summary. changeToSpecificLanguage turns the same string
 * into a LanguageEnum constant and passes the matching Locale to Env. Setting values must
 * therefore equal LanguageEnum constant names.
 */
package com.torvonix.android.applock.utils;

import android.content.Context;

import com.torvonix.android.applock.R;
import com.torvonix.android.common.Env;

import java.util.EnumMap;
import java.util.Locale;

public class LanguageSelectUtils {
    public static boolean needRestart = false;

    /**
     * Rebuilt on every call, so the system entry reflects the default locale at that moment,
     * reduced to language and country.
     */
    private static EnumMap<LanguageEnum, Locale> getLanguageMap() {
        EnumMap<LanguageEnum, Locale> languageMap = new EnumMap<LanguageEnum, Locale>(LanguageEnum.class);
        Locale defaultLocale = Locale.getDefault();
        languageMap.put(LanguageEnum.system, new Locale(defaultLocale.getLanguage(), defaultLocale.getCountry()));
        languageMap.put(LanguageEnum.en, Locale.ENGLISH);
        languageMap.put(LanguageEnum.es, new Locale("es"));
        languageMap.put(LanguageEnum.es_VE, new Locale("es", "VE"));
        languageMap.put(LanguageEnum.ja, Locale.JAPANESE);
        languageMap.put(LanguageEnum.pl, new Locale("pl"));
        languageMap.put(LanguageEnum.it, new Locale("it"));
        languageMap.put(LanguageEnum.fr, new Locale("fr"));
        languageMap.put(LanguageEnum.sk_SK, new Locale("sk", "SK"));
        languageMap.put(LanguageEnum.zh_CN, Locale.SIMPLIFIED_CHINESE);
        languageMap.put(LanguageEnum.zh_TW, Locale.TAIWAN);
        languageMap.put(LanguageEnum.th, new Locale("th"));
        languageMap.put(LanguageEnum.tr, new Locale("tr"));
        languageMap.put(LanguageEnum.ca_ES, new Locale("ca", "ES"));
        languageMap.put(LanguageEnum.vi_VN, new Locale("vi", "VN"));
        return languageMap;
    }

    /**
     * Linear search over the resource array. An unknown value and a value at the first position
     * both give 0, and value must be non-null.
     */
    public static int getValueIndex(Context context, String value) {
        String[] languageValues = context.getResources().getStringArray(R.array.language_setting_values);
        for (int i = 0; i < languageValues.length; i++) {
            if (value.equals(languageValues[i])) {
                return i;
            }
        }
        return 0;
    }

    public static String getSummary(Context context, String value) {
        String[] languageText = context.getResources().getStringArray(R.array.language_setting_texts);
        // Falls back to the first label when the value is not found.
        return languageText[getValueIndex(context, value)];
    }

    public static void changeToSpecificLanguage(Context context, String value) {
        EnumMap<LanguageEnum, Locale> languageMap = getLanguageMap();
        // valueOf throws IllegalArgumentException for any string that is not a constant name, for
        // example "es-VE" instead of "es_VE".
        Locale locale = languageMap.get(LanguageEnum.valueOf(value));
        Env.changeToSpecificLanguage(context, locale);
    }

    /**
     * In every constant, key and language both repeat the constant name.
     */
    public enum LanguageEnum {
        system("system", "system"),
        en("en", "en"),
        es("es", "es"),
        es_VE("es_VE", "es_VE"),
        ja("ja", "ja"),
        pl("pl", "pl"),
        it("it", "it"),
        sk_SK("sk_SK", "sk_SK"),
        zh_CN("zh_CN", "zh_CN"),
        zh_TW("zh_TW", "zh_TW"),
        th("th", "th"),
        tr("tr", "tr"),
        ca_ES("ca_ES", "ca_ES"),
        fr("fr", "fr"),
        vi_VN("vi_VN", "vi_VN");
        private String key;
        private String language;

        private LanguageEnum(String key, String language) {
            this.key = key;
            this.language = language;
        }

        public String getKey() {
            return key;
        }

        public String getLanguage() {
            return language;
        }
    }
}
