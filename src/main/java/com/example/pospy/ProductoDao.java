/*
 * Declares the product storage operations: inserts and updates, stock counter changes by id,
 * deactivation, category removal and period closing, plus reads that are either observed through
 * LiveData or returned directly as lists or single rows.
 */
package com.example.pospy;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ProductoDao {

    long insertar(Producto producto);

    void actualizar(Producto producto);

    void desactivarProducto(int id);

    void cerrarPeriodo();

    void quitarCategoria(String categoria);

    void sumarEntrada(int id, double cantidad);

    void ajustarVendido(int id, double delta);

    LiveData<List<Integer>> obtenerIdsConVentas();

    LiveData<List<Producto>> obtenerTodosActivos();

    List<Producto> obtenerActivosDirecto();

    List<Producto> obtenerTodosDirecto();

    Producto obtenerPorId(int id);

    int contarNombre(String nombre, int excluirId);

    int contarActivos();
}
