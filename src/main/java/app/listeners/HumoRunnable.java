package app.listeners;

import android.view.View;

import com.example.pospy.HumoView;
import com.example.pospy.Motion;

/**
 * Runnable sobre una vista que despacha a {@link HumoView} o {@link Motion}.
 *
 * Despacha por {@code kind}.
 *
 *   0 = HumoView.terminarAcelerar(v)
 *   1 = Motion.terminarMostrarDesdeAbajo(v)
 *   cualquier otro = Motion.ejecutarPulso(v)
 */
public final class HumoRunnable implements Runnable {

    public final int kind;
    public final View view;

    /**
     * The view is held until run. Kind 0 goes to HumoView and kind 1 goes to Motion. Any other
     * value always runs Motion.ejecutarPulso.
     */
    public HumoRunnable(View vista, int kind) {
        this.kind = kind;
        this.view = vista;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                HumoView.resetTransform(view);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;
            default:
                view.animate().scaleX(1f).scaleY(1f).setDuration(160).setInterpolator(Motion.EASE_OUT).start();
                break;
        }
    }
}
