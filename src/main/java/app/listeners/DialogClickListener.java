/*
 * Handles a dialog button press for one of three hosts, with the kind fixed by whichever
 * constructor ran. A CuadreFragment gets confirmarCuadre with the dialog and button, a
 * MainActivity opens a new ConfiguracionFragment, and a ProductoSheet deletes its current product
 * through its view model.
 */
package app.listeners;

import android.content.DialogInterface;

import com.example.pospy.ConfiguracionFragment;
import com.example.pospy.CuadreFragment;
import com.example.pospy.MainActivity;
import com.example.pospy.ProductoSheet;

import java.util.Collections;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener( CuadreFragment target ) {
        this.kind = 0;
        this.target = target;
    }
    public DialogClickListener( MainActivity target ) {
        this.kind = 1;
        this.target = target;
    }
    public DialogClickListener( ProductoSheet target ) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which ) {
        switch (kind) {
            case 0 -> ((CuadreFragment)target).confirmarCuadre( dialog, which );
            case 1 -> ((MainActivity)target).abrir( new ConfiguracionFragment() );
            // The product id is read when the button is pressed and sent as a one-element list.
            default -> ((ProductoSheet)target).vm.eliminar( Collections.singletonList( ((ProductoSheet)target).producto.getId() ), null );
        }
    }
}
