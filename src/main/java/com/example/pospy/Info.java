package com.example.pospy;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.jardielvega.stockly.R;

/**
 * Explicaciones de ajustes: un ícono ⓘ o una vista que, al tocarse, muestra
 * un diálogo con un título y la explicación en palabras sencillas.
 */
public final class Info {

    /** Campo con ícono ⓘ al final; al tocarlo se lee la explicación. */
    public static void enCampo(@NonNull TextInputLayout campo, @NonNull String titulo, @NonNull String cuerpo) {
        // This custom mode replaces any other end icon the field had, such as a password toggle.
        campo.setEndIconMode(com.google.android.material.textfield.TextInputLayout.END_ICON_CUSTOM);
        campo.setEndIconDrawable(R.drawable.ic_info);
        campo.setEndIconContentDescription("Más información");
        // The field's context is read on each tap, not when the listener is set.
        campo.setEndIconOnClickListener(v -> mostrar(campo.getContext(), titulo, cuerpo));
    }

    /** Muestra la explicación al tocar la vista. */
    public static void enlazar(@NonNull View vista, @NonNull String titulo, @NonNull String cuerpo) {
        // This replaces any click listener the view already had.
        vista.setOnClickListener(v -> mostrar(v.getContext(), titulo, cuerpo));
    }

    public static void mostrar(@NonNull Context ctx, @NonNull String titulo, @NonNull String cuerpo) {
        new MaterialAlertDialogBuilder(ctx)
                .setTitle(titulo)
                .setMessage(cuerpo)
                .setPositiveButton("Entendido", null)
                .show();
    }
}
