package com.example.pospy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.jardielvega.stockly.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Genera el recibo PDF de una venta con un PdfDocument, en un formato angosto
 * estilo ticket. La cabecera lleva el logo dentro de un medallón.
 */
public final class Recibo {

    /** Marino: cabecera, títulos y el cuadro del total. */
    public static final int NAVY = Color.parseColor("#14213D");
    /** Dorado: acentos (filete, subtítulo, total). */
    public static final int DORADO = Color.parseColor("#FCA311");
    /** Gris suave para los textos secundarios. */
    public static final int GRIS = Color.parseColor("#5D6785");
    /** Gris muy claro para las líneas punteadas. */
    public static final int LINEA = Color.parseColor("#C9CFE0");

    /**
     * Genera el PDF y devuelve una URI compartible.
     *
     * @param rutaLogo ruta interna de la foto-logo del negocio, o null si no hay.
     */
    public static Uri crear(Context context, Venta venta, List<DetalleVenta> detalles,
                            String nombreNegocio, String rutaLogo) throws IOException {
        // ---- Composición (medidas en puntos PDF; 72 pt = 1 pulgada) ----------
        final float PW = 300f, ML = 22f, CW = PW - 2f * ML;
        // PW 300, ML 22: CW = 256, RIGHT = 278. The dashed line in linea hardcodes 22 and 278, so
        // it must change together with these.
        final float RIGHT = ML + CW;

        TextPaint pNombre = texto(10.5f, NAVY, true);
        TextPaint pDetalle = texto(9f, GRIS, false);

        // Las partidas rompen de renglón al ancho de la columna del nombre; se
        // construyen antes para saber cuánto mide el papel.
        StaticLayout[] layouts = new StaticLayout[detalles.size()];
        float altoCuerpo = 0f;
        for (int i = 0; i < detalles.size(); i++) {
            // A 172 pt name column ends at x 194, leaving 84 pt for the right-aligned amount that
            // ends at 278.
            layouts[i] = new StaticLayout(detalles.get(i).getNombreProducto(), pNombre, 172,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            // Reserves 13 + 10 = 23 pt per item. The drawing loop advances 11 + 12 = 23 pt, so
            // both must stay equal or the page height will not match the content.
            altoCuerpo += layouts[i].getHeight() + 13 + 10; // renglón principal + detalle + respiro
        }

        final float H_CAB = 138f;               // franja superior (navy + filete dorado)
        final float MEDALLON_Y = 46f, MEDALLON_R = 30f;
        final float TITULO_Y = 102f, SUB_Y = 121f;
        final float INFO_Y = 166f;
        final float CUERPO_Y = 196f;
        // Fixed part: 378 pt. Content ends with the footer mark at 346 + body height, leaving
        // about 32 pt below it. With one single-line item the page is roughly 378 + 36 pt tall.
        final float altoTotal = altoCuerpo + 200f + 22f + 52f + 46f + 58f;

        PdfDocument pdf = new PdfDocument();
        // Page height is truncated to whole points.
        PdfDocument.Page page = pdf.startPage(
                new PdfDocument.PageInfo.Builder((int) PW, (int) altoTotal, 1).create());
        Canvas c = page.getCanvas();
        c.drawColor(Color.WHITE);

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

        // ---- Cabecera: franja navy con un filete dorado debajo ----------------
        fill.setColor(NAVY);
        c.drawRect(0, 0, PW, H_CAB, fill);
        fill.setColor(DORADO);
        // The gold strip covers the last 4 pt of the navy band.
        c.drawRect(0, H_CAB - 4f, PW, H_CAB, fill);

        // ---- Medallón: el logo dentro de un círculo blanco -------------------
        fill.setColor(Color.WHITE);
        c.drawCircle(PW / 2f, MEDALLON_Y, MEDALLON_R, fill);
        Bitmap logo = cargarImagen(context, rutaLogo);
        if (logo != null) {
            Path clip = new Path();
            // The clip is 2 pt smaller than the white circle, so a white ring remains around the
            // logo.
            clip.addCircle(PW / 2f, MEDALLON_Y, MEDALLON_R - 2f, Path.Direction.CW);
            c.save();
            c.clipPath(clip);
            // Takes a centred square from the bitmap. For a 400×300 logo, the source is
            // (50,0)-(350,300), drawn into a 56×56 pt square.
            int lado = Math.min(logo.getWidth(), logo.getHeight());
            c.drawBitmap(logo,
                    new Rect((logo.getWidth() - lado) / 2, (logo.getHeight() - lado) / 2,
                            (logo.getWidth() + lado) / 2, (logo.getHeight() + lado) / 2),
                    new RectF(PW / 2f - 28f, MEDALLON_Y - 28f, PW / 2f + 28f, MEDALLON_Y + 28f),
                    new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            c.restore();
            // The bitmap is not used after drawing, so its memory is freed here.
            logo.recycle();
        }

        // ---- Razón social y "RECIBO DE VENTA" --------------------------------
        TextPaint pTitulo = texto(15f, Color.WHITE, true);
        pTitulo.setTextAlign(Paint.Align.CENTER);
        // Ellipsizes at 256 pt, the same width as the content column.
        CharSequence nombre = TextUtils.ellipsize(nombreNegocio, pTitulo, PW - 44f, TextUtils.TruncateAt.END);
        c.drawText(nombre.toString(), PW / 2f, TITULO_Y, pTitulo);

        TextPaint pSub = texto(8.5f, DORADO, true);
        pSub.setTextAlign(Paint.Align.CENTER);
        pSub.setLetterSpacing(0.18f);
        c.drawText("RECIBO DE VENTA", PW / 2f, SUB_Y, pSub);

        // ---- Número y fecha ---------------------------------------------------
        c.drawText("Venta #" + venta.getId(), ML, INFO_Y, texto(12f, NAVY, true));
        TextPaint pFecha = texto(9f, GRIS, false);
        pFecha.setTextAlign(Paint.Align.RIGHT);
        c.drawText(Formato.fechaHoraLarga(venta.getFechaHora()), RIGHT, INFO_Y, pFecha);

        // ---- Partidas --------------------------------------------------------
        linea(c, 182f);
        float y = CUERPO_Y;

        TextPaint pImporte = texto(10.5f, NAVY, true);
        pImporte.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < detalles.size(); i++) {
            DetalleVenta d = detalles.get(i);
            StaticLayout sl = layouts[i];
            c.save();
            c.translate(ML, y);
            sl.draw(c);
            c.restore();
            // El importe se alinea al renglón del nombre; el detalle, debajo.
            c.drawText(Formato.moneda(d.getSubtotal()), RIGHT, y + 11f, pImporte);
            y += sl.getHeight() + 11;
            String linea = Formato.cantidad(d.getCantidad()) + " × " + Formato.moneda(d.getPrecioAplicado());
            c.drawText(linea, ML, y, pDetalle);
            y += 12f;
        }
        y += 2f;
        linea(c, y);
        y += 18f;

        // ---- Total: cuadro navy con el importe en dorado ---------------------
        RectF caja = new RectF(ML, y, RIGHT, y + 40f);
        fill.setColor(NAVY);
        c.drawRoundRect(caja, 10f, 10f, fill);
        c.drawText("TOTAL", ML + 14f, y + 25f, texto(10f, Color.WHITE, true));
        TextPaint pTotal = texto(17f, DORADO, true);
        pTotal.setTextAlign(Paint.Align.RIGHT);
        c.drawText(Formato.moneda(venta.getTotalPagado()), RIGHT - 14f, y + 27f, pTotal);
        y += 62f;

        // ---- Recibido y vuelto ------------------------------------------------
        TextPaint pEtiqueta = texto(10f, GRIS, false);
        TextPaint pValor = texto(10.5f, NAVY, true);
        pValor.setTextAlign(Paint.Align.RIGHT);
        c.drawText("Recibido", ML, y, pEtiqueta);
        c.drawText(Formato.moneda(venta.getEfectivoRecibido()), RIGHT, y, pValor);
        y += 18f;
        c.drawText("Vuelto", ML, y, pEtiqueta);
        c.drawText(Formato.moneda(venta.getVuelto()), RIGHT, y, pValor);
        y += 34f;

        // ---- Pie -------------------------------------------------------------
        TextPaint pGracias = texto(12f, NAVY, true);
        pGracias.setTextAlign(Paint.Align.CENTER);
        c.drawText("¡Gracias por su compra!", PW / 2f, y, pGracias);
        TextPaint pMarca = texto(8f, GRIS, false);
        pMarca.setTextAlign(Paint.Align.CENTER);
        c.drawText("Recibo generado con StockLy", PW / 2f, y + 16f, pMarca);

        pdf.finishPage(page);

        // ---- Guardar en caché y exponer por FileProvider ----------------------
        File dir = new File(context.getCacheDir(), "exportaciones");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("No se pudo crear la carpeta");
        File archivo = new File(dir, "Recibo_venta_" + venta.getId() + ".pdf");
        // The document is closed even if writing fails. The same sale id overwrites the previous
        // file.
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            pdf.writeTo(out);
        } finally {
            pdf.close();
        }
        // The authority must match the FileProvider declared for this package, or the call throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", archivo);
    }

    public static void linea(Canvas c, float y) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(LINEA);
        p.setStrokeWidth(1f);
        p.setStyle(Paint.Style.STROKE);
        p.setPathEffect(new DashPathEffect(new float[]{4f, 3f}, 0f));
        c.drawLine(22f, y, 278f, y, p);
    }

    public static TextPaint texto(float sp, int color, boolean negrita) {
        TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(sp);
        p.setColor(color);
        p.setTypeface(Typeface.create(Typeface.DEFAULT, negrita ? Typeface.BOLD : Typeface.NORMAL));
        return p;
    }

    /**
     * Carga la foto-logo del negocio, reducida a un lado máximo de 240 px.
     * Sin foto válida cae al logo empaquetado; si tampoco se puede, devuelve
     * null. Cualquier error también devuelve null.
     */
    public static Bitmap cargarImagen(Context ctx, String ruta) {
        try {
            Bitmap original = null;
            if (ruta != null && !ruta.isEmpty() && new File(ruta).exists()) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                // Decodes at half width and half height (a quarter of the pixels) before the final
                // scale. For example, 1200×800 decodes to 600×400 and ends at 240×160.
                o.inSampleSize = 2;
                original = BitmapFactory.decodeFile(ruta, o);
            }
            if (original == null) {
                // Used when there is no path, no file, or the file fails to decode.
                original = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo_stockly);
            }
            if (original == null) return null;

            int max = Math.max(original.getWidth(), original.getHeight());
            if (max <= 240) return original;
            float s = 240f / max;
            Bitmap reducida = Bitmap.createScaledBitmap(original,
                    Math.round(original.getWidth() * s), Math.round(original.getHeight() * s), true);
            // createScaledBitmap can return the same instance, so the original is only recycled
            // when a new one was made.
            if (reducida != original) original.recycle();
            return reducida;
        } catch (Throwable t) {
            return null;
        }
    }
}
