package com.example.pospy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Llamadas al panel: ping de la instalación y envío de los informes de errores pendientes.
 */
public final class Servidor {

    private static final String URL    = "https://panel.example/api";
    private static final int TIMEOUT_MS = 10000;

    /** Un solo hilo de fondo: nada toca la red desde la pantalla. */
    public static final ExecutorService HILO = Executors.newSingleThreadExecutor();

    public static final Handler PRINCIPAL = new Handler(Looper.getMainLooper());

    /**
     * Only the finally block in sincronizarEnSegundoPlano clears this. Any path that sets it must
     * end up there.
     */
    public static final AtomicBoolean OCUPADO = new AtomicBoolean(false);
    public static volatile long ultimoIntento = 0;

    /**
     * Sincroniza si toca. Nunca muestra nada: si no hay red o el panel no
     * contesta, no pasa nada, y se reintenta más tarde.
     *
     * @param forzar {@code true} para saltarse el intervalo mínimo.
     */
    public static void sincronizar(Context contexto, boolean forzar, Runnable alTerminar) {
        Context app = contexto.getApplicationContext();
        long ahora = System.currentTimeMillis();

        // These checks come before compareAndSet, so an early return never holds the turn.
        if (!Control.activo()) return;

        // Sin red no se intenta.
        if (!hayInternet(app)) return;

        // Sin forzar, no se consulta de nuevo antes de cinco minutos.
        if (!forzar && ahora - ultimoIntento < 5L * 60_000) return;

        // Una sola pasada a la vez.
        if (!OCUPADO.compareAndSet(false, true)) return;

        // The time is stored when a pass starts, not when it succeeds, so a failed attempt also
        // waits five minutes unless forced.
        ultimoIntento = ahora;
        // A single-thread executor, so this pass and comprobarAhora run one after another, never
        // at once.
        HILO.execute(() -> sincronizarEnSegundoPlano(app, alTerminar));
    }

    /**
     * Avisa al panel de esta instalación y registra lo que responde. Devuelve
     * {@code false} si no hubo una respuesta válida.
     */
    public static boolean ping(Context contexto) throws IOException, JSONException {
        JSONObject cuerpo = new JSONObject()
                .put("uuid", Control.uuid(contexto))
                .put("version_code", 4)
                .put("version_name", "1.3-beta")
                .put("android", Build.VERSION.RELEASE)
                .put("sdk", Build.VERSION.SDK_INT)
                .put("modelo", Build.MANUFACTURER + " " + Build.MODEL);

        String respuesta = enviar("/ping", cuerpo);
        if (respuesta == null) return false;

        JSONObject json = new JSONObject(respuesta);
        // Without min_version_code nothing is stored and the ping counts as failed. A non-integer
        // value throws JSONException.
        if (!json.has("min_version_code")) return false;

        Control.registrarRespuesta(contexto,
                json.getInt("min_version_code"),
                json.optString("notas", ""),
                json.optString("apk_url", ""),
                json.optBoolean("bloqueado", false),
                json.optString("motivo", ""),
                json.optInt("version_code", 0),
                json.optString("version_name", ""));
        return true;
    }

    /** Resultado de una comprobación manual, para que la pantalla lo muestre. */
    public enum Comprobacion { OK, SIN_CONEXION, ERROR, DESACTIVADO }

    /** Recibe el resultado de la comprobación manual en el hilo principal. */
    public interface AlComprobar { void alTerminar(Comprobacion resultado); }

    public static void notificarSinConexion(AlComprobar alTerminar) {
        Comprobacion notificar = Comprobacion.SIN_CONEXION;
        alTerminar.alTerminar(notificar);
    }

    public static void notificarDesactivado(AlComprobar alTerminar) {
        Comprobacion notificar = Comprobacion.DESACTIVADO;
        alTerminar.alTerminar(notificar);
    }

    /**
     * Pregunta al panel al instante y entrega el resultado en el hilo principal.
     */
    public static void comprobarAhora(Context contexto, AlComprobar alTerminar) {
        Context app = contexto.getApplicationContext();

        if (!Control.activo()) {
            PRINCIPAL.post(() -> notificarDesactivado(alTerminar));
            return;
        }

        if (!hayInternet(app)) {
            PRINCIPAL.post(() -> notificarSinConexion(alTerminar));
            return;
        }

        // The manual check neither takes OCUPADO nor updates ultimoIntento. It only queues on the
        // same thread.
        HILO.execute(() -> {
            Comprobacion estado;
            try {
                estado = ping(app) ? Comprobacion.OK : Comprobacion.ERROR;
                if (estado == Comprobacion.OK) {
                    // Se aprovecha la conexión para mandar los informes pendientes.
                    enviarPendientes(app);
                }
            } catch (Exception ignorado) {
                estado = Comprobacion.ERROR;
            }
            // This copy is effectively final so the lambda can capture it.
            Comprobacion resultado = estado;
            PRINCIPAL.post(() -> notificarResultado(alTerminar, resultado));
        });
    }

    /**
     * Indica si hay una red activa y conectada. Ante cualquier error responde {@code false}.
     */
    @SuppressWarnings("deprecation")
    public static boolean hayInternet(Context contexto) {
        try {
            ConnectivityManager red = (ConnectivityManager) contexto
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (red == null) return false;
            NetworkInfo activa = red.getActiveNetworkInfo();
            return activa != null && activa.isConnected();
        } catch (Exception e) {
            // Nunca tumba la app por una consulta de red.
            return false;
        }
    }

    /**
     * Manda los informes de errores pendientes y borra los que el panel recibió.
     */
    public static void enviarPendientes(Context contexto) throws IOException, JSONException {
        for (File informe : CrashReporter.pendientes(contexto)) {
            JSONObject cuerpo;
            try {
                cuerpo = new JSONObject(CrashReporter.leer(informe));
            } catch (JSONException e) {
                // An unreadable report can never be sent: it is dropped and the rest go on.
                informe.delete();
                continue;
            }
            cuerpo.put("uuid", Control.uuid(contexto));

            String respuesta = enviar("/error", cuerpo);
            // Stops at the first unanswered report. It and the rest stay on disk for the next
            // pass.
            if (respuesta == null) return; // sin respuesta, se intenta en la próxima

            // A report is deleted only after a 2xx reply.
            informe.delete();
        }
    }

    private static void notificarResultado(AlComprobar alTerminar, Comprobacion resultado) {
        alTerminar.alTerminar(resultado);
    }

    /**
     * Parte de fondo de {@link #sincronizar}: ping y envío de pendientes. Al
     * terminar libera el turno y avisa en el hilo principal.
     */
    public static void sincronizarEnSegundoPlano(Context contexto, Runnable alTerminar) {
        try {
            ping(contexto);
            enviarPendientes(contexto);
        } catch (Exception ignorado) {
        } finally {
            OCUPADO.set(false);
            // The callback is posted even when the ping or the upload failed.
            if (alTerminar != null) PRINCIPAL.post(alTerminar);
        }
    }

    public static String enviar(String ruta, JSONObject cuerpo) throws IOException {
        // The path is appended to the base, so "/ping" becomes ".../api/ping". The panel.url
        // system property, when set, replaces the base (e.g. the stand-in in stubs/).
        HttpURLConnection conexion = (HttpURLConnection) new URL(System.getProperty("panel.url", URL) + ruta).openConnection();
        try {
            conexion.setRequestMethod("POST");
            conexion.setConnectTimeout(TIMEOUT_MS);
            conexion.setReadTimeout(TIMEOUT_MS);
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            byte[] datos = cuerpo.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(datos);
            }

            int codigo = conexion.getResponseCode();
            // Any non-2xx status is handled the same as no reply.
            if (codigo < 200 || codigo > 299) return null;

            try (InputStream entrada = conexion.getInputStream()) {
                ByteArrayOutputStream total = new ByteArrayOutputStream();
                byte[] bloque = new byte[2048];
                int leido;
                // The size check runs before each write, so the body can exceed 64 KiB by at less
                // than one block. For example, 65535 bytes plus 2048 gives 67583.
                while ((leido = entrada.read(bloque)) > 0 && total.size() < 65536) {
                    total.write(bloque, 0, leido);
                }
                return total.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including a null return and a thrown exception.
            conexion.disconnect();
        }
    }
}
