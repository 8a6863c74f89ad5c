/*
 * Checks LocaleManager's language choice. Settings 1 to 4 pick Simplified Chinese, Traditional
 * Chinese, English and Korean, and setting 0 follows the system language, falling back to English
 * for French. For each setting the test reads back the stored setting, the type and code, a
 * translated string through applyLanguage and the help page asset. It also checks which dance name
 * is shown.
 */
package com.zennevio.space.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zennevio.space.R;
import com.zennevio.space.bean.DanceDbEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {
    /**
     * JUnit makes a new instance for each test, so before holds the default Locale as that test
     * began.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final LocaleManager manager = LocaleManager.getInstance();
    private final Locale before = Locale.getDefault();

    @After
    public void restore() {
        // Returns to following the system and restores the default Locale, so the next test starts
        // from the system language.
        manager.setLanguage(context, 0);
        Locale.setDefault(before);
    }

    @Test
    public void languageChoice_givesType_codeStringsAndHelpPage() throws Exception {
        String[] codes = {null, "cn", "tw", "en", "kr"};
        // The text_start string that each setting must produce. Index 0 is unused because the loop
        // starts at 1.
        String[] start = {null, "开始", "開始", "Start", "시작"};
        for (int setting = 1; setting <= 4; setting++) {
            manager.setLanguage(context, setting);
            assertEquals(setting, manager.getLanguageSetting(context));
            assertEquals(setting, manager.getLanguageType());
            assertEquals(codes[setting], manager.getLanguageCode());
            assertEquals(start[setting], manager.applyLanguage(context).getString(R.string.text_start));
            // the help page "how to connect" opens for this language
            context.getAssets().open("B02_html/B02_" + manager.getLanguageCode() + ".html").close();
        }
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void followSystem_takesTheSystemLanguage() {
        // Setting 0 follows the device locale, which the Config qualifier sets here.
        manager.setLanguage(context, 0);
        assertEquals(2, manager.getLanguageType());
        assertEquals("tw", manager.getLanguageCode());
    }

    @Test
    @Config(qualifiers = "fr")
    public void followSystem_otherLanguagesFallBackToEnglish() {
        manager.setLanguage(context, 0);
        assertEquals(3, manager.getLanguageType());
        assertEquals("en", manager.getLanguageCode());
    }

    @Test
    public void localizedName_forTheLanguage_fallsBackToName() {
        DanceDbEntity dance = new DanceDbEntity();
        dance.name = "星空";
        dance.nameTw = "星空繁";
        dance.nameEn = "Stars";
        // An empty Korean name counts as missing, so setting 4 shows name and not nameEn.
        dance.nameKr = "";
        manager.setLanguage(context, 1);
        assertEquals("星空", manager.getLocalizedName(dance));
        manager.setLanguage(context, 2);
        assertEquals("星空繁", manager.getLocalizedName(dance));
        manager.setLanguage(context, 3);
        assertEquals("Stars", manager.getLocalizedName(dance));
        manager.setLanguage(context, 4);
        assertEquals("星空", manager.getLocalizedName(dance));
    }
}
