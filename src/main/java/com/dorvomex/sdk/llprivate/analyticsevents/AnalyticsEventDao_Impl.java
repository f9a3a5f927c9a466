/*
 * Stores and reads AnalyticsEvent rows in the analyticsEvent SQLite table through Room. The
 * constructor builds three statement adapters (insert, delete by id, update by id), and each binds
 * an event's fields in column order. The server type is turned into text through one shared
 * AnalyticsDatabaseConverters instance. insertAll, deleteAll and updateAll each run their adapter
 * over the whole varargs batch inside a single transaction. getAll reads every row back and uses
 * the same converter to turn the stored text into a server type.
 */
package com.dorvomex.sdk.llprivate.analyticsevents;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsEventDao_Impl implements AnalyticsEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AnalyticsEvent> __insertionAdapterOfAnalyticsEvent;

  // Created here rather than supplied by the database, which is why getRequiredConverters returns
  // an empty list; the insert, update and read paths all share this one instance.
  private final AnalyticsDatabaseConverters __analyticsDatabaseConverters = new AnalyticsDatabaseConverters();

  private final EntityDeletionOrUpdateAdapter<AnalyticsEvent> __deletionAdapterOfAnalyticsEvent;

  private final EntityDeletionOrUpdateAdapter<AnalyticsEvent> __updateAdapterOfAnalyticsEvent;

  public AnalyticsEventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyticsEvent = new EntityInsertionAdapter<AnalyticsEvent>(__db) {
      @NonNull
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh key: an event with id
        // 0 is stored under a new id, while one with id 7 is stored as 7. OR ABORT makes a clash
        // on an existing id throw.
        return "INSERT OR ABORT INTO `analyticsEvent` (`serverType`,`accountID`,`jsonString`,`retryCount`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final AnalyticsEvent value) {
        // A null converter result is bound as SQL NULL; accountID and jsonString get the same null
        // handling below.
        final String _tmp = __analyticsDatabaseConverters.analyticsServerTypeToString(value.getServerType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getAccountID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountID());
        }
        if (value.getJsonString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJsonString());
        }
        stmt.bindLong(4, value.getRetryCount());
        stmt.bindLong(5, value.getId());
      }
    };
    this.__deletionAdapterOfAnalyticsEvent = new EntityDeletionOrUpdateAdapter<AnalyticsEvent>(__db) {
      @NonNull
      @Override
      protected String createQuery() {
        return "DELETE FROM `analyticsEvent` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final AnalyticsEvent value) {
        // Only the id is bound, so rows match on id alone and the other fields of the passed event
        // are ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAnalyticsEvent = new EntityDeletionOrUpdateAdapter<AnalyticsEvent>(__db) {
      @NonNull
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `analyticsEvent` SET `serverType` = ?,`accountID` = ?,`jsonString` = ?,`retryCount` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final AnalyticsEvent value) {
        final String _tmp = __analyticsDatabaseConverters.analyticsServerTypeToString(value.getServerType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getAccountID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountID());
        }
        if (value.getJsonString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJsonString());
        }
        stmt.bindLong(4, value.getRetryCount());
        stmt.bindLong(5, value.getId());
        // The id is bound twice, once as the new value for the SET clause and once for the WHERE
        // clause, so an update never moves a row to another id.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insertAll(final AnalyticsEvent... analyticsEvent) {
    // One transaction covers the whole batch: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction in the finally rolls back every row of this call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyticsEvent.insert(analyticsEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final AnalyticsEvent... analyticsEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An event whose id matches no row deletes nothing and raises no error; with an empty array
      // no statement runs and the empty transaction commits.
      __deletionAdapterOfAnalyticsEvent.handleMultiple(analyticsEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final AnalyticsEvent... analyticsEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAnalyticsEvent.handleMultiple(analyticsEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AnalyticsEvent> getAll() {
    final String _sql = "SELECT * FROM analyticsEvent ORDER BY id ASC";
    // The query is taken from Room's shared pool with no arguments; the finally block releases it
    // again after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so reading does not depend on the table's column order; a
      // missing column throws before any row is read.
      final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "serverType");
      final int _cursorIndexOfAccountID = CursorUtil.getColumnIndexOrThrow(_cursor, "accountID");
      final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonString");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<AnalyticsEvent> _result = new ArrayList<AnalyticsEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnalyticsServerType _tmpServerType;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfServerType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfServerType);
        }
        _tmpServerType = __analyticsDatabaseConverters.fromString(_tmp);
        final String _tmpAccountID;
        if (_cursor.isNull(_cursorIndexOfAccountID)) {
          _tmpAccountID = null;
        } else {
          _tmpAccountID = _cursor.getString(_cursorIndexOfAccountID);
        }
        final String _tmpJsonString;
        if (_cursor.isNull(_cursorIndexOfJsonString)) {
          _tmpJsonString = null;
        } else {
          _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
        }
        final int _tmpRetryCount;
        _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        // The id is not a constructor argument, so it is set after construction from the row's id
        // column.
        final AnalyticsEvent _item = new AnalyticsEvent(_tmpServerType,_tmpAccountID,_tmpJsonString,_tmpRetryCount);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
