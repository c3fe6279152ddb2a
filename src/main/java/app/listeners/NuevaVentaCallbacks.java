package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.example.pospy.NuevaVentaFragment;
import com.example.pospy.VentasViewModel;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

/**
 * Callbacks de NuevaVentaFragment: resultados observados (despachados por
 * {@code kind}) y cambio de selección del ChipGroup.
 */
public final class NuevaVentaCallbacks implements Observer, ChipGroup.OnCheckedChangeListener {

    /**
     * Categoría: 0 = construirChips, 1 = mostrarResultados,
     * cualquier otro = actualizarResumenCarrito.
     */
    public final int kind;
    public final NuevaVentaFragment target;

    public NuevaVentaCallbacks(NuevaVentaFragment host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    /**
     * Chip selection ignores kind. Unless chips are being built or nothing is checked, every
     * instance sets the checked chip's tag as the category filter.
     */
    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        if (target.construyendoChips || checkedId == View.NO_ID) return;
        Chip marcado = group.findViewById(checkedId);
        if (marcado != null) target.vm.setCategoriaFiltro((String) marcado.getTag());
    }

    @Override
    public void onChanged(Object resultado) {
        // The result's runtime type must match kind: a List for 0 and 1, and a ResumenCarrito for
        // any other value. Otherwise the cast throws ClassCastException.
        switch (kind) {
            case 0: target.construirChips((List) resultado); break;
            case 1: target.mostrarResultados((List) resultado); break;
            default: target.actualizarResumenCarrito((VentasViewModel.ResumenCarrito) resultado); break;
        }
    }
}
