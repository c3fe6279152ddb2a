/*
 * Base activity for screens. It absorbs one kind of touch-dispatch failure, swallows the call key,
 * and opens the link from Control.urlApk in whichever app handles ACTION_VIEW.
 */
package com.example.pospy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ActividadResistente extends AppCompatActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalStateException e) {
            String msg = e.getMessage();
            // Only an IllegalStateException whose message contains "already recycled" is reported
            // as consumed; a null or any other message is rethrown.
            if (msg != null && msg.contains("already recycled")) {
                return true;
            }
            throw e;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The call key is consumed on both down and up, so the superclass never receives either
        // event.
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public final void abrirEnlaceApk() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Control.urlApk(this))));
        } catch (ActivityNotFoundException e) {
            // Reached when no installed activity resolves the VIEW intent.
            Toast.makeText(this, "No hay una aplicación para abrir el enlace.",
                    Toast.LENGTH_LONG).show();
        }
    }
}
