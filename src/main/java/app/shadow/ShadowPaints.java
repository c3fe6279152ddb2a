/*
 * Holds the paints, path and colours used to draw shadows, plus shared gradient stop tables. The
 * constructor sets black as the shadow colour and makes clearPaint transparent.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public class ShadowPaints {
    public final Paint keyPaint;
    public final Paint blurPaint;
    public final Paint borderPaint;
    public Paint clearPaint;
    public final Path path;
    public int keyColor;
    public int spotColor;
    public int ambientColor;
    public static final float[] POSITIONS_3 = new float[3];
    public static final float[] POSITIONS_4 = new float[4];
    public static final int[] COLORS_3;
    public static final int[] COLORS_4;

    public ShadowPaints() {
        this.path = new Path();
        this.keyPaint = new Paint();
        this.clearPaint = new Paint();
        // Must come after keyPaint is created, because setShadowColor sets its colour.
        this.setShadowColor(Color.BLACK);
        this.clearPaint.setColor(Color.TRANSPARENT);
        this.blurPaint = new Paint(Paint.DITHER_FLAG);
        this.blurPaint.setStyle(Paint.Style.FILL);
        // This copies blurPaint's dither flag and fill style as they are now. Later changes to
        // blurPaint do not carry over.
        this.borderPaint = new Paint(this.blurPaint);
    }

    /**
     * Derives three alpha levels from one colour but applies only the key level to keyPaint. For
     * example, black 0xFF000000 gives key 0x44000000, ambient 0x14000000 and a fully transparent
     * spot colour.
     */
    public void setShadowColor(int shadowColor) {
        this.keyColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        this.ambientColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        this.spotColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        this.keyPaint.setColor(this.keyColor);
    }

    static {
        // The POSITIONS arrays are initialised before this block runs, so the colour arrays get
        // lengths 3 and 4, with every entry set to 0.
        COLORS_3 = new int[ShadowPaints.POSITIONS_3.length];
        COLORS_4 = new int[ShadowPaints.POSITIONS_4.length];
        ShadowPaints.POSITIONS_3[0] = 0.0f;
        ShadowPaints.POSITIONS_3[1] = 0.5f;
        ShadowPaints.POSITIONS_3[2] = 1.0f;
        ShadowPaints.POSITIONS_4[0] = 0.0f;
        ShadowPaints.POSITIONS_4[1] = 0.0f;
        ShadowPaints.POSITIONS_4[2] = 0.5f;
        ShadowPaints.POSITIONS_4[3] = 1.0f;
    }
}
