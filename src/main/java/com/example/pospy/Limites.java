package com.example.pospy;

/**
 * Validaciones de valores numéricos.
 */
public final class Limites {

    /** {@code true} si {@code v} es un valor finito y está en {@code [0, max]}. */
    public static boolean enRango(double v, double max) {
        // Both bounds are inclusive: enRango(5, 5) is true, enRango(-0.01, 5) is false.
        return finito(v) && v >= 0 && v <= max;
    }

    /** {@code false} para NaN e infinitos. */
    public static boolean finito(double v) {
        return !Double.isNaN(v) && !Double.isInfinite(v);
    }
}
