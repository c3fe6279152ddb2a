/*
 * Stand-in for Android's native PDF engine, which Robolectric lacks (PdfDocument's natives): it
 * is NOT a PDF writer. Pages are drawn through a Robolectric canvas and the file holds one line,
 * "Page", per finished page. Tests apply it with @Config(shadows = SinMotorPdf.class) and
 * @GraphicsMode(LEGACY).
 */
package com.example.pospy;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;

@Implements(PdfDocument.class)
public class SinMotorPdf {
    private int paginas;

    @Implementation protected long nativeCreateDocument() { return 1; }

    @Implementation
    protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
        // Un puntero de lienzo que Robolectric reconoce, el de un Canvas suyo.
        return ReflectionHelpers.getField(new Canvas(), "mNativeCanvasWrapper");
    }

    @Implementation protected void nativeFinishPage(long doc) { paginas++; }

    @Implementation
    protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
        for (int i = 0; i < paginas; i++) out.write("Page\n".getBytes("ISO-8859-1"));
    }

    @Implementation protected void nativeClose(long doc) { }
}
