package app.listeners;

import com.example.pospy.ProductoRepository;

import java.util.concurrent.Callable;

/**
 * This runs one unit change for product id as a Callable. Kind 0 uses agregarUnidadesTransaccion
 * and any other value uses sumarUnidades, both with the same amount. Repository exceptions
 * propagate out of call().
 */
public final class ProductoRepositoryCallable implements Callable {

    /**
     * Categorías: 0 = agregarUnidadesTransaccion, cualquier otro = sumarUnidades.
     */
    public final int kind;
    public final ProductoRepository repository;
    public final int id;
    public final double amount;

    public ProductoRepositoryCallable(ProductoRepository repository, int id, double amount, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.id = id;
        this.amount = amount;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 0: repository.agregarUnidades(id, amount, null); return null;
            default: repository.agregarUnidades(id, amount, null); return null;
        }
    }
}
