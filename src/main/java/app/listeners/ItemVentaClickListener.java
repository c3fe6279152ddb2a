package app.listeners;

import android.view.View;

import com.example.pospy.Info;
import com.example.pospy.Producto;
import com.example.pospy.ProductoVentaAdapter;
import com.example.pospy.VentasViewModel;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Listener de clic de un campo de texto ({@link Info}) y de
 * {@link ProductoVentaAdapter}.
 *
 * Despacha por {@code kind}:
 *   0 = Info.mostrar(til, titulo, cuerpo)
 *   1 = ProductoVentaAdapter.acciones.pedirCantidad(producto, item.cantidad)
 */
public final class ItemVentaClickListener implements View.OnClickListener {

    /**
     * text and extra change meaning with kind. For kind 0 they are the title and body; for kind 1
     * they are the product and the cart item.
     */
    public final int kind;
    public final Object target;
    public final Object text;
    public final Object extra;

    public ItemVentaClickListener(TextInputLayout layout, String titulo, String cuerpo) {
        this.kind = 0;
        this.target = layout;
        this.text = titulo;
        this.extra = cuerpo;
    }

    /**
     * The cart item is captured at bind time, so every click passes this same object.
     */
    public ItemVentaClickListener(ProductoVentaAdapter host, Producto p, VentasViewModel.ItemVenta carritoItem) {
        this.kind = 1;
        this.target = host;
        this.text = p;
        this.extra = carritoItem;
    }

    @Override
    public final void onClick(View v) {
        // Kind 1 is the default branch, reached only through the adapter constructor.
        switch (kind) {
            case 0:
                Info.mostrar(((TextInputLayout) target).getContext(), (String) text, (String) extra);
                break;
            default:
                ((ProductoVentaAdapter) target).acciones.pedirCantidad(
                        (Producto) text, ((VentasViewModel.ItemVenta) extra).cantidad);
                break;
        }
    }
}
