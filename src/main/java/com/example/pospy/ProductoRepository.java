/*
 * Validates and persists a point-of-sale catalog of products and categories on top of one shared
 * database instance and its two DAOs. Reads return LiveData straight from the DAOs. Each write
 * wraps its checks and DAO calls in a lambda handed to Tareas.ejecutar together with the caller's
 * Resultado callback. Rule violations surface as ReglaNegocioException. Product writes run inside
 * the database's runInTransaction, so a rule failure midway leaves nothing written. crear and
 * editar share validar for name, price and wholesale rules, and both call asegurarCategoria so
 * that any category typed on a product also becomes a category record.
 */
package com.example.pospy;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

public class ProductoRepository {

    /**
     * Both DAOs come from db in the constructor, so every method here works against the same
     * database instance.
     */
    public final ProductoDao productoDao;
    public final CategoriaDao categoriaDao;
    public final AppDatabase db;

    public ProductoRepository(Application application) {
        db = AppDatabase.getInstance(application);
        productoDao = db.productoDao();
        categoriaDao = db.categoriaDao();
    }

    // ==================== LECTURA ====================

    /** Productos activos. */
    public LiveData<List<Producto>> getTodosLosProductos() {
        return productoDao.obtenerTodosActivos();
    }

    public LiveData<List<Categoria>> getCategorias() {
        return categoriaDao.obtenerTodas();
    }

    /** Ids de productos que tuvieron alguna venta. */
    public LiveData<List<Integer>> getIdsConVentas() {
        return productoDao.obtenerIdsConVentas();
    }

    // ==================== ESCRITURA · CATEGORÍAS ====================

    public void crearCategoria(String nombre, Tareas.Resultado<String> resultado) {
        Tareas.ejecutar(() -> {
            // A null name becomes empty and is rejected just below, the same as a blank one; on
            // success the trimmed name is what reaches the callback.
            String limpio = nombre == null ? "" : nombre.trim();
            if (limpio.isEmpty()) {
                throw new ReglaNegocioException("Escribe el nombre de la categoría.");
            }
            if (limpio.length() > 40) {
                throw new ReglaNegocioException("La categoría no puede pasar de 40 caracteres.");
            }
            categoriaDao.insertar(new Categoria(limpio));
            return limpio;
        }, resultado);
    }

    /**
     * "Eliminar" una categoría no borra productos: los suelta (categoría vacía en
     * cada uno) y elimina el registro de la categoría. Es una sola operación,
     * todo o nada con una transacción.
     */
    public void eliminarCategoria(Categoria categoria, Tareas.Resultado<Void> resultado) {
        // Products are matched by category name while the category row is deleted by id, so both
        // steps must see the same Categoria object.
        Tareas.ejecutar(() -> db.runInTransaction(() -> {
            productoDao.quitarCategoria(categoria.getNombre());
            categoriaDao.eliminar(categoria.getId());
            return null;
        }), resultado);
    }

    /**
     * Registra la categoría indicada en el formulario de producto. Ignora vacíos.
     */
    public final void asegurarCategoria(String nombre) {
        // An empty category means the product has none, so no record is created for it.
        if (nombre == null || nombre.trim().isEmpty()) {
            return;
        }
        categoriaDao.insertar(new Categoria(nombre.trim()));
    }

    // ==================== ESCRITURA · PRODUCTOS ====================

    public void crear(String nombre, String unidad, double precio, String categoria,
                      boolean maneja, double precioMayoreo, double cantidadMayoreo,
                      double stockInicial, String rutaFoto,
                      Tareas.Resultado<Void> resultado) {
        Tareas.ejecutar(() -> db.runInTransaction(() -> {
            // Tope de productos.
            if (productoDao.contarActivos() >= 40) {
                throw new ReglaNegocioException("Solo puedes tener hasta 40 productos. Elimina alguno para agregar otro.");
            }

            // Passing 0 as excluirId means the duplicate-name check excludes no product being
            // created.
            validar(nombre, unidad, precio, maneja, precioMayoreo, cantidadMayoreo, 0);

            if (!Limites.enRango(stockInicial, 1E06)) {
                throw new ReglaNegocioException("El stock inicial debe estar entre 0 y "
                        + Formato.cantidad(1E06) + ".");
            }
            String un = Unidades.normalizar(unidad);
            // Math.rint finds the nearest whole number: 2.5 differs from 2.0 by 0.5 and is
            // rejected, while 3.0000000001 is within 1e-9 and accepted as whole.
            if (!Unidades.esFraccionable(un) && Math.abs(stockInicial - Math.rint(stockInicial)) > 1e-9) {
                throw new ReglaNegocioException("Esta unidad no admite decimales.");
            }

            // Trimmed here as well, so the product and the category record store the same text.
            String cat = categoria == null ? "" : categoria.trim();
            if (cat.length() > 40) {
                throw new ReglaNegocioException("La categoría no puede pasar de 40 caracteres.");
            }
            asegurarCategoria(cat);

            // Without wholesale pricing both wholesale fields are stored as 0 and were never
            // validated, whatever the caller passed.
            Producto p = new Producto(
                    nombre.trim(), un, Formato.redondear(precio), cat,
                    maneja ? Formato.redondear(precioMayoreo) : 0,
                    maneja ? cantidadMayoreo : 0,
                    stockInicial,
                    rutaFoto == null ? "" : rutaFoto);
            productoDao.insertar(p);
            return null;
        }), resultado);
    }

    /**
     * Agrega unidades/kg al stock "entrada" de un producto (reabastecer sin crear
     * uno nuevo). La cantidad SIEMPRE se suma: nunca reemplaza. Solo admite
     * decimales en unidades fraccionables.
     */
    public void agregarUnidades(int productoId, double cantidad, Tareas.Resultado<Void> resultado) {
        Tareas.ejecutar(() -> db.runInTransaction(() -> {
            Producto p = productoDao.obtenerPorId(productoId);
            if (p == null || !p.isActivo()) {
                throw new ReglaNegocioException("El producto ya no existe.");
            }
            // Written as !(cantidad > 0) so that NaN, which fails every comparison, is also
            // rejected.
            if (!(cantidad > 0) || !Limites.enRango(cantidad, 1E06)) {
                throw new ReglaNegocioException("Indica una cantidad mayor que 0 y razonable.");
            }
            // Total = stock inicial (base) + las entradas existentes + lo nuevo.
            double totalNuevo = p.getStockInicial() + p.getEntrada() + cantidad;
            if (totalNuevo > 1E06) {
                throw new ReglaNegocioException("El stock total no puede pasar de "
                        + Formato.cantidad(1E06) + ".");
            }
            if (!p.esFraccionable() && Math.abs(cantidad - Math.rint(cantidad)) > 1e-9) {
                throw new ReglaNegocioException("Esta unidad no admite decimales.");
            }
            productoDao.sumarEntrada(productoId, cantidad);
            return null;
        }), resultado);
    }

    public void editar(int id, String nombre, String unidad, double precio, String categoria,
                       boolean maneja, double precioMayoreo, double cantidadMayoreo,
                       String rutaFoto,
                       Tareas.Resultado<Void> resultado) {
        Tareas.ejecutar(() -> db.runInTransaction(() -> {
            // Reading and rewriting the same row inside one transaction keeps another write from
            // landing between the check and the update.
            Producto p = productoDao.obtenerPorId(id);
            // Tolerancia a borrado concurrente.
            if (p == null || !p.isActivo()) {
                throw new ReglaNegocioException("El producto ya no existe.");
            }
            // The product's own id is excluded so that saving it under its current name does not
            // count as a duplicate.
            validar(nombre, unidad, precio, maneja, precioMayoreo, cantidadMayoreo, id);

            String cat = categoria == null ? "" : categoria.trim();
            if (cat.length() > 40) {
                throw new ReglaNegocioException("La categoría no puede pasar de 40 caracteres.");
            }
            asegurarCategoria(cat);

            // Stock fields are not touched here; changing stock goes through crear or
            // agregarUnidades.
            p.setNombre(nombre.trim());
            p.setUnidad(Unidades.normalizar(unidad));
            p.setPrecio(Formato.redondear(precio));
            p.setCategoria(cat);
            p.setPrecioMayoreo(maneja ? Formato.redondear(precioMayoreo) : 0);
            p.setCantidadMayoreo(maneja ? cantidadMayoreo : 0);
            p.setRutaFoto(rutaFoto != null ? rutaFoto : "");
            productoDao.actualizar(p);
            return null;
        }), resultado);
    }

    /**
     * Products are deactivated rather than deleted, so sales history keyed by product id is kept.
     * An empty list commits an empty transaction, and a null list throws NullPointerException
     * inside the task.
     */
    public void eliminar(List<Integer> productoIds, Tareas.Resultado<Void> resultado) {
        Tareas.ejecutar(() -> db.runInTransaction(() -> {
            for (int id : productoIds) {
                productoDao.desactivarProducto(id);
            }
            return null;
        }), resultado);
    }

    // ==================== VALIDACIÓN COMÚN ====================

    public final void validar(String nombre, String unidad, double precio,
                              boolean maneja, double precioMayoreo, double cantidadMayoreo,
                              int excluirId) throws ReglaNegocioException {
        if (nombre == null || nombre.trim().isEmpty()) {
            throw new ReglaNegocioException("El nombre del producto es obligatorio.");
        }
        if (nombre.trim().length() > 80) {
            throw new ReglaNegocioException("El nombre no puede pasar de 80 caracteres.");
        }
        if (productoDao.contarNombre(nombre.trim(), excluirId) > 0) {
            throw new ReglaNegocioException("Ya existe un producto con ese nombre.");
        }
        // !(precio > 0) rejects zero, negatives and NaN before the upper bound of 1E07 is checked.
        if (!(precio > 0) || !Limites.enRango(precio, 1E07)) {
            throw new ReglaNegocioException("El precio debe ser mayor que 0 y no pasar de "
                    + Formato.cantidad(1E07) + ".");
        }
        if (maneja) {
            if (!(precioMayoreo > 0) || !Limites.enRango(precioMayoreo, 1E07)) {
                throw new ReglaNegocioException("El precio al por mayor debe ser mayor "
                        + "que 0 y no pasar de " + Formato.cantidad(1E07) + ".");
            }
            if (!(cantidadMayoreo > 0) || !Limites.enRango(cantidadMayoreo, 1E06)) {
                throw new ReglaNegocioException("Indica a partir de cuántas unidades se "
                        + "aplica el precio al por mayor.");
            }
        }
    }
}
