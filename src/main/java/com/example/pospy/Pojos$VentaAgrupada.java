package com.example.pospy;

// Cuánto se vendió de un producto y a qué precio.
public class Pojos$VentaAgrupada {
    public int productoId;
    public String nombreProducto;
    public double vendido;
    /**
     * The price kept for each grouped row, next to the summed vendido.
     */
    public double precioAplicado;
}
