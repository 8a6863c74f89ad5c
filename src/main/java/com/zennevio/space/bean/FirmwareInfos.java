/*
 * Holds a response whose data carries three firmware records, stored under firm, uwb and wifi,
 * each with the same thirteen fields. FirmwareInfos extends BaseHttpBean and adds only the data
 * reference. DataBean groups the three records. FirmBean, UwbBean and WifiBean are separate static
 * nested classes with identical fields and plain accessors. No method does more than read or write
 * one field, so there is no required call order and no validation. Unset ints read as 0 and unset
 * references as null.
 */
package com.zennevio.space.bean;

/**
 * Whatever BaseHttpBean declares is inherited unchanged, and this class adds only data. On a fresh
 * instance data is null, so getData().getFirm() throws NullPointerException until setData has been
 * called or the field has been assigned.
 */
public class FirmwareInfos extends BaseHttpBean {
    /**
     * The field is public and is also exposed through getData and setData. A direct write and a
     * setter call change the same reference, and neither makes a copy of the DataBean.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * As a static nested class, it can be created without an enclosing FirmwareInfos. It holds
     * three independent references, and any of them may be null while the others are set.
     */
    public static class DataBean {
        /**
         * firm, uwb and wifi have distinct types even though their fields match, so a FirmBean
         * cannot be assigned to uwb or wifi. Code that handles all three must be written once per
         * type, or must copy the values field by field.
         */
        public FirmBean firm;
        public UwbBean uwb;
        public WifiBean wifi;

        public FirmBean getFirm() {
            return firm;
        }

        public UwbBean getUwb() {
            return uwb;
        }

        public WifiBean getWifi() {
            return wifi;
        }

        public void setFirm(FirmBean firm) {
            this.firm = firm;
        }

        public void setUwb(UwbBean uwb) {
            this.uwb = uwb;
        }

        public void setWifi(WifiBean wifi) {
            this.wifi = wifi;
        }

        /**
         * Every field is public and also has a getter and a setter. Each accessor reads or writes
         * the field directly with no checks, so an empty string, a negative size or a null md5 is
         * kept exactly as given.
         */
        public static  class FirmBean {

            /**
             * otypeId, versionCode, filesize, fullsize and force are primitive ints and read as 0
             * when never set. That default cannot be told apart from an explicit 0.
             */
            public int otypeId;
            public String type;
            public String filename;
            public String records;
            /**
             * versionCode is an int here, while VersionBean declares a field of the same name as a
             * String. Moving a value between the two types therefore needs parsing in one
             * direction and formatting in the other.
             */
            public int versionCode;
            public String versionName;
            public String forceVname;
            /**
             * filesize and fullsize are ints, so each holds at most 2147483647. Neither setter
             * compares one value with the other, so any pair is stored as given.
             */
            public int filesize;
            /**
             * md5 and the other String fields start as null. Nothing in this class computes a
             * digest or compares one against a file.
             */
            public String md5;
            public String storeurl;
            public int fullsize;
            /**
             * force is an int, not a boolean, so the setter accepts any integer value. forceVname
             * is a separate String that is stored independently of force.
             */
            public int force;
            public String version;



            public int getOtypeId() {
                return otypeId;
            }

            public String getType() {
                return type;
            }

            public String getFilename() {
                return filename;
            }

            public String getRecords() {
                return records;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public String getForceVname() {
                return forceVname;
            }

            public int getFilesize() {
                return filesize;
            }

            public String getMd5() {
                return md5;
            }

            public String getStoreurl() {
                return storeurl;
            }

            public int getFullsize() {
                return fullsize;
            }

            public int getForce() {
                return force;
            }

            public String getVersion() {
                return version;
            }


            public void setOtypeId(int otypeId) {
                this.otypeId = otypeId;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public void setRecords(String records) {
                this.records = records;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            public void setVersionName(String versionName) {
                this.versionName = versionName;
            }

            public void setForceVname(String forceVname) {
                this.forceVname = forceVname;
            }

            public void setFilesize(int filesize) {
                this.filesize = filesize;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public void setStoreurl(String storeurl) {
                this.storeurl = storeurl;
            }

            public void setFullsize(int fullsize) {
                this.fullsize = fullsize;
            }

            public void setForce(int force) {
                this.force = force;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }

        /**
         * This class declares the same thirteen fields, defaults and accessors as FirmBean. Any
         * change meant to apply to both must be made in each class by hand.
         */
        public static class UwbBean {

            public int otypeId;
            public String type;
            public String filename;
            public String records;
            public int versionCode;
            public String versionName;
            public String forceVname;
            public int filesize;
            public String md5;
            public String storeurl;
            public int fullsize;
            public int force;
            public String version;

            public int getOtypeId() {
                return otypeId;
            }

            public String getType() {
                return type;
            }

            public String getFilename() {
                return filename;
            }

            public String getRecords() {
                return records;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public String getForceVname() {
                return forceVname;
            }

            public int getFilesize() {
                return filesize;
            }

            public String getMd5() {
                return md5;
            }

            public String getStoreurl() {
                return storeurl;
            }

            public int getFullsize() {
                return fullsize;
            }

            public int getForce() {
                return force;
            }

            public String getVersion() {
                return version;
            }


            public void setOtypeId(int otypeId) {
                this.otypeId = otypeId;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public void setRecords(String records) {
                this.records = records;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            public void setVersionName(String versionName) {
                this.versionName = versionName;
            }

            public void setForceVname(String forceVname) {
                this.forceVname = forceVname;
            }

            public void setFilesize(int filesize) {
                this.filesize = filesize;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public void setStoreurl(String storeurl) {
                this.storeurl = storeurl;
            }

            public void setFullsize(int fullsize) {
                this.fullsize = fullsize;
            }

            public void setForce(int force) {
                this.force = force;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }

        /**
         * This is a third copy of the FirmBean field set and accessors. Because it shares no
         * common type with the other two, a helper written for FirmBean cannot take a WifiBean.
         */
        public static class WifiBean {

            public int otypeId;
            public String type;
            public String filename;
            public String records;
            public int versionCode;
            public String versionName;
            public String forceVname;
            public int filesize;
            public String md5;
            public String storeurl;
            public int fullsize;
            public int force;
            public String version;

            public int getOtypeId() {
                return otypeId;
            }

            public String getType() {
                return type;
            }

            public String getFilename() {
                return filename;
            }

            public String getRecords() {
                return records;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public String getForceVname() {
                return forceVname;
            }

            public int getFilesize() {
                return filesize;
            }

            public String getMd5() {
                return md5;
            }

            public String getStoreurl() {
                return storeurl;
            }

            public int getFullsize() {
                return fullsize;
            }

            public int getForce() {
                return force;
            }

            public String getVersion() {
                return version;
            }


            public void setOtypeId(int otypeId) {
                this.otypeId = otypeId;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public void setRecords(String records) {
                this.records = records;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            public void setVersionName(String versionName) {
                this.versionName = versionName;
            }

            public void setForceVname(String forceVname) {
                this.forceVname = forceVname;
            }

            public void setFilesize(int filesize) {
                this.filesize = filesize;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public void setStoreurl(String storeurl) {
                this.storeurl = storeurl;
            }

            public void setFullsize(int fullsize) {
                this.fullsize = fullsize;
            }

            public void setForce(int force) {
                this.force = force;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }

    }


}
