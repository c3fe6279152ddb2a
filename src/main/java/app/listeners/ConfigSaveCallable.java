package app.listeners;

import com.example.pospy.Configuracion;
import com.example.pospy.ConfiguracionRepository;
import com.example.pospy.ProductoRepository;
import com.example.pospy.ReglaNegocioException;

import java.util.concurrent.Callable;

/**
 * Callables para guardar la configuración y agregar una categoría.
 *
 * Dos tipos de repository:
 *   - ConfiguracionRepository.validarYGuardar(cfg)                (kind 0)
 *   - ProductoRepository.crearCategoria(nombre, null)             (kind 1)
 */
public final class ConfigSaveCallable implements Callable {

    /**
     * Categoría: 0 = validarYGuardar, 1 = crearCategoria.
     */
    public final int kind;
    /**
     * These fields are typed Object because kind 0 holds a ConfiguracionRepository and a
     * Configuracion, while kind 1 holds a ProductoRepository and a category name String.
     */
    public final Object repository;
    public final Object configuracion;

    public ConfigSaveCallable(ConfiguracionRepository repo, Configuracion cfg) {
        this.kind = 0; this.repository = repo; this.configuracion = cfg;
    }

    public ConfigSaveCallable(ProductoRepository repo, String nombre) {
        this.kind = 1; this.repository = repo; this.configuracion = nombre;
    }

    @Override
    public final Object call() throws ReglaNegocioException {
        // Kind 1 is the default branch, reached only through the ProductoRepository constructor.
        // ReglaNegocioException from validarYGuardar propagates to the caller; crearCategoria
        // queues its own task.
        switch (kind) {
            case 0: return ((ConfiguracionRepository) repository).validarYGuardar((Configuracion) configuracion);
            default: ((ProductoRepository) repository).crearCategoria((String) configuracion, null); return null;
        }
    }
}
