package com.example.pospy;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

/**
 * Room access to productos. Stock is kept as three counters (stockInicial, entrada, vendido); the
 * counter updates below only add to entrada and vendido, and cerrarPeriodo folds both into
 * stockInicial.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductoDao_Impl implements ProductoDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Producto> __insertionAdapterOfProducto;

  public final EntityDeletionOrUpdateAdapter<Producto> __updateAdapterOfProducto;

  public final SharedSQLiteStatement __preparedStmtOfDesactivarProducto;

  public final SharedSQLiteStatement __preparedStmtOfCerrarPeriodo;

  public final SharedSQLiteStatement __preparedStmtOfQuitarCategoria;

  public final SharedSQLiteStatement __preparedStmtOfSumarEntrada;

  public final SharedSQLiteStatement __preparedStmtOfAjustarVendido;

  public ProductoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProducto = new EntityInsertionAdapter<Producto>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so a new product gets the next id from SQLite.
        return "INSERT OR ABORT INTO `productos` (`id`,`nombre`,`unidad`,`precio`,`categoria`,`precioMayoreo`,`cantidadMayoreo`,`stockInicial`,`entrada`,`vendido`,`rutaFoto`,`activo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Producto entity) {
        bindProducto(statement, entity);
      }
    };
    this.__updateAdapterOfProducto = new EntityDeletionOrUpdateAdapter<Producto>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `productos` SET `id` = ?,`nombre` = ?,`unidad` = ?,`precio` = ?,`categoria` = ?,`precioMayoreo` = ?,`cantidadMayoreo` = ?,`stockInicial` = ?,`entrada` = ?,`vendido` = ?,`rutaFoto` = ?,`activo` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Producto entity) {
        bindProducto(statement, entity);
        // Position 13 is the WHERE id.
        statement.bindLong(13, entity.getId());
      }
    };
    this.__preparedStmtOfDesactivarProducto = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deactivated, not deleted: its sales and IPV rows keep pointing at it.
        final String _query = "UPDATE productos SET activo = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfCerrarPeriodo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The stock left at the close becomes the next period's initial stock. SQLite evaluates
        // every right-hand side against the old row, so entrada and vendido are read before they
        // are zeroed.
        final String _query = "UPDATE productos SET stockInicial = stockInicial + entrada - vendido, entrada = 0, vendido = 0";
        return _query;
      }
    };
    this.__preparedStmtOfQuitarCategoria = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE productos SET categoria = '' WHERE categoria = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSumarEntrada = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE productos SET entrada = entrada + ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAjustarVendido = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A delta: positive when selling, negative when a sale is undone or corrected down.
        final String _query = "UPDATE productos SET vendido = vendido + ? WHERE id = ?";
        return _query;
      }
    };
  }

  /** Binds the twelve columns in the order both adapters list them. */
  private static void bindProducto(final SupportSQLiteStatement statement, final Producto entity) {
    statement.bindLong(1, entity.getId());
    if (entity.getNombre() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getNombre());
    }
    if (entity.getUnidad() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getUnidad());
    }
    statement.bindDouble(4, entity.getPrecio());
    if (entity.getCategoria() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getCategoria());
    }
    statement.bindDouble(6, entity.getPrecioMayoreo());
    statement.bindDouble(7, entity.getCantidadMayoreo());
    statement.bindDouble(8, entity.getStockInicial());
    statement.bindDouble(9, entity.getEntrada());
    statement.bindDouble(10, entity.getVendido());
    if (entity.getRutaFoto() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.getRutaFoto());
    }
    final int _tmp = entity.isActivo() ? 1 : 0;
    statement.bindLong(12, _tmp);
  }

  @Override
  public long insertar(final Producto producto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfProducto.insertAndReturnId(producto);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void actualizar(final Producto producto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfProducto.handle(producto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void desactivarProducto(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDesactivarProducto.acquire();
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
      __preparedStmtOfDesactivarProducto.release(_stmt);
    }
  }

  @Override
  public void cerrarPeriodo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCerrarPeriodo.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfCerrarPeriodo.release(_stmt);
    }
  }

  @Override
  public void quitarCategoria(final String categoria) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfQuitarCategoria.acquire();
    int _argIndex = 1;
    if (categoria == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoria);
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
      __preparedStmtOfQuitarCategoria.release(_stmt);
    }
  }

  @Override
  public void sumarEntrada(final int id, final double cantidad) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSumarEntrada.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, cantidad);
    _argIndex = 2;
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
      __preparedStmtOfSumarEntrada.release(_stmt);
    }
  }

  @Override
  public void ajustarVendido(final int id, final double delta) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAjustarVendido.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, delta);
    _argIndex = 2;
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
      __preparedStmtOfAjustarVendido.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Integer>> obtenerIdsConVentas() {
    // Every period counts, closed ones included.
    final String _sql = "SELECT DISTINCT productoId FROM detalle_ventas";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"detalle_ventas"}, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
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
  public LiveData<List<Producto>> obtenerTodosActivos() {
    final String _sql = "SELECT * FROM productos WHERE activo = 1 ORDER BY nombre COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"productos"}, false, new Callable<List<Producto>>() {
      @Override
      public List<Producto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Producto> _result = new ArrayList<Producto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comExamplePospyProducto(_cursor));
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
  public List<Producto> obtenerActivosDirecto() {
    final String _sql = "SELECT * FROM productos WHERE activo = 1 ORDER BY nombre COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return consultarLista(_statement);
  }

  @Override
  public List<Producto> obtenerTodosDirecto() {
    // Inactive products too: the cuadre still needs the ones that sold in the period.
    final String _sql = "SELECT * FROM productos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return consultarLista(_statement);
  }

  /** Runs a one-time product query on the calling thread and releases the statement. */
  private List<Producto> consultarLista(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Producto> _result = new ArrayList<Producto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comExamplePospyProducto(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Producto obtenerPorId(final int id) {
    // No activo filter: callers check isActivo() themselves. Returns null when no row has this id.
    final String _sql = "SELECT * FROM productos WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Producto _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comExamplePospyProducto(_cursor);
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
  public int contarNombre(final String nombre, final int excluirId) {
    // Names compare ignoring case, among active products only; excluirId is the product being
    // edited (0 when creating).
    final String _sql = "SELECT COUNT(*) FROM productos WHERE activo = 1 AND nombre = ? COLLATE NOCASE AND id != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (nombre == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nombre);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, excluirId);
    return contar(_statement);
  }

  @Override
  public int contarActivos() {
    final String _sql = "SELECT COUNT(*) FROM productos WHERE activo = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return contar(_statement);
  }

  /** Reads the single COUNT(*) value and releases the statement. */
  private int contar(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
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

  /** Builds a Producto from the current row of a SELECT * over productos. */
  private Producto __entityCursorConverter_comExamplePospyProducto(@NonNull final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfNombre = CursorUtil.getColumnIndexOrThrow(cursor, "nombre");
    final int _cursorIndexOfUnidad = CursorUtil.getColumnIndexOrThrow(cursor, "unidad");
    final int _cursorIndexOfPrecio = CursorUtil.getColumnIndexOrThrow(cursor, "precio");
    final int _cursorIndexOfCategoria = CursorUtil.getColumnIndexOrThrow(cursor, "categoria");
    final int _cursorIndexOfPrecioMayoreo = CursorUtil.getColumnIndexOrThrow(cursor, "precioMayoreo");
    final int _cursorIndexOfCantidadMayoreo = CursorUtil.getColumnIndexOrThrow(cursor, "cantidadMayoreo");
    final int _cursorIndexOfStockInicial = CursorUtil.getColumnIndexOrThrow(cursor, "stockInicial");
    final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(cursor, "entrada");
    final int _cursorIndexOfVendido = CursorUtil.getColumnIndexOrThrow(cursor, "vendido");
    final int _cursorIndexOfRutaFoto = CursorUtil.getColumnIndexOrThrow(cursor, "rutaFoto");
    final int _cursorIndexOfActivo = CursorUtil.getColumnIndexOrThrow(cursor, "activo");
    final Producto _entity;
    final String _tmpNombre;
    if (cursor.isNull(_cursorIndexOfNombre)) {
      _tmpNombre = null;
    } else {
      _tmpNombre = cursor.getString(_cursorIndexOfNombre);
    }
    final String _tmpUnidad;
    if (cursor.isNull(_cursorIndexOfUnidad)) {
      _tmpUnidad = null;
    } else {
      _tmpUnidad = cursor.getString(_cursorIndexOfUnidad);
    }
    final double _tmpPrecio;
    _tmpPrecio = cursor.getDouble(_cursorIndexOfPrecio);
    final String _tmpCategoria;
    if (cursor.isNull(_cursorIndexOfCategoria)) {
      _tmpCategoria = null;
    } else {
      _tmpCategoria = cursor.getString(_cursorIndexOfCategoria);
    }
    final double _tmpPrecioMayoreo;
    _tmpPrecioMayoreo = cursor.getDouble(_cursorIndexOfPrecioMayoreo);
    final double _tmpCantidadMayoreo;
    _tmpCantidadMayoreo = cursor.getDouble(_cursorIndexOfCantidadMayoreo);
    final double _tmpStockInicial;
    _tmpStockInicial = cursor.getDouble(_cursorIndexOfStockInicial);
    final double _tmpEntrada;
    _tmpEntrada = cursor.getDouble(_cursorIndexOfEntrada);
    final double _tmpVendido;
    _tmpVendido = cursor.getDouble(_cursorIndexOfVendido);
    final String _tmpRutaFoto;
    if (cursor.isNull(_cursorIndexOfRutaFoto)) {
      _tmpRutaFoto = null;
    } else {
      _tmpRutaFoto = cursor.getString(_cursorIndexOfRutaFoto);
    }
    final boolean _tmpActivo;
    final int _tmp;
    _tmp = cursor.getInt(_cursorIndexOfActivo);
    _tmpActivo = _tmp != 0;
    _entity = new Producto(_tmpNombre,_tmpUnidad,_tmpPrecio,_tmpCategoria,_tmpPrecioMayoreo,_tmpCantidadMayoreo,_tmpStockInicial,_tmpEntrada,_tmpVendido,_tmpRutaFoto,_tmpActivo);
    // The constructor takes no id, so the stored one is set afterwards.
    _entity.setId(cursor.getInt(_cursorIndexOfId));
    return _entity;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
