/*
 * Holds the inventory data for the fragment. Products, ids with sales, categories and
 * configuration are LiveData fetched once in the constructor from the repositories. The write
 * methods pass their arguments unchanged to ProductoRepository and report back through a
 * Tareas.Resultado callback.
 */
package com.example.pospy;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class InventarioViewModel extends AndroidViewModel {

    /**
     * One repository instance serves both the LiveData reads and the writes below.
     */
    public final ProductoRepository repo;

    public final LiveData<List<Producto>> productos;
    public final LiveData<List<Integer>> idsConVentas;
    public final LiveData<List<Categoria>> categorias;

    /** Configuración de la app (umbral de stock bajo). */
    public final LiveData<com.example.pospy.Configuracion> configuracion;

    /**
     * AndroidViewModel provides the Application, so the repositories receive the application
     * context rather than an activity.
     */
    public InventarioViewModel(@NonNull Application app) {
        super(app);
        repo         = new ProductoRepository(app);
        productos    = repo.getTodosLosProductos();
        idsConVentas = repo.getIdsConVentas();
        categorias   = repo.getCategorias();
        configuracion = new ConfiguracionRepository(app).getConfiguracion();
    }

    /**
     * Only creation takes stockInicial; editar has no stock argument.
     */
    public void crear(String nombre, String unidad, double precio, String categoria,
                      boolean maneja, double precioMayoreo, double cantidadMayoreo,
                      double stockInicial, String rutaFoto,
                      Tareas.Resultado<Void> resultado) {
        repo.crear(nombre, unidad, precio, categoria, maneja, precioMayoreo, cantidadMayoreo, stockInicial, rutaFoto, resultado);
    }

    public void editar(int id, String nombre, String unidad, double precio, String categoria,
                       boolean maneja, double precioMayoreo, double cantidadMayoreo, String rutaFoto,
                       Tareas.Resultado<Void> resultado) {
        repo.editar(id, nombre, unidad, precio, categoria, maneja, precioMayoreo, cantidadMayoreo, rutaFoto, resultado);
    }

    public void agregarUnidades(int productoId, double cantidad, Tareas.Resultado<Void> resultado) {
        repo.agregarUnidades(productoId, cantidad, resultado);
    }

    /**
     * The only write here whose callback carries a value, a String.
     */
    public void crearCategoria(String nombre, Tareas.Resultado<String> resultado) {
        repo.crearCategoria(nombre, resultado);
    }

    public void eliminar(List<Integer> ids, Tareas.Resultado<Void> resultado) {
        repo.eliminar(ids, resultado);
    }

    public void eliminarCategoria(Categoria categoria, Tareas.Resultado<Void> resultado) {
        repo.eliminarCategoria(categoria, resultado);
    }
}
