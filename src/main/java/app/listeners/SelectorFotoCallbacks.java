package app.listeners;

import android.net.Uri;

import com.example.pospy.SelectorFoto;

import d.a_2;
import d.b_2;

/**
 * Kind fixes the expected result type: 0 a Uri, 1 and 2 a Boolean, any other an a_2. The wrong
 * type throws ClassCastException.
 */
public final class SelectorFotoCallbacks implements b_2 {
    public final int kind;
    public final SelectorFoto selector;

    public SelectorFotoCallbacks( SelectorFoto selector, int kind ) {
        this.kind = kind;
        this.selector = selector;
    }

    @Override
    public final void a( Object o ) {
        switch (kind) {
            case 0 -> SelectorFoto.onImagePicked( selector, (Uri) o );
            case 1 -> SelectorFoto.onPermissionResult( selector, (Boolean) o );
            case 2 -> SelectorFoto.onPhotoTaken( selector, (Boolean) o );
            default -> SelectorFoto.onCropResult( selector, (a_2) o );
        };
    }
}
