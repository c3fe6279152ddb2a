/*
 * Routes checked-button events from a MaterialButtonToggleGroup to one of three fragments, chosen
 * by which constructor built the instance. Each constructor fixes kind and stores its fragment in
 * target, so the casts in onButtonChecked always match. Kind 0 updates the calculator's mode and
 * panel itself. Kinds 1 and 2 forward the whole event unchanged.
 */
package app.listeners;

import android.view.View;

import com.example.pospy.CalculadoraFragment;
import com.example.pospy.HistorialFragment;
import com.example.pospy.VenderFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.jardielvega.stockly.R;

/**
 * Listener de los grupos de botones de modo de CalculadoraFragment,
 * HistorialFragment y VenderFragment.
 *
 * Despacha por {@code kind}; cada instancia guarda su fragmento.
 */
public final class CalculadoraToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    /**
     * Categoría: 0 = modoConversor y actualizarConversion, 1 = cambiarAgrupacion,
     * 2 = cambiarVista.
     */
    public final int kind;
    public final Object target;

    public CalculadoraToggleListener(CalculadoraFragment fragmento) {
        this.kind = 0;
        this.target = fragmento;
    }

    public CalculadoraToggleListener(HistorialFragment fragmento) {
        this.kind = 1;
        this.target = fragmento;
    }

    public CalculadoraToggleListener(VenderFragment fragmento) {
        this.kind = 2;
        this.target = fragmento;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        switch (kind) {
            case 0:
                // Uncheck events arrive too. Without this check, the button being unchecked would
                // set the mode from its own id.
                if (!isChecked) break;
                CalculadoraFragment calculadora = (CalculadoraFragment) target;
                // Any checked id other than R.id.tabConversor turns conversion mode off.
                calculadora.modoConversor = (checkedId == R.id.tabConversor);
                calculadora.panelConversor.setVisibility(calculadora.modoConversor ? View.VISIBLE : View.GONE);
                // Runs after the flag and the panel visibility are both set.
                calculadora.actualizarConversion();
                break;
            // Kinds 1 and 2 pass isChecked along, so those fragments also receive uncheck events.
            case 1: ((HistorialFragment) target).cambiarAgrupacion(group, checkedId, isChecked); break;
            default: ((VenderFragment) target).cambiarVista(group, checkedId, isChecked); break;
        }
    }
}
