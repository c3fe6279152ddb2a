/*
 * Shows one history entry, either a single cuadre or a date range, and exports it as PDF or Excel.
 * The static factory packs a Periodo into the arguments bundle, and onViewCreated reads those same
 * keys back. For tipo 0 it observes the cuadre and its IPV rows; for any other tipo it observes a
 * product summary for the desde–hasta range. Each observer stores its latest list in a field and
 * feeds the adapter. The export buttons later read those fields, so nothing is exported until the
 * matching data has arrived.
 */
package com.example.pospy;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jardielvega.stockly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Detalle de un periodo (o de un cuadre): lista de productos y totales, con exportación a
 * Excel y PDF. Adapta la vista según {@code tipo}: 0 = un cuadre (filas IPV), otro =
 * rango (resumen de productos agregado).
 */
public class HistorialDetalleFragment extends Fragment implements MainActivity.PantallaCompleta {

    /**
     * Default business name, printed in exports until the shared configuration delivers a non-null
     * value.
     */
    public String negocio = "Mi negocio";
    public Cuadre cuadre;                       // solo tipo cuadre
    public List<IpvDiario> filasIpv;            // solo tipo cuadre
    public List<Pojos.ResumenProducto> filasResumen; // solo tipo rango

    /**
     * The key strings written here must match the ones read in onViewCreated. The total is passed
     * through as is and shown directly; it is never recomputed from the rows.
     */
    public static HistorialDetalleFragment nuevo(Periodo p) {
        HistorialDetalleFragment f = new HistorialDetalleFragment();
        Bundle b = new Bundle();
        b.putInt("tipo", p.tipo);
        b.putString("titulo", p.titulo);
        b.putString("sub", p.subtitulo);
        b.putString("desde", p.desde);
        b.putString("hasta", p.hasta);
        b.putInt("cuadre", p.cuadreId);
        b.putDouble("total", p.total);
        f.setArguments(b);
        return f;
    }

    @Override public void onCreate(@Nullable Bundle s) { super.onCreate(s); Motion.flujo(this); }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_historial_detalle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Bundle args = requireArguments();
        int tipo = args.getInt("tipo");
        int cuadreId = args.getInt("cuadre");
        String titulo = args.getString("titulo", "");
        String desde = args.getString("desde", "");
        String hasta = args.getString("hasta", "");

        // Scoped to this fragment, so its queries end with this screen. The configuration
        // ViewModel below is scoped to the activity and shared.
        IpvViewModel vm = new ViewModelProvider(this).get(IpvViewModel.class);

        ((TextView) v.findViewById(R.id.tvTituloDetalle)).setText(titulo);
        ((TextView) v.findViewById(R.id.tvSubtituloDetalle)).setText(args.getString("sub", ""));
        ((TextView) v.findViewById(R.id.tvTotalDetalle)).setText(Formato.moneda(args.getDouble("total")));
        v.findViewById(R.id.btnAtras).setOnClickListener(x -> volverAtras(x));
        Motion.presionable(v.findViewById(R.id.btnPdf));
        Motion.presionable(v.findViewById(R.id.btnExcel));

        new ViewModelProvider(requireActivity()).get(ConfiguracionViewModel.class).getConfiguracion()
                .observe(getViewLifecycleOwner(), this::actualizarNegocio);

        RecyclerView lista = v.findViewById(R.id.rvDetalle);
        lista.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Any tipo other than 0 (week, month and so on) takes the range branch and uses
        // desde/hasta rather than cuadreId.
        if (tipo == 0) {
            // Un cuadre: filas IPV.
            IpvAdapter adapter = new IpvAdapter(true);
            lista.setAdapter(adapter);
            vm.cuadre(cuadreId).observe(getViewLifecycleOwner(), this::actualizarCuadre);
            vm.ipv(cuadreId).observe(getViewLifecycleOwner(), filas -> actualizarIpv(adapter, filas));
        } else {
            // Periodo: resumen de productos agregado.
            ProductoVendidoAdapter adapter = new ProductoVendidoAdapter();
            lista.setAdapter(adapter);
            vm.resumenPorRango(desde, hasta).observe(getViewLifecycleOwner(), filas -> actualizarResumen(adapter, filas));
        }

        v.findViewById(R.id.btnPdf).setOnClickListener(x -> exportarPdfClick(tipo, titulo, desde, hasta, x));
        v.findViewById(R.id.btnExcel).setOnClickListener(x -> exportarExcelClick(tipo, titulo, desde, hasta, x));
    }

    private void volverAtras(View ignored) { requireActivity().getOnBackPressedDispatcher().onBackPressed(); }

    /**
     * Null configurations are ignored, so the previous name (initially the default) stays in use.
     */
    public void actualizarNegocio(Configuracion c) { if (c != null) negocio = c.getNombreEmpresa(); }

    public void actualizarCuadre(Cuadre c) { this.cuadre = c; }

    public void actualizarIpv(IpvAdapter adapter, List filas) {
        this.filasIpv = filas;
        adapter.submitList(filas);
    }

    /**
     * Keeps the raw summary for export and converts each row for the shared sold-products adapter:
     * vendido becomes cantidad, and importe is copied unchanged. A null list submits an empty
     * list, which clears the view.
     */
    public void actualizarResumen(ProductoVendidoAdapter adapter, List filas) {
        this.filasResumen = filas;
        List<Pojos.ProductoVendido> vendidos = new ArrayList<>();
        if (filas != null) {
            for (Pojos.ResumenProducto r : (List<Pojos.ResumenProducto>) filas) {
                Pojos.ProductoVendido pv = new Pojos.ProductoVendido();
                pv.productoId = r.productoId; pv.nombre = r.nombre;
                pv.cantidad = r.vendido; pv.importe = r.importe;
                vendidos.add(pv);
            }
        }
        adapter.submitList(vendidos);
    }

    public void exportarPdfClick(int tipo, String titulo, String desde, String hasta, View ignored) {
        exportar(true, tipo, titulo, desde, hasta);
    }

    public void exportarExcelClick(int tipo, String titulo, String desde, String hasta, View ignored) {
        exportar(false, tipo, titulo, desde, hasta);
    }

    /**
     * Builds the table on the calling thread from the cached fields, then hands file creation to
     * Tareas. It returns silently if the needed data has not loaded yet: the cuadre and IPV rows
     * for tipo 0, or the summary for ranges.
     */
    public final void exportar(boolean pdf, int tipo, String titulo, String desde, String hasta) {
        Exportador.Tabla tabla;
        if (tipo == 0) {
            if (cuadre == null || filasIpv == null) return;
            tabla = Exportador.tablaIpv(cuadre, filasIpv, negocio);
        } else {
            if (filasResumen == null) return;
            tabla = Exportador.tablaResumen("Resumen de ventas", titulo, filasResumen, negocio);
        }
        // The task captures only the application context, not the fragment or its activity.
        Context app = requireContext().getApplicationContext();
        Exportador.Tabla definitiva = tabla;
        Tareas.ejecutar(
                () -> Exportador.crearArchivo(app, definitiva, pdf),
                new Tareas.Resultado<Uri>() {
                    // The fragment may be detached by the time the file is ready, so both
                    // callbacks check isAdded before using its context.
                    @Override public void alExito(Uri uri) {
                        if (isAdded()) startActivity(Exportador.intentCompartir(uri, pdf, titulo));
                    }
                    // The error text from the task is not shown; the user always sees the same
                    // generic message.
                    @Override public void alError(String msg) {
                        if (isAdded()) Toast.makeText(requireContext(), "No se pudo generar el archivo",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }
}
