/*
 * Implements IpvDao over a Room database for the ipv_diario table. It covers a batch insert,
 * targeted updates of vendido/importe and stockFinal, a purge keyed on the owning cuadre's date,
 * and four reads: a live list per cuadre, one row by id, the importe sum of a cuadre, and a live
 * per-product summary over confirmed cuadres. Each write runs in its own transaction, and each
 * shared statement is acquired, bound, executed and released in a finally block. The live queries
 * re-run whenever their tracked tables change, and they keep their bound query until the callable
 * is finalized.
 */
package com.example.pospy;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class IpvDao_Impl implements IpvDao {
  /**
   * Used by every method both to open transactions and to run queries; every method calls
   * assertNotSuspendingTransaction on it before touching the database.
   */
  public final RoomDatabase __db;

  /**
   * Writes whole IpvDiario objects, binding their fields in the order of the column list in its
   * INSERT.
   */
  public final EntityInsertionAdapter<IpvDiario> __insertionAdapterOfIpvDiario;

  /**
   * The three shared statements are compiled once and reused; each acquire below must be matched
   * by a release, or the statement stays held.
   */
  public final SharedSQLiteStatement __preparedStmtOfActualizarVendido;

  public final SharedSQLiteStatement __preparedStmtOfAjustarStockFinal;

  public final SharedSQLiteStatement __preparedStmtOfPurgar;

  public IpvDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIpvDiario = new EntityInsertionAdapter<IpvDiario>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid; a row built by
        // the IpvDiario constructor (id 0) gets a fresh id, while a nonzero id is inserted as
        // given and a clash aborts the statement.
        return "INSERT OR ABORT INTO `ipv_diario` (`id`,`cuadreId`,`fecha`,`productoId`,`nombreProducto`,`precioAplicado`,`stockInicial`,`entrada`,`disponibilidad`,`vendido`,`stockFinal`,`importe`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final IpvDiario entity) {
        // Placeholder positions 1 to 12 follow the column list above; reordering one side without
        // the other shifts values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCuadreId());
        // The String columns are bound as NULL when absent; the numeric columns are primitives and
        // are always bound.
        if (entity.getFecha() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFecha());
        }
        statement.bindLong(4, entity.getProductoId());
        if (entity.getNombreProducto() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getNombreProducto());
        }
        statement.bindDouble(6, entity.getPrecioAplicado());
        statement.bindDouble(7, entity.getStockInicial());
        statement.bindDouble(8, entity.getEntrada());
        statement.bindDouble(9, entity.getDisponibilidad());
        statement.bindDouble(10, entity.getVendido());
        statement.bindDouble(11, entity.getStockFinal());
        statement.bindDouble(12, entity.getImporte());
      }
    };
    this.__preparedStmtOfActualizarVendido = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ipv_diario SET vendido = ?, importe = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAjustarStockFinal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Subtracts the same delta from every row of that product in that cuadre, because
        // hacerCuadre repeats stockFinal on each price line; e.g. delta 2 turns 10 into 8 on both
        // of two rows, and a negative delta raises it.
        final String _query = "UPDATE ipv_diario SET stockFinal = stockFinal - ? WHERE cuadreId = ? AND productoId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfPurgar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Filters on the date of the cuadre, not the row's own fecha, by plain text comparison;
        // purgar in IpvRepository passes yyyy-MM-dd so that order matches calendar order, and a
        // NULL cutoff makes the comparison NULL and deletes nothing.
        final String _query = "DELETE FROM ipv_diario WHERE cuadreId IN (SELECT id FROM cuadres WHERE fecha < ?)";
        return _query;
      }
    };
  }

  @Override
  public void insertarTodas(final List<IpvDiario> filas) {
    __db.assertNotSuspendingTransaction();
    // Either all rows are inserted or none: if one insert aborts, setTransactionSuccessful is
    // skipped and endTransaction rolls the batch back. hacerCuadre calls this inside its own
    // runInTransaction, so the failure also undoes the cuadre created there.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIpvDiario.insert(filas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void actualizarVendido(final int id, final double vendido, final double importe) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfActualizarVendido.acquire();
    int _argIndex = 1;
    // Binding order follows the placeholders: vendido, then importe, then the id in the WHERE
    // clause.
    _stmt.bindDouble(_argIndex, vendido);
    _argIndex = 2;
    _stmt.bindDouble(_argIndex, importe);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // An id that matches no row updates nothing and raises no error; the affected-row count is
        // ignored.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in finally returns the shared statement even when the update or the transaction
      // throws.
      __preparedStmtOfActualizarVendido.release(_stmt);
    }
  }

  @Override
  public void ajustarStockFinal(final int cuadreId, final int productoId, final double delta) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAjustarStockFinal.acquire();
    int _argIndex = 1;
    // delta goes first because its placeholder sits in the SET clause, before cuadreId and
    // productoId in the WHERE clause.
    _stmt.bindDouble(_argIndex, delta);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, cuadreId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, productoId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfAjustarStockFinal.release(_stmt);
    }
  }

  @Override
  public void purgar(final String fechaCorte) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfPurgar.acquire();
    int _argIndex = 1;
    if (fechaCorte == null) {
      _stmt.bindNull(_argIndex);
    } else {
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
  public LiveData<List<IpvDiario>> obtenerPorCuadre(final int cuadreId) {
    // Sorts by name ignoring case, then by price from high to low, so the several price lines of
    // one product sit together with the highest price first.
    final String _sql = "SELECT * FROM ipv_diario WHERE cuadreId = ? ORDER BY nombreProducto COLLATE NOCASE ASC, precioAplicado DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cuadreId);
    // The false flag marks the query as not transactional; the callable re-runs each time
    // ipv_diario changes while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ipv_diario"}, false, new Callable<List<IpvDiario>>() {
      @Override
      public List<IpvDiario> call() {
        // The same bound statement is reused on every recomputation, so it is released only in
        // finalize, not after each query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, since SELECT * gives no fixed order; a missing column
          // throws instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCuadreId = CursorUtil.getColumnIndexOrThrow(_cursor, "cuadreId");
          final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
          final int _cursorIndexOfProductoId = CursorUtil.getColumnIndexOrThrow(_cursor, "productoId");
          final int _cursorIndexOfNombreProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "nombreProducto");
          final int _cursorIndexOfPrecioAplicado = CursorUtil.getColumnIndexOrThrow(_cursor, "precioAplicado");
          final int _cursorIndexOfStockInicial = CursorUtil.getColumnIndexOrThrow(_cursor, "stockInicial");
          final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
          final int _cursorIndexOfDisponibilidad = CursorUtil.getColumnIndexOrThrow(_cursor, "disponibilidad");
          final int _cursorIndexOfVendido = CursorUtil.getColumnIndexOrThrow(_cursor, "vendido");
          final int _cursorIndexOfStockFinal = CursorUtil.getColumnIndexOrThrow(_cursor, "stockFinal");
          final int _cursorIndexOfImporte = CursorUtil.getColumnIndexOrThrow(_cursor, "importe");
          final List<IpvDiario> _result = new ArrayList<IpvDiario>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final IpvDiario _item;
            final int _tmpCuadreId;
            _tmpCuadreId = _cursor.getInt(_cursorIndexOfCuadreId);
            final String _tmpFecha;
            if (_cursor.isNull(_cursorIndexOfFecha)) {
              _tmpFecha = null;
            } else {
              _tmpFecha = _cursor.getString(_cursorIndexOfFecha);
            }
            final int _tmpProductoId;
            _tmpProductoId = _cursor.getInt(_cursorIndexOfProductoId);
            final String _tmpNombreProducto;
            if (_cursor.isNull(_cursorIndexOfNombreProducto)) {
              _tmpNombreProducto = null;
            } else {
              _tmpNombreProducto = _cursor.getString(_cursorIndexOfNombreProducto);
            }
            final double _tmpPrecioAplicado;
            _tmpPrecioAplicado = _cursor.getDouble(_cursorIndexOfPrecioAplicado);
            final double _tmpStockInicial;
            _tmpStockInicial = _cursor.getDouble(_cursorIndexOfStockInicial);
            final double _tmpEntrada;
            _tmpEntrada = _cursor.getDouble(_cursorIndexOfEntrada);
            final double _tmpDisponibilidad;
            _tmpDisponibilidad = _cursor.getDouble(_cursorIndexOfDisponibilidad);
            final double _tmpVendido;
            _tmpVendido = _cursor.getDouble(_cursorIndexOfVendido);
            final double _tmpStockFinal;
            _tmpStockFinal = _cursor.getDouble(_cursorIndexOfStockFinal);
            final double _tmpImporte;
            _tmpImporte = _cursor.getDouble(_cursorIndexOfImporte);
            // The constructor takes no id, so the stored id is set afterwards; without setId every
            // row would carry id 0.
            _item = new IpvDiario(_tmpCuadreId,_tmpFecha,_tmpProductoId,_tmpNombreProducto,_tmpPrecioAplicado,_tmpStockInicial,_tmpEntrada,_tmpDisponibilidad,_tmpVendido,_tmpStockFinal,_tmpImporte);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query once the callable itself is collected, which is the only point
        // where no further recomputation can use it.
        _statement.release();
      }
    });
  }

  @Override
  public IpvDiario obtenerPorId(final int id) {
    final String _sql = "SELECT * FROM ipv_diario WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCuadreId = CursorUtil.getColumnIndexOrThrow(_cursor, "cuadreId");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfProductoId = CursorUtil.getColumnIndexOrThrow(_cursor, "productoId");
      final int _cursorIndexOfNombreProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "nombreProducto");
      final int _cursorIndexOfPrecioAplicado = CursorUtil.getColumnIndexOrThrow(_cursor, "precioAplicado");
      final int _cursorIndexOfStockInicial = CursorUtil.getColumnIndexOrThrow(_cursor, "stockInicial");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfDisponibilidad = CursorUtil.getColumnIndexOrThrow(_cursor, "disponibilidad");
      final int _cursorIndexOfVendido = CursorUtil.getColumnIndexOrThrow(_cursor, "vendido");
      final int _cursorIndexOfStockFinal = CursorUtil.getColumnIndexOrThrow(_cursor, "stockFinal");
      final int _cursorIndexOfImporte = CursorUtil.getColumnIndexOrThrow(_cursor, "importe");
      final IpvDiario _result;
      // With LIMIT 1 at most one row comes back; when none does, null is returned, and the
      // repository turns that into "La fila ya no existe."
      if (_cursor.moveToFirst()) {
        final int _tmpCuadreId;
        _tmpCuadreId = _cursor.getInt(_cursorIndexOfCuadreId);
        final String _tmpFecha;
        if (_cursor.isNull(_cursorIndexOfFecha)) {
          _tmpFecha = null;
        } else {
          _tmpFecha = _cursor.getString(_cursorIndexOfFecha);
        }
        final int _tmpProductoId;
        _tmpProductoId = _cursor.getInt(_cursorIndexOfProductoId);
        final String _tmpNombreProducto;
        if (_cursor.isNull(_cursorIndexOfNombreProducto)) {
          _tmpNombreProducto = null;
        } else {
          _tmpNombreProducto = _cursor.getString(_cursorIndexOfNombreProducto);
        }
        final double _tmpPrecioAplicado;
        _tmpPrecioAplicado = _cursor.getDouble(_cursorIndexOfPrecioAplicado);
        final double _tmpStockInicial;
        _tmpStockInicial = _cursor.getDouble(_cursorIndexOfStockInicial);
        final double _tmpEntrada;
        _tmpEntrada = _cursor.getDouble(_cursorIndexOfEntrada);
        final double _tmpDisponibilidad;
        _tmpDisponibilidad = _cursor.getDouble(_cursorIndexOfDisponibilidad);
        final double _tmpVendido;
        _tmpVendido = _cursor.getDouble(_cursorIndexOfVendido);
        final double _tmpStockFinal;
        _tmpStockFinal = _cursor.getDouble(_cursorIndexOfStockFinal);
        final double _tmpImporte;
        _tmpImporte = _cursor.getDouble(_cursorIndexOfImporte);
        _result = new IpvDiario(_tmpCuadreId,_tmpFecha,_tmpProductoId,_tmpNombreProducto,_tmpPrecioAplicado,_tmpStockInicial,_tmpEntrada,_tmpDisponibilidad,_tmpVendido,_tmpStockFinal,_tmpImporte);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // A one-shot query, so it is released right after the cursor closes.
      _statement.release();
    }
  }

  @Override
  public double sumarImporte(final int cuadreId) {
    // COALESCE makes a cuadre with no rows sum to 0 instead of NULL; e.g. importes 12.5 and 7.5
    // give 20.0, and no rows give 0.
    final String _sql = "SELECT COALESCE(SUM(importe), 0) FROM ipv_diario WHERE cuadreId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cuadreId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final double _result;
      // An aggregate without GROUP BY always yields one row, so the else branch is only a
      // fallback.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getDouble(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Pojos.ResumenProducto>> resumenPorRango(final String desde,
      final String hasta) {
    // Only CONFIRMADO cuadres count, and BETWEEN includes both ends as text. Rows are grouped by
    // id and name, so a product whose stored name differs between cuadres gives two rows, and
    // HAVING drops products whose total sold is 0. For example, product 5 with lines (vendido 2,
    // importe 6.0) and (1, 4.0) yields vendido 3 and importe 10.0.
    final String _sql = "SELECT i.productoId AS productoId, i.nombreProducto AS nombre, SUM(i.vendido) AS vendido, SUM(i.importe) AS importe FROM ipv_diario i JOIN cuadres c ON c.id = i.cuadreId WHERE c.estado = 'CONFIRMADO' AND c.fecha BETWEEN ? AND ? GROUP BY i.productoId, i.nombreProducto HAVING SUM(i.vendido) > 0 ORDER BY importe DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (desde == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, desde);
    }
    _argIndex = 2;
    if (hasta == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hasta);
    }
    // Both tables are tracked because confirming a cuadre changes cuadres.estado without touching
    // ipv_diario, and that alone must refresh the summary.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ipv_diario",
        "cuadres"}, false, new Callable<List<Pojos.ResumenProducto>>() {
      @Override
      public List<Pojos.ResumenProducto> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Positions follow the SELECT list (productoId, nombre, vendido, importe) rather than a
          // lookup by name, so reordering the SELECT breaks this mapping.
          final int _cursorIndexOfProductoId = 0;
          final int _cursorIndexOfNombre = 1;
          final int _cursorIndexOfVendido = 2;
          final int _cursorIndexOfImporte = 3;
          final List<Pojos.ResumenProducto> _result = new ArrayList<Pojos.ResumenProducto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Pojos.ResumenProducto _item;
            _item = new Pojos.ResumenProducto();
            _item.productoId = _cursor.getInt(_cursorIndexOfProductoId);
            if (_cursor.isNull(_cursorIndexOfNombre)) {
              _item.nombre = null;
            } else {
              _item.nombre = _cursor.getString(_cursorIndexOfNombre);
            }
            _item.vendido = _cursor.getDouble(_cursorIndexOfVendido);
            _item.importe = _cursor.getDouble(_cursorIndexOfImporte);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps to an int, a double or a String.
    return Collections.emptyList();
  }
}
