package com.example.pospy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.jardielvega.stockly.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * POS: ventas del periodo abierto con toggle de vista (Ventas / Productos)
 * y el botón de hacer cuadre.
 */
public class VenderFragment extends Fragment {

    public VentasViewModel vm;

    public TextView tvTotal, tvVentas, tvUnidades, tvEstadoCuadre, tvEtiqueta, tvNombre;
    public MaterialButton btnCuadre;
    public View vacio, carrito;
    public HumoView humo;
    public RecyclerView rvVentas, rvProductos;

    public boolean cuadreAbierto = false;
    public int cantVentas = 0;

    // Qué datos muestra la lista: false = ventas, true = productos
    public boolean verProductos = false;
    public boolean hayVentas = false, hayProductos = false;
    public ExtendedFloatingActionButton fab;

    // Acelera el humo del carrito, solo si la vista sigue viva
    private void acelerarHumo(@NonNull View v) {
        if (isAdded() && humo != null) humo.acelerar(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Motion.pestana(this);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vender, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to the activity, so it outlives this view and is shared with
        // other fragments of the same activity.
        vm = new ViewModelProvider(requireActivity()).get(VentasViewModel.class);

        tvTotal = view.findViewById(R.id.tvTotalVendido);
        tvVentas = view.findViewById(R.id.tvCantVentas);
        tvUnidades = view.findViewById(R.id.tvCantUnidades);
        tvEstadoCuadre = view.findViewById(R.id.tvEstadoCuadre);
        tvEtiqueta = view.findViewById(R.id.tvEtiquetaTotal);
        tvNombre = view.findViewById(R.id.tvNombreNegocio);
        btnCuadre = view.findViewById(R.id.btnHacerCuadre);
        fab = view.findViewById(R.id.fabNuevaVenta);
        rvVentas = view.findViewById(R.id.rvVentas);
        rvProductos = view.findViewById(R.id.rvProductosVendidos);
        vacio = view.findViewById(R.id.vacio);
        MaterialButtonToggleGroup toggle = view.findViewById(R.id.toggleVista);

        ((TextView) view.findViewById(R.id.tvFecha)).setText(
                new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));

        // El menú lateral vive en la Activity
        view.findViewById(R.id.btnMenu).setOnClickListener(v ->
                ((MainActivity) requireActivity()).abrirMenuLateral());

        // El carrito de la cabecera acelera el humo cada vez que se pulsa
        carrito = view.findViewById(R.id.imgCarrito);
        humo = view.findViewById(R.id.humoCarrito);
        carrito.setOnClickListener(this::acelerarCarritoClick);
        Motion.presionable(btnCuadre);
        Motion.presionable(fab);

        // Las flechas solo se muestran las primeras veces que se entra al POS
        boolean mostrarFlechas = Motion.primeraVez("vender");
        // The arrows decision is read once each time the view is built.
        VentasAdapter ventasAdapter = new VentasAdapter(mostrarFlechas, (item, anchor) -> abrirDetalleVenta(item.venta));
        ProductoVendidoAdapter productosAdapter = new ProductoVendidoAdapter();
        rvVentas.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvVentas.setAdapter(ventasAdapter);
        rvProductos.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvProductos.setAdapter(productosAdapter);

        // Cambiar el toggle alterna entre la lista de ventas y la de productos
        toggle.addOnButtonCheckedListener(this::cambiarVista);

        // Nombre del negocio desde la configuración
        ConfiguracionViewModel configVm = new ViewModelProvider(requireActivity()).get(ConfiguracionViewModel.class);
        // Only a non-null configuration changes the name, so the layout text stays until one
        // arrives.
        configVm.getConfiguracion().observe(getViewLifecycleOwner(), this::mostrarNombreNegocio);

        vm.resumen.observe(getViewLifecycleOwner(), this::mostrarResumen);
        // Cada modo trae SU lista: ventas como ticket, o ya agrupadas y sumadas
        // por producto.
        vm.ventas.observe(getViewLifecycleOwner(), items -> mostrarVentas(ventasAdapter, items));
        vm.productosVendidos.observe(getViewLifecycleOwner(),
                items -> mostrarProductos(productosAdapter, items));
        vm.cuadreAbierto.observe(getViewLifecycleOwner(), this::actualizarEstadoCuadre);

        btnCuadre.setOnClickListener(this::pulsarCuadreClick);
        fab.setOnClickListener(this::nuevaVentaClick);
    }

    // ===== Manejadores de eventos: atajo a los métodos =====

    private void pulsarCuadreClick(@NonNull View v) {
        alPulsarCuadre();
    }

    private void actualizarEstadoCuadre(@Nullable Cuadre abierto) {
        // A null cuadre means none is open. This flag blocks new sales and sends the cuadre button
        // to the closing tab.
        cuadreAbierto = (abierto != null);
        tvEstadoCuadre.setVisibility(cuadreAbierto ? View.VISIBLE : View.GONE);
        tvEtiqueta.setText(cuadreAbierto ? "NUEVO PERÍODO" : "VENDIDO HOY");
        btnCuadre.setText(cuadreAbierto ? "Ver cuadre abierto" : "Hacer cuadre");
        // Half opacity only signals the block. The button stays clickable, and nuevaVentaClick
        // refuses the sale.
        fab.setAlpha(cuadreAbierto ? 0.5f : 1f);
        // The list's visibility depends on the cuadre state, the view and both data flags. Each
        // comes from a different observer, so whichever arrives last redraws.
        actualizarLista();
    }

    public void cambiarVista(@NonNull MaterialButtonToggleGroup group, int id, boolean checked) {
        // The group also reports the button that turns off, so only the newly checked one decides
        // the view.
        if (!checked) return; // solo reaccionar al que se ENCIENDE
        // Any button other than the products tab means the sales list.
        verProductos = (id == R.id.tabProductos);
        actualizarLista();
    }

    private void mostrarNombreNegocio(@Nullable Configuracion c) {
        if (c != null) tvNombre.setText(c.getNombreEmpresa());
    }

    private void mostrarResumen(@Nullable Pojos.ResumenVentas r) {
        // A null summary shows zeros rather than leaving the previous figures.
        double total = (r == null) ? 0 : r.total;
        cantVentas = (r == null) ? 0 : r.ventas;
        double unidades = (r == null) ? 0 : r.unidades;
        // El total se anima contando hasta su valor
        Motion.contar(tvTotal, total, Formato::moneda);
        // Only exactly 1 takes the singular, so 0 shows "0 ventas".
        tvVentas.setText(cantVentas + (cantVentas == 1 ? " venta" : " ventas"));
        // unidades is a double, so 1.5 shows "unidades" and only 1.0 is singular.
        tvUnidades.setText(Formato.cantidad(unidades)
                + (unidades == 1 ? " unidad" : " unidades"));
    }

    // Cada modo pasó por su propio LiveData, así que la lista ya llega lista para mostrar
    public void mostrarVentas(@NonNull VentasAdapter adapter, @Nullable List<Pojos.VentaItem> items) {
        // Null and empty lists both count as no data.
        hayVentas = (items != null && !items.isEmpty());
        adapter.submitList(items);
        actualizarLista();
    }

    public void mostrarProductos(@NonNull ProductoVendidoAdapter adapter,
            @Nullable List<Pojos.ProductoVendido> items) {
        hayProductos = (items != null && !items.isEmpty());
        adapter.submitList(items);
        actualizarLista();
    }

    private void acelerarCarritoClick(@NonNull View v) {
        humo.acelerar(carrito);
    }

    private void nuevaVentaClick(@NonNull View v) {
        // No new sale while a cuadre awaits confirmation. The user is told why.
        if (cuadreAbierto) {
            vm.publicarMensaje("Hay un cuadre abierto. Confírmalo para seguir vendiendo.");
            return;
        }
        // The sale is started in the shared ViewModel before its screen opens.
        vm.iniciarVenta();
        ((MainActivity) requireActivity()).abrir(new NuevaVentaFragment());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Si quedó pendiente animar el carrito, se acelera el humo medio segundo después
        View c = carrito;
        // The flag is cleared before posting, so a second resume does not schedule another
        // animation.
        if (vm != null && vm.animarCarritoPendiente && c != null) {
            vm.animarCarritoPendiente = false;
            // After 500 ms the fragment may be gone, so acelerarHumo checks isAdded first.
            c.postDelayed(() -> acelerarHumo(c), 500);
        }
    }

    // ===== Detalle de una venta (tocar un ticket) =====
    private void abrirDetalleVenta(@NonNull Venta venta) {
        DetalleVentaSheet.nuevo(venta.getId())
                .show(getChildFragmentManager(), "detalle");
    }

    public void confirmarCuadre(@NonNull MainActivity main, DialogInterface d, int w) {
        // On success the user is taken to the closing tab. Errors are shown as a message and the
        // user stays here.
        vm.hacerCuadre(new Tareas.Resultado<Integer>() {
            @Override public void alExito(Integer id) {
                // Va a la pestaña de cierre
                main.irAPestana(R.id.nav_cierre);
            }
            @Override public void alError(String error) {
                vm.publicarMensaje(error);
            }
        });
    }

    // ===== Elegir qué lista mostrar según cuadre + vista + si hay datos =====

    public final void actualizarLista() {
        // Only the selected view's flag counts. Products can exist while the sales view shows the
        // empty state.
        boolean hayDatos = verProductos ? hayProductos : hayVentas;
        // Exactly one of the two lists or the empty view ends up visible.
        rvVentas.setVisibility((!verProductos && hayDatos) ? View.VISIBLE : View.GONE);
        rvProductos.setVisibility((verProductos && hayDatos) ? View.VISIBLE : View.GONE);
        vacio.setVisibility(hayDatos ? View.GONE : View.VISIBLE);

        if (!hayDatos) {
            ImageView icono = vacio.findViewById(R.id.vacioIcono);
            TextView titulo = vacio.findViewById(R.id.vacioTitulo);
            TextView detalle = vacio.findViewById(R.id.vacioDetalle);
            // With a cuadre open and nothing listed, the empty state explains why instead of
            // inviting a new sale.
            if (cuadreAbierto) {
                // Cuadre pendiente: las ventas anteriores ya están en el cuadre
                icono.setImageResource(R.drawable.ic_receipt_long);
                titulo.setText("Cuadre pendiente de confirmar");
                detalle.setText("Las ventas anteriores ya están en el cuadre. "
                        + "Confírmalo para empezar un nuevo período.");
            } else {
                icono.setImageResource(R.drawable.ic_ventas_vacio);
                titulo.setText(verProductos ? "Aún no hay productos vendidos"
                                            : "Aún no hay ventas");
                detalle.setText("Toca «Nueva venta» para registrar la primera.");
            }
        }
    }

    // ===== Cuadre =====

    public final void alPulsarCuadre() {
        // Assumes the host activity is MainActivity. Another host would throw ClassCastException.
        MainActivity main = (MainActivity) requireActivity();
        if (cuadreAbierto) {
            // Ya hay un cuadre por cerrar: mándalo a la pestaña de cierre
            main.irAPestana(R.id.nav_cierre);
            return;
        }
        // cantVentas is 0 until the summary arrives or while it is null, so the dialog cannot open
        // for an empty period.
        if (cantVentas == 0) {
            vm.publicarMensaje("No hay ventas para cuadrar todavía.");
            return;
        }

        // Al confirmar se genera el IPV con las ventas del período.
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle("¿Hacer el cuadre?")
                .setMessage("Se generará el IPV con " + cantVentas
                        + (cantVentas == 1 ? " venta" : " ventas")
                        + ". Podrás corregirlo antes de confirmarlo.")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Hacer cuadre", (d, w) -> confirmarCuadre(main, d, w))
                .show();
    }
}
