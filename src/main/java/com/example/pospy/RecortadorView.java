/*
 * Crops an image to a square by panning and zooming it under a fixed, centred square window. A
 * Matrix maps bitmap pixels to view pixels: onSizeChanged sizes the window, ajustar scales the
 * image to cover it, and pinch and drag gestures edit the matrix, after which corregir pushes it
 * back so the window stays covered. Because ajustar does nothing until the window has a size, an
 * image set before layout is fitted when onSizeChanged runs. recortar renders only the window's
 * contents into a square bitmap.
 */
package com.example.pospy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Vista personalizada que permite mover y escalar una imagen bajo una ventana flotante cuadrada.
 */
public class RecortadorView extends View {

    public Bitmap imagen;
    /**
     * Maps bitmap coordinates to view coordinates; it only ever receives uniform scales and
     * translations.
     */
    public final Matrix matriz = new Matrix();
    public final RectF ventana = new RectF();
    /**
     * Scratch rectangle that corregir reuses on each call to avoid allocating one.
     */
    public final RectF tmp = new RectF();
    public final float[] valores = new float[9];
    
    public final Paint pImagen = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint pSombra = new Paint();
    public final Paint pBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pRejilla = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path sombra = new Path();
    
    public float ultimoX, ultimoY;
    /**
     * Smallest scale at which the image still covers the window; pinch zoom is limited to between
     * this value and six times it.
     */
    public float escalaMinima = 1f;
    /**
     * Pointer count of the previous event, used to skip the move whenever fingers are added or
     * lifted.
     */
    public int ultimosPunteros = 0;

    public final ScaleGestureDetector zoom;

    public RecortadorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float densidad = context.getResources().getDisplayMetrics().density;
        
        pSombra.setColor(Color.argb(170, 0, 0, 0));
        
        pBorde.setColor(Color.WHITE);
        pBorde.setStyle(Paint.Style.STROKE);
        pBorde.setStrokeWidth(2f * densidad);
        
        pRejilla.setColor(Color.argb(110, 255, 255, 255));
        pRejilla.setStyle(Paint.Style.STROKE);
        pRejilla.setStrokeWidth(1f * densidad);
        
        zoom = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector det) {
                if (imagen == null) return true;
                float actual = escalaActual();
                float objetivo = actual * det.getScaleFactor();
                // Example: with escalaMinima 0.5 the cap is 3; at a scale of 2.8 and a gesture
                // factor of 1.2 the target 3.36 is clamped to 3, so the applied factor is about
                // 1.07.
                objetivo = Math.max(escalaMinima, Math.min(escalaMinima * 6f, objetivo));
                float factor = objetivo / actual;
                matriz.postScale(factor, factor, det.getFocusX(), det.getFocusY());
                corregir();
                invalidate();
                return true;
            }
        });
    }

    public void setImagen(Bitmap bitmap) {
        imagen = bitmap;
        ajustar();
        invalidate();
    }

    public Bitmap getImagen() {
        return imagen;
    }

    /** Ajusta la imagen para que llene la ventana cuadrada inicial. */
    public final void ajustar() {
        if (imagen == null || ventana.width() <= 0) return;
        float lado = ventana.width();
        // The larger ratio makes the image cover the window. Example: a 600px window and a
        // 1200×800 image give 0.5 and 0.75, so 0.75 is used, producing 900×600 centred on the
        // window.
        escalaMinima = Math.max(lado / imagen.getWidth(), lado / imagen.getHeight());
        matriz.reset();
        matriz.postScale(escalaMinima, escalaMinima);
        float dx = ventana.centerX() - (imagen.getWidth() * escalaMinima) / 2f;
        float dy = ventana.centerY() - (imagen.getHeight() * escalaMinima) / 2f;
        matriz.postTranslate(dx, dy);
    }

    /** Desplaza la imagen para que siga cubriendo toda la ventana de recorte. */
    public final void corregir() {
        // Only translates the image. Since the scale never drops below escalaMinima, the image is
        // at least as wide and tall as the window, so at most one edge per axis can leave a gap.
        tmp.set(0, 0, imagen.getWidth(), imagen.getHeight());
        matriz.mapRect(tmp);
        float dx = 0f, dy = 0f;
        
        if (tmp.left > ventana.left) dx = ventana.left - tmp.left;
        else if (tmp.right < ventana.right) dx = ventana.right - tmp.right;
        
        if (tmp.top > ventana.top) dy = ventana.top - tmp.top;
        else if (tmp.bottom < ventana.bottom) dy = ventana.bottom - tmp.bottom;
        
        matriz.postTranslate(dx, dy);
    }

    public final float escalaActual() {
        matriz.getValues(valores);
        // Because the matrix is never rotated or skewed, MSCALE_X equals the image's scale.
        return valores[Matrix.MSCALE_X];
    }

    /** Rota la imagen 90°. */
    public void girar() {
        if (imagen == null) return;
        // The rotation is baked into a new bitmap and passed to setImagen, which refits it and
        // discards the current pan and zoom.
        Matrix m = new Matrix();
        m.postRotate(90);
        setImagen(Bitmap.createBitmap(imagen, 0, 0, imagen.getWidth(),
                imagen.getHeight(), m, true));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (imagen == null) return;
        canvas.drawBitmap(imagen, matriz, pImagen);
        
        sombra.reset();
        sombra.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The window is traced counter-clockwise inside the clockwise full-view rectangle, so the
        // fill leaves the window as an unshaded hole.
        sombra.addRect(ventana, Path.Direction.CCW);
        canvas.drawPath(sombra, pSombra);
        
        // Draws two vertical and two horizontal lines, splitting the square window into thirds.
        float tercioAncho = ventana.width() / 3f;
        for (int i = 1; i <= 2; i++) {
            canvas.drawLine(ventana.left + i * tercioAncho, ventana.top,
                    ventana.left + i * tercioAncho, ventana.bottom, pRejilla);
            canvas.drawLine(ventana.left, ventana.top + i * tercioAncho,
                    ventana.right, ventana.top + i * tercioAncho, pRejilla);
        }
        
        canvas.drawRect(ventana, pBorde);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float margen = 20f * getResources().getDisplayMetrics().density;
        // The side is the view's shorter dimension minus a 20dp margin on each side, kept at least
        // 1px so the window never has a zero size.
        float lado = Math.max(1f, Math.min(w, h) - 2 * margen);
        ventana.set((w - lado) / 2f, (h - lado) / 2f, (w + lado) / 2f, (h + lado) / 2f);
        ajustar();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (imagen == null) return false;
        zoom.onTouchEvent(ev);
        
        int accion = ev.getActionMasked();
        float sumaX = 0f, sumaY = 0f;
        int cuenta = 0;
        
        for (int i = 0; i < ev.getPointerCount(); i++) {
            // On ACTION_POINTER_UP the lifting finger is left out, so the centroid reflects only
            // the fingers that stay down.
            if (accion == MotionEvent.ACTION_POINTER_UP && i == ev.getActionIndex()) continue;
            sumaX += ev.getX(i);
            sumaY += ev.getY(i);
            cuenta++;
        }
        
        // Resetting the count ensures the next gesture does not pan from a stale centroid.
        if (accion == MotionEvent.ACTION_UP || accion == MotionEvent.ACTION_CANCEL || cuenta == 0) {
            ultimosPunteros = 0;
            return true;
        }
        
        float cx = sumaX / cuenta;
        float cy = sumaY / cuenta;
        
        // Panning happens only when the finger count matches the previous event, because adding or
        // lifting a finger shifts the centroid and would make the image jump.
        if (accion == MotionEvent.ACTION_MOVE && cuenta == ultimosPunteros) {
            matriz.postTranslate(cx - ultimoX, cy - ultimoY);
            corregir();
            invalidate();
        }
        
        ultimoX = cx;
        ultimoY = cy;
        ultimosPunteros = cuenta;
        // Prevents a scrolling parent from taking over the gesture while the user pans or zooms.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /** Recorta la porción visible bajo la ventana cuadrada y la redimensiona a 'tamano'. */
    public Bitmap recortar(int tamano) {
        if (imagen == null || ventana.width() <= 0) return null;
        Bitmap salida = Bitmap.createBitmap(tamano, tamano, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(salida);
        c.drawColor(Color.WHITE);
        
        // Copies the matrix, moves the window's corner to the origin and scales the window width
        // to tamano. For example, a 600px window and tamano 300 give a factor of 0.5; transparent
        // areas come out white.
        Matrix m = new Matrix(matriz);
        m.postTranslate(-ventana.left, -ventana.top);
        float factor = tamano / ventana.width();
        m.postScale(factor, factor);
        c.drawBitmap(imagen, m, pImagen);
        return salida;
    }
}
