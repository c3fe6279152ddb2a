/*
 * Tests the main stock and sales flows from app start through the screens. These cover product
 * create, edit, restock and delete; category assignment and deletion; a sale with change and a
 * low-stock notification; and correcting and confirming a cuadre. Several steps recreate views,
 * with navigation to the calculator and back or an activity recreate, to check that state
 * survives. Helpers wait for the product sheet to close, answer text dialogs, and find the
 * EditText inside a dialog.
 */
package com.example.pospy;

import static com.example.pospy.Pantallas.aceptar;
import static com.example.pospy.Pantallas.crearProducto;
import static com.example.pospy.Pantallas.elegir;
import static com.example.pospy.Pantallas.enBase;
import static com.example.pospy.Pantallas.enFila;
import static com.example.pospy.Pantallas.escribir;
import static com.example.pospy.Pantallas.esperar;
import static com.example.pospy.Pantallas.hoja;
import static com.example.pospy.Pantallas.pantalla;
import static com.example.pospy.Pantallas.pasar;
import static com.example.pospy.Pantallas.pestana;
import static com.example.pospy.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jardielvega.stockly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** Inventario, categorías, venta y corrección del cuadre, desde el arranque y por sus pantallas. */
@RunWith(RobolectricTestRunner.class)
public class InventarioYVentaTest {

    /**
     * Application context used for the database and the notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void productoSeCreaEditaReponeYElimina() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        InventarioFragment inv = pestana(main, R.id.nav_inventario, InventarioFragment.class);
        RecyclerView lista = inv.requireView().findViewById(R.id.rvInventario);
        inv.requireView().findViewById(R.id.fabAgregarProducto).performClick();
        // The floating button opens the product sheet as the child fragment tagged "producto".
        View hoja = hoja(inv, "producto");
        escribir(hoja, R.id.etNombreProducto, "Arroz");
        escribir(hoja, R.id.etPrecioProducto, "2.5");
        // Position 3 of the unit dropdown is "Cajas"; the row then shows plural units.
        elegir(hoja.findViewById(R.id.acUnidad), 3); // Cajas
        escribir(hoja, R.id.etStockProducto, "10");
        guardar(inv, hoja);
        esperar("Arroz", () -> enFila(lista, 0, R.id.tvNombreProducto));
        esperar("10 Cajas", () -> enFila(lista, 0, R.id.tvStockProducto));

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        hoja = hoja(inv, "producto");
        escribir(hoja, R.id.etPrecioProducto, "3");
        guardar(inv, hoja);
        // After the price change, the row shows the price per single box.
        esperar("$3.00 / Caja", () -> enFila(lista, 0, R.id.tvPrecioProducto));

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        hoja(inv, "producto").findViewById(R.id.btnAgregarUnidades).performClick();
        responder("5");
        cerrada(inv);
        // Restocking 5 units: 10 + 5 = 15.
        esperar("15 Cajas", () -> enFila(lista, 0, R.id.tvStockProducto));

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        hoja(inv, "producto").findViewById(R.id.btnEliminarProducto).performClick();
        aceptar();
        // The only product is removed, so the empty state shows.
        esperar(View.VISIBLE, () -> inv.requireView().findViewById(R.id.vacio).getVisibility());
        // Se desactiva, no se borra: su historial se conserva.
        assertFalse(enBase(() -> AppDatabase.getInstance(app).productoDao().obtenerPorId(1)).isActivo());
    }

    @Test
    public void categoriaSeAsignaYAlEliminarlaElProductoQuedaSinCategoria() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        crearProducto("Jugo", 10);
        InventarioFragment inv = pestana(main, R.id.nav_inventario, InventarioFragment.class);
        RecyclerView lista = inv.requireView().findViewById(R.id.rvInventario);
        inv.requireView().findViewById(R.id.btnCategorias).performClick();
        View hoja = hoja(inv, "categorias");
        hoja.findViewById(R.id.btnNuevaCategoria).performClick();
        responder("Bebidas");
        RecyclerView categorias = hoja.findViewById(R.id.rvCategorias);
        // The new category appears as the first row of the category sheet.
        esperar("Bebidas", () -> enFila(categorias, 0, R.id.tvNombreCategoria));
        hoja.findViewById(R.id.btnCerrarCategorias).performClick();

        esperar("Jugo", () -> enFila(lista, 0, R.id.tvNombreProducto));
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        View producto = hoja(inv, "producto");
        // Position 1 of the category dropdown gives Bebidas.
        elegir(producto.findViewById(R.id.acCategoria), 1);
        guardar(inv, producto);
        esperar("Bebidas", () -> enFila(lista, 0, R.id.tvCategoriaProducto));

        inv.requireView().findViewById(R.id.btnCategorias).performClick();
        RecyclerView otra = hoja(inv, "categorias").findViewById(R.id.rvCategorias);
        esperar("Bebidas", () -> enFila(otra, 0, R.id.tvNombreCategoria));
        otra.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnEliminarCategoria).performClick();
        aceptar();
        esperar("Sin categoría", () -> enFila(lista, 0, R.id.tvCategoriaProducto));
        // After the category is deleted, the product's stored category is an empty string and the
        // row shows "Sin categoría".
        esperar("", () -> enBase(() -> AppDatabase.getInstance(app).productoDao().obtenerPorId(1)).getCategoria());
        // La vista nueva, tras otra pantalla y Atrás, vuelve a tener el chip «Todas».
        volverTrasCalculadora(main);
        // Exactly one chip remains; no chip for the deleted category.
        esperar(1, () -> ((ViewGroup) inv.requireView().findViewById(R.id.chipsCategorias)).getChildCount());
    }

    @Test
    public void ventaSeCobraConVueltoYBajaElStock() throws Exception {
        // Granted so the low-stock notification can be posted and read later.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = NavegacionTest.arrancar();
        crearProducto("Pan", 6);
        VenderFragment ventas = pestana(main, R.id.nav_ventas, VenderFragment.class);
        ventas.requireView().findViewById(R.id.fabNuevaVenta).performClick();
        RecyclerView productos = pantalla(main, NuevaVentaFragment.class).requireView().findViewById(R.id.rvProductos);
        esperar("Pan", () -> enFila(productos, 0, R.id.tvNombreProducto));
        for (String cantidad : new String[] {"1", "2"}) {
            productos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnSumar).performClick();
            // Each tap on plus raises the selected amount by one, and the test waits for each
            // value.
            esperar(cantidad, () -> enFila(productos, 0, R.id.tvCantidadSeleccionada));
        }
        main.findViewById(R.id.btnIrACobrar).performClick();
        pantalla(main, ConfirmarVentaFragment.class);
        // Going back from checkout and returning again checks that the selection and the chip row
        // survive.
        main.getOnBackPressedDispatcher().onBackPressed();
        View nueva = pantalla(main, NuevaVentaFragment.class).requireView();
        esperar(1, () -> ((ViewGroup) nueva.findViewById(R.id.chipsCategorias)).getChildCount());
        main.findViewById(R.id.btnIrACobrar).performClick();

        View cobro = pantalla(main, ConfirmarVentaFragment.class).requireView();
        escribir(cobro, R.id.etEfectivoRecibido, "20");
        // 2 × 2.50 = 5.00, so 20 received gives 15.00 in change.
        assertEquals("$15.00", texto(cobro, R.id.tvCambioDevolver));
        cobro.findViewById(R.id.btnConfirmarVenta).performClick();

        View inicio = pantalla(main, VenderFragment.class).requireView();
        esperar("1 venta", () -> texto(inicio, R.id.tvCantVentas));
        esperar("$5.00", () -> texto(inicio, R.id.tvTotalVendido));
        RecyclerView lista = inicio.findViewById(R.id.rvVentas);
        esperar(true, () -> lista.findViewHolderForAdapterPosition(0) != null);
        // La búsqueda de la venta termina después de que la pantalla se recrea.
        CountDownLatch soltar = new CountDownLatch(1);
        // Parks a task on the database executor until the latch opens, so the detail lookup
        // started by the tap cannot finish yet.
        AppDatabase.databaseWriteExecutor.execute(() -> { try { soltar.await(); } catch (InterruptedException e) { } });
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        pasar();
        // Recreates the activity through NavegacionTest's controller while the lookup is held
        // back.
        main = NavegacionTest.control.recreate().get();
        // Opening the latch lets the lookup finish after recreation.
        soltar.countDown();
        // The recreated sales screen must still show the "detalle" sheet with the loaded lines.
        RecyclerView lineas = hoja((Fragment) pantalla(main, VenderFragment.class), "detalle")
                .findViewById(R.id.rvLineasDetalle);
        esperar("Pan", () -> enFila(lineas, 0, R.id.tvNombreItem));
        esperar("$5.00", () -> enFila(lineas, 0, R.id.tvSubtotalItem));

        InventarioFragment inv = pestana(main, R.id.nav_inventario, InventarioFragment.class);
        // 6 − 2 sold = 4 left.
        esperar("Quedan 4 U", () -> enFila(inv.requireView().findViewById(R.id.rvInventario), 0, R.id.tvStockProducto));
        // Quedó por debajo del umbral (5): una notificación lo avisa.
        android.app.Notification aviso = shadowOf(app.getSystemService(android.app.NotificationManager.class))
                .getAllNotifications().get(0);
        assertEquals("Producto por agotarse", aviso.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Pan (quedan 4)", aviso.extras.getString(android.app.Notification.EXTRA_TEXT));
    }

    @Test
    public void cuadreCorregidoPasaSuStockFinalAlPeriodoSiguiente() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        crearProducto("Pan", 10);
        // Sale of 4 units of product 1 against a stock of 10.
        new VentaRepository(app).registrarVenta(Arrays.asList(new VentaRepository.Linea(1, 4)), 10, null);
        pestana(main, R.id.nav_cierre, CuadreFragment.class).requireView().findViewById(R.id.btnHacerCuadre).performClick();
        // Lets the cuadre creation start before navigating away.
        pasar();
        // La vista nueva, tras otra pantalla y Atrás, vuelve a mostrar el cuadre abierto.
        volverTrasCalculadora(main);
        View cierre = pantalla(main, CuadreFragment.class).requireView();
        RecyclerView ipv = cierre.findViewById(R.id.rvIpv);
        // The reopened screen shows 4 sold in the first row.
        esperar("4", () -> enFila(ipv, 0, R.id.tvIpvVendido));

        // Correction mode makes the cells editable; pasar lets the mode apply.
        cierre.findViewById(R.id.btnCorregir).performClick();
        pasar();
        ipv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.celdaVendido).performClick();
        // Sold becomes 3, answered in the dialog opened by the cell.
        responder("3");
        esperar("3", () -> enFila(ipv, 0, R.id.tvIpvVendido));
        // Final is 10 − 3 = 7, and the total is 3 × 2.50 = 7.50.
        esperar("7", () -> enFila(ipv, 0, R.id.tvIpvFinal));
        esperar("$7.50", () -> texto(cierre, R.id.tvTotalCuadre));

        cierre.findViewById(R.id.btnConfirmarCuadre).performClick();
        aceptar();
        // Accepting the confirmation marks the cuadre as Confirmado.
        esperar("Confirmado", () -> texto(cierre, R.id.tvEstadoCuadre));
        // El período nuevo empieza con el stock final corregido como inicial.
        InventarioFragment inv = pestana(main, R.id.nav_inventario, InventarioFragment.class);
        RecyclerView lista = inv.requireView().findViewById(R.id.rvInventario);
        // The next period starts from the corrected final of 7.
        esperar("7 U", () -> enFila(lista, 0, R.id.tvStockProducto));
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The edit form shows the same 7 as its stock.
        assertEquals("7", texto(hoja(inv, "producto"), R.id.etStockProducto));
    }

    // ---- Ayudas ----

    /** Abre la calculadora desde el menú lateral y vuelve con Atrás a la pantalla de antes. */
    private static void volverTrasCalculadora(MainActivity main) throws Exception {
        // Opens the calculator through the activity's navDrawer menu.
        main.navDrawer.getMenu().performIdentifierAction(R.id.menu_calculadora, 0);
        pantalla(main, CalculadoraFragment.class);
        main.getOnBackPressedDispatcher().onBackPressed();
        // Lets the back navigation complete and the previous fragment rebuild its view.
        pasar();
    }

    /** Guarda la hoja de producto y espera a que se cierre. */
    private static void guardar(Fragment padre, View hoja) throws Exception {
        hoja.findViewById(R.id.btnGuardarProducto).performClick();
        // The sheet closes only after a successful save.
        cerrada(padre);
    }

    private static void cerrada(Fragment padre) throws Exception {
        // The sheet is closed once no child fragment tagged "producto" remains.
        esperar(null, () -> padre.getChildFragmentManager().findFragmentByTag("producto"));
    }

    /** Escribe en el campo del último diálogo y pulsa su botón de aceptar. */
    private static void responder(String texto) throws Exception {
        // Lets the dialog appear before its field is looked up.
        pasar();
        // Fills the first EditText found in the dialog's decor view.
        campo(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(texto);
        aceptar();
    }

    private static EditText campo(View v) {
        if (v instanceof EditText) return (EditText) v;
        // Depth-first search through ViewGroup children. Non-group views only match when they are
        // EditText.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = campo(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        // No EditText anywhere in the tree gives null.
        return null;
    }
}
