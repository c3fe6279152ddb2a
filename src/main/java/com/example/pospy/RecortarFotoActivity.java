/*
 * Loads the image named by the "origen" extra, shows it in a cropping view, and returns the saved
 * crop as a file URI in the "resultado" extra. Decoding and saving run on one background executor,
 * and each result is posted back to the main thread through the Handler. The guardando flag and
 * the button enabled states keep the user from saving before the image is shown or saving twice
 * while a save is pending.
 */
package com.example.pospy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.jardielvega.stockly.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecortarFotoActivity extends ActividadResistente
{
    public RecortadorView   recortador;
    public View             cargando;
    public View             btnListo;
    public View             btnGirar;
    /**
     * One thread means the initial load and any later save run in order, never at the same time.
     */
    public final ExecutorService            hilo      = Executors.newSingleThreadExecutor();
    public final Handler                    principal = new Handler(Looper.getMainLooper());
    /**
     * Set when a save starts and cleared only if the save fails; a successful save finishes the
     * activity instead.
     */
    public boolean          guardando;

    @Override
    public void onCreate(Bundle estado)
    {
        super.onCreate(estado);
        setContentView(R.layout.activity_recortar);

        recortador = findViewById(R.id.recortador);
        cargando = findViewById(R.id.cargando);
        btnListo = findViewById(R.id.btnListoRecorte);
        btnGirar = findViewById(R.id.btnGirarFoto);
        // Rotating stays off until mostrarImagen receives a decoded bitmap.
        btnGirar.setEnabled(false);
        findViewById(R.id.btnCancelarRecorte).setOnClickListener(this::cancelar);
        btnGirar.setOnClickListener(this::onRotateClick);
        btnListo.setOnClickListener(this::confirmar);

        String origen = getIntent().getStringExtra("origen");
        // Without a source URI there is nothing to crop, so the activity closes without setting a
        // result.
        if (origen == null) { finish(); return; }

        // Se copia la foto lejos del hilo principal para no congelar la pantalla.
        File carpetaCache = getCacheDir();
        hilo.execute(() -> {
            Bitmap imagen = leer(Uri.parse(origen), carpetaCache);
            principal.post(() -> mostrarImagen(imagen));
        });
    }

    private void mostrarImagen(Bitmap imagen)
    {
        // The background load can finish after the user has left, so a closing activity ignores
        // the result.
        if (isFinishing() || isDestroyed()) return;
        cargando.setVisibility(View.GONE);
        if (imagen == null) {
            Toast.makeText(this, "No se pudo abrir esa imagen", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        recortador.setImagen(imagen);
        btnListo.setEnabled(true);
        btnGirar.setEnabled(true);
    }

    /**
     * Returns null on any failure, including a missing stream, a failed decode or a Throwable such
     * as OutOfMemoryError; mostrarImagen turns that null into a toast and closes the activity.
     */
    public final Bitmap leer(Uri origen, File carpetaCache)
    {
        try {
            File directorio = new File(carpetaCache, "recortes");
            if (!directorio.exists() && !directorio.mkdirs()) return null;

            File archivo = new File(directorio, "origen.jpg");

            // Se copia primero a disco para poder decodificar usando inSampleSize.
            // Esto evita cargar bitmaps gigantes cuando el usuario abre una foto muy grande.
            try (InputStream in = getContentResolver().openInputStream(origen);
                 OutputStream out = new FileOutputStream(archivo)) {
                if (in == null) return null;
                byte[] buffer = new byte[16 * 1024];
                int leido;
                while ((leido = in.read(buffer)) > 0) out.write(buffer, 0, leido);
            }

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(archivo.getPath(), bounds);

            int muestra = 1;
            int maximo  = 4096;
            while (bounds.outWidth / muestra > maximo || bounds.outHeight / muestra > maximo) muestra *= 2;

            BitmapFactory.Options opciones = new BitmapFactory.Options();
            opciones.inSampleSize = muestra;

            Bitmap bmp = BitmapFactory.decodeFile(archivo.getPath(), opciones);
            if (bmp == null) return null;

            // Escala final para que el editor trabaje con una imagen manejable.
            // Se mantiene la relación de aspecto; solo se reduce si supera 2048 px.
            int maxLado = Math.max(bmp.getWidth(), bmp.getHeight());
            // Continuing the example, 2500x1500 gives s = 0.8192, so the result is 2048x1229
            // because 1228.8 rounds to 1229.
            if (maxLado > 2048) {
                float s = 2048f / maxLado;
                bmp = Bitmap.createScaledBitmap(
                        bmp,
                        Math.round(bmp.getWidth() * s),
                        Math.round(bmp.getHeight() * s),
                        true
                );
            }

            // Orientation is read from the copied file, since a decoded bitmap carries no EXIF
            // data; a missing tag counts as normal.
            int orientacion = new ExifInterface(
                    archivo.getPath()
            ).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );

            Matrix matriz = new Matrix();
            // Transpose and transverse orientations match no case, so those images keep the
            // decoded orientation.
            switch (orientacion) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matriz.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matriz.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matriz.postRotate(270);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matriz.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matriz.postScale(1, -1);
                    break;
            }

            // With no rotation or flip, the bitmap is kept as is and no extra copy is made.
            if (!matriz.isIdentity())
                bmp = Bitmap.createBitmap(
                        bmp,
                        0,
                        0,
                        bmp.getWidth(),
                        bmp.getHeight(),
                        matriz,
                        true
                );


            return bmp;
        } catch (Throwable e) {
            return null;
        }
    }

    public void cancelar(View v)
    {
        finish();
    }

    public void onRotateClick(View v)
    {
        recortador.girar();
    }

    public void confirmar(View v)
    {
        terminar();
    }

    public final void terminar()
    {
        // Ignores repeated taps while a save is already queued or running.
        if (guardando) return;
        guardando = true;
        btnListo.setEnabled(false);
        btnGirar.setEnabled(false);
        cargando.setVisibility(View.VISIBLE);

        // The crop is made here on the main thread; only the JPEG write is handed to the executor.
        Bitmap recorte = recortador.recortar(720);
        // Reuses the "recortes" folder that leer created before the image could be shown.
        File destino = new File(getCacheDir(), "recortes");

        hilo.execute(() -> guardarRecorte(recorte, destino));
    }

    private void guardarRecorte(Bitmap recorte, File destino)
    {
        // Stays null both when recortar produced nothing and when writing failed.
        String resultado = null;
        if (recorte != null) {
            try {
                File archivo = new File(destino, "recorte.jpg");
                try (FileOutputStream salida = new FileOutputStream(archivo)) {
                    // The fixed file name means each save overwrites the previous crop.
                    recorte.compress(Bitmap.CompressFormat.JPEG, 90, salida);
                }
                resultado = Uri.fromFile(archivo).toString();
            } catch (Throwable e) {
                // Sin resultado: se avisa al usuario en el hilo principal.
            }
        }
        final String salida = resultado;
        principal.post(() -> finalizarGuardado(salida));
    }

    private void finalizarGuardado(String salida)
    {
        // On failure, the controls are restored so the user can try again.
        if (salida == null) {
            guardando = false;
            cargando.setVisibility(View.GONE);
            btnListo.setEnabled(true);
            btnGirar.setEnabled(true);
            Toast.makeText(this, "No se pudo guardar el recorte", Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller gets a file URI string pointing to recortes/recorte.jpg in the cache.
        setResult(RESULT_OK, new Intent().putExtra("resultado", salida));
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // shutdown lets an already queued task finish but rejects new ones.
        hilo.shutdown();
    }
}
