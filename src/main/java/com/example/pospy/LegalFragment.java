package com.example.pospy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jardielvega.stockly.R;

/**
 * Pantalla sin llamadas de red que muestra texto (Política de Privacidad, Términos de Uso,
 * Ayuda, Acerca de). Se reutiliza el mismo layout variando solo el título y el cuerpo.
 * El tipo elegido llega en el argumento "tipo" (ver {@link #nuevo}).
 */
public class LegalFragment extends Fragment implements MainActivity.PantallaCompleta {

    /**
     * The type travels in the arguments Bundle so it survives when the system re-creates the
     * fragment; a constructor parameter would be lost.
     */
    public static LegalFragment nuevo(int tipo) {
        LegalFragment f = new LegalFragment();
        Bundle b = new Bundle();
        b.putInt("tipo", tipo);
        f.setArguments(b);
        return f;
    }

    /** Lee la versión de la app del PackageInfo; "1.0" si no está disponible. */
    public static String versionDe(Context c) {
        // Any lookup failure, and also a null versionName, gives "1.0", so screens that show the
        // version never throw here.
        try {
            String v = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return v != null ? v : "1.0";
        } catch (Exception e) {
            return "1.0";
        }
    }

    @Override
    public void onCreate(@Nullable Bundle b) {
        super.onCreate(b);
        // Set in onCreate so the shared-axis transitions already apply when this fragment is first
        // shown.
        Motion.flujo(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inf, @Nullable ViewGroup c,
                             @Nullable Bundle b) {
        return inf.inflate(R.layout.fragment_legal, c, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle b) {
        super.onViewCreated(view, b);

        // A missing key reads as 0. That value, like any other outside 1 to 3, falls to the
        // default branch: terms of use.
        int tipo = requireArguments().getInt("tipo");
        int tituloRes, cuerpoRes;
        switch (tipo) {
            case 1:
                tituloRes = R.string.legal_titulo_privacidad;
                cuerpoRes = R.string.legal_privacidad;
                break;
            case 2:
                tituloRes = R.string.legal_titulo_ayuda;
                cuerpoRes = R.string.legal_ayuda;
                break;
            case 3:
                tituloRes = R.string.legal_titulo_acerca;
                cuerpoRes = R.string.legal_acerca;
                break;
            default:
                tituloRes = R.string.legal_titulo_terminos;
                cuerpoRes = R.string.legal_terminos;
                break;
        }

        ((TextView) view.findViewById(R.id.tvTituloLegal)).setText(tituloRes);
        // Cuerpo: el recurso de texto es HTML y se muestra como Spanned.
        TextView tvCuerpo = view.findViewById(R.id.tvCuerpoLegal);
        String cuerpoHtml = getString(cuerpoRes);
        // The flagged overload exists only from API 24 (N). Older devices use the one-argument
        // form instead.
        tvCuerpo.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(cuerpoHtml, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(cuerpoHtml));
        // Goes through the dispatcher so registered back callbacks and the back stack react
        // exactly as to the system back key.
        view.findViewById(R.id.btnAtras)
                .setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());

        // Pantalla "Acerca de": cabecera con la versión tomada del PackageInfo.
        if (tipo == 3) {
            view.findViewById(R.id.cabeceraAcerca).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tvVersionAcerca))
                    .setText("Versión " + versionDe(requireContext()));
        }

        // Botón de contacto (mailto:): solo en Ayuda y Acerca de. Se oculta si el
        // correo está vacío o la pantalla es de privacidad o términos.
        String email = getString(R.string.contacto_email).trim();
        // The email was trimmed above, so a value of only spaces also hides the button.
        if ((tipo == 2 || tipo == 3) && !email.isEmpty()) {
            View btnContacto = view.findViewById(R.id.btnContacto);
            btnContacto.setVisibility(View.VISIBLE);
            Motion.presionable(btnContacto);
            btnContacto.setOnClickListener(v -> enviarCorreo(email));
        }
    }

    public final void enviarCorreo(String email) {
        // ACTION_SENDTO with a mailto: URI resolves only to apps that handle email
        // addresses.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        // The version is read at click time, not when the view is built.
        i.putExtra(Intent.EXTRA_SUBJECT, "StockLy " + versionDe(requireContext()));
        try {
            startActivity(i);
        } catch (Exception e) {
            // Sin app de correo: fallar con un Toast en vez de cerrar la app.
            Toast.makeText(requireContext(), "No hay una aplicación de correo instalada",
                    Toast.LENGTH_LONG).show();
        }
    }
}
