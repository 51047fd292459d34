/*
 * greenDAO DAO that maps Account entities to the ACCOUNT table. Properties describes the seven
 * columns, and createTable and dropTable issue the DDL. The bindValues overloads copy an entity
 * into an insert or update statement, and the readEntity methods copy a cursor row back. All of
 * these rely on one fixed column order (id, loginName, loginPassword, employeName, headImage,
 * siteName, date), so adding or moving a column means changing every one of them together. The
 * primary key is the auto-incremented _id, which is written back to the entity after insert.
 */
package com.renbeza.employe.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renbeza.employe.db.entity.Account;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<Account, Long> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column positions used as readEntity offsets, and the same
         * ordinals plus one are the statement bind indexes.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginName = new Property(1, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property LoginPassword = new Property(2, String.class, "loginPassword", false, "LOGIN_PASSWORD");
        public final static Property EmployeName = new Property(3, String.class, "employeName", false, "EMPLOYE_NAME");
        public final static Property HeadImage = new Property(4, String.class, "headImage", false, "HEAD_IMAGE");
        public final static Property SiteName = new Property(5, String.class, "siteName", false, "SITE_NAME");
        /**
         * A primitive long, so DATE is NOT NULL and always bound, unlike the nullable String
         * columns.
         */
        public final static Property Date = new Property(6, long.class, "date", false, "DATE");
    }


    public AccountDao(DaoConfig config) {
        super(config);
    }
    
    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ACCOUNT" (...),
        // which does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_NAME\" TEXT," + // 1: loginName
                "\"LOGIN_PASSWORD\" TEXT," + // 2: loginPassword
                "\"EMPLOYE_NAME\" TEXT," + // 3: employeName
                "\"HEAD_IMAGE\" TEXT," + // 4: headImage
                "\"SITE_NAME\" TEXT," + // 5: siteName
                "\"DATE\" INTEGER NOT NULL );"); // 6: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this yields DROP TABLE "ACCOUNT", which fails if the table is
        // missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // Clearing comes first because the statement is reused. A null field is skipped rather
        // than bound, so without clearing it would keep the previous entity's value; cleared
        // parameters bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(2, loginName);
        }
 
        String loginPassword = entity.getLoginPassword();
        if (loginPassword != null) {
            stmt.bindString(3, loginPassword);
        }
 
        String employeName = entity.getEmployeName();
        if (employeName != null) {
            stmt.bindString(4, employeName);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(5, headImage);
        }
 
        String siteName = entity.getSiteName();
        if (siteName != null) {
            stmt.bindString(6, siteName);
        }
        // The bind index is the column ordinal plus one, here 6 + 1 = 7 for date.
        stmt.bindLong(7, entity.getDate());
    }

    /**
     * Same binding as above, for the platform SQLiteStatement; the two overloads must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(2, loginName);
        }
 
        String loginPassword = entity.getLoginPassword();
        if (loginPassword != null) {
            stmt.bindString(3, loginPassword);
        }
 
        String employeName = entity.getEmployeName();
        if (employeName != null) {
            stmt.bindString(4, employeName);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(5, headImage);
        }
 
        String siteName = entity.getSiteName();
        if (siteName != null) {
            stmt.bindString(6, siteName);
        }
        stmt.bindLong(7, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the row start at any cursor column, as in joined queries where this entity's
        // columns begin later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that NULL maps to null; date is NOT NULL and
        // is read directly.
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // loginPassword
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // employeName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headImage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // siteName
            cursor.getLong(offset + 6) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Refills an existing entity in place, using the same column offsets as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLoginPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmployeName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSiteName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Account entity, long rowId) {
        // Stores the SQLite row ID as the new primary key, so the inserted entity can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Account entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Account entity) {
        // False means the entity has no id yet, as is the case before insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets AbstractDao write changes to existing rows through update.
        return true;
    }
    
}
