/*
 * Binds grouped-history Periodo rows in a RecyclerView through ListAdapter diffing. DIFF treats
 * rows with the same clave as the same item and redraws them when total, cuadres or titulo differ.
 * Each bind writes the texts, formats the total as currency and routes a tap to the AlTocar
 * callback. Depending on animarEntrada, it then runs an entrance animation by position or calls
 * Motion.restablecer.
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

// Filas del historial agrupado (día / semana / mes). Tocar una fila avisa a quien la muestra.
public class PeriodoAdapter extends ListAdapter<Periodo, PeriodoAdapter.Holder> {

    /**
     * Fixed at construction, so all rows of one adapter use the same treatment.
     */
    public final boolean animarEntrada;
    // Lo que se hace al tocar una fila.
    public interface AlTocar {
        void tocar(Periodo periodo);
    }

    public final AlTocar alTocar;

    public static final DiffUtil.ItemCallback<Periodo> DIFF = new DiffUtil.ItemCallback<Periodo>() {
        @Override public boolean areItemsTheSame(Periodo a, Periodo b) { return a.clave.equals(b.clave); }
        @Override public boolean areContentsTheSame(Periodo a, Periodo b) {
            // subtitulo and the date range are not compared, so a change to only those fields
            // leaves the row as drawn. Totals are compared as exact doubles.
            return a.total == b.total && a.cuadres == b.cuadres && a.titulo.equals(b.titulo);
        }
    };

    public PeriodoAdapter(boolean animarEntrada, AlTocar alTocar) {
        super(DIFF);
        this.animarEntrada = animarEntrada;
        this.alTocar = alTocar;
    }

    @NonNull @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_periodo, parent, false);
        Motion.presionable(v);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int pos) {
        Periodo p = getItem(pos);
        h.titulo.setText(p.titulo);
        h.subtitulo.setText(p.subtitulo);
        h.total.setText(Formato.moneda(p.total));
        // The tap reports the item bound at this moment, not one looked up later by position.
        h.itemView.setOnClickListener(v -> alTocar.tocar(p));
        // Every bind takes one of these branches.
        if (animarEntrada) Motion.entrar(h.itemView, pos);
        else Motion.restablecer(h.itemView);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView titulo, subtitulo, total;
        public Holder(@NonNull View v) {
            super(v);
            titulo = v.findViewById(R.id.tvPeriodoTitulo);
            subtitulo = v.findViewById(R.id.tvPeriodoSubtitulo);
            total = v.findViewById(R.id.tvPeriodoTotal);
        }
    }
}
