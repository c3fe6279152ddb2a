/*
 * Checks Calculadora by feeding it a string of keys through teclear. Each test compares the raw
 * expression, the formatted lines or the error state.
 */
package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalculadoraTest {

    private static Calculadora teclear(String teclas) {
        Calculadora c = new Calculadora();
        for (char t : teclas.toCharArray()) {
            // Digits, '.', '%', '=' and '<' (delete) have their own methods. Every other
            // character, such as '+', '−', '×' or '÷', goes to operador.
            if (Character.isDigit(t)) c.digito(t);
            else if (t == '.') c.punto();
            else if (t == '%') c.porcentaje();
            else if (t == '=') c.igual();
            else if (t == '<') c.borrar();
            else c.operador(t);
        }
        return c;
    }

    @Test
    public void expresiones() {
        // The percentage is taken of the left operand: 10% of 200 is 20, giving 220.
        assertEquals("220", teclear("200+10%=").expresionCruda());
        assertEquals("200 + 10% =", teclear("200+10%=").lineaExpresion());
        // × binds tighter than +: 2 × 3 is 6, plus 1 gives 7.
        assertEquals("7", teclear("1+2×3=").expresionCruda());
        assertEquals("−15", teclear("−5×3=").expresionCruda());
        // The result is cut to eight decimal places.
        assertEquals("0.33333333", teclear("1÷3=").expresionCruda());
        // The result line groups thousands with commas.
        assertEquals("1,234,567", teclear("1234567").lineaResultado());
        // A trailing operator is ignored and a repeated one is replaced.
        assertEquals("5", teclear("5+=").expresionCruda());
        // ÷ replaces the + typed just before it, so this computes 8 ÷ 4 = 2.
        assertEquals("2", teclear("8+÷4=").expresionCruda());
    }

    @Test
    public void borrarQuitaElUltimoYTrasIgualLimpia() {
        Calculadora c = teclear("12+3<");
        assertEquals("12+", c.expresionCruda());
        // Delete right after = clears everything and the result line returns to "0".
        c = teclear("2+2=<");
        assertEquals("", c.expresionCruda());
        assertEquals("0", c.lineaResultado());
    }

    @Test
    public void divisionEntreCeroEsUnError() {
        Calculadora c = teclear("5÷0");
        // Before =, the division by zero shows an empty result line.
        assertEquals("", c.lineaResultado());
        c.igual();
        assertTrue(c.hayError());
        assertEquals("No se puede dividir entre 0", c.lineaResultado());
        // A digit after the error starts a new expression.
        c.digito('4');
        assertEquals("4", c.expresionCruda());
    }
}
