package com.example.pospy;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

public final class Ajustes {

    /** Preferencia de tema guardada (0 = seguir el del sistema, 1 = claro, 2 = oscuro). */
    public static int tema(Context c) {
        // When nothing has been saved yet, the default 0 means the theme follows the system.
        return prefs(c).getInt("tema", 0);
    }

    /** Aplica la preferencia de tema guardada. */
    public static void aplicarTema(Context c) {
        AppCompatDelegate.setDefaultNightMode(modoDe(tema(c)));
    }

    /** Guarda el tema elegido y lo aplica. */
    public static void cambiarTema(Context c, int tema) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the theme takes effect without waiting for the disk.
        prefs(c).edit().putInt("tema", tema).apply();
        AppCompatDelegate.setDefaultNightMode(modoDe(tema));
    }

    /**
     * ¿La app está viéndose en tema oscuro ahora mismo? Lee la configuración vigente
     * del contexto que pregunta.
     */
    public static boolean estaOscuro(Context c) {
        // The night mask drops the other uiMode bits, so only the day/night state is compared.
        int modo = c.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return modo == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Any stored value other than 1 or 2, including unknown ones, falls back to the system's.
     */
    public static int modoDe(int tema) {
        if (tema == 1) return AppCompatDelegate.MODE_NIGHT_NO;
        if (tema == 2) return AppCompatDelegate.MODE_NIGHT_YES;
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    // ================== Recordatorio de respaldo ==================
    // La regla es pura (tocaRecordar); las funciones de abajo solo leen/guardan marcas de tiempo
    // y delegan en ella con los milisegundos reales.

    /** Días de espera entre recordatorios y días que cuenta como "reciente" un respaldo. */
    private static final int DIAS_RECORDATORIO = 7;

    /** Milisegundos de un día (1000 ms/s · 60 s/min · 60 min/h · 24 h/día). */
    private static final long MS_DIA = 24L * 60L * 60L * 1000L;

    /** Apunta la fecha de instalación la PRIMERA vez que se llama (idempotente, una sola vez). */
    public static void registrarInstalacionSiFalta(Context c) {
        SharedPreferences p = prefs(c);
        // This checks whether the key exists, not its value, so the first install time is never
        // overwritten.
        if (!p.contains("instalado_ms")) {
            p.edit().putLong("instalado_ms", System.currentTimeMillis()).apply();
        }
    }

    /** Marca que acaba de hacerse un respaldo: a partir de aquí se recuerda en una semana. */
    public static void respaldoHecho(Context c) {
        prefs(c).edit().putLong("ultimo_respaldo_ms", System.currentTimeMillis()).apply();
    }

    /** Marca que el recordatorio acaba de mostrarse, para no repetirlo hasta dentro de una semana. */
    public static void recordatorioMostrado(Context c) {
        prefs(c).edit()
                .putLong("ultimo_recordatorio_respaldo_ms", System.currentTimeMillis()).apply();
    }

    /** Días desde el último respaldo, o -1 si aún no se ha hecho nunca. */
    public static int diasDesdeUltimoRespaldo(Context c) {
        long ultimo = prefs(c).getLong("ultimo_respaldo_ms", 0L);
        // The getLong default of 0 is the "never backed up" marker.
        if (ultimo == 0L) return -1;
        // Integer division truncates, so 47 hours gives 1. A clock set earlier than ultimo gives 0
        // or a negative count.
        return (int) ((System.currentTimeMillis() - ultimo) / MS_DIA);
    }

    /** Real: lee de SharedPreferences y decide con la regla pura (pasa "ahora" desde el reloj). */
    public static boolean tocaRecordarRespaldo(Context c) {
        SharedPreferences p = prefs(c);
        return tocaRecordar(
                p.getLong("instalado_ms", 0L),
                p.getLong("ultimo_respaldo_ms", 0L),
                p.getLong("ultimo_recordatorio_respaldo_ms", 0L),
                System.currentTimeMillis());
    }

    /**
     * Regla pura (milisegundos, sin Android): ¿debe avisarse ahora de respaldar? Lo más reciente
     * de instalado/respaldo/recordatorio marca el inicio del conteo; en cero datos (nunca se usó
     * la app) no se molesta.
     */
    public static boolean tocaRecordar(long instaladoMs, long ultimoRespaldoMs,
                                       long ultimoRecordatorioMs, long ahoraMs) {
        // Example: installed on day 0, backed up on day 3 and reminded on day 5. Counting starts
        // on day 5, so the reminder is due from day 12 on.
        long inicio = Math.max(instaladoMs, Math.max(ultimoRespaldoMs, ultimoRecordatorioMs));
        // If all three values are 0, inicio is 0 and the result is false. 7 * MS_DIA is
        // 604,800,000 ms.
        return inicio > 0L && (ahoraMs - inicio) >= DIAS_RECORDATORIO * MS_DIA;
    }

    public static SharedPreferences prefs(Context c) {
        // The application context makes every caller read the same "ajustes" file, whichever
        // context it passes.
        return c.getApplicationContext().getSharedPreferences("ajustes", Context.MODE_PRIVATE);
    }
}
