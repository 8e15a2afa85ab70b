package com.beldano.helper;

import com.beldano.helper.cms.CMSApiHelper;

import org.lorrerex.library.helper.BaseLanguageHelper;

/**
 * The saved language as each server names it.
 */
public class LanguageHelper extends BaseLanguageHelper {

    /**
     * "e" for English, "p" for Portuguese and "c" for Chinese or anything else.
     */
    public static String getAPILang() {
        switch (getAndroidLocalString()) {
            case "en":
                return "e";
            case "pt":
                return "p";
            default:
                return "c";
        }
    }

    /**
     * The push server takes the CMS codes: "en", "pt" or "zh_TW".
     */
    public static String getMPMSLang() {
        return CMSApiHelper.getCMSApiLang(getAPILang());
    }
}
