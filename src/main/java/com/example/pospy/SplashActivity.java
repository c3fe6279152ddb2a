/*
 * Animates the splash views and, after a fixed delay, opens the main screen or the block screen
 * depending on Control.evaluar, then closes itself. The handler holds the single delayed call to
 * abrirApp, and the abierta flag stops that call from opening a second screen.
 */
package com.example.pospy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jardielvega.stockly.R;

/**
 * Pantalla de inicio: anima el logo y abre la app, o la pantalla de bloqueo si
 * {@link Control#evaluar} no da el visto bueno.
 */
public class SplashActivity extends ActividadResistente {


    public final android.os.Handler handler = new Handler(Looper.getMainLooper());
    public boolean abierta = false;

    public final void abrirApp() {
        // The flag is set before anything is launched, so a repeated call cannot start a second
        // screen; a finishing activity opens nothing.
        if (abierta || isFinishing()) return;
        abierta = true;

        Control.Estado estado = Control.evaluar(this);
        // Every state other than OK leads to the block screen.
        Class<?> destino = (estado == Control.Estado.OK) ? MainActivity.class : BloqueoActivity.class;

        startActivity(new Intent(this, destino));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        View logo = findViewById(R.id.splashLogo);
        View texto = findViewById(R.id.splashTexto);
        View pie = findViewById(R.id.splashPie);

        // With reduced motion the views keep their layout values, so nothing starts hidden.
        boolean reducida = Motion.reducida(this);

        if (!reducida) {
            logo.setAlpha(0f);
            logo.setScaleX(0.88f);
            logo.setScaleY(0.88f);
            logo.animate().alpha(1f).scaleX(1f).scaleY(1f)
                    .setDuration(520).setInterpolator(Motion.EASE_OUT).start();

            texto.setAlpha(0f);
            texto.setTranslationY(Motion.dp(this, 14));
            // The text fades in from 160 to 640 ms, and the footer from 420 to 820 ms, both before
            // the 1400 ms opening.
            texto.animate().alpha(1f).translationY(0f)
                    .setStartDelay(160).setDuration(480).setInterpolator(Motion.EASE_OUT).start();

            pie.setAlpha(0f);
            pie.animate().alpha(1f)
                    .setStartDelay(420).setDuration(400).setInterpolator(Motion.EASE_OUT).start();
        }

        // Con movimiento reducido se abre antes, sin esperar a las animaciones.
        handler.postDelayed(this::abrirApp, reducida ? 500 : 1400);
    }

    @Override
    public void onDestroy() {
        // This drops the pending abrirApp so it never runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
