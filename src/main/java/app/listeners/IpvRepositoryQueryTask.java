package app.listeners;

import com.example.pospy.IpvRepository;

import java.util.concurrent.Callable;

/**
 * Background IpvRepository work selected by kind: 0 and 1 run hacerCuadre, 2 runs purgar inside
 * db.runInTransaction, any other value runs purgar. call() always returns null.
 */
public final class IpvRepositoryQueryTask implements Callable {
    public final int kind;
    public final IpvRepository repository;

    public IpvRepositoryQueryTask(IpvRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public final Object call() throws Exception {
        return switch (kind) {
            case 0 -> { repository.hacerCuadre( null ); yield null; }
            case 1 -> { repository.hacerCuadre( null ); yield null; }
            case 2 -> repository.db.runInTransaction( new IpvRepositoryQueryTask( repository, 3 ) );
            // Every kind above 2 runs purgar.
            default -> { repository.purgar(); yield null; }
        };
    }
}
