/*
 * Converts one unit between pairs of weight units through Conversor and checks the formatted
 * BigDecimal text.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class ConversorTest {

    @Test
    public void convierteALaBaseYDeAhiALaOtraUnidad() {
        Conversor.Unidad[] peso = Conversor.CATEGORIAS[0].unidades;
        // Positions 0, 1, 2 and 4 of the first category are kg, lb, g and qq as the table orders
        // them.
        Conversor.Unidad kg = peso[0], lb = peso[1], g = peso[2], qq = peso[4];
        assertEquals("2.2046", Conversor.formatear(Conversor.convertir(BigDecimal.ONE, kg, lb)));
        // Large results are shown with a thousands separator, so 1 kg gives "1,000" g.
        assertEquals("1,000", Conversor.formatear(Conversor.convertir(BigDecimal.ONE, kg, g)));
        // Below 1 four significant digits are kept instead of four decimals.
        assertEquals("0.00002205", Conversor.formatear(Conversor.convertir(BigDecimal.ONE, g, qq)));
    }
}
