/*
 * Implements ConfiguracionDao on top of a RoomDatabase. The constructor builds two insertion
 * adapters that bind the same six columns in the same order and differ only in their conflict
 * clause: REPLACE backs guardarConfiguracion and IGNORE backs insertarSiNoExiste. Both writes run
 * inside a transaction. Both reads use the same SELECT on row 1 and map it to a Configuracion, or
 * to null when no such row exists. obtenerConfiguracion wraps that query in LiveData that reruns
 * when the configuracion table changes, while obtenerConfiguracionDirecta runs it once on the
 * calling thread.
 */
package com.example.pospy;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConfiguracionDao_Impl implements ConfiguracionDao {
  // Shared by both adapters and all four methods for statements, transactions and invalidation
  // tracking.
  public final RoomDatabase __db;

  // Used by guardarConfiguracion; on a primary-key clash the existing row is deleted and the new
  // values written.
  public final EntityInsertionAdapter<Configuracion> __insertionAdapterOfConfiguracion;

  // Used by insertarSiNoExiste; on a primary-key clash the insert is silently skipped.
  public final EntityInsertionAdapter<Configuracion> __insertionAdapterOfConfiguracion_1;

  public ConfiguracionDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfiguracion = new EntityInsertionAdapter<Configuracion>(__db) {
      @Override
      public String createQuery() {
        // The six placeholders correspond to bind indices 1 to 6 below, in column order.
        return "INSERT OR REPLACE INTO `configuracion` (`id`,`nombreEmpresa`,`moneda`,`fotoEmpresaUri`,`telefono`,`umbralStockBajo`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Configuracion entity) {
        // The int id widens to long because SQLite statements bind integers as long.
        statement.bindLong(1, entity.getId());
        // Null strings are bound as SQL NULL explicitly; empty strings still bind as text.
        if (entity.getNombreEmpresa() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNombreEmpresa());
        }
        if (entity.getMoneda() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMoneda());
        }
        if (entity.getFotoEmpresaUri() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFotoEmpresaUri());
        }
        if (entity.getTelefono() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTelefono());
        }
        statement.bindLong(6, entity.getUmbralStockBajo());
      }
    };
    // Binds exactly as the REPLACE adapter does. With row 1 already present,
    // insertarSiNoExiste(Configuracion.porDefecto()) leaves it untouched, while
    // guardarConfiguracion would overwrite every column.
    this.__insertionAdapterOfConfiguracion_1 = new EntityInsertionAdapter<Configuracion>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `configuracion` (`id`,`nombreEmpresa`,`moneda`,`fotoEmpresaUri`,`telefono`,`umbralStockBajo`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Configuracion entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getNombreEmpresa() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNombreEmpresa());
        }
        if (entity.getMoneda() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMoneda());
        }
        if (entity.getFotoEmpresaUri() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFotoEmpresaUri());
        }
        if (entity.getTelefono() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTelefono());
        }
        statement.bindLong(6, entity.getUmbralStockBajo());
      }
    };
  }

  @Override
  public void guardarConfiguracion(final Configuracion configuracion) {
    // Room's guard against running this blocking write while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the write back.
      __insertionAdapterOfConfiguracion.insert(configuracion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertarSiNoExiste(final Configuracion configuracion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfiguracion_1.insert(configuracion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Configuracion> obtenerConfiguracion() {
    final String _sql = "SELECT * FROM configuracion WHERE id = 1 LIMIT 1";
    // Zero bind arguments, because the id is fixed in the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable reruns each time the invalidation tracker reports a change to the configuracion
    // table; the false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"configuracion"}, false, new Callable<Configuracion>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public Configuracion call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name, and the lookup throws if the table lacks any
          // expected column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNombreEmpresa = CursorUtil.getColumnIndexOrThrow(_cursor, "nombreEmpresa");
          final int _cursorIndexOfMoneda = CursorUtil.getColumnIndexOrThrow(_cursor, "moneda");
          final int _cursorIndexOfFotoEmpresaUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fotoEmpresaUri");
          final int _cursorIndexOfTelefono = CursorUtil.getColumnIndexOrThrow(_cursor, "telefono");
          final int _cursorIndexOfUmbralStockBajo = CursorUtil.getColumnIndexOrThrow(_cursor, "umbralStockBajo");
          final Configuracion _result;
          // With no row 1 the cursor is empty, so observers receive null and must handle it.
          if (_cursor.moveToFirst()) {
            final String _tmpNombreEmpresa;
            if (_cursor.isNull(_cursorIndexOfNombreEmpresa)) {
              _tmpNombreEmpresa = null;
            } else {
              _tmpNombreEmpresa = _cursor.getString(_cursorIndexOfNombreEmpresa);
            }
            final String _tmpMoneda;
            if (_cursor.isNull(_cursorIndexOfMoneda)) {
              _tmpMoneda = null;
            } else {
              _tmpMoneda = _cursor.getString(_cursorIndexOfMoneda);
            }
            final String _tmpFotoEmpresaUri;
            if (_cursor.isNull(_cursorIndexOfFotoEmpresaUri)) {
              _tmpFotoEmpresaUri = null;
            } else {
              _tmpFotoEmpresaUri = _cursor.getString(_cursorIndexOfFotoEmpresaUri);
            }
            final String _tmpTelefono;
            if (_cursor.isNull(_cursorIndexOfTelefono)) {
              _tmpTelefono = null;
            } else {
              _tmpTelefono = _cursor.getString(_cursorIndexOfTelefono);
            }
            final int _tmpUmbralStockBajo;
            _tmpUmbralStockBajo = _cursor.getInt(_cursorIndexOfUmbralStockBajo);
            _result = new Configuracion(_tmpNombreEmpresa,_tmpMoneda,_tmpFotoEmpresaUri,_tmpTelefono,_tmpUmbralStockBajo);
            // The id is applied after construction because the constructor does not take one.
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released on both the found and the not-found paths.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Configuracion obtenerConfiguracionDirecta() {
    final String _sql = "SELECT * FROM configuracion WHERE id = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checked before the query runs, for the same reason as in the write methods.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNombreEmpresa = CursorUtil.getColumnIndexOrThrow(_cursor, "nombreEmpresa");
      final int _cursorIndexOfMoneda = CursorUtil.getColumnIndexOrThrow(_cursor, "moneda");
      final int _cursorIndexOfFotoEmpresaUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fotoEmpresaUri");
      final int _cursorIndexOfTelefono = CursorUtil.getColumnIndexOrThrow(_cursor, "telefono");
      final int _cursorIndexOfUmbralStockBajo = CursorUtil.getColumnIndexOrThrow(_cursor, "umbralStockBajo");
      final Configuracion _result;
      if (_cursor.moveToFirst()) {
        final String _tmpNombreEmpresa;
        if (_cursor.isNull(_cursorIndexOfNombreEmpresa)) {
          _tmpNombreEmpresa = null;
        } else {
          _tmpNombreEmpresa = _cursor.getString(_cursorIndexOfNombreEmpresa);
        }
        final String _tmpMoneda;
        if (_cursor.isNull(_cursorIndexOfMoneda)) {
          _tmpMoneda = null;
        } else {
          _tmpMoneda = _cursor.getString(_cursorIndexOfMoneda);
        }
        final String _tmpFotoEmpresaUri;
        if (_cursor.isNull(_cursorIndexOfFotoEmpresaUri)) {
          _tmpFotoEmpresaUri = null;
        } else {
          _tmpFotoEmpresaUri = _cursor.getString(_cursorIndexOfFotoEmpresaUri);
        }
        final String _tmpTelefono;
        if (_cursor.isNull(_cursorIndexOfTelefono)) {
          _tmpTelefono = null;
        } else {
          _tmpTelefono = _cursor.getString(_cursorIndexOfTelefono);
        }
        final int _tmpUmbralStockBajo;
        _tmpUmbralStockBajo = _cursor.getInt(_cursorIndexOfUmbralStockBajo);
        _result = new Configuracion(_tmpNombreEmpresa,_tmpMoneda,_tmpFotoEmpresaUri,_tmpTelefono,_tmpUmbralStockBajo);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData case, this query runs once, so the statement is released together with
      // the cursor.
      _statement.release();
    }
  }

  // Empty because every column maps directly to a String or an int and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
