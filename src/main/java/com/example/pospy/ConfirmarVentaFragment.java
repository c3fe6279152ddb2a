/*
 * Runs the payment step of a sale: it shows the cart summary, takes the cash received, shows the
 * change or the shortfall, and confirms the sale through the activity's VentasViewModel. Each cart
 * summary from the ViewModel flows into onResumenCambiado, which fills the rows, stores the total,
 * rebuilds the quick-cash chips and calls recalcular. Every edit of the cash field also runs
 * recalcular, which enables the confirm button only when the cash covers the total. The field
 * total is shared by the chips, recalcular and the sale, and procesando keeps a second sale from
 * starting until the first one fails.
 */
package com.example.pospy;

import android.content.res.ColorStateList;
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
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jardielvega.stockly.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConfirmarVentaFragment extends Fragment implements MainActivity.PantallaCompleta {

    /** Billetes base para calcular las sugerencias de efectivo. */
    public static final double[] BILLETES = {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};

    public VentasViewModel vm;
    public TextView tvCantidad, tvTotal, tvVuelto, tvEtiquetaVuelto;
    public View cajaVuelto;
    public EditText etEfectivo;
    public MaterialButton btnConfirmar;
    public ChipGroup chipsRapidos;
    public ConfirmarResumenAdapter adapter;
    /**
     * Taken from each cart summary and read by the chips and by recalcular. It stays 0 until the
     * first summary arrives.
     */
    public double total = 0;
    /** Antirrebote: evita registrar la misma venta dos veces por un doble toque. */
    public boolean procesando = false;

    /**
     * Holds the hashCode of the last suggestion list that chips were built from, so the chips are
     * rebuilt only when the list changes.
     */
    public int ultimaHuellaChips = -1;

    @Override
    public void onCreate(@Nullable Bundle b) {
        super.onCreate(b);
        Motion.flujo(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirmar_venta, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to the activity, so this screen sees the same cart as other
        // fragments of that activity.
        vm = new ViewModelProvider(requireActivity()).get(VentasViewModel.class);

        tvCantidad = view.findViewById(R.id.tvCantidadProductos);
        tvTotal = view.findViewById(R.id.tvTotalConfirmar);
        tvVuelto = view.findViewById(R.id.tvCambioDevolver);
        tvEtiquetaVuelto = view.findViewById(R.id.tvEtiquetaVuelto);
        cajaVuelto = view.findViewById(R.id.cajaVuelto);
        etEfectivo = view.findViewById(R.id.etEfectivoRecibido);
        btnConfirmar = view.findViewById(R.id.btnConfirmarVenta);
        chipsRapidos = view.findViewById(R.id.chipsRapidos);
        RecyclerView rvResumen = view.findViewById(R.id.rvResumenCarrito);

        view.findViewById(R.id.btnAtras).setOnClickListener(v ->
                requireActivity().getOnBackPressedDispatcher().onBackPressed());
        Motion.presionable(btnConfirmar);
        // Makes the button ignore touches while another window covers it.
        btnConfirmar.setFilterTouchesWhenObscured(true);

        adapter = new ConfirmarResumenAdapter();
        rvResumen.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvResumen.setAdapter(adapter);

        vm.getResumenCarrito().observe(getViewLifecycleOwner(), this::onResumenCambiado);

        etEfectivo.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int c, int d) {}
            // Recalculates the change on every keystroke, which also updates whether the button is
            // enabled.
            @Override public void onTextChanged(CharSequence s, int a, int c, int d) { recalcular(); }
            @Override public void afterTextChanged(Editable s) {}
        });

        btnConfirmar.setOnClickListener(v -> confirmar());
    }

    private void onResumenCambiado(VentasViewModel.ResumenCarrito r) {
        if (r == null) return;
        // While a sale is in progress, an empty summary does not navigate back. The success
        // callback then clears the back stack itself.
        if (r.lineas.isEmpty() && !procesando) {
            // Sin nada que cobrar: vuelve a la pantalla anterior.
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
            return;
        }

        List<ConfirmarResumenAdapter.Fila> filas = new ArrayList<>();
        for (VentasViewModel.LineaCarrito l : r.lineas) {
            // Marks a line as wholesale once its quantity reaches the product's threshold. For
            // example, with a threshold of 12, a quantity of 12 is marked and 11 is not.
            boolean mayoreo = l.producto.tieneMayoreo() && l.cantidad >= l.producto.getCantidadMayoreo();
            filas.add(new ConfirmarResumenAdapter.Fila(
                    l.producto.getNombre(), l.cantidad, l.precio, l.subtotal, mayoreo));
        }
        adapter.setFilas(filas);
        total = r.total;
        tvCantidad.setText(Formato.cantidad(r.unidades) + (r.unidades == 1 ? " producto" : " productos"));
        tvTotal.setText(Formato.moneda(total));

        // Chips and the change display both depend on total, so they are refreshed only after
        // total has been updated above.
        construirChipsRapidos();
        recalcular();
    }

    /**
     * Chips de efectivo comunes, calculados desde el total: el exacto + los billetes
     * inmediatos que lo cubren.
     */
    public final void construirChipsRapidos() {
        List<Double> opciones = new ArrayList<>();
        opciones.add(total); // "Exacto"
        for (double b : BILLETES) {
            // Skips a bill equal to the total (within 0.001), so it does not repeat the exact
            // chip. For example, a total of 50 gives Exacto, 100, 200 and 500.
            if (b >= total && Math.abs(b - total) > 0.001) opciones.add(b);
            // Stops once the list holds the exact amount plus three bills.
            if (opciones.size() >= 4) break; // Exacto + 3 billetes
        }

        // Se reconstruye solo cuando cambian las sugerencias.
        int huella = opciones.hashCode();
        if (huella == ultimaHuellaChips) return;
        ultimaHuellaChips = huella;
        chipsRapidos.removeAllViews();

        for (int i = 0; i < opciones.size(); i++) {
            final double valor = opciones.get(i);
            Chip chip = (Chip) LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_chip, chipsRapidos, false);
            String etiqueta = (i == 0) ? "Exacto" : Formato.moneda(valor);
            chip.setText(etiqueta);
            chip.setCheckable(false);
            chip.setOnClickListener(v -> {
                // Writes the whole-number form when Formato.cantidad gives the same text, and two
                // decimals otherwise. Locale.US keeps the point as the decimal separator.
                etEfectivo.setText(Formato.cantidad(valor).equals(String.format(java.util.Locale.US, "%.0f", valor))
                        ? String.format(java.util.Locale.US, "%.0f", valor)
                        : String.format(java.util.Locale.US, "%.2f", valor));
                // Moves the cursor to the end so that further typing appends to the value.
                etEfectivo.setSelection(etEfectivo.getText().length());
            });
            chipsRapidos.addView(chip);
        }
    }

    public final void recalcular() {
        double recibido = Formato.parsear(etEfectivo.getText().toString());
        // A negative result from Formato.parsear is treated as no cash entered.
        boolean vacio = recibido < 0;
        // For example, with a total of 37, receiving 50 gives change of 13 and covers the total.
        // Receiving 30 gives -7, which shows "Faltan" and 7.
        double vuelto = Formato.redondear((vacio ? 0 : recibido) - total);
        boolean cubre = !vacio && vuelto >= 0;

        int color;
        if (vacio) {
            tvEtiquetaVuelto.setText("Vuelto");
            tvVuelto.setText(Formato.moneda(0));
            color = ContextCompat.getColor(requireContext(), R.color.ink_muted);
        } else if (cubre) {
            tvEtiquetaVuelto.setText("Vuelto");
            tvVuelto.setText(Formato.moneda(vuelto));
            color = ContextCompat.getColor(requireContext(), R.color.success);
        } else {
            tvEtiquetaVuelto.setText("Faltan");
            tvVuelto.setText(Formato.moneda(-vuelto));
            color = ContextCompat.getColor(requireContext(), R.color.danger);
        }
        tvVuelto.setTextColor(color);
        // Tinte de la caja de vuelto: neutro sin efectivo; si no, el color del estado con alfa bajo.
        cajaVuelto.setBackgroundTintList(ColorStateList.valueOf(
                vacio
                        ? ContextCompat.getColor(requireContext(), R.color.surface_variant)
                        : ColorUtils.setAlphaComponent(color, 0x24)
        ));

        // The button is enabled only when the cash covers the total and no sale is in progress.
        btnConfirmar.setEnabled(cubre && !procesando);
        btnConfirmar.setAlpha(btnConfirmar.isEnabled() ? 1f : 0.5f);
    }

    public final void confirmar() {
        double recibido = Formato.parsear(etEfectivo.getText().toString());
        // Ignores taps that come without valid cash or while a sale is already running.
        if (recibido < 0 || procesando) return;

        // Set before the asynchronous call, so a double tap cannot start a second sale.
        procesando = true;
        btnConfirmar.setEnabled(false);
        vm.confirmarVenta(recibido, new Tareas.Resultado<VentaRepository.ResultadoVenta>() {
            @Override
            public void alExito(VentaRepository.ResultadoVenta resultado) {
                // Set before the isAdded check, so the flag is recorded even if this fragment has
                // already left the screen.
                vm.animarCarritoPendiente = true;
                // Once detached, requireActivity would throw, so the callback stops here.
                if (!isAdded()) return;
                // Retira la pantalla de cobro de la pila.
                requireActivity().getSupportFragmentManager()
                        .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            @Override
            public void alError(String error) {
                // Clears the guard so that the user can retry after a failed sale.
                procesando = false;
                vm.publicarMensaje(error);
                // Recalcula el vuelto y reactiva el botón según el estado actual.
                if (isAdded()) recalcular();
            }
        });
    }
}
