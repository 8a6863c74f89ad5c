/*
 * Holds a user profile response made up of an int status, a tips string and a nested DataBean of
 * profile fields. Every accessor reads or writes one field without checks, so there is no required
 * call order. Unset ints are 0 and unset strings are null. Unlike UserInfoBean, neither class here
 * implements Serializable.
 */
package com.zennevio.space.bean;

public class UserDetailInfo {

    /**
     * Null until setData is called, so getData().getEmail() on a new instance throws
     * NullPointerException.
     */
    private DataBean data;
    private int status;
    private String tips;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * As a static nested class, it can be built without an outer UserDetailInfo. setData links the
     * two by holding the same reference, not a copy.
     */
    public static class DataBean {

        /**
         * email alone is public, so it can be changed directly as well as through setEmail. The
         * other fields are reachable only through their accessors.
         */
        public String email;
        /**
         * sex and userAuth are plain ints that default to 0, so an unset value reads the same as
         * an explicit 0.
         */
        private int sex;
        private String rname;
        private String backgroundImageId;
        private String nname;
        private String photoId;
        private String bkFullName;
        private int userAuth;
        private String address;
        private String avatar;
        private String bg_url;
        private String photoFullName;
        private String uid;
        private String mobile;

        public String getEmail() {
            return email;
        }

        public int getSex() {
            return sex;
        }

        public String getRname() {
            return rname;
        }

        public String getBackgroundImageId() {
            return backgroundImageId;
        }

        public String getNname() {
            return nname;
        }

        public String getPhotoId() {
            return photoId;
        }

        public String getBkFullName() {
            return bkFullName;
        }

        public int getUserAuth() {
            return userAuth;
        }

        public String getAddress() {
            return address;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBg_url() {
            return bg_url;
        }

        public String getPhotoFullName() {
            return photoFullName;
        }

        public String getUid() {
            return uid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setRname(String rname) {
            this.rname = rname;
        }

        public void setBackgroundImageId(String backgroundImageId) {
            this.backgroundImageId = backgroundImageId;
        }

        public void setNname(String nname) {
            this.nname = nname;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public void setBkFullName(String bkFullName) {
            this.bkFullName = bkFullName;
        }

        public void setUserAuth(int userAuth) {
            this.userAuth = userAuth;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBg_url(String bg_url) {
            this.bg_url = bg_url;
        }

        public void setPhotoFullName(String photoFullName) {
            this.photoFullName = photoFullName;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
