/*
 * Implements `CuadreDao` on top of a `RoomDatabase`. Inserts and full updates go through entity
 * adapters, and the two bulk statements go through reusable `SharedSQLiteStatement`s; every write
 * runs inside its own transaction. One-shot reads take a `RoomSQLiteQuery` from the pool, run it
 * with `DBUtil.query`, build each `Cuadre` with its constructor and then set its id. The
 * `LiveData` reads register on the `cuadres` table with the invalidation tracker, so any write to
 * that table re-runs their `Callable`. For those, the query is released only in `finalize`,
 * because each re-run reuses it.
 */
package com.example.pospy;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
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
public final class CuadreDao_Impl implements CuadreDao {
  // Shared by every adapter and statement below. Each public method except the `LiveData` ones
  // first asserts that it is not running inside a suspending transaction.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Cuadre> __insertionAdapterOfCuadre;

  public final EntityDeletionOrUpdateAdapter<Cuadre> __updateAdapterOfCuadre;

  // Compiled once and reused across calls. Each `acquire` must be paired with a `release` in
  // `finally`, as `actualizarTotal` and `purgar` do.
  public final SharedSQLiteStatement __preparedStmtOfActualizarTotal;

  public final SharedSQLiteStatement __preparedStmtOfPurgar;

  public CuadreDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCuadre = new EntityInsertionAdapter<Cuadre>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite assigns the next key. For example,
        // a fresh `Cuadre` (id 0) gets a new row id, while a nonzero id is inserted as given and
        // `OR ABORT` fails if that key already exists.
        return "INSERT OR ABORT INTO `cuadres` (`id`,`fecha`,`estado`,`fechaHoraGenerado`,`fechaHoraConfirmado`,`totalImporte`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Cuadre entity) {
        // Bind indexes 1 to 6 follow the column list in the query. Null strings are bound as SQL
        // NULL instead of being passed to `bindString`.
        statement.bindLong(1, entity.getId());
        if (entity.getFecha() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFecha());
        }
        if (entity.getEstado() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEstado());
        }
        if (entity.getFechaHoraGenerado() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFechaHoraGenerado());
        }
        if (entity.getFechaHoraConfirmado() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFechaHoraConfirmado());
        }
        statement.bindDouble(6, entity.getTotalImporte());
      }
    };
    this.__updateAdapterOfCuadre = new EntityDeletionOrUpdateAdapter<Cuadre>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The SET clause rewrites `id` with the same value used in the WHERE clause, so the key
        // never changes. An object whose id matches no row updates nothing.
        return "UPDATE OR ABORT `cuadres` SET `id` = ?,`fecha` = ?,`estado` = ?,`fechaHoraGenerado` = ?,`fechaHoraConfirmado` = ?,`totalImporte` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Cuadre entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getFecha() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFecha());
        }
        if (entity.getEstado() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEstado());
        }
        if (entity.getFechaHoraGenerado() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFechaHoraGenerado());
        }
        if (entity.getFechaHoraConfirmado() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFechaHoraConfirmado());
        }
        statement.bindDouble(6, entity.getTotalImporte());
        // Index 7 is the WHERE key. It is the same id as index 1, so the row is matched and kept
        // under its current key.
        statement.bindLong(7, entity.getId());
      }
    };
    this.__preparedStmtOfActualizarTotal = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same SQL as the `@Query` on `actualizarTotal`; placeholder 1 is the total and
        // placeholder 2 is the id.
        final String _query = "UPDATE cuadres SET totalImporte = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfPurgar = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cuadres WHERE fecha < ?";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps directly to an `int`, `String` or `double`, so
  // no type converter is involved.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertar(final Cuadre cuadre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCuadre.insertAndReturnId(cuadre);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void actualizar(final Cuadre cuadre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows that `handle` returns is discarded, so a missing row is not
      // reported to the caller.
      __updateAdapterOfCuadre.handle(cuadre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void actualizarTotal(final int id, final double total) {
    __db.assertNotSuspendingTransaction();
    // The arguments are bound before the transaction starts. The outer `finally` gives the
    // statement back to the shared pool even if binding the update or the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfActualizarTotal.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, total);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // Updating an id that does not exist changes no rows and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfActualizarTotal.release(_stmt);
    }
  }

  @Override
  public void purgar(final String fechaCorte) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfPurgar.acquire();
    int _argIndex = 1;
    // A null cutoff binds NULL, and `fecha < NULL` is never true in SQL, so nothing is deleted.
    if (fechaCorte == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // The comparison is textual: "10" sorts before "9". Stored dates are therefore only purged
      // correctly if their text order matches their time order.
      _stmt.bindString(_argIndex, fechaCorte);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfPurgar.release(_stmt);
    }
  }

  @Override
  public Cuadre obtenerAbiertoDirecto() {
    final String _sql = "SELECT * FROM cuadres WHERE estado = 'ABIERTO' ORDER BY id DESC LIMIT 1";
    // The second argument is the number of `?` placeholders; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, and a missing column throws instead of yielding -1. This
      // lets the mapping survive any column order from `SELECT *`.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfFechaHoraGenerado = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHoraGenerado");
      final int _cursorIndexOfFechaHoraConfirmado = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHoraConfirmado");
      final int _cursorIndexOfTotalImporte = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImporte");
      final Cuadre _result;
      // Because of `ORDER BY id DESC LIMIT 1`, this is the open record with the highest id. If no
      // row is open, the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpFecha;
        if (_cursor.isNull(_cursorIndexOfFecha)) {
          _tmpFecha = null;
        } else {
          _tmpFecha = _cursor.getString(_cursorIndexOfFecha);
        }
        final String _tmpEstado;
        if (_cursor.isNull(_cursorIndexOfEstado)) {
          _tmpEstado = null;
        } else {
          _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
        }
        final String _tmpFechaHoraGenerado;
        if (_cursor.isNull(_cursorIndexOfFechaHoraGenerado)) {
          _tmpFechaHoraGenerado = null;
        } else {
          _tmpFechaHoraGenerado = _cursor.getString(_cursorIndexOfFechaHoraGenerado);
        }
        final String _tmpFechaHoraConfirmado;
        if (_cursor.isNull(_cursorIndexOfFechaHoraConfirmado)) {
          _tmpFechaHoraConfirmado = null;
        } else {
          _tmpFechaHoraConfirmado = _cursor.getString(_cursorIndexOfFechaHoraConfirmado);
        }
        final double _tmpTotalImporte;
        _tmpTotalImporte = _cursor.getDouble(_cursorIndexOfTotalImporte);
        _result = new Cuadre(_tmpFecha,_tmpEstado,_tmpFechaHoraGenerado,_tmpFechaHoraConfirmado,_tmpTotalImporte);
        // The constructor has no id parameter, so the key is copied onto the object after it is
        // built.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both happen even if mapping a
      // column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Cuadre> observarAbierto() {
    final String _sql = "SELECT * FROM cuadres WHERE estado = 'ABIERTO' ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the `cuadres` table, outside a transaction (`false`). The `Callable` runs when
    // the `LiveData` becomes active and again after every invalidation of that table.
    return __db.getInvalidationTracker().createLiveData(new String[] {"cuadres"}, false, new Callable<Cuadre>() {
      @Override
      @Nullable
      public Cuadre call() throws Exception {
        // Unlike the direct read, this runs the shared `_statement` on every re-evaluation, so it
        // must not be released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfFechaHoraGenerado = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHoraGenerado");
          final int _cursorIndexOfFechaHoraConfirmado = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHoraConfirmado");
          final int _cursorIndexOfTotalImporte = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImporte");
          final Cuadre _result;
          if (_cursor.moveToFirst()) {
            final String _tmpFecha;
            if (_cursor.isNull(_cursorIndexOfFecha)) {
              _tmpFecha = null;
            } else {
              _tmpFecha = _cursor.getString(_cursorIndexOfFecha);
            }
            final String _tmpEstado;
            if (_cursor.isNull(_cursorIndexOfEstado)) {
              _tmpEstado = null;
            } else {
              _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            }
            final String _tmpFechaHoraGenerado;
            if (_cursor.isNull(_cursorIndexOfFechaHoraGenerado)) {
              _tmpFechaHoraGenerado = null;
            } else {
              _tmpFechaHoraGenerado = _cursor.getString(_cursorIndexOfFechaHoraGenerado);
            }
            final String _tmpFechaHoraConfirmado;
            if (_cursor.isNull(_cursorIndexOfFechaHoraConfirmado)) {
              _tmpFechaHoraConfirmado = null;
            } else {
              _tmpFechaHoraConfirmado = _cursor.getString(_cursorIndexOfFechaHoraConfirmado);
            }
            final double _tmpTotalImporte;
            _tmpTotalImporte = _cursor.getDouble(_cursorIndexOfTotalImporte);
            _result = new Cuadre(_tmpFecha,_tmpEstado,_tmpFechaHoraGenerado,_tmpFechaHoraConfirmado,_tmpTotalImporte);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          // Emits null while there is no open record, so observers have to handle a null value.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query only when the `Callable` itself is collected, since every re-run
      // needs the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Cuadre obtenerPorId(final int id) {
    final String _sql = "SELECT * FROM cuadres WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a long at index 1, the only placeholder in the query.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfFechaHoraGenerado = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHoraGenerado");
      final int _cursorIndexOfFechaHoraConfirmado = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHoraConfirmado");
      final int _cursorIndexOfTotalImporte = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImporte");
      final Cuadre _result;
      if (_cursor.moveToFirst()) {
        final String _tmpFecha;
        if (_cursor.isNull(_cursorIndexOfFecha)) {
          _tmpFecha = null;
        } else {
          _tmpFecha = _cursor.getString(_cursorIndexOfFecha);
        }
        final String _tmpEstado;
        if (_cursor.isNull(_cursorIndexOfEstado)) {
          _tmpEstado = null;
        } else {
          _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
        }
        final String _tmpFechaHoraGenerado;
        if (_cursor.isNull(_cursorIndexOfFechaHoraGenerado)) {
          _tmpFechaHoraGenerado = null;
        } else {
          _tmpFechaHoraGenerado = _cursor.getString(_cursorIndexOfFechaHoraGenerado);
        }
        final String _tmpFechaHoraConfirmado;
        if (_cursor.isNull(_cursorIndexOfFechaHoraConfirmado)) {
          _tmpFechaHoraConfirmado = null;
        } else {
          _tmpFechaHoraConfirmado = _cursor.getString(_cursorIndexOfFechaHoraConfirmado);
        }
        final double _tmpTotalImporte;
        _tmpTotalImporte = _cursor.getDouble(_cursorIndexOfTotalImporte);
        _result = new Cuadre(_tmpFecha,_tmpEstado,_tmpFechaHoraGenerado,_tmpFechaHoraConfirmado,_tmpTotalImporte);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        // An unknown id gives null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Cuadre> observarPorId(final int id) {
    final String _sql = "SELECT * FROM cuadres WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, when the `LiveData` is created. Each re-run queries that same id, so
    // observing a different record needs a new call.
    _statement.bindLong(_argIndex, id);
    // Invalidation works per table, not per row, so a write to any `cuadres` row re-runs this
    // query and may emit an unchanged value again.
    return __db.getInvalidationTracker().createLiveData(new String[] {"cuadres"}, false, new Callable<Cuadre>() {
      @Override
      @Nullable
      public Cuadre call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfFechaHoraGenerado = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHoraGenerado");
          final int _cursorIndexOfFechaHoraConfirmado = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHoraConfirmado");
          final int _cursorIndexOfTotalImporte = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImporte");
          final Cuadre _result;
          if (_cursor.moveToFirst()) {
            final String _tmpFecha;
            if (_cursor.isNull(_cursorIndexOfFecha)) {
              _tmpFecha = null;
            } else {
              _tmpFecha = _cursor.getString(_cursorIndexOfFecha);
            }
            final String _tmpEstado;
            if (_cursor.isNull(_cursorIndexOfEstado)) {
              _tmpEstado = null;
            } else {
              _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            }
            final String _tmpFechaHoraGenerado;
            if (_cursor.isNull(_cursorIndexOfFechaHoraGenerado)) {
              _tmpFechaHoraGenerado = null;
            } else {
              _tmpFechaHoraGenerado = _cursor.getString(_cursorIndexOfFechaHoraGenerado);
            }
            final String _tmpFechaHoraConfirmado;
            if (_cursor.isNull(_cursorIndexOfFechaHoraConfirmado)) {
              _tmpFechaHoraConfirmado = null;
            } else {
              _tmpFechaHoraConfirmado = _cursor.getString(_cursorIndexOfFechaHoraConfirmado);
            }
            final double _tmpTotalImporte;
            _tmpTotalImporte = _cursor.getDouble(_cursorIndexOfTotalImporte);
            _result = new Cuadre(_tmpFecha,_tmpEstado,_tmpFechaHoraGenerado,_tmpFechaHoraConfirmado,_tmpTotalImporte);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Cuadre>> observarConfirmados() {
    final String _sql = "SELECT * FROM cuadres WHERE estado = 'CONFIRMADO' ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"cuadres"}, false, new Callable<List<Cuadre>>() {
      @Override
      @Nullable
      public List<Cuadre> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfFechaHoraGenerado = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHoraGenerado");
          final int _cursorIndexOfFechaHoraConfirmado = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHoraConfirmado");
          final int _cursorIndexOfTotalImporte = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImporte");
          // The list is presized from the cursor's row count so it does not grow while rows are
          // added.
          final List<Cuadre> _result = new ArrayList<Cuadre>(_cursor.getCount());
          // The cursor starts before the first row, so `moveToNext` visits every row in `id DESC`
          // order. With no confirmed rows the result is an empty list, not null.
          while (_cursor.moveToNext()) {
            final Cuadre _item;
            final String _tmpFecha;
            if (_cursor.isNull(_cursorIndexOfFecha)) {
              _tmpFecha = null;
            } else {
              _tmpFecha = _cursor.getString(_cursorIndexOfFecha);
            }
            final String _tmpEstado;
            if (_cursor.isNull(_cursorIndexOfEstado)) {
              _tmpEstado = null;
            } else {
              _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            }
            final String _tmpFechaHoraGenerado;
            if (_cursor.isNull(_cursorIndexOfFechaHoraGenerado)) {
              _tmpFechaHoraGenerado = null;
            } else {
              _tmpFechaHoraGenerado = _cursor.getString(_cursorIndexOfFechaHoraGenerado);
            }
            final String _tmpFechaHoraConfirmado;
            if (_cursor.isNull(_cursorIndexOfFechaHoraConfirmado)) {
              _tmpFechaHoraConfirmado = null;
            } else {
              _tmpFechaHoraConfirmado = _cursor.getString(_cursorIndexOfFechaHoraConfirmado);
            }
            final double _tmpTotalImporte;
            _tmpTotalImporte = _cursor.getDouble(_cursorIndexOfTotalImporte);
            _item = new Cuadre(_tmpFecha,_tmpEstado,_tmpFechaHoraGenerado,_tmpFechaHoraConfirmado,_tmpTotalImporte);
            // As in the single-row reads, the key is set after construction because the
            // constructor does not take it.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same deferred release as the other observers: the statement lives as long as the
        // `Callable` that re-runs it.
        _statement.release();
      }
    });
  }
}
