package app.listeners;

import com.example.pospy.IpvRepository;

import java.util.concurrent.Callable;

/**
 * Corrects the sold amount of one IPV row off the main thread. ipvId and nuevoVendido are fixed
 * when the task is built and passed through unchanged.
 */
public final class IpvRepositoryComputeTask implements Callable {
    public final int kind;
    public final IpvRepository repository;
    public final int ipvId;
    public final double nuevoVendido;

    public IpvRepositoryComputeTask(IpvRepository repository, int ipvId, double nuevoVendido, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.ipvId = ipvId;
        this.nuevoVendido = nuevoVendido;
    }

    @Override
    public final Object call() throws Exception {
        return switch (kind) {
            case 0 -> { repository.corregirVendido( ipvId, nuevoVendido, null ); yield null; }
            // Every kind other than 0 makes the same corregirVendido call.
            default -> { repository.corregirVendido( ipvId, nuevoVendido, null ); yield null; }
        };
    }
}
