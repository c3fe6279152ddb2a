package app.listeners;

import androidx.lifecycle.Observer;

import com.example.pospy.Configuracion;
import com.example.pospy.Cuadre;
import com.example.pospy.HistorialDetalleFragment;

/**
 * Callbacks de {@link HistorialDetalleFragment}:
 *   - Configuracion (kind 0)
 *   - Cuadre (cualquier otro kind)
 *
 * El despacho es por {@code kind}.
 */
public final class HistorialDetalleCallback implements Observer {

    /**
     * Categoría: 0 = actualizarNegocio (Configuracion),
     *            cualquier otro = actualizarCuadre (Cuadre).
     */
    public final int kind;
    public final HistorialDetalleFragment target;

    public HistorialDetalleCallback(HistorialDetalleFragment host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    /**
     * The result type must match kind: Configuracion for 0 and Cuadre for any other value. A
     * mismatch throws ClassCastException when the result arrives.
     */
    @Override
    public final void onChanged(Object resultado) {
        switch (kind) {
            case 0: target.actualizarNegocio((Configuracion) resultado); break;
            default: target.actualizarCuadre((Cuadre) resultado); break;
        }
    }
}
