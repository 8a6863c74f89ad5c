/*
 * Maps a version code to a fixed version name string.
 */
package com.zennevio.space.util;

public class VersionNames {

    public static String getVersionName(int versionCode) {
        String versionName = "";
        switch (versionCode) {
            case 57:
                versionName = "2.1.0.57";
                break;
            case 1:
                versionName = "2.1.0.63";
                break;
            case 2:
                versionName = "3.0.1.7";
                break;
            case 3:
                versionName = "3.0.1.10";
                break;
            case 4:
                versionName = "3.0.1.24";
                break;
            default:
                // Any code outside the table yields "beta" plus the code, e.g. 7 gives "beta7".
                versionName = "beta" + versionCode;
                break;
        }
        return versionName;
    }
}
