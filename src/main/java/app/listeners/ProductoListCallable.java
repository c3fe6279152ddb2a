package app.listeners;

import com.example.pospy.ProductoRepository;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * This applies one bulk action to the list as given. Kind 0 runs the kind-1 work inside
 * db.runInTransaction and any other value calls productoDao.desactivarProducto for each id.
 * Exceptions propagate out of call().
 */
public final class ProductoListCallable implements Callable {

    /**
     * Categoría: 0 = lo de kind 1 dentro de db.runInTransaction, cualquier otro =
     * productoDao.desactivarProducto por cada id.
     */
    public final int kind;
    public final ProductoRepository repository;
    public final List productoIds;

    public ProductoListCallable(ProductoRepository repository, List productoIds, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.productoIds = productoIds;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 0: return repository.db.runInTransaction(new ProductoListCallable(repository, productoIds, 1));
            default:
                for (Object id : productoIds) repository.productoDao.desactivarProducto((Integer) id);
                return null;
        }
    }
}
