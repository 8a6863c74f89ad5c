/*
 * Holds a user response with an int status, a tips string and a nested DataBean of eight String
 * profile fields. Each field is reached through plain getters and setters that check nothing and
 * keep no copies.
 */
package com.zennevio.space.bean;

import java.io.Serializable;

/**
 * Serializable, and so is nested DataBean. Serializing an instance whose data is non-null also
 * serializes that DataBean.
 */
public class UserInfoBean implements Serializable {

    /**
     * Starts at 0, and 0 is also a value setStatus accepts, so the default alone does not show
     * whether status was ever assigned.
     */
    private int status;
    /**
     * Null until setData is called. Callers of getData() must check for null before reading any
     * nested field.
     */
    private DataBean data;
    private String tips;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Implements Serializable so that a populated UserInfoBean can be serialized.
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a String, and String is Serializable. Adding a field whose type is not
         * Serializable would make writing a populated instance fail with NotSerializableException.
         */
        private String introduce;
        private String uid;
        private String nickname;
        private String photoFullName;
        /**
         * totaltime is kept as text, so any arithmetic on it needs the caller to parse it first.
         */
        private String totaltime;
        private String photoId;
        private String thumb_path;
        private String photopath;

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhotoFullName() {
            return photoFullName;
        }

        public void setPhotoFullName(String photoFullName) {
            this.photoFullName = photoFullName;
        }

        public String getTotaltime() {
            return totaltime;
        }

        public void setTotaltime(String totaltime) {
            this.totaltime = totaltime;
        }

        public String getPhotoId() {
            return photoId;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public String getThumb_path() {
            return thumb_path;
        }

        public void setThumb_path(String thumb_path) {
            this.thumb_path = thumb_path;
        }

        public String getPhotopath() {
            return photopath;
        }

        public void setPhotopath(String photopath) {
            this.photopath = photopath;
        }
    }
}
