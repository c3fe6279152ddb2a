/*
 * Checks Formato's money text for several currency codes, and its parsing and quantity formatting.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class FormatoTest {

    @After
    public void monedaPorDefecto() {
        // The currency set by setMoneda stays in effect after a test, so each test resets it to
        // the default.
        Formato.setMoneda(null);
    }

    @Test
    public void dineroConElSimboloDeLaMoneda() {
        // Surrounding spaces and lowercase are accepted: " usd " gives the "US$" symbol with
        // grouping.
        Formato.setMoneda(" usd ");
        assertEquals("US$1,234.50", Formato.moneda(1234.5));
        Formato.setMoneda("ars");
        // For "ars" the code is used in uppercase followed by a space.
        assertEquals("ARS 12.00", Formato.moneda(12));
        Formato.setMoneda("");
        // An empty code gives "$", and 0.005 rounds up to 0.01.
        assertEquals("$0.01", Formato.moneda(0.005));
    }

    @Test
    public void parsearAceptaComaYRechazaLoInvalido() {
        // A comma works as the decimal mark and spaces are trimmed.
        assertEquals(1.5, Formato.parsear(" 1,5 "), 0);
        // Invalid text gives −1: mixed separators, words, Infinity or null.
        assertEquals(-1, Formato.parsear("1,234.50"), 0);
        assertEquals(-1, Formato.parsear("abc"), 0);
        assertEquals(-1, Formato.parsear("Infinity"), 0);
        assertEquals(-1, Formato.parsear(null), 0);
        // A value this close to a whole number shows no decimals; otherwise two decimals are
        // shown.
        assertEquals("3", Formato.cantidad(3.00001));
        assertEquals("2.50", Formato.cantidad(2.5));
    }
}
