package app.listeners;

import android.net.Uri;

import com.example.pospy.Configuracion;
import com.example.pospy.ConfiguracionFragment;
import com.example.pospy.SelectorFoto;

import callbacks.ValueCallback;
import observers.ListResultListener;

/**
 * Callbacks de {@link ConfiguracionFragment}:
 *   - observador de Configuracion (cargarConfiguracion)
 *   - {@link SelectorFoto.AlElegir} (fotoElegidaResult)
 *   - {@link ValueCallback} con un Uri: kind 2 = restaurarArchivoResult,
 *     cualquier otro = respaldoCreadoResult
 */
public final class ConfiguracionPhotoCallback
        implements ListResultListener, SelectorFoto.AlElegir, ValueCallback {

    public final int kind;
    public final ConfiguracionFragment target;

    /**
     * Only onValue looks at kind. One instance can therefore act as configuration observer, photo
     * callback and Uri callback at once.
     */
    public ConfiguracionPhotoCallback(ConfiguracionFragment host, int kind) {
        this.kind = kind; this.target = host;
    }

    /**
     * Only kind 2 restores from the file. Every other kind, 0 and 1 included, reports a created
     * backup. The value must be a Uri or the cast throws.
     */
    @Override
    public void onValue(Object resultado) {
        switch (kind) {
            case 2: ConfiguracionFragment.restaurarArchivoResult(target, (Uri) resultado); break;
            default: ConfiguracionFragment.respaldoCreadoResult(target, (Uri) resultado); break;
        }
    }

    @Override
    public void onResult(Object resultado) {
        ConfiguracionFragment.cargarConfiguracion(target, (Configuracion) resultado);
    }

    @Override
    public void ruta(String rutaArchivo) {
        ConfiguracionFragment.fotoElegidaResult(target, rutaArchivo);
    }
}
