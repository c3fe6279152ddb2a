/*
 * Acts as both a lifecycle Observer and a chip group listener for the inventory screen, with kind
 * choosing the fragment method. As an Observer, kind 0 delivers a Configuracion, 2 a product list,
 * 3 the ids with sales, and any other kind a list for the category chips.
 */
package app.listeners;

import androidx.lifecycle.Observer;

import com.example.pospy.Configuracion;
import com.example.pospy.InventarioFragment;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

public final class InventarioFragmentCallbacks implements Observer, ChipGroup.OnCheckedChangeListener {
    public final int kind;
    public final InventarioFragment fragment;

    public InventarioFragmentCallbacks( InventarioFragment fragment, int kind ) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged( Object o ) {
        switch (kind) {
            case 0 -> fragment.actualizarConfiguracion( (Configuracion) o );
            case 2 -> fragment.actualizarProductos( (List) o );
            case 3 -> fragment.actualizarIdsConVentas( (List) o );
            default -> fragment.construirChipsCategorias( (List) o );
        }
    }

    @Override
    public void onCheckedChanged( ChipGroup chipGroup, int checkedId ) {
        switch (kind) {
            // Kind 1 selects the state filter, and every other kind, including the observer kinds,
            // goes to the category handler.
            case 1 -> fragment.seleccionarEstado( chipGroup, checkedId );
            default -> fragment.seleccionarCategoria( chipGroup, checkedId );
        }
    }
}
