/*
 * Tests `Periodo.agrupar` on five closes, one of them with an unparseable date, in modes 0, 1 and
 * 2. The week and month counts show that the broken date is left out. Weeks start on Monday,
 * totals add up per group, and a null list gives an empty result.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PeriodoTest {

    /**
     * Each close is confirmed and runs from 09:00 to 18:30 on its date.
     */
    private static Cuadre cuadre(int id, String fecha, double total) {
        Cuadre c = new Cuadre(fecha, "CONFIRMADO", fecha + " 09:00:00", fecha + " 18:30:00", total);
        c.setId(id);
        return c;
    }

    /**
     * 2026-03-01 is a Sunday and 03-02 a Monday, so closes 1 and 2 land in different weeks.
     */
    private final List<Cuadre> cuadres = Arrays.asList(
            cuadre(1, "2026-03-01", 10),   // domingo
            cuadre(2, "2026-03-02", 20),   // lunes de la semana siguiente
            cuadre(3, "2026-03-02", 5),
            cuadre(4, "fecha rota", 99),
            cuadre(5, "2026-04-10", 1));

    @Test
    public void agrupaPorDiaSemanaYMes() {
        List<Periodo> dias = Periodo.agrupar(cuadres, 0);
        assertEquals(4, dias.size());
        assertTrue(dias.get(1).subtitulo.startsWith("Cuadre #2 · 06:30"));

        List<Periodo> semanas = Periodo.agrupar(cuadres, 1);
        // Three weeks: 02-23 to 03-01 holding the Sunday, the 03-02 pair with 20 + 5 = 25, and one
        // for April. The broken date adds none.
        assertEquals(3, semanas.size());
        assertEquals("2026-02-23", semanas.get(0).desde);
        assertEquals("2026-03-01", semanas.get(0).hasta);
        assertEquals(25, semanas.get(1).total, 0);
        assertEquals("2 cuadres", semanas.get(1).subtitulo);

        List<Periodo> meses = Periodo.agrupar(cuadres, 2);
        // March sums 10 + 20 + 5 = 35 and ends on the 31st; April is the second month.
        assertEquals(2, meses.size());
        assertEquals("2026-03-31", meses.get(0).hasta);
        assertEquals(35, meses.get(0).total, 0);
        assertEquals(0, Periodo.agrupar(null, 1).size());
    }
}
