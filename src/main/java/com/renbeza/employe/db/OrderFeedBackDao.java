/*
 * Maps OrderFeedBack entities to rows of the ORDER_FEED_BACK SQLite table for greenDAO, keyed by a
 * nullable Long id that SQLite assigns on insert. createTable and dropTable build and remove the
 * schema. The two bindValues overloads write an entity's five fields into statement parameters 1
 * to 5, and readKey and readEntity read them back from a cursor starting at a caller-given offset.
 * Property indices, column order in createTable, binding positions and cursor offsets must stay
 * aligned, or fields land in the wrong columns.
 */
package com.renbeza.employe.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renbeza.employe.db.entity.OrderFeedBack;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ORDER_FEED_BACK".
*/
public class OrderFeedBackDao extends AbstractDao<OrderFeedBack, Long> {

    public static final String TABLENAME = "ORDER_FEED_BACK";

    /**
     * Properties of entity OrderFeedBack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, stored in the SQLite column "_id". Index 0 matches
         * cursor offset + 0 in readKey and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderId = new Property(1, String.class, "orderId", false, "ORDER_ID");
        public final static Property Feedback = new Property(2, String.class, "feedback", false, "FEEDBACK");
        public final static Property FeedbackImgs = new Property(3, String.class, "feedbackImgs", false, "FEEDBACK_IMGS");
        /**
         * The primitive long type means date can never be null. This matches NOT NULL in
         * createTable and the unguarded getLong in readEntity.
         */
        public final static Property Date = new Property(4, long.class, "date", false, "DATE");
    }


    public OrderFeedBackDao(DaoConfig config) {
        super(config);
    }
    
    public OrderFeedBackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_FEED_BACK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_ID\" TEXT," + // 1: orderId
                "\"FEEDBACK\" TEXT," + // 2: feedback
                "\"FEEDBACK_IMGS\" TEXT," + // 3: feedbackImgs
                "\"DATE\" INTEGER NOT NULL );"); // 4: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_FEED_BACK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderFeedBack entity) {
        // Statements are reused, so the old bindings must be cleared. A null field skips its bind,
        // and without clearing it would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so INTEGER PRIMARY KEY AUTOINCREMENT picks the row
        // id. updateKeyAfterInsert then copies that id back to the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }
 
        String feedback = entity.getFeedback();
        if (feedback != null) {
            stmt.bindString(3, feedback);
        }
 
        String feedbackImgs = entity.getFeedbackImgs();
        if (feedbackImgs != null) {
            stmt.bindString(4, feedbackImgs);
        }
        // date is always bound because its getter returns a primitive with no null case.
        stmt.bindLong(5, entity.getDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderFeedBack entity) {
        // This overload takes the Android SQLiteStatement type and binds exactly as the
        // DatabaseStatement overload does; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }
 
        String feedback = entity.getFeedback();
        if (feedback != null) {
            stmt.bindString(3, feedback);
        }
 
        String feedbackImgs = entity.getFeedbackImgs();
        if (feedbackImgs != null) {
            stmt.bindString(4, feedbackImgs);
        }
        stmt.bindLong(5, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the cursor hold other columns before this entity's; for example, offset
        // 3 reads _id from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderFeedBack readEntity(Cursor cursor, int offset) {
        // Each column is read at its Properties index plus offset, and the isNull checks turn SQL
        // NULL into Java null for the nullable fields.
        OrderFeedBack entity = new OrderFeedBack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // feedback
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // feedbackImgs
            cursor.getLong(offset + 4) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderFeedBack entity, int offset) {
        // Overwrites every field of the given entity in place, nulls included, so no value from
        // before the read survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFeedback(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFeedbackImgs(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderFeedBack entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, SQLite's rowId for the new row is the key itself.
        // Storing it gives the entity its database id right after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderFeedBack entity) {
        // A null entity yields a null key instead of an exception. hasKey below dereferences the
        // entity directly, so it needs a non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrderFeedBack entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations for this entity type.
        return true;
    }
    
}
