package app.listeners;

import com.example.pospy.IpvRepository;

import java.util.concurrent.Callable;

/**
 * Stock change run off the main thread. Quantity and amount are fixed when the task is built and
 * passed through unchanged.
 */
public final class IpvRepositoryComputeTask implements Callable {
    public final int kind;
    public final IpvRepository repository;
    public final int quantity;
    public final double amount;

    public IpvRepositoryComputeTask(IpvRepository repository, int quantity, double amount, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.quantity = quantity;
        this.amount = amount;
    }

    @Override
    public final Object call() throws Exception {
        return switch (kind) {
            case 0 -> { repository.corregirVendido( quantity, amount, null ); yield null; }
            // Every kind other than 0 removes stock.
            default -> { repository.corregirVendido( quantity, amount, null ); yield null; }
        };
    }
}
