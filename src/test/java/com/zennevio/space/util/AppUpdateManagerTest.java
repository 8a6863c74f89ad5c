package com.zennevio.space.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppUpdateManagerTest {

    @Test
    public void versionCompare_onlyAHigherNumberIsNewer() {
        assertTrue(AppUpdateManager.isNewerVersion("2", 1));
        assertTrue(AppUpdateManager.isNewerVersion(" 12 ", 9));
        assertFalse(AppUpdateManager.isNewerVersion("1", 1));
        assertFalse(AppUpdateManager.isNewerVersion("0", 1));
        assertFalse(AppUpdateManager.isNewerVersion("", 1));
        assertFalse(AppUpdateManager.isNewerVersion(null, 1));
        assertFalse(AppUpdateManager.isNewerVersion("1.1", 1));
    }
}
