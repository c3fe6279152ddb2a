package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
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
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

/** Configuración, respaldo, tema y eliminar una venta, desde el arranque y por sus pantallas. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configuracionGuardadaCambiaNombreMonedaYUmbral() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        crearProducto("Pan", 8);
        View conf = configuracion(main);
        // Sin nombre, o con un umbral que no es entero, se marca el campo y no se guarda nada.
        escribir(conf, R.id.etNombreNegocio, "");
        conf.findViewById(R.id.btnGuardarConfig).performClick();
        assertEquals("El nombre es obligatorio", error(conf, R.id.tilNombreNegocio));
        escribir(conf, R.id.etNombreNegocio, "Bodega Ana");
        escribir(conf, R.id.etUmbral, "diez");
        conf.findViewById(R.id.btnGuardarConfig).performClick();
        assertEquals("Escribe un número entero", error(conf, R.id.tilUmbral));
        assertTrue(conf.findViewById(R.id.btnGuardarConfig).isEnabled()); // guardar lo apaga al enviar

        elegir(conf.findViewById(R.id.acMoneda), 1); // USD
        escribir(conf, R.id.etUmbral, "10");
        conf.findViewById(R.id.btnGuardarConfig).performClick();
        pantalla(main, VenderFragment.class);
        esperar("Bodega Ana", () -> texto(cabecera(main), R.id.tvNombreNegocio));
        main.findViewById(R.id.nav_inventario).performClick();
        RecyclerView inv = pantalla(main, InventarioFragment.class).requireView().findViewById(R.id.rvInventario);
        esperar("US$2.50 / U", () -> enFila(inv, 0, R.id.tvPrecioProducto));
        esperar("Quedan 8 U", () -> enFila(inv, 0, R.id.tvStockProducto)); // 8 ≤ 10
    }

    @Test
    public void respaldoSeGuardaEnElArchivoElegidoYSePuedeRestaurar() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        crearProducto("Pan", 8);
        File archivo = new File(app.getCacheDir(), "respaldo.db");
        configuracion(main).findViewById(R.id.btnCrearRespaldo).performClick();
        responderSelector(main, Intent.ACTION_CREATE_DOCUMENT, Uri.fromFile(archivo));
        esperar(true, () -> Ajustes.diasDesdeUltimoRespaldo(app) == 0);

        Respaldo.validar(app, archivo); // lanza si no lo aceptaría al restaurar
        try (SQLiteDatabase bd = SQLiteDatabase.openDatabase(archivo.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor c = bd.rawQuery("SELECT nombre FROM productos", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Pan", c.getString(0));
        }

        // Restaurar pide confirmación; no se confirma: al terminar cierra el proceso (y la prueba).
        main.findViewById(R.id.btnRestaurar).performClick();
        responderSelector(main, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(archivo));
        esperar("¿Restaurar este respaldo?", () -> ShadowDialog.getLatestDialog() == null ? null
                : texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
    }

    @Test
    public void sinRespaldoEnUnaSemanaSeRecuerdaYLlevaAConfiguracion() throws Exception {
        MainActivity.recordatorioEnEstaSesion = false;
        Ajustes.prefs(app).edit()
                .putLong("instalado_ms", System.currentTimeMillis() - 8 * 24L * 60 * 60 * 1000).apply();
        crearProducto("Pan", 8);
        MainActivity main = NavegacionTest.arrancar();
        esperar(true, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pantalla(main, ConfiguracionFragment.class);
        assertTrue(Ajustes.diasDesdeUltimoRespaldo(app) < 0);
    }

    @Test
    public void botonDeTemaPasaAOscuroYVuelveALaMismaPestana() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        main.findViewById(R.id.nav_inventario).performClick();
        pantalla(main, InventarioFragment.class);
        main.findViewById(R.id.btnTema).performClick();
        esperar(true, main::isFinishing);
        assertEquals(2, Ajustes.tema(app));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        Intent otra = shadowOf(main).getNextStartedActivity();
        MainActivity nueva = Robolectric.buildActivity(MainActivity.class, otra).setup().get();
        pantalla(nueva, InventarioFragment.class);
        assertTrue(Ajustes.estaOscuro(nueva));
    }

    @Test
    public void ventaEliminadaSaleDeLaListaYDevuelveElStock() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        crearProducto("Pan", 10);
        new VentaRepository(app).registrarVenta(Arrays.asList(new VentaRepository.Linea(1, 4)), 10, null);
        VenderFragment ventas = pantalla(main, VenderFragment.class);
        RecyclerView lista = ventas.requireView().findViewById(R.id.rvVentas);
        esperar(true, () -> lista.findViewHolderForAdapterPosition(0) != null);
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        View boton = hoja(ventas, "detalle").findViewById(R.id.btnEliminarVenta);
        esperar(View.VISIBLE, boton::getVisibility);
        boton.performClick();
        pasar();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(0, () -> lista.getAdapter().getItemCount());

        main.findViewById(R.id.nav_inventario).performClick();
        RecyclerView inv = pantalla(main, InventarioFragment.class).requireView().findViewById(R.id.rvInventario);
        esperar("10 U", () -> enFila(inv, 0, R.id.tvStockProducto));
    }

    // ---- Ayudas ----

    private void crearProducto(String nombre, double stock) throws Exception {
        new ProductoRepository(app).crear(nombre, "U", 2.5, "", false, 0, 0, stock, null, null);
        AppDatabase.databaseWriteExecutor.submit(() -> { }).get();
    }

    /** Abre Configuración desde el menú lateral y espera a que el formulario se llene. */
    private static View configuracion(MainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_drawer)).getMenu()
                .performIdentifierAction(R.id.menu_configuracion, 0);
        View conf = pantalla(main, ConfiguracionFragment.class).requireView();
        esperar("Mi negocio", () -> texto(conf, R.id.etNombreNegocio));
        return conf;
    }

    /** Contesta el selector de documentos que abrió la pantalla con el archivo dado. */
    private static void responderSelector(MainActivity main, String accion, Uri uri) throws Exception {
        pasar();
        Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(accion, pedido.getAction());
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(uri));
        pasar();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T pantalla(MainActivity main, Class<T> clase) throws Exception {
        esperar(true, () -> clase.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static View hoja(Fragment padre, String etiqueta) throws Exception {
        esperar(true, () -> {
            Fragment f = padre.getChildFragmentManager().findFragmentByTag(etiqueta);
            return f != null && f.isResumed();
        });
        return padre.getChildFragmentManager().findFragmentByTag(etiqueta).requireView();
    }

    private static void elegir(AutoCompleteTextView campo, int posicion) throws Exception {
        campo.showDropDown();
        pasar();
        campo.setListSelection(posicion);
        campo.performCompletion();
    }

    private static void escribir(View raiz, int id, String texto) {
        ((EditText) raiz.findViewById(id)).setText(texto);
    }

    private static String error(View raiz, int id) {
        return String.valueOf(((TextInputLayout) raiz.findViewById(id)).getError());
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** La cabecera del menú lateral (Ventas tiene otro tvNombreNegocio). */
    private static View cabecera(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_drawer)).getHeaderView(0);
    }

    private static String enFila(RecyclerView lista, int pos, int id) {
        RecyclerView.ViewHolder h = lista.findViewHolderForAdapterPosition(pos);
        return h == null ? null : texto(h.itemView, id);
    }

    /** Deja correr la base, las tareas y la pantalla hasta que el valor sea el esperado. */
    private static void esperar(Object esperado, Supplier<Object> valor) throws Exception {
        for (int i = 0; i < 100 && !java.util.Objects.equals(esperado, valor.get()); i++) pasar();
        assertEquals(esperado, valor.get());
    }

    private static void pasar() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
