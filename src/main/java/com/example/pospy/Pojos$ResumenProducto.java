package com.example.pospy;

// Resumen de lo vendido de un producto.
public class Pojos$ResumenProducto {
    public int productoId;
    public String nombre;
    /**
     * The quantity sold, as a double, because fractionable products allow partial units.
     */
    public double vendido;
    public double importe;
}
