/*
 * Forwards two events to a HistorialFragment: a tapped Periodo opens its detail, and an observed
 * list goes to actualizarConfirmados.
 */
package app.listeners;

import androidx.lifecycle.Observer;

import com.example.pospy.HistorialFragment;
import com.example.pospy.Periodo;
import com.example.pospy.PeriodoAdapter;

import java.util.List;

/**
 * Callbacks de {@link HistorialFragment}:
 *   - {@link PeriodoAdapter.AlTocar}
 *   - observador de listas que llama a {@code actualizarConfirmados}
 */
public final class HistorialPeriodoCallback
        implements PeriodoAdapter.AlTocar, Observer {

    public final HistorialFragment target;

    public HistorialPeriodoCallback(HistorialFragment host, int kind) {
        this.target = host;
    }

    @Override
    public void onChanged(Object resultado) {
        // The observed value is cast to List; its elements are not checked here.
        target.actualizarConfirmados((List) resultado);
    }

    @Override
    public void tocar(Periodo p) {
        target.abrirDetalle(p);
    }
}
