package com.example.pospy;

import static com.example.pospy.Pantallas.aceptar;
import static com.example.pospy.Pantallas.crearProducto;
import static com.example.pospy.Pantallas.enBase;
import static com.example.pospy.Pantallas.enFila;
import static com.example.pospy.Pantallas.esperar;
import static com.example.pospy.Pantallas.pantalla;
import static com.example.pospy.Pantallas.pestana;
import static com.example.pospy.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jardielvega.stockly.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/** Cada exportación, desde el arranque de la app y por sus pantallas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = SinMotorPdf.class) // Robolectric no trae motor PDF: ver stubs/SinMotorPdf.java
public class ExportadorTest {

    /**
     * Application context shared by the repositories, the cache directory and the ContentResolver
     * reads.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void prepararArranque() {
        // El usuario ya concedió los avisos: el arranque no abre la petición del permiso.
        shadowOf((Application) ctx).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // FileProvider guarda en un campo estático las carpetas de la primera prueba; cada prueba
        // de Robolectric tiene otra caché.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void cuadreConfirmadoSeExportaAExcelYPdf() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        // 30 filas no caben en una hoja del PDF; el nombre vendido pone a prueba el XML.
        vender("Café & <leche>", 29);
        View cierre = pestana(main, R.id.nav_cierre, CuadreFragment.class).requireView();
        cierre.findViewById(R.id.btnHacerCuadre).performClick();
        // Creating the cuadre loads its content in the background, so the test waits for it to
        // show.
        esperar(View.VISIBLE, () -> cierre.findViewById(R.id.contenidoCuadre).getVisibility());
        cierre.findViewById(R.id.btnConfirmarCuadre).performClick();
        aceptar();
        // Confirming asks for confirmation. Only a confirmed cuadre shows the export actions.
        esperar(View.VISIBLE, () -> cierre.findViewById(R.id.accionesConfirmado).getVisibility());

        cierre.findViewById(R.id.btnExcel).performClick();
        List<String> filas = filasXlsx(compartido(main));
        // Row 4 traced: price 2.5, initial 10, entry 0, available 10, sold 4, final 10 − 4 = 6,
        // amount 4 × 2.5 = 10. Numbers come out in double notation.
        assertEquals(Arrays.asList("Mi negocio", "IPV " + Formato.hoy(),
                texto(cierre, R.id.tvFechaCuadre),
                "Producto|Precio|Inicial|Entrada|Disponible|Vendido|Final|Importe",
                "Café & <leche>|2.5|10.0|0.0|10.0|4.0|6.0|10.0"), filas.subList(0, 5));
        // Las filas van por nombre: «Producto 9» es la última.
        assertEquals(Arrays.asList("Producto 9|1.0|5.0|0.0|5.0|0.0|5.0|0.0", "TOTAL|10.0"),
                filas.subList(33, filas.size()));
        cierre.findViewById(R.id.btnPdf).performClick();
        // Two "Page" lines mean the stub engine produced two pages, because 30 rows overflow one.
        assertEquals("Page\nPage\n", pdf(compartido(main)));
    }

    @Test
    public void periodoDelHistorialSeExportaAExcelYPdf() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        vender("Pan", 0);
        IpvRepository ipv = new IpvRepository((Application) ctx);
        // The cuadre is made and confirmed through the repository, with no screens. An error fails
        // the test from the callback.
        ipv.hacerCuadre(new Tareas.Resultado<Integer>() {
            @Override public void alExito(Integer id) { ipv.confirmar(id, null); }
            @Override public void alError(String mensaje) { fail(mensaje); }
        });
        View historial = pestana(main, R.id.nav_historial, HistorialFragment.class).requireView();
        // Groups the history by month.
        historial.findViewById(R.id.tabMes).performClick();
        RecyclerView periodos = historial.findViewById(R.id.rvPeriodos);
        // Por mes, la fila dice cuántos cuadres lleva (por día diría «Cuadre #1 · hora»).
        esperar("1 cuadre", () -> enFila(periodos, 0, R.id.tvPeriodoSubtitulo));
        periodos.findViewHolderForAdapterPosition(0).itemView.performClick();
        View detalle = pantalla(main, HistorialDetalleFragment.class).requireView();
        // One child in the detail list: the only product, Pan.
        esperar(1, () -> ((RecyclerView) detalle.findViewById(R.id.rvDetalle)).getChildCount()); // Pan

        detalle.findViewById(R.id.btnExcel).performClick();
        // The summary has three columns. Pan sold 4 for 10.0, and that is also the total.
        assertEquals(Arrays.asList("Mi negocio", "Resumen de ventas",
                texto(detalle, R.id.tvTituloDetalle),
                "Producto|Vendido|Importe", "Pan|4.0|10.0", "TOTAL|10.0"), filasXlsx(compartido(main)));
        detalle.findViewById(R.id.btnPdf).performClick();
        assertEquals("Page\n", pdf(compartido(main)));
    }

    @Test
    public void reciboDeUnaVentaSeComparteComoPdf() throws Exception {
        MainActivity main = NavegacionTest.arrancar();
        // Tapping a sale opens a dialog. The test waits until that dialog contains the receipt
        // button.
        vender("Pan", 0);
        RecyclerView ventas = pantalla(main, VenderFragment.class).requireView().findViewById(R.id.rvVentas);
        esperar(true, () -> ventas.findViewHolderForAdapterPosition(0) != null);
        ventas.findViewHolderForAdapterPosition(0).itemView.performClick();
        esperar(true, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnReciboVenta) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReciboVenta).performClick();
        assertEquals("Page\n", pdf(compartido(main)));
    }

    @Test
    public void limpiarAntiguosBorraSoloLoDeOtrosDias() throws Exception {
        // Export files live in "exportaciones" inside the cache directory.
        File dir = new File(ctx.getCacheDir(), "exportaciones");
        dir.mkdirs();
        File ayer = new File(dir, "ayer.pdf"), hoy = new File(dir, "hoy.pdf");
        assertTrue(ayer.createNewFile() && hoy.createNewFile());
        // Moved back a full 24 hours, so the file belongs to an earlier calendar day whatever the
        // current time.
        ayer.setLastModified(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        Exportador.limpiarAntiguos(ctx);
        assertFalse(ayer.exists());
        assertTrue(hoy.exists());
        // Sin carpeta tampoco falla.
        Exportador.limpiarAntiguos(new android.content.ContextWrapper(ctx) {
            @Override public File getCacheDir() { return new File(dir, "no-existe"); }
        });
    }

    /**
     * Por los repositorios de la app: el producto dado (10 a 2.5), otros sin vender (5 a 1) y
     * una venta de 4 del primero.
     */
    private void vender(String nombre, int otros) throws Exception {
        // The first product gets id 1, which the sale below refers to.
        crearProducto(nombre, 10);
        ProductoRepository productos = new ProductoRepository((Application) ctx);
        for (int i = 1; i <= otros; i++) {
            // Extra products: unit U, price 1, stock 5, so each shows zero sold.
            productos.crear("Producto " + i, "U", 1, "", false, 0, 0, 5, null, null);
        }
        // 4 units of product 1 at 2.5 gives a total of 10.
        new VentaRepository((Application) ctx).registrarVenta(
                Arrays.asList(new VentaRepository.Linea(1, 4)), 10, null);
        enBase(() -> null); // la cola ya pasó por todo
    }

    /** Espera el selector que abre la pantalla y devuelve el envío que lleva dentro. */
    private static Intent compartido(MainActivity main) throws Exception {
        // Only peeks, so the launch stays queued for the call below to take.
        esperar(true, () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent selector = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        // Without the read-grant flag the receiving app could not open the content Uri.
        assertTrue((envio.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return envio;
    }

    /** El PDF compartido, tal como lo deja el motor sustituto: una línea por página. */
    private String pdf(Intent envio) throws Exception {
        assertEquals("application/pdf", envio.getType());
        // ISO-8859-1 maps each byte to one char, so the stub's bytes compare as plain text.
        return new String(leer(envio.getParcelableExtra(Intent.EXTRA_STREAM)), "ISO-8859-1");
    }

    /** Cada renglón de sheet1.xml del .xlsx compartido, con sus celdas unidas por "|". */
    private List<String> filasXlsx(Intent envio) throws Exception {
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", envio.getType());
        byte[] hoja = null;
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(
                leer(envio.getParcelableExtra(Intent.EXTRA_STREAM))))) {
            // Walks every zip entry and keeps only the bytes of the first worksheet.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals("xl/worksheets/sheet1.xml")) hoja = zip.readAllBytes();
            }
        }
        NodeList rows = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(hoja)).getElementsByTagName("row");
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < rows.getLength(); i++) {
            // Each "c" element is a cell. Its text content is the value, or the inline text for
            // strings.
            NodeList celdas = ((Element) rows.item(i)).getElementsByTagName("c");
            List<String> textos = new ArrayList<>();
            for (int k = 0; k < celdas.getLength(); k++) textos.add(celdas.item(k).getTextContent());
            filas.add(String.join("|", textos));
        }
        return filas;
    }

    /** Lo que otra app leería del Uri compartido (content://, por el FileProvider). */
    private byte[] leer(Uri uri) throws Exception {
        // A content scheme shows the file went through FileProvider and not a raw file path.
        assertEquals("content", uri.getScheme());
        // Reads through the ContentResolver, the same way a receiving app would.
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }
}
