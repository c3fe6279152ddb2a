package app.listeners;

import com.example.pospy.Dialogos;
import com.example.pospy.ProductoSheet;
import com.example.pospy.SelectorFoto;

import b1.n_2;

import java.util.List;

/**
 * One object implements four callback interfaces of the product sheet. Each one forwards its value
 * unchanged.
 */
public final class ProductoSheetCallbacks implements SelectorFoto
.AlElegir, n_2, Dialogos.AlNumero, Dialogos.AlTexto {
    public final ProductoSheet sheet;

    public ProductoSheetCallbacks( ProductoSheet sheet, int kind ) {
        this.sheet = sheet;
    }

    @Override public void c( Object o ) {
        ProductoSheet.onListLoaded( sheet, (List) o );
    }
    /**
     * The number and text overloads are told apart only by parameter type.
     */
    @Override public void aceptar(double val ) {
        ProductoSheet.onNumberEntered( sheet, val );
    }
    @Override public void aceptar( String s ) {
        ProductoSheet.onTextEntered( sheet, s );
    }
    @Override public void ruta( String p ) {
        ProductoSheet.onPhotoSelected( sheet, p );
    }
}
