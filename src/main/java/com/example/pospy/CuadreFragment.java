/*
 * Shows the open cuadre with its IPV rows and lets the user create one, correct sold quantities,
 * confirm it, and export it as PDF or spreadsheet. On view creation it observes
 * vm.cuadreAbierto(). gestionarCuadre binds an id through enlazar only while cuadreId is 0, and
 * otherwise shows the empty state. enlazar swaps the observers onto that id's cuadre and IPV
 * LiveData, whose callbacks cache cuadre and filas and repaint. The flag corrigiendo controls
 * whether the adapter is editable, and a confirmed cuadre forces editing off. exportar reads the
 * cached cuadre and filas, and onDestroyView removes the observers and resets cuadreId so a
 * recreated view binds again.
 */
package com.example.pospy;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jardielvega.stockly.R;

import java.io.IOException;
import java.util.List;

public class CuadreFragment extends Fragment {

    public IpvViewModel vm;

    public View contenido;
    public View vacio;
    public View accionesAbierto;
    public View accionesConfirmado;
    public TextView tvEstado;
    public TextView tvFecha;
    public TextView tvTotal;
    public TextView tvAyuda;
    public MaterialButton btnCorregir;
    public MaterialButton btnConfirmar;

    public IpvAdapter adapter;

    /**
     * 0 means nothing is bound. Once enlazar sets a real id, gestionarCuadre ignores further
     * emissions of the open cuadre, so the bound one stays on screen even if the open cuadre later
     * becomes null or changes.
     */
    public int cuadreId = 0;
    /**
     * Correction mode. actualizarTextoCorreccion copies it into the adapter's editability, and
     * pintarCuadre forces it back to false once the cuadre is confirmed.
     */
    public boolean corrigiendo = false;
    /**
     * Used in exported files until the configuration delivers a non-null value, and kept if a
     * later emission is null.
     */
    public String nombreNegocio = "Mi negocio";

    /**
     * Last values delivered by the bound observers. They are null until the first emission, and
     * exportar does nothing while either is null.
     */
    public Cuadre cuadre;
    public List<IpvDiario> filas;

    /**
     * Kept so quitarObservadores can detach exactly these observers before a rebind or when the
     * view is destroyed.
     */
    public LiveData<Cuadre> ldCuadre;
    public LiveData<List<IpvDiario>> ldIpv;
    public Observer<Cuadre> obsCuadre;
    public Observer<List<IpvDiario>> obsIpv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cuadre, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Motion.pestana(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, unlike the activity-scoped ConfiguracionViewModel below, so its
        // state lives and dies with this fragment.
        vm = new ViewModelProvider(this).get(IpvViewModel.class);

        view.findViewById(R.id.btnMenu).setOnClickListener(this::abrirMenuLateral);

        view.findViewById(R.id.btnMenuVacio).setOnClickListener(this::abrirMenuLateral);

        contenido = view.findViewById(R.id.contenidoCuadre);
        vacio = view.findViewById(R.id.estadoVacioCuadre);
        accionesAbierto = view.findViewById(R.id.accionesAbierto);
        accionesConfirmado = view.findViewById(R.id.accionesConfirmado);

        tvEstado = view.findViewById(R.id.tvEstadoCuadre);
        tvFecha = view.findViewById(R.id.tvFechaCuadre);
        tvTotal = view.findViewById(R.id.tvTotalCuadre);
        tvAyuda = view.findViewById(R.id.tvAyudaCuadre);
        btnCorregir = view.findViewById(R.id.btnCorregir);
        btnConfirmar = view.findViewById(R.id.btnConfirmarCuadre);

        final RecyclerView rvIpv = view.findViewById(R.id.rvIpv);

        // Efecto de presión en los botones de acción de la pestaña
        for (int idBoton : new int[]{R.id.btnHacerCuadre, R.id.btnCorregir,
                R.id.btnConfirmarCuadre, R.id.btnPdf, R.id.btnExcel}) {
            Motion.presionable(view.findViewById(idBoton));
        }

        // Touches are dropped while another window covers the button, so the irreversible
        // confirmation can't be triggered through an overlay.
        btnConfirmar.setFilterTouchesWhenObscured(true);

        adapter = new IpvAdapter(true);
        rvIpv.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvIpv.setAdapter(adapter);
        // Change animations are turned off so a row rebound after its sold quantity changes
        // updates in place instead of cross-fading.
        if (rvIpv.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rvIpv.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // The adapter's edit callback opens the quantity dialog for the tapped row.
        adapter.setAlEditar(this::editarVendido);

        // Nombre de la empresa para los archivos exportados
        ViewModelProvider porActividad = new ViewModelProvider(requireActivity());
        porActividad.get(ConfiguracionViewModel.class).getConfiguracion()
                .observe(getViewLifecycleOwner(), c -> {
                    if (c != null) {
                        nombreNegocio = c.getNombreEmpresa();
                    }
                });

        // This observer drives the binding; see gestionarCuadre.
        vm.cuadreAbierto().observe(getViewLifecycleOwner(), this::gestionarCuadre);

        view.findViewById(R.id.btnHacerCuadre).setOnClickListener(this::pulsarHacerCuadre);
        view.findViewById(R.id.btnVerHistorial).setOnClickListener(this::irAHistorial);
        btnCorregir.setOnClickListener(this::pulsarCorregir);
        btnConfirmar.setOnClickListener(this::pulsarConfirmar);
        view.findViewById(R.id.btnPdf).setOnClickListener(this::pulsarPdf);
        view.findViewById(R.id.btnExcel).setOnClickListener(this::pulsarExcel);

        // The screen starts empty until the first cuadreAbierto emission decides whether to bind.
        mostrarVacio();
    }

    // --- Manejadores de eventos -----------------------------------------------

    private void abrirMenuLateral(View v) {
        ((MainActivity) requireActivity()).abrirMenuLateral();
    }

    /**
     * Example: with cuadreId 0 and an open cuadre with id 7, it calls enlazar(7). After that
     * cuadreId is 7, so both branches fail and later emissions do nothing until onDestroyView
     * resets it.
     */
    private void gestionarCuadre(@Nullable Cuadre abierto) {
        if (abierto != null && cuadreId == 0) {
            enlazar(abierto.getId());
        } else if (abierto == null && cuadreId == 0) {
            mostrarVacio();
        }
    }

    private void pulsarHacerCuadre(View v) {
        hacerCuadre();
    }

    private void irAHistorial(View v) {
        ((MainActivity) requireActivity()).irAPestana(R.id.nav_historial);
    }

    private void pulsarCorregir(View v) {
        alternarCorreccion();
    }

    private void pulsarConfirmar(View v) {
        confirmar();
    }

    private void pulsarPdf(View v) {
        exportar(true);
    }

    private void pulsarExcel(View v) {
        exportar(false);
    }

    /**
     * Positive-button callback of the dialog built in confirmar. Nothing is repainted here; the
     * new state arrives through the bound cuadre LiveData. Toasts are guarded by isAdded because
     * the result can arrive after the fragment is detached.
     */
    public void confirmarCuadre(DialogInterface d, int w) {
        vm.confirmar(cuadreId, new Tareas.Resultado<Void>() {
            @Override
            public void alExito(Void dato) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), "Cuadre confirmado",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void alError(String mensaje) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), mensaje, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the table from the snapshot passed in, reading nombreNegocio at the time of the call.
     * Any IOException ends in exportar's generic error toast.
     */
    private Uri generarArchivo(Context ctx, Cuadre cuadreExportar,
                               List<IpvDiario> filasExportar, boolean pdf) throws IOException {
        return Exportador.crearArchivo(ctx,
                Exportador.tablaIpv(cuadreExportar, filasExportar, nombreNegocio), pdf);
    }

    @Override
    public void onDestroyView() {
        quitarObservadores();
        // Nothing is bound any more, so the next view binds the open cuadre again.
        cuadreId = 0;
        super.onDestroyView();
    }

    // --- Flujo ----------------------------------------------------------------

    public final void enlazar(int id) {
        // The previous cuadre's observers must be detached first, or its emissions would keep
        // overwriting cuadre and filas.
        quitarObservadores();
        cuadreId = id;

        // A separate LiveData pair for each id, so rebinding replaces them rather than reusing
        // them.
        ldCuadre = vm.cuadre(id);
        ldIpv = vm.ipv(id);
        obsCuadre = cuadre -> asignarCuadre(cuadre);
        obsIpv = filas -> asignarFilas(filas);

        // Both are tied to the view lifecycle, so they also stop when the view is destroyed.
        ldCuadre.observe(getViewLifecycleOwner(), obsCuadre);
        ldIpv.observe(getViewLifecycleOwner(), obsIpv);

        // The content is shown right away, before any data arrives.
        contenido.setVisibility(View.VISIBLE);
        vacio.setVisibility(View.GONE);
    }

    public final void quitarObservadores() {
        // Both are null on the first bind, when nothing has been observed yet.
        if (ldCuadre != null && obsCuadre != null) {
            ldCuadre.removeObserver(obsCuadre);
        }
        if (ldIpv != null && obsIpv != null) {
            ldIpv.removeObserver(obsIpv);
        }
    }

    public final void mostrarVacio() {
        contenido.setVisibility(View.GONE);
        vacio.setVisibility(View.VISIBLE);
    }

    public final void hacerCuadre() {
        // On success it binds the new id directly instead of waiting for cuadreAbierto. Because
        // cuadreId is then non-zero, a later emission of the same cuadre is ignored.
        vm.hacerCuadre(new Tareas.Resultado<Integer>() {
            @Override
            public void alExito(Integer id) {
                if (isAdded()) {
                    enlazar(id);
                }
            }

            @Override
            public void alError(String mensaje) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), mensaje, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void asignarCuadre(@Nullable Cuadre c) {
        // A null emission is skipped, so the last painted state stays on screen.
        if (c == null) {
            return;
        }
        cuadre = c;
        pintarCuadre();
    }

    /**
     * Requires cuadre to be non-null; it is called only from asignarCuadre after the assignment.
     */
    public final void pintarCuadre() {
        boolean confirmado = cuadre.estaConfirmado();

        tvEstado.setText(confirmado ? "Confirmado" : "Abierto");
        tvEstado.setBackgroundResource(confirmado ? R.drawable.bg_pill_success : R.drawable.bg_pill_warning);
        tvEstado.setTextColor(ContextCompat.getColor(requireContext(),
                confirmado ? R.color.success : R.color.warning));

        // The timestamp shown depends on the state: confirmation time when confirmed, generation
        // time while open.
        tvFecha.setText(confirmado
                ? "Confirmado " + Formato.fechaHoraLarga(cuadre.getFechaHoraConfirmado())
                : "Generado " + Formato.fechaHoraLarga(cuadre.getFechaHoraGenerado()));

        // Conteo animado del total
        Motion.contar(tvTotal, cuadre.getTotalImporte(), Formato::moneda);

        accionesAbierto.setVisibility(confirmado ? View.GONE : View.VISIBLE);
        accionesConfirmado.setVisibility(confirmado ? View.VISIBLE : View.GONE);

        // A confirmed cuadre always ends up read-only, whatever the toggle was. An open one
        // reapplies the current corrigiendo, so a repaint in the middle of a correction keeps
        // editing on.
        if (confirmado) {
            corrigiendo = false;
            adapter.setEditable(false);
            tvAyuda.setText("Cuadre confirmado. Ya no se puede modificar; consúltalo también en el Historial.");
        } else {
            actualizarTextoCorreccion();
        }
    }

    private void asignarFilas(List<IpvDiario> lista) {
        // filas may be null here; exportar checks for that before using it.
        filas = lista;
        adapter.submitList(lista);
    }

    // --- Corrección -----------------------------------------------------------

    public final void alternarCorreccion() {
        // Each tap flips the mode; the button reads "Listo" while correcting.
        corrigiendo = !corrigiendo;
        actualizarTextoCorreccion();
    }

    public final void actualizarTextoCorreccion() {
        btnCorregir.setText(corrigiendo ? "Listo" : "Corregir errores");
        tvAyuda.setText(corrigiendo
                ? "Toca la cantidad vendida de una fila para cambiarla. El inventario se ajusta solo."
                : "Revisa las cifras. Si hay un error, toca «Corregir errores».");
        adapter.setEditable(corrigiendo);
    }

    /**
     * The dialog opens prefilled with the row's current sold quantity, and saving passes the new
     * value to guardarVendido.
     */
    public final void editarVendido(IpvDiario fila) {
        Dialogos.pedirNumero(requireContext(),
                fila.getNombreProducto() + " · " + Formato.moneda(fila.getPrecioAplicado()),
                "Cantidad vendida", fila.getVendido(), true, "Guardar",
                valor -> guardarVendido(fila, valor));
    }

    /**
     * Success does nothing here: the corrected row comes back through the bound IPV LiveData. Only
     * failures are shown.
     */
    public void guardarVendido(IpvDiario fila, double vendido) {
        vm.corregirVendido(fila.getId(), vendido, new Tareas.Resultado<Void>() {
            @Override
            public void alExito(Void dato) {
            }

            @Override
            public void alError(String mensaje) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), mensaje, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // --- Confirmación ---------------------------------------------------------

    public final void confirmar() {
        // The negative button has no listener, so it only closes the dialog. The positive button
        // goes to confirmarCuadre.
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle("¿Confirmar el cuadre?")
                .setMessage("No se puede deshacer. El stock final de cada producto pasará a ser " +
                        "su stock inicial y las ventas nuevas irán al cuadre siguiente.")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Confirmar", this::confirmarCuadre)
                .show();
    }

    // --- Exportación ----------------------------------------------------------

    public final void exportar(boolean pdf) {
        // Snapshot into finals so the task exports what was on screen when tapped, even if the
        // observers replace the fields meanwhile.
        final Cuadre cuadreExportar = cuadre;
        final List<IpvDiario> filasExportar = filas;
        if (cuadreExportar == null || filasExportar == null) {
            return;
        }

        // The application context is used so the task doesn't keep the fragment's activity alive.
        final Context ctx = requireContext().getApplicationContext();

        Tareas.ejecutar(() -> generarArchivo(ctx, cuadreExportar, filasExportar, pdf),
                new Tareas.Resultado<Uri>() {
                    @Override
                    public void alExito(Uri uri) {
                        // The share title is "IPV " plus the cuadre date, for example "IPV
                        // 2024-05-01" if getFecha returns that text.
                        if (isAdded()) {
                            startActivity(Exportador.intentCompartir(uri, pdf,
                                    "IPV " + cuadreExportar.getFecha()));
                        }
                    }

                    @Override
                    public void alError(String mensaje) {
                        if (isAdded()) {
                            // The specific error message is ignored in favour of a fixed one.
                            Toast.makeText(requireContext(), "No se pudo generar el archivo",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
