package app.listeners;

import android.view.View;
import android.widget.EditText;

/**
 * Listener de clic que recibe el EditText de búsqueda:
 *
 *   kind 0 -- limpiarBusquedaClick       (InventarioFragment)
 *   otro   -- limpiarBusquedaVentaClick  (NuevaVentaFragment)
 */
public final class EditTextClickListener implements View.OnClickListener {

    // <editor-fold defaultstate="collapsed" desc="Campos">

    /** Categoría: 0 = limpiarBusquedaClick, cualquier otro = limpiarBusquedaVentaClick. */
    public final int kind;

    /** EditText del campo de búsqueda. */
    public final EditText editText;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructores">

    // <editor-fold defaultstate="collapsed" desc="Ctor: EditText">

    /**
     * Ctor usado por InventarioFragment y NuevaVentaFragment.
     */
    public EditTextClickListener(EditText editText, int kind) {
        // The stored EditText, not the clicked view, is the field handed to the clear helpers.
        this.kind = kind;
        this.editText = editText;
    }

    // </editor-fold>

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Overrides">

    // <editor-fold defaultstate="collapsed" desc="Override: onClick(View)">

    @Override
    public final void onClick(View v) {
        // Only 0 goes to InventarioFragment. Every other kind, negatives included, clears the
        // field through NuevaVentaFragment.
        switch (kind) {
            case 0: editText.setText(""); break;
            default: editText.setText(""); break;
        }
    }

    // </editor-fold>

    // </editor-fold>
}
