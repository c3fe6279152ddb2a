/*
 * Shows sold products in a RecyclerView, one row per product with its name, quantity and amount.
 * The ListAdapter uses DIFF to compare submitted lists, treating rows with the same productoId as
 * the same item and redrawing one only when its quantity, amount or name differs.
 */
package com.example.pospy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jardielvega.stockly.R;

public class ProductoVendidoAdapter extends ListAdapter<Pojos.ProductoVendido, ProductoVendidoAdapter.Holder> {

    public ProductoVendidoAdapter() { super(DIFF); }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup p, int t) {
        View v = LayoutInflater.from(p.getContext())
                .inflate(R.layout.item_producto_vendido, p, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int pos) {
        Pojos.ProductoVendido x = getItem(pos);
        h.nombre.setText(x.nombre);
        // The singular suffix is used only when the quantity is exactly 1. For example, 1.5 gets
        // "vendidas".
        h.cantidad.setText(Formato.cantidad(x.cantidad)
                + (x.cantidad == 1 ? " vendida" : " vendidas"));
        h.importe.setText(Formato.moneda(x.importe));
        // Called on every bind because holders are recycled between rows.
        Motion.restablecer(h.itemView);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView nombre;
        public final TextView cantidad;
        public final TextView importe;
        public Holder(@NonNull View v) {
            super(v);
            nombre = v.findViewById(R.id.tvNombre);
            cantidad = v.findViewById(R.id.tvCantidad);
            importe = v.findViewById(R.id.tvImporte);
        }
    }

    public static final DiffUtil.ItemCallback<Pojos.ProductoVendido> DIFF =
            new DiffUtil.ItemCallback<Pojos.ProductoVendido>() {
                @Override
                public boolean areItemsTheSame(@NonNull Pojos.ProductoVendido a,
                                               @NonNull Pojos.ProductoVendido b) {
                    // Identity is the product id alone, so a renamed product keeps its row and is
                    // only rebound.
                    return a.productoId == b.productoId;
                }

                @Override
                public boolean areContentsTheSame(@NonNull Pojos.ProductoVendido a,
                                                  @NonNull Pojos.ProductoVendido b) {
                    // Amounts and quantities are compared with exact equality, so any numeric
                    // change triggers a rebind.
                    return a.cantidad == b.cantidad
                            && a.importe == b.importe
                            && a.nombre.equals(b.nombre);
                }
            };
}
