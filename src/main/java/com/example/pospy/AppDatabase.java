package com.example.pospy;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Room supplies the implementations of these DAO accessors.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract ProductoDao productoDao();
    public abstract VentaDao ventaDao();
    public abstract ConfiguracionDao configuracionDao();
    public abstract CategoriaDao categoriaDao();
    public abstract CuadreDao cuadreDao();
    public abstract IpvDao ipvDao();

    /**
     * volatile lets the double-checked lock in getInstance see a fully built instance.
     */
    public static volatile AppDatabase INSTANCE;

    /** Hilo único compartido para las escrituras en la base de datos. */
    public static final ExecutorService databaseWriteExecutor =
            Executors.newSingleThreadExecutor();

    // Migración 3 -> 4: cuadre diario, IPV, categorías y unidades.
    public static final Migration MIGRACION_3_4 =
            new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // Las columnas NOT NULL añadidas llevan DEFAULT; los índices usan el nombre
            // `index_<tabla>_<col>`. ipv_diario se borra y se re-crea.

            // 1) ventas: cuadreId para ligar cada venta a su cuadre.
            db.execSQL("ALTER TABLE `ventas` ADD COLUMN `cuadreId` INTEGER NOT NULL DEFAULT 0");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_ventas_cuadreId` ON `ventas` (`cuadreId`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_detalle_ventas_ventaId` ON `detalle_ventas` (`ventaId`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_detalle_ventas_productoId` ON `detalle_ventas` (`productoId`)");

            // 2) configuracion: +telefono (TEXT opcional, default NULL) y +umbralStockBajo.
            db.execSQL("ALTER TABLE `configuracion` ADD COLUMN `telefono` TEXT");
            db.execSQL("ALTER TABLE `configuracion` ADD COLUMN `umbralStockBajo` INTEGER NOT NULL DEFAULT 5");

            // Dejar telefono en '' (no NULL); umbral ya es 5 por default.
            db.execSQL("UPDATE `configuracion` SET `telefono` = '' WHERE `telefono` IS NULL");

            // 3) INSERT OR IGNORE: crea la fila de configuración por defecto solo si aún no
            //    existe (misma fila que CALLBACK.onCreate).
            db.execSQL("INSERT OR IGNORE INTO `configuracion` "
                    + "(`id`, `nombreEmpresa`, `moneda`, `fotoEmpresaUri`, `telefono`, `umbralStockBajo`) "
                    + "VALUES (1, 'Mi negocio', 'CUP', '', '', 5)");

            // 4) categorias (nueva) + backfill desde los textos de productos.
            db.execSQL("CREATE TABLE IF NOT EXISTS `categorias` "
                    + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nombre` TEXT)");
            // The unique index must exist before the backfill, so that INSERT OR IGNORE skips
            // names already in the table. Names differing only in case stay separate rows.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_categorias_nombre` "
                    + "ON `categorias` (`nombre`)");
            // Only active products count. Names are trimmed, so " Bebidas" and "Bebidas" end up as
            // one row.
            db.execSQL("INSERT OR IGNORE INTO `categorias` (`nombre`) "
                    + "SELECT DISTINCT TRIM(`categoria`) FROM `productos` "
                    + "WHERE `activo` = 1 AND `categoria` IS NOT NULL AND TRIM(`categoria`) != ''");

            // 5) productos.unidad: quedarse hasta el primer espacio, y los vacíos van "U"
            //    (unidad por defecto). Sin cambio de columna.
            db.execSQL("UPDATE `productos` SET `unidad` = "
                    + "SUBSTR(TRIM(`unidad`), 1, INSTR(TRIM(`unidad`) || ' ', ' ') - 1) "
                    + "WHERE `unidad` IS NOT NULL AND TRIM(`unidad`) != ''");
            // Example of the previous step: "  kg  caja" trims to "kg  caja", its first space is
            // at 3, and "kg" is kept. The appended ' ' lets a single word like "kg" keep all 2
            // characters.
            db.execSQL("UPDATE `productos` SET `unidad` = 'U' "
                    + "WHERE `unidad` IS NULL OR TRIM(`unidad`) = ''");

            // 6) cuadres (nueva) con índices por estado y fecha.
            db.execSQL("CREATE TABLE IF NOT EXISTS `cuadres` "
                    + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fecha` TEXT, "
                    + "`estado` TEXT, `fechaHoraGenerado` TEXT, `fechaHoraConfirmado` TEXT, "
                    + "`totalImporte` REAL NOT NULL)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_cuadres_estado` ON `cuadres` (`estado`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_cuadres_fecha` ON `cuadres` (`fecha`)");

            // 7) ipv_diario: se borra y se re-crea con sus índices.
            db.execSQL("DROP TABLE IF EXISTS `ipv_diario`");
            // The DROP just before this means existing ipv_diario rows are lost, and the new shape
            // is always created.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ipv_diario` "
                    + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cuadreId` INTEGER NOT NULL, "
                    + "`fecha` TEXT, `productoId` INTEGER NOT NULL, `nombreProducto` TEXT, "
                    + "`precioAplicado` REAL NOT NULL, `stockInicial` REAL NOT NULL, `entrada` REAL NOT NULL, "
                    + "`disponibilidad` REAL NOT NULL, `vendido` REAL NOT NULL, "
                    + "`stockFinal` REAL NOT NULL, `importe` REAL NOT NULL)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_ipv_diario_cuadreId` ON `ipv_diario` (`cuadreId`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_ipv_diario_productoId` ON `ipv_diario` (`productoId`)");
        }
    };

    /** Siembra la fila de configuración para instalaciones nuevas (no migradas). */
    public static final RoomDatabase.Callback CALLBACK = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
            // This runs only when the database is first created, never after a migration. It seeds
            // the same row as step 3 of MIGRACION_3_4, so the values must be kept identical in
            // both places.
            db.execSQL("INSERT OR IGNORE INTO configuracion (id, nombreEmpresa, moneda, fotoEmpresaUri, telefono, umbralStockBajo) "
                    + "VALUES (1, 'Mi negocio', 'CUP', '', '', 5)");
        }
    };

    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            // The second null check stops two threads that both passed the first one from building
            // two databases.
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "pos_mipyme_db");
                    builder.addMigrations(MIGRACION_3_4);
                    builder.addCallback(CALLBACK);
                    INSTANCE = builder.build();
                }
            }
        }
        return INSTANCE;
    }

    /** Cierra y libera la instancia. */
    public static synchronized void cerrarInstancia() {
        // A static synchronized method locks AppDatabase.class, the same lock getInstance uses, so
        // closing cannot interleave with building. The next getInstance call builds a fresh
        // instance.
        if (INSTANCE != null) {
            INSTANCE.close();
            INSTANCE = null;
        }
    }
}
