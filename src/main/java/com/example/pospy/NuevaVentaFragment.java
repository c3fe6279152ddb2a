/*
 * Builds a new sale from a product list, with a bottom bar that shows the cart's units and total.
 * It takes the activity-scoped VentasViewModel, sends search text, category chips and quantity
 * changes into it, and redraws from its three observed streams: categories for the chips, the
 * filtered list for the rows and empty state, and the cart summary for the bar. Every quantity
 * change goes through vm.fijarCantidad, which returns the amount it actually applied. A requested
 * amount above the applied one raises a snackbar about remaining stock.
 */
package com.example.pospy;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.jardielvega.stockly.R;

import java.util.ArrayList;
import java.util.List;

// Pantalla para armar una venta nueva: se eligen productos y abajo se ve
// el carrito y el total. No calcula totales a mano, sino que se apoya en VentasViewModel.

public class NuevaVentaFragment extends Fragment implements MainActivity.PantallaCompleta {

    public ChipGroup chips;
    public VentasViewModel vm;
    public ProductoVentaAdapter adapter;
    /**
     * True only while construirChips rebuilds the group, so the checked-change listener ignores
     * checks made while the previous selection is restored.
     */
    public boolean construyendoChips = false;
    /**
     * Hash of the category names last drawn as chips; -1 means nothing has been drawn for the
     * current view.
     */
    public int ultimasCategorias = -1;

    public View barraCarrito, vacio;
    public TextView tvUnidades, tvTotal;
    /**
     * The visibility last asked of the cart bar, so the show or hide animation runs only on a
     * change and not on every summary.
     */
    public boolean barraVisible = false;
    // Para dar un pulso al total solo cuando cambian las unidades (no en cada observación).
    public double ultimasUnidades = 0;
    private static final double CERO = 0.0;
    // Margen para comparar cantidades con decimales.
    private static final double EPS = 1e-9;

    @Override
    public void onCreate(@Nullable Bundle s) {
        super.onCreate(s);
        Motion.flujo(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inf, @Nullable ViewGroup c, @Nullable Bundle b) {
        return inf.inflate(R.layout.fragment_nueva_venta, c, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle b) {
        super.onViewCreated(v, b);
        // A new view has no chips yet, so the next category list builds them.
        ultimasCategorias = -1;
        // Scoped to the activity rather than the fragment, so any other fragment of the same
        // activity that asks for VentasViewModel gets this same cart.
        vm = new ViewModelProvider(requireActivity()).get(VentasViewModel.class);

        chips = v.findViewById(R.id.chipsCategorias);
        RecyclerView rv = v.findViewById(R.id.rvProductos);
        EditText etBuscar = v.findViewById(R.id.etBuscar);
        View btnLimpiarBusqueda = v.findViewById(R.id.btnLimpiarBusqueda);
        barraCarrito = v.findViewById(R.id.barraCarrito);
        tvUnidades = v.findViewById(R.id.tvCantidadUnidades);
        tvTotal = v.findViewById(R.id.tvTotalPrecioCarrito);
        vacio = v.findViewById(R.id.vacio);
        MaterialButton btnCobrar = v.findViewById(R.id.btnIrACobrar);

        v.findViewById(R.id.btnAtras).setOnClickListener(x ->
                requireActivity().getOnBackPressedDispatcher().onBackPressed());

        Motion.presionable(btnCobrar);

        adapter = new ProductoVentaAdapter(new ProductoVentaAdapter.Acciones() {
            // The stock warning needs both conditions: less was applied than asked, and what was
            // applied reached the clamped stock. Example: 3 in stock and 5 requested; the vm
            // applies 3, 5 > 3 and 3 >= 3, so it shows "Solo quedan 3". Negative stock counts as
            // 0.
            @Override public void cambiar(Producto p, double nuevaCantidad) {
                double aplicada = vm.fijarCantidad(p, nuevaCantidad);
                if (nuevaCantidad > aplicada + EPS
                        && aplicada >= Math.max(CERO, p.getDisponibilidad()) - EPS) {
                    avisar("Solo quedan " + Formato.cantidad(Math.max(CERO, p.getDisponibilidad()))
                            + " de " + p.getNombre());
                }
            }
            @Override public void pedirCantidad(Producto p, double actual) {
                dialogoCantidad(p, actual);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        rv.setAdapter(adapter);
        // Sin animación de cambio al actualizar una fila.
        if (rv.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        }


        // Búsqueda con filtrado en vivo.
        etBuscar.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int st, int co, int ac) {}
            // Runs on every keystroke, so the filter follows the text live; the clear button shows
            // only while there is text.
            @Override public void onTextChanged(CharSequence s, int st, int b, int co) {
                vm.setBusqueda(s.toString());
                btnLimpiarBusqueda.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
            @Override public void afterTextChanged(Editable e) {}
        });
        // Setting empty text fires onTextChanged, which clears the search and hides this button.
        btnLimpiarBusqueda.setOnClickListener(x -> etBuscar.setText(""));

        // Observers are tied to the view's lifecycle, so a recreated view does not stack duplicate
        // observers.
        vm.categorias.observe(getViewLifecycleOwner(), this::construirChips);

        // Lista de productos (ya filtrada) + estado vacío cuando la búsqueda no da resultados.
        vm.getListaVenta().observe(getViewLifecycleOwner(), lista -> mostrarResultados(lista));

        // Barra inferior con el resumen del carrito (aparece al llenarse, con animación).
        vm.getResumenCarrito().observe(getViewLifecycleOwner(), r -> actualizarResumenCarrito(r));

        // Pasa a confirmar la venta.
        btnCobrar.setOnClickListener(x -> {
            ocultarTeclado();
            ((MainActivity) requireActivity()).abrir(new ConfirmarVentaFragment());
        });
    }

    /**
     * A null or empty list shows the empty state with a no-results message.
     */
    public final void mostrarResultados(List<VentasViewModel.ItemVenta> lista) {
        adapter.submitList(lista);
        boolean vacioAhora = lista == null || lista.isEmpty();
        vacio.setVisibility(vacioAhora ? View.VISIBLE : View.GONE);
        if (vacioAhora) {
            ((TextView) vacio.findViewById(R.id.vacioTitulo)).setText("Sin resultados");
            ((TextView) vacio.findViewById(R.id.vacioDetalle)).setText("Prueba con otro nombre o categoría.");
        }
    }

    /**
     * The bar is shown when the summary has at least one line.
     */
    public final void actualizarResumenCarrito(VentasViewModel.ResumenCarrito r) {
        boolean debeVerse = r != null && !r.lineas.isEmpty();
        if (debeVerse != barraVisible) {
            barraVisible = debeVerse;
            Motion.mostrarDesdeAbajo(barraCarrito, debeVerse);
        } else if (debeVerse && barraCarrito.getVisibility() != View.VISIBLE) {
            Motion.mostrarDesdeAbajo(barraCarrito, true);
        }
        if (!debeVerse) {
            // Resetting to zero makes the first units of the next non-empty cart trigger a pulse.
            ultimasUnidades = CERO;
            return;
        }
        // Exact comparison: 1 gives "unidad"; any other amount, such as 2.5, gives "unidades".
        tvUnidades.setText(Formato.cantidad(r.unidades) + (r.unidades == 1 ? " unidad" : " unidades"));
        // El total se desliza a su nuevo valor en vez de saltar.
        Motion.contar(tvTotal, r.total, Formato::moneda);
        // Un pulso sobre el total cuando las unidades cambian (al agregar, restar o borrar).
        if (r.unidades != ultimasUnidades) Motion.pulso(tvTotal);
        ultimasUnidades = r.unidades;
    }

    // Categorías: chips cliqueables + "Todas". Se vuelven a armar SOLO si cambia la lista.
    public final void construirChips(List<Categoria> lista) {
        ArrayList<String> nombres = new ArrayList<>();
        if (lista != null)
            for (Categoria ca : lista) nombres.add(ca.getNombre());
        // Se compara el hash de los nombres y solo se redibuja cuando la lista cambió.
        if (nombres.hashCode() == ultimasCategorias) return;
        ultimasCategorias = nombres.hashCode();
        construyendoChips = true;
        chips.removeAllViews();
        chips.setOnCheckedChangeListener(null);
        String seleccionada = vm.getCategoriaFiltro();
        agregarChip("Todas", "", seleccionada.isEmpty());
        for (String n : nombres) {
            agregarChip(n, n, n.equalsIgnoreCase(seleccionada));
        }
        chips.setOnCheckedChangeListener((g, id) -> {
            // NO_ID means no chip is checked. The filter is then left as it was.
            if (construyendoChips || id == View.NO_ID) return;
            Chip marcado = g.findViewById(id);
            if (marcado != null) vm.setCategoriaFiltro((String) marcado.getTag());
        });
        construyendoChips = false;
    }

    // Diálogo para poner una cantidad exacta.
    public final void dialogoCantidad(Producto p, double actual) {
        EditText et = new EditText(requireContext());
        et.setInputType(InputType.TYPE_CLASS_NUMBER
                | (p.esFraccionable() ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        et.setText(actual > CERO ? Formato.cantidad(actual) : "");
        et.setSelectAllOnFocus(true);
        et.setHint("Cantidad (" + Unidades.plural(p.getUnidad()) + ")");
        // The box gets 24dp of padding on each side and 12dp on top.
        int m = (int) Motion.dp(requireContext(), 24);
        FrameLayout caja = new FrameLayout(requireContext());
        caja.setPadding(m, m / 2, m, 0);
        caja.addView(et);

        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(p.getNombre())
                .setView(caja)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Aceptar", (d, w) -> {
                    double cant = Formato.parsear(et.getText().toString());
                    if (cant < CERO) { avisar("Escribe una cantidad válida"); return; }
                    double aplicada = vm.fijarCantidad(p, cant);
                    // This check is looser than the one in cambiar. Any shortfall between the
                    // typed amount and the applied amount raises the stock warning.
                    if (cant > aplicada + EPS) {
                        avisar("Solo quedan " + Formato.cantidad(Math.max(CERO, p.getDisponibilidad()))
                                + " de " + p.getNombre());
                    }
                })
                .show();
        et.requestFocus();
    }

    /**
     * The window token comes from whichever view has focus, so the method does nothing when no
     * view has focus.
     */
    public final void ocultarTeclado() {
        View actual = requireActivity().getCurrentFocus();
        if (actual == null) return;
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(actual.getWindowToken(), 0);
    }

    // Snackbar anclado a la barra del carrito (si está visible) o en la parte inferior.
    public final void avisar(String msg) {
        // Dialog or adapter callbacks can arrive after the view is destroyed; without this check
        // requireView would throw.
        if (getView() == null) return;
        Snackbar s = Snackbar.make(requireView(), msg, Snackbar.LENGTH_SHORT);
        if (barraCarrito.getVisibility() == View.VISIBLE) s.setAnchorView(barraCarrito);
        s.show();
    }

    /**
     * The tag holds the filter value read by the group listener. A generated id lets the group
     * identify the checked chip, and the check happens after addView so the group takes note of
     * it.
     */
    public final void agregarChip(String texto, String filtro, boolean marcado) {
        Chip chip = (Chip) LayoutInflater.from(requireContext()).inflate(R.layout.item_chip, chips, false);
        chip.setId(View.generateViewId());
        chip.setText(texto);
        chip.setTag(filtro);
        chips.addView(chip);
        chip.setChecked(marcado);
    }
}
