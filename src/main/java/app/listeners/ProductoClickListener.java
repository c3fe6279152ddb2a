package app.listeners;

import android.view.View;

import com.example.pospy.Producto;
import com.example.pospy.ProductoAdapter;

/**
 * Listener de clic de {@link ProductoAdapter}.
 *
 * Despacha por {@code kind}; cada instancia guarda su producto.
 */
public final class ProductoClickListener implements View.OnClickListener {

    /**
     * Categoría: 0 = alternar o escucha.alTocar (según enModoSeleccion), cualquier otro = alternar.
     */
    public final int kind;
    public final ProductoAdapter target;
    public final Producto product;

    /**
     * Each instance holds one Producto. Kind 0 handles a tap on the item; any other value handles
     * a tap on its check. Both act on the same product.
     */
    public ProductoClickListener(ProductoAdapter adapter, Producto p, int kind) {
        this.kind = kind;
        this.target = adapter;
        this.product = p;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                if (target.enModoSeleccion()) target.alternar(product.getId());
                else if (target.escucha != null) target.escucha.alTocar(product);
                break;
            default:
                target.alternar(product.getId());
                break;
        }
    }
}
