/*
 * Builds and upgrades the local SQLite schema with greenDAO and hands out sessions over it.
 * createAllTables and dropAllTables apply the same twelve table operations in one order.
 * OpenHelper creates everything on a fresh database, while DevOpenHelper replays numbered
 * migration steps from the stored version up to SCHEMA_VERSION. The constructor registers the same
 * twelve DAO classes, and each newSession builds a DaoSession from the shared database and that
 * registry.
 */
package com.talvetor.guahao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster. Raising it triggers onUpgrade on
     * existing databases, and each new version needs a matching branch in doHandleUpgrade, or its
     * step does nothing.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes the create throw.
        BaseMessageDao.createTable(db, ifNotExists);
        ConsultMessageDao.createTable(db, ifNotExists);
        ConsultHistoryMessageDao.createTable(db, ifNotExists);
        DoctorDynamicDao.createTable(db, ifNotExists);
        ExpertInfoDao.createTable(db, ifNotExists);
        BeforeConsultHistoryMessageDao.createTable(db, ifNotExists);
        GuahaoAlertDao.createTable(db, ifNotExists);
        CaseAlertDao.createTable(db, ifNotExists);
        ConsultAlertDao.createTable(db, ifNotExists);
        AfterConsultAlertDao.createTable(db, ifNotExists);
        PayStatusDao.createTable(db, ifNotExists); 
        WeiYiMessageDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        BaseMessageDao.dropTable(db, ifExists);
        ConsultMessageDao.dropTable(db, ifExists);
        ConsultHistoryMessageDao.dropTable(db, ifExists);
        DoctorDynamicDao.dropTable(db, ifExists);
        ExpertInfoDao.dropTable(db, ifExists);
        BeforeConsultHistoryMessageDao.dropTable(db, ifExists);
        GuahaoAlertDao.dropTable(db, ifExists);
        CaseAlertDao.dropTable(db, ifExists);
        ConsultAlertDao.dropTable(db, ifExists);
        AfterConsultAlertDao.dropTable(db, ifExists);
        PayStatusDao.dropTable(db, ifExists);
        WeiYiMessageDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade to subclasses, so each concrete helper decides how older databases reach
     * SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls onCreate only for a database with no schema version, so these
            // plain creates meet an empty database.
            createAllTables(db, false);
        }
    }
    
    /** Upgrades the schema one version at a time. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Applies one step per version, in order. From 6 to 9, i takes 6, 7 and 8: the
			// PayStatus table is created, then the WeiYiMessage table, then WeiYiMessage and
			// DoctorDynamic are dropped and recreated.
			for (int i = oldVersion; i < newVersion; i++) {
				doHandleUpgrade(db, i);
			}
        }

		/** Migrates the schema from version i to version i + 1. */
		private void doHandleUpgrade(SQLiteDatabase db, int i) {
			// Each branch handles one source version, and an i with no branch, such as 0, changes
			// nothing. A drop followed by a create discards that table's rows, and the plain
			// creates assume the table is absent at that version. ConsultHistoryMessage appears in
			// no step, so its table stays as onCreate made it.
			if (i == 1) {
				DoctorDynamicDao.createTable(db, false);
				ExpertInfoDao.createTable(db, false);
			} else if (i == 2) {
				ConsultMessageDao.dropTable(db, true);
				ConsultMessageDao.createTable(db, false);
				// Uses IF NOT EXISTS, unlike the other creates in these steps, so it tolerates the
				// table already being present.
				BeforeConsultHistoryMessageDao.createTable(db, true);
			} else if (i == 3) {
				BeforeConsultHistoryMessageDao.dropTable(db, true);
				BeforeConsultHistoryMessageDao.createTable(db, false);
				BaseMessageDao.dropTable(db, true);
				BaseMessageDao.createTable(db, false);
				GuahaoAlertDao.createTable(db, false);
				CaseAlertDao.createTable(db, false);
				ConsultAlertDao.createTable(db, false);
				AfterConsultAlertDao.createTable(db, false);
			} else if (i == 4) {
				// Steps 4 and 5 repeat the same rebuild, so a database moving from 4 to 6
				// recreates these five tables twice, empty each time.
				GuahaoAlertDao.dropTable(db, true);
				CaseAlertDao.dropTable(db, true);
				ConsultAlertDao.dropTable(db, true);
				AfterConsultAlertDao.dropTable(db, true);
				BaseMessageDao.dropTable(db, true);
				BaseMessageDao.createTable(db, false);
				GuahaoAlertDao.createTable(db, false);
				CaseAlertDao.createTable(db, false);
				ConsultAlertDao.createTable(db, false);
				AfterConsultAlertDao.createTable(db, false);
			} else if (i == 5) {
				GuahaoAlertDao.dropTable(db, true);
				CaseAlertDao.dropTable(db, true);
				ConsultAlertDao.dropTable(db, true);
				AfterConsultAlertDao.dropTable(db, true);
				BaseMessageDao.dropTable(db, true);
				BaseMessageDao.createTable(db, false);
				GuahaoAlertDao.createTable(db, false);
				CaseAlertDao.createTable(db, false);
				ConsultAlertDao.createTable(db, false);
				AfterConsultAlertDao.createTable(db, false);
			} else if(i==6){
				PayStatusDao.createTable(db, false); 
			}
			else if(i==7){
				WeiYiMessageDao.createTable(db, false); 
			}
			else if(i==8){
				WeiYiMessageDao.dropTable(db, true);
				WeiYiMessageDao.createTable(db, false);
				DoctorDynamicDao.dropTable(db, true);
				DoctorDynamicDao.createTable(db, false);
			}
		}
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which both newSession overloads pass to DaoSession.
        registerDaoClass(BaseMessageDao.class);
        registerDaoClass(ConsultMessageDao.class);
        registerDaoClass(ConsultHistoryMessageDao.class);
        registerDaoClass(DoctorDynamicDao.class);
        registerDaoClass(ExpertInfoDao.class);
        registerDaoClass(BeforeConsultHistoryMessageDao.class);
        registerDaoClass(GuahaoAlertDao.class);
        registerDaoClass(CaseAlertDao.class);
        registerDaoClass(ConsultAlertDao.class);
        registerDaoClass(AfterConsultAlertDao.class);
        registerDaoClass(PayStatusDao.class); 
        registerDaoClass(WeiYiMessageDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to session identity scope, where greenDAO keeps one entity object per key
        // within the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the scope, for instance IdentityScopeType.None to skip entity
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
