/*
 * Robolectric tests that start the app with NavegacionTest.arrancar and drive the settings form,
 * backup and restore, the theme button and sale deletion the way a user would. Each test checks
 * the outcome in views, in Ajustes preferences or in the database. Steps that depend on background
 * work go through the Pantallas helpers: esperar polls a value until it matches, and pasar lets
 * posted work run first. The private helpers at the end open the settings screen from the side
 * drawer, answer the document picker that a screen launched, and read field errors and the drawer
 * header.
 */
package com.example.pospy;

import static com.example.pospy.Pantallas.aceptar;
import static com.example.pospy.Pantallas.crearProducto;
import static com.example.pospy.Pantallas.elegir;
import static com.example.pospy.Pantallas.enFila;
import static com.example.pospy.Pantallas.escribir;
import static com.example.pospy.Pantallas.esperar;
import static com.example.pospy.Pantallas.hoja;
import static com.example.pospy.Pantallas.pantalla;
import static com.example.pospy.Pantallas.pasar;
import static com.example.pospy.Pantallas.pestana;
import static com.example.pospy.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.jardielvega.stockly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** Configuración, respaldo, tema y eliminar una venta, desde el arranque y por sus pantallas. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

    /**
     * Application context used by Ajustes, Respaldo and the cache directory in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configuracionGuardadaCambiaNombreMonedaYUmbral() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        crearProducto("Pan", 8);
        // The helper returns only after the form shows the loaded name, so the edits below are not
        // overwritten by a late load.
        View conf = configuracion(main);
        // Sin nombre, o con un umbral que no es entero, se marca el campo y no se guarda nada.
        escribir(conf, R.id.etNombreNegocio, "");
        // An empty name must be rejected by the form itself, with the error shown on the
        // TextInputLayout.
        conf.findViewById(R.id.btnGuardarConfig).performClick();
        assertEquals("El nombre es obligatorio", error(conf, R.id.tilNombreNegocio));
        escribir(conf, R.id.etNombreNegocio, "Bodega Ana");
        escribir(conf, R.id.etUmbral, "diez");
        conf.findViewById(R.id.btnGuardarConfig).performClick();
        // The name is valid at this point, so only the umbral field reports an error: "diez" is
        // not an integer.
        assertEquals("Escribe un número entero", error(conf, R.id.tilUmbral));
        // A rejected save leaves the button enabled. If validation let the save through, this
        // check would fail.
        assertTrue(conf.findViewById(R.id.btnGuardarConfig).isEnabled()); // guardar lo apaga al enviar

        // The "US$" prefix checked on the inventory row below depends on this choice.
        elegir(conf.findViewById(R.id.acMoneda), 1); // USD
        escribir(conf, R.id.etUmbral, "10");
        conf.findViewById(R.id.btnGuardarConfig).performClick();
        // A valid save goes back to the sales screen; pantalla waits for that fragment.
        pantalla(main, VenderFragment.class);
        // esperar keeps polling until the saved name reaches the header.
        esperar("Bodega Ana", () -> texto(cabecera(main), R.id.tvNombreNegocio));
        RecyclerView inv = pestana(main, R.id.nav_inventario, InventarioFragment.class).requireView()
                .findViewById(R.id.rvInventario);
        // Pan comes from crearProducto at 2.50. The row now uses the new currency symbol.
        esperar("US$2.50 / U", () -> enFila(inv, 0, R.id.tvPrecioProducto));
        // With the threshold raised to 10, a stock of 8 counts as low, so the row uses the
        // "Quedan" wording. Rows above the threshold in the other tests show only the amount, such
        // as "10 U".
        esperar("Quedan 8 U", () -> enFila(inv, 0, R.id.tvStockProducto)); // 8 ≤ 10
    }

    @Test
    public void respaldoSeGuardaEnElArchivoElegidoYSePuedeRestaurar() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        crearProducto("Pan", 8);
        File archivo = new File(app.getCacheDir(), "respaldo.db");
        configuracion(main).findViewById(R.id.btnCrearRespaldo).performClick();
        // The screen must have launched ACTION_CREATE_DOCUMENT; responderSelector checks that and
        // answers with the file.
        responderSelector(main, Intent.ACTION_CREATE_DOCUMENT, Uri.fromFile(archivo));
        // The backup is written in the background. The test polls until the last-backup date reads
        // as today (0 days).
        esperar(true, () -> Ajustes.diasDesdeUltimoRespaldo(app) == 0);

        Respaldo.validar(app, archivo); // lanza si no lo aceptaría al restaurar
        // The backup is opened as a SQLite database and its productos table must contain Pan. This
        // shows it is a real copy of the data.
        try (SQLiteDatabase bd = SQLiteDatabase.openDatabase(archivo.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor c = bd.rawQuery("SELECT nombre FROM productos", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Pan", c.getString(0));
        }

        // Restaurar pide confirmación; no se confirma: al terminar cierra el proceso (y la prueba).
        main.findViewById(R.id.btnRestaurar).performClick();
        // Restore asks for a document to open (ACTION_OPEN_DOCUMENT). The same file is handed
        // back.
        responderSelector(main, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(archivo));
        // The lambda returns null while no dialog exists, so esperar keeps waiting instead of
        // throwing. The dialog title is read from the AppCompat alert title view.
        esperar("¿Restaurar este respaldo?", () -> ShadowDialog.getLatestDialog() == null ? null
                : texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
    }

    @Test
    public void sinRespaldoEnUnaSemanaSeRecuerdaYLlevaAConfiguracion() throws Exception {
        // The static flag survives from earlier tests in the same process. Clearing it lets the
        // reminder show again.
        MainActivity.recordatorioEnEstaSesion = false;
        // The install time is moved back 8 days: 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms. The 24L
        // keeps the product a long, and 8 days is more than the week in the test name.
        Ajustes.prefs(app).edit()
                .putLong("instalado_ms", System.currentTimeMillis() - 8 * 24L * 60 * 60 * 1000).apply();
        AppDatabase.cerrarInstancia(); // la de otra prueba apunta a otra carpeta
        // The product is created before the app starts, so startup finds data and no backup.
        crearProducto("Pan", 8);
        MainActivity main = NavegacionTest.arrancar();
        // The reminder shows up at startup as an AlertDialog.
        esperar(true, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        aceptar();
        // Accepting the reminder must land on the settings screen.
        pantalla(main, ConfiguracionFragment.class);
        // No backup was ever made, so the day count is negative.
        assertTrue(Ajustes.diasDesdeUltimoRespaldo(app) < 0);
    }

    @Test
    public void botonDeTemaPasaAOscuroYVuelveALaMismaPestana() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        // Moving to Inventory first lets the test check that the restarted activity comes back to
        // this tab.
        pestana(main, R.id.nav_inventario, InventarioFragment.class);
        main.findViewById(R.id.btnTema).performClick();
        // Toggling the theme finishes the current activity; the test waits for that.
        esperar(true, main::isFinishing);
        // Ajustes stores 2 for dark, and the AppCompat default night mode must agree.
        assertEquals(2, Ajustes.tema(app));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The restart intent sent by the finishing activity is used to build the replacement
        // activity, as the system would.
        Intent otra = shadowOf(main).getNextStartedActivity();
        MainActivity nueva = Robolectric.buildActivity(MainActivity.class, otra).setup().get();
        pantalla(nueva, InventarioFragment.class);
        // The new activity must be on Inventory and in dark mode.
        assertTrue(Ajustes.estaOscuro(nueva));
    }

    @Test
    public void ventaEliminadaSaleDeLaListaYDevuelveElStock() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        crearProducto("Pan", 10);
        // The sale is recorded directly through the repository: product id 1, 4 units, total 10 (4
        // × 2.50).
        new VentaRepository(app).registrarVenta(Arrays.asList(new VentaRepository.Linea(1, 4)), 10, null);
        VenderFragment ventas = pantalla(main, VenderFragment.class);
        RecyclerView lista = ventas.requireView().findViewById(R.id.rvVentas);
        // The first row must be bound before it can be clicked.
        esperar(true, () -> lista.findViewHolderForAdapterPosition(0) != null);
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        View boton = hoja(ventas, "detalle").findViewById(R.id.btnEliminarVenta);
        // The delete button in the "detalle" sheet becomes visible only after the sale has loaded.
        esperar(View.VISIBLE, boton::getVisibility);
        boton.performClick();
        // Deleting asks for confirmation, and aceptar confirms it.
        aceptar();
        // The deleted sale leaves the list empty.
        esperar(0, () -> lista.getAdapter().getItemCount());

        RecyclerView inv = pestana(main, R.id.nav_inventario, InventarioFragment.class).requireView()
                .findViewById(R.id.rvInventario);
        // The stock returns to 10: 10 − 4 + 4.
        esperar("10 U", () -> enFila(inv, 0, R.id.tvStockProducto));
    }

    // ---- Ayudas ----

    /** Abre Configuración desde el menú lateral y espera a que el formulario se llene. */
    private static View configuracion(MainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_drawer)).getMenu()
                .performIdentifierAction(R.id.menu_configuracion, 0);
        // pantalla waits until ConfiguracionFragment is the current screen.
        View conf = pantalla(main, ConfiguracionFragment.class).requireView();
        // "Mi negocio" is the stored default name. Seeing it means the form has finished loading.
        esperar("Mi negocio", () -> texto(conf, R.id.etNombreNegocio));
        return conf;
    }

    /** Contesta el selector de documentos que abrió la pantalla con el archivo dado. */
    private static void responderSelector(MainActivity main, String accion, Uri uri) throws Exception {
        // Runs pending work so the launch for a result is recorded before it is read.
        pasar();
        // getNextStartedActivityForResult takes the request, so a second call reads the next
        // launch.
        Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(accion, pedido.getAction());
        // Delivers RESULT_OK with the Uri as data, the way a picker answers.
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs whatever the result callback posted, such as the background write or the
        // confirmation dialog.
        pasar();
    }

    private static String error(View raiz, int id) {
        // String.valueOf turns a missing error into "null", so a missing error fails the
        // assertEquals with a readable message.
        return String.valueOf(((TextInputLayout) raiz.findViewById(id)).getError());
    }

    /** La cabecera del menú lateral (Ventas tiene otro tvNombreNegocio). */
    private static View cabecera(MainActivity main) {
        // Header 0 of the drawer holds the business name shown in the menu.
        return ((NavigationView) main.findViewById(R.id.nav_drawer)).getHeaderView(0);
    }
}
