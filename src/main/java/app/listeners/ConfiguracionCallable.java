package app.listeners;

import android.content.Context;
import android.net.Uri;

import com.example.pospy.ConfiguracionFragment;
import com.example.pospy.ReglaNegocioException;
import com.example.pospy.SelectorFoto;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Trabajos en segundo plano de {@link ConfiguracionFragment} y {@link SelectorFoto}
 * sobre un Uri.
 */
public final class ConfiguracionCallable implements Callable {

    /**
     * Categoría: 0 = crearRespaldo, 1 = restaurarRespaldo,
     *             cualquier otro = SelectorFoto.miniaturaYLimpiar.
     */
    public final int kind;
    public final Context context;
    public final Uri uri;

    /**
     * The Context and Uri are held for the whole run of call().
     */
    public ConfiguracionCallable(Context context, Uri uri, int kind) {
        this.kind = kind;
        this.context = context;
        this.uri = uri;
    }

    /**
     * Kind 0 writes a backup to the file, 1 restores from it, and any other value saves the photo. Only
     * ReglaNegocioException and IOException can leave call().
     */
    @Override
    public final Object call() throws ReglaNegocioException, IOException {
        switch (kind) {
            case 0: return ConfiguracionFragment.crearRespaldo(context, uri);
            case 1: return ConfiguracionFragment.restaurarRespaldo(context, uri);
            default: return SelectorFoto.miniaturaYLimpiar(context, uri);
        }
    }
}
