package app.listeners;

import android.view.View;

import com.example.pospy.Producto;
import com.example.pospy.ProductoVentaAdapter;
import com.example.pospy.VentasViewModel;

/**
 * Add or remove buttons on a sale row. Product, item and quantity step are all captured when the
 * listener is built.
 */
public final class ProductoVentaClickListener implements View.OnClickListener {
    public final int kind;
    public final VentasViewModel.ItemVenta item;
    public final Producto product;
    public final ProductoVentaAdapter adapter;
    /**
     * The quantity step (Unidades.paso) is copied by value, so a click uses the step at bind time,
     * not any later change.
     */
    public final double paso;

    public ProductoVentaClickListener( ProductoVentaAdapter adapter, Producto product,
                                 VentasViewModel.ItemVenta item,double paso, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.product = product;
        this.item = item;
        this.paso = paso;
    }

    @Override
    public final void onClick( View v ) {
        switch (kind) {
            case 0 -> adapter.acciones.cambiar( product, item.cantidad + paso );
            // Every kind other than 0 subtracts one step.
            default -> adapter.acciones.cambiar( product, item.cantidad - paso );
        };
    }
}
