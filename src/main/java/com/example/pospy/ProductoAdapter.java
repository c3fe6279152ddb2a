/*
 * Shows products as selectable cards in a RecyclerView, with DIFF letting ListAdapter rebind only
 * rows whose identity or shown fields change. Each bind fills in the name, category, price per
 * unit, photo and a stock pill colored against umbral. Product ids in seleccion drive a
 * multi-select mode: any non-empty set means selection mode, and in that mode taps toggle ids
 * instead of reaching escucha.alTocar. Changes to the selection or to umbral rebind every row.
 */
package com.example.pospy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.jardielvega.stockly.R;

import java.util.HashSet;
import java.util.Set;

public class ProductoAdapter extends ListAdapter<Producto, ProductoAdapter.Holder> {

    public interface Escucha {
        void alTocar(Producto producto);

        /** Avisa la nueva cantidad de productos seleccionados (0 = sale del modo selección). */
        void alCambiarSeleccion(int cantidad);
    }

    /**
     * Rows match by id, and contents compare only what a card shows, so a change to precioMayoreo
     * alone does not rebind the row. String.valueOf turns a null category, unit or photo into
     * "null" so they compare without a null check, while the name must be non-null.
     */
    public static final DiffUtil.ItemCallback<Producto> DIFF = new DiffUtil.ItemCallback<Producto>() {
        @Override
        public boolean areItemsTheSame(Producto a, Producto b) {
            return a.getId() == b.getId();
        }

        @Override
        public boolean areContentsTheSame(Producto a, Producto b) {
            return a.getNombre().equals(b.getNombre())
                    && a.getPrecio() == b.getPrecio()
                    && a.getDisponibilidad() == b.getDisponibilidad()
                    && String.valueOf(a.getCategoria()).equals(String.valueOf(b.getCategoria()))
                    && String.valueOf(a.getUnidad()).equals(String.valueOf(b.getUnidad()))
                    && String.valueOf(a.getRutaFoto()).equals(String.valueOf(b.getRutaFoto()));
        }
    };

    public final boolean animarEntrada;
    /**
     * Holds product ids rather than positions, so the selection keeps pointing at the same
     * products when the list is replaced.
     */
    public final Set<Integer> seleccion = new HashSet<>();
    public Escucha escucha;
    /**
     * Stock above 0 and at most this value gets the warning pill.
     */
    public int umbral = 5;

    public ProductoAdapter(boolean animarEntrada) {
        super(DIFF);
        this.animarEntrada = animarEntrada;
    }

    public void setEscucha(Escucha escucha) {
        this.escucha = escucha;
    }

    public void setUmbral(int umbral) {
        // Rebinds only on a real change, since any row's stock pill may depend on this value.
        if (this.umbral != umbral) {
            this.umbral = umbral;
            notifyDataSetChanged();
        }
    }

    public boolean enModoSeleccion() {
        return !seleccion.isEmpty();
    }

    public java.util.List<Integer> getSeleccionados() {
        // Returns a copy, so callers cannot change the selection behind the adapter.
        return new java.util.ArrayList<>(seleccion);
    }

    public void limpiarSeleccion() {
        // Returns early, so an already empty selection neither rebinds nor reports 0 again.
        if (seleccion.isEmpty()) return;
        seleccion.clear();
        notifyDataSetChanged();
        if (escucha != null) escucha.alCambiarSeleccion(0);
    }

    public final void alternar(int id) {
        // Set.remove returns false when the id was absent, so this one line removes a selected id
        // or otherwise adds it.
        if (!seleccion.remove(id)) seleccion.add(id);
        // Every row rebinds because selecting the first id or deselecting the last one switches
        // the checkbox visibility on all rows; a reported size of 0 means the mode ended.
        notifyDataSetChanged();
        if (escucha != null) escucha.alCambiarSeleccion(seleccion.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_producto, parent, false);
        Motion.presionable(vista);
        return new Holder(vista);
    }

    @Override
    public void onBindViewHolder(Holder holder, int posicion) {
        Producto p = getItem(posicion);
        Context ctx = holder.itemView.getContext();

        holder.nombre.setText(p.getNombre());

        // A null or blank category shows the placeholder text.
        boolean sinCategoria = p.getCategoria() == null || p.getCategoria().trim().isEmpty();
        holder.categoria.setText(sinCategoria ? "Sin categoría" : p.getCategoria());

        holder.precio.setText(Formato.moneda(p.getPrecio()) + " / "
                + Unidades.normalizar(p.getUnidad()));

        Imagenes.cargarProducto(holder.imagen, p.getRutaFoto());

        double disponible = p.getDisponibilidad();
        String u = Unidades.normalizar(p.getUnidad());
        // With umbral 5, availability of 0 or below reads Agotado, 3.5 reads Quedan 3.5 plus the
        // unit, and 8 gets the plain pill. Each branch sets the text, background and color, so a
        // recycled view keeps nothing from its previous product.
        if (disponible <= 0) {
            holder.stock.setText("Agotado");
            holder.stock.setBackgroundResource(R.drawable.bg_pill_danger);
            holder.stock.setTextColor(ContextCompat.getColor(ctx, R.color.danger));
        } else if (disponible <= umbral) {
            holder.stock.setText("Quedan " + Formato.cantidad(disponible) + " "
                    + Unidades.conCantidad(u, disponible));
            holder.stock.setBackgroundResource(R.drawable.bg_pill_warning);
            holder.stock.setTextColor(ContextCompat.getColor(ctx, R.color.warning));
        } else {
            holder.stock.setText(Formato.cantidad(disponible) + " " + Unidades.conCantidad(u, disponible));
            holder.stock.setBackgroundResource(R.drawable.bg_pill);
            holder.stock.setTextColor(ContextCompat.getColor(ctx, R.color.ink));
        }

        boolean enModoSeleccion = enModoSeleccion();
        boolean seleccionado = seleccion.contains(p.getId());
        holder.check.setVisibility(enModoSeleccion ? View.VISIBLE : View.GONE);
        holder.check.setChecked(seleccionado);
        holder.card.setStrokeColor(ContextCompat.getColor(ctx, seleccionado ? R.color.accent : R.color.outline));
        holder.card.setStrokeWidth((int) Motion.dp(ctx, seleccionado ? 2f : 1f));

        // The listener checks enModoSeleccion at click time rather than using the value bound
        // above, so a tap acts on the current mode.
        holder.itemView.setOnClickListener(v -> {
            if (enModoSeleccion()) {
                alternar(p.getId());
            } else if (escucha != null) {
                escucha.alTocar(p);
            }
        });
        // A long press always toggles, which is how selection mode starts; returning true consumes
        // the press so the click listener does not also fire.
        holder.itemView.setOnLongClickListener(v -> {
            alternar(p.getId());
            return true;
        });
        holder.check.setOnClickListener(v -> alternar(p.getId()));

        // Exactly one of the two Motion calls runs on every bind, chosen by animarEntrada, which
        // is fixed in the constructor.
        if (animarEntrada) {
            Motion.entrar(holder.itemView, posicion);
        } else {
            Motion.restablecer(holder.itemView);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final MaterialCardView card;
        public final ShapeableImageView imagen;
        public final TextView nombre;
        public final TextView categoria;
        public final TextView precio;
        public final TextView stock;
        public final CheckBox check;

        public Holder(View v) {
            super(v);
            card = v.findViewById(R.id.cardProducto);
            imagen = v.findViewById(R.id.imgProducto);
            nombre = v.findViewById(R.id.tvNombreProducto);
            categoria = v.findViewById(R.id.tvCategoriaProducto);
            precio = v.findViewById(R.id.tvPrecioProducto);
            stock = v.findViewById(R.id.tvStockProducto);
            check = v.findViewById(R.id.cbSeleccionarProducto);
        }
    }
}
