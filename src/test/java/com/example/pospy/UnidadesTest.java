/*
 * Tests `Unidades` parsing and naming of unit names, and `Limites` number checks, one assert per
 * case.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UnidadesTest {

    @Test
    public void normalizaYNombraLasUnidades() {
        // Only the first word counts and it is capitalised, so " kg extra" gives "Kg"; null falls
        // back to "U".
        assertEquals("Kg", Unidades.normalizar(" kg extra"));
        assertEquals("U", Unidades.normalizar(null));
        assertEquals("Saco", Unidades.normalizar("Saco"));
        // "Saco" is kept as given and maps to index 0.
        assertEquals(0, Unidades.indiceDe("Saco"));
        assertEquals(0.5, Unidades.paso("lb"), 0);
        assertEquals(1.0, Unidades.paso("Caja"), 0);
        // Any quantity other than 1, such as 0.5, takes the plural.
        assertEquals("Cajas", Unidades.conCantidad("caja", 0.5));
        assertEquals("Caja", Unidades.conCantidad("caja", 1));
        assertEquals("paquetes", Unidades.sufijoCantidad("PAQUETE"));
    }

    @Test
    public void limites() {
        // The upper bound is inclusive; negatives and NaN fall outside.
        assertTrue(Limites.enRango(5, 5));
        assertFalse(Limites.enRango(-0.01, 5));
        assertFalse(Limites.enRango(Double.NaN, 5));
        assertFalse(Limites.finito(Double.NEGATIVE_INFINITY));
    }
}
