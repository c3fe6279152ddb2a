package app.listeners;

import android.view.View;

import com.example.pospy.ConfiguracionFragment;

/**
 * Listener de clic de {@link ConfiguracionFragment}. Despacha por
 * {@code kind}:
 *   0 = mostrarInfoUmbral
 *   1 = volverClick
 *   2 = elegirFotoClick
 *   3 = crearRespaldoClick
 *   4 = abrirArchivoClick
 *   cualquier otro = guardarClick
 */
public final class ConfiguracionClickListener implements View.OnClickListener {

    public final int kind;
    public final ConfiguracionFragment target;

    /**
     * One instance is built per control. kind is stored unchecked, so any value other than 0–4,
     * negatives included, runs guardarClick.
     */
    public ConfiguracionClickListener(ConfiguracionFragment host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: ConfiguracionFragment.mostrarInfoUmbral(target, v); break;
            case 1: ConfiguracionFragment.volverClick(target, v); break;
            case 2: ConfiguracionFragment.elegirFotoClick(target, v); break;
            case 3: ConfiguracionFragment.crearRespaldoClick(target, v); break;
            case 4: ConfiguracionFragment.abrirArchivoClick(target, v); break;
            default: ConfiguracionFragment.guardarClick(target, v); break;
        }
    }
}
