/*
 * Answers the photo source dialog: kind 0 starts taking a photo, and any other kind launches the
 * gallery picker for any image type.
 */
package app.listeners;

import android.content.DialogInterface;

import com.example.pospy.SelectorFoto;

public final class SelectorFotoDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SelectorFoto selector;

    public SelectorFotoDialogListener( SelectorFoto selector, int kind ) {
        this.kind = kind;
        this.selector = selector;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which ) {
        switch (kind) {
            case 0 -> selector.tomarFoto();
            default -> selector.galeria.launch( "image/*", null );
        };
    }
}
