package app.listeners;

import android.net.Uri;

import com.example.pospy.SelectorFoto;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Kind fixes the expected result type: 0 a Uri, 1 and 2 a Boolean, any other an ActivityResult.
 * The wrong type throws ClassCastException.
 */
public final class SelectorFotoCallbacks implements ActivityResultCallback {
    public final int kind;
    public final SelectorFoto selector;

    public SelectorFotoCallbacks( SelectorFoto selector, int kind ) {
        this.kind = kind;
        this.selector = selector;
    }

    @Override
    public final void onActivityResult( Object o ) {
        switch (kind) {
            case 0 -> selector.procesarGaleria( (Uri) o );
            case 1 -> selector.procesarPermiso( (Boolean) o );
            case 2 -> selector.procesarFotoTomada( (Boolean) o );
            default -> selector.procesarRecorte( (ActivityResult) o );
        };
    }
}
