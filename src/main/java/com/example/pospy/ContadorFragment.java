/*
 * Counts cash by denomination and shows the total value and the number of bills. The array
 * cantidades holds one count per entry of DENOMINACIONES and is shared by the fragment and its
 * inner adapter. The adapter's rows change counts either with the +/- buttons (cambiar) or by
 * typing (the row's TextWatcher), and both paths end in refrescarFila and actualizarTotal. Each
 * change also passes the difference in bills to the BilletesView. The counts survive rotation
 * through the saved state under "cantidades".
 */
package com.example.pospy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jardielvega.stockly.R;

public class ContadorFragment extends Fragment {

    /**
     * Index i here matches cantidades[i] and adapter row i, and the number of rows equals this
     * array's length.
     */
    public static final int[] DENOMINACIONES = {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000};

    /**
     * Final, so its size always matches DENOMINACIONES, and state restoration copies into it
     * rather than replacing it.
     */
    public final int[] cantidades = new int[DENOMINACIONES.length];
    public BilleteAdapter adapter;
    public RecyclerView rv;
    public TextView tvTotal, tvBilletes;
    /** Fajo animado que refleja la cantidad total de billetes. */
    public BilletesView billetes;
    /** Punto de partida de la animación de conteo. */
    public View imgContador;

    @Override
    public void onCreate(@Nullable Bundle b) {
        super.onCreate(b);
        Motion.pestana(this);
        // Restaura las cantidades guardadas (giro o restauración de proceso).
        if (b != null) {
            int[] saved = b.getIntArray("cantidades");
            // A saved array of a different length is ignored, so the counts stay at zero.
            if (saved != null && saved.length == cantidades.length)
                System.arraycopy(saved, 0, cantidades, 0, saved.length);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contador, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a copy of the counts, taken when the state is saved.
        outState.putIntArray("cantidades", cantidades.clone());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btnMenu).setOnClickListener(v ->
                ((MainActivity) requireActivity()).abrirMenuLateral());
        tvTotal = view.findViewById(R.id.tvTotalContador);
        tvBilletes = view.findViewById(R.id.tvBilletes);
        rv = view.findViewById(R.id.rvBilletes);
        imgContador = view.findViewById(R.id.imgContador);
        billetes = view.findViewById(R.id.billetesContador);
        com.google.android.material.button.MaterialButton btnReiniciar =
                view.findViewById(R.id.btnReiniciar);

        Motion.presionable(btnReiniciar);
        adapter = new BilleteAdapter();
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        rv.setAdapter(adapter);
        // Sin animación de cambios en las filas.
        rv.setItemAnimator(null);
        btnReiniciar.setOnClickListener(v -> reiniciar(v));

        // Estado inicial del fajo y del total.
        billetes.fijar(totalBilletes());
        actualizarTotal();
    }

    public final void reiniciar(View v) {
        // Suelta el foco y el teclado antes de poner todo a cero.
        android.view.View foco = requireActivity().getCurrentFocus();
        if (foco != null) {
            foco.clearFocus();
            android.view.inputmethod.InputMethodManager imm =
                    (android.view.inputmethod.InputMethodManager)
                            requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(foco.getWindowToken(), 0);
        }
        // Zeroes each count. The rebind that follows sets each field with fijando on, so the
        // watchers do not react.
        for (int i = 0; i < cantidades.length; i++) cantidades[i] = 0;
        adapter.notifyDataSetChanged();
        billetes.fijar(0);
        actualizarTotal();
    }

    /**
     * Sums the pieces across all denominations, with no weighting by value.
     */
    public final int totalBilletes() {
        int total = 0;
        for (int c : cantidades) total += c;
        return total;
    }

    public final void actualizarTotal() {
        long total = 0;
        int piezas = 0;
        for (int i = 0; i < DENOMINACIONES.length; i++) {
            // The long cast keeps the total from overflowing int. For example, 99999 bills of
            // 20000 plus 99999 bills of 10000 comes to about 3 billion, which is above the int
            // maximum.
            total += (long) DENOMINACIONES[i] * cantidades[i];
            piezas += cantidades[i];
        }
        // Muestra el total con separador de miles.
        Motion.contar(tvTotal, total, v -> miles(Math.round(v)));
        tvBilletes.setText(piezas + (piezas == 1 ? " billete" : " billetes"));
    }

    public static String miles(long n) {
        // For example, 1234567 is formatted as "1,234,567" and then becomes "1 234 567".
        return String.format(java.util.Locale.US, "%,d", n).replace(',', ' ');
    }

    // Filas por denominación: se ajustan con +/- (cambiar) o tecleando la cantidad (afterTextChanged).
    public class BilleteAdapter extends RecyclerView.Adapter<BilleteAdapter.Holder> {

        private BilleteAdapter() {}

        public final void cambiar(Holder h, int pos, int delta) {
            // The position can be NO_POSITION while a row is not bound or is being removed, so the
            // click is ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            int antes = cantidades[pos];
            // Clamps the count to the range 0 to 99999. For example, pressing minus at 0 leaves 0,
            // and because nothing changed the bundle is not animated.
            cantidades[pos] = Math.max(0, Math.min(99999, cantidades[pos] + delta));
            // Anima el fajo con la diferencia de billetes.
            if (cantidades[pos] != antes && billetes != null)
                billetes.contar(imgContador, cantidades[pos] - antes, totalBilletes());
            // fijando stops this row's own watcher from handling the text written by the button.
            h.fijando = true;
            // A zero count shows an empty field rather than "0".
            h.cantidad.setText(cantidades[pos] == 0 ? "" : String.valueOf(cantidades[pos]));
            h.fijando = false;
            refrescarFila(h, pos);
        }

        public final void refrescarFila(Holder h, int pos) {
            h.subtotal.setText(miles((long) DENOMINACIONES[pos] * cantidades[pos]));
            h.subtotal.setTextColor(ContextCompat.getColor(h.itemView.getContext(),
                    cantidades[pos] > 0 ? R.color.ink : R.color.ink_muted));
            // Every single-row change recomputes the full total from all counts.
            actualizarTotal();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final TextView denominacion, subtotal;
            public final EditText cantidad;
            public final com.google.android.material.button.MaterialButton menos, mas;
            public boolean fijando = false;   // evita el bucle setText -> watcher -> setText al rellenar al enlazar
            /**
             * The row index from the last bind. The watcher uses it because it has no other way to
             * know which count it edits.
             */
            public int posicion = 0;

            public Holder(@NonNull View item) {
                super(item);
                denominacion = item.findViewById(R.id.tvDenominacion);
                subtotal = item.findViewById(R.id.tvSubtotalBillete);
                cantidad = item.findViewById(R.id.etCantidadBilletes);
                menos = item.findViewById(R.id.btnMenos);
                mas = item.findViewById(R.id.btnMas);
                Motion.presionable(menos);
                Motion.presionable(mas);

                cantidad.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable text) {
                        // Ignores text set by code during binding or by the +/- buttons.
                        if (fijando) return;
                        int n = 0;
                        try {
                            // Negative input is clamped to 0, and text that cannot be parsed as an
                            // int, such as a number too large, counts as 0. Typed values have no
                            // upper limit of 99999.
                            if (text.length() != 0) n = Math.max(0, Integer.parseInt(text.toString()));
                        } catch (NumberFormatException ignored) {}

                        // The old count is needed to pass the difference to the bundle animation.
                        int viejo = cantidades[posicion];
                        cantidades[posicion] = n;
                        // Si la cantidad cambió, anima el fajo con la diferencia.
                        if (n != viejo && billetes != null)
                            billetes.contar(imgContador, n - viejo, totalBilletes());
                        // Actualiza el subtotal de la fila y el total.
                        refrescarFila(Holder.this, posicion);
                    }
                });
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_billete, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int pos) {
            h.denominacion.setText(miles(DENOMINACIONES[pos]));

            // With fijando on, the watcher ignores the field change before posicion is updated, so
            // the previous row's count is never overwritten.
            h.fijando = true;
            h.cantidad.setText(cantidades[pos] == 0 ? "" : String.valueOf(cantidades[pos]));
            h.fijando = false;

            h.subtotal.setText(miles((long) DENOMINACIONES[pos] * cantidades[pos]));
            h.subtotal.setTextColor(ContextCompat.getColor(h.itemView.getContext(),
                    cantidades[pos] > 0 ? R.color.ink : R.color.ink_muted));

            // The position is read at click time, so the click follows the row even if it has
            // moved since binding.
            h.menos.setOnClickListener(v -> cambiar(h, h.getAdapterPosition(), -1));
            h.mas.setOnClickListener(v -> cambiar(h, h.getAdapterPosition(), 1));
            // Assigned after the text is set, which is safe only because the watcher was
            // suppressed during that setText.
            h.posicion = pos;
        }

        @Override
        public int getItemCount() {
            // One row per denomination, always the same count.
            return DENOMINACIONES.length;
        }
    }
}
