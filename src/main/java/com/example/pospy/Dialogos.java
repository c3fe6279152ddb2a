package com.example.pospy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Diálogos pequeños con un solo campo (texto o número).
 *
 * Crea sus campos de Material (con etiqueta flotante). La validación se engancha al botón
 * Aceptar tras mostrar el diálogo, así el diálogo no se cierra si está vacío o tiene un
 * número inválido.
 */
public final class Dialogos {

    /** Recibe el valor numérico ya validado. */
    public interface AlNumero { void aceptar(double valor); }

    /** Recibe el texto ya recortado y no vacío. */
    public interface AlTexto { void aceptar(String valor); }

    /** Campo de texto con etiqueta flotante ya encajado en su contenedor de diálogo. */
    public static TextInputLayout crearCampo(Context context, String hint) {
        TextInputLayout layout = new TextInputLayout(context, null);
        layout.setHint(hint);
        TextInputEditText edit = new TextInputEditText(layout.getContext(), null);
        edit.setSingleLine(true);
        layout.addView(edit);

        int pad = (int) Motion.dp(context, 24);
        FrameLayout contenedor = new FrameLayout(context);
        contenedor.setPadding(pad, (int) Motion.dp(context, 8), pad, 0);
        contenedor.addView(layout);
        // The wrapper FrameLayout is stored in the tag so mostrar can take it back and pass it to
        // setView. It adds 24dp on the sides and 8dp on top, so the field does not touch the
        // dialog edges.
        layout.setTag(contenedor);
        return layout;
    }

    /** Valida el campo del diálogo: entrega el valor a su callback y devuelve si se debe cerrar. */
    public interface Validador {
        boolean validar();
    }

    /**
     * Engancha el botón Aceptar después de mostrar el diálogo. Si el campo es válido lo cierra;
     * si no, lo deja abierto y muestra el error en el propio campo.
     */
    public static void mostrar(Context context, String titulo, TextInputLayout layout,
                               TextInputEditText edit, String aceptar, Validador validador) {
        // This only works with a layout from crearCampo. A layout without that tag gives null
        // here.
        View contenedor = (View) layout.getTag();

        AlertDialog dialogo = new MaterialAlertDialogBuilder(context)
                .setTitle(titulo)
                .setView(contenedor)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton(aceptar, null)
                .create();
        dialogo.setOnShowListener(d -> {
            // getButton only returns the button once the dialog is shown, which is why this runs
            // in the OnShowListener. Replacing the click listener means the dialog closes only
            // when validar returns true.
            dialogo.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(boton -> {
                if (validador.validar()) {
                    dialogo.dismiss();
                }
            });
            edit.requestFocus();
            // getWindow may be null. SOFT_INPUT_STATE_VISIBLE opens the keyboard together with the
            // focus request.
            if (dialogo.getWindow() != null) {
                dialogo.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });
        dialogo.show();
    }

    /** Pide un número. Pre-rellena con {@code prefill} si es {@code > 0}; {@code permitirDecimales} añade el punto. */
    public static void pedirNumero(Context context, String titulo, String hint, double prefill,
                                   boolean permitirDecimales, String aceptar, AlNumero alValidar) {
        TextInputLayout layout = crearCampo(context, hint);
        TextInputEditText edit = (TextInputEditText) layout.getEditText();
        int tipo = android.text.InputType.TYPE_CLASS_NUMBER;
        if (permitirDecimales) tipo |= android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
        edit.setInputType(tipo);
        edit.setFontFeatureSettings("tnum");
        // Zero or a negative prefill leaves the field empty, so only the hint shows.
        if (prefill > 0) {
            edit.setText(Formato.cantidad(prefill));
            // Puts the cursor after the prefilled digits.
            edit.setSelection(edit.getText().length());
        }
        mostrar(context, titulo, layout, edit, aceptar,
                () -> validarYCerrarNumero(layout, edit, alValidar));
    }

    /** Pide un texto (no vacío). */
    public static void pedirTexto(Context context, String titulo, String hint, String aceptar,
                                  AlTexto alValidar) {
        TextInputLayout layout = crearCampo(context, hint);
        TextInputEditText edit = (TextInputEditText) layout.getEditText();
        edit.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mostrar(context, titulo, layout, edit, aceptar,
                () -> validarYCerrarTexto(layout, edit, alValidar));
    }

    public static boolean validarYCerrarNumero(TextInputLayout layout, TextInputEditText edit,
                                               AlNumero alValidar) {
        Editable ed = edit.getText();
        // Null text is treated as empty. parsear returns -1 for anything invalid, so any negative
        // value counts as an error. Zero is accepted.
        double valor = Formato.parsear(ed == null ? "" : ed.toString());
        if (valor < 0) { layout.setError("Escribe un número válido"); return false; }
        alValidar.aceptar(valor);
        return true;
    }

    public static boolean validarYCerrarTexto(TextInputLayout layout, TextInputEditText edit,
                                              AlTexto alValidar) {
        Editable ed = edit.getText();
        String texto = ed == null ? "" : ed.toString().trim();
        // Text that is only spaces is rejected, and the callback gets the trimmed text.
        if (texto.isEmpty()) { layout.setError("Este campo es obligatorio"); return false; }
        alValidar.aceptar(texto);
        return true;
    }
}
