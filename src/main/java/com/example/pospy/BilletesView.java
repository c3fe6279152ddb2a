package com.example.pospy;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jardielvega.stockly.R;

/**
 * Fajo de billetes del contador: su grosor sigue la cantidad total de billetes y, al
 * contar, los billetes vuelan desde la vista de origen hasta el fajo (o salen de él).
 */
public class BilletesView extends View {

    /** Billetes que vuelan como mucho en un conteo, aunque se teclee una cantidad grande. */
    private static final int MAX_VUELAN = 5;

    private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dp;
    private final int colorBillete, colorFaja, colorBorde;
    /** Billetes que dibuja el fajo; fraccionario mientras anima. */
    private float mostrados;
    private ValueAnimator animador;
    // Vuelo en curso: origen relativo a esta vista, cuántos vuelan, si entran y progreso (0..1).
    private float origenX, origenY, progreso;
    private int vuelan;
    private boolean entran;

    public BilletesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        colorBillete = ContextCompat.getColor(context, R.color.success);
        colorFaja = ContextCompat.getColor(context, R.color.accent);
        colorBorde = ContextCompat.getColor(context, R.color.outline);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /** Pone el fajo en {@code totalBilletes} sin animar, cancelando el conteo en curso. */
    public void fijar(int totalBilletes) {
        if (animador != null) animador.cancel();
        vuelan = 0;
        mostrados = totalBilletes;
        invalidate();
    }

    /** Hace volar {@code delta} billetes desde {@code origen} al fajo (o del fajo al origen si es
     *  negativo) mientras el fajo llega a {@code totalBilletes}; respeta reducir-animaciones. */
    public void contar(View origen, int delta, int totalBilletes) {
        if (Motion.reducida(getContext())) {
            fijar(totalBilletes);
            return;
        }
        if (animador != null) animador.cancel();
        float desde = mostrados;
        int[] o = new int[2], yo = new int[2];
        origen.getLocationInWindow(o);
        getLocationInWindow(yo);
        origenX = o[0] - yo[0] + origen.getWidth() / 2f;
        origenY = o[1] - yo[1] + origen.getHeight() / 2f;
        vuelan = Math.min(Math.abs(delta), MAX_VUELAN);
        entran = delta > 0;
        progreso = 0f;
        // Cada billete sale 60 ms después del anterior y vuela 420 ms.
        animador = ValueAnimator.ofFloat(0f, 1f);
        animador.setDuration(420 + 60L * (vuelan - 1));
        animador.setInterpolator(new LinearInterpolator());
        animador.addUpdateListener(an -> {
            progreso = (float) an.getAnimatedValue();
            mostrados = desde + (totalBilletes - desde) * progreso;
            invalidate();
        });
        animador.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        // En una vista ancha y baja el billete se ajusta al alto, para que quepa el fajo.
        float ancho = Math.min(getWidth() * 0.8f, getHeight() * 1.2f);
        float cara = ancho * 0.3f;                     // billete visto desde arriba, achatado
        float base = getHeight() - dp;
        // 2 dp por billete, sin pasar del alto de la vista.
        float grosor = Math.max(0f, Math.min(mostrados * 2f * dp, getHeight() - cara - 4f * dp));
        float tope = base - grosor - cara;
        if (mostrados > 0f) {
            // Canto del fajo con una raya por billete, y la cara del de arriba.
            rect.set(cx - ancho / 2f, tope + cara / 2f, cx + ancho / 2f, base);
            rellenoYBorde(canvas);
            for (float y = base - 2f * dp; y > tope + cara; y -= 2f * dp) {
                canvas.drawLine(cx - ancho / 2f, y, cx + ancho / 2f, y, pincel);
            }
            billete(canvas, cx, tope + cara / 2f, ancho, cara);
            // Faja de papel que sujeta el fajo.
            pincel.setStyle(Paint.Style.FILL);
            pincel.setColor(colorFaja);
            canvas.drawRect(cx - ancho * 0.06f, tope, cx + ancho * 0.06f, base, pincel);
        }
        for (int i = 0; i < vuelan; i++) {
            // Progreso propio de cada billete, escalonado; fuera de 0..1 no se dibuja.
            float t = (progreso * (420 + 60 * (vuelan - 1)) - 60 * i) / 420f;
            if (t <= 0f || t >= 1f) continue;
            float e = Motion.EASE_OUT.getInterpolation(t);
            float x0 = entran ? origenX : cx, y0 = entran ? origenY : tope + cara / 2f;
            float x1 = entran ? cx : origenX, y1 = entran ? tope + cara / 2f : origenY;
            // Trayectoria en arco: sube hasta 24 dp a mitad de camino.
            float arco = (float) Math.sin(Math.PI * t) * 24f * dp;
            billete(canvas, x0 + (x1 - x0) * e, y0 + (y1 - y0) * e - arco, ancho, cara);
        }
    }

    /** Un billete centrado en (x, y). */
    private void billete(Canvas canvas, float x, float y, float ancho, float alto) {
        rect.set(x - ancho / 2f, y - alto / 2f, x + ancho / 2f, y + alto / 2f);
        rellenoYBorde(canvas);
        canvas.drawCircle(x, y, alto * 0.3f, pincel);
    }

    /** Rellena rect con el color del billete y lo bordea; el pincel queda para trazar el borde. */
    private void rellenoYBorde(Canvas canvas) {
        pincel.setStyle(Paint.Style.FILL);
        pincel.setColor(colorBillete);
        canvas.drawRoundRect(rect, 3f * dp, 3f * dp, pincel);
        pincel.setStyle(Paint.Style.STROKE);
        pincel.setStrokeWidth(dp);
        pincel.setColor(colorBorde);
        canvas.drawRoundRect(rect, 3f * dp, 3f * dp, pincel);
    }
}
