package app.listeners;

import com.example.pospy.ProductoRepository;

import java.util.concurrent.Callable;

/**
 * This runs one unit change for product productoId as a Callable. Every kind calls
 * ProductoRepository.agregarUnidades with the same cantidad. agregarUnidades queues its own task,
 * so its errors do not propagate out of call().
 */
public final class ProductoRepositoryCallable implements Callable {

    /**
     * Categorías: cualquier valor llama a agregarUnidades.
     */
    public final int kind;
    public final ProductoRepository repository;
    public final int productoId;
    public final double cantidad;

    public ProductoRepositoryCallable(ProductoRepository repository, int productoId, double cantidad, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.productoId = productoId;
        this.cantidad = cantidad;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 0: repository.agregarUnidades(productoId, cantidad, null); return null;
            default: repository.agregarUnidades(productoId, cantidad, null); return null;
        }
    }
}
