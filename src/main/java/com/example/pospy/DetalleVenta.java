/*
 * Room entity for one line of a sale in table detalle_ventas, linked to its sale by ventaId. The
 * quantity, applied price and subtotal are kept as stored values, and the sale-detail sheet
 * displays them as they are.
 */
package com.example.pospy;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "detalle_ventas")
public class DetalleVenta {

    /**
     * With autoGenerate, an id of 0 on insert lets Room assign the next key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public int ventaId;
    public int productoId;
    public String nombreProducto;

    public double cantidad;
    public double precioAplicado;
    /**
     * Stored as given, not recomputed here from cantidad and precioAplicado.
     */
    public double subtotal;

    public DetalleVenta(int ventaId, int productoId, String nombreProducto, double cantidad, double precioAplicado, double subtotal) {
        this.ventaId = ventaId;
        this.productoId = productoId;
        this.nombreProducto = nombreProducto;
        this.cantidad = cantidad;
        this.precioAplicado = precioAplicado;
        this.subtotal = subtotal;
    }

    // GETTERS Y SETTERS
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getVentaId() { return ventaId; }
    public void setVentaId(int ventaId) { this.ventaId = ventaId; }

    public int getProductoId() { return productoId; }

    public String getNombreProducto() { return nombreProducto; }

    public double getCantidad() { return cantidad; }

    public double getPrecioAplicado() { return precioAplicado; }

    public double getSubtotal() { return subtotal; }
}
