/*
 * Binds IpvDiario rows into cards with price, stock, sold and amount columns, with ListAdapter
 * diffing through DIFF. Rows are expected to be grouped by product, since the first row of each
 * group is found by comparing with the previous row. When editable is on, the sold cell is
 * highlighted and clickable and passes its row to the AlEditar listener.
 */
package com.example.pospy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.jardielvega.stockly.R;

/** Filas de la IPV. */
public class IpvAdapter extends ListAdapter<IpvDiario, IpvAdapter.Holder> {

    public interface AlEditar {
        void editar(IpvDiario fila);
    }

    /**
     * Same id means same row. Contents compare only vendido, importe, stockFinal and
     * precioAplicado, so a change in another field alone does not rebind the row.
     */
    public static final DiffUtil.ItemCallback<IpvDiario> DIFF = new DiffUtil.ItemCallback<IpvDiario>() {
        @Override public boolean areItemsTheSame(IpvDiario o, IpvDiario n) {
            return o.getId() == n.getId();
        }
        @Override public boolean areContentsTheSame(IpvDiario o, IpvDiario n) {
            return o.getVendido() == n.getVendido()
                    && o.getImporte() == n.getImporte()
                    && o.getStockFinal() == n.getStockFinal()
                    && o.getPrecioAplicado() == n.getPrecioAplicado();
        }
    };

    /**
     * Fixed at construction; chooses between the entry animation and resetting recycled views in
     * onBindViewHolder.
     */
    public final boolean animarEntrada;
    public boolean editable = false;
    public AlEditar alEditar;

    public IpvAdapter(boolean animarEntrada) {
        super(DIFF);
        this.animarEntrada = animarEntrada;
    }

    public void setAlEditar(AlEditar l) { this.alEditar = l; }

    /**
     * Rebinds everything, and only when the flag really changes, because every row's look depends
     * on it and DIFF does not see it.
     */
    public void setEditable(boolean editable) {
        if (this.editable != editable) {
            this.editable = editable;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override public Holder onCreateViewHolder(@NonNull ViewGroup parent, int vt) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ipv, parent, false));
    }

    @Override public void onBindViewHolder(@NonNull final Holder h, int pos) {
        final IpvDiario fila = getItem(pos);
        // Compares with the previous row's product: ids [7, 7, 9] give true, false, true. This
        // holds only if rows of one product are adjacent.
        final boolean esPrimera = pos == 0
                || getItem(pos - 1).getProductoId() != fila.getProductoId();
        Context c = h.itemView.getContext();

        h.nombre.setText(fila.getNombreProducto());
        h.precio.setText(Formato.moneda(fila.getPrecioAplicado()));

        // Solo la primera fila de cada producto muestra la fila de stock.
        h.filaStock.setVisibility(esPrimera ? View.VISIBLE : View.GONE);
        // En las demás filas la celda final guarda su sitio invisible para alinear.
        h.celdaFinal.setVisibility(esPrimera ? View.VISIBLE : View.INVISIBLE);

        // All figures are set on every row; only their visibility differs between the first row
        // and the rest.
        h.inicial.setText(Formato.cantidad(fila.getStockInicial()));
        h.entrada.setText(Formato.cantidad(fila.getEntrada()));
        h.disp.setText(Formato.cantidad(fila.getDisponibilidad()));
        h.vendido.setText(Formato.cantidad(fila.getVendido()));
        h.finalStock.setText(Formato.cantidad(fila.getStockFinal()));
        h.importe.setText(Formato.moneda(fila.getImporte()));

        // Celda "vendido": en modo edición se resalta y muestra el lápiz.
        h.iconoEditar.setVisibility(editable ? View.VISIBLE : View.GONE);
        h.vendido.setTextColor(ContextCompat.getColor(c,
                editable ? R.color.accent_text : R.color.ink));
        h.card.setStrokeColor(ContextCompat.getColor(c,
                editable ? R.color.accent : R.color.outline));
        h.celdaVendido.setBackgroundResource(
                editable ? R.drawable.bg_pill_warning : 0);
        // When not editable the listener is removed and the cell made unclickable, so taps are not
        // taken by the cell.
        h.celdaVendido.setOnClickListener(editable ? v -> onClickVendido(fila) : null);
        h.celdaVendido.setClickable(editable);

        // Recycled views get a reset when animation is off, so no earlier animated state remains.
        if (animarEntrada) Motion.entrar(h.itemView, pos);
        else Motion.restablecer(h.itemView);
    }

    public void onClickVendido(IpvDiario fila) {
        // Does nothing until setAlEditar has been called.
        if (alEditar != null) alEditar.editar(fila);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final MaterialCardView card;
        public final View filaStock, celdaFinal, celdaVendido, iconoEditar;
        public final TextView nombre, precio, inicial, entrada, disp, vendido, finalStock, importe;

        public Holder(@NonNull View v) {
            super(v);
            // The root of item_ipv must be a MaterialCardView, or this cast fails.
            card         = (MaterialCardView) v;
            filaStock    = v.findViewById(R.id.filaStock);
            celdaFinal   = v.findViewById(R.id.celdaFinal);
            celdaVendido = v.findViewById(R.id.celdaVendido);
            iconoEditar  = v.findViewById(R.id.iconoEditar);

            nombre     = v.findViewById(R.id.tvIpvNombre);
            precio     = v.findViewById(R.id.tvIpvPrecio);
            inicial    = v.findViewById(R.id.tvIpvInicial);
            entrada    = v.findViewById(R.id.tvIpvEntrada);
            disp       = v.findViewById(R.id.tvIpvDisp);
            vendido    = v.findViewById(R.id.tvIpvVendido);
            finalStock = v.findViewById(R.id.tvIpvFinal);
            importe    = v.findViewById(R.id.tvIpvImporte);
        }
    }
}
