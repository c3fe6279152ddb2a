/*
 * Gathers the product sheet's callbacks in one object. An observed list loads the categories, a
 * number from a dialog adds that many units to the current product, a text creates a category, and
 * a chosen photo path is stored and then shown.
 */
package app.listeners;

import com.example.pospy.Dialogos;
import com.example.pospy.ProductoSheet;
import com.example.pospy.SelectorFoto;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ProductoSheetCallbacks implements SelectorFoto
.AlElegir, Observer, Dialogos.AlNumero, Dialogos.AlTexto {
    public final ProductoSheet sheet;

    public ProductoSheetCallbacks( ProductoSheet sheet, int kind ) {
        this.sheet = sheet;
    }

    @Override public void onChanged( Object o ) {
        sheet.cargarCategorias( (List) o );
    }
    @Override public void aceptar(double val ) {
        sheet.vm.agregarUnidades( sheet.producto.getId(), val, null );
    }
    @Override public void aceptar( String s ) {
        sheet.crearCategoria( s );
    }
    @Override public void ruta( String rutaArchivo ) {
        sheet.rutaFoto = rutaArchivo;
        sheet.mostrarFoto();
    }
}
