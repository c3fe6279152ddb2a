/*
 * Exercises BloqueoActivity, the blocking screen, against a stub panel server. The server is
 * opened in a fresh temporary folder before each test and closed after it. One test stores a
 * validation six days old, lets the splash route to the blocking screen, and checks that a retry
 * pings the panel once but leaves the screen up. The other feeds several panel responses through
 * Control.registrarRespuesta and checks the message, the release notes and when the main button
 * opens the update link.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BloqueoActivityTest {

    /**
     * Rebuilt for every test, so panel state never crosses tests.
     */
    @Rule public TemporaryFolder carpeta = new TemporaryFolder();
    private PanelStub panel;

    @Before
    public void arrancarPanel() throws Exception {
        panel = ServidorTest.abrirPanel(carpeta.getRoot());
    }

    @After
    public void pararPanel() {
        ServidorTest.cerrarPanel(panel);
    }

    @Test
    public void seisDiasSinValidarAbreElBloqueoYReintentarNoLoLevantaSiElPanelRechaza() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Última validación hace seis días, guardada como la guardó entonces registrarRespuesta.
        long haceSeisDias = System.currentTimeMillis() - 6 * 24L * 60L * 60L * 1000L;
        // Both timestamps are set to the same moment six days back, in the preferences Control
        // uses.
        Control.prefs(ctx).edit().putLong("last_validation_ms", haceSeisDias)
                .putLong("last_seen_ms", haceSeisDias).apply();

        // Lets the splash run for 1400 ms and returns the Intent it sends on to BloqueoActivity.
        Intent siguiente = NavegacionTest.trasSplash(BloqueoActivity.class, Duration.ofMillis(1400));

        BloqueoActivity bloqueo = Robolectric.buildActivity(BloqueoActivity.class, siguiente).setup().get();
        assertEquals("Sin conexión", bloqueo.tvTitulo.getText().toString());
        bloqueo.btnPrincipal.performClick();
        // Waits for the retry's request to reach the stub before the ping count is checked.
        ServidorTest.esperarServidor();
        assertEquals(1, panel.pings());
        // The panel rejected the retry, so no activity was started and the screen stays up.
        assertNull(shadowOf(bloqueo).getNextStartedActivity());
        assertEquals("Sin conexión", bloqueo.tvTitulo.getText().toString());
        assertFalse(bloqueo.isFinishing());

        // Back still finishes the blocking screen.
        bloqueo.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(bloqueo.isFinishing());
    }

    @Test
    public void muestraElMotivoDelBloqueoYElEnlaceDeLaActualizacion() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Whatever text is registered with this response is what tvMensaje shows.
        Control.registrarRespuesta(ctx, 4, "", "", true, "Licencia vencida", 0, "");
        BloqueoActivity bloqueo = Robolectric.buildActivity(BloqueoActivity.class).setup().get();
        assertEquals("Licencia vencida", bloqueo.tvMensaje.getText().toString());

        // Sin enlace https no se descarga nada: el botón sigue siendo Reintentar.
        Control.registrarRespuesta(ctx, 5, "Arreglos", "http://panel.example/app.apk", false, "", 5, "1.4");
        bloqueo = Robolectric.buildActivity(BloqueoActivity.class).setup().get();
        assertEquals("Reintentar", bloqueo.btnPrincipal.getText().toString());

        Control.registrarRespuesta(ctx, 5, "Arreglos", "https://panel.example/app.apk", false, "", 5, "1.4");
        bloqueo = Robolectric.buildActivity(BloqueoActivity.class).setup().get();
        // With an https link, the release notes appear and the main button opens the link in an
        // ACTION_VIEW intent.
        assertEquals("Arreglos", bloqueo.tvNotas.getText().toString());
        bloqueo.btnPrincipal.performClick();
        Intent enlace = shadowOf(bloqueo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals("https://panel.example/app.apk", enlace.getDataString());
    }
}
