package app.listeners;

import com.example.pospy.ProductoRepository;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * This applies one bulk action to the list as given. Kind 0 uses eliminarProductosTransaccion and
 * any other value uses desactivarProductos. Exceptions propagate out of call().
 */
public final class ProductoListCallable implements Callable {

    /**
     * Categoría: 0 = eliminarProductosTransaccion, cualquier otro = desactivarProductos.
     */
    public final int kind;
    public final ProductoRepository repository;
    public final List items;

    public ProductoListCallable(ProductoRepository repository, List items, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.items = items;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 0: return repository.db.runInTransaction(new ProductoListCallable(repository, items, 1));
            default:
                for (Object id : items) repository.productoDao.desactivarProducto((Integer) id);
                return null;
        }
    }
}
