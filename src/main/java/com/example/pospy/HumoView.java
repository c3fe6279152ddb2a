package com.example.pospy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Capa que dibuja bocanadas de humo junto a un botón cuando éste "acelera":
 * el cuerpo se sacude hacia adelante, luego hacia atrás soltando humo, y
 * vuelve a su posición de reposo.
 */
public class HumoView extends View {

    public final List<Bocanada> bocanadas = new ArrayList<>();
    public final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random azar = new Random();
    public final float dp;

    public HumoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /** Sacude el cuerpo hacia adelante y luego hacia atrás soltando humo;
     *  respeta reducir-animaciones. */
    public void acelerar(View body) {
        // Cancels any shake still running so a repeated call starts over; this happens before the
        // reduced-motion check, so the body is also stopped when motion is reduced.
        body.animate().cancel();
        if (Motion.reducida(getContext())) return;
        body.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        body.setPivotX(body.getWidth() * 0.5f);
        // Pivot at 90% of the height, so the tilt swings around the base rather than the centre.
        body.setPivotY(body.getHeight() * 0.90f);
        body.animate().translationX(dp * 5f).rotation(1.5f)
                .setDuration(110).setInterpolator(Motion.EASE_OUT)
                .withEndAction(() -> finishAccelerate(body))
                .start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        long ahora = AnimationUtils.currentAnimationTimeMillis();
        Iterator<Bocanada> it = bocanadas.iterator();
        while (it.hasNext()) {
            Bocanada b = it.next();
            // Progress from 0 to 1 over the puff's life; negative while its staggered start time
            // is still ahead.
            float t = (ahora - b.inicio) / (float) b.duracion;
            if (t >= 1f) { it.remove(); continue; }
            if (t < 0) continue;                       // aún en demora escalonada
            float resto = 1f - t;
            // Cubic ease-out: t = 0.5 gives resto 0.5 and eased 0.875, so most of the travel
            // happens early.
            float eased = 1f - resto * resto * resto;  // salida que pierde ímpetu
            float x = b.x + b.dx * eased;
            float y = b.y + b.dy * eased;
            float r = b.r0 + (b.r1 - b.r0) * eased;
            // Fades to zero as the puff ends: t = 0 gives 162, t = 0.5 gives 6 + 37.5, rounded to
            // 44.
            int alfa = Math.round(resto * 12f + 150f * resto * resto);
            pincel.setColor(Color.argb(alfa, 214, 222, 240));
            canvas.drawCircle(x, y, r, pincel);
            if (b.doble) {                             // bocanada de dos lóbulos
                canvas.drawCircle(x + r * 0.55f, y - r * 0.35f, r * 0.62f, pincel);
            }
        }
        // Keeps redrawing only while puffs remain; an empty list ends the frame loop.
        if (!bocanadas.isEmpty()) postInvalidateOnAnimation();
    }

    /** La vista cubre todo el layout del botón pero jamás afecta su tamaño. */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size of 0 means the view fills its parent only under an exact spec, such as
        // match_parent; otherwise it measures 0.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec),
                resolveSize(0, heightMeasureSpec));
    }

    /** No consume toques: los deja pasar a las vistas de abajo. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the first event also means no later events of that gesture reach this
        // view.
        return false;
    }

    /** Devuelve el cuerpo a su posición de reposo. */
    public static void resetTransform(View body) {
        body.animate().translationX(0f).rotation(0f)
                .setDuration(420).setInterpolator(Motion.EASE_OUT).start();
    }

    /** Fin del empuje hacia adelante: suelta el humo y echa el cuerpo hacia
     *  atrás antes de devolverlo al reposo. */
    private void finishAccelerate(View body) {
        soltarHumo(body);
        body.animate().translationX(-12f * dp).rotation(-2.5f)
                .setDuration(170).setInterpolator(Motion.EASE_OUT)
                        .withEndAction(() -> resetTransform(body))
                .start();
    }

    /** Cadena de bocanadas saliendo desde la base del botón. */
    public final void soltarHumo(View body) {
        long ahora = AnimationUtils.currentAnimationTimeMillis();
        // Includes translationX because the body is still pushed forward when this runs.
        float left = body.getLeft() + body.getTranslationX();
        float ancho = body.getWidth();
        float borde = body.getTop() + body.getHeight() * 0.93f;
        int total = 12;
        for (int i = 0; i < total; i++) {
            // Starts somewhere between 30% and 75% of the button's width.
            float x = left + (azar.nextFloat() * 0.45f + 0.30f) * ancho;
            float y = borde - azar.nextFloat() * 6f * dp;
            float dx = (32f + azar.nextFloat() * 38f) * dp;
            float dy = -(6f + azar.nextFloat() * 20f) * dp;
            float r0 = (4f + azar.nextFloat() * 3f) * dp;
            float r1 = (17f + azar.nextFloat() * 10f) * dp;
            // Stagger of i·30 ms plus 0–29 ms: the last of 12 puffs starts 330–359 ms after the
            // first.
            long retardo = i * 30L + azar.nextInt(30);          // cadena, no explosión
            // Each puff lives 600–899 ms.
            long duracion = 600 + azar.nextInt(300);
            bocanadas.add(new Bocanada(x, y, dx, dy, r0, r1, ahora + retardo, duracion,
                    azar.nextBoolean()));
        }
        postInvalidateOnAnimation();
    }

    /** Bocanada inmutable: posición/tamaño de inicio y su recorrido. */
    public static final class Bocanada {
        public final float x, y, dx, dy, r0, r1;
        public final long inicio, duracion;
        public final boolean doble;

        public Bocanada(float x, float y, float dx, float dy, float r0, float r1,
                 long inicio, long duracion, boolean doble) {
            this.x = x; this.y = y; this.dx = dx; this.dy = dy;
            this.r0 = r0; this.r1 = r1;
            this.inicio = inicio; this.duracion = duracion; this.doble = doble;
        }
    }
}
