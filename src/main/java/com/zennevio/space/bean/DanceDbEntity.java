/*
 * Flat record for one dance with its file locations, names, drone count, duration, maximum height
 * and type codes. Fields are public and paired with getters and setters. The exception is isHead,
 * which has no accessor and is set by neither constructor.
 */
package com.zennevio.space.bean;

public class DanceDbEntity {

    /**
     * This is a boxed Long, so it can be null. The no-arg constructor leaves it null, and unboxing
     * a null getId result throws NullPointerException.
     */
    public Long id;

    /**
     * 文件ID
     */
    public String fileId;
    /**
     * 文件本地路径
     */
    public String fileFullPath;
    /**
     * 文件网络路径
     */
    public String fileUrl;
    /**
     * 音乐名字（多语言）
     */
    public String musicNameEn;
    /**
     * Only En, Tw and Kr name variants exist here, and musicNameEn is the single variant for the
     * music name.
     */
    public String nameEn;
    public String nameTw;
    public String nameKr;
    /**
     * 所需无人机数量
     */
    public int dronenum;
    /**
     * 长度
     */
    public int duration;
    /**
     * 舞蹈ID
     */
    public int danceId;
    /**
     * 音乐名字
     */
    public String musicName;
    /**
     * 舞蹈版本
     */
    public String versionCode;
    /**
     * 名称
     */
    public String name;
    /**
     * 最大高度
     */
    public double max_height;
    /**
     * Type codes are held as plain ints, with no range check.
     */
    public int bookType;
    public int danceType;

    /**
     * Defaults to false and changes only when the field is written directly.
     */
    public boolean isHead = false;

    /**
     * Leaves every int and double at zero, id and all strings null, and isHead false.
     */
    public DanceDbEntity() {
    }

    /**
     * Parameters follow field declaration order. Many neighbouring parameters share a type, such
     * as the String runs and the int run dronenum, duration and danceId, so swapped arguments
     * still compile.
     */
    public DanceDbEntity(Long id, String fileId, String fileFullPath, String fileUrl, String musicNameEn, String nameEn, String nameTw, String nameKr, int dronenum, int duration, int danceId, String musicName, String versionCode, String name, double max_height, int bookType, int danceType) {
        this.id = id;
        this.fileId = fileId;
        this.fileFullPath = fileFullPath;
        this.fileUrl = fileUrl;
        this.musicNameEn = musicNameEn;
        this.nameEn = nameEn;
        this.nameTw = nameTw;
        this.nameKr = nameKr;
        this.dronenum = dronenum;
        this.duration = duration;
        this.danceId = danceId;
        this.musicName = musicName;
        this.versionCode = versionCode;
        this.name = name;
        this.max_height = max_height;
        this.bookType = bookType;
        this.danceType = danceType;
    }

    public int getBookType() {
        return bookType;
    }

    /**
     * danceId is an int separate from the Long id, and neither is derived from the other here.
     */
    public int getDanceId() {
        return danceId;
    }

    public int getDanceType() {
        return danceType;
    }

    public int getDronenum() {
        return dronenum;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileFullPath() {
        return fileFullPath;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Long getId() {
        return id;
    }

    public double getMax_height() {
        return max_height;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicNameEn() {
        return musicNameEn;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameKr() {
        return nameKr;
    }

    public String getNameTw() {
        return nameTw;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setDanceId(int danceId) {
        this.danceId = danceId;
    }

    public void setDanceType(int danceType) {
        this.danceType = danceType;
    }

    public void setDronenum(int dronenum) {
        this.dronenum = dronenum;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileFullPath(String fileFullPath) {
        this.fileFullPath = fileFullPath;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Accepts null, which getId then returns.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setMax_height(double max_height) {
        this.max_height = max_height;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicNameEn(String musicNameEn) {
        this.musicNameEn = musicNameEn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNameKr(String nameKr) {
        this.nameKr = nameKr;
    }

    public void setNameTw(String nameTw) {
        this.nameTw = nameTw;
    }

    /**
     * Like every setter here, it stores the value unchecked.
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

}
