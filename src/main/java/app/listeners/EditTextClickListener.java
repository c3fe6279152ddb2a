package app.listeners;

import android.view.View;
import android.widget.EditText;

/**
 * Listener de clic que vacía el EditText de búsqueda recibido; todo {@code kind} hace lo mismo.
 */
public final class EditTextClickListener implements View.OnClickListener {

    // <editor-fold defaultstate="collapsed" desc="Campos">

    /** Categoría: cualquier valor vacía el campo con setText(""). */
    public final int kind;

    /** EditText del campo de búsqueda. */
    public final EditText editText;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructores">

    // <editor-fold defaultstate="collapsed" desc="Ctor: EditText">

    /**
     * Ctor: EditText que se vacía al hacer clic.
     */
    public EditTextClickListener(EditText editText, int kind) {
        // The stored EditText, not the clicked view, is the field that gets cleared.
        this.kind = kind;
        this.editText = editText;
    }

    // </editor-fold>

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Overrides">

    // <editor-fold defaultstate="collapsed" desc="Override: onClick(View)">

    @Override
    public final void onClick(View v) {
        // Every kind, negatives included, clears the stored field the same way.
        switch (kind) {
            case 0: editText.setText(""); break;
            default: editText.setText(""); break;
        }
    }

    // </editor-fold>

    // </editor-fold>
}
