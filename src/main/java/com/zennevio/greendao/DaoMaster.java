/*
 * Ties the two DAO classes to one database at schema version 9: the constructor registers each DAO
 * class, sessions are created over the resulting config map, and the nested helpers create the
 * tables on a fresh database. Table creation and dropping go through both DAOs' static methods in
 * the same order. DevOpenHelper answers any version change by dropping both tables and recreating
 * them, so stored rows are lost.
 */
package com.zennevio.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper compares this with the version stored in the database file; raising it makes
     * the helper call onUpgrade, which in DevOpenHelper wipes both tables.
     */
    public static final int SCHEMA_VERSION = 9;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DanceDbEntityDao.createTable(db, ifNotExists);
        SongsModelDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        DanceDbEntityDao.dropTable(db, ifExists);
        SongsModelDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a platform database in StandardDatabase, so both constructors end in the same
     * registration path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for that DAO into daoConfigMap, which newSession
        // passes on; a DAO left out here gets no config in any session.
        registerDaoClass(DanceDbEntityDao.class);
        registerDaoClass(SongsModelDao.class);
    }

    /**
     * Uses Session identity scope, so within one session the same key yields the same entity
     * object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs on a database that has no tables yet, so createAllTables is called
            // without the IF NOT EXISTS guard.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so a missing table does not stop the upgrade, then rebuilds
            // through onCreate; the old and new version numbers are only logged.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
