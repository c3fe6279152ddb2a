/*
 * Tests the update offer. A reply whose link is plain http is not offered. An https reply opens
 * NuevaVersionActivity, whose title carries the version name. Dismissing that screen by its
 * secondary button, or by back, stores the reply's version code as dismissed. The static
 * `mostrada` flag is cleared first so the result does not depend on earlier state.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;


import com.jardielvega.stockly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NuevaVersionActivityTest {

    @Test
    public void ofreceLaVersionNuevaConEnlaceHttpsYAhoraNoOAtrasLaDescartan() {
        Application app = RuntimeEnvironment.getApplication();
        NuevaVersionActivity.mostrada = false;
        // With an http link, ofrecer returns false and nothing starts.
        Control.registrarRespuesta(app, 4, "Mejoras", "http://panel.example/app.apk", false, "", 5, "1.4");
        assertFalse(NuevaVersionActivity.ofrecer(app, false));

        Control.registrarRespuesta(app, 4, "Mejoras", "https://panel.example/app.apk", false, "", 5, "1.4");
        // A plain Activity serves as the caller so that its shadow records the intent ofrecer
        // starts.
        Activity previa = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NuevaVersionActivity.ofrecer(previa, false));
        Intent aviso = shadowOf(previa).getNextStartedActivity();
        NuevaVersionActivity pantalla = Robolectric.buildActivity(NuevaVersionActivity.class, aviso).setup().get();
        assertEquals("Nueva versión disponible (1.4)",
                ((TextView) pantalla.findViewById(R.id.tvBloqueoTitulo)).getText().toString());
        // The secondary button closes the screen and records 5, the code sent in the reply, as
        // dismissed.
        pantalla.findViewById(R.id.btnBloqueoSecundario).performClick();
        assertTrue(pantalla.isFinishing());
        assertEquals(5, Control.versionAvisoDescartada(app));

        // A newer reply with code 6. This time the screen is built without an intent, and back
        // alone is enough to store 6.
        Control.registrarRespuesta(app, 4, "", "https://panel.example/app.apk", false, "", 6, "1.5");
        pantalla = Robolectric.buildActivity(NuevaVersionActivity.class).setup().get();
        pantalla.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(6, Control.versionAvisoDescartada(app));
    }
}
