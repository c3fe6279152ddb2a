package app.listeners;

import com.example.pospy.ProductoRepository;

import java.util.concurrent.Callable;

/**
 * This saves every product field for id as a Callable. Every kind calls ProductoRepository.editar
 * with identical arguments.
 */
public final class ProductoSaveCallable implements Callable {

    /**
     * Categoría: cualquier valor llama a editar con los mismos argumentos.
     */
    public final int kind;
    public final ProductoRepository repository;
    public final int id;
    public final String nombre;
    public final String unidad;
    public final double precio;
    public final boolean maneja;
    public final double precioMayoreo;
    public final double cantidadMayoreo;
    public final String categoria;
    public final String rutaFoto;

    public ProductoSaveCallable(ProductoRepository repository, int id, String nombre, String unidad, double precio, boolean maneja, double precioMayoreo, double cantidadMayoreo, String categoria, String rutaFoto, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.id = id;
        this.nombre = nombre;
        this.unidad = unidad;
        this.precio = precio;
        this.maneja = maneja;
        this.precioMayoreo = precioMayoreo;
        this.cantidadMayoreo = cantidadMayoreo;
        this.categoria = categoria;
        this.rutaFoto = rutaFoto;
    }

    @Override
    public final Object call() throws Exception {
        // Argument order matters here. precio, precioMayoreo and cantidadMayoreo are all doubles, so
        // swapping any two still compiles.
        switch (kind) {
            case 0: repository.editar(id, nombre, unidad, precio, categoria, maneja, precioMayoreo, cantidadMayoreo, rutaFoto, null); return null;
            default: repository.editar(id, nombre, unidad, precio, categoria, maneja, precioMayoreo, cantidadMayoreo, rutaFoto, null); return null;
        }
    }
}
