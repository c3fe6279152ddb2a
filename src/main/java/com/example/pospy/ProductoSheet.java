/*
 * A bottom sheet that serves as the product form, either creating a product or editing one,
 * depending on the integer id in its arguments, where 0 means new. onViewCreated gets the
 * InventarioViewModel shared with the parent fragment, looks the product up in its current list,
 * fills the fields in edit mode and wires the listeners. guardar validates the input and passes it
 * to the view model's crear or editar with a callback that dismisses the sheet on success. Edit
 * mode also exposes adding stock units and deleting the product. The fields rutaFoto,
 * categoriaSeleccionada and unidadIndice carry form state from the listeners to the final save.
 */
package com.example.pospy;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jardielvega.stockly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

public class ProductoSheet extends BottomSheetDialogFragment {

    public InventarioViewModel vm;
    public Producto producto;
    public View raiz;
    public ImageView imgFoto;
    public com.google.android.material.textfield.TextInputLayout tilNombre, tilPrecio, tilStock, tilCategoria, tilPrecioMayoreo, tilCantidadMayoreo;
    public com.google.android.material.textfield.TextInputEditText etNombre, etPrecio, etStock, etPrecioMayoreo, etCantidadMayoreo;
    public com.google.android.material.textfield.MaterialAutoCompleteTextView acUnidad, acCategoria;
    public com.google.android.material.switchmaterial.SwitchMaterial swMayoreo;
    public View layoutMayoreo;
    public com.google.android.material.button.MaterialButton btnGuardar;

    /**
     * An empty path means the product has no photo, and mostrarFoto then shows the add-photo
     * placeholder. The value is set from the edited product or from the photo picker's callback.
     */
    public String rutaFoto = "";
    /**
     * An empty string stands for no category. The dropdown shows "Sin categoría" for it, and
     * guardar sends this value rather than the dropdown's text.
     */
    public String categoriaSeleccionada = "";
    /**
     * Set while a save is in flight so that repeated taps return early. Only the error callback
     * resets it, because success dismisses the sheet.
     */
    public boolean guardando = false;
    /**
     * The same index selects the label in Unidades.ETIQUETAS and the code in Unidades.CODIGOS, so
     * the label shown and the code saved depend on both arrays staying in the same order.
     */
    public int unidadIndice = 0;
    /**
     * Backs the category dropdown, and seleccionarCategoria maps a clicked position back through
     * it, so the list must match the adapter's items position by position.
     */
    public final List<String> categorias = new ArrayList<>();
    public SelectorFoto elegirFoto;

    /**
     * Id 0 is the new-product case. Ids travel through the fragment arguments, which Android
     * restores when the fragment is recreated.
     */
    public static ProductoSheet nuevo() { return con(0); }
    public static ProductoSheet editar(int id) { return con(id); }

    public static ProductoSheet con(int id) {
        ProductoSheet s = new ProductoSheet();
        Bundle b = new Bundle();
        b.putInt("producto_id", id);
        s.setArguments(b);
        return s;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // With adjust-resize, the soft keyboard shrinks the window instead of covering the
            // lower form fields.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists. The callback stores the chosen path and
        // redraws the preview.
        elegirFoto = new SelectorFoto(this, ruta -> {
            rutaFoto = ruta;
            mostrarFoto();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inf, @Nullable ViewGroup c, @Nullable Bundle b) {
        return inf.inflate(R.layout.sheet_producto, c, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetBehavior<?> bh = ((BottomSheetDialog) getDialog()).getBehavior();
            // With the collapsed state skipped, the sheet opens fully expanded and a downward drag
            // dismisses it instead of stopping at a peek height.
            bh.setSkipCollapsed(true);
            bh.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle b) {
        super.onViewCreated(v, b);
        // Scoping to the parent fragment shares its product and category data with this sheet.
        // requireParentFragment throws if the sheet was shown without a parent fragment.
        vm = new ViewModelProvider(requireParentFragment()).get(InventarioViewModel.class);
        int id = requireArguments().getInt("producto_id");

        raiz = v.findViewById(R.id.raizFormulario);
        imgFoto = v.findViewById(R.id.imgFotoProducto);
        tilNombre = v.findViewById(R.id.tilNombre);
        tilPrecio = v.findViewById(R.id.tilPrecio);
        tilStock = v.findViewById(R.id.tilStock);
        tilCategoria = v.findViewById(R.id.tilCategoria);
        tilPrecioMayoreo = v.findViewById(R.id.tilPrecioMayoreo);
        tilCantidadMayoreo = v.findViewById(R.id.tilCantidadMayoreo);
        etNombre = v.findViewById(R.id.etNombreProducto);
        etPrecio = v.findViewById(R.id.etPrecioProducto);
        etStock = v.findViewById(R.id.etStockProducto);
        etPrecioMayoreo = v.findViewById(R.id.etPrecioMayoreo);
        etCantidadMayoreo = v.findViewById(R.id.etCantidadMayoreo);
        acUnidad = v.findViewById(R.id.acUnidad);

        Info.enlazar(v.findViewById(R.id.btnInfoMayoreo), "Vender al por mayor",
                "Cuando la cantidad de este producto en una venta llegue a «A partir de», " +
                        "todas sus unidades se cobran al precio al por mayor. " +
                        "Por debajo de esa cantidad se cobra el precio normal.");

        acCategoria = v.findViewById(R.id.acCategoria);
        swMayoreo = v.findViewById(R.id.swMayoreo);
        layoutMayoreo = v.findViewById(R.id.layoutMayoreo);
        btnGuardar = v.findViewById(R.id.btnGuardarProducto);
        com.google.android.material.button.MaterialButton btnUnidades = v.findViewById(R.id.btnAgregarUnidades);
        com.google.android.material.button.MaterialButton btnEliminar = v.findViewById(R.id.btnEliminarProducto);
        TextView tvTitulo = v.findViewById(R.id.tvTituloDialogo);

        v.findViewById(R.id.btnCerrarFormulario).setOnClickListener(this::cerrarSheet);
        Motion.presionable(btnGuardar);

        // If the id is not in the current list, or the list has not loaded yet, producto stays
        // null and the form opens in new-product mode. If duplicates exist, the last match wins.
        if (id != 0 && vm.productos.getValue() != null) {
            for (Producto p : vm.productos.getValue()) { if (p.getId() == id) producto = p; }
        }
        boolean editando = (producto != null);

        // Configuración de unidades
        acUnidad.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, Unidades.ETIQUETAS));
        // The clicked position indexes ETIQUETAS directly, and guardar later reads CODIGOS with
        // it.
        acUnidad.setOnItemClickListener((av, vw, pos, l) -> { unidadIndice = pos; actualizarTextoUnidad(); });

        // Configuración de categorías
        vm.categorias.observe(getViewLifecycleOwner(), this::cargarCategorias);
        acCategoria.setOnItemClickListener((av, vw, pos, l) -> seleccionarCategoria(av, vw, pos, l));

        // Interacción del Switch Mayoreo
        swMayoreo.setOnCheckedChangeListener((btn, activo) -> {
            Transition anim = new AutoTransition();
            anim.setDuration(200L);
            anim.setInterpolator(Motion.EASE_OUT);
            TransitionManager.beginDelayedTransition((ViewGroup) raiz, anim);
            layoutMayoreo.setVisibility(activo ? View.VISIBLE : View.GONE);
        });

        View.OnClickListener abrirFoto = x -> elegirFoto.mostrar();
        imgFoto.setOnClickListener(abrirFoto);
        v.findViewById(R.id.btnCambiarFoto).setOnClickListener(abrirFoto);

        // Each keystroke clears the error that guardar may have set on that field.
        limpiarErroresAlEscribir(etNombre, tilNombre);
        limpiarErroresAlEscribir(etPrecio, tilPrecio);
        limpiarErroresAlEscribir(etStock, tilStock);
        limpiarErroresAlEscribir(etPrecioMayoreo, tilPrecioMayoreo);
        limpiarErroresAlEscribir(etCantidadMayoreo, tilCantidadMayoreo);

        if (editando) {
            tvTitulo.setText("Editar producto");
            btnGuardar.setText("Guardar cambios");
            etNombre.setText(producto.getNombre());
            etPrecio.setText(Formato.cantidad(producto.getPrecio()));
            unidadIndice = Unidades.indiceDe(producto.getUnidad());

            categoriaSeleccionada = producto.getCategoria() == null ? "" : producto.getCategoria();
            acCategoria.setText(categoriaSeleccionada.isEmpty() ? "Sin categoría" : categoriaSeleccionada, false);

            rutaFoto = producto.getRutaFoto() != null ? producto.getRutaFoto() : "";
            etStock.setText(Formato.cantidad(producto.getStockInicial()));
            // In edit mode the stock field is read-only and guardar ignores it. Stock then changes
            // only through pedirUnidades.
            etStock.setEnabled(false);
            tilStock.setEnabled(false);
            Info.enCampo(tilStock, "Stock inicial",
                    "No se puede cambiar. Disponible ahora: " +
                            Formato.cantidad(producto.getDisponibilidad()) +
                            ". Usa «Agregar unidades» para sumar mercancía.");
            View icono = tilStock.findViewById(R.id.text_input_end_icon);
            // The end icon is re-enabled after the layout is disabled so that the info icon on the
            // stock field can still be tapped.
            if (icono != null) icono.setEnabled(true);

            btnUnidades.setVisibility(View.VISIBLE);
            btnEliminar.setVisibility(View.VISIBLE);

            // Without wholesale pricing the switch stays off and the wholesale layout keeps its
            // inflated visibility.
            if (producto.tieneMayoreo()) {
                swMayoreo.setChecked(true);
                layoutMayoreo.setVisibility(View.VISIBLE);
                etPrecioMayoreo.setText(Formato.cantidad(producto.getPrecioMayoreo()));
                etCantidadMayoreo.setText(Formato.cantidad(producto.getCantidadMayoreo()));
            }
        } else {
            tvTitulo.setText("Nuevo producto");
            Info.enCampo(tilStock, "Stock inicial",
                    "Es la cantidad con la que empiezas. Después solo se puede " +
                            "subir con «Agregar unidades».");
            acCategoria.setText("Sin categoría", false);
        }

        // Runs in both modes. A new product keeps unidadIndice at 0, the first unit.
        acUnidad.setText(Unidades.ETIQUETAS[unidadIndice], false);
        actualizarTextoUnidad();
        mostrarFoto();

        // Botones de acción final
        btnUnidades.setOnClickListener(this::pedirUnidades);
        btnEliminar.setOnClickListener(view -> confirmarEliminar(view));
        // editando is captured once, so the save mode is fixed for the lifetime of this view.
        btnGuardar.setOnClickListener(view -> guardar(editando));
    }

    // --- MÉTODOS AUXILIARES Y LÓGICA ---

    public void cerrarSheet(View v) { dismiss(); }

    /**
     * The resulting order is "Sin categoría", then the stored names, then the create entry. For
     * categories A and B, the positions are 0 Sin categoría, 1 A, 2 B and 3 Nueva categoría.
     */
    public void cargarCategorias(List<Categoria> lista) {
        categorias.clear();
        categorias.add("Sin categoría");
        if (lista != null) {
            for (Categoria c : lista) categorias.add(c.getNombre());
        }
        categorias.add("＋ Nueva categoría…");
        acCategoria.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, categorias));
    }

    public void seleccionarCategoria(AdapterView<?> av, View vw, int pos, long id) {
        String elegida = categorias.get(pos);
        // Choosing the create entry first restores the previous selection's text, since the
        // dropdown would otherwise show the create label. It then asks for a name.
        if ("＋ Nueva categoría…".equals(elegida)) {
            acCategoria.setText(categoriaSeleccionada.isEmpty() ? "Sin categoría" : categoriaSeleccionada, false);
            Dialogos.pedirTexto(requireContext(), "Nueva categoría", "Nombre de la categoría", "Crear", this::crearCategoria);
        } else {
            categoriaSeleccionada = "Sin categoría".equals(elegida) ? "" : elegida;
        }
    }

    public final void actualizarTextoUnidad() {
        // Both the wholesale quantity helper and the stock hint show the quantity suffix for the
        // selected unit code.
        String suf = Unidades.sufijoCantidad(Unidades.CODIGOS[unidadIndice]);
        tilCantidadMayoreo.setHelperText(suf);
        tilStock.setHint("Stock inicial (" + suf + ")");
    }

    /**
     * categoriaSeleccionada is updated even if the sheet has been detached, but the view is
     * touched only while it is added. The name shown is the one the view model returns, not the
     * raw input.
     */
    public void crearCategoria(String nombre) {
        vm.crearCategoria(nombre, new Tareas.Resultado<String>() {
            @Override public void alExito(@Nullable String limpio) {
                categoriaSeleccionada = limpio;
                if (isAdded()) acCategoria.setText(limpio, false);
            }
            @Override public void alError(String error) {
                if (isAdded()) Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void guardar(boolean editando) {
        // Stock is read only for a new product, and an empty field counts as 0. With the switch
        // off, the wholesale price and quantity are sent as 0.
        if (guardando) return;
        String nombre = texto(etNombre);
        double precio = Formato.parsear(texto(etPrecio));
        double stock = (editando || texto(etStock).isEmpty()) ? 0 : Formato.parsear(texto(etStock));
        boolean mayoreo = swMayoreo.isChecked();
        double precioM = mayoreo ? Formato.parsear(texto(etPrecioMayoreo)) : 0;
        double cantM = mayoreo ? Formato.parsear(texto(etCantidadMayoreo)) : 0;

        boolean valido = true;
        if (nombre.isEmpty()) { tilNombre.setError("El nombre es obligatorio"); valido = false; }
        // The checks are written as !(x > 0) so a NaN value also fails. For example, with
        // wholesale on, price 8 and quantity 5 pass, while 0 or a negative number is rejected.
        if (!(precio > 0)) { tilPrecio.setError("Debe ser mayor que 0"); valido = false; }
        if (!editando && stock < 0) { tilStock.setError("Escribe 0 o más"); valido = false; }
        if (mayoreo && !(precioM > 0)) { tilPrecioMayoreo.setError("Debe ser mayor que 0"); valido = false; }
        if (mayoreo && !(cantM > 0)) { tilCantidadMayoreo.setError("Indica desde cuántas"); valido = false; }
        // Every check runs before this return, so all invalid fields show their errors at once
        // rather than only the first.
        if (!valido) return;

        guardando = true;
        // Disabled before the asynchronous call and re-enabled only in alError.
        btnGuardar.setEnabled(false);
        String codigo = Unidades.CODIGOS[unidadIndice];

        Tareas.Resultado<Void> res = new Tareas.Resultado<Void>() {
            @Override public void alExito(@Nullable Void v) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), editando ? "Cambios guardados" : "Producto creado", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
            @Override public void alError(String error) {
                guardando = false;
                if (!isAdded()) return;
                btnGuardar.setEnabled(true);
                // Errors are routed by lowercase substring: messages mentioning "nombre" go under
                // the name field, those mentioning "decimales" under the stock field, and anything
                // else becomes a toast.
                if (error.toLowerCase().contains("nombre")) tilNombre.setError(error);
                else if (error.toLowerCase().contains("decimales")) tilStock.setError(error);
                else Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
            }
        };

        // The edit path sends no stock, while the create path includes the parsed initial stock.
        if (editando) vm.editar(producto.getId(), nombre, codigo, precio, categoriaSeleccionada, mayoreo, precioM, cantM, rutaFoto, res);
        else vm.crear(nombre, codigo, precio, categoriaSeleccionada, mayoreo, precioM, cantM, stock, rutaFoto, res);
    }

    /**
     * Uses producto directly, so it relies on the edit-mode case in which onViewCreated makes the
     * delete button visible.
     */
    public void confirmarEliminar(View v) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle("¿Eliminar «" + producto.getNombre() + "»?");
        builder.setMessage("Dejará de aparecer en el inventario, pero su historial de ventas se conserva.");
        builder.setNegativeButton("Cancelar", null);
        // The product is deleted as a one-element list of ids.
        builder.setPositiveButton("Eliminar", (dialog, which) -> vm.eliminar(Collections.singletonList(producto.getId()), new Tareas.Resultado<Void>() {
            // The callback can arrive after the state is saved, so this dismiss variant avoids an
            // IllegalStateException. On an error the sheet stays open and shows it.
            @Override public void alExito(@Nullable Void x) { dismissAllowingStateLoss(); }
            @Override public void alError(String error) {
                if (isAdded()) Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
            }
        }));
        builder.show();
    }

    public void pedirUnidades(View v) {
        // The dialog starts at 0 and allows fractions only when the product is divisible. On
        // success the sheet closes.
        Dialogos.pedirNumero(requireContext(), "Agregar unidades", "Cantidad (" + Unidades.plural(producto.getUnidad()) + ")", 0, producto.esFraccionable(), "Agregar", cantidad -> {
            vm.agregarUnidades(producto.getId(), cantidad, new Tareas.Resultado<Void>() {
                @Override public void alExito(@Nullable Void x) {
                    if (!isAdded()) return;
                    Toast.makeText(requireContext(), "Se agregaron " + Formato.cantidad(cantidad) + " unidades", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                @Override public void alError(String error) {
                    if (isAdded()) Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Both branches clear the tint. An empty path shows the placeholder with 10dp padding, fitted
     * to the view. Otherwise the image fills the view with cropping and falls back to the same
     * placeholder.
     */
    public final void mostrarFoto() {
        if (rutaFoto.isEmpty()) {
            int p = (int) Motion.dp(requireContext(), 10);
            imgFoto.setPadding(p, p, p, p);
            imgFoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgFoto.setImageTintList(null);
            imgFoto.setImageResource(R.drawable.ic_foto_agregar);
        } else {
            imgFoto.setPadding(0, 0, 0, 0);
            imgFoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgFoto.setImageTintList(null);
            Imagenes.cargar(imgFoto, rutaFoto, R.drawable.ic_foto_agregar);
        }
    }

    public static void limpiarErroresAlEscribir(TextInputEditText c, TextInputLayout t) {
        c.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int st, int co, int a) { }
            @Override public void onTextChanged(CharSequence s, int st, int bf, int co) { t.setError(null); }
            @Override public void afterTextChanged(Editable s) { }
        });
    }

    public static String texto(TextInputEditText c) {
        // The result is trimmed and never null, so a name of only spaces counts as empty in
        // guardar.
        return c.getText() == null ? "" : c.getText().toString().trim();
    }
}
