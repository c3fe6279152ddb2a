package app.listeners;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.example.pospy.Configuracion;
import com.example.pospy.ConfiguracionFragment;
import com.example.pospy.SelectorFoto;

/**
 * Callbacks de {@link ConfiguracionFragment}:
 *   - observador de Configuracion (cargarConfiguracion)
 *   - {@link SelectorFoto.AlElegir} (alElegirFoto)
 *   - {@link ActivityResultCallback} con un Uri: kind 2 = procesarRestauracion,
 *     cualquier otro = procesarRespaldoCreado
 */
public final class ConfiguracionPhotoCallback
        implements Observer, SelectorFoto.AlElegir, ActivityResultCallback {

    public final int kind;
    public final ConfiguracionFragment target;

    /**
     * Only onActivityResult looks at kind. One instance can therefore act as configuration
     * observer, photo callback and Uri callback at once.
     */
    public ConfiguracionPhotoCallback(ConfiguracionFragment host, int kind) {
        this.kind = kind; this.target = host;
    }

    /**
     * Only kind 2 restores from the file. Every other kind, 0 and 1 included, reports a created
     * backup. The value must be a Uri or the cast throws.
     */
    @Override
    public void onActivityResult(Object resultado) {
        switch (kind) {
            case 2: target.procesarRestauracion((Uri) resultado); break;
            default: target.procesarRespaldoCreado((Uri) resultado); break;
        }
    }

    @Override
    public void onChanged(Object resultado) {
        target.cargarConfiguracion((Configuracion) resultado);
    }

    @Override
    public void ruta(String rutaArchivo) {
        target.alElegirFoto(rutaArchivo);
    }
}
