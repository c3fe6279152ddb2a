package com.example.pospy;

// Clases simples que devuelven las consultas de ventas e IPV.
public final class Pojos {

    // Lo que se vendió de un producto: cantidad e importe.
    public static class ProductoVendido {
        public int productoId;
        public String nombre;
        /**
         * A double, since fractionable products can sell partial quantities.
         */
        public double cantidad;
        public double importe;
    }

    // Resumen de lo vendido de un producto.
    public static class ResumenProducto {
        public int productoId;
        public String nombre;
        /**
         * The quantity sold, as a double, because fractionable products allow partial units.
         */
        public double vendido;
        public double importe;
    }

    // Resumen general de ventas: cantidad de ventas, total y unidades.
    public static class ResumenVentas {
        public int ventas;
        public double total;
        /**
         * A double, since the quantities summed here can be fractional.
         */
        public double unidades;
    }

    /**
     * Holds a product id and its integer count, veces.
     */
    public static class VecesVendido {
        public int productoId;
        public int veces;
    }

    // Cuánto se vendió de un producto y a qué precio.
    public static class VentaAgrupada {
        public int productoId;
        public String nombreProducto;
        public double vendido;
        /**
         * The price kept for each grouped row, next to the summed vendido.
         */
        public double precioAplicado;
    }

    // Una venta con el total de sus unidades.
    public static class VentaItem {
        public Venta venta;
        /**
         * Held next to the venta, not inside it, and may be fractional.
         */
        public double unidades;
    }
}
