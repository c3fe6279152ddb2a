package app.listeners;

import android.view.View;

import com.example.pospy.ProductoSheet;

/**
 * Listener de clic de {@link ProductoSheet}.
 *
 * Despacha por {@code kind}:
 *   0 = cerrarSheet(v)
 *   1 = elegirFoto.mostrar()
 *   2 = pedirUnidades(v)
 *   cualquier otro = confirmarEliminar(v)
 */
public final class ProductoSheetClickListener implements View.OnClickListener {

    /**
     * Categoría: 0 = cerrarSheet, 1 = elegirFoto.mostrar, 2 = pedirUnidades,
     *             cualquier otro = confirmarEliminar.
     */
    public final int kind;
    public final ProductoSheet target;

    /**
     * kind is not validated. 0 closes, 1 picks a photo, 2 adds units, and any other value deletes,
     * so a mistyped kind triggers confirmarEliminar.
     */
    public ProductoSheetClickListener(ProductoSheet host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: target.cerrarSheet(v);    break;
            case 1: target.elegirFoto.mostrar();    break;
            case 2: target.pedirUnidades(v); break;
            default: target.confirmarEliminar(v);  break;
        }
    }
}
