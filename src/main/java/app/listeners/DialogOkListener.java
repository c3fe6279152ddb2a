/*
 * Runs the action of a dialog button. Five constructors each fix kind and store a host in target
 * and one value in argument. onClick casts both back and calls the host. Only kind 4 passes the
 * DialogInterface and the button index on. The other kinds behave the same whichever button they
 * are attached to.
 */
package app.listeners;

import android.content.DialogInterface;
import android.net.Uri;

import com.example.pospy.Categoria;
import com.example.pospy.CategoriasSheet;
import com.example.pospy.ConfiguracionFragment;
import com.example.pospy.InventarioFragment;
import com.example.pospy.MainActivity;
import com.example.pospy.SelectorFoto;
import com.example.pospy.VenderFragment;

import java.util.List;

/**
 * Listener de clic de botones de diálogo.
 *
 * Categorías:
 *   0 = CategoriasSheet.vm.eliminarCategoria(categoria)
 *   1 = ConfiguracionFragment.ejecutarRestauracion(uri)
 *   2 = InventarioFragment.confirmarEliminacion(seleccionados)
 *   3 = SelectorFoto.permisoGaleria.launch(permiso)
 *   4 = VenderFragment.confirmarCuadre(activity)
 */
public final class DialogOkListener implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * The host that carries out the action: a sheet, a fragment, or SelectorFoto.
     */
    public final Object target;
    /**
     * The one value the action needs; its type follows kind: Categoria, Uri, List, permission
     * String, or MainActivity.
     */
    public final Object argument;

    public DialogOkListener(CategoriasSheet host, Categoria categoria) {
        this.kind = 0;
        this.target = host;
        this.argument = categoria;
    }

    public DialogOkListener(ConfiguracionFragment fragment, Uri uri) {
        this.kind = 1;
        this.target = fragment;
        this.argument = uri;
    }

    public DialogOkListener(InventarioFragment fragment, List seleccionados) {
        this.kind = 2;
        this.target = fragment;
        this.argument = seleccionados;
    }

    public DialogOkListener(SelectorFoto owner, String permiso) {
        this.kind = 3;
        this.target = owner;
        this.argument = permiso;
    }

    public DialogOkListener(VenderFragment fragment, MainActivity activity) {
        this.kind = 4;
        this.target = fragment;
        this.argument = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((CategoriasSheet) target).vm.eliminarCategoria((Categoria) argument, null);
                break;
            case 1:
                ((ConfiguracionFragment) target).ejecutarRestauracion((Uri) argument);
                break;
            case 2:
                ((InventarioFragment) target).confirmarEliminacion((List) argument);
                break;
            case 3:
                ((SelectorFoto) target).permisoGaleria.launch((String) argument, null);
                break;
            default:
                ((VenderFragment) target).confirmarCuadre((MainActivity) argument, dialog, which);
                break;
        }
    }
}
