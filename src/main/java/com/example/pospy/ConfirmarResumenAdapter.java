/*
 * Lists the lines of a summary to confirm in a RecyclerView: setFilas replaces the whole list and
 * redraws it, and each bound row shows the name, a quantity × price detail flagged for wholesale,
 * and the subtotal. Fila is an immutable value holding one such line.
 */
package com.example.pospy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jardielvega.stockly.R;

import java.util.ArrayList;
import java.util.List;

public class ConfirmarResumenAdapter extends RecyclerView.Adapter<ConfirmarResumenAdapter.Holder> {

    public List<Fila> filas = new ArrayList<>();

    public void setFilas(List<Fila> nuevas) {
        // A null argument becomes an empty list, so getItemCount and onBindViewHolder never see
        // null; the given list is kept as passed, and notifyDataSetChanged redraws every row.
        this.filas = nuevas != null ? nuevas : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_resumen_confirmar, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        Fila fila = filas.get(position);
        h.nombre.setText(fila.nombre);

        // For quantity 2 and price 5.5 this joins the two Formato results with " × ", and appends
        // " · mayor" when mayoreo is set.
        String detalle = Formato.cantidad(fila.cantidad) + " × " + Formato.moneda(fila.precio);
        if (fila.mayoreo) detalle += " · mayor";
        h.detalle.setText(detalle);

        h.subtotal.setText(Formato.moneda(fila.subtotal));
    }

    @Override
    public int getItemCount() {
        return filas.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView nombre;
        public final TextView detalle;
        public final TextView subtotal;

        public Holder(@NonNull View itemView) {
            super(itemView);
            nombre = itemView.findViewById(R.id.tvNombreItem);
            detalle = itemView.findViewById(R.id.tvDetalleItem);
            subtotal = itemView.findViewById(R.id.tvSubtotalItem);
        }
    }

    /** Una línea del resumen a confirmar. */
    public static class Fila {
        public final String nombre;
        public final double cantidad;
        public final double precio;
        /**
         * Stored as given; nothing here checks it against cantidad × precio.
         */
        public final double subtotal;
        public final boolean mayoreo;

        public Fila(String nombre, double cantidad, double precio, double subtotal, boolean mayoreo) {
            this.nombre = nombre;
            this.cantidad = cantidad;
            this.precio = precio;
            this.subtotal = subtotal;
            this.mayoreo = mayoreo;
        }
    }
}
