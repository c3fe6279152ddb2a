package app.listeners;

import com.example.pospy.HistorialFragment;
import com.example.pospy.PeriodoAdapter;

import java.util.List;

import observers.ListResultListener;

/**
 * Callbacks de {@link HistorialFragment}:
 *   - {@link PeriodoAdapter.AlTocar}
 *   - observador de listas que llama a {@code actualizarConfirmados}
 */
public final class HistorialPeriodoCallback
        implements PeriodoAdapter.AlTocar, ListResultListener {

    public final HistorialFragment target;

    public HistorialPeriodoCallback(HistorialFragment host, int kind) {
        this.target = host;
    }

    /**
     * Each result must be a List or the cast throws. The List is passed as is to
     * actualizarConfirmados.
     */
    @Override
    public void onResult(Object resultado) {
        HistorialFragment.actualizarConfirmados(target, (List) resultado);
    }
}
