package app.listeners;

import android.view.View;

import com.example.pospy.CategoriasSheet;

/**
 * Listener de clic de {@link CategoriasSheet}.
 *
 * <p>Despacha por {@code kind}: 0 = cerrarSheet, cualquier otro = mostrarDialogoNuevaCategoria.
 */
public final class CategoriasSheetClickListener implements View.OnClickListener {

    public final int kind;
    public final CategoriasSheet target;

    /**
     * kind is stored unchecked. 0 closes the sheet, and every other value opens the new-category
     * dialog.
     */
    public CategoriasSheetClickListener(CategoriasSheet host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: target.cerrarSheet(v); break;
            default: target.mostrarDialogoNuevaCategoria(v); break;
        }
    }
}
