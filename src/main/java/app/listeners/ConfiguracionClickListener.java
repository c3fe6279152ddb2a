package app.listeners;

import android.view.View;

import com.example.pospy.ConfiguracionFragment;
import com.example.pospy.Info;

/**
 * Listener de clic de {@link ConfiguracionFragment}. Despacha por
 * {@code kind}:
 *   0 = Info.mostrar (umbral de stock bajo)
 *   1 = volver atrás (onBackPressed)
 *   2 = elegirFoto.mostrar
 *   3 = crearArchivo.launch (respaldo)
 *   4 = abrirArchivo.launch
 *   cualquier otro = guardar
 */
public final class ConfiguracionClickListener implements View.OnClickListener {

    public final int kind;
    public final ConfiguracionFragment target;

    /**
     * One instance is built per control. kind is stored unchecked, so any value other than 0–4,
     * negatives included, runs guardar.
     */
    public ConfiguracionClickListener(ConfiguracionFragment host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                Info.mostrar(target.requireContext(), "Umbral de stock bajo",
                        "Cuando un producto quede en esta cantidad o menos, StockLy te avisa con una notificación y lo marca como «Quedan…» en el inventario.");
                break;
            case 1: target.requireActivity().getOnBackPressedDispatcher().onBackPressed(); break;
            case 2: target.elegirFoto.mostrar(); break;
            case 3:
                String fecha = new java.text.SimpleDateFormat("yyyyMMdd_HHmm",
                        java.util.Locale.US).format(new java.util.Date());
                target.crearArchivo.launch("PosMIPY_respaldo_" + fecha + ".db", null);
                break;
            case 4: target.abrirArchivo.launch(new String[]{"*/*"}, null); break;
            default: target.guardar(); break;
        }
    }
}
