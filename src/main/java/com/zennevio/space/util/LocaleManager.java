package com.zennevio.space.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.DanceData;
import com.zennevio.space.bean.DanceDbEntity;

import java.util.Locale;

/**
 * The app's language: 0 follows the system, 1 simplified Chinese, 2 traditional Chinese,
 * 3 English, 4 Korean. The choice is kept in the preferences and applied to every context.
 */
public class LocaleManager {
    private static final String KEY_LANGUAGE = "language_setting";
    private static final LocaleManager instance = new LocaleManager();
    private static final Locale[] LOCALES = {null, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH, Locale.KOREAN};
    private static final String[] CODES = {"en", "cn", "tw", "en", "kr"};

    public static LocaleManager getInstance() {
        return instance;
    }

    public int getLanguageSetting(Context context) {
        return PreferenceUtils.getInt2(context, KEY_LANGUAGE, 0);
    }

    public void setLanguage(Context context, int languageIndex) {
        PreferenceUtils.putInt(context, KEY_LANGUAGE, languageIndex);
        applyLanguage(context.getApplicationContext());
    }

    /**
     * The language in use, 1 to 4: a setting of 0 resolves to the system's language.
     */
    public int getLanguageType() {
        Context context = MyApplication.getAppContext();
        int setting = context == null ? 0 : getLanguageSetting(context);
        return setting != 0 ? setting : typeOf(Resources.getSystem().getConfiguration().locale);
    }

    public String getLanguageCode() {
        return CODES[getLanguageType()];
    }

    public Context applyLanguage(Context context) {
        int setting = getLanguageSetting(context);
        Locale locale = setting == 0 ? Resources.getSystem().getConfiguration().locale : LOCALES[setting];
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    public String getLocalizedName(DanceDbEntity entity) {
        return pick(entity.name, entity.nameTw, entity.nameEn, entity.nameKr);
    }

    public String getLocalizedName(DanceData.DataBean.DancestepBean bean) {
        return pick(bean.name, bean.nameTw, bean.nameEn, bean.nameKr);
    }

    private String pick(String name, String nameTw, String nameEn, String nameKr) {
        String[] names = {name, name, nameTw, nameEn, nameKr};
        String localized = names[getLanguageType()];
        return TextUtils.isEmpty(localized) ? name : localized;
    }

    private static int typeOf(Locale locale) {
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? 2 : 1;
        }
        return "ko".equals(locale.getLanguage()) ? 4 : 3;
    }
}
