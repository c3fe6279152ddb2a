package com.example.pospy;

// Una venta con el total de sus unidades.
public class Pojos$VentaItem {
    public Venta venta;
    /**
     * Held next to the venta, not inside it, and may be fractional.
     */
    public double unidades;
}
