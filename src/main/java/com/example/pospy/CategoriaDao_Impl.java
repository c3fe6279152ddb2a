/*
 * Implements CategoriaDao on a RoomDatabase. Inserts go through an insertion adapter, and deletes
 * go through a shared prepared statement that is acquired and released on each call. Both run
 * inside a transaction. The query returns LiveData that re-runs the SELECT whenever the categorias
 * table is invalidated.
 */
package com.example.pospy;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoriaDao_Impl implements CategoriaDao {
  public final RoomDatabase __db;

  // Binds a Categoria to the INSERT OR IGNORE statement and returns the new row id.
  public final EntityInsertionAdapter<Categoria> __insertionAdapterOfCategoria;

  // A single DELETE statement that successive calls reuse through acquire and release.
  public final SharedSQLiteStatement __preparedStmtOfEliminar;

  public CategoriaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoria = new EntityInsertionAdapter<Categoria>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved Categoria does not store 0 as its key
        // and the table supplies one.
        return "INSERT OR IGNORE INTO `categorias` (`id`,`nombre`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Categoria entity) {
        // The id always binds as a number; the SQL then maps 0 to NULL.
        statement.bindLong(1, entity.getId());
        if (entity.getNombre() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNombre());
        }
      }
    };
    this.__preparedStmtOfEliminar = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM categorias WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertar(final Categoria categoria) {
    // The insert is wrapped in a transaction and committed only if insertAndReturnId returns; on
    // an exception endTransaction rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCategoria.insertAndReturnId(categoria);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void eliminar(final int id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction starts, and release sits in the outer finally so the
    // statement goes back to the shared holder even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminar.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminar.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Categoria>> obtenerTodas() {
    final String _sql = "SELECT * FROM categorias ORDER BY nombre COLLATE NOCASE ASC";
    // The query has no arguments, so 0 bind slots are acquired; the statement is kept until the
    // Callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the categorias table, outside a transaction. Each write to that table re-runs
    // call() and posts a fresh list to observers.
    return __db.getInvalidationTracker().createLiveData(new String[] {"categorias"}, false, new Callable<List<Categoria>>() {
      @Override
      @Nullable
      public List<Categoria> call() throws Exception {
        // The cursor is closed in finally even if a column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNombre = CursorUtil.getColumnIndexOrThrow(_cursor, "nombre");
          final List<Categoria> _result = new ArrayList<Categoria>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpNombre;
            if (_cursor.isNull(_cursorIndexOfNombre)) {
              _tmpNombre = null;
            } else {
              _tmpNombre = _cursor.getString(_cursorIndexOfNombre);
            }
            // A Categoria is built from the name and then given its id through the setter; a NULL
            // name is passed as null.
            final Categoria _item = new Categoria(_tmpNombre);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releases the acquired query statement once the Callable itself is reclaimed, since the
        // LiveData may run the query many times.
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed here, so the list is empty.
    return Collections.emptyList();
  }
}
