/*
 * Drives the app's on-disk database only through its repositories and checks the stored rows
 * afterwards. Each repository call takes a Tareas.Resultado callback, and the helpers correr, ok,
 * hecho and error wait for that work on AppDatabase.databaseWriteExecutor before returning. Direct
 * reads go through leer on that same executor, so they queue behind earlier writes. LiveData
 * results are polled with esperar. The singleton is closed before and after every test, so each
 * test opens the database afresh; the last test writes a version-3 file that the next getInstance
 * must migrate.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Base de datos real en disco, abierta como la abre la app, a través de los repositorios. */
@RunWith(RobolectricTestRunner.class)
public class BaseDatosTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before // la de otra prueba apunta a otra carpeta
    @After
    public void cerrar() {
        // Runs both before and after each test, so no test inherits an instance another test left
        // open.
        AppDatabase.cerrarInstancia();
    }

    // ---- Ayudas: esperar a Tareas, a las LiveData y leer fuera del hilo principal ----

    /** Corre la llamada, espera al hilo de escritura y entrega {valor, error} ya publicados. */
    private static <T> Object[] correr(Consumer<Tareas.Resultado<T>> llamada) throws Exception {
        // Slot 0 takes the value and slot 1 the error message; an array lets the anonymous
        // callback write back into this method.
        Object[] salida = new Object[2];
        llamada.accept(new Tareas.Resultado<T>() {
            @Override public void alExito(T valor) { salida[0] = valor; }
            @Override public void alError(String mensaje) { salida[1] = mensaje; }
        });
        // Un solo hilo: cuando esta tarea vacía corre, la anterior ya terminó y publicó.
        AppDatabase.databaseWriteExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        // Drains the main looper so that any callback posted there has run before salida is read.
        shadowOf(Looper.getMainLooper()).idle();
        return salida;
    }

    @SuppressWarnings("unchecked")
    private static <T> T ok(Consumer<Tareas.Resultado<T>> llamada) throws Exception {
        Object[] salida = correr(llamada);
        // Fails the test with the repository's message whenever alError fired.
        assertNull("error inesperado", salida[1]);
        // Null if the callback never delivered a value.
        return (T) salida[0];
    }

    /**
     * Variant for calls that produce no value; it only asserts that no error came back.
     */
    private static void hecho(Consumer<Tareas.Resultado<Void>> llamada) throws Exception {
        ok(llamada);
    }

    /**
     * Does not assert. It returns the error message, or null when the call succeeded.
     */
    private static String error(Consumer<Tareas.Resultado<Void>> llamada) throws Exception {
        return (String) correr(llamada)[1];
    }

    /**
     * Runs the read on the write executor. It therefore waits for every write already queued and
     * stays off the main thread; after 10 seconds get throws a TimeoutException.
     */
    private static <T> T leer(Callable<T> lectura) throws Exception {
        return AppDatabase.databaseWriteExecutor.submit(lectura).get(10, TimeUnit.SECONDS);
    }

    /** Observa hasta que la LiveData emite un valor que cumple la condición. */
    @SuppressWarnings("unchecked")
    private static <T> T esperar(LiveData<T> datos, Predicate<T> listo) throws Exception {
        // Holds the latest emission. observeForever needs no lifecycle owner.
        Object[] ultimo = new Object[1];
        Observer<T> observador = v -> ultimo[0] = v;
        datos.observeForever(observador);
        try {
            // Polls for up to 10 seconds. Idling the main looper lets LiveData dispatch, and the
            // 10 ms sleep gives background work time to finish. Null emissions never count as
            // ready.
            for (long fin = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < fin; ) {
                shadowOf(Looper.getMainLooper()).idle();
                if (ultimo[0] != null && listo.test((T) ultimo[0])) return (T) ultimo[0];
                Thread.sleep(10);
            }
            // Puts the last seen value in the failure message so a timeout shows what the data was
            // stuck on.
            throw new AssertionError("La LiveData quedó en " + ultimo[0]);
        } finally {
            // Removing the observer in finally keeps the LiveData from staying active after the
            // helper returns, even on failure.
            datos.removeObserver(observador);
        }
    }

    private Producto producto(int id) throws Exception {
        // Reads the row directly by id, so it still finds products that eliminar has deactivated.
        return leer(() -> AppDatabase.getInstance(app).productoDao().obtenerPorId(id));
    }

    private int crearProducto(ProductoRepository repo, String nombre, String categoria, double stock)
            throws Exception {
        // Every test product has unit "U" and price 2. The sale and cuadre totals below rely on
        // that price.
        hecho(r -> repo.crear(nombre, "U", 2, categoria, false, 0, 0, stock, null, r));
        return leer(() -> {
            // Finds the new id by exact name, because crear does not return it.
            for (Producto p : repo.productoDao.obtenerTodosDirecto())
                if (p.getNombre().equals(nombre)) return p.getId();
            throw new AssertionError("no se creó " + nombre);
        });
    }

    private static List<VentaRepository.Linea> lineas(int productoId, double cantidad) {
        // A one-line order, as registrarVenta expects it.
        return Collections.singletonList(new VentaRepository.Linea(productoId, cantidad));
    }

    // ---- Trabajos ----

    @Test
    public void instalacionNuevaSiembraLaConfiguracionYSeGuarda() throws Exception {
        AppDatabase db = AppDatabase.getInstance(app);
        // A fresh install already holds a seeded configuration row: "Mi negocio" with a low-stock
        // threshold of 5.
        Configuracion semilla = leer(() -> db.configuracionDao().obtenerConfiguracionDirecta());
        assertEquals("Mi negocio", semilla.getNombreEmpresa());
        assertEquals(5, semilla.getUmbralStockBajo());

        ConfiguracionRepository repo = new ConfiguracionRepository(app);
        // The padded name and the lowercase currency are expected back as "Tienda" and "USD".
        hecho(r -> repo.guardar(new Configuracion(" Tienda ", "usd", "", "x", 3), r));
        // Waits for the new name, because the LiveData may first emit the seeded row.
        Configuracion guardada = esperar(repo.getConfiguracion(),
                c -> "Tienda".equals(c.getNombreEmpresa()));
        assertEquals("USD", guardada.getMoneda());
        assertEquals(3, guardada.getUmbralStockBajo());
    }

    @Test
    public void productosSeCreanEditanReponenYDesactivan() throws Exception {
        ProductoRepository repo = new ProductoRepository(app);
        int id = crearProducto(repo, "Arroz", "", 5);
        assertEquals(1, esperar(repo.getTodosLosProductos(), l -> l.size() == 1).size());
        // El nombre se compara sin distinguir mayúsculas.
        assertEquals("Ya existe un producto con ese nombre.",
                error(r -> repo.crear("ARROZ", "U", 1, "", false, 0, 0, 0, null, r)));

        hecho(r -> repo.editar(id, "Arroz blanco", "U", 3, "", false, 0, 0, null, r));
        hecho(r -> repo.agregarUnidades(id, 4, r));
        Producto p = producto(id);
        assertEquals("Arroz blanco", p.getNombre());
        assertEquals(3, p.getPrecio(), 0);
        // Availability is the starting stock of 5 plus the 4 units added, which makes 9.
        assertEquals(9, p.getDisponibilidad(), 0);

        // Deactivates rather than deletes: the row stays with isActivo false, but it leaves
        // getTodosLosProductos.
        hecho(r -> repo.eliminar(Collections.singletonList(id), r));
        esperar(repo.getTodosLosProductos(), List::isEmpty);
        assertFalse(producto(id).isActivo());
    }

    @Test
    public void categoriaSeCreaYAlBorrarlaSusProductosQuedanSinCategoria() throws Exception {
        ProductoRepository repo = new ProductoRepository(app);
        // The explicit type argument is needed because ok cannot infer T from the lambda alone.
        // The returned String is ignored.
        BaseDatosTest.<String>ok(r -> repo.crearCategoria("Bebidas", r));
        int id = crearProducto(repo, "Refresco", "Bebidas", 1);
        Categoria bebidas = esperar(repo.getCategorias(), l -> l.size() == 1).get(0);
        assertEquals("Bebidas", bebidas.getNombre());

        hecho(r -> repo.eliminarCategoria(bebidas, r));
        esperar(repo.getCategorias(), List::isEmpty);
        // Deleting the category leaves its products with an empty category string.
        assertEquals("", producto(id).getCategoria());
    }

    @Test
    public void ventaGuardaSusLineasYDescuentaElStock() throws Exception {
        int id = crearProducto(new ProductoRepository(app), "Pan", "", 10);
        VentaRepository ventas = new VentaRepository(app);

        // 3 units at price 2 give a total of 6; paying 10 leaves 4 as change, and the stock of 10
        // drops to 7.
        VentaRepository.ResultadoVenta venta = BaseDatosTest.<VentaRepository.ResultadoVenta>ok(
                r -> ventas.registrarVenta(lineas(id, 3), 10, r));
        assertEquals(6, venta.total, 0);
        assertEquals(4, venta.vuelto, 0);
        // The detail lines are looked up by the ventaId that registrarVenta returned.
        List<DetalleVenta> lineas = leer(() -> ventas.ventaDao.obtenerDetallesDirecto(venta.ventaId));
        assertEquals(1, lineas.size());
        assertEquals(3, lineas.get(0).getCantidad(), 0);
        assertEquals(7, producto(id).getDisponibilidad(), 0);
        assertEquals(Collections.singletonList(id),
                esperar(new ProductoRepository(app).getIdsConVentas(), l -> !l.isEmpty()));
    }

    @Test
    public void cuadreSeHaceCorrigeYConfirmaCerrandoElPeriodo() throws Exception {
        int id = crearProducto(new ProductoRepository(app), "Leche", "", 10);
        BaseDatosTest.<VentaRepository.ResultadoVenta>ok(
                r -> new VentaRepository(app).registrarVenta(lineas(id, 4), 8, r));
        IpvRepository ipv = new IpvRepository(app);

        // hacerCuadre yields the new cuadre's id, which keys the later reads.
        int cuadreId = ok(ipv::hacerCuadre);
        IpvDiario fila = esperar(ipv.observarIpv(cuadreId), l -> l.size() == 1).get(0);
        // The cuadre row records the 4 sold, and its final stock is 10 − 4 = 6.
        assertEquals(4, fila.getVendido(), 0);
        assertEquals(6, fila.getStockFinal(), 0);

        // Lowering sold to 3 raises the final stock to 7 and recomputes the cuadre total to 3 × 2
        // = 6.
        hecho(r -> ipv.corregirVendido(fila.getId(), 3, r));
        IpvDiario corregida = leer(() -> ipv.ipvDao.obtenerPorId(fila.getId()));
        assertEquals(7, corregida.getStockFinal(), 0);
        assertEquals(6, leer(() -> ipv.cuadreDao.obtenerPorId(cuadreId)).getTotalImporte(), 0);

        hecho(r -> ipv.confirmar(cuadreId, r));
        assertTrue(leer(() -> ipv.cuadreDao.obtenerPorId(cuadreId)).estaConfirmado());
        // El stock que quedó pasa a ser el inicial del período siguiente.
        Producto p = producto(id);
        assertEquals(7, p.getStockInicial(), 0);
        // After confirmation, entries and sales both restart from 0.
        assertEquals(0, p.getEntrada() + p.getVendido(), 0);
    }

    @Test
    public void baseV3SeValidaYSeActualizaConSusDatos() throws Exception {
        // Writes a version-3 file by hand at the path AppDatabase opens, so the next getInstance
        // must migrate it.
        File archivo = app.getDatabasePath("pos_mipyme_db");
        archivo.getParentFile().mkdirs();
        // Forma de la versión 3: la que MIGRACION_3_4 espera encontrar.
        SQLiteDatabase v3 = SQLiteDatabase.openOrCreateDatabase(archivo, null);
        v3.execSQL("CREATE TABLE `productos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nombre` TEXT, `unidad` TEXT, `precio` REAL NOT NULL, `categoria` TEXT, `precioMayoreo` REAL NOT NULL, `cantidadMayoreo` REAL NOT NULL, `stockInicial` REAL NOT NULL, `entrada` REAL NOT NULL, `vendido` REAL NOT NULL, `rutaFoto` TEXT, `activo` INTEGER NOT NULL)");
        v3.execSQL("CREATE TABLE `ventas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fechaHora` TEXT, `totalPagado` REAL NOT NULL, `efectivoRecibido` REAL NOT NULL, `vuelto` REAL NOT NULL)");
        v3.execSQL("CREATE TABLE `detalle_ventas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ventaId` INTEGER NOT NULL, `productoId` INTEGER NOT NULL, `nombreProducto` TEXT, `cantidad` REAL NOT NULL, `precioAplicado` REAL NOT NULL, `subtotal` REAL NOT NULL)");
        v3.execSQL("CREATE TABLE `configuracion` (`id` INTEGER NOT NULL, `nombreEmpresa` TEXT, `moneda` TEXT, `fotoEmpresaUri` TEXT, PRIMARY KEY(`id`))");
        v3.execSQL("CREATE TABLE `ipv_diario` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `productoId` INTEGER NOT NULL)");
        // Room keeps its schema identity in room_master_table; this version-3 file gets a row of
        // its own.
        v3.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        v3.execSQL("INSERT INTO room_master_table VALUES (42, 'v3')");
        // Unit " kg  caja" and category " Bebidas " test the migration's cleanup. The starting
        // stock is 8, with 2 entered and 1 sold.
        v3.execSQL("INSERT INTO productos VALUES (1, 'Café', ' kg  caja', 50, ' Bebidas ', 0, 0, 8, 2, 1, '', 1)");
        v3.execSQL("INSERT INTO ventas VALUES (1, '2024-01-01 10:00', 50, 50, 0)");
        v3.execSQL("INSERT INTO detalle_ventas VALUES (1, 1, 1, 'Café', 1, 50, 50)");
        v3.execSQL("INSERT INTO configuracion VALUES (1, 'Bodega', 'CUP', '')");
        // Stores 3 as the SQLite user_version, which Room compares with its own version to pick
        // the migrations.
        v3.setVersion(3);
        v3.close();

        // Restaurar un respaldo v3 lo valida antes abriendo una copia con la migración.
        File copia = new File(app.getCacheDir(), "respaldo_v3.db");
        try (FileInputStream in = new FileInputStream(archivo);
             FileOutputStream out = new FileOutputStream(copia)) {
            Respaldo.copiar(in, out, Long.MAX_VALUE);
        }
        // Validates a copy of the file, so the migration is tried on the copy before the real file
        // is opened.
        Respaldo.validar(app, copia);

        AppDatabase db = AppDatabase.getInstance(app);
        Producto cafe = leer(() -> db.productoDao().obtenerPorId(1));
        // The migrated unit keeps only "kg" from " kg  caja".
        assertEquals("kg", cafe.getUnidad());
        // Availability is 8 + 2 − 1 = 9.
        assertEquals(9, cafe.getDisponibilidad(), 0);
        // The single version-3 sale counts as part of the open period.
        assertEquals(1, (int) leer(() -> db.ventaDao().contarVentasPeriodoAbierto()));
        Configuracion cfg = leer(() -> db.configuracionDao().obtenerConfiguracionDirecta());
        assertEquals("Bodega", cfg.getNombreEmpresa());
        // The version-3 table had no threshold column, so the migrated row gets 5.
        assertEquals(5, cfg.getUmbralStockBajo());
        assertEquals("Bebidas",
                esperar(new ProductoRepository(app).getCategorias(), l -> !l.isEmpty()).get(0).getNombre());
    }
}
