/*
 * Runs the app's server traffic against a `PanelStub` that writes every report it receives into a
 * temporary folder. Before each test the stub starts, `panel.url` points at it and
 * `Servidor.ultimoIntento` is reset. After each test the property is cleared and the stub stopped.
 * `esperarServidor` is called after each app action so that background work queued on
 * `Servidor.HILO` and its main-thread posts have run before asserting.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;


import com.jardielvega.stockly.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sincronización de arranque y comprobación manual contra el sustituto del panel (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {

    /**
     * A fresh folder for each test, removed afterwards, so the report counts below start from
     * zero.
     */
    @Rule public TemporaryFolder carpeta = new TemporaryFolder();
    private PanelStub panel;
    private File recibidos;

    @Before
    public void arrancarPanel() throws Exception {
        recibidos = carpeta.newFolder("errores");
        panel = abrirPanel(recibidos);
        // A static field, so without this reset it would carry over from an earlier test in the
        // same JVM.
        Servidor.ultimoIntento = 0;
    }

    @After
    public void pararPanel() {
        cerrarPanel(panel);
    }

    /** Arranca el sustituto del panel, que guarda en la carpeta lo que recibe, y apunta la app a él. */
    static PanelStub abrirPanel(File carpeta) throws Exception {
        PanelStub panel = PanelStub.start(0, carpeta.getPath());
        System.setProperty("panel.url", panel + "/api");
        // Drains any work already queued on HILO before the test starts.
        esperarServidor();
        return panel;
    }

    static void cerrarPanel(PanelStub panel) {
        System.clearProperty("panel.url");
        panel.stop();
    }

    /** Espera a que el hilo de Servidor termine lo encolado y entrega sus avisos. */
    static void esperarServidor() throws Exception {
        // The empty task's get() returns once it has run, which on the ordered queue this helper
        // relies on comes after the earlier work. Idling the looper then delivers whatever that
        // work posted to the main thread.
        Servidor.HILO.submit(() -> {}).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void arranqueHacePingYSubeLosInformesPendientes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CrashReporter.guardar(ctx, new IllegalStateException("fallo de prueba"));
        // Un informe cortado a medias se descarta sin frenar a los demás.
        Files.write(new File(ctx.getFilesDir(), "crashes/0.json").toPath(), "{\"traza\":".getBytes(StandardCharsets.UTF_8));

        // Building MainActivity starts the startup sync: one ping, the valid report uploaded and
        // removed, and the truncated one dropped.
        Robolectric.buildActivity(MainActivity.class).setup();
        esperarServidor();

        assertEquals(1, panel.pings());
        assertEquals(0, CrashReporter.pendientes(ctx).length);
        File[] guardados = recibidos.listFiles();
        // Only the valid report reaches the stub; the truncated 0.json is never sent.
        assertEquals(1, guardados.length);
        JSONObject informe = new JSONObject(
                new String(Files.readAllBytes(guardados[0].toPath()), StandardCharsets.UTF_8));
        assertTrue(informe.getString("traza").contains("fallo de prueba"));
        // The uploaded report is tagged with the same device uuid that Control reports.
        assertEquals(Control.uuid(ctx), informe.getString("uuid"));
    }

    @Test
    public void buscarActualizacionesInformaSiElPanelRechazaOSiNoHayRed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperarServidor();
        // Drops the intents started during startup, so the next one read comes from the menu
        // action.
        shadowOf(main).clearNextStartedActivities();

        // The stub does not approve the check, so the menu action opens NuevaVersionActivity
        // titled "No se pudo comprobar".
        main.navDrawer.getMenu().performIdentifierAction(R.id.menu_actualizaciones, 0);
        esperarServidor();
        Intent aviso = shadowOf(main).getNextStartedActivity();
        NuevaVersionActivity pantalla = Robolectric.buildActivity(NuevaVersionActivity.class, aviso).setup().get();
        assertEquals("No se pudo comprobar",
                ((TextView) pantalla.findViewById(R.id.tvBloqueoTitulo)).getText().toString());

        // With no active network the same action reports "Sin conexión" in the titulo extra, read
        // straight from the intent.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        main.navDrawer.getMenu().performIdentifierAction(R.id.menu_actualizaciones, 0);
        esperarServidor();
        assertEquals("Sin conexión", shadowOf(main).getNextStartedActivity().getStringExtra("titulo"));
    }
}
