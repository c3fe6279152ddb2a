package app.listeners;

import com.example.pospy.Categoria;
import com.example.pospy.ProductoRepository;

import java.util.concurrent.Callable;

/**
 * Kind 0 runs the kind-1 work inside db.runInTransaction and any other value calls
 * productoDao.quitarCategoria and categoriaDao.eliminar, both with the same Categoria. Repository
 * exceptions propagate out of call().
 */
public final class CategoriaProductosCallable implements Callable {

    /**
     * Categoría: 0 = lo de kind 1 dentro de db.runInTransaction,
     *             cualquier otro = quitarCategoria(nombre) y eliminar(id) de categoria.
     */
    public final int kind;
    public final ProductoRepository repository;
    public final Categoria categoria;

    public CategoriaProductosCallable(ProductoRepository repository, Categoria categoria, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.categoria = categoria;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 0: return repository.db.runInTransaction(new CategoriaProductosCallable(repository, categoria, 1));
            default:
                repository.productoDao.quitarCategoria(categoria.getNombre());
                repository.categoriaDao.eliminar(categoria.getId());
                return null;
        }
    }
}
