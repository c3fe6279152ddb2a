/*
 * Runs a full-screen calculator and unit converter. A keypad built in code from TECLAS sends each
 * tap through pulsar into the Calculadora held in calc, and actualizar then redraws the
 * expression, the result and, in converter mode, the conversion of the value being typed. The
 * converter state is the category index plus the from/to unit indices de and a, and
 * actualizarConversion keeps those in range and distinct. This state and the calculator's
 * expression go into the saved-instance Bundle and are read back in onCreate, before any view
 * exists, so the view setup in onViewCreated works from restored values.
 */
package com.example.pospy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.jardielvega.stockly.R;

import java.math.BigDecimal;

/**
 * Calculadora y conversor de unidades en pantalla completa. Doble modo:
 *
 *   · Calculadora → teclado 4×5 y display dual con la expresión y el resultado.
 *   · Conversor   → unidades de entrada y salida por categoría. Convierte el valor que se
 *     está tipeando.
 *
 * Valores calculados con BigDecimal.
 */
public class CalculadoraFragment extends Fragment implements MainActivity.PantallaCompleta {

    /**
     * Resolves a color resource against the given context, so the same lookup works for the
     * current theme wherever it is called.
     */
    public static int color(Context c, int id) { return ContextCompat.getColor(c, id); }

    /** Teclado 4×5 (orden de calculadora, de arriba hacia abajo: C ⌫ % ÷ / … / 00 0 . =). */
    public static final String[][] TECLAS = {
            {"C", "⌫", "%", "÷"},
            {"7", "8", "9", "×"},
            {"4", "5", "6", "−"},
            {"1", "2", "3", "+"},
            {"00", "0", ".", "="},
    };

    /**
     * A single instance lives as long as the fragment, so the expression survives view recreation;
     * only rotation or process death goes through the Bundle.
     */
    public final Calculadora calc = new Calculadora();

    // Conversor
    public boolean modoConversor = false;
    /**
     * Index into Conversor.CATEGORIAS, and also the tag stored on each category chip.
     */
    public int categoria = 0;
    /**
     * Index of the source unit within the current category; actualizarConversion resets it to 0
     * when it is out of range.
     */
    public int de = 0;
    /**
     * Index of the target unit, which starts at 1 so that it differs from de; actualizarConversion
     * moves it whenever it equals de.
     */
    public int a = 1;

    // Vistas
    public TextView tvExpresion, tvResultado, tvConversion;
    /**
     * Stays null until configurarConversor runs, and actualizarConversion uses that null as its
     * "no views yet" guard.
     */
    public View panelConversor;
    public MaterialButton btnDe, btnA;
    public com.google.android.material.chip.ChipGroup chipsCategoria;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calculadora, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Motion.flujo gets the fragment during onCreate, before any view is inflated.
        Motion.flujo(this);
        // The Bundle is null on a fresh start, so the field defaults above apply only in that
        // case.
        if (savedInstanceState != null) {
            calc.restaurar(savedInstanceState.getString("expresion"),
                    savedInstanceState.getBoolean("tras_igual"),
                    savedInstanceState.getString("anterior"));
            modoConversor = savedInstanceState.getBoolean("conversor");
            categoria = savedInstanceState.getInt("categoria");
            de = savedInstanceState.getInt("de");
            // Defaults to 1 instead of 0 so a Bundle without the key does not leave de and a both
            // at 0.
            a = savedInstanceState.getInt("a", 1);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate exactly; a renamed key silently falls
        // back to the default value.
        outState.putString("expresion", calc.expresionCruda());
        outState.putBoolean("tras_igual", calc.trasIgual());
        outState.putString("anterior", calc.operacionAnterior());
        outState.putBoolean("conversor", modoConversor);
        outState.putInt("categoria", categoria);
        outState.putInt("de", de);
        outState.putInt("a", a);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        tvExpresion = v.findViewById(R.id.tvCalcExpresion);
        tvResultado = v.findViewById(R.id.tvCalcResultado);

        // Sends the on-screen back arrow through the dispatcher, so any registered back callbacks
        // run just as for the system back button.
        v.findViewById(R.id.btnAtras).setOnClickListener(x -> requireActivity().getOnBackPressedDispatcher().onBackPressed());

        // A long press on the result copies calc.resultadoParaCopiar() to the clipboard; the toast
        // is shown only when a clipboard service exists.
        tvResultado.setOnLongClickListener(x -> {
            ClipboardManager cm = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("Resultado", calc.resultadoParaCopiar()));
                Toast.makeText(requireContext(), "Resultado copiado", Toast.LENGTH_SHORT).show();
            }
            // Returning true consumes the long press so no plain click follows it.
            return true;
        });

        // The order matters: configurarConversor must set panelConversor and the unit buttons
        // before actualizar, because actualizar ends in actualizarConversion, which would
        // otherwise return early.
        armarTeclado(v.findViewById(R.id.tecladoCalc));
        configurarConversor(v);
        actualizar();
    }

    // ─── Teclado ───────────────────────────────────────────────────────

    public final void armarTeclado(LinearLayout teclado) {
        Context c = requireContext();
        // One gap value is used as the margin on all four sides of every key, so two neighbouring
        // keys end up two gaps apart.
        int gap = (int) Motion.dp(c, 5);
        for (String[] fila : TECLAS) {
            LinearLayout fila_ = new LinearLayout(c);
            fila_.setOrientation(LinearLayout.HORIZONTAL);
            teclado.addView(fila_, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));      // la fila llena el alto disponible
            for (String t : fila) {
                MaterialButton b = crearTecla(c, t);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);   // las teclas se reparten el ancho de la fila
                lp.setMargins(gap, gap, gap, gap);
                fila_.addView(b, lp);
            }
        }
    }

    public final MaterialButton crearTecla(Context c, String token) {
        MaterialButton b = new MaterialButton(c, null);
        // The check is a substring test, so "%" counts as an operator here and gets the
        // accent_soft style and the larger text size. The minus is the "−" character, not an ASCII
        // hyphen, and it must match TECLAS and the case in pulsar.
        boolean esOperador = "÷×−+%".contains(token);
        boolean esIgual = token.equals("=");
        boolean esLimpiar = token.equals("C");
        boolean esBorrar = token.equals("⌫");

        int fondo, texto;
        if (esIgual) { fondo = color(c, R.color.accent); texto = color(c, R.color.on_accent); }
        else if (esOperador) { fondo = color(c, R.color.accent_soft); texto = color(c, R.color.accent_text); }
        else if (esLimpiar) { fondo = color(c, R.color.surface_variant); texto = color(c, R.color.danger); }
        else if (esBorrar) { fondo = color(c, R.color.surface_variant); texto = color(c, R.color.ink); }
        else { fondo = color(c, R.color.surface); texto = color(c, R.color.ink); }

        b.setBackgroundTintList(android.content.res.ColorStateList.valueOf(fondo));
        b.setTextColor(texto);
        b.setCornerRadius((int) Motion.dp(c, 20));
        b.setInsetTop(0);
        b.setInsetBottom(0);
        b.setPadding(0, 0, 0, 0);
        b.setAllCaps(false);
        b.setLetterSpacing(0f);
        // Operators and "=" get 30 and every other key with text gets 28; backspace has no text
        // and shows only its icon.
        b.setTextSize(esOperador || esIgual ? 30f : 28f);
        b.setTypeface(android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL));
        b.setRippleColor(android.content.res.ColorStateList.valueOf(0x22000000));

        // Contorno sutil solo en las teclas de dígitos.
        if (!esOperador && !esIgual && !esLimpiar && !esBorrar) {
            b.setStrokeColor(android.content.res.ColorStateList.valueOf(color(c, R.color.outline)));
            b.setStrokeWidth((int) Motion.dp(c, 1));
        }

        // Backspace → ícono grande (sin texto).
        if (esBorrar) {
            b.setIconResource(R.drawable.ic_backspace);
            b.setIconTint(android.content.res.ColorStateList.valueOf(texto));
            b.setIconSize((int) Motion.dp(c, 30));
            b.setIconPadding(0);
            b.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
            b.setContentDescription("Borrar");
        } else {
            b.setText(token);
            // Descripción legible para TalkBack.
            if (token.equals("−")) b.setContentDescription("Restar");
            else if (token.equals("×")) b.setContentDescription("Multiplicar");
            else if (token.equals("÷")) b.setContentDescription("Dividir");
            else if (token.equals("+")) b.setContentDescription("Sumar");
            else if (token.equals("=")) b.setContentDescription("Igual");
            else if (token.equals("C")) b.setContentDescription("Limpiar todo");
        }

        // Efecto de pulsación + tap con vibración hacia pulsar().
        Motion.presionable(b);
        // Each tap first gives keyboard haptic feedback, then hands the same token string that
        // labels the key to pulsar.
        b.setOnClickListener(x -> {
            x.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            pulsar(token);
        });
        return b;
    }

    public final void pulsar(String t) {
        // The cases use the exact strings from TECLAS. A token that matches no case reaches
        // default, which passes only its first character to calc.digito, so this works only for
        // the single digits "0" to "9".
        switch (t) {
            case "C": calc.limpiar(); break;
            case "⌫": calc.borrar(); break;
            case "%": calc.porcentaje(); break;
            case "÷": calc.operador('÷'); break;
            case "×": calc.operador('×'); break;
            case "−": calc.operador('−'); break;
            case "+": calc.operador('+'); break;
            case "=": calc.igual(); break;
            case ".": calc.punto(); break;
            case "00": calc.doble0(); break;
            default: calc.digito(t.charAt(0)); break;
        }
        // Every key redraws the whole display, conversion included, so the converter follows the
        // value as it is typed.
        actualizar();
    }

    // ─── Display ───────────────────────────────────────────────────────

    public final void actualizar() {
        tvExpresion.setText(calc.lineaExpresion());
        tvResultado.setText(calc.lineaResultado());
        // The result text turns accent-colored while calc.hayError() is true and goes back to
        // on_brand on the next update without an error.
        tvResultado.setTextColor(color(requireContext(),
                calc.hayError() ? R.color.accent : R.color.on_brand));
        actualizarConversion();
    }

    // ─── Conversor ─────────────────────────────────────────────────────

    public final void configurarConversor(View v) {
        panelConversor = v.findViewById(R.id.panelConversor);
        tvConversion = v.findViewById(R.id.tvConversion);
        chipsCategoria = v.findViewById(R.id.chipsCategoriaConv);
        btnDe = v.findViewById(R.id.btnUnidadDe);
        btnA = v.findViewById(R.id.btnUnidadA);
        MaterialButtonToggleGroup toggle = v.findViewById(R.id.toggleModoCalc);

        // The toggle and panel are set from the restored mode before the listener is attached, so
        // this initial check does not call the listener.
        toggle.check(modoConversor ? R.id.tabConversor : R.id.tabCalculadora);
        panelConversor.setVisibility(modoConversor ? View.VISIBLE : View.GONE);
        toggle.addOnButtonCheckedListener((g, id, checked) -> {
            // The listener also fires for the button being unchecked, and only the newly checked
            // one is handled.
            if (!checked) return;
            modoConversor = (id == R.id.tabConversor);
            panelConversor.setVisibility(modoConversor ? View.VISIBLE : View.GONE);
            actualizarConversion();
        });

        // Chips de categoría.
        for (int i = 0; i < Conversor.CATEGORIAS.length; i++) {
            com.google.android.material.chip.Chip chip = (com.google.android.material.chip.Chip)
                    LayoutInflater.from(requireContext()).inflate(
                            R.layout.item_chip, chipsCategoria, false);
            // Each chip needs its own generated id for single-selection in ChipGroup; the category
            // index is kept in the tag instead.
            chip.setId(View.generateViewId());
            chip.setText(Conversor.CATEGORIAS[i].nombre);
            chip.setCheckable(true);
            chip.setTag(i);
            chipsCategoria.addView(chip);
            // The saved category is checked before the change listener is set, so restoring it
            // keeps the saved de and a rather than resetting them.
            if (i == categoria) chip.setChecked(true);
        }
        // A NO_ID selection or a missing chip changes nothing, so the last category stays active.
        chipsCategoria.setOnCheckedChangeListener((g, id) -> {
            com.google.android.material.chip.Chip checked = (id == View.NO_ID) ? null : g.findViewById(id);
            if (checked == null) return;
            categoria = (int) checked.getTag();
            // Unit indices from the old category mean nothing in the new one, so they reset to the
            // first two units; for example, going from index 5 in one list to a two-unit category
            // gives de=0 and a=1.
            de = 0;
            a = 1;
            actualizarConversion();
        });

        btnDe.setOnClickListener(x -> elegirUnidad(btnDe, true));
        btnA.setOnClickListener(x -> elegirUnidad(btnA, false));
        v.findViewById(R.id.btnIntercambiar).setOnClickListener(x -> {
            // Swaps source and target; because they are always distinct after
            // actualizarConversion, the swap keeps them distinct.
            int tmp = de; de = a; a = tmp;
            actualizarConversion();
        });
    }

    public final void elegirUnidad(View ancla, boolean esOrigen) {
        Conversor.Unidad[] us = Conversor.CATEGORIAS[categoria].unidades;
        PopupMenu menu = new PopupMenu(requireContext(), ancla);
        for (int i = 0; i < us.length; i++) {
            // The menu item id and order are the unit's index, and the click handler reads that
            // index straight back as de or a.
            menu.getMenu().add(0, i, i, us[i].nombre + " (" + us[i].simbolo + ")");
        }
        menu.setOnMenuItemClickListener(item -> {
            int i = item.getItemId();
            // If the chosen unit is already on the other side, the two trade places. With de=0 and
            // a=2, picking 2 as source gives a=0 and de=2, so source and target never coincide.
            if (esOrigen) { if (i == a) a = de; de = i; }
            else { if (i == de) de = a; a = i; }
            actualizarConversion();
            return true;
        });
        menu.show();
    }

    public final void actualizarConversion() {
        // Also covers the converter being refreshed before onViewCreated has wired the panel.
        if (panelConversor == null) return;      // aún no se creó la vista del panel
        Conversor.Unidad[] us = Conversor.CATEGORIAS[categoria].unidades;
        // Out-of-range indices, for example restored from a Bundle, fall back to the first unit
        // instead of throwing.
        if (de >= us.length) de = 0;
        // When a collides with de or is out of range, it becomes 1 if de is 0 and 0 otherwise;
        // with de=2 and a=2, a becomes 0. This assumes every category has at least two units.
        if (a >= us.length || a == de)
            a = (de == 0 ? 1 : 0);

        btnDe.setText(us[de].simbolo + " · " + us[de].nombre);
        btnA.setText(us[a].simbolo + " · " + us[a].nombre);

        // The unit buttons stay current even in calculator mode, but the conversion line is only
        // computed while the converter is shown.
        if (!modoConversor) return;
        // Convierte el valor que se está tipeando.
        BigDecimal entrada = calc.valorNumerico();
        // The input is whatever calc currently reports as its numeric value, so the line changes
        // on every key press, not only after "=".
        BigDecimal resultado = Conversor.convertir(entrada, us[de], us[a]);
        tvConversion.setText(Conversor.formatear(entrada) + " " + us[de].simbolo
                + " = " + Conversor.formatear(resultado) + " " + us[a].simbolo);
    }
}
