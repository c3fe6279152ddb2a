/*
 * Routes the sale confirmation screen's two buttons: kind 0 calls the fragment's confirmar, and
 * any other kind leaves the screen through the activity's back dispatcher.
 */
package app.listeners;

import android.view.View;

import com.example.pospy.ConfirmarVentaFragment;

public final class ConfirmarVentaClickListener implements View.OnClickListener {
    public final int action;
    public final ConfirmarVentaFragment fragment;

    public ConfirmarVentaClickListener( ConfirmarVentaFragment fragment, int action ) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View view ) {
        switch (action) {
            case 0 -> fragment.confirmar();
            default -> fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
