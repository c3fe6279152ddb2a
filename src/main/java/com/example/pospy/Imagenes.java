package com.example.pospy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jardielvega.stockly.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carga de fotos guardadas como ruta de archivo en el almacenamiento interno
 * (o como URI content:), con caché en memoria (LruCache) y decodificación en
 * un hilo de fondo para no congelar la interfaz.
 */
public final class Imagenes {

    // --- Decodificación en segundo plano para no congelar la interfaz.
    public static final ExecutorService HILO = Executors.newFixedThreadPool(2);
    /**
     * Results are posted here because views may only be touched on the main thread.
     */
    public static final Handler PRINCIPAL = new Handler(Looper.getMainLooper());

    /** Caché en memoria de 1/16 del heap, medido en kilobytes. */
    public static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 16)
    ) {
        @Override
        public int sizeOf(String clave, Bitmap valor) {
            // Kilobytes, matching the cache limit: maxMemory/1024/16, e.g. a 256 MB heap gives
            // 16384 KB.
            return valor.getByteCount() / 1024;
        }
    };

    /**
     * Carga {@code ruta} en la vista. Pone el ícono de inmediato y luego el
     * bitmap cuando está listo.
     */
    public static void cargar(ImageView vista, String ruta, int icono) {
        // The tag is set before any return, so a decode still pending for the previous path is
        // discarded when it finishes.
        vista.setTag(R.id.tag_ruta_imagen, ruta);
        if (ruta == null || ruta.trim().isEmpty()) {
            vista.setImageResource(icono);
            return;
        }
        Bitmap cacheado = CACHE.get(ruta);
        if (cacheado != null) {
            vista.setImageBitmap(cacheado);      // volver a una pantalla, es instantáneo
            return;
        }
        vista.setImageResource(icono);           // ícono mientras decodifica abajo
        Context app = vista.getContext().getApplicationContext();
        HILO.execute(() -> decodeAndShow(app, ruta, vista));
    }

    /** Foto de producto: sin foto, muestra el ícono de caja con relleno y
     *  tinte ink_muted. */
    public static void cargarProducto(ImageView vista, String ruta) {
        boolean sinFoto = ruta == null || ruta.trim().isEmpty();
        // 14 dp of padding only around the placeholder icon; reset to 0 so a reused view showing a
        // photo is not inset.
        int padding = sinFoto ? (int) (14 * vista.getResources().getDisplayMetrics().density) : 0;
        vista.setPadding(padding, padding, padding, padding);
        // The tint is cleared for photos so the bitmap keeps its own colours.
        vista.setImageTintList(sinFoto ? ColorStateList.valueOf(ContextCompat.getColor(vista.getContext(), R.color.ink_muted)) : null);
        cargar(vista, ruta, R.drawable.ic_box);
    }

    /** Decodifica una ruta dentro de filesDir/fotos o una URI content:.
     *  Devuelve null si falla o si la ruta queda fuera de esa carpeta. */
    @Nullable public static Bitmap decodificar(Context ctx, String ruta) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (!ruta.startsWith("content:")) {
                // Canonical paths resolve ".." and symlinks. Requiring the trailing separator
                // rejects the folder itself and siblings such as "fotos2".
                File fotos = new File(ctx.getFilesDir(), "fotos").getCanonicalFile();
                File canonico = new File(ruta).getCanonicalFile();
                if (!canonico.getPath().startsWith(fotos.getPath() + File.separator)) return null;
            }
            if (ruta.startsWith("content:")) {
                // content: images are decoded at a quarter of each side, which is 1/16 of the
                // pixels.
                opts.inSampleSize = 4;
                try (InputStream in = ctx.getContentResolver().openInputStream(Uri.parse(ruta))) {
                    return BitmapFactory.decodeStream(in, null, opts);
                }
            }
            // Files are decoded at full size; the ones saved here are at most 480 px per side.
            return BitmapFactory.decodeFile(ruta, opts);
        } catch (Exception e) {
            return null; // archivo/URI inexistente: que se vea el placeholder, no un crash
        }
    }

    // --- Guardado de fotos elegidas con el selector de imágenes.

    /** Copia la imagen de {@code src} a filesDir/fotos como JPEG de hasta
     *  480 px de lado y devuelve la ruta absoluta (o cadena vacía si falla).
     *  Decodificado acotado para no reventar memoria con fotos de cámara. */
    public static String guardarMiniatura(Context ctx, Uri src) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only pass: reads dimensions without allocating pixels. The stream is used up,
            // so it is reopened below.
            opts.inJustDecodeBounds = true;
            try (InputStream in = ctx.getContentResolver().openInputStream(src)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            int muestra = 1;
            // Power-of-two sampling until both sides are at most 960. For example, 4000×3000 needs
            // 8, giving 500×375.
            while (opts.outWidth / muestra > 960 || opts.outHeight / muestra > 960) {
                muestra *= 2;
            }
            BitmapFactory.Options real = new BitmapFactory.Options();
            real.inSampleSize = muestra;
            Bitmap bmp;
            try (InputStream in = ctx.getContentResolver().openInputStream(src)) {
                bmp = BitmapFactory.decodeStream(in, null, real);
            }
            if (bmp == null) return "";
            // Only shrinks: 500×375 becomes 480×360, and anything already under 480 is kept as is.
            float escala = Math.min(1f, 480f / Math.max(bmp.getWidth(), bmp.getHeight()));
            if (escala < 1f) {
                bmp = Bitmap.createScaledBitmap(bmp,
                        Math.round(bmp.getWidth() * escala),
                        Math.round(bmp.getHeight() * escala), true);
            }
            File dir = new File(ctx.getFilesDir(), "fotos");
            if (!dir.exists() && !dir.mkdirs()) return "";
            // A random name, so a save never overwrites an earlier photo.
            File destino = new File(dir, UUID.randomUUID() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(destino)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            return destino.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /** Publica el bitmap solo si la vista sigue pidiendo la misma ruta. */
    static void applyIfSameTag(String ruta, ImageView vista, Bitmap bmp) {
        if (ruta.equals(vista.getTag(R.id.tag_ruta_imagen))) {
            vista.setImageBitmap(bmp);
        }
    }

    /** Decodifica en segundo plano y lo publica en el hilo principal, si la vista
     *  de destino no fue reciclada para otra ruta mientras tanto. */
    static void decodeAndShow(Context ctx, String ruta, ImageView vista) {
        Bitmap bmp = decodificar(ctx, ruta);
        // On failure the icon stays and nothing is cached, so the next load tries again.
        if (bmp == null) return;
        // LruCache is synchronized, so it can be written from this worker thread.
        CACHE.put(ruta, bmp);
        PRINCIPAL.post(() -> applyIfSameTag(ruta, vista, bmp));
    }
}
