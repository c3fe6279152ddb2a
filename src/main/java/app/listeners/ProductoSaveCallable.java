package app.listeners;

import com.example.pospy.ProductoRepository;

import java.util.concurrent.Callable;

/**
 * This saves every product field for id as a Callable. Kind 0 uses editarProductoTransaccion and
 * any other value uses editarProducto, with identical arguments.
 */
public final class ProductoSaveCallable implements Callable {

    /**
     * Categoría: 0 = editarProductoTransaccion, cualquier otro = editarProducto.
     */
    public final int kind;
    public final ProductoRepository repository;
    public final int id;
    public final String name;
    public final String description;
    public final double price;
    public final boolean active;
    public final double cost;
    public final double stock;
    public final String barcode;
    public final String imageUrl;

    public ProductoSaveCallable(ProductoRepository repository, int id, String name, String description, double price, boolean active, double cost, double stock, String barcode, String imageUrl, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.id = id;
        this.name = name;
        this.description = description;
        this.price = price;
        this.active = active;
        this.cost = cost;
        this.stock = stock;
        this.barcode = barcode;
        this.imageUrl = imageUrl;
    }

    @Override
    public final Object call() throws Exception {
        // Argument order matters here. price, cost and stock are all doubles, so swapping any two
        // still compiles.
        switch (kind) {
            case 0: repository.editar(id, name, description, price, barcode, active, cost, stock, imageUrl, null); return null;
            default: repository.editar(id, name, description, price, barcode, active, cost, stock, imageUrl, null); return null;
        }
    }
}
