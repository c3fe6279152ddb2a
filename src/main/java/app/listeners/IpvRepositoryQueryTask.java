package app.listeners;

import com.example.pospy.IpvRepository;

import java.util.concurrent.Callable;

/**
 * Background query selected by kind. The raw Callable returns Object, so the caller must cast to
 * the type of that query.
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
            // Every kind above 2 runs the summary query.
            default -> { repository.purgar(); yield null; }
        };
    }
}
