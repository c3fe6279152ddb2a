/*
 * Shows each sale line as a product card with name, price, stock, optional bulk price, photo and a
 * quantity stepper, fed by a list the ListAdapter diffs with DIFF. Binding derives the sold-out
 * and in-cart states from stock and the selected quantity, and those states drive visibility,
 * colours and stroke. Taps never change quantities here: the plus and minus buttons pass the new
 * quantity, and the quantity label passes the current one, to the Acciones callback, and the
 * adapter only redraws when a new list is submitted.
 */
package com.example.pospy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.jardielvega.stockly.R;

public class ProductoVentaAdapter extends ListAdapter<VentasViewModel.ItemVenta, ProductoVentaAdapter.Holder> {

    /** Acciones sobre un producto. La nueva cantidad ya viene calculada. */
    public interface Acciones {
        /**
         * Receives the item's current quantity plus or minus one unit step, computed in
         * onBindViewHolder.
         */
        void cambiar(Producto producto, double nuevaCantidad);
        /**
         * Receives the quantity shown on the row, so whatever asks for a number can start from it.
         */
        void pedirCantidad(Producto producto, double cantidadActual);
    }

    public final Acciones acciones;

    public ProductoVentaAdapter(Acciones acciones) {
        super(DIFF);
        this.acciones = acciones;
    }

    public static final DiffUtil.ItemCallback<VentasViewModel.ItemVenta> DIFF =
            new DiffUtil.ItemCallback<VentasViewModel.ItemVenta>() {
                @Override
                public boolean areItemsTheSame(@NonNull VentasViewModel.ItemVenta a,
                                               @NonNull VentasViewModel.ItemVenta b) {
                    // Rows are matched by product id, so a quantity change for the same product
                    // updates the existing row instead of replacing it.
                    return a.producto.getId() == b.producto.getId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull VentasViewModel.ItemVenta a,
                                                  @NonNull VentasViewModel.ItemVenta b) {
                    // Unit and photo path go through String.valueOf, so two nulls compare as
                    // equal; the name is compared directly and is expected to be non-null.
                    Producto pa = a.producto, pb = b.producto;
                    // Cubre todo lo que se pinta, incluida la foto: si cambia, hay
                    // que repintar esta fila.
                    return a.cantidad == b.cantidad
                            && pa.getDisponibilidad() == pb.getDisponibilidad()
                            && pa.getPrecio() == pb.getPrecio()
                            && pa.getPrecioMayoreo() == pb.getPrecioMayoreo()
                            && pa.getCantidadMayoreo() == pb.getCantidadMayoreo()
                            && pa.getNombre().equals(pb.getNombre())
                            && String.valueOf(pa.getUnidad()).equals(String.valueOf(pb.getUnidad()))
                            && String.valueOf(pa.getRutaFoto()).equals(String.valueOf(pb.getRutaFoto()));
                }
            };

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_producto_venta, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        VentasViewModel.ItemVenta iv = getItem(position);
        Producto p = iv.producto;
        String unidad = Unidades.normalizar(p.getUnidad());
        double disponible = p.getDisponibilidad();
        // A product is sold out at zero or negative stock, and the stock line clamps a negative
        // value to 0 for display.
        boolean agotado = disponible <= 0;

        h.nombre.setText(p.getNombre());
        h.precio.setText(Formato.moneda(p.getPrecio()) + " / " + unidad);

        // Disponibilidad, y el precio por mayoreo si el producto lo tiene.
        StringBuilder stock = new StringBuilder("Disp. ").append(Formato.cantidad(Math.max(0, disponible)));
        // Only products with bulk pricing get the threshold and bulk price appended after the
        // stock.
        if (p.tieneMayoreo()) {
            stock.append(" · desde ").append(Formato.cantidad(p.getCantidadMayoreo()))
                    .append(": ").append(Formato.moneda(p.getPrecioMayoreo()));
        }
        h.stock.setText(stock.toString());

        // Foto del producto.
        Imagenes.cargarProducto(h.imagen, p.getRutaFoto());

        // The stepper and the sold-out label are mutually exclusive, so a sold-out row offers no
        // way to add quantity.
        h.stepper.setVisibility(agotado ? View.GONE : View.VISIBLE);
        h.agotado.setVisibility(agotado ? View.VISIBLE : View.GONE);
        h.cantidad.setText(Formato.cantidad(iv.cantidad));
        h.cantidad.setTextColor(ContextCompat.getColor(h.itemView.getContext(),
                iv.cantidad > 0 ? R.color.accent_text : R.color.ink));
        // At zero the minus button is disabled and faded to 40% so it looks inactive.
        h.btnRestar.setEnabled(iv.cantidad > 0);
        h.btnRestar.setAlpha(iv.cantidad > 0 ? 1f : 0.4f);

        // An item is in the cart when its quantity is above zero; it then gets a 2dp accent stroke
        // instead of a 1dp outline.
        boolean enCarrito = iv.cantidad > 0;
        h.card.setStrokeColor(ContextCompat.getColor(h.itemView.getContext(),
                enCarrito ? R.color.accent : R.color.outline));
        h.card.setStrokeWidth((int) Motion.dp(h.itemView.getContext(), enCarrito ? 2f : 1f));
        h.card.setAlpha(agotado ? 0.6f : 1f);

        // Un paso por unidad de medida.
        final double paso = Unidades.paso(unidad);
        // Listeners are reattached on every bind so they capture this row's item; for example,
        // with a step of 1 and a quantity of 3, plus sends 4 and minus sends 2.
        h.btnSumar.setOnClickListener(v -> acciones.cambiar(p, iv.cantidad + paso));
        h.btnRestar.setOnClickListener(v -> acciones.cambiar(p, iv.cantidad - paso));
        // Tocar el número pide la cantidad partiendo de la actual.
        h.cantidad.setOnClickListener(v -> acciones.pedirCantidad(p, iv.cantidad));
    }

    /**
     * Looks up the row views once when the holder is created, and applies the press effect to both
     * stepper buttons there rather than on every bind.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final MaterialCardView card;
        public final ShapeableImageView imagen;
        public final TextView nombre, precio, stock, cantidad, agotado;
        public final MaterialButton btnSumar, btnRestar;
        public final View stepper;

        public Holder(@NonNull View v) {
            super(v);
            card = v.findViewById(R.id.cardProductoVenta);
            imagen = v.findViewById(R.id.imgProducto);
            nombre = v.findViewById(R.id.tvNombreProducto);
            precio = v.findViewById(R.id.tvPrecioProducto);
            stock = v.findViewById(R.id.tvStockDisponible);
            cantidad = v.findViewById(R.id.tvCantidadSeleccionada);
            agotado = v.findViewById(R.id.tvAgotado);
            btnSumar = v.findViewById(R.id.btnSumar);
            btnRestar = v.findViewById(R.id.btnRestar);
            stepper = v.findViewById(R.id.grupoStepper);
            Motion.presionable(btnSumar);
            Motion.presionable(btnRestar);
        }
    }
}
