/*
 * Bottom sheet showing one sale, whose id is passed in the arguments through nuevo. The header is
 * loaded once with obtenerVenta, while the line items are observed as LiveData and drawn with the
 * read-only summary adapter. It can share a PDF receipt and, only when the sale has no cuadre yet,
 * delete the sale after a confirmation dialog. It uses the activity-scoped VentasViewModel, and
 * reports the delete result through publicarMensaje because the sheet closes right after a
 * successful delete.
 */
package com.example.pospy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jardielvega.stockly.R;

import java.util.ArrayList;
import java.util.List;

public class DetalleVentaSheet extends BottomSheetDialogFragment {

    private static final String ARG_VENTA_ID = "venta_id";

    /**
     * The id goes into the arguments Bundle rather than a field, so it survives the fragment being
     * recreated, and onViewCreated reads it back with requireArguments.
     */
    public static DetalleVentaSheet nuevo(int ventaId) {
        DetalleVentaSheet sheet = new DetalleVentaSheet();
        Bundle args = new Bundle();
        args.putInt(ARG_VENTA_ID, ventaId);
        sheet.setArguments(args);
        return sheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_detalle_venta, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the argument is missing, getInt returns 0.
        final int ventaId = requireArguments().getInt(ARG_VENTA_ID);

        // Activity scope, so messages published from here outlive this sheet.
        VentasViewModel vm = new ViewModelProvider(requireActivity()).get(VentasViewModel.class);

        TextView tvTitulo = view.findViewById(R.id.tvTituloDetalle);
        final TextView tvFecha = view.findViewById(R.id.tvFechaDetalle);
        final TextView tvTotal = view.findViewById(R.id.tvTotalDetalle);
        final TextView tvRecibido = view.findViewById(R.id.tvRecibidoDetalle);
        final TextView tvVuelto = view.findViewById(R.id.tvVueltoDetalle);
        final TextView tvAviso = view.findViewById(R.id.tvAvisoCuadre);
        final MaterialButton btnEliminarVenta = view.findViewById(R.id.btnEliminarVenta);
        RecyclerView rvLineas = view.findViewById(R.id.rvLineasDetalle);

        view.findViewById(R.id.btnCerrarDetalle).setOnClickListener(v -> dismiss());

        final View btnRecibo = view.findViewById(R.id.btnReciboVenta);

        btnRecibo.setOnClickListener(v -> {
            btnRecibo.setEnabled(false); // Evitar doble clic mientras genera el PDF

            vm.crearRecibo(ventaId, new Tareas.Resultado<android.net.Uri>() {
                @Override
                public void alExito(android.net.Uri archivo) {
                    // If the sheet is already gone, it returns without re-enabling the button,
                    // since that view is discarded anyway.
                    if (!isAdded()) return;
                    // The button is re-enabled on both outcomes before anything else is done.
                    btnRecibo.setEnabled(true);

                    // El recibo se comparte como PDF
                    startActivity(Exportador.intentCompartir(
                            archivo,
                            true,
                            "Recibo de la venta #" + ventaId));
                }

                @Override
                public void alError(String mensaje) {
                    if (!isAdded()) return;
                    btnRecibo.setEnabled(true);
                    Toast.makeText(requireContext(), "No se pudo crear el recibo.",
                            Toast.LENGTH_LONG).show();
                }
            });
        });

        // Efecto de presión y toques ignorados si otra ventana tapa el botón
        Motion.presionable(btnEliminarVenta);
        btnEliminarVenta.setFilterTouchesWhenObscured(true);

        final ConfirmarResumenAdapter adapter = new ConfirmarResumenAdapter();
        rvLineas.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvLineas.setAdapter(adapter);

        // The title needs only the id, so it is set immediately; the other fields fill in when the
        // sale loads.
        tvTitulo.setText("Venta #" + ventaId);

        vm.obtenerVenta(ventaId, new Tareas.Resultado<Venta>() {
            @Override
            public void alExito(Venta venta) {
                // A sheet that has already gone has nothing to fill; a sale that no longer exists
                // just closes it, even after its state was saved.
                if (!isAdded()) return;
                if (venta == null) {
                    dismissAllowingStateLoss();
                    return;
                }
                tvFecha.setText(Formato.fechaHoraLarga(venta.getFechaHora()));
                tvTotal.setText(Formato.moneda(venta.getTotalPagado()));
                tvRecibido.setText(Formato.moneda(venta.getEfectivoRecibido()));
                tvVuelto.setText(Formato.moneda(venta.getVuelto()));

                // id 0 = venta aún sin cuadrar: se puede eliminar
                boolean editable = venta.getCuadreId() == 0;
                // The delete button and the cuadre notice are mutually exclusive: exactly one of
                // them is visible.
                btnEliminarVenta.setVisibility(editable ? View.VISIBLE : View.GONE);
                tvAviso.setVisibility(editable ? View.GONE : View.VISIBLE);
            }

            @Override
            public void alError(String mensaje) {
                // If loading fails, the sheet closes instead of staying half-filled.
                if (isAdded()) dismissAllowingStateLoss();
            }
        });

        // Reutiliza la lista del resumen, en solo lectura, con los importes
        // guardados en cada DetalleVenta.
        vm.detallesDeVenta(ventaId).observe(getViewLifecycleOwner(), detalles -> {
            // A fresh list is built on each emission, and a null list of details shows as empty.
            List<ConfirmarResumenAdapter.Fila> filas = new ArrayList<>();
            if (detalles != null) {
                for (DetalleVenta dv : detalles) {
                    filas.add(new ConfirmarResumenAdapter.Fila(
                            dv.getNombreProducto(),
                            dv.getCantidad(),
                            dv.getPrecioAplicado(),
                            dv.getSubtotal(),
                            false));
                }
            }
            adapter.setFilas(filas);
        });

        // Deletion runs only from the dialog's positive button; "Cancelar" just closes the dialog.
        btnEliminarVenta.setOnClickListener(v -> new MaterialAlertDialogBuilder(requireContext())
                .setTitle("¿Eliminar esta venta?")
                .setMessage("Se devolverán las unidades al inventario y se restará su dinero" +
                        " del total vendido.")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Eliminar", (d, w) -> vm.eliminarVenta(ventaId,
                        new Tareas.Resultado<Void>() {
                            @Override
                            public void alExito(Void datos) {
                                // On success the sheet reports through the shared view model, then
                                // closes even if its state was already saved.
                                vm.publicarMensaje("Venta eliminada · inventario actualizado");
                                dismissAllowingStateLoss();
                            }

                            @Override
                            public void alError(String mensaje) {
                                // On failure the message is published and the sheet stays open.
                                vm.publicarMensaje(mensaje);
                            }
                        }))
                .show());
    }
}
