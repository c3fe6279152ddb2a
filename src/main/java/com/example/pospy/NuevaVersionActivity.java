package com.example.pospy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.button.MaterialButton;
import com.jardielvega.stockly.R;

// Pantalla que avisa de una versión más nueva disponible, o que muestra un aviso
// con el título y mensaje recibidos.

public class NuevaVersionActivity extends ActividadResistente {
    // Evita abrir el aviso de nueva versión más de una vez por sesión.
    public static boolean mostrada;

    /**
     * Stores the offered version as dismissed, so ofrecer skips it unless forced.
     */
    public final void cerrarSinActualizar() {
        Control.descartarAviso(this, Control.versionDisponible(this));
        finish();
    }

    // Abre el aviso si hay una versión más nueva con enlace https. Sin forzar, no se
    // muestra si ya se mostró en esta sesión o si esa versión fue descartada.
    public static boolean ofrecer(Context ctx, boolean forzar) {
        if (!Control.activo()) return false;
        int disponible = Control.versionDisponible(ctx);
        // Versions at or below 4 are never offered.
        if (disponible <= 4) return false;
        // Only https links are offered.
        if (!Control.urlApk(ctx).startsWith("https://")) return false;
        // Forcing skips both the session flag and the dismissed version.
        if (!forzar && (mostrada || disponible == Control.versionAvisoDescartada(ctx))) return false;
        // Set before launching, so later calls in this process return false. The static resets
        // only with a new process.
        mostrada = true;
        ctx.startActivity(new Intent(ctx, NuevaVersionActivity.class));
        return true;
    }

    /**
     * The "titulo" extra switches onCreate to the plain notice; without a title the update screen
     * shows.
     */
    public static void informar(Context ctx, String titulo, String mensaje) {
        ctx.startActivity(new Intent(ctx, NuevaVersionActivity.class)
                .putExtra("titulo", titulo)
                .putExtra("mensaje", mensaje));
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_bloqueo);

        TextView tvTitulo = findViewById(R.id.tvBloqueoTitulo);
        TextView tvMensaje = findViewById(R.id.tvBloqueoMensaje);
        TextView tvNotas = findViewById(R.id.tvBloqueoNotas);
        TextView tvCuenta = findViewById(R.id.tvBloqueoAviso);
        MaterialButton btnDescargar = findViewById(R.id.btnBloqueoPrincipal);
        MaterialButton btnAhora = findViewById(R.id.btnBloqueoSecundario);


        // A title alone selects the notice. The message extra may be absent, leaving the text
        // empty.
        String titulo = getIntent().getStringExtra("titulo");
        if (titulo != null) {
            tvTitulo.setText(titulo);
            tvMensaje.setText(getIntent().getStringExtra("mensaje"));
            tvNotas.setVisibility(View.GONE);
            tvCuenta.setVisibility(View.GONE);
            btnDescargar.setText("Entendido");
            // In this mode back keeps its default behaviour and no dismissal is stored, because
            // the callback below is never registered.
            btnDescargar.setOnClickListener(v -> finish());
            btnAhora.setVisibility(View.GONE);
            return;
        }
        // The countdown text is hidden in both modes.
        tvCuenta.setVisibility(View.GONE);

        String nombre = Control.nombreDisponible(this);
        tvTitulo.setText(nombre.isEmpty() ? "Nueva versión disponible"
                : "Nueva versión disponible (" + nombre + ")");
        tvMensaje.setText("Hay una versión más reciente de StockLy. Puedes seguir "
                + "usando la app y actualizar cuando quieras.");

        String notas = Control.notas(this);
        tvNotas.setVisibility(notas.isEmpty() ? View.GONE : View.VISIBLE);
        tvNotas.setText(notas);

        btnDescargar.setText("Descargar e Instalar Actualización");
        btnDescargar.setOnClickListener(v -> abrirEnlaceApk());
        btnAhora.setText("Ahora no");
        btnAhora.setOnClickListener(v -> cerrarSinActualizar());
        // Back acts like "Ahora no" and stores the dismissal.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                cerrarSinActualizar();
            }
        });
    }
}
