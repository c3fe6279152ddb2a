/*
 * Saves one crash report with CrashReporter, lists the pending reports, and reads the only one
 * back as JSON.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void guardaElCuelgueComoJsonConLaTraza() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CrashReporter.guardar(ctx, new IllegalStateException("fallo de prueba"));

        File[] pendientes = CrashReporter.pendientes(ctx);
        // A fresh Robolectric application starts with no reports, so exactly one must exist.
        assertEquals(1, pendientes.length);
        JSONObject informe = new JSONObject(CrashReporter.leer(pendientes[0]));
        // The trace must begin with the exception's class and message.
        assertTrue(informe.getString("traza").startsWith("java.lang.IllegalStateException: fallo de prueba"));
        assertEquals(4, informe.getInt("version_code"));
    }
}
