package app.listeners;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.pospy.CalculadoraFragment;
import com.example.pospy.Categoria;
import com.example.pospy.CategoriasSheet;
import com.example.pospy.Dialogos;
import com.example.pospy.Info;
import com.example.pospy.IpvAdapter;
import com.example.pospy.IpvDiario;
import com.example.pospy.LegalFragment;
import com.example.pospy.Periodo;
import com.example.pospy.PeriodoAdapter;
import com.example.pospy.Pojos;
import com.example.pospy.VentasAdapter;

/**
 * Listener de clic compartido por fragments, diálogos y adaptadores.
 * Cada constructor fija el {@code kind} y el método al que se despacha.
 */
public final class ClickRouter implements View.OnClickListener {

    /**
     * Categoría: 0 = CalculadoraFragment, 1 = CategoriasSheet, 2 = Dialogos,
     * 3 = Info, 4 = IpvAdapter, 5 = LegalFragment, 6 = PeriodoAdapter, 7 = VentasAdapter.
     */
    public final int kind;
    /** Fragment, adaptador o validador que recibe el clic (en kind 3, el segundo texto). */
    public final Object target;
    /** Argumento fijo que se pasa junto al clic. */
    public final Object value;

    /**
     * Kind 6 passes this Periodo to PeriodoAdapter.alTocar.tocar. The overload fixes kind, so
     * target and value always have the types that branch casts to.
     */
    public ClickRouter(PeriodoAdapter adapter, Periodo periodo) {
        this.kind = 6;
        this.target = adapter;
        this.value = periodo;
    }

    /**
     * Kind 0 builds one instance per calculator key. Each instance carries its own key text to
     * pulsar.
     */
    public ClickRouter(CalculadoraFragment fragment, String tecla) {
        this.kind = 0;
        this.target = fragment;
        this.value = tecla;
    }

    public ClickRouter(CategoriasSheet sheet, Categoria categoria) {
        this.kind = 1;
        this.target = sheet;
        this.value = categoria;
    }

    public ClickRouter(Dialogos.Validador validador, AlertDialog dialogo) {
        this.kind = 2;
        this.target = validador;
        this.value = dialogo;
    }

    /**
     * Kind 3 stores the fields crosswise: target holds the body and value holds the title. onClick
     * swaps them back, so Info.mostrar receives the title first.
     */
    public ClickRouter(String titulo, String cuerpo) {
        this.kind = 3;
        this.target = cuerpo;
        this.value = titulo;
    }

    public ClickRouter(IpvAdapter adapter, IpvDiario item) {
        this.kind = 4;
        this.target = adapter;
        this.value = item;
    }

    public ClickRouter(LegalFragment fragment, String email) {
        this.kind = 5;
        this.target = fragment;
        this.value = email;
    }

    public ClickRouter(VentasAdapter adapter, Pojos.VentaItem venta) {
        this.kind = 7;
        this.target = adapter;
        this.value = venta;
    }

    @Override
    public final void onClick(View v) {
        // Each case casts by kind. Kind 7 is the default branch, so any kind outside 0–6 reaches
        // VentasAdapter.abrirVentaDesdeAdapter.
        switch (kind) {
            case 0:
                v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                ((CalculadoraFragment) target).pulsar((String) value);
                break;
            case 1: ((CategoriasSheet) target).alTocarCategoria((Categoria) value); break;
            case 2: if (((Dialogos.Validador) target).validar()) ((AlertDialog) value).dismiss(); break;
            case 3: Info.mostrar(v.getContext(), (String) value, (String) target); break;
            case 4: ((IpvAdapter) target).onClickVendido((IpvDiario) value); break;
            case 5: ((LegalFragment) target).enviarCorreo((String) value); break;
            case 6: ((PeriodoAdapter) target).alTocar.tocar((Periodo) value); break;
            default: ((VentasAdapter) target).abrirVentaDesdeAdapter((Pojos.VentaItem) value, v); break;
        }
    }
}
