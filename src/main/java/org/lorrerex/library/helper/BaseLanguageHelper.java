/*
 * Keeps one app-wide UI language in static fields. init stores a context and a preferences
 * wrapper, then reapplies the saved language code, or the system's if none was saved.
 * changeLanguage turns a code into a Locale, applies it to that context's resources and saves the
 * code under "language.name", which later reads return. Every other method uses these static
 * fields, so init must run before any of them.
 */
package org.lorrerex.library.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Locale;

import org.lorrerex.library.util.BasePreferencesHelper;

public abstract class BaseLanguageHelper {
	protected static Context mAppContext;
	private static BasePreferencesHelper pref;

	public static void init(Context context) {
		mAppContext = context;
        pref = new BasePreferencesHelper(mAppContext);
		// On a first run nothing is saved, so the code comes from the default locale (for example
		// "en" or "zh_CN") and is then saved by changeLanguage.
		changeLanguage(getAndroidLocalString());
	}

	/**
     * 更换语言并保存设置
     * @param lang "zh_CN"格式的语言码
     */
	public static void changeLanguage(String lang) {
		setLanguage(getLocale(lang));
		setLangPref(lang);
	}

    /**
     * 从语言码获得Locale对象
     * @param lang "zh_CN"格式的语言码
     * @return 对应的Locale
     */
	public static Locale getLocale(String lang){
		Locale locale = null;
		// A null code throws NullPointerException from the string switch. Both the resource-folder
		// form "zh_rCN" and the plain "zh_CN" map to the same Locale.
		switch (lang) {
		case "zh_rCN":
		case "zh_CN":
			locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case "zh_rHK":
		case "zh_rMO":
		case "zh_rTW":
        case "zh_HK":
        case "zh_MO":
        case "zh_TW":
			locale = Locale.TRADITIONAL_CHINESE;
			break;
		case "en":
			locale = Locale.ENGLISH;
			break;
		case "pt":
            locale = new Locale("pt");
			break;
		default:
			// Any other code, e.g. "fr", becomes a language-only Locale with no country, the same
			// result the "pt" case gives.
			locale = new Locale(lang);
			break;
		}
		return locale;
	}
	
	/**
     * 修改语言
     * @param locale 指定语言: {@code Locale.SIMPLIFIED_CHINESE}
     */
	public static void setLanguage(Locale locale) {
		Configuration config = mAppContext.getResources().getConfiguration();
		config.setLocale(locale);
		// Only the resources of the stored context get the new locale; views built earlier keep
		// their old text until they are created again.
		mAppContext.getResources().updateConfiguration(config, mAppContext.getResources().getDisplayMetrics());
	}

    /**
     * 保存语言码
     * @param lang "zh_CN"格式的语言码
     */
	public static boolean setLangPref(String lang) {
        // Returns whatever the wrapper reports for the write.
        return pref.setString("language.name", lang);
	}

    /**
     * 返回已保存的语言，默认为系统语言
     * @return 简单语言码
     */
	@Deprecated
	public static String getAndroidLang() {
		return getAndroidLocalString();
	}

    /**
     * 返回已保存的语言，默认为系统语言
     * @return 简单语言码
     */
	public static String getAndroidLocalString() {
        return pref.getString("language.name", getSimpleLocaleString(Locale.getDefault()));
	}

	public static Locale getAndroidLocal() {
		return getLocale(getAndroidLocalString());
	}

    /**
     * 从Locale获取简单的语言码，中文会带上国家码
     * @param locale {@code en_US}
     * @return lang {@code en}
     */
    public static String getSimpleLocaleString(Locale locale) {
        String lang = locale.getLanguage();
        // zh_TW gives "zh_TW" and en_US gives "en"; only Chinese keeps the country, which
        // getLocale needs to tell simplified from traditional.
        if (lang.contains("zh")) {
            lang += "_" + locale.getCountry();
        }
        return lang;
    }

    /**
     * 程序重启
     * @param activity 将要重启的Activity
     */
	@Deprecated
	public static void restartApp(Activity activity) {
        activity.finish();
        // After finishing the activity, the package's launch intent is started with CLEAR_TOP so
        // the entry activity comes up again.
        Intent intent = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

	public static Context appContext() {
		return mAppContext;
	}
}
