package app.listeners;

import android.view.View;

import com.example.pospy.ContadorFragment;

/**
 * Clear and menu buttons of the counter screen. Kind 0 clears; every other value opens the drawer.
 */
public final class ContadorFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final ContadorFragment fragment;

    public ContadorFragmentClickListener( ContadorFragment fragment, int kind ) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View view ) {
        switch (kind) {
            case 0 -> fragment.reiniciar( view );
            default -> ((com.example.pospy.MainActivity) fragment.requireActivity()).abrirMenuLateral();
        }
    }
}
