/*
 * Tests the product photo flow under native graphics. The gallery or camera choice comes from a
 * dialog, RecortarFotoActivity is built from the requested intent, and its result is fed back to
 * the main activity. A synthetic red and blue image lets the checks tell whether rotation
 * happened. The tests then check the 480-pixel square thumbnail on the sheet and on the inventory
 * row, the stored path, and that temporary files are removed.
 */
package com.example.pospy;

import static com.example.pospy.Pantallas.enBase;
import static com.example.pospy.Pantallas.escribir;
import static com.example.pospy.Pantallas.esperar;
import static com.example.pospy.Pantallas.hoja;
import static com.example.pospy.Pantallas.pasar;
import static com.example.pospy.Pantallas.pestana;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jardielvega.stockly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** La foto del producto: galería o cámara, recorte, miniatura en la hoja y en la fila. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FotoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by hojaNueva and read again after saving, to reach the inventory list.
     */
    private Fragment inv;

    @Test
    public void fotoDeGaleriaSeRecortaGiradaYQuedaEnElProducto() throws Exception {
        // Granted beforehand so the gallery option is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = NavegacionTest.arrancar();
        View hoja = hojaNueva(main);
        hoja.findViewById(R.id.imgFotoProducto).performClick();
        // Option 0 of the photo menu is the gallery; the test takes the intent it launched.
        Intent galeria = opcion(main, 0);
        File elegida = File.createTempFile("galeria", ".png");
        try (FileOutputStream out = new FileOutputStream(elegida)) { imagen(out); }
        shadowOf(main).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
        recortar(main, true);

        // Recorte cuadrado, miniatura de 480 px, girada (el rojo de la izquierda queda arriba);
        // los temporales se borran.
        ImageView foto = hoja.findViewById(R.id.imgFotoProducto);
        esperar("480x480", () -> tamano(foto));
        String ruta = (String) foto.getTag(R.id.tag_ruta_imagen);
        Bitmap g = BitmapFactory.decodeFile(ruta);
        // The square crop of the 300×200 image keeps red on the left half. After the turn, red is
        // on top. At 480 px, pixel (240,100) is in the red top half and (240,380) in the blue
        // bottom half.
        assertTrue(Color.red(g.getPixel(240, 100)) > 200 && Color.blue(g.getPixel(240, 380)) > 200);
        // The intermediate crop file must be gone once the crop is used.
        assertFalse(new File(app.getCacheDir(), "recortes/recorte.jpg").exists());

        escribir(hoja, R.id.etNombreProducto, "Arroz");
        escribir(hoja, R.id.etPrecioProducto, "2.5");
        hoja.findViewById(R.id.btnGuardarProducto).performClick();
        RecyclerView lista = inv.requireView().findViewById(R.id.rvInventario);
        esperar(true, () -> lista.findViewHolderForAdapterPosition(0) != null);
        // Reads product id 1 on the database thread; its stored path must match the sheet's tag.
        Producto p = enBase(() -> AppDatabase.getInstance(app).productoDao().obtenerPorId(1));
        assertEquals(ruta, p.getRutaFoto());
        assertTrue(new File(p.getRutaFoto()).exists());
        ImageView enFila = lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgProducto);
        assertEquals(ruta, enFila.getTag(R.id.tag_ruta_imagen));
        // The list row loads the same saved file at the same size.
        esperar("480x480", () -> tamano(enFila));
    }

    @Test
    public void fotoDeCamaraPasaPorElFileProviderYSeRecorta() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = NavegacionTest.arrancar();
        View hoja = hojaNueva(main);
        // The change-photo button opens the same menu. Option 1 is the camera.
        hoja.findViewById(R.id.btnCambiarFoto).performClick();
        Intent camara = opcion(main, 1);
        // La cámara escribe en la Uri del FileProvider: cache/camara/foto.jpg.
        Uri destino = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera by writing the image through the ContentResolver into that
        // Uri.
        try (OutputStream out = app.getContentResolver().openOutputStream(destino)) { imagen(out); }
        // A camera result carries no data intent, so the app must read the Uri it provided.
        shadowOf(main).receiveResult(camara, Activity.RESULT_OK, null);
        recortar(main, false);
        esperar("480x480", () -> tamano(hoja.findViewById(R.id.imgFotoProducto)));
        // The camera's temporary file must also be removed after cropping.
        assertFalse(new File(app.getCacheDir(), "camara/foto.jpg").exists());
    }

    /** Abre Inventario y la hoja de producto nuevo con su botón flotante. */
    private View hojaNueva(MainActivity main) throws Exception {
        inv = pestana(main, R.id.nav_inventario, InventarioFragment.class);
        inv.requireView().findViewById(R.id.fabAgregarProducto).performClick();
        // The new-product sheet is the child fragment tagged "producto".
        return hoja(inv, "producto");
    }

    /** Toca esa opción del menú de la foto; devuelve lo que la app pidió abrir. */
    private static Intent opcion(MainActivity main, int posicion) throws Exception {
        // Lets the menu dialog appear before it is read.
        pasar();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, posicion, 0);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Abre el recorte pedido, espera la imagen, lo confirma y devuelve su resultado. */
    private static void recortar(MainActivity main, boolean girar) throws Exception {
        Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
        // Builds the crop activity from the requested intent, as the system would.
        RecortarFotoActivity recorte = Robolectric.buildActivity(RecortarFotoActivity.class, pedido).setup().get();
        // The done button stays disabled until the image has loaded.
        esperar(true, () -> recorte.findViewById(R.id.btnListoRecorte).isEnabled());
        if (girar) recorte.findViewById(R.id.btnGirarFoto).performClick();
        recorte.findViewById(R.id.btnListoRecorte).performClick();
        esperar(true, recorte::isFinishing);
        // Returns the crop activity's result code and intent to the main activity, as the system
        // would after it finishes.
        shadowOf(main).receiveResult(pedido, shadowOf(recorte).getResultCode(), shadowOf(recorte).getResultIntent());
    }

    /** Una foto de 300x200: mitad izquierda roja, derecha azul. */
    private static void imagen(OutputStream out) {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Canvas c = new Canvas(b);
        // Clipping to x 150–300 limits the blue fill to the right half.
        c.clipRect(150, 0, 300, 200);
        c.drawColor(Color.BLUE);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    private static String tamano(ImageView vista) {
        // Expects the image view to hold a BitmapDrawable after loading.
        Bitmap b = ((BitmapDrawable) vista.getDrawable()).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }
}
