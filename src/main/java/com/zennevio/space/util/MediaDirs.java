/*
 * Maps a numeric dance flag to a subfolder path under the app's log directory, and returns null
 * for flags other than 1, 2 and 3.
 */
package com.zennevio.space.util;

import com.zennevio.space.config.AppPaths;

public class MediaDirs {


    /**
     * Read once when the class loads.
     */
    private static String baseDir = AppPaths.logPath;

    private static String cachedPath;

    public static String getDirPath(int danceFlag) {

        switch (danceFlag) {
            case 1:
                return baseDir + "Fylo/";
            case 2:
                return baseDir + "Leddi/";
            //教学项目
            case 3:
                return baseDir + "edu/";
        }
        return null;
    }

}
