package app.listeners;

import android.view.View;

import com.example.pospy.ConfirmarVentaFragment;
import com.example.pospy.MainActivity;
import com.example.pospy.NuevaVentaFragment;

/**
 * Listener de clic de NuevaVentaFragment que despacha por {@code kind}.
 */
public final class NuevaVentaClickListener implements View.OnClickListener {

    /** Categoría: 0 = volver atrás (onBackPressed), cualquier otro = abrir ConfirmarVentaFragment. */
    public final int kind;
    public final NuevaVentaFragment target;

    /**
     * kind is stored unchecked. 0 goes back through the OnBackPressedDispatcher, and every other
     * value, negatives included, hides the keyboard and opens ConfirmarVentaFragment.
     */
    public NuevaVentaClickListener(NuevaVentaFragment host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: target.requireActivity().getOnBackPressedDispatcher().onBackPressed(); break;
            default:
                target.ocultarTeclado();
                ((MainActivity) target.requireActivity()).abrir(new ConfirmarVentaFragment());
                break;
        }
    }
}
