/*
 * Routes the crop screen's buttons to the activity, passing the clicked view: kind 0 rotates, kind
 * 1 cancels and any other kind confirms.
 */
package app.listeners;

import android.view.View;

import com.example.pospy.RecortarFotoActivity;

public final class RecortarFotoClickListener implements View.OnClickListener {
    public final int kind;
    public final RecortarFotoActivity activity;

    public RecortarFotoClickListener( RecortarFotoActivity activity, int kind ) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick( View view ) {
        switch (kind) {
            case 0 -> activity.onRotateClick( view );
            case 1 -> activity.cancelar( view );
            default -> activity.confirmar( view );
        }
    }
}
