package com.example.pospy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Control de versión y de acceso en cliente. Guarda en preferencias la última
 * respuesta registrada y decide, sin red, si la app funciona, pide actualizar,
 * queda bloqueada o lleva demasiado tiempo sin validarse.
 */
public final class Control {

    /**
     * 86,400,000 ms.
     */
    private static final long MS_DIA = 24L * 60L * 60L * 1000L;

    private static final String PREFS = "control";

    public static boolean activo() {
        return true;
    }

    /** Estados de acceso: lo que ve el usuario se resume en esto. */
    public enum Estado { OK, BLOQUEADO, ACTUALIZAR, SIN_CONEXION }

    public static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Identificador de instalación: un UUID aleatorio generado una vez y memorizado. */
    public static synchronized String uuid(Context ctx) {
        SharedPreferences p = prefs(ctx);
        String uuid = p.getString("device_uuid", null);
        if (uuid != null && !uuid.isEmpty()) return uuid;

        uuid = UUID.randomUUID().toString();
        p.edit().putString("device_uuid", uuid).apply();
        return uuid;
    }

    /**
     * Hora actual que nunca retrocede: no devuelve menos que la marca más alta ya
     * vista, y guarda la nueva marca.
     */
    public static long ahora(SharedPreferences prefs) {
        // If the clock is set back, the highest mark seen wins: last seen 1000 with a clock of 900
        // returns 1000, so the validation window cannot be extended that way.
        long ahora = Math.max(System.currentTimeMillis(), prefs.getLong("last_seen_ms", 0));
        prefs.edit().putLong("last_seen_ms", ahora).apply();
        return ahora;
    }

    /**
     * Decide el estado: primero el bloqueo, luego la actualización obligatoria y por
     * último si pasó más de {@code backlog} ms desde la última validación.
     */
    public static Estado decidir(long ahora, long ultimaValidacion, long backlog,
                                 int versionLocal, int versionMinima, boolean actualizarActivo, boolean bloqueado) {
        // A block takes precedence over a forced update, and both take precedence over the
        // validation age.
        if (bloqueado) return Estado.BLOQUEADO;
        if (actualizarActivo && versionLocal < versionMinima) return Estado.ACTUALIZAR;

        // Strictly greater: exactly backlog ms after the last validation is still OK.
        if (ahora - ultimaValidacion > backlog) return Estado.SIN_CONEXION;

        return Estado.OK;
    }

    public static synchronized Estado evaluar(Context ctx) {
        // activo always returns true, so the check always runs.
        if (!activo()) return Estado.OK;

        // Called only to make sure the installation id exists.
        uuid(ctx);

        SharedPreferences prefs = prefs(ctx);
        long ahora = ahora(prefs);

        long ultimaValidacion = prefs.getLong("last_validation_ms", 0);
        // 0 means never validated. The first evaluation starts the window now, so a fresh install
        // gets the full 5 days.
        if (ultimaValidacion == 0) {
            prefs.edit().putLong("last_validation_ms", ahora).apply();
            ultimaValidacion = ahora;
        }

        int versionMinima = prefs.getInt("required_version_code", 0);
        boolean actualizarActivo = prefs.getBoolean("is_force_update_active", false);
        // 4: código de versión de esta build.
        if (actualizarActivo && 4 >= versionMinima) {
            prefs.edit().putBoolean("is_force_update_active", false).apply();
            actualizarActivo = false;
        }

        return decidir(
                ahora,
                ultimaValidacion,
                5L * MS_DIA,
                4,
                versionMinima,
                actualizarActivo,
                prefs.getBoolean("is_blocked", false)
        );
    }

    public static synchronized void registrarRespuesta(Context ctx, int versionMinima, String observaciones,
                                                       String urlApk, boolean bloqueado, String motivo,
                                                       int latestCode, String latestName) {
        SharedPreferences prefs = prefs(ctx);
        long ahora = ahora(prefs);
        // Null strings are stored as "", so the readers below never receive null for these keys.
        SharedPreferences.Editor editor = prefs.edit()
                .putLong("last_validation_ms", ahora)
                .putInt("required_version_code", versionMinima)
                .putString("update_notes", observaciones == null ? "" : observaciones)
                .putString("apk_url", urlApk == null ? "" : urlApk)
                .putInt("latest_version_code", latestCode)
                .putString("latest_version_name", latestName == null ? "" : latestName)
                .putBoolean("is_blocked", bloqueado)
                .putString("blocked_reason", motivo == null ? "" : motivo);
        // Only ever set here. evaluar clears it when the build meets the minimum.
        if (4 < versionMinima) {
            editor.putBoolean("is_force_update_active", true);
        }
        editor.apply();
    }

    /** Notas de actualización de la última respuesta registrada. */
    public static String notas(Context ctx) {
        return prefs(ctx).getString("update_notes", "");
    }

    /** URL del APK de la última respuesta registrada; vacía si no hay. */
    public static String urlApk(Context ctx) {
        return prefs(ctx).getString("apk_url", "");
    }

    /** Almacena la última versión cuyo aviso descartó el usuario, para no repetir el mismo aviso. */
    public static void descartarAviso(Context ctx, int versionCode) {
        prefs(ctx).edit().putInt("dismissed_update_version", versionCode).apply();
    }

    public static int versionAvisoDescartada(Context ctx) {
        return prefs(ctx).getInt("dismissed_update_version", 0);
    }

    public static int versionDisponible(Context ctx) {
        return prefs(ctx).getInt("latest_version_code", 0);
    }

    public static String nombreDisponible(Context ctx) {
        return prefs(ctx).getString("latest_version_name", "");
    }
}
