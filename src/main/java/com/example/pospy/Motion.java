package com.example.pospy;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jardielvega.stockly.R;

import java.util.HashSet;
import java.util.Set;

import androidx.transition.Slide;

import com.google.android.material.transition.MaterialSharedAxis;

/**
 * Utilidades de animación. Las que animan vistas directamente consultan {@link #reducida}
 * para saltarse la animación si el sistema tiene las animaciones desactivadas.
 *
 * <p>Curvas cubic-bezier:
 * <ul>
 *   <li><b>EASE_OUT</b>: {@code cubic-bezier(0.23, 1, 0.32, 1)}.
 *   <li><b>SUAVE</b>: {@code cubic-bezier(0.32, 0.72, 0, 1)}.
 *   <li><b>EASE_IN_OUT</b>: {@code cubic-bezier(0.77, 0, 0.175, 1)}.
 * </ul>
 */
public final class Motion {

    /**
     * PathInterpolator takes only the two control points (x1, y1, x2, y2); the ends (0,0) and
     * (1,1) are fixed.
     */
    public static final Interpolator EASE_OUT = new PathInterpolator(0.23f, 1f, 0.32f, 1f);
    /** Curva de las transiciones que desplazan pantallas. */
    public static final Interpolator SUAVE = new PathInterpolator(0.32f, 0.72f, 0f, 1f);
    public static final Interpolator EASE_IN_OUT = new PathInterpolator(0.77f, 0f, 0.175f, 1f);
    /**
     * Shared by the whole process and never cleared, so primeraVez resets only when the process
     * dies. HashSet is not synchronized.
     */
    public static final Set<String> VISTOS = new HashSet<>();

    /** Sentido del próximo cambio de pestaña: lo fija {@link #sentidoPestana} y lo lee {@link #pestana}. */
    public static boolean pestanaAdelante = true;

    /**
     * Transición entre pestañas: el contenido entrante y el saliente se deslizan en
     * horizontal, en el sentido fijado por {@link #sentidoPestana}.
     */
    public static void pestana(Fragment f) {
        // Forward: new content enters from the end edge and old content leaves toward the start.
        // Backward mirrors both.
        f.setEnterTransition(deslizar(pestanaAdelante ? Gravity.END : Gravity.START));
        f.setExitTransition(deslizar(pestanaAdelante ? Gravity.START : Gravity.END));
    }

    /** Registra hacia dónde se mueve la siguiente pestaña (lo lee {@link #pestana}). */
    public static void sentidoPestana(boolean adelante) {
        pestanaAdelante = adelante;
    }

    /**
     * Transición de las pantallas abiertas en flujo: eje horizontal compartido, hacia
     * adelante al entrar y al salir, hacia atrás al volver y al reaparecer.
     */
    public static void flujo(Fragment f) {
        f.setEnterTransition(ejeX(true));
        f.setReturnTransition(ejeX(false));
        f.setExitTransition(ejeX(true));
        f.setReenterTransition(ejeX(false));
    }

    /** Salida de una pestaña deslizándose hacia el inicio si {@code adelante}, si no hacia el final. */
    public static void salidaPestana(Fragment f, boolean adelante) {
        f.setExitTransition(deslizar(adelante ? Gravity.START : Gravity.END));
    }

    /** Deslizamiento hacia el borde {@code lado} (Gravity), 300 ms con la curva SUAVE. */
    public static Slide deslizar(int lado) {
        Slide t = new Slide(lado);
        t.setDuration(300L);
        t.setInterpolator(SUAVE);
        return t;
    }

    /** Eje horizontal compartido; {@code entrante} decide el sentido. 300 ms con la curva SUAVE. */
    public static MaterialSharedAxis ejeX(boolean entrante) {
        MaterialSharedAxis t = new MaterialSharedAxis(MaterialSharedAxis.X, entrante);
        t.setDuration(300L);
        t.setInterpolator(SUAVE);
        return t;
    }

    /** Anima el texto desde el último valor mostrado hasta {@code destino}, cancelando el
     *  conteo anterior. Sin animación si el cambio es mínimo o las animaciones están
     *  desactivadas. */
    public static void contar(TextView v, double destino, Formateador fmt) {
        Object t = v.getTag(R.id.tag_valor_animado);
        // With no stored Double (first call), desde equals destino, so the first value is set
        // without animating.
        double desde = t instanceof Double ? (double) t : destino;
        Object prev = v.getTag(R.id.tag_animador);
        if (prev instanceof ValueAnimator) {
            ((ValueAnimator) prev).cancel();
        }
        // The target is stored before animating. A call that interrupts the count starts from this
        // target, not from the number currently on screen.
        v.setTag(R.id.tag_valor_animado, destino);
        // Changes below 0.005 are written directly, e.g. 10.000 to 10.004.
        if (reducida(v.getContext()) || Math.abs(destino - desde) < 0.005) {
            v.setText(fmt.formatear(destino));
            return;
        }
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(420);
        a.setInterpolator(EASE_OUT);
        // A float fraction scales the double range: at 0.5, going from 100 to 200 shows 150.
        a.addUpdateListener(an -> v.setText(fmt.formatear(
                desde + ((float) an.getAnimatedValue()) * (destino - desde))));
        // Kept on the view so the next call can cancel this animator.
        v.setTag(R.id.tag_animador, a);
        a.start();
    }

    /** Devuelve {@code true} solo la primera vez que se pide {@code clave} en el proceso. */
    public static boolean primeraVez(String clave) {
        // Set.add returns false when the key is already present.
        return VISTOS.add(clave);
    }

    /** Pulso breve: escala al 108% en 90 ms y vuelve a su tamaño. */
    public static void pulso(View v) {
        if (reducida(v.getContext())) return;
        // Cancelling and resetting to 1 makes repeated pulses restart from normal size instead of
        // stacking scales.
        v.animate().cancel();
        v.setScaleX(1f);
        v.setScaleY(1f);
        v.animate().scaleX(1.08f).scaleY(1.08f).setDuration(90).setInterpolator(EASE_OUT)
                .withEndAction(() ->
                        v.animate().scaleX(1f).scaleY(1f).setDuration(160).setInterpolator(EASE_OUT).start())
                .start();
    }

    /** Microinteracción de "presionable": escala apenas al tocar. */
    @SuppressLint("ClickableViewAccessibility")
    public static void presionable(View v) {
        v.setOnTouchListener((x, e) -> {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_MOVE is ignored, so the view stays shrunk until UP or CANCEL.
                    x.animate().scaleX(0.97f).scaleY(0.97f).setDuration(110)
                            .setInterpolator(EASE_OUT).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    x.animate().scaleX(1f).scaleY(1f).setDuration(160)
                            .setInterpolator(EASE_OUT).start();
                    break;
            }
            return false; // no consume: el clic sigue llegando
        });
    }

    /**
     * Muestra una vista deslizándola desde abajo con fundido, o la oculta deslizándola
     * hacia abajo y, al terminar, la deja en GONE.
     */
    public static void mostrarDesdeAbajo(View v, boolean arriba) {
        v.animate().cancel();
        // At least 96 dp, so a view that is not measured yet (height 0) still slides. For example,
        // a 40 dp view travels 96 dp.
        float dy = Math.max(v.getHeight(), dp(v.getContext(), 96));
        if (reducida(v.getContext())) {
            v.setVisibility(arriba ? View.VISIBLE : View.GONE);
            v.setAlpha(1f);
            v.setTranslationY(0f);
            return;
        }
        if (arriba) {
            // Only a hidden view is moved to the start position. If it is already visible or
            // leaving, it continues from its current alpha and offset.
            if (v.getVisibility() != View.VISIBLE) {
                v.setAlpha(0f);
                v.setTranslationY(dy);
                v.setVisibility(View.VISIBLE);
            }
            v.animate().alpha(1f).translationY(0f).setDuration(240).setInterpolator(EASE_OUT)
                    .setStartDelay(0).start();
        } else if (v.getVisibility() == View.VISIBLE) {
            v.animate().alpha(0f).translationY(dy).setDuration(150).setInterpolator(EASE_OUT)
                    .setStartDelay(0)
                    .withEndAction(() -> v.setVisibility(View.GONE)).start();
        }
    }

    /**
     * Muestra u oculta una barra anclada abajo con translationY, contando su margen
     * inferior; al ocultarse queda INVISIBLE.
     */
    public static void barraInferior(View v, boolean arriba) {
        v.animate().cancel();
        float margen = 0;
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            margen = ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin;
        }
        // Pushes the bar fully below the edge: height + bottom margin + 12 dp. For example, 56 +
        // 16 + 12 = 84 dp.
        float dy = arriba ? 0f : v.getHeight() + margen + dp(v.getContext(), 12);
        if (reducida(v.getContext())) {
            v.setTranslationY(dy);
            // INVISIBLE keeps the bar's layout space, unlike GONE.
            v.setVisibility(arriba ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        if (arriba) v.setVisibility(View.VISIBLE);
        v.animate().translationY(dy).setDuration(arriba ? 240 : 150).setInterpolator(EASE_OUT)
                .setStartDelay(0)
                .withEndAction(() -> {
                    // The end action does not run if the animation is cancelled, so showing the
                    // bar mid-hide keeps it visible.
                    if (!arriba) v.setVisibility(View.INVISIBLE);
                }).start();
    }

    /** dp → px con la densidad de la pantalla. */
    public static float dp(Context c, float v) {
        return v * c.getResources().getDisplayMetrics().density;
    }

    /** {@code true} si el sistema tiene desactivadas las animaciones (escala de duración 0). */
    public static boolean reducida(Context c) {
        try {
            // Only the animator duration scale is read. 1 is used when the setting is absent, and
            // a read failure counts as animations enabled.
            return Settings.Global.getFloat(c.getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Cancela la animación en curso y devuelve la vista a su estado normal:
     * opaca, sin traslado y sin escala.
     */
    public static void restablecer(View root) {
        root.animate().cancel();
        root.setAlpha(1f);
        root.setTranslationY(0f);
        root.setScaleX(1f);
        root.setScaleY(1f);
    }

    /** Entrada desde abajo + fundido para una tarjeta dentro de una lista (escalonado). */
    public static void entrar(View v, int indice) {
        v.animate().cancel();
        if (reducida(v.getContext())) {
            v.setAlpha(1f);
            v.setTranslationY(0f);
            return;
        }
        v.setAlpha(0f);
        v.setTranslationY(dp(v.getContext(), 10));
        // The delay grows 35 ms per index and stops growing at index 8 (280 ms), so long lists
        // don't wait longer.
        v.animate().alpha(1f).translationY(0f)
                .setStartDelay(Math.min(indice, 8) * 35L).setDuration(280).setInterpolator(EASE_OUT).start();
    }

    /** Da formato al valor que muestra {@link #contar}. */
    public interface Formateador {
        String formatear(double valor);
    }
}
