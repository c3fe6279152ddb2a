package com.example.pospy;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Consultas sobre las ventas y sus detalles.
 */
public interface VentaDao {

    // Mete la cabecera de la venta y nos devuelve el id nuevo.
    long insertarVenta(Venta venta);

    // Mete todos los productos vendidos de una vez.
    void insertarDetalles(List<DetalleVenta> detalles);

    // El detalle de UNA venta en vivo.
    LiveData<List<DetalleVenta>> obtenerDetallesDeVenta(int id);

    // Una sola venta (copia directa).
    Venta obtenerVenta(int id);

    // El detalle de UNA venta de una sola vez (sin quedarse escuchando cambios).
    List<DetalleVenta> obtenerDetallesDirecto(int id);

    // Borra los detalles de una venta.
    void eliminarDetalles(int id);

    // Borra una venta.
    void eliminarVenta(int id);

    // Las ventas del período sin cerrar.
    LiveData<List<Pojos.VentaItem>> ventasPeriodoAbierto();

    // Cuántas ventas hay en el período abierto.
    int contarVentasPeriodoAbierto();

    // Resumen en vivo del período abierto.
    LiveData<Pojos.ResumenVentas> resumenPeriodoAbierto();

    // Al hacer el cuadre, las ventas sin cierre se asignan al cuadre indicado.
    void asignarACuadre(int cuadreId);

    // Productos del período abierto sumados por producto.
    LiveData<List<Pojos.ProductoVendido>> productosVendidosPeriodoAbierto();

    // Cada producto y cuántas veces se vendió.
    LiveData<List<Pojos.VecesVendido>> vecesVendidoPorProducto();

    // Las ventas de un cuadre, agrupadas.
    List<Pojos.VentaAgrupada> agruparPorCuadre(int cuadreId);

    // Borra el detalle de las ventas anteriores a la fecha límite.
    void purgarDetalles(String limite);

    // Borra esas mismas ventas.
    void purgarVentas(String limite);
}
