package com.zennevio.space.bean;

/**
 * Uses the same thirteen field names as the FirmwareInfos records, but versionCode is a String
 * here and there are no accessors.
 */
public class VersionBean {

        public int otypeId;
        public String type;
        public String filename;
        public String records;
        public String versionCode;
        public String versionName;
        public String version;
        public String forceVname;
        public int filesize;
        public String md5;
        public String storeurl;
        public int fullsize;
        public int force;

}
