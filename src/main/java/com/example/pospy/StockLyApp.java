package com.example.pospy;

import android.app.Application;

/**
 * Punto de entrada de la aplicación: corre una vez al arrancar el proceso,
 * antes de cualquier Activity.
 */
public class StockLyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Primero el reporte de errores, para que cubra lo que sigue.
        CrashReporter.instalar(this);

        // The theme is applied here, before any Activity inflates its views.
        Ajustes.aplicarTema(this);

        Ajustes.registrarInstalacionSiFalta(this);
    }
}
