/*
 * Implements the abstract AppDatabase on top of Room. It builds the SQLite open helper for schema
 * version 4, creates or checks the seven tables and their indexes, and hands out one lazily built
 * DAO of each kind. Room drives the nested delegate in order: createAllTables then onCreate on a
 * new file; on an older file, onPreMigrate, the migrations, onValidateSchema to check the result,
 * then onPostMigrate; onOpen comes last on every open. The same seven table names recur in the
 * create, drop, validate, invalidation and clear steps, so adding or renaming a table means
 * editing each of those lists. The DAO getters share this instance and its lock.
 */
package com.example.pospy;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Version 4 of the database: seven tables. The schema created here is the one MIGRACION_3_4 leaves
 * behind, so a new install and an upgraded v3 database pass the same validation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field stays null until its getter first runs, and then keeps that one instance. Being
  // volatile lets the getter's unlocked first read see a fully built object that another thread
  // created under the lock.
  private volatile ProductoDao _productoDao;

  private volatile VentaDao _ventaDao;

  private volatile ConfiguracionDao _configuracionDao;

  private volatile CategoriaDao _categoriaDao;

  private volatile CuadreDao _cuadreDao;

  private volatile IpvDao _ipvDao;

  // Wires the delegate below into a RoomOpenHelper and asks the configured factory for the SQLite
  // helper. Room calls this once while building the database; the file itself is touched only when
  // a readable or writable database is first requested.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's 4 is the schema version, compared with the file's stored version to choose
    // between create, migrate or plain open. The two strings passed after the delegate are the
    // identity hashes RoomOpenHelper accepts from room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      // Runs only on a file with no schema yet. Every statement uses IF NOT EXISTS, so a table or
      // index that is already present is left as it is instead of raising an error.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so a deleted product's
        // id is never handed to a new row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `productos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nombre` TEXT, `unidad` TEXT, `precio` REAL NOT NULL, `categoria` TEXT, `precioMayoreo` REAL NOT NULL, `cantidadMayoreo` REAL NOT NULL, `stockInicial` REAL NOT NULL, `entrada` REAL NOT NULL, `vendido` REAL NOT NULL, `rutaFoto` TEXT, `activo` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ventas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fechaHora` TEXT, `totalPagado` REAL NOT NULL, `efectivoRecibido` REAL NOT NULL, `vuelto` REAL NOT NULL, `cuadreId` INTEGER NOT NULL)");
        // Index names follow index_<table>_<column>. onValidateSchema expects exactly these names,
        // columns and uniqueness, so changing one here without changing it there fails validation
        // on the next open.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ventas_cuadreId` ON `ventas` (`cuadreId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `detalle_ventas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ventaId` INTEGER NOT NULL, `productoId` INTEGER NOT NULL, `nombreProducto` TEXT, `cantidad` REAL NOT NULL, `precioAplicado` REAL NOT NULL, `subtotal` REAL NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_detalle_ventas_ventaId` ON `detalle_ventas` (`ventaId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_detalle_ventas_productoId` ON `detalle_ventas` (`productoId`)");
        // Unlike the other tables, id here has no AUTOINCREMENT: an insert must supply it, and
        // inserting the same id twice violates the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `configuracion` (`id` INTEGER NOT NULL, `nombreEmpresa` TEXT, `moneda` TEXT, `fotoEmpresaUri` TEXT, `telefono` TEXT, `umbralStockBajo` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `categorias` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nombre` TEXT)");
        // The only unique index. A second category with the same nombre is rejected by SQLite,
        // though several NULL names are still allowed because SQLite treats NULLs as distinct in
        // unique indexes.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_categorias_nombre` ON `categorias` (`nombre`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `cuadres` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fecha` TEXT, `estado` TEXT, `fechaHoraGenerado` TEXT, `fechaHoraConfirmado` TEXT, `totalImporte` REAL NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_cuadres_estado` ON `cuadres` (`estado`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_cuadres_fecha` ON `cuadres` (`fecha`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ipv_diario` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cuadreId` INTEGER NOT NULL, `fecha` TEXT, `productoId` INTEGER NOT NULL, `nombreProducto` TEXT, `precioAplicado` REAL NOT NULL, `stockInicial` REAL NOT NULL, `entrada` REAL NOT NULL, `disponibilidad` REAL NOT NULL, `vendido` REAL NOT NULL, `stockFinal` REAL NOT NULL, `importe` REAL NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ipv_diario_cuadreId` ON `ipv_diario` (`cuadreId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ipv_diario_productoId` ON `ipv_diario` (`productoId`)");
        // room_master_table holds a single row under a fixed key, so the INSERT OR REPLACE below
        // overwrites the stored identity instead of adding rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash is the one room-compiler computes for these seven entities. A stored hash that
        // matches neither this nor the legacy one below makes Room refuse to open the file.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c1097c7e6fd2d8af20923d198d1f551e')");
      }

      // Called by Room when it destroys the data instead of migrating. The tables are dropped
      // first, and the registered callbacks are told afterwards, once the schema is already gone.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `productos`");
        db.execSQL("DROP TABLE IF EXISTS `ventas`");
        db.execSQL("DROP TABLE IF EXISTS `detalle_ventas`");
        db.execSQL("DROP TABLE IF EXISTS `configuracion`");
        db.execSQL("DROP TABLE IF EXISTS `categorias`");
        db.execSQL("DROP TABLE IF EXISTS `cuadres`");
        db.execSQL("DROP TABLE IF EXISTS `ipv_diario`");
        // mCallbacks is read once into a local, so the null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Room calls this after createAllTables has built the schema, so callbacks here can already
      // insert rows.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // AppDatabase.CALLBACK seeds the configuration row here, on a fresh install only.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after any create or migration has finished.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is recorded before the tracker and the callbacks run, so the rest of
        // RoomDatabase already holds this open database when they use it.
        mDatabase = db;
        // Sets up change tracking for the seven tables named in createInvalidationTracker, so
        // queries that observe them are notified after writes.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Runs before the migrations. It removes Room's full-text-search sync triggers so the
      // migration SQL works on bare tables; none of the seven tables is declared here as a
      // full-text table.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // There is nothing to restore after migrating, since no full-text tables or views are
      // declared.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks the seven tables in a fixed order and stops at the first mismatch, so a failure
      // report names only one table even if several differ. A false result makes Room throw
      // instead of opening the database.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Runs after MIGRACION_3_4. Column order does not matter, and the DEFAULT clauses the
        // migration adds are ignored because the entities declare none.
        final HashMap<String, TableInfo.Column> _columnsProductos = new HashMap<String, TableInfo.Column>(12);
        // The Column arguments are name, declared type, NOT NULL flag, position in the primary key
        // and default value. For example, id is INTEGER, NOT NULL and key position 1, while precio
        // is REAL, NOT NULL and position 0, meaning it is outside the key.
        _columnsProductos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("nombre", new TableInfo.Column("nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("unidad", new TableInfo.Column("unidad", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("precio", new TableInfo.Column("precio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("categoria", new TableInfo.Column("categoria", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("precioMayoreo", new TableInfo.Column("precioMayoreo", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("cantidadMayoreo", new TableInfo.Column("cantidadMayoreo", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("stockInicial", new TableInfo.Column("stockInicial", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("entrada", new TableInfo.Column("entrada", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("vendido", new TableInfo.Column("vendido", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rutaFoto", new TableInfo.Column("rutaFoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("activo", new TableInfo.Column("activo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected productos table declares no foreign keys and no indexes. Whatever is
        // declared in these sets must agree with what TableInfo.read finds on disk.
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductos = new TableInfo("productos", _columnsProductos, _foreignKeysProductos, _indicesProductos);
        final TableInfo _existingProductos = TableInfo.read(db, "productos");
        if (!_infoProductos.equals(_existingProductos)) {
          // The message puts the expected and the found table side by side. It surfaces in the
          // exception Room throws, which is the first place to look after a failed migration.
          return new RoomOpenHelper.ValidationResult(false, "productos(com.example.pospy.Producto).\n"
                  + " Expected:\n" + _infoProductos + "\n"
                  + " Found:\n" + _existingProductos);
        }
        final HashMap<String, TableInfo.Column> _columnsVentas = new HashMap<String, TableInfo.Column>(6);
        _columnsVentas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVentas.put("fechaHora", new TableInfo.Column("fechaHora", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVentas.put("totalPagado", new TableInfo.Column("totalPagado", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVentas.put("efectivoRecibido", new TableInfo.Column("efectivoRecibido", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVentas.put("vuelto", new TableInfo.Column("vuelto", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVentas.put("cuadreId", new TableInfo.Column("cuadreId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVentas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVentas = new HashSet<TableInfo.Index>(1);
        // The Index arguments are name, unique flag, columns and sort orders. Here that is a
        // non-unique ascending index on cuadreId, matching the CREATE INDEX in createAllTables.
        _indicesVentas.add(new TableInfo.Index("index_ventas_cuadreId", false, Arrays.asList("cuadreId"), Arrays.asList("ASC")));
        final TableInfo _infoVentas = new TableInfo("ventas", _columnsVentas, _foreignKeysVentas, _indicesVentas);
        final TableInfo _existingVentas = TableInfo.read(db, "ventas");
        if (!_infoVentas.equals(_existingVentas)) {
          return new RoomOpenHelper.ValidationResult(false, "ventas(com.example.pospy.Venta).\n"
                  + " Expected:\n" + _infoVentas + "\n"
                  + " Found:\n" + _existingVentas);
        }
        final HashMap<String, TableInfo.Column> _columnsDetalleVentas = new HashMap<String, TableInfo.Column>(7);
        _columnsDetalleVentas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetalleVentas.put("ventaId", new TableInfo.Column("ventaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetalleVentas.put("productoId", new TableInfo.Column("productoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetalleVentas.put("nombreProducto", new TableInfo.Column("nombreProducto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetalleVentas.put("cantidad", new TableInfo.Column("cantidad", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetalleVentas.put("precioAplicado", new TableInfo.Column("precioAplicado", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetalleVentas.put("subtotal", new TableInfo.Column("subtotal", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDetalleVentas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDetalleVentas = new HashSet<TableInfo.Index>(2);
        _indicesDetalleVentas.add(new TableInfo.Index("index_detalle_ventas_ventaId", false, Arrays.asList("ventaId"), Arrays.asList("ASC")));
        _indicesDetalleVentas.add(new TableInfo.Index("index_detalle_ventas_productoId", false, Arrays.asList("productoId"), Arrays.asList("ASC")));
        final TableInfo _infoDetalleVentas = new TableInfo("detalle_ventas", _columnsDetalleVentas, _foreignKeysDetalleVentas, _indicesDetalleVentas);
        final TableInfo _existingDetalleVentas = TableInfo.read(db, "detalle_ventas");
        if (!_infoDetalleVentas.equals(_existingDetalleVentas)) {
          return new RoomOpenHelper.ValidationResult(false, "detalle_ventas(com.example.pospy.DetalleVenta).\n"
                  + " Expected:\n" + _infoDetalleVentas + "\n"
                  + " Found:\n" + _existingDetalleVentas);
        }
        final HashMap<String, TableInfo.Column> _columnsConfiguracion = new HashMap<String, TableInfo.Column>(6);
        _columnsConfiguracion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfiguracion.put("nombreEmpresa", new TableInfo.Column("nombreEmpresa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfiguracion.put("moneda", new TableInfo.Column("moneda", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfiguracion.put("fotoEmpresaUri", new TableInfo.Column("fotoEmpresaUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfiguracion.put("telefono", new TableInfo.Column("telefono", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfiguracion.put("umbralStockBajo", new TableInfo.Column("umbralStockBajo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfiguracion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfiguracion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfiguracion = new TableInfo("configuracion", _columnsConfiguracion, _foreignKeysConfiguracion, _indicesConfiguracion);
        final TableInfo _existingConfiguracion = TableInfo.read(db, "configuracion");
        if (!_infoConfiguracion.equals(_existingConfiguracion)) {
          return new RoomOpenHelper.ValidationResult(false, "configuracion(com.example.pospy.Configuracion).\n"
                  + " Expected:\n" + _infoConfiguracion + "\n"
                  + " Found:\n" + _existingConfiguracion);
        }
        final HashMap<String, TableInfo.Column> _columnsCategorias = new HashMap<String, TableInfo.Column>(2);
        _columnsCategorias.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategorias.put("nombre", new TableInfo.Column("nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategorias = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategorias = new HashSet<TableInfo.Index>(1);
        // true marks this index as unique, matching CREATE UNIQUE INDEX. A non-unique index with
        // the same name on disk would fail validation.
        _indicesCategorias.add(new TableInfo.Index("index_categorias_nombre", true, Arrays.asList("nombre"), Arrays.asList("ASC")));
        final TableInfo _infoCategorias = new TableInfo("categorias", _columnsCategorias, _foreignKeysCategorias, _indicesCategorias);
        final TableInfo _existingCategorias = TableInfo.read(db, "categorias");
        if (!_infoCategorias.equals(_existingCategorias)) {
          return new RoomOpenHelper.ValidationResult(false, "categorias(com.example.pospy.Categoria).\n"
                  + " Expected:\n" + _infoCategorias + "\n"
                  + " Found:\n" + _existingCategorias);
        }
        final HashMap<String, TableInfo.Column> _columnsCuadres = new HashMap<String, TableInfo.Column>(6);
        _columnsCuadres.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCuadres.put("fecha", new TableInfo.Column("fecha", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCuadres.put("estado", new TableInfo.Column("estado", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCuadres.put("fechaHoraGenerado", new TableInfo.Column("fechaHoraGenerado", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCuadres.put("fechaHoraConfirmado", new TableInfo.Column("fechaHoraConfirmado", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCuadres.put("totalImporte", new TableInfo.Column("totalImporte", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCuadres = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCuadres = new HashSet<TableInfo.Index>(2);
        _indicesCuadres.add(new TableInfo.Index("index_cuadres_estado", false, Arrays.asList("estado"), Arrays.asList("ASC")));
        _indicesCuadres.add(new TableInfo.Index("index_cuadres_fecha", false, Arrays.asList("fecha"), Arrays.asList("ASC")));
        final TableInfo _infoCuadres = new TableInfo("cuadres", _columnsCuadres, _foreignKeysCuadres, _indicesCuadres);
        final TableInfo _existingCuadres = TableInfo.read(db, "cuadres");
        if (!_infoCuadres.equals(_existingCuadres)) {
          return new RoomOpenHelper.ValidationResult(false, "cuadres(com.example.pospy.Cuadre).\n"
                  + " Expected:\n" + _infoCuadres + "\n"
                  + " Found:\n" + _existingCuadres);
        }
        final HashMap<String, TableInfo.Column> _columnsIpvDiario = new HashMap<String, TableInfo.Column>(12);
        _columnsIpvDiario.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("cuadreId", new TableInfo.Column("cuadreId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("fecha", new TableInfo.Column("fecha", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("productoId", new TableInfo.Column("productoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("nombreProducto", new TableInfo.Column("nombreProducto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("precioAplicado", new TableInfo.Column("precioAplicado", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("stockInicial", new TableInfo.Column("stockInicial", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("entrada", new TableInfo.Column("entrada", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("disponibilidad", new TableInfo.Column("disponibilidad", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("vendido", new TableInfo.Column("vendido", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("stockFinal", new TableInfo.Column("stockFinal", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpvDiario.put("importe", new TableInfo.Column("importe", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIpvDiario = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIpvDiario = new HashSet<TableInfo.Index>(2);
        _indicesIpvDiario.add(new TableInfo.Index("index_ipv_diario_cuadreId", false, Arrays.asList("cuadreId"), Arrays.asList("ASC")));
        _indicesIpvDiario.add(new TableInfo.Index("index_ipv_diario_productoId", false, Arrays.asList("productoId"), Arrays.asList("ASC")));
        final TableInfo _infoIpvDiario = new TableInfo("ipv_diario", _columnsIpvDiario, _foreignKeysIpvDiario, _indicesIpvDiario);
        final TableInfo _existingIpvDiario = TableInfo.read(db, "ipv_diario");
        if (!_infoIpvDiario.equals(_existingIpvDiario)) {
          return new RoomOpenHelper.ValidationResult(false, "ipv_diario(com.example.pospy.IpvDiario).\n"
                  + " Expected:\n" + _infoIpvDiario + "\n"
                  + " Found:\n" + _existingIpvDiario);
        }
        // Reached only when all seven tables matched; the message is null because there is nothing
        // to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c1097c7e6fd2d8af20923d198d1f551e", "a878ca260eef2d02bf9ae99016be2904");
    // The helper takes the file name from the Room configuration and the callback built above.
    // Through that callback, SQLite's create, upgrade and open events reach the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // Whatever factory the builder configured creates the helper, so the SQLite implementation can
    // be changed without touching this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tables whose writes Room watches. There are no shadow tables or views, so both maps
  // are empty. A table left out of this list would never notify its observers.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "productos","ventas","detalle_ventas","configuracion","categorias","cuadres","ipv_diario");
  }

  // Deletes every row but keeps the schema, all in one transaction, so a failure leaves every
  // table as it was.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and the VACUUM below can take long.
    super.assertNotMainThread();
    // Asking for the writable database may itself trigger creation or migration if the file has
    // not been opened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses RoomDatabase's transaction methods rather than the raw database, so the invalidation
      // tracker learns of the deletes when the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `productos`");
      _db.execSQL("DELETE FROM `ventas`");
      _db.execSQL("DELETE FROM `detalle_ventas`");
      _db.execSQL("DELETE FROM `configuracion`");
      _db.execSQL("DELETE FROM `categorias`");
      _db.execSQL("DELETE FROM `cuadres`");
      _db.execSQL("DELETE FROM `ipv_diario`");
      // Marking success is the last step in the try. If any DELETE throws, endTransaction in the
      // finally block rolls all of them back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs even after a rollback. It moves the write-ahead log back into the main
      // file before the VACUUM rewrites it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when this call was itself nested in an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs, so Room can check,
  // when the database is built, that every one was supplied.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProductoDao.class, ProductoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VentaDao.class, VentaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConfiguracionDao.class, ConfiguracionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CategoriaDao.class, CategoriaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CuadreDao.class, CuadreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IpvDao.class, IpvDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // There are no auto-migration specs here and, in the next method, no auto-migrations: moving
  // between versions relies only on migrations added to the builder.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation. The common path returns the cached field without locking; only
  // the first callers contend for the lock, and the second null check inside keeps two threads
  // from building two instances.
  @Override
  public ProductoDao productoDao() {
    if (_productoDao != null) {
      return _productoDao;
    } else {
      synchronized(this) {
        if(_productoDao == null) {
          _productoDao = new ProductoDao_Impl(this);
        }
        return _productoDao;
      }
    }
  }

  // Same pattern as productoDao. The lock is the database object itself, shared by all six
  // getters, so first calls to different getters briefly wait on each other.
  @Override
  public VentaDao ventaDao() {
    if (_ventaDao != null) {
      return _ventaDao;
    } else {
      synchronized(this) {
        if(_ventaDao == null) {
          _ventaDao = new VentaDao_Impl(this);
        }
        return _ventaDao;
      }
    }
  }

  @Override
  public ConfiguracionDao configuracionDao() {
    if (_configuracionDao != null) {
      return _configuracionDao;
    } else {
      synchronized(this) {
        if(_configuracionDao == null) {
          _configuracionDao = new ConfiguracionDao_Impl(this);
        }
        return _configuracionDao;
      }
    }
  }

  @Override
  public CategoriaDao categoriaDao() {
    if (_categoriaDao != null) {
      return _categoriaDao;
    } else {
      synchronized(this) {
        if(_categoriaDao == null) {
          _categoriaDao = new CategoriaDao_Impl(this);
        }
        return _categoriaDao;
      }
    }
  }

  @Override
  public CuadreDao cuadreDao() {
    if (_cuadreDao != null) {
      return _cuadreDao;
    } else {
      synchronized(this) {
        if(_cuadreDao == null) {
          _cuadreDao = new CuadreDao_Impl(this);
        }
        return _cuadreDao;
      }
    }
  }

  @Override
  public IpvDao ipvDao() {
    if (_ipvDao != null) {
      return _ipvDao;
    } else {
      synchronized(this) {
        if(_ipvDao == null) {
          // The DAO is built with this database, so its queries and transactions run through the
          // same open helper and invalidation tracker.
          _ipvDao = new IpvDao_Impl(this);
        }
        return _ipvDao;
      }
    }
  }
}
