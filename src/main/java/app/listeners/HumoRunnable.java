package app.listeners;

import android.view.View;

import com.example.pospy.HumoView;
import com.example.pospy.Motion;

/**
 * Runnable sobre una vista que despacha a {@link HumoView} o {@link Motion}.
 *
 * Despacha por {@code kind}.
 *
 *   0 = HumoView.resetTransform(v)
 *   1 = v.setVisibility(View.GONE)
 *   cualquier otro = escala de vuelta a 1 con Motion.EASE_OUT
 */
public final class HumoRunnable implements Runnable {

    public final int kind;
    public final View view;

    /**
     * The view is held until run. Kind 0 goes to HumoView and kind 1 hides the view. Any other
     * value always animates the scale back to 1 with Motion.EASE_OUT.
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
