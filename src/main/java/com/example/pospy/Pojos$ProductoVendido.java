package com.example.pospy;

// Lo que se vendió de un producto: cantidad e importe.
public class Pojos$ProductoVendido {
    public int productoId;
    public String nombre;
    /**
     * A double, since fractionable products can sell partial quantities.
     */
    public double cantidad;
    public double importe;
}
