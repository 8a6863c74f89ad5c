/*
 * Maps DanceDbEntity objects to rows of the DANCE_DB_ENTITY SQLite table for greenDAO's
 * AbstractDao, which drives inserts, queries and updates through the overrides here. The
 * Properties ordinals, the column order in createTable, the 1-based bind slots and the cursor
 * offsets all follow one seventeen-column order, so a column that is added or moved must change in
 * every one of them together. Writes go through whichever bindValues overload matches the
 * statement type the base class holds, and reads come through readKey and the two readEntity
 * methods. The Long id in column _id is the primary key; SQLite fills it on insert and
 * updateKeyAfterInsert writes it back.
 */
package com.zennevio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zennevio.space.bean.DanceDbEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key type lets an entity carry no id, which bindValues then leaves unbound so that
 * SQLite assigns one.
 */
public class DanceDbEntityDao extends AbstractDao<DanceDbEntity, Long> {

    /**
     * The createTable and dropTable strings spell this table name out again, so a rename must
     * touch all three places.
     */
    public static final String TABLENAME = "DANCE_DB_ENTITY";

    /**
     * Properties of entity DanceDbEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its column ordinal, Java type, property name, primary-key flag and
         * column name; the ordinal is the column's position in createTable and its cursor offset,
         * and only id is flagged as key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property fileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property fileFullPath = new Property(2, String.class, "fileFullPath", false, "FILE_FULL_PATH");
        public final static Property fileUrl = new Property(3, String.class, "fileUrl", false, "FILE_URL");
        public final static Property musicNameEn = new Property(4, String.class, "musicNameEn", false, "MUSIC_NAME_EN");
        public final static Property nameEn = new Property(5, String.class, "nameEn", false, "NAME_EN");
        public final static Property nameTw = new Property(6, String.class, "nameTw", false, "NAME_TW");
        public final static Property nameKr = new Property(7, String.class, "nameKr", false, "NAME_KR");
        /**
         * Primitive types here (int, double) match NOT NULL columns, so these values are bound on
         * every write with no null check.
         */
        public final static Property dronenum = new Property(8, int.class, "dronenum", false, "DRONENUM");
        public final static Property duration = new Property(9, int.class, "duration", false, "DURATION");
        public final static Property danceId = new Property(10, int.class, "danceId", false, "DANCE_ID");
        public final static Property musicName = new Property(11, String.class, "musicName", false, "MUSIC_NAME");
        public final static Property versionCode = new Property(12, String.class, "versionCode", false, "VERSION_CODE");
        public final static Property name = new Property(13, String.class, "name", false, "NAME");
        /**
         * Property name max_height follows the entity's getMax_height and setMax_height accessors
         * used below, while the column is MAX_HEIGHT.
         */
        public final static Property maxHeight = new Property(14, double.class, "max_height", false, "MAX_HEIGHT");
        public final static Property bookType = new Property(15, int.class, "bookType", false, "BOOK_TYPE");
        public final static Property danceType = new Property(16, int.class, "danceType", false, "DANCE_TYPE");
    }


    /**
     * Hands the per-class config and the owning session to AbstractDao, which keeps the statements
     * and identity scope that the methods below rely on.
     */
    public DanceDbEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second call
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite picks the id when none is bound; the
        // text columns allow NULL, while the numeric ones are NOT NULL to match their primitive
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"DANCE_DB_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_ID\" TEXT," + // 1: fileId
                "\"FILE_FULL_PATH\" TEXT," + // 2: fileFullPath
                "\"FILE_URL\" TEXT," + // 3: fileUrl
                "\"MUSIC_NAME_EN\" TEXT," + // 4: musicNameEn
                "\"NAME_EN\" TEXT," + // 5: nameEn
                "\"NAME_TW\" TEXT," + // 6: nameTw
                "\"NAME_KR\" TEXT," + // 7: nameKr
                "\"DRONENUM\" INTEGER NOT NULL ," + // 8: dronenum
                "\"DURATION\" INTEGER NOT NULL ," + // 9: duration
                "\"DANCE_ID\" INTEGER NOT NULL ," + // 10: danceId
                "\"MUSIC_NAME\" TEXT," + // 11: musicName
                "\"VERSION_CODE\" TEXT," + // 12: versionCode
                "\"NAME\" TEXT," + // 13: name
                "\"MAX_HEIGHT\" REAL NOT NULL ," + // 14: max_height
                "\"BOOK_TYPE\" INTEGER NOT NULL ," + // 15: bookType
                "\"DANCE_TYPE\" INTEGER NOT NULL );"); // 16: danceType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail, so the upgrade path in
        // DaoMaster passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DANCE_DB_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DanceDbEntity entity) {
        // Statements are reused across entities, so clearing first is what leaves a slot NULL when
        // its field is null and is skipped below; without it the previous entity's value would be
        // written.
        stmt.clearBindings();

        // Bind slots are 1-based, one above the Property ordinal: id (ordinal 0) goes to slot 1,
        // and a null id is left unbound so the AUTOINCREMENT column gets a new value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String fileFullPath = entity.getFileFullPath();
        if (fileFullPath != null) {
            stmt.bindString(3, fileFullPath);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(4, fileUrl);
        }

        String musicNameEn = entity.getMusicNameEn();
        if (musicNameEn != null) {
            stmt.bindString(5, musicNameEn);
        }

        String nameEn = entity.getNameEn();
        if (nameEn != null) {
            stmt.bindString(6, nameEn);
        }

        String nameTw = entity.getNameTw();
        if (nameTw != null) {
            stmt.bindString(7, nameTw);
        }

        String nameKr = entity.getNameKr();
        if (nameKr != null) {
            stmt.bindString(8, nameKr);
        }
        // dronenum, duration and danceId are primitives and are always bound, in slots 9 to 11 for
        // ordinals 8 to 10.
        stmt.bindLong(9, entity.getDronenum());
        stmt.bindLong(10, entity.getDuration());
        stmt.bindLong(11, entity.getDanceId());

        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(12, musicName);
        }

        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(13, versionCode);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
        // The max height goes to slot 15 as a REAL; bookType and danceType fill the last slots, 16
        // and 17.
        stmt.bindDouble(15, entity.getMax_height());
        stmt.bindLong(16, entity.getBookType());
        stmt.bindLong(17, entity.getDanceType());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DanceDbEntity entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; any
        // column change has to be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String fileFullPath = entity.getFileFullPath();
        if (fileFullPath != null) {
            stmt.bindString(3, fileFullPath);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(4, fileUrl);
        }

        String musicNameEn = entity.getMusicNameEn();
        if (musicNameEn != null) {
            stmt.bindString(5, musicNameEn);
        }

        String nameEn = entity.getNameEn();
        if (nameEn != null) {
            stmt.bindString(6, nameEn);
        }

        String nameTw = entity.getNameTw();
        if (nameTw != null) {
            stmt.bindString(7, nameTw);
        }

        String nameKr = entity.getNameKr();
        if (nameKr != null) {
            stmt.bindString(8, nameKr);
        }
        stmt.bindLong(9, entity.getDronenum());
        stmt.bindLong(10, entity.getDuration());
        stmt.bindLong(11, entity.getDanceId());

        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(12, musicName);
        }

        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(13, versionCode);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
        stmt.bindDouble(15, entity.getMax_height());
        stmt.bindLong(16, entity.getBookType());
        stmt.bindLong(17, entity.getDanceType());
    }

    /**
     * The key is column 0 of this entity's block, so with offset 3 (entity columns starting at
     * cursor column 3) the id is read from column 3, and NULL becomes a null Long.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DanceDbEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the seventeen columns starting at offset, in Property order;
        // the id and text columns turn NULL into null, while the NOT NULL numeric columns are read
        // directly. The argument order must match the entity constructor's parameter order.
        DanceDbEntity entity = new DanceDbEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileFullPath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // musicNameEn
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nameEn
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nameTw
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nameKr
                cursor.getInt(offset + 8), // dronenum
                cursor.getInt(offset + 9), // duration
                cursor.getInt(offset + 10), // danceId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // musicName
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // versionCode
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // name
                cursor.getDouble(offset + 14), // max_height
                cursor.getInt(offset + 15), // bookType
                cursor.getInt(offset + 16) // danceType
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DanceDbEntity entity, int offset) {
        // Refills an existing entity in place from the same column layout, overwriting every field
        // including the id, so the base class can refresh an object it already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileFullPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMusicNameEn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNameEn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNameTw(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNameKr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDronenum(cursor.getInt(offset + 8));
        entity.setDuration(cursor.getInt(offset + 9));
        entity.setDanceId(cursor.getInt(offset + 10));
        entity.setMusicName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVersionCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMax_height(cursor.getDouble(offset + 14));
        entity.setBookType(cursor.getInt(offset + 15));
        entity.setDanceType(cursor.getInt(offset + 16));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(DanceDbEntity entity, long rowId) {
        // Writes the row id SQLite returned for the insert back into the entity and returns it as
        // the key, so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DanceDbEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(DanceDbEntity entity) {
        // True once the entity carries an id, whether the caller set it or it was written back
        // after an insert.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type can be changed after creation, which the
        // setters used in readEntity and updateKeyAfterInsert allow.
        return true;
    }

}
