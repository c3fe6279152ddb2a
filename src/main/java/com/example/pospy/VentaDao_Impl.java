/*
 * Implements VentaDao over a Room database holding sales (ventas) and their line items
 * (detalle_ventas). Writes go through insertion adapters and shared prepared statements, and each
 * write runs in its own transaction. Reads either run a cursor on the calling thread and map its
 * rows, or return LiveData that re-runs the query whenever a listed table changes. A sale whose
 * cuadreId is 0 belongs to the open period. asignarACuadre stamps all of those sales with a
 * closing id, and the open-period queries summarize only rows still at 0. To purge, call
 * purgarDetalles before purgarVentas, because the detail delete finds its rows through ventas.
 */
package com.example.pospy;

import android.database.Cursor;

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
public final class VentaDao_Impl implements VentaDao {
  // Database shared by every method here; all transactions, cursors and invalidation tracking go
  // through it.
  public final RoomDatabase __db;

  // Binds a Venta into the insert statement below; used only by insertarVenta.
  public final EntityInsertionAdapter<Venta> __insertionAdapterOfVenta;

  // Binds each DetalleVenta into the detail insert; used only by insertarDetalles.
  public final EntityInsertionAdapter<DetalleVenta> __insertionAdapterOfDetalleVenta;

  // Each SharedSQLiteStatement is compiled once and reused. Callers must pair acquire with
  // release, which the methods below do in a finally block.
  public final SharedSQLiteStatement __preparedStmtOfAsignarACuadre;

  public final SharedSQLiteStatement __preparedStmtOfEliminarDetalles;

  public final SharedSQLiteStatement __preparedStmtOfEliminarVenta;

  public final SharedSQLiteStatement __preparedStmtOfPurgarDetalles;

  public final SharedSQLiteStatement __preparedStmtOfPurgarVentas;

  public VentaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVenta = new EntityInsertionAdapter<Venta>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; a nonzero id
        // is inserted as given. OR ABORT makes a conflicting row, such as a duplicate id, throw
        // rather than replace the existing one.
        return "INSERT OR ABORT INTO `ventas` (`id`,`fechaHora`,`totalPagado`,`efectivoRecibido`,`vuelto`,`cuadreId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Venta value) {
        // An entity whose id is still 0 therefore becomes a new row, and its id comes back from
        // insertAndReturnId.
        stmt.bindLong(1, value.getId());
        if (value.getFechaHora() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFechaHora());
        }
        stmt.bindDouble(3, value.getTotalPagado());
        stmt.bindDouble(4, value.getEfectivoRecibido());
        stmt.bindDouble(5, value.getVuelto());
        // A cuadreId of 0 places the sale in the open period that the queries below summarize.
        stmt.bindLong(6, value.getCuadreId());
      }
    };
    this.__insertionAdapterOfDetalleVenta = new EntityInsertionAdapter<DetalleVenta>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule for ids as the sales insert; ventaId is bound as given and is not
        // checked against ventas here.
        return "INSERT OR ABORT INTO `detalle_ventas` (`id`,`ventaId`,`productoId`,`nombreProducto`,`cantidad`,`precioAplicado`,`subtotal`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DetalleVenta value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getVentaId());
        stmt.bindLong(3, value.getProductoId());
        if (value.getNombreProducto() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNombreProducto());
        }
        stmt.bindDouble(5, value.getCantidad());
        stmt.bindDouble(6, value.getPrecioAplicado());
        stmt.bindDouble(7, value.getSubtotal());
      }
    };
    this.__preparedStmtOfAsignarACuadre = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows still at 0 change, so sales already assigned keep their id. Example: cuadreIds
        // 0, 0, 3 with argument 5 become 5, 5, 3. An argument of 0 changes nothing.
        final String _query = "UPDATE ventas SET cuadreId = ? WHERE cuadreId = 0";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarDetalles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every line item of one sale, leaving the sale row itself in place.
        final String _query = "DELETE FROM detalle_ventas WHERE ventaId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarVenta = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ventas WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfPurgarDetalles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Finds details by joining through ventas to cuadres dated before the cutoff, so it must
        // run while those sales still exist. A null cutoff makes fecha < NULL evaluate to NULL,
        // which matches no rows.
        final String _query = "DELETE FROM detalle_ventas WHERE ventaId IN (SELECT id FROM ventas WHERE cuadreId IN (SELECT id FROM cuadres WHERE fecha < ?))";
        return _query;
      }
    };
    this.__preparedStmtOfPurgarVentas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the sales of cuadres dated before the cutoff. Run it after purgarDetalles,
        // otherwise that method's subquery no longer reaches the details.
        final String _query = "DELETE FROM ventas WHERE cuadreId IN (SELECT id FROM cuadres WHERE fecha < ?)";
        return _query;
      }
    };
  }

  @Override
  public long insertarVenta(final Venta v) {
    // Room rejects blocking calls inside a suspending transaction; this check throws before any
    // work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted row. That is the generated id when the entity's id was
      // 0, and the value is used as ventaId for its details.
      long _result = __insertionAdapterOfVenta.insertAndReturnId(v);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertarDetalles(final List<DetalleVenta> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in under one transaction, so a failure on any item rolls back the whole list.
      // An empty list commits with nothing inserted.
      __insertionAdapterOfDetalleVenta.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void asignarACuadre(final int cuadreId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts, and the outer finally releases it even
    // if the update or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfAsignarACuadre.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, cuadreId);
    try {
      __db.beginTransaction();
      try {
        // The count of affected rows is discarded, so the caller cannot tell whether any sale was
        // open.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfAsignarACuadre.release(_stmt);
    }
  }

  @Override
  public void eliminarDetalles(final int ventaId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarDetalles.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, ventaId);
    try {
      __db.beginTransaction();
      try {
        // A ventaId with no details deletes nothing and still commits.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarDetalles.release(_stmt);
    }
  }

  @Override
  public void eliminarVenta(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarVenta.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // Deleting a sale leaves its detail rows unless eliminarDetalles is also called.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarVenta.release(_stmt);
    }
  }

  @Override
  public void purgarDetalles(final String fechaCorte) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfPurgarDetalles.acquire();
    int _argIndex = 1;
    // A null cutoff is bound as SQL NULL rather than rejected; see the query for its effect.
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
      __preparedStmtOfPurgarDetalles.release(_stmt);
    }
  }

  @Override
  public void purgarVentas(final String fechaCorte) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfPurgarVentas.acquire();
    int _argIndex = 1;
    // Same null handling as purgarDetalles.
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
      __preparedStmtOfPurgarVentas.release(_stmt);
    }
  }

  @Override
  public int contarVentasPeriodoAbierto() {
    // COUNT(*) without GROUP BY always yields one row, so the else branch is reached only if the
    // cursor returns no row.
    final String _sql = "SELECT COUNT(*) FROM ventas WHERE cuadreId = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread, so callers must keep it off the main thread unless
    // the database allows main-thread queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
  public LiveData<List<Pojos.ProductoVendido>> productosVendidosPeriodoAbierto() {
    // Groups by both id and name, so one product recorded under two names gives two rows. Totals
    // are sums of quantity and subtotal, largest amount first.
    final String _sql = "SELECT d.productoId AS productoId, d.nombreProducto AS nombre, SUM(d.cantidad) AS cantidad, SUM(d.subtotal) AS importe FROM detalle_ventas d JOIN ventas v ON v.id = d.ventaId WHERE v.cuadreId = 0 GROUP BY d.productoId, d.nombreProducto ORDER BY importe DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-queries when either table changes. The one acquired statement is reused on
    // every re-query and released only in finalize, when the callable is collected.
    return __db.getInvalidationTracker().createLiveData(new String[]{"detalle_ventas","ventas"}, false, new Callable<List<Pojos.ProductoVendido>>() {
      @Override
      public List<Pojos.ProductoVendido> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list up front. Columns are read by position, in SELECT order.
          final List<Pojos.ProductoVendido> _result = new ArrayList<Pojos.ProductoVendido>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Pojos.ProductoVendido _item;
            _item = new Pojos.ProductoVendido();
            _item.productoId = _cursor.getInt(0);
            if (_cursor.isNull(1)) {
              _item.nombre = null;
            } else {
              _item.nombre = _cursor.getString(1);
            }
            _item.cantidad = _cursor.getDouble(2);
            _item.importe = _cursor.getDouble(3);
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

  @Override
  public LiveData<Pojos.ResumenVentas> resumenPeriodoAbierto() {
    // Open-period totals in one row. COALESCE turns empty sums into 0. Example: open sales of 10
    // and 5.5 whose details hold 2 and 3 units give total 15.5, ventas 2, unidades 5.
    final String _sql = "SELECT COALESCE(SUM(totalPagado), 0) AS total, COUNT(*) AS ventas, COALESCE((SELECT SUM(d.cantidad) FROM detalle_ventas d JOIN ventas v2 ON v2.id = d.ventaId WHERE v2.cuadreId = 0), 0) AS unidades FROM ventas WHERE cuadreId = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"detalle_ventas","ventas"}, false, new Callable<Pojos.ResumenVentas>() {
      @Override
      public Pojos.ResumenVentas call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Pojos.ResumenVentas _result;
          // An aggregate without GROUP BY returns a row even when no sales exist, so the null
          // branch is not expected for this query.
          if (_cursor.moveToFirst()) {
            _result = new Pojos.ResumenVentas();
            _result.total = _cursor.getDouble(0);
            _result.ventas = _cursor.getInt(1);
            _result.unidades = _cursor.getDouble(2);
          } else {
            _result = null;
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

  @Override
  public LiveData<List<DetalleVenta>> obtenerDetallesDeVenta(final int ventaId) {
    final String _sql = "SELECT * FROM detalle_ventas WHERE ventaId = ? ORDER BY id ASC";
    // ventaId is bound once here, so each returned LiveData is tied to one sale. Only
    // detalle_ventas changes trigger a re-query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ventaId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"detalle_ventas"}, false, new Callable<List<DetalleVenta>>() {
      @Override
      public List<DetalleVenta> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name because of SELECT *; a missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVentaId = CursorUtil.getColumnIndexOrThrow(_cursor, "ventaId");
          final int _cursorIndexOfProductoId = CursorUtil.getColumnIndexOrThrow(_cursor, "productoId");
          final int _cursorIndexOfNombreProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "nombreProducto");
          final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
          final int _cursorIndexOfPrecioAplicado = CursorUtil.getColumnIndexOrThrow(_cursor, "precioAplicado");
          final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
          final List<DetalleVenta> _result = new ArrayList<DetalleVenta>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DetalleVenta _item;
            final int _tmpVentaId;
            _tmpVentaId = _cursor.getInt(_cursorIndexOfVentaId);
            final int _tmpProductoId;
            _tmpProductoId = _cursor.getInt(_cursorIndexOfProductoId);
            final String _tmpNombreProducto;
            if (_cursor.isNull(_cursorIndexOfNombreProducto)) {
              _tmpNombreProducto = null;
            } else {
              _tmpNombreProducto = _cursor.getString(_cursorIndexOfNombreProducto);
            }
            final double _tmpCantidad;
            _tmpCantidad = _cursor.getDouble(_cursorIndexOfCantidad);
            final double _tmpPrecioAplicado;
            _tmpPrecioAplicado = _cursor.getDouble(_cursorIndexOfPrecioAplicado);
            final double _tmpSubtotal;
            _tmpSubtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
            // The constructor takes no id, so the row id is set afterwards; leaving that out would
            // give every detail id 0.
            _item = new DetalleVenta(_tmpVentaId,_tmpProductoId,_tmpNombreProducto,_tmpCantidad,_tmpPrecioAplicado,_tmpSubtotal);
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
        _statement.release();
      }
    });
  }

  @Override
  public List<DetalleVenta> obtenerDetallesDirecto(final int ventaId) {
    final String _sql = "SELECT * FROM detalle_ventas WHERE ventaId = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ventaId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVentaId = CursorUtil.getColumnIndexOrThrow(_cursor, "ventaId");
      final int _cursorIndexOfProductoId = CursorUtil.getColumnIndexOrThrow(_cursor, "productoId");
      final int _cursorIndexOfNombreProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "nombreProducto");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfPrecioAplicado = CursorUtil.getColumnIndexOrThrow(_cursor, "precioAplicado");
      final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
      final List<DetalleVenta> _result = new ArrayList<DetalleVenta>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DetalleVenta _item;
        final int _tmpVentaId;
        _tmpVentaId = _cursor.getInt(_cursorIndexOfVentaId);
        final int _tmpProductoId;
        _tmpProductoId = _cursor.getInt(_cursorIndexOfProductoId);
        final String _tmpNombreProducto;
        if (_cursor.isNull(_cursorIndexOfNombreProducto)) {
          _tmpNombreProducto = null;
        } else {
          _tmpNombreProducto = _cursor.getString(_cursorIndexOfNombreProducto);
        }
        final double _tmpCantidad;
        _tmpCantidad = _cursor.getDouble(_cursorIndexOfCantidad);
        final double _tmpPrecioAplicado;
        _tmpPrecioAplicado = _cursor.getDouble(_cursorIndexOfPrecioAplicado);
        final double _tmpSubtotal;
        _tmpSubtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
        _item = new DetalleVenta(_tmpVentaId,_tmpProductoId,_tmpNombreProducto,_tmpCantidad,_tmpPrecioAplicado,_tmpSubtotal);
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

  @Override
  public LiveData<List<Pojos.VentaItem>> ventasPeriodoAbierto() {
    // Each open sale comes with the sum of its detail quantities; a sale with no details gets 0
    // through COALESCE. Newest ids come first.
    final String _sql = "SELECT v.*, COALESCE((SELECT SUM(cantidad) FROM detalle_ventas WHERE ventaId = v.id), 0) AS unidades FROM ventas v WHERE v.cuadreId = 0 ORDER BY v.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"detalle_ventas","ventas"}, false, new Callable<List<Pojos.VentaItem>>() {
      @Override
      public List<Pojos.VentaItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfTotalPagado = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPagado");
          final int _cursorIndexOfEfectivoRecibido = CursorUtil.getColumnIndexOrThrow(_cursor, "efectivoRecibido");
          final int _cursorIndexOfVuelto = CursorUtil.getColumnIndexOrThrow(_cursor, "vuelto");
          final int _cursorIndexOfCuadreId = CursorUtil.getColumnIndexOrThrow(_cursor, "cuadreId");
          final int _cursorIndexOfUnidades = CursorUtil.getColumnIndexOrThrow(_cursor, "unidades");
          final List<Pojos.VentaItem> _result = new ArrayList<Pojos.VentaItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Pojos.VentaItem _item;
            _item = new Pojos.VentaItem();
            final Venta _tmpVenta;
            // The Venta is built unless all six of its columns are null; in that case venta stays
            // null and only unidades is filled.
            if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfFechaHora) && _cursor.isNull(_cursorIndexOfTotalPagado) && _cursor.isNull(_cursorIndexOfEfectivoRecibido) && _cursor.isNull(_cursorIndexOfVuelto) && _cursor.isNull(_cursorIndexOfCuadreId))) {
              final String _tmpFechaHora;
              if (_cursor.isNull(_cursorIndexOfFechaHora)) {
                _tmpFechaHora = null;
              } else {
                _tmpFechaHora = _cursor.getString(_cursorIndexOfFechaHora);
              }
              final double _tmpTotalPagado;
              _tmpTotalPagado = _cursor.getDouble(_cursorIndexOfTotalPagado);
              final double _tmpEfectivoRecibido;
              _tmpEfectivoRecibido = _cursor.getDouble(_cursorIndexOfEfectivoRecibido);
              final double _tmpVuelto;
              _tmpVuelto = _cursor.getDouble(_cursorIndexOfVuelto);
              final int _tmpCuadreId;
              _tmpCuadreId = _cursor.getInt(_cursorIndexOfCuadreId);
              // As with details, the id is applied after construction via setId.
              _tmpVenta = new Venta(_tmpFechaHora,_tmpTotalPagado,_tmpEfectivoRecibido,_tmpVuelto,_tmpCuadreId);
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _tmpVenta.setId(_tmpId);
            } else {
              _tmpVenta = null;
            }
            _item.venta = _tmpVenta;
            // unidades comes from the correlated subquery, not from the Venta columns.
            _item.unidades = _cursor.getDouble(_cursorIndexOfUnidades);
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

  @Override
  public Venta obtenerVenta(final int id) {
    // LIMIT 1 keeps at most one row; an unknown id yields null instead of throwing.
    final String _sql = "SELECT * FROM ventas WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
      final int _cursorIndexOfTotalPagado = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPagado");
      final int _cursorIndexOfEfectivoRecibido = CursorUtil.getColumnIndexOrThrow(_cursor, "efectivoRecibido");
      final int _cursorIndexOfVuelto = CursorUtil.getColumnIndexOrThrow(_cursor, "vuelto");
      final int _cursorIndexOfCuadreId = CursorUtil.getColumnIndexOrThrow(_cursor, "cuadreId");
      final Venta _result;
      if (_cursor.moveToFirst()) {
        final String _tmpFechaHora;
        if (_cursor.isNull(_cursorIndexOfFechaHora)) {
          _tmpFechaHora = null;
        } else {
          _tmpFechaHora = _cursor.getString(_cursorIndexOfFechaHora);
        }
        final double _tmpTotalPagado;
        _tmpTotalPagado = _cursor.getDouble(_cursorIndexOfTotalPagado);
        final double _tmpEfectivoRecibido;
        _tmpEfectivoRecibido = _cursor.getDouble(_cursorIndexOfEfectivoRecibido);
        final double _tmpVuelto;
        _tmpVuelto = _cursor.getDouble(_cursorIndexOfVuelto);
        final int _tmpCuadreId;
        _tmpCuadreId = _cursor.getInt(_cursorIndexOfCuadreId);
        // Built only when moveToFirst found a row; the cursor and statement are released in
        // finally on either path.
        _result = new Venta(_tmpFechaHora,_tmpTotalPagado,_tmpEfectivoRecibido,_tmpVuelto,_tmpCuadreId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Pojos.VecesVendido>> vecesVendidoPorProducto() {
    // Counts detail rows, not units, across all periods. Example: a product in three lines of
    // quantity 2 each gives veces 3, not 6.
    final String _sql = "SELECT productoId AS productoId, COUNT(*) AS veces FROM detalle_ventas GROUP BY productoId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-queries only on detalle_ventas changes, since ventas is not read.
    return __db.getInvalidationTracker().createLiveData(new String[]{"detalle_ventas"}, false, new Callable<List<Pojos.VecesVendido>>() {
      @Override
      public List<Pojos.VecesVendido> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Pojos.VecesVendido> _result = new ArrayList<Pojos.VecesVendido>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Pojos.VecesVendido _item;
            _item = new Pojos.VecesVendido();
            _item.productoId = _cursor.getInt(0);
            _item.veces = _cursor.getInt(1);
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

  @Override
  public List<Pojos.VentaAgrupada> agruparPorCuadre(final int cuadreId) {
    // Groups by product and applied price, so one product sold at two prices yields two rows. The
    // name is not a grouping key, so SQLite takes it from one row of each group. Rows are ordered
    // by name, ignoring case.
    final String _sql = "SELECT d.productoId AS productoId, d.nombreProducto AS nombreProducto, d.precioAplicado AS precioAplicado, SUM(d.cantidad) AS vendido FROM detalle_ventas d JOIN ventas v ON v.id = d.ventaId WHERE v.cuadreId = ? GROUP BY d.productoId, d.precioAplicado ORDER BY d.nombreProducto COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cuadreId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is filled in cursor order, which keeps the case-insensitive name order. A cuadre
      // with no sales returns an empty list.
      final List<Pojos.VentaAgrupada> _result = new ArrayList<Pojos.VentaAgrupada>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Pojos.VentaAgrupada _item;
        _item = new Pojos.VentaAgrupada();
        _item.productoId = _cursor.getInt(0);
        if (_cursor.isNull(1)) {
          _item.nombreProducto = null;
        } else {
          _item.nombreProducto = _cursor.getString(1);
        }
        _item.precioAplicado = _cursor.getDouble(2);
        _item.vendido = _cursor.getDouble(3);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
