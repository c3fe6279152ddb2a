/*
 * Lists confirmed cuadres grouped into periods by day, week or month, and opens the detail screen
 * for a tapped period. Two inputs drive the same refrescar: the LiveData of confirmed cuadres,
 * which stores the list, and the grouping toggle, which stores tipo. Each call regroups the latest
 * list with the current tipo, so both can fire in any order.
 */
package com.example.pospy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.jardielvega.stockly.R;

import java.util.List;

public class HistorialFragment extends Fragment {

    public IpvViewModel vm;
    public PeriodoAdapter adapter;
    public View vacio;

    /**
     * Values match Periodo.agrupar's grouping codes and the tipo later read by the detail screen.
     */
    public int tipo = 0;                       // agrupación activa: 0 = día, 1 = semana, 2 = mes
    public List<Cuadre> confirmados;

    @Override public void onCreate(@Nullable Bundle s) { super.onCreate(s); Motion.pestana(this); }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_historial, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        vm = new ViewModelProvider(this).get(IpvViewModel.class);

        // Both the menu and detail actions cast the host to MainActivity, so this fragment only
        // works inside it.
        v.findViewById(R.id.btnMenu).setOnClickListener(x -> abrirMenu(x));
        vacio = v.findViewById(R.id.vacio);

        RecyclerView lista = v.findViewById(R.id.rvPeriodos);
        adapter = new PeriodoAdapter(true, p -> abrirDetalle(p));
        lista.setLayoutManager(new LinearLayoutManager(requireContext()));
        lista.setAdapter(adapter);

        Info.enlazar(v.findViewById(R.id.btnInfoHistorial), "Historial",
                "Aquí se guardan los cuadres confirmados, por día, semana o mes. Se conserva el último año; lo más antiguo se borra solo.");

        MaterialButtonToggleGroup toggle = v.findViewById(R.id.toggleAgrupar);
        toggle.addOnButtonCheckedListener(this::cambiarAgrupacion);

        vm.confirmados().observe(getViewLifecycleOwner(), this::actualizarConfirmados);
    }

    private void abrirMenu(View ignored) {
        ((MainActivity) requireActivity()).abrirMenuLateral();
    }

    public void abrirDetalle(Periodo p) {
        ((MainActivity) requireActivity()).abrir(HistorialDetalleFragment.nuevo(p));
    }

    public void cambiarAgrupacion(MaterialButtonToggleGroup grupo, int id, boolean marcado) {
        // The toggle reports both the button being unchecked and the one being checked; acting
        // only on the checked one refreshes once per switch.
        if (!marcado) return; // solo cuenta el botón que se marca
        // Any checked id other than week or month falls back to day (0).
        tipo = (id == R.id.tabSemana) ? 1 : (id == R.id.tabMes) ? 2 : 0;
        refrescar();
    }

    public void actualizarConfirmados(List<Cuadre> cuadres) {
        confirmados = cuadres;
        refrescar();
    }

    /** Agrupa los cuadres confirmados según la pestaña activa y refresca la vista. */
    public final void refrescar() {
        List<Periodo> periodos = Periodo.agrupar(confirmados, tipo);
        adapter.submitList(periodos);
        boolean vaciaLista = periodos.isEmpty();
        // The empty-state texts are filled in only when shown; a non-empty list just hides the
        // view.
        vacio.setVisibility(vaciaLista ? View.VISIBLE : View.GONE);
        if (vaciaLista) {
            ((TextView) vacio.findViewById(R.id.vacioTitulo)).setText("Aún no hay cuadres confirmados");
            ((TextView) vacio.findViewById(R.id.vacioDetalle))
                    .setText("Cuando confirmes un cuadre aparecerá aquí.");
        }
    }
}
