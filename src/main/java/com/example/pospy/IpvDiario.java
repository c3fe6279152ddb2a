/*
 * This Room entity is one row of ipv_diario, holding one product's figures for one cuadre at one
 * applied price; a product sold at several prices gets several rows sharing cuadreId and
 * productoId. The DAO rebuilds rows through the constructor and then setId, and the repository
 * creates them with id 0 so that the database assigns the key.
 */
package com.example.pospy;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Una línea del IPV de un cuadre: lo que pasó con cada producto.
 *
 *   precioAplicado  ← el precio usado en ese cuadre.
 *   disponibilidad  ← stockInicial + entrada, al hacer el cuadre.
 *   importe         ← vendido × precioAplicado, redondeado.
 */
@Entity(tableName = "ipv_diario")
public class IpvDiario
{
    /**
     * Left at 0 by the constructor; the insert turns 0 into NULL, so SQLite picks the value.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * Links the row to cuadres.id; the per-cuadre reads, the stock adjustment and the date purge
     * all select rows through it.
     */
    public int    cuadreId;
    public String fecha;         // día del cuadre
    public int    productoId;
    /**
     * Stored from the sale group, or from the product when nothing was sold; the summary groups by
     * this stored name.
     */
    public String nombreProducto;

    public double precioAplicado;
    public double stockInicial;
    public double entrada;
    public double disponibilidad;
    public double vendido;
    /**
     * Repeated unchanged on every row of the same product in a cuadre, equal to disponibilidad
     * minus that product's total sold; ajustarStockFinal shifts all of those rows together.
     */
    public double stockFinal;
    public double importe;

    public IpvDiario(
            int cuadreId, String fecha, int productoId, String nombreProducto,
            double precioAplicado, double stockInicial, double entrada,
            double disponibilidad, double vendido, double stockFinal,
            double importe)
    {
        this.cuadreId        = cuadreId;
        this.fecha           = fecha;
        this.productoId      = productoId;
        this.nombreProducto  = nombreProducto;
        this.precioAplicado  = precioAplicado;
        this.stockInicial    = stockInicial;
        this.entrada         = entrada;
        this.disponibilidad  = disponibilidad;
        this.vendido         = vendido;
        this.stockFinal      = stockFinal;
        this.importe         = importe;
    }

    public int    getId()                        { return id; }
    public void   setId(int id)                 { this.id = id; }

    public int    getCuadreId()        { return cuadreId; }
    public String getFecha()              { return fecha; }
    public int    getProductoId()     { return productoId; }
    public String getNombreProducto() { return nombreProducto; }

    public double getPrecioAplicado() { return precioAplicado; }
    public double getStockInicial()    { return stockInicial; }
    public double getEntrada()             { return entrada; }
    public double getDisponibilidad()       { return disponibilidad; }
    public double getVendido()                  { return vendido; }
    public double getStockFinal()            { return stockFinal; }
    public double getImporte()                   { return importe; }
}
