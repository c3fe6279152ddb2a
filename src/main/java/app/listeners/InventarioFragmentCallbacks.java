package app.listeners;

import b1.n_2;

import com.example.pospy.Configuracion;
import com.example.pospy.InventarioFragment;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

/**
 * One class serves four observers and two chip groups of the inventory screen. Kind picks the
 * target.
 */
public final class InventarioFragmentCallbacks implements n_2, ChipGroup.OnCheckedChangeListener {
    public final int kind;
    public final InventarioFragment fragment;

    public InventarioFragmentCallbacks( InventarioFragment fragment, int kind ) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void c( Object o ) {
        // The cast must match what the observed source emits for this kind. A mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0 -> InventarioFragment.onConfiguracionChanged( fragment, (Configuracion) o );
            case 2 -> InventarioFragment.onProductosChanged( fragment, (List) o );
            case 3 -> InventarioFragment.onResultadosChanged( fragment, (List) o );
            // Kind 1 and any value above 3 land here and build the category chips.
            default -> fragment.construirChipsCategorias( (List) o );
        }
    }

    @Override
    public void onCheckedChanged( ChipGroup chipGroup, int i ) {
        // Only kind 1 reaches the filter handler. Every other kind is treated as the category
        // group.
        switch (kind) {
            case 1 -> InventarioFragment.onFiltroChecked( fragment, chipGroup, i );
            default -> InventarioFragment.onCategoriaChecked( fragment, chipGroup, i );
        }
    }
}
