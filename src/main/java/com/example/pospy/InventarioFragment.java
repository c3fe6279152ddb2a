package com.example.pospy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jardielvega.stockly.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Pestaña INVENTARIO: lista de productos con filtros por estado,
 * categoría y búsqueda.<br>
 * Multiselección con barra propia ("X seleccionados" + Eliminar).<br>
 * FAB crea productos; toque corto en la tarjeta → bottom sheet de edición.
 */
public class InventarioFragment extends Fragment {

    /**
     * Set again on each onViewCreated; ViewModelProvider(this) ties it to the fragment, so it
     * outlives a rebuilt view.
     */
    public InventarioViewModel vm;
    public ProductoAdapter adapter;

    /**
     * Looked up again on each onViewCreated, so they always point at the current view.
     */
    public View barraTitulo, barraSeleccion, vacio;
    public TextView tvSeleccionados, tvContador, tvValor;
    public ChipGroup chipsEstado, chipsCategorias;
    public Chip chipTodos, chipReponer, chipSinVender;

    /** Copia local para filtrar en memoria. */
    public List<Producto> todos = new ArrayList<>();
    /**
     * Ids of products with at least one sale, kept as a set for the many contains checks in
     * aplicar; it is replaced whole on each update.
     */
    public Set<Integer> conVentas = new HashSet<>();
    public int filtroEstado      = 0;     // 0=todos, 1=reponer, 2=sin ventas
    /**
     * Compared case-insensitively with the product category; construirChipsCategorias resets it to
     * empty when its name disappears.
     */
    public String filtroCategoria = "";   // vacío = todas
    /**
     * Stored already trimmed and lower-cased, so aplicar only has to lower-case the product name.
     */
    public String busqueda        = "";
    /**
     * Hash of the last category name list that built the chips; -1 marks chips not yet built.
     */
    public int ultimasCategorias  = -1;
    /**
     * True only while construirChipsCategorias replaces the chips, so seleccionarCategoria ignores
     * the check events this causes.
     */
    public boolean construyendoChips = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Motion.pestana(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_inventario, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view has no chips yet, so the next category list builds them.
        ultimasCategorias = -1;

        // Must come before the observers below, which read its LiveData.
        vm = new ViewModelProvider(this).get(InventarioViewModel.class);

        view.findViewById(R.id.btnMenu).setOnClickListener(this::abrirMenu);

        barraTitulo       = view.findViewById(R.id.barraTitulo);
        barraSeleccion    = view.findViewById(R.id.barraSeleccion);
        tvSeleccionados   = view.findViewById(R.id.tvCantidadSeleccionados);
        tvContador        = view.findViewById(R.id.tvContadorProductos);
        tvValor           = view.findViewById(R.id.tvValorTotalInventario);
        vacio             = view.findViewById(R.id.vacio);

        chipsEstado      = view.findViewById(R.id.chipsEstado);
        chipsCategorias  = view.findViewById(R.id.chipsCategorias);
        chipTodos        = view.findViewById(R.id.chipTodos);
        chipReponer      = view.findViewById(R.id.chipReponer);
        chipSinVender    = view.findViewById(R.id.chipSinVender);

        EditText etBuscar    = view.findViewById(R.id.etBuscar);
        View btnLimpiarBusq  = view.findViewById(R.id.btnLimpiarBusqueda);
        RecyclerView rv      = view.findViewById(R.id.rvInventario);
        FloatingActionButton fab = view.findViewById(R.id.fabAgregarProducto);
        Motion.presionable(fab);

        adapter = new ProductoAdapter(Motion.primeraVez("inventario"));
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        rv.setAdapter(adapter);

        // n is the current selection count, for example 1 gives "1 seleccionado" and 3 gives "3
        // seleccionados"; n of 0 brings the title bar back.
        adapter.setEscucha(new ProductoAdapter.Escucha() {
            @Override public void alCambiarSeleccion(int n) {
                tvSeleccionados.setText(n + (n == 1 ? " seleccionado" : " seleccionados"));
                alternarBarra(n > 0);
            }
            @Override public void alTocar(Producto p) {
                // Shown in the child fragment manager, so the sheet belongs to this fragment; it
                // uses the same "producto" tag as the new-product sheet.
                ProductoSheet.editar(p.getId()).show(getChildFragmentManager(), "producto");
            }
        });

        fab.setOnClickListener(this::mostrarNuevoProducto);
        view.findViewById(R.id.btnCategorias).setOnClickListener(this::mostrarCategorias);
        view.findViewById(R.id.btnCancelarSeleccion).setOnClickListener(this::cancelarSeleccion);
        view.findViewById(R.id.btnEliminarProductos).setOnClickListener(this::onEliminarClick);

        // Any change of the state chip recomputes the list; an id that is not one of the two state
        // chips falls back to 0.
        chipsEstado.setOnCheckedChangeListener(this::seleccionarEstado);

        etBuscar.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) {
                // For example "  Arroz " becomes "arroz". The clear button follows the raw text,
                // so typing only spaces shows it while filtering nothing.
                busqueda = s.toString().trim().toLowerCase(Locale.getDefault());
                btnLimpiarBusq.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                aplicar();
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        // Setting empty text fires onTextChanged, which clears busqueda, hides this button and
        // reapplies the filters.
        btnLimpiarBusq.setOnClickListener(v -> etBuscar.setText(""));

        // Bound to the view lifecycle, so delivery stops when the view is destroyed and starts
        // again with the latest value on a new view.
        vm.productos.observe(getViewLifecycleOwner(), this::actualizarProductos);
        vm.idsConVentas.observe(getViewLifecycleOwner(), this::actualizarIdsConVentas);
        vm.categorias.observe(getViewLifecycleOwner(), this::construirChipsCategorias);
        vm.configuracion.observe(getViewLifecycleOwner(), this::actualizarConfiguracion);
    }

    /* =========================================================
       DATOS + FILTRADO EN MEMORIA
       ========================================================= */

    public void actualizarProductos(List<Producto> productos) {
        // Keeps the delivered list itself as the source for filtering; null becomes an empty
        // inventory.
        todos = productos != null ? productos : new ArrayList<>();
        aplicar();
    }

    public void actualizarIdsConVentas(List<Integer> ids) {
        // A null list gives an empty set, so every product then counts as "sin vender".
        conVentas = ids != null ? new HashSet<>(ids) : new HashSet<>();
        aplicar();
    }

    /** Pasa al adapter el umbral de stock bajo configurado. */
    public void actualizarConfiguracion(Configuracion config) {
        // A null config keeps the previous threshold. aplicar is not called here, because its
        // counters only use disponibilidad <= 0.
        if (config != null) adapter.setUmbral(config.getUmbralStockBajo());
    }

    /* =========================================================
       FILTROS: chips + búsqueda
       ========================================================= */

    /** Crea los chips de categoría a partir de la lista del VM. Si los
     *  nombres no cambiaron, no hace nada. */
    public final void construirChipsCategorias(List<Categoria> categorias) {
        // Comparar por CONTENIDO, no por identidad: el hash de los nombres
        // sirve como huella para no reconstruir los chips sin necesidad.
        java.util.ArrayList<String> nombres = new java.util.ArrayList<>();
        // Names keep the view model's order; a null list leaves only the "Todas" chip.
        if (categorias != null) for (Categoria c : categorias) nombres.add(c.getNombre());
        // List.hashCode depends on both content and order, so a reordered or renamed list also
        // rebuilds the chips.
        int huella = nombres.hashCode();
        if (huella == ultimasCategorias) return;
        ultimasCategorias = huella;

        // Si la categoría elegida ya no existe, se abandona el filtro.
        if (!filtroCategoria.isEmpty() && !nombres.contains(filtroCategoria)) filtroCategoria = "";

        // check* relanza el listener: se silencia durante el rebuild.
        construyendoChips = true;
        // The listener is removed and the flag set before removeAllViews, so the check changes
        // during the rebuild don't reach the filter.
        chipsCategorias.setOnCheckedChangeListener(null);
        chipsCategorias.removeAllViews();

        // The "Todas" chip carries the empty tag, which means no category filter.
        agregarChipCategoria("Todas", "", filtroCategoria.isEmpty());

        for (String nombre : nombres) {
            agregarChipCategoria(nombre, nombre, nombre.equals(filtroCategoria));
        }

        chipsCategorias.setOnCheckedChangeListener(this::seleccionarCategoria);
        construyendoChips = false;
        // Reapplies because filtroCategoria may have just been reset.
        aplicar();
    }

    public final void agregarChipCategoria(String text, String value, boolean checked) {
        Chip chip = (Chip) LayoutInflater.from(requireContext())
                .inflate(R.layout.item_chip, chipsCategorias, false);
        // A generated id gives each new chip its own id in the group, and seleccionarCategoria
        // finds the chip by that id.
        chip.setId(View.generateViewId());
        chip.setText(text);
        // The tag holds the filter value that seleccionarCategoria copies into filtroCategoria.
        chip.setTag(value);
        chipsCategorias.addView(chip);
        chip.setChecked(checked);
    }

    /** Los toques que dejan el grupo sin selección se ignoran. */
    public void seleccionarCategoria(ChipGroup group, int id) {
        // NO_ID arrives when the group is left with no checked chip; the current filter then stays
        // as it is.
        if (construyendoChips || id == View.NO_ID) return;
        Chip chip = group.findViewById(id);
        if (chip == null) return;
        filtroCategoria = (String) chip.getTag();
        aplicar();
    }

    public void seleccionarEstado(ChipGroup group, int id) {
        if      (id == R.id.chipReponer)  filtroEstado = 1;
        else if (id == R.id.chipSinVender)filtroEstado = 2;
        else                              filtroEstado = 0;
        aplicar();
    }

    /**
     * Aplica chip de estado + categoría + búsqueda, actualiza contadores,
     * resumen y estado vacío. Todo en memoria.
     */
    public final void aplicar() {
        // Events can arrive while the fragment is detached; the method returns at once then.
        if (!isAdded()) return;

        // Counted over all products rather than the visible ones, so the chip labels ignore search
        // and category. For example, 5 products with 2 at stock 0 give "Reponer · 2".
        int enReposicion = 0, sinVenderContador = 0;
        for (Producto p : todos) {
            if (p.getDisponibilidad() <= 0) enReposicion++;
            if (!conVentas.contains(p.getId())) sinVenderContador++;
        }
        chipReponer.setText("Reponer · " + enReposicion);
        chipSinVender.setText("Sin vender · " + sinVenderContador);

        List<Producto> visibles = new ArrayList<>();
        double valorTotal = 0;
        for (Producto producto : todos) {
            boolean okBusqueda = busqueda.isEmpty()
                || producto.getNombre().toLowerCase(Locale.getDefault()).contains(busqueda);
            // A product with a null category fails the check, because equalsIgnoreCase(null) is
            // false.
            boolean okCategoria = filtroCategoria.isEmpty()
                || filtroCategoria.equalsIgnoreCase(producto.getCategoria());
            boolean okEstado = filtroEstado == 0
                || (filtroEstado == 1 && producto.getDisponibilidad() <= 0)
                || (filtroEstado == 2 && !conVentas.contains(producto.getId()));
            if (okBusqueda && okCategoria && okEstado) {
                visibles.add(producto);
                // Negative stock adds no value: price 2.5 with stock 4 adds 10, with stock -3 it
                // adds 0.
                valorTotal += producto.getPrecio() * Math.max(0, producto.getDisponibilidad());
            }
        }

        // A new list is passed each time, so the adapter diffs it against the previous one.
        adapter.submitList(visibles);
        tvContador.setText(visibles.size() + (visibles.size() == 1 ? " PRODUCTO" : " PRODUCTOS"));
        tvValor.setText("Valor " + Formato.moneda(valorTotal));

        vacio.setVisibility(visibles.isEmpty() ? View.VISIBLE : View.GONE);
        // Picks the message in this order: an empty inventory first, then the active state filter,
        // then a generic "no results".
        if (visibles.isEmpty()) {
            TextView titulo  = vacio.findViewById(R.id.vacioTitulo);
            TextView detalle = vacio.findViewById(R.id.vacioDetalle);
            if (todos.isEmpty()) {
                titulo.setText("Tu inventario está vacío");
                detalle.setText("Toca «+» para agregar tu primer producto.");
            } else if (filtroEstado == 1) {
                titulo.setText("Nada por reponer");
                detalle.setText("Ningún producto está agotado.");
            } else if (filtroEstado == 2) {
                titulo.setText("Todo se ha vendido alguna vez");
                detalle.setText("No hay productos sin ventas.");
            } else {
                titulo.setText("Sin resultados");
                detalle.setText("Prueba con otro nombre o categoría.");
            }
        }
    }

    /* =========================================================
       NAVEGACIÓN / ACCIONES
       ========================================================= */

    public void abrirMenu(View v) {
        ((MainActivity) requireActivity()).abrirMenuLateral();
    }

    public void mostrarNuevoProducto(View v) {
        ProductoSheet.nuevo().show(getChildFragmentManager(), "producto");
    }

    public void mostrarCategorias(View v) {
        new CategoriasSheet().show(getChildFragmentManager(), "categorias");
    }

    /**
     * Both bars change at once and only the incoming one fades from alpha 0 to 1 over 180 ms; a
     * repeated call restarts the fade.
     */
    public final void alternarBarra(boolean seleccionando) {
        barraTitulo.setVisibility(seleccionando ? View.GONE : View.VISIBLE);
        barraSeleccion.setVisibility(seleccionando ? View.VISIBLE : View.GONE);
        // La barra entrante aparece con un fundido.
        View entrante = seleccionando ? barraSeleccion : barraTitulo;
        entrante.setAlpha(0f);
        entrante.animate().alpha(1f).setDuration(180)
                .setInterpolator(Motion.EASE_OUT).start();
    }

    public void cancelarSeleccion(View v) {
        adapter.limpiarSeleccion();
    }

    public void onEliminarClick(View v) {
        eliminarSeleccionados();
    }

    public final void eliminarSeleccionados() {
        // The ids are captured now, so the dialog deletes these even if the selection changes
        // while it is open.
        List<Integer> ids = adapter.getSeleccionados();
        if (ids.isEmpty()) return;
        // For example 1 id gives "¿Eliminar este producto?" and 3 give "¿Eliminar 3 productos?".
        String mensaje = ids.size() == 1
            ? "¿Eliminar este producto?"
            : "¿Eliminar " + ids.size() + " productos?";
        new MaterialAlertDialogBuilder(requireContext())
            .setTitle(mensaje)
            .setMessage("Dejarán de aparecer en el inventario. Su historial de ventas se conserva.")
            .setNegativeButton("Cancelar", null)
            .setPositiveButton("Eliminar", (d, w) -> confirmarEliminacion(ids))
            .show();
    }

    public void confirmarEliminacion(List<Integer> ids) {
        vm.eliminar(ids, new Tareas.Resultado<Void>() {
            @Override public void alExito(Void v) {
                // The selection is cleared even after detach; only the Toast, which needs a
                // context, is guarded by isAdded.
                adapter.limpiarSeleccion();
                if (isAdded()) Toast.makeText(requireContext(), "Productos eliminados", Toast.LENGTH_SHORT).show();
            }
            @Override public void alError(String msg) {
                if (isAdded()) Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
