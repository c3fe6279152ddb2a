/*
 * Checks that saving a theme choice switches AppCompat's default night mode and is read back by
 * tema, and that tocaRecordar gates the backup reminder at seven days.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DIA = 24L * 60L * 60L * 1000L;

    @Test
    public void temaGuardadoSeAplica() {
        Context ctx = RuntimeEnvironment.getApplication();
        Ajustes.cambiarTema(ctx, 2);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        Ajustes.cambiarTema(ctx, 1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(1, Ajustes.tema(ctx));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, Ajustes.modoDe(7));
        // Stores 0 again so that later tests start from that theme.
        Ajustes.cambiarTema(ctx, 0);
    }

    @Test
    public void recordatorioDeRespaldoCadaSieteDias() {
        assertFalse(Ajustes.tocaRecordar(0, 0, 0, 100 * DIA));
        // With the later time at day 5, the reminder falls due exactly at day 12. One millisecond
        // earlier it does not.
        assertFalse(Ajustes.tocaRecordar(0, 3 * DIA, 5 * DIA, 12 * DIA - 1));
        assertTrue(Ajustes.tocaRecordar(0, 3 * DIA, 5 * DIA, 12 * DIA));
    }
}
