/*
 * Handles list item picks. For a ProductoSheet, kind 0 stores the unit index and refreshes its
 * text, and kind 1 forwards to the category handler. The settings constructor fixes kind 2 for
 * currency picks.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.example.pospy.ConfiguracionFragment;
import com.example.pospy.ProductoSheet;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickDispatcher( ProductoSheet target, int kind ) {
        this.kind = kind;
        this.target = target;
    }
    public ItemClickDispatcher(ConfiguracionFragment target) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final void onItemClick( AdapterView adapterView, View view, int position, long id ) {
        switch (kind) {
            case 0 -> { ((ProductoSheet) target).unidadIndice = position; ((ProductoSheet) target).actualizarTextoUnidad(); }
            case 1 -> ((ProductoSheet) target).seleccionarCategoria( adapterView, view, position, id );
            default -> {
                // The last MONEDAS entry means another currency. With 5 entries, position 4 shows
                // the custom field and leaves monedaElegida unchanged, while position 2 stores
                // MONEDAS[2].
                boolean otra = position == ConfiguracionFragment.MONEDAS.length - 1;
                ((ConfiguracionFragment) target).mostrarOtraMoneda( otra );
                if (!otra) ((ConfiguracionFragment) target).monedaElegida = ConfiguracionFragment.MONEDAS[position];
            }
        }
    }
}
