/*
 * Binds the open-period sale list (Pojos.VentaItem) to item_venta rows through a ListAdapter.
 * DiffUtil decides which rows change, matching by sale id and comparing total, units and time.
 * onBindViewHolder formats those values into the row's TextViews, and a tap forwards the item and
 * the tapped view to the optional listener. The constructor flag chooses whether a bind plays
 * Motion.entrar or calls Motion.restablecer.
 */
package com.example.pospy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jardielvega.stockly.R;

/**
 * Lista de ventas: una fila clara por venta (hora · unidades · total).
 */
public class VentasAdapter extends ListAdapter<Pojos.VentaItem, VentasAdapter.VentaViewHolder> {

    public static final DiffUtil.ItemCallback<Pojos.VentaItem> DIFF =
            new DiffUtil.ItemCallback<Pojos.VentaItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull Pojos.VentaItem a, @NonNull Pojos.VentaItem b) {
                    // Identity is the sale id, so a sale whose shown fields change is rebound in
                    // place rather than removed and reinserted.
                    return a.venta.getId() == b.venta.getId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull Pojos.VentaItem a, @NonNull Pojos.VentaItem b) {
                    // Only the fields the row displays are compared; a change to any other Venta
                    // field does not trigger a rebind.
                    return a.venta.getTotalPagado() == b.venta.getTotalPagado()
                            && a.unidades == b.unidades
                            && a.venta.getFechaHora().equals(b.venta.getFechaHora());
                }
            };

    /** Si es true, las filas entran animadas. */
    public final boolean animarEntrada;

    /** Abrir el detalle de una venta (null = tocar no hace nada). */
    public interface OnItemClickListener { void onItemClick(Pojos.VentaItem item, View anchor); }
    @Nullable public final OnItemClickListener listener;

    /**
     * @param animarEntrada true para que las filas entren animadas; false para
     *        mostrarlas sin animar.
     */
    public VentasAdapter(boolean animarEntrada, @Nullable OnItemClickListener listener) {
        super(DIFF);
        this.animarEntrada = animarEntrada;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VentaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_venta, parent, false);
        // Motion.presionable is applied once per created view, not on every bind.
        Motion.presionable(view);
        return new VentaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VentaViewHolder holder, int position) {
        Pojos.VentaItem item = getItem(position);
        holder.hora.setText(Formato.hora(item.venta.getFechaHora()));
        // The singular label is used only when unidades is exactly 1; values such as 1.5 or 0 read
        // "unidades".
        holder.unidades.setText(Formato.cantidad(item.unidades)
                + (item.unidades == 1 ? " unidad" : " unidades")
                + " · Ticket #" + item.venta.getId());
        holder.total.setText(Formato.moneda(item.venta.getTotalPagado()));

        // Tocar la fila avisa al listener con la venta.
        holder.itemView.setOnClickListener(v -> abrirVentaDesdeAdapter(item, v));
        // Every bind takes one of these two branches. The adapter position is passed to
        // Motion.entrar.
        if (animarEntrada) Motion.entrar(holder.itemView, position);
        else Motion.restablecer(holder.itemView);
    }

    public void abrirVentaDesdeAdapter(Pojos.VentaItem item, View anchor) {
        // With a null listener, taps are ignored.
        if (listener != null) listener.onItemClick(item, anchor);
    }

    public static class VentaViewHolder extends RecyclerView.ViewHolder {
        public final TextView hora, unidades, total;
        public VentaViewHolder(@NonNull View itemView) {
            super(itemView);
            hora = itemView.findViewById(R.id.tvHoraVenta);
            unidades = itemView.findViewById(R.id.tvUnidadesVenta);
            total = itemView.findViewById(R.id.tvTotalVenta);
        }
    }
}
