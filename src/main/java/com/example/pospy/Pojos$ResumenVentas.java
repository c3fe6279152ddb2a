package com.example.pospy;

// Resumen general de ventas: cantidad de ventas, total y unidades.
public class Pojos$ResumenVentas {
    public int ventas;
    public double total;
    /**
     * A double, since the quantities summed here can be fractional.
     */
    public double unidades;
}
