/*
 * Holds one product's catalog and stock data for selling and listing. Availability is derived from
 * three counters rather than stored. The unit price for a quantity is chosen between precio and
 * precioMayoreo, and the precioMayoreo tier applies only when tieneMayoreo allows it.
 */
package com.example.pospy;

public class Producto {

    /**
     * Neither constructor sets id, so it stays 0 until setId; the adapter's DIFF treats products
     * with equal ids as the same item.
     */
    public int id;

    public String nombre;
    public String unidad;
    public double precio;
    public String categoria;
    public double precioMayoreo;
    public double cantidadMayoreo;

    /**
     * These three counters have no setters: they are set at construction or written as public
     * fields. Only their combination in getDisponibilidad reaches the list.
     */
    public double stockInicial;
    public double entrada;
    public double vendido;

    public String rutaFoto;
    public boolean activo = true;

    /**
     * Starts entrada and vendido at 0 and activo at true, so a new product's availability equals
     * stockInicial.
     */
    public Producto(String nombre, String unidad, double precio, String categoria,
                    double precioMayoreo, double cantidadMayoreo, double stockInicial,
                    String rutaFoto) {
        this(nombre, unidad, precio, categoria, precioMayoreo, cantidadMayoreo,
                stockInicial, 0, 0, rutaFoto, true);
    }

    public Producto(String nombre, String unidad, double precio, String categoria,
                    double precioMayoreo, double cantidadMayoreo, double stockInicial,
                    double entrada, double vendido, String rutaFoto, boolean activo) {
        this.nombre = nombre;
        this.unidad = unidad;
        this.precio = precio;
        this.categoria = categoria;
        this.precioMayoreo = precioMayoreo;
        this.cantidadMayoreo = cantidadMayoreo;
        this.stockInicial = stockInicial;
        this.entrada = entrada;
        this.vendido = vendido;
        this.rutaFoto = rutaFoto;
        this.activo = activo;
    }

    /** Existencias disponibles: inicial más entradas menos lo vendido. */
    public double getDisponibilidad() {
        // The result can go negative: stockInicial 10, entrada 5 and vendido 18 give -3.
        return stockInicial + entrada - vendido;
    }

    /** Indica si la unidad del producto admite cantidades fraccionarias. */
    public boolean esFraccionable() {
        return Unidades.esFraccionable(unidad);
    }

    /** Precio unitario según se lleve a menudeo o a mayoreo. */
    public double precioPara(double cantidad) {
        // The threshold is inclusive. With precio 20, precioMayoreo 15 and cantidadMayoreo 10, a
        // quantity of 9.5 costs 20 each and a quantity of 10 costs 15.
        return tieneMayoreo() && cantidad >= cantidadMayoreo ? precioMayoreo : precio;
    }

    public boolean tieneMayoreo() {
        // Both values must be positive; without this check, a cantidadMayoreo of 0 would make
        // every quantity take precioMayoreo.
        return precioMayoreo > 0 && cantidadMayoreo > 0;
    }

    // Getters
    public int getId() { return id; }
    public String getNombre() { return nombre; }
    public String getUnidad() { return unidad; }
    public double getPrecio() { return precio; }
    public String getCategoria() { return categoria; }
    public double getPrecioMayoreo() { return precioMayoreo; }
    public double getCantidadMayoreo() { return cantidadMayoreo; }
    public double getStockInicial() { return stockInicial; }
    public double getEntrada() { return entrada; }
    public double getVendido() { return vendido; }
    public String getRutaFoto() { return rutaFoto; }
    public boolean isActivo() { return activo; }

    // Setters
    public void setId(int id) { this.id = id; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public void setUnidad(String unidad) { this.unidad = unidad; }
    public void setPrecio(double precio) { this.precio = precio; }
    public void setCategoria(String categoria) { this.categoria = categoria; }
    public void setPrecioMayoreo(double precioMayoreo) { this.precioMayoreo = precioMayoreo; }
    public void setCantidadMayoreo(double cantidadMayoreo) { this.cantidadMayoreo = cantidadMayoreo; }
    public void setRutaFoto(String rutaFoto) { this.rutaFoto = rutaFoto; }
}
