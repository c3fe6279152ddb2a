/*
 * Checks Control in two ways: decidir with explicit values, and evaluar reading and writing its
 * own SharedPreferences. The second test shows how the validation window and the required version
 * move the result between OK, SIN_CONEXION and ACTUALIZAR.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {

    /**
     * One day in milliseconds, 86,400,000. The long literals keep 10 × DIA from overflowing int
     * arithmetic.
     */
    private static final long DIA = 24L * 60L * 60L * 1000L;

    @Test
    public void decidirBloqueoAntesQueActualizarYLuegoLaVentana() {
        // With the last flag true the result is BLOQUEADO, even though the same values give
        // ACTUALIZAR on the next line. Blocking is therefore checked before updating.
        assertEquals(Control.Estado.BLOQUEADO, Control.decidir(10 * DIA, 0, 5 * DIA, 4, 9, true, true));
        assertEquals(Control.Estado.ACTUALIZAR, Control.decidir(10 * DIA, 0, 5 * DIA, 4, 9, true, false));
        // With the sixth flag also false, the result becomes SIN_CONEXION.
        assertEquals(Control.Estado.SIN_CONEXION, Control.decidir(10 * DIA, 0, 5 * DIA, 4, 9, false, false));
        // With equal fourth and fifth values and five days as the first value, nothing is pending
        // and the result is OK.
        assertEquals(Control.Estado.OK, Control.decidir(5 * DIA, 0, 5 * DIA, 4, 4, true, false));
    }

    @Test
    public void evaluarAbreLaVentanaYAnulaUnaActualizacionYaCumplida() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences p = Control.prefs(ctx);
        // A required version of 4 is the same 4 that CrashReporterTest expects as version_code.
        // This update is already satisfied.
        p.edit().putInt("required_version_code", 4).putBoolean("is_force_update_active", true).apply();

        assertEquals(Control.Estado.OK, Control.evaluar(ctx));
        // evaluar clears the force-update flag it found already met.
        assertFalse(p.getBoolean("is_force_update_active", true));
        long ventana = p.getLong("last_validation_ms", 0);
        // A successful evaluation writes the same time to last_validation_ms and last_seen_ms.
        assertEquals(p.getLong("last_seen_ms", -1), ventana);

        // Seis días sin validar: la app deja de abrirse.
        p.edit().putLong("last_validation_ms", ventana - 6 * DIA).apply();
        assertEquals(Control.Estado.SIN_CONEXION, Control.evaluar(ctx));
        p.edit().putInt("required_version_code", 5).putBoolean("is_force_update_active", true).apply();
        assertEquals(Control.Estado.ACTUALIZAR, Control.evaluar(ctx));
    }
}
