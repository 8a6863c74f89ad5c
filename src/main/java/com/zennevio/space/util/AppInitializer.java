package com.zennevio.space.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.DanceData;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.packet.PacketSender;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps the local dance store: the dances bundled in assets, dances opened from other apps, and
 * the step files that are uploaded to the drones.
 *
 * <h3>Dance package</h3>
 * A dance is a zip whose entries unpack flat into {@code dance/detail/<fileId>/}:
 * {@code <fileId>.mp4} (video), {@code <fileId>.mp3} (music), {@code <fileId>.png} (preview) and
 * one step file {@code dancestep<n>.dac} per drone, n = 0..dronenum-1. Library dances are
 * described by the server's listing; a bundled dance ({@code assets/dance_file/<fileId>.zip}) or a
 * dance file opened from another app also carries one {@code .json} entry holding that listing
 * entry (the fields of {@link DanceData.DataBean.DancestepBean}: fileId, id, name, nameEn, nameTw,
 * nameKr, musicName, dronenum, duration, versionCode, max_height, bookType, danceType).
 *
 * <h3>Step file {@code dancestep<n>.dac}</h3>
 * The dance of drone n: a plain sequence of 16-byte step records, no file header, little-endian:
 * <pre>
 *  offset size  field
 *   0     4     time   uint32, milliseconds from the start of the show
 *   4     2     x      int16, centimetres east of the station origin
 *   6     2     y      int16, centimetres north
 *   8     2     z      int16, centimetres up
 *  10     3     r,g,b  uint8 each, LED colour
 *  13     1     flags  uint8, bit 0 = LED on; other bits 0
 *  14     2     yaw    uint16, centidegrees 0..35999
 * </pre>
 * The drone stores the records exactly as the file holds them, so the MD5 it reports as
 * {@code dance_md5} is the MD5 of the file; the app compares the two to find the drones whose
 * dance is missing or different.
 *
 * <h3>Upload</h3>
 * {@link #readDanceHeader} gives one formation_heads frame
 * ({@link PacketSender#buildFormationHeads}): update_data = MD5 of the file (16 bytes);
 * update_frame = dance id (the local {@code DanceDbEntity.danceId}) low byte, high byte, then the
 * packet count low byte, high byte (the drone reports the dance id back as dance_name[0..1]);
 * head_id = drone number n; frame_length = file length in bytes; thansz = {16 (record size),
 * 3 (records per packet), 0, 0}; control = {0, 0, 0, 0}.
 * {@link #readDanceDetail} gives the formation_dance frames
 * ({@link PacketSender#buildFormationDance}) keyed by packet number 1..count: packet p carries
 * records 3(p-1) .. 3p-1 (48 bytes; the last packet may be shorter). The drone asks for missing
 * data by record index (formation_request_info 2, dance_id = index of the first record it lacks),
 * so the packet to send is 1 + index / 3.
 */
public class AppInitializer {

    /** Bytes per step record in a .dac file. */
    public static final int RECORD_SIZE = 16;
    /** Step records carried by one formation_dance packet. */
    public static final int RECORDS_PER_PACKET = 3;

    private static final String ASSET_DANCE_DIR = "dance_file";

    private static AppInitializer instance;
    private static Context appContext;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /**
     * Drops the shared instance; the next getInstance makes a new one.
     */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * App-wide setup: keeps the application context and makes the folders the app writes into.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        String[] dirs = {AppPaths.dancePath + "detail/", AppPaths.danceTempPath, AppPaths.musicPath,
                AppPaths.logPath, AppPaths.firmwarePathB02, AppPaths.firmwarePathBall,
                AppPaths.firmwarePathEdu, AppPaths.wifiPath, AppPaths.uwbPath};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
    }

    /**
     * Prepares the local dance store before the dance table is queried: every dance bundled as
     * {@code assets/dance_file/<fileId>.zip} that the table does not hold yet is copied to
     * {@code dance/<fileId>.zip}, unpacked and recorded.
     */
    public static void init() {
        Context context = getContext();
        String[] names;
        try {
            names = context.getAssets().list(ASSET_DANCE_DIR);
        } catch (IOException e) {
            Logger.logError("AppInitializer", "no bundled dances: " + e.getMessage());
            return;
        }
        if (names == null) {
            return;
        }
        DanceDbEntityDao dao = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao();
        for (String name : names) {
            if (!name.endsWith(".zip")) {
                continue;
            }
            String fileId = name.substring(0, name.length() - 4);
            if (dao.queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(fileId)).count() > 0) {
                continue;
            }
            DanceData.DataBean.DancestepBean bean = parseDescription(ZipUtils.readJsonFromAssets(context, name));
            if (bean == null) {
                continue;
            }
            String zipPath = AppPaths.dancePath + fileId + ".zip";
            try {
                copy(context.getAssets().open(ASSET_DANCE_DIR + "/" + name), new File(zipPath));
                ZipUtils.unzipFile(zipPath, AppPaths.dancePath + "detail/" + fileId);
                bean.fileId = fileId;
                saveDance(bean);
            } catch (IOException e) {
                Logger.logError("AppInitializer", "bundled dance " + name + ": " + e.getMessage());
            }
        }
    }

    /**
     * Same as {@link #init()}.
     */
    public static void initialize() {
        init();
    }

    /**
     * Imports a dance file opened from another app (a dance package with its .json entry). It is
     * stored as {@code dance/<fileId>.zip}, unpacked to {@code dance/detail/<fileId>/} and
     * recorded (an earlier copy of the same fileId is replaced).
     *
     * @return 3 when imported (event 38 then carries the fileId, and the add dialog shows the
     * dance's name and version); 1 when the file cannot be read; 2 when it is not a dance package;
     * 4 when the dance could not be stored.
     */
    public static int importOutsideDance(String path) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return 1;
        }
        DanceData.DataBean.DancestepBean bean = null;
        try {
            List<File> entries = ZipUtils.listZipEntries(path, false, true);
            for (File entry : entries) {
                if (entry.getPath().endsWith(".json")) {
                    bean = parseDescription(ZipUtils.readZipEntry(path, entry.getPath()));
                    break;
                }
            }
        } catch (IOException e) {
            Logger.logError("AppInitializer", "not a zip: " + e.getMessage());
            return 2;
        }
        if (bean == null || bean.fileId.contains("/")
                || bean.fileId.equals(".") || bean.fileId.equals("..")) {
            return 2;
        }
        String zipPath = AppPaths.dancePath + bean.fileId + ".zip";
        try {
            new File(AppPaths.dancePath).mkdirs();
            if (!file.getCanonicalPath().equals(new File(zipPath).getCanonicalPath())) {
                copy(new FileInputStream(file), new File(zipPath));
            }
            ZipUtils.unzipFile(zipPath, AppPaths.dancePath + "detail/" + bean.fileId);
            saveDance(bean);
        } catch (Exception e) {
            Logger.logError("AppInitializer", "import failed: " + e.getMessage());
            return 4;
        }
        EventBus.getDefault().post(new EventCenter<>(38, bean.fileId));
        return 3;
    }

    /**
     * Name, in the current language, of the stored dance whose danceId is given (the id a drone
     * reports in dance_name[0..1]); empty when no stored dance has it.
     */
    public static String getDanceName(int danceId) {
        List<DanceDbEntity> list = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao()
                .queryBuilder().where(DanceDbEntityDao.Properties.danceId.eq(danceId)).list();
        if (list.size() == 0) {
            return "";
        }
        return LocaleManager.getInstance().getLocalizedName(list.get(0));
    }

    /**
     * The formation_dance frames for drone droneNo, keyed by packet number from 1 in order.
     *
     * @param dir folder of the dance, {@code dance/detail/<fileId>}
     */
    public LinkedHashMap<Integer, byte[]> readDanceDetail(String dir, int droneNo) throws IOException {
        byte[] steps = readSteps(dir, droneNo);
        int packetSize = RECORD_SIZE * RECORDS_PER_PACKET;
        LinkedHashMap<Integer, byte[]> packets = new LinkedHashMap<>();
        int packetNo = 1;
        for (int offset = 0; offset < steps.length; offset += packetSize) {
            byte[] data = Arrays.copyOfRange(steps, offset, Math.min(steps.length, offset + packetSize));
            packets.put(packetNo, PacketSender.buildFormationDance(packetNo, data));
            packetNo++;
        }
        return packets;
    }

    /**
     * The formation_heads frame announcing drone droneNo's step file.
     *
     * @param dir       folder of the dance, {@code dance/detail/<fileId>}
     * @param danceDbId the dance's id ({@code DanceDbEntity.danceId})
     */
    public byte[] readDanceHeader(String dir, int droneNo, int danceDbId) throws IOException {
        byte[] steps = readSteps(dir, droneNo);
        int packetSize = RECORD_SIZE * RECORDS_PER_PACKET;
        int count = (steps.length + packetSize - 1) / packetSize;
        byte[] md5;
        try {
            md5 = MessageDigest.getInstance("MD5").digest(steps);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] frame = {(byte) danceDbId, (byte) (danceDbId >> 8), (byte) count, (byte) (count >> 8)};
        short[] sizes = {RECORD_SIZE, RECORDS_PER_PACKET, 0, 0};
        short[] control = {0, 0, 0, 0};
        return PacketSender.buildFormationHeads(md5, frame, droneNo, steps.length, sizes, control);
    }

    private byte[] readSteps(String dir, int droneNo) throws IOException {
        File file = new File(dir, "dancestep" + droneNo + ".dac");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(new FileInputStream(file), out);
        return out.toByteArray();
    }

    private static Context getContext() {
        if (appContext == null) {
            appContext = MyApplication.getInstance().getContext();
        }
        return appContext;
    }

    /**
     * The listing entry held in a package's .json entry, or null when there is none or it names
     * no fileId or drones.
     */
    private static DanceData.DataBean.DancestepBean parseDescription(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            DanceData.DataBean.DancestepBean bean = new Gson().fromJson(json, DanceData.DataBean.DancestepBean.class);
            if (bean == null || TextUtils.isEmpty(bean.fileId) || bean.dronenum <= 0) {
                return null;
            }
            return bean;
        } catch (Exception e) {
            Logger.logError("AppInitializer", "bad dance description: " + e.getMessage());
            return null;
        }
    }

    /**
     * Records the dance as the library does (DanceManagerFragment.saveDb), replacing a row with
     * the same fileId. A description without bookType goes to the base tab, one without danceType
     * to the current drone type.
     */
    private static void saveDance(DanceData.DataBean.DancestepBean bean) {
        DanceDbEntityDao dao = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao();
        DanceDbEntity entity = new DanceDbEntity();
        entity.fileId = bean.fileId;
        entity.fileFullPath = bean.fileFullPath;
        entity.fileUrl = bean.fileUrl;
        entity.dronenum = bean.dronenum;
        entity.duration = bean.duration;
        entity.versionCode = bean.versionCode;
        entity.name = bean.name;
        entity.nameEn = bean.nameEn;
        entity.nameKr = bean.nameKr;
        entity.nameTw = bean.nameTw;
        entity.musicName = bean.musicName;
        entity.musicNameEn = bean.musicNameEn;
        entity.danceId = bean.id;
        entity.bookType = bean.bookType > 0 ? bean.bookType : 1;
        entity.danceType = bean.danceType > 0 ? bean.danceType : UserSession.getDroneType();
        entity.max_height = bean.max_height;
        List<DanceDbEntity> old = dao.queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(bean.fileId)).list();
        if (old.size() > 0) {
            entity.id = old.get(0).id;
            dao.update(entity);
        } else {
            dao.insert(entity);
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        target.getParentFile().mkdirs();
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        copy(in, out);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
