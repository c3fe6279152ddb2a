package app.listeners;

import android.view.View;

import com.example.pospy.InventarioFragment;

/**
 * Listener de clic de {@link InventarioFragment}.
 *
 * Despacha por {@code kind}:
 *   0 = abrirMenu
 *   1 = mostrarNuevoProducto
 *   2 = mostrarCategorias
 *   3 = cancelarSeleccion
 *   cualquier otro = onEliminarClick
 */
public final class InventarioClickListener implements View.OnClickListener {

    /**
     * Categoría: 0 = abrirMenu, 1 = mostrarNuevoProducto, 2 = mostrarCategorias,
     *             3 = cancelarSeleccion, cualquier otro = onEliminarClick.
     */
    public final int kind;
    public final InventarioFragment target;

    /**
     * One instance is built per control. kind is stored unchecked, so any value beyond 0–3,
     * negatives included, runs onEliminarClick.
     */
    public InventarioClickListener(InventarioFragment host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: target.abrirMenu(v);  break;
            case 1: target.mostrarNuevoProducto(v); break;
            case 2: target.mostrarCategorias(v); break;
            case 3: target.cancelarSeleccion(v); break;
            default: target.onEliminarClick(v); break;
        }
    }
}
