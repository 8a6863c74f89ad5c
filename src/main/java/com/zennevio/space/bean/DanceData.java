/*
 * Response bean that adds a data object to the inherited status and tips; that object holds a list
 * of dance step records. Every field is public and also has a plain getter and setter that store
 * and return values as given, with no checks or copies.
 */
package com.zennevio.space.bean;

import java.util.List;

public class DanceData  extends BaseHttpBean {

    /**
     * Null until assigned, whether by setData or through the public field.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * setDancestep keeps the list object it is given, so later changes to that list show
         * through here. Null is stored as is.
         */
        public List<DancestepBean> dancestep;

        public List<DancestepBean> getDancestep() {
            return dancestep;
        }

        public void setDancestep(List<DancestepBean> dancestep) {
            this.dancestep = dancestep;
        }

        /**
         * One dance record. Names and music names come in an unsuffixed form plus En, Kr, Tw and
         * Vn variants, each an independent string. DanceDbEntity declares fields of the same names
         * for most of these but has none for md5, width, nameVn, musicNameKr, musicNameTw or
         * musicNameVn, and it keeps an int danceId beside a Long id.
         */
        public static class DancestepBean {
            public int bookType;
            public int danceType;
            public int dronenum;
            public int duration;
            /**
             * fileFullPath, fileId and fileUrl are three separate strings, and none is derived
             * from another here.
             */
            public String fileFullPath;
            public String fileId;
            public String fileUrl;
            public int id;
            /**
             * max_height is the only floating-point field; width, dronenum and duration are ints.
             */
            public double max_height;
            /**
             * Stored as received; nothing in this class checks a file against it.
             */
            public String md5;
            public String musicName;
            public String musicNameEn;
            public String musicNameKr;
            public String musicNameTw;
            public String musicNameVn;
            public String name;
            public String nameEn;
            public String nameKr;
            public String nameTw;
            public String nameVn;
            /**
             * Kept as text; no numeric parsing happens in this class.
             */
            public String versionCode;
            public int width;

            /**
             * The accessors below read and write the public fields directly, one pair per field.
             */
            public int getBookType() {
                return bookType;
            }

            public void setBookType(int bookType) {
                this.bookType = bookType;
            }

            public int getDanceType() {
                return danceType;
            }

            public void setDanceType(int danceType) {
                this.danceType = danceType;
            }

            public int getDronenum() {
                return dronenum;
            }

            public void setDronenum(int dronenum) {
                this.dronenum = dronenum;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public String getFileFullPath() {
                return fileFullPath;
            }

            public void setFileFullPath(String fileFullPath) {
                this.fileFullPath = fileFullPath;
            }

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public void setFileUrl(String fileUrl) {
                this.fileUrl = fileUrl;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public double getMax_height() {
                return max_height;
            }

            public void setMax_height(double max_height) {
                this.max_height = max_height;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public String getMusicName() {
                return musicName;
            }

            public void setMusicName(String musicName) {
                this.musicName = musicName;
            }

            public String getMusicNameEn() {
                return musicNameEn;
            }

            public void setMusicNameEn(String musicNameEn) {
                this.musicNameEn = musicNameEn;
            }

            public String getMusicNameKr() {
                return musicNameKr;
            }

            public void setMusicNameKr(String musicNameKr) {
                this.musicNameKr = musicNameKr;
            }

            public String getMusicNameTw() {
                return musicNameTw;
            }

            public void setMusicNameTw(String musicNameTw) {
                this.musicNameTw = musicNameTw;
            }

            public String getMusicNameVn() {
                return musicNameVn;
            }

            public void setMusicNameVn(String musicNameVn) {
                this.musicNameVn = musicNameVn;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNameEn() {
                return nameEn;
            }

            public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
            }

            public String getNameKr() {
                return nameKr;
            }

            public void setNameKr(String nameKr) {
                this.nameKr = nameKr;
            }

            public String getNameTw() {
                return nameTw;
            }

            public void setNameTw(String nameTw) {
                this.nameTw = nameTw;
            }

            public String getNameVn() {
                return nameVn;
            }

            public void setNameVn(String nameVn) {
                this.nameVn = nameVn;
            }

            public String getVersionCode() {
                return versionCode;
            }

            public void setVersionCode(String versionCode) {
                this.versionCode = versionCode;
            }

            public int getWidth() {
                return width;
            }

            /**
             * Any int is accepted, including zero or negative values.
             */
            public void setWidth(int width) {
                this.width = width;
            }
        }
    }
}
