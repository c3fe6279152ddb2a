package com.example.pospy;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captura cuelgues no controlados y los guarda en disco como JSON. Sin SDK externo: lo hace
 * el propio manejador global de excepciones.
 */
public final class CrashReporter {

    private static final String DIR = "crashes";
    /** Tope de tamaño por traza: evita JSON enorme ante trazas muy largas. */
    private static final int MAX_TRAZA = 8000;
    /** Tope de ficheros pendientes; al superarlo se podan los más antiguos. */
    private static final int MAX_PENDIENTES = 5;

    /**
     * Instala el manejador global: guarda la traza de forma síncrona y luego delega en el
     * manejador previo, si lo hay.
     */
    public static void instalar(final Application app) {
        final Thread.UncaughtExceptionHandler previo = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is read before replacing it, because reading it afterwards would
        // return this handler itself.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Writing happens on the crashing thread before delegating, so the file is written
            // while the process is still running.
            try {
                guardar(app, e);
            } catch (Throwable ignorado) {
                // Nunca estorbar el cierre normal si la propia captura falla.
            }
            if (previo != null) {
                previo.uncaughtException(t, e);
            }
        });
    }

    public static void guardar(final Context app, final Throwable e) throws IOException, JSONException {
        // No guarda nada si Control no está activo.
        if (!Control.activo()) return;
        String traza = Log.getStackTraceString(e);
        if (traza.length() > MAX_TRAZA) {
            // Cut by characters. A longer trace keeps only its first 8000 characters.
            traza = traza.substring(0, MAX_TRAZA);
        }
        final JSONObject o = new JSONObject()
            .put("traza", traza)
            .put("version_code", 4)
            .put("version_name", "1.3-beta")
            .put("android", Build.VERSION.RELEASE)
            .put("sdk", Build.VERSION.SDK_INT)
            .put("modelo", Build.MANUFACTURER + " " + Build.MODEL)
            .put("fecha_ms", System.currentTimeMillis());

        File dir = new File(app.getFilesDir(), DIR);
        // If the folder cannot be created, the crash is dropped without an error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Acota los pendientes antes de escribir el nuevo, borrando los más antiguos (el
        // nombre es el System.currentTimeMillis() de cada escritura; orden ascendente = los
        // más viejos).
        final File[] pendientes = ordenados(dir);
        // With n pending files (n ≥ 5), this deletes the oldest n − 4, so adding the new file
        // leaves at most 5. For example, 7 pending files means 3 are deleted. With fewer than 5,
        // nothing is deleted.
        for (int i = 0; i <= pendientes.length - MAX_PENDIENTES; i++) {
            pendientes[i].delete();
        }
        final File f = new File(dir, System.currentTimeMillis() + ".json");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(o.toString().getBytes(StandardCharsets.UTF_8));
            // Forces the bytes to storage before the handler goes on to the previous one.
            out.getFD().sync();
        }
    }

    /** Ficheros de crash pendientes, más antiguo primero (el nombre es el timestamp). */
    public static File[] pendientes(final Context app) {
        return ordenados(new File(app.getFilesDir(), DIR));
    }

    public static File[] ordenados(final File dir) {
        final File[] lista = dir.listFiles((d, n) -> n.endsWith(".json"));
        // listFiles gives null when the folder is missing or unreadable. Callers get an empty
        // array instead.
        if (lista == null) {
            return new File[0];
        }
        // Sorting by name text follows time order only while every timestamp has the same number
        // of digits.
        Arrays.sort(lista, (a, b) -> a.getName().compareTo(b.getName()));
        return lista;
    }

    /** Lee el contenido completo de un fichero como texto UTF-8. */
    public static String leer(final File f) throws IOException {
        try (FileInputStream in = new FileInputStream(f)) {
            final ByteArrayOutputStream b = new ByteArrayOutputStream();
            final byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            // Decodes with UTF-8, the same encoding guardar writes.
            return b.toString("UTF-8");
        }
    }
}
