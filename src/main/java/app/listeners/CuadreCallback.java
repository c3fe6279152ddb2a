/*
 * Adapts LiveData list observers and one numeric-dialog callback to several screens. Each
 * constructor fixes kind and the pairing of owner and target, so each branch's casts match what
 * that constructor stored. onChanged sends a List result to the owner together with its stored
 * adapter. aceptar sends the entered number to CuadreFragment together with the stored IpvDiario
 * row.
 */
package app.listeners;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import com.example.pospy.CategoriasSheet;
import com.example.pospy.CuadreFragment;
import com.example.pospy.Dialogos;
import com.example.pospy.HistorialDetalleFragment;
import com.example.pospy.IpvAdapter;
import com.example.pospy.IpvDiario;
import com.example.pospy.ProductoVendidoAdapter;
import com.example.pospy.VenderFragment;
import com.example.pospy.VentasAdapter;

import java.util.List;

/**
 * Observador de listas para varias pantallas y Dialogos.AlNumero de CuadreFragment.
 */
public final class CuadreCallback implements Observer, Dialogos.AlNumero {

    /**
     * Categoría: 0 = CategoriasSheet.actualizarListaCategorias, 1 = CuadreFragment.guardarVendido (AlNumero),
     *             2 = actualizarIpv, 3 = actualizarResumen, 4 = mostrarVentas,
     *             5 = mostrarProductos.
     */
    public final int kind;
    /**
     * owner is the receiving fragment, except for kind 0 where it holds the ListAdapter.
     */
    public final Object owner;
    /**
     * target is the adapter, the empty-state TextView, or the IpvDiario row, depending on kind.
     */
    public final Object target;

    /**
     * Kind 0 hands this adapter and TextView, with each list result, to
     * CategoriasSheet.actualizarListaCategorias.
     */
    public CuadreCallback(ListAdapter adapter, TextView tvVacio) {
        this.kind = 0; this.owner = adapter; this.target = tvVacio;
    }

    /**
     * The kind 1 instance serves as Dialogos.AlNumero for a single IpvDiario row.
     */
    public CuadreCallback(CuadreFragment owner, IpvDiario item) {
        this.kind = 1; this.owner = owner; this.target = item;
    }

    public CuadreCallback(HistorialDetalleFragment owner, IpvAdapter ipvAdapter) {
        this.kind = 2; this.owner = owner; this.target = ipvAdapter;
    }

    public CuadreCallback(HistorialDetalleFragment owner, ProductoVendidoAdapter productosAdapter) {
        this.kind = 3; this.owner = owner; this.target = productosAdapter;
    }

    public CuadreCallback(VenderFragment fragment, VentasAdapter adapter) {
        this.kind = 4; this.owner = fragment; this.target = adapter;
    }

    public CuadreCallback(VenderFragment fragment, ProductoVendidoAdapter adapter) {
        this.kind = 5; this.owner = fragment; this.target = adapter;
    }

    @Override
    public void onChanged(Object resultado) {
        // Kind 5 is handled by the default branch.
        switch (kind) {
            // Kind 0 calls a static method, so no fragment is held. The adapter and the
            // empty-state TextView are passed explicitly with the list.
            case 0: CategoriasSheet.actualizarListaCategorias((ListAdapter) owner, (TextView) target, (List) resultado); break;
            case 2: ((HistorialDetalleFragment) owner).actualizarIpv((IpvAdapter) target, (List) resultado); break;
            case 3: ((HistorialDetalleFragment) owner).actualizarResumen((ProductoVendidoAdapter) target, (List) resultado); break;
            case 4: ((VenderFragment) owner).mostrarVentas((VentasAdapter) target, (List) resultado); break;
            default: ((VenderFragment) owner).mostrarProductos((ProductoVendidoAdapter) target, (List) resultado); break;
        }
    }

    /**
     * Casts owner to CuadreFragment and target to IpvDiario, the pair that only the kind 1
     * constructor stores.
     */
    @Override
    public void aceptar(double valor) {
        ((CuadreFragment) owner).guardarVendido((IpvDiario) target, valor);
    }
}
