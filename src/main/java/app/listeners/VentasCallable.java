package app.listeners;

import com.example.pospy.IpvRepository;
import com.example.pospy.VentasViewModel;

import java.util.concurrent.Callable;

/**
 * Deferred work chosen by kind. The id goes unchanged to the chosen call: a cuadre id for kinds 0
 * and 1, a sale id for kind 2.
 */
public final class VentasCallable implements Callable {
    public final int id;
    public final int kind;
    public final Object target;

    /**
     * Kind must be 0 or 1. Any other value reaches the view-model branch and fails the cast.
     */
    public VentasCallable(IpvRepository repository, int id, int kind) {
        this.kind = kind;
        this.target = repository;
        this.id = id;
    }
    /**
     * Always kind 2, matching the view-model cast in call().
     */
    public VentasCallable(VentasViewModel target, int id) {
        this.kind = 2;
        this.target = target;
        this.id = id;

    }

    @Override
    public final Object call() throws Exception {
        return switch (kind) {
            case 0 -> { ((IpvRepository) target).confirmar( id, null ); yield null; }
            case 1 -> { ((IpvRepository) target).confirmar( id, null ); yield null; }
            default -> ((VentasViewModel) target).generarRecibo( id );
        };
    }
}
