package com.example.pospy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.button.MaterialButton;
import com.jardielvega.stockly.R;

// Pantalla que se abre cuando Control no da el visto bueno: instalación bloqueada,
// actualización obligatoria o demasiados días sin validar. No deja entrar a la app
// mientras Control diga que no.

public class BloqueoActivity extends ActividadResistente {

    public TextView tvTitulo, tvMensaje, tvNotas, tvAviso;
    public MaterialButton btnPrincipal, btnSecundario;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_bloqueo);

        tvTitulo = findViewById(R.id.tvBloqueoTitulo);
        tvMensaje = findViewById(R.id.tvBloqueoMensaje);
        tvNotas = findViewById(R.id.tvBloqueoNotas);
        tvAviso = findViewById(R.id.tvBloqueoAviso);
        btnPrincipal = findViewById(R.id.btnBloqueoPrincipal);
        btnSecundario = findViewById(R.id.btnBloqueoSecundario);

        tvAviso.setVisibility(View.GONE);
        btnSecundario.setText("Salir");
        btnSecundario.setOnClickListener(v -> finishAffinity());
        // Atrás sale de la app: nunca vuelve a una pantalla que quedara debajo.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                finishAffinity();
            }
        });

        mostrar();
    }

    /** Evalúa Control de nuevo: con el visto bueno abre la app; si no, muestra el motivo. */
    public final void mostrar() {
        Control.Estado estado = Control.evaluar(this);
        if (estado == Control.Estado.OK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        tvNotas.setVisibility(View.GONE);
        btnPrincipal.setText("Reintentar");
        btnPrincipal.setOnClickListener(v -> reintentar());

        switch (estado) {
            case BLOQUEADO:
                // The reason is the one the panel sent with the block (stored by registrarRespuesta).
                String motivo = Control.prefs(this).getString("blocked_reason", "");
                tvTitulo.setText("Acceso bloqueado");
                tvMensaje.setText(motivo.isEmpty() ? "Esta instalación de StockLy está bloqueada." : motivo);
                break;
            case ACTUALIZAR:
                String nombre = Control.nombreDisponible(this);
                tvTitulo.setText(nombre.isEmpty() ? "Actualización obligatoria"
                        : "Actualización obligatoria (" + nombre + ")");
                tvMensaje.setText("Esta versión de StockLy ya no se puede usar. Descarga e instala "
                        + "la nueva versión para continuar.");
                String notas = Control.notas(this);
                tvNotas.setVisibility(notas.isEmpty() ? View.GONE : View.VISIBLE);
                tvNotas.setText(notas);
                // Only an https link is opened, as in NuevaVersionActivity. Without one the button
                // stays on retry.
                if (Control.urlApk(this).startsWith("https://")) {
                    btnPrincipal.setText("Descargar e Instalar Actualización");
                    btnPrincipal.setOnClickListener(v -> abrirEnlaceApk());
                }
                break;
            default:
                tvTitulo.setText("Sin conexión");
                tvMensaje.setText("Han pasado más de 5 días sin validar StockLy. Conéctate a internet "
                        + "(datos móviles o Wi\u2011Fi) y pulsa Reintentar.");
                break;
        }
    }

    /** Fuerza una sincronización con el panel y vuelve a evaluar al terminar. */
    public final void reintentar() {
        tvAviso.setVisibility(View.VISIBLE);
        // sincronizar returns without calling back when there is no network, so that case is
        // told here.
        if (!Servidor.hayInternet(this)) {
            tvAviso.setText("Sin conexión a internet.");
            return;
        }
        tvAviso.setText("Comprobando…");
        Servidor.sincronizar(this, true, () -> {
            // The pass may end after the user has left.
            if (isFinishing() || isDestroyed()) return;
            tvAviso.setText("Sigue sin acceso. Inténtalo de nuevo en unos minutos.");
            mostrar();
        });
    }
}
