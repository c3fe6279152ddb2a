package app.listeners;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.example.pospy.Configuracion;
import com.example.pospy.Dialogos;
import com.example.pospy.MainActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Validador de diálogos de número o texto y observador de la configuración
 * de MainActivity.
 */
public final class MainActivityCallback implements Dialogos.Validador, Observer {

    /**
     * Categorías: 0 = validador con Dialogos.AlNumero, 1 = validador con Dialogos.AlTexto,
     *             2 = MainActivity con sus vistas.
     */
    public final int kind;
    /**
     * The meaning of these fields depends on kind. owner is the activity or the input field, view
     * is the business-name TextView or the TextInputLayout, and callback is the business ImageView
     * or the AlNumero/AlTexto confirmation.
     */
    public final Object owner;
    public final Object view;
    public final Object callback;

    public MainActivityCallback(MainActivity activity, TextView tvNegocio, ImageView imgNegocio) {
        this.kind = 2; this.owner = activity; this.view = tvNegocio; this.callback = imgNegocio;
    }

    /**
     * Kinds 0 and 1 differ only in the confirmation type, and the constructor overload picks it.
     */
    public MainActivityCallback(TextInputEditText valor, TextInputLayout layout, Dialogos.AlNumero confirmar) {
        this.kind = 0; this.owner = valor; this.view = layout; this.callback = confirmar;
    }

    public MainActivityCallback(TextInputEditText valor, TextInputLayout errorLayout, Dialogos.AlTexto confirmar) {
        this.kind = 1; this.owner = valor; this.view = errorLayout; this.callback = confirmar;
    }

    /**
     * This only works for kind 2. On an instance built with the other constructors, the
     * MainActivity cast throws.
     */
    @Override
    public void onChanged(Object value) {
        ((MainActivity) owner).aplicarConfiguracion((TextView) view, (ImageView) callback, (Configuracion) value);
    }

    /**
     * Only for kinds 0 and 1. Dialogos takes the layout before the input field.
     */
    @Override
    public boolean validar() {
        return kind == 0
                ? Dialogos.validarYCerrarNumero((TextInputLayout) view, (TextInputEditText) owner, (Dialogos.AlNumero) callback)
                : Dialogos.validarYCerrarTexto((TextInputLayout) view, (TextInputEditText) owner, (Dialogos.AlTexto) callback);
    }

}
