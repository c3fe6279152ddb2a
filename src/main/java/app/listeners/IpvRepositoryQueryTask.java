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
            case 0 -> IpvRepository.queryInventory( repository );
            case 1 -> IpvRepository.querySales( repository );
            case 2 -> IpvRepository.queryTotals( repository );
            // Every kind above 2 runs the summary query.
            default -> IpvRepository.querySummary( repository );
        };
    }
}
