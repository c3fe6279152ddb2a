package com.example.pospy;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

/**
 * Flujo completo de la foto: explicar el permiso de galería, mostrar el menú de
 * opciones, abrir galería/cámara, recortar y guardar.
 */
public final class SelectorFoto {

    /** Recibe la ruta de la miniatura ya guardada. */
    public interface AlElegir { void ruta(String ruta); }

    public final Fragment fragmento;
    public final AlElegir alElegir;

    public final ActivityResultLauncher<String> permisoGaleria;
    public final ActivityResultLauncher<String> galeria;
    public final ActivityResultLauncher<Intent> recorte;

    public final ActivityResultLauncher<Uri> camara;
    /**
     * This is the file the camera writes into, read back in procesarFotoTomada. It is a plain
     * field, so if it is null when the result arrives, the photo is ignored.
     */
    public File fotoCamara;

    public SelectorFoto(Fragment fragmento, AlElegir alElegir) {
        this.fragmento = fragmento;
        this.alElegir = alElegir;

        // The launchers are registered in the constructor. AndroidX only allows this before the
        // fragment reaches STARTED, so build this object while the fragment is being created.
        galeria = fragmento.registerForActivityResult(new ActivityResultContracts.GetContent(),
                this::procesarGaleria);
        camara = fragmento.registerForActivityResult(new ActivityResultContracts.TakePicture(),
                this::procesarFotoTomada);
        permisoGaleria = fragmento.registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                this::procesarPermiso);
        recorte = fragmento.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::procesarRecorte);
    }

    /**
     * Borra los temporales de cámara y recorte que quedaron en la caché.
     */
    public static void borrarTemporales(Context contexto) {
        String[] carpetas = {"camara", "recortes"};
        for (String carpeta : carpetas) {
            // listFiles gives null when the folder doesn't exist or can't be read.
            File[] archivos = new File(contexto.getCacheDir(), carpeta).listFiles();
            if (archivos == null) continue;
            for (File archivo : archivos) archivo.delete();
        }
    }

    /**
     * Guarda la miniatura y limpia los temporales que el flujo de la cámara y el
     * recorte dejaron en la caché.
     */
    public static String miniaturaYLimpiar(Context contexto, Uri fuente) {
        String ruta = Imagenes.guardarMiniatura(contexto, fuente);
        // Cleanup runs after the thumbnail is saved because the source may be a file in these
        // folders. Deleting first would lose it.
        borrarTemporales(contexto);
        return ruta;
    }

    /** Abre el flujo: explicación del permiso la primera vez y luego el menú de opciones. */
    public void mostrar() {
        Context contexto = fragmento.requireContext();
        // From API 33 gallery reads use READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        String permiso = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        SharedPreferences prefs = contexto.getSharedPreferences("ajustes", Context.MODE_PRIVATE);

        // The explanation is shown at most once. Once the flag is stored, a denied permission
        // still leads straight to the menu.
        if (ContextCompat.checkSelfPermission(contexto, permiso) == PackageManager.PERMISSION_GRANTED
                || prefs.getBoolean("galeria_pedida", false)) {
            // Con el permiso ya dado, o la explicación ya mostrada una vez, se va directo al menú.
            opciones();
            return;
        }

        // The flag is saved before the dialog appears, so it counts as shown even if the process
        // dies while the dialog is open.
        prefs.edit().putBoolean("galeria_pedida", true).apply();
        new MaterialAlertDialogBuilder(contexto)
                .setTitle("Acceso a tus fotos")
                .setMessage("StockLy usa tu galería solo para que puedas ponerle foto a tus " +
                        "productos y a tu negocio. No sube ninguna foto: todo se queda en tu " +
                        "teléfono.")
                .setCancelable(false)
                .setPositiveButton("Continuar", (d, w) -> permisoGaleria.launch(permiso, null))
                .setNegativeButton("Ahora no", (d, w) -> opciones())
                .show();
    }

    public final void opciones() {
        // Results such as the permission one can arrive after the fragment is detached, and
        // requireContext would then throw.
        if (!fragmento.isAdded()) return;
        Context contexto = fragmento.requireContext();

        new MaterialAlertDialogBuilder(contexto)
                .setTitle("Agregar foto")
                .setItems(new String[]{"Elegir de la galería", "Tomar una foto"},
                        (dialog, which) -> {
                            // The index follows the order of the item array: 0 is the gallery,
                            // anything else is the camera.
                            if (which == 0) {
                                galeria.launch("image/*", null);
                            } else {
                                tomarFoto();
                            }
                        })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    public final void tomarFoto() {
        Context contexto = fragmento.requireContext();
        // Si no hay cámara o no se puede preparar el archivo, se avisa y se sigue.
        try {
            File carpeta = new File(contexto.getCacheDir(), "camara");
            // A folder that can't be created ends up in the toast below, like a missing camera
            // app.
            if (!carpeta.exists() && !carpeta.mkdirs()) throw new IllegalStateException();

            // Un solo archivo que se reescribe en cada toma.
            fotoCamara = new File(carpeta, "foto.jpg");

            // The authority must match the FileProvider declared for this package.
            Uri destino = FileProvider.getUriForFile(contexto,
                    contexto.getPackageName() + ".fileprovider", fotoCamara);
            camara.launch(destino, null);
        } catch (ActivityNotFoundException | IllegalStateException | SecurityException e) {
            Toast.makeText(contexto, "No se pudo abrir la cámara en este teléfono",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // region Resultados de los contratos

    public void procesarFotoTomada(Boolean tomada) {
        // A null result counts as not taken.
        if (!Boolean.TRUE.equals(tomada)) return;

        if (fotoCamara == null || !fotoCamara.exists()) return;
        recortar(Uri.fromFile(fotoCamara));
    }

    public void procesarGaleria(Uri uri) {
        // Sin Uri, el usuario cerró el selector sin elegir.
        if (uri != null) recortar(uri);
    }

    public void procesarPermiso(Boolean concedido) {
        // Haya o no permiso, se sigue con el menú de opciones.
        opciones();
    }

    public void procesarRecorte(ActivityResult resultado) {
        if (resultado.getResultCode() != android.app.Activity.RESULT_OK
                || resultado.getData() == null) return;

        // The crop screen returns the cropped image as a URI string in "resultado".
        String ruta = resultado.getData().getStringExtra("resultado");
        if (ruta != null) guardar(Uri.parse(ruta));
    }

    // endregion

    public final void recortar(Uri origen) {
        Context contexto = fragmento.requireContext();
        Intent intent = new Intent(contexto, RecortarFotoActivity.class)
                .putExtra("origen", origen.toString())
                .setData(origen)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The read grant covers the URIs in both the data and the ClipData, so the crop screen can
        // open the source.
        intent.setClipData(ClipData.newRawUri("foto", origen));
        recorte.launch(intent, null);
    }

    public final void guardar(Uri recorte) {
        // Al hilo de fondo va el Context de la aplicación, no el del fragmento.
        Context contexto = fragmento.requireContext().getApplicationContext();
        Tareas.ejecutar(() -> miniaturaYLimpiar(contexto, recorte),
                new Tareas.Resultado<String>() {
                    @Override
                    public void alExito(String ruta) {
                        // A null or empty path means no thumbnail could be made from the image.
                        if (ruta == null || ruta.isEmpty()) {
                            if (fragmento.isAdded()) Toast.makeText(
                                    fragmento.requireContext(),
                                    "No se pudo usar esa imagen", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The fragment may be gone by the time the result arrives, and then the
                        // callback is skipped.
                        if (fragmento.isAdded()) alElegir.ruta(ruta);
                    }

                    @Override public void alError(String mensaje) {
                        if (fragmento.isAdded()) Toast.makeText(fragmento.requireContext(),
                                "No se pudo usar esa imagen", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
