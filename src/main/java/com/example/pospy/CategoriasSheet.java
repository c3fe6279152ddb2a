/*
 * Shows the categories held by the parent fragment's InventarioViewModel in a bottom sheet, and
 * lets the user delete one after a confirmation dialog or create one from a text prompt. The view
 * model's categorias LiveData is observed for the lifetime of the sheet's view. Each emission is
 * handed to a ListAdapter whose DIFF callback matches rows by id and compares them by name, and an
 * empty-state label is toggled at the same time. Deletion and creation go through the view model
 * with callbacks that only react to errors.
 */
package com.example.pospy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jardielvega.stockly.R;

import java.util.List;

/**
 * Bottom sheet para gestionar categorías desde el inventario. Muestra las categorías existentes con opción de
 * crear y eliminar.
 */
public class CategoriasSheet extends BottomSheetDialogFragment {

    /**
     * Null until onViewCreated assigns it, so the click handlers and crearCategoria must only run
     * after the view exists.
     */
    public InventarioViewModel vm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_categorias, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the parent fragment rather than to this sheet, so both share one view model
        // instance and its category list; requireParentFragment throws if the sheet was not shown
        // as a child fragment.
        vm = new ViewModelProvider(requireParentFragment()).get(InventarioViewModel.class);

        RecyclerView rv = view.findViewById(R.id.rvCategorias);
        TextView tvVacio = view.findViewById(R.id.tvSinCategorias);

        view.findViewById(R.id.btnCerrarCategorias).setOnClickListener(v -> cerrarSheet(v));
        Info.enlazar(view.findViewById(R.id.btnInfoCategorias), "Categorías",
                "Al eliminar una categoría, sus productos no se borran: quedan como "
                        + "«Sin categoría».");
        Motion.presionable(view.findViewById(R.id.btnNuevaCategoria));

        // Adaptador con texto + botón eliminar por fila.
        ListAdapter<Categoria, Fila> adapter = new ListAdapter<Categoria, Fila>(DIFF) {
            @Override public Fila onCreateViewHolder(ViewGroup p, int vt) {
                View v = LayoutInflater.from(p.getContext())
                        .inflate(R.layout.item_categoria, p, false);
                return new Fila(v);
            }
            @Override public void onBindViewHolder(Fila h, int position) {
                Categoria c = getItem(position);
                h.nombre.setText(c.getNombre());
                // The listener is reassigned on every bind and captures the item for this
                // position, so a recycled row never deletes the category it showed before.
                h.eliminar.setOnClickListener(x -> alTocarCategoria(c));
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        rv.setAdapter(adapter);

        // Observamos la lista de categorías.
        vm.categorias.observe(getViewLifecycleOwner(),
                (List<Categoria> lista) -> actualizarListaCategorias(adapter, tvVacio, lista));

        // Botón nueva categoría: pide nombre y crea.
        view.findViewById(R.id.btnNuevaCategoria).setOnClickListener(v -> mostrarDialogoNuevaCategoria(v));
    }

    /**
     * Rows are the same item when their ids match and unchanged when their names match; for
     * example, renaming category 3 from "Bebidas" to "Refrescos" rebinds that row in place instead
     * of removing and inserting it.
     */
    public static final DiffUtil.ItemCallback<Categoria> DIFF = new DiffUtil.ItemCallback<Categoria>() {
        @Override public boolean areItemsTheSame(Categoria a, Categoria b) { return a.getId() == b.getId(); }
        @Override public boolean areContentsTheSame(Categoria a, Categoria b) {
            return a.getNombre().equals(b.getNombre());
        }
    };

    // ---- ViewHolder ----
    public static class Fila extends RecyclerView.ViewHolder {
        public final TextView nombre;
        public final View eliminar;
        /**
         * Looks up both child views once per holder so onBindViewHolder avoids repeated
         * findViewById calls.
         */
        public Fila(View v) {
            super(v);
            nombre = v.findViewById(R.id.tvNombreCategoria);
            eliminar = v.findViewById(R.id.btnEliminarCategoria);
        }
    }

    /**
     * Nothing is deleted until the positive button is pressed; Cancel has no listener and only
     * dismisses the dialog.
     */
    public void alTocarCategoria(Categoria c) {
        MaterialAlertDialogBuilder dlg = new MaterialAlertDialogBuilder(requireContext());
        dlg.setTitle("¿Eliminar «" + c.getNombre() + "»?");
        dlg.setMessage("Los productos de esta categoría pasarán a «Sin categoría».");
        dlg.setNegativeButton("Cancelar", null);
        dlg.setPositiveButton("Eliminar", (d, w) -> vm.eliminarCategoria(c,
                new Tareas.Resultado<Void>() {
                    @Override public void alExito(Void ignored) {
                        // Sin acción visual extra
                    }
                    @Override public void alError(String mensaje) {
                        // The result can arrive after the sheet is dismissed, and requireContext
                        // would then throw, so the toast is shown only while the fragment is still
                        // added.
                        if (isAdded()) Toast.makeText(requireContext(), mensaje,
                                Toast.LENGTH_SHORT).show();
                    }
                }));
        dlg.show();
    }

    /**
     * Takes a View so it can be used directly as a click handler.
     */
    public void cerrarSheet(View v) {
        dismiss();
    }

    public void mostrarDialogoNuevaCategoria(View v) {
        // crearCategoria is passed as the handler for the entered name.
        Dialogos.pedirTexto(requireContext(), "Nueva categoría", "Nombre de la categoría", "Crear",
                this::crearCategoria);
    }

    /**
     * Static and driven only by its arguments, so the observer lambda can call it with the adapter
     * and label captured in onViewCreated.
     */
    public static void actualizarListaCategorias(ListAdapter<Categoria, Fila> adapter, TextView tvVacio, List<Categoria> lista) {
        adapter.submitList(lista);
        // A null list counts as empty: with 0 categories the label is VISIBLE, with 2 it is GONE.
        tvVacio.setVisibility(lista == null || lista.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void crearCategoria(String nombre) {
        // Success needs no action here; only a failure produces feedback, as a short toast with
        // the view model's message.
        vm.crearCategoria(nombre, new Tareas.Resultado<String>() {
            @Override public void alExito(String creado) {
                // si alcanzas aquí es porque se creó exitosamente
            }

            @Override public void alError(String mensaje) {
                if (isAdded()) Toast.makeText(requireContext(), mensaje, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
