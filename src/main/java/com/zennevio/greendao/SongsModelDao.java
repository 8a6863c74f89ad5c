/*
 * Maps BatteryInfo objects to rows of the SONGS_MODEL table for greenDAO's AbstractDao, using the
 * entity's own getters and setters under the column names declared here. The fourteen columns keep
 * one order across Properties, createTable, bind slots and cursor offsets, with the long key _id
 * at position 11 rather than first. Booleans are stored as INTEGER 1 or 0 and read back as true
 * when nonzero. The key comes from the entity's sequence value, which SQLite fills on insert.
 */
package com.zennevio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zennevio.space.model.BatteryInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by a Long taken from getSequence and stored in the _id column.
 */
public class SongsModelDao extends AbstractDao<BatteryInfo, Long> {

    public static final String TABLENAME = "SONGS_MODEL";

    /**
     * Properties of the SONGS_MODEL entity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property name = new Property(0, String.class, "name", false, "NAME");
        public final static Property singer = new Property(1, String.class, "singer", false, "SINGER");
        /**
         * Property name Album is capitalised, unlike the others; the column is ALBUM.
         */
        public final static Property album = new Property(2, String.class, "Album", false, "ALBUM");
        public final static Property status = new Property(3, int.class, "status", false, "STATUS");
        /**
         * Boolean properties live in INTEGER columns holding 1 or 0.
         */
        public final static Property playing = new Property(4, boolean.class, "playing", false, "PLAYING");
        public final static Property pause = new Property(5, boolean.class, "pause", false, "PAUSE");
        public final static Property volume = new Property(6, int.class, "volume", false, "VOLUME");
        public final static Property size = new Property(7, long.class, "size", false, "SIZE");
        public final static Property duration = new Property(8, long.class, "duration", false, "DURATION");
        public final static Property path = new Property(9, String.class, "path", false, "PATH");
        public final static Property albumId = new Property(10, long.class, "albumId", false, "ALBUM_ID");
        /**
         * The only key property sits at ordinal 11, so readKey reads offset + 11 and binding uses
         * slot 12.
         */
        public final static Property id = new Property(11, Long.class, "id", true, "_id");
        public final static Property num = new Property(12, int.class, "num", false, "NUM");
        public final static Property localMusic = new Property(13, boolean.class, "localMusic", false, "LOCAL_MUSIC");
    }


    public SongsModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the cursor offsets below; _id comes twelfth, after ALBUM_ID, and
        // still gets AUTOINCREMENT values.
        db.execSQL("CREATE TABLE " + constraint + "\"SONGS_MODEL\" (" +
                "\"NAME\" TEXT," + // 0: name
                "\"SINGER\" TEXT," + // 1: singer
                "\"ALBUM\" TEXT," + // 2: Album
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"PLAYING\" INTEGER NOT NULL ," + // 4: playing
                "\"PAUSE\" INTEGER NOT NULL ," + // 5: pause
                "\"VOLUME\" INTEGER NOT NULL ," + // 6: volume
                "\"SIZE\" INTEGER NOT NULL ," + // 7: size
                "\"DURATION\" INTEGER NOT NULL ," + // 8: duration
                "\"PATH\" TEXT," + // 9: path
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 10: albumId
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 11: id
                "\"NUM\" INTEGER NOT NULL ," + // 12: num
                "\"LOCAL_MUSIC\" INTEGER NOT NULL );"); // 13: localMusic
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists true lets the drop run when the table is absent, as DevOpenHelper does.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONGS_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BatteryInfo entity) {
        // Clearing first means that null fields skipped below bind as NULL rather than keeping the
        // previous entity's values.
        stmt.clearBindings();

        // Each column is filled from a BatteryInfo getter under a local named after the column:
        // NAME from getSerialNo, SINGER from getModel, ALBUM from getFirmware; each slot is its
        // ordinal plus one.
        String name = entity.getSerialNo();
        if (name != null) {
            stmt.bindString(1, name);
        }

        String singer = entity.getModel();
        if (singer != null) {
            stmt.bindString(2, singer);
        }

        String album = entity.getFirmware();
        if (album != null) {
            stmt.bindString(3, album);
        }
        // Slots 4 to 9 are NOT NULL: getLevel goes to STATUS, the two boolean states go to PLAYING
        // and PAUSE as 1 or 0, then getTemperature, getCapacity and getDuration go to VOLUME, SIZE
        // and DURATION.
        stmt.bindLong(4, entity.getLevel());
        stmt.bindLong(5, entity.isChargingState() ? 1L : 0L);
        stmt.bindLong(6, entity.isPresentState() ? 1L : 0L);
        stmt.bindLong(7, entity.getTemperature());
        stmt.bindLong(8, entity.getCapacity());
        stmt.bindLong(9, entity.getDuration());

        String path = entity.getLabel();
        if (path != null) {
            stmt.bindString(10, path);
        }
        // getTimestamp fills ALBUM_ID in slot 11.
        stmt.bindLong(11, entity.getTimestamp());

        // A null sequence leaves _id unbound, so SQLite assigns the key on insert.
        Long id = entity.getSequence();
        if (id != null) {
            stmt.bindLong(12, id);
        }
        // getStatus fills NUM, and isEnabled fills LOCAL_MUSIC as 1 or 0.
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.isEnabled() ? 1L : 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BatteryInfo entity) {
        // Mirrors the DatabaseStatement overload slot for slot for the platform statement type;
        // both must change together.
        stmt.clearBindings();

        String name = entity.getSerialNo();
        if (name != null) {
            stmt.bindString(1, name);
        }

        String singer = entity.getModel();
        if (singer != null) {
            stmt.bindString(2, singer);
        }

        String album = entity.getFirmware();
        if (album != null) {
            stmt.bindString(3, album);
        }
        stmt.bindLong(4, entity.getLevel());
        stmt.bindLong(5, entity.isChargingState() ? 1L : 0L);
        stmt.bindLong(6, entity.isPresentState() ? 1L : 0L);
        stmt.bindLong(7, entity.getTemperature());
        stmt.bindLong(8, entity.getCapacity());
        stmt.bindLong(9, entity.getDuration());

        String path = entity.getLabel();
        if (path != null) {
            stmt.bindString(10, path);
        }
        stmt.bindLong(11, entity.getTimestamp());

        Long id = entity.getSequence();
        if (id != null) {
            stmt.bindLong(12, id);
        }
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.isEnabled() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 the key is read from cursor column 11, the _id position, and NULL becomes
        // null.
        return cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
    }

    /**
     * @inheritdoc
     */
    @Override
    public BatteryInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so the sequence value is the twelfth; boolean
        // columns become true for any nonzero value, such as the 1 written by bindValues.
        BatteryInfo entity = new BatteryInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // singer
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // album
                cursor.getInt(offset + 3), // status
                cursor.getShort(offset + 4) != 0, // playing
                cursor.getShort(offset + 5) != 0, // pause
                cursor.getInt(offset + 6), // volume
                cursor.getLong(offset + 7), // size
                cursor.getLong(offset + 8), // duration
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // path
                cursor.getLong(offset + 10), // albumId
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // id
                cursor.getInt(offset + 12), // num
                cursor.getShort(offset + 13) != 0 // localMusic
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BatteryInfo entity, int offset) {
        // Refreshes an existing object in place; the setters pair with the getters used when
        // binding, for example column 4 goes to setCharging and column 13 to setEnabled.
        entity.setSerialNo(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setModel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirmware(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLevel(cursor.getInt(offset + 3));
        entity.setCharging(cursor.getShort(offset + 4) != 0);
        entity.setPresent(cursor.getShort(offset + 5) != 0);
        entity.setTemperature(cursor.getInt(offset + 6));
        entity.setCapacity(cursor.getLong(offset + 7));
        entity.setDuration(cursor.getLong(offset + 8));
        entity.setLabel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTimestamp(cursor.getLong(offset + 10));
        entity.setSequence(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setEnabled(cursor.getShort(offset + 13) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(BatteryInfo entity, long rowId) {
        // Stores the row id from the insert as the entity's sequence, which getKey and hasKey then
        // report.
        entity.setSequence(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(BatteryInfo entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getSequence();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(BatteryInfo entity) {
        return entity.getSequence() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Entities may be changed after construction, as the setters in readEntity and
        // updateKeyAfterInsert do.
        return true;
    }

}
