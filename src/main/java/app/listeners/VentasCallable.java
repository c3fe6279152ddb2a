package app.listeners;

import com.example.pospy.IpvRepository;
import com.example.pospy.VentasViewModel;

import java.util.concurrent.Callable;

/**
 * Deferred work chosen by kind. Count goes unchanged to the chosen call.
 */
public final class VentasCallable implements Callable {
    public final int count;
    public final int kind;
    public final Object target;

    /**
     * Kind must be 0 or 1. Any other value reaches the view-model branch and fails the cast.
     */
    public VentasCallable(IpvRepository repository, int count, int kind) {
        this.kind = kind;
        this.target = repository;
        this.count = count;
    }
    /**
     * Always kind 2, matching the view-model cast in call().
     */
    public VentasCallable(VentasViewModel target, int count) {
        this.kind = 2;
        this.target = target;
        this.count = count;

    }

    @Override
    public final Object call() throws Exception {
        return switch (kind) {
            case 0 -> { ((IpvRepository) target).confirmar( count, null ); yield null; }
            case 1 -> { ((IpvRepository) target).confirmar( count, null ); yield null; }
            default -> ((VentasViewModel) target).generarRecibo( count );
        };
    }
}
