/*
 * Sends clicks on NuevaVersionActivity controls to one of three activity actions, chosen by kind.
 */
package app.listeners;

import android.view.View;

import com.example.pospy.NuevaVersionActivity;

/**
 * Listener de clic de NuevaVersionActivity. Despacha por {@code kind}:
 *
 *   0 = finish
 *   1 = abrirEnlaceApk
 *   cualquier otro = cerrarSinActualizar
 */
public final class NuevaVersionClickListener implements View.OnClickListener {

    public final int kind;
    public final NuevaVersionActivity target;

    public NuevaVersionClickListener(NuevaVersionActivity host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    @Override
    public final void onClick(View v) {
        // kind is not validated, so any value other than 0 or 1, negatives included, runs
        // cerrarSinActualizar.
        switch (kind) {
            case 0: target.finish(); break;
            case 1: target.abrirEnlaceApk(); break;
            default: target.cerrarSinActualizar(); break;
        }
    }
}
