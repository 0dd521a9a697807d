/*
 * Builds a language tag from the default Locale and tests it against the Chinese tags.
 * getLanguageEnv turns zh with country cn, tw or hk into zh-CN, zh-TW or zh-HK, and otherwise
 * returns the bare language code. Chinese with any other country, or with none, therefore counts
 * as neither simplified nor traditional Chinese.
 */
package com.ixvodor.views_editor_layout.utils;

import java.util.Locale;

public class LanguageUtils {

    /**
     * 是否显示中文（zh-CN、zh-TW、zh-HK）
     */
    public static boolean isChineseLanguage() {
        String currentLanguageEnvironment = getLanguageEnv();

        if (currentLanguageEnvironment != null && (currentLanguageEnvironment.trim().equals("zh-CN") || currentLanguageEnvironment.trim().equals("zh-TW") ||
                currentLanguageEnvironment.trim().equals("zh-HK"))) {
            return true;

        }

        return false;

    }

    /**
     * 是否显示繁体中文（zh-TW、zh-HK）
     */
    public static boolean isTraditionalChineseLanguage() {
        String currentLanguageEnvironment = getLanguageEnv();

        if (currentLanguageEnvironment != null && (currentLanguageEnvironment.trim().equals("zh-TW") ||
                currentLanguageEnvironment.trim().equals("zh-HK"))) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * 返回当前语言环境
     **/
    private static String getLanguageEnv() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        // The country is lower-cased with Locale.US so the switch matches whatever case the Locale
        // reports.
        String country = l.getCountry().toLowerCase(Locale.US);
        if ("zh".equals(language)) {
            switch (country) {
                case "cn":
                    language = "zh-CN";
                    break;
                case "tw":
                    language = "zh-TW";
                    break;
                case "hk":
                    language = "zh-HK";
                    break;
                default:
                    break;
            }
        }
        return language;
    }
}
