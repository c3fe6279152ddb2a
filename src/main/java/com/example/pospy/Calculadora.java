/*
 * Keeps the text of a calculator expression typed key by key and evaluates it with exact decimal
 * arithmetic. Key methods such as digito, operador, porcentaje and igual edit the shared expr
 * buffer and the trasIgual, anterior and error fields. The display and copy methods read that
 * state and call evaluarTolerante, which drops trailing operators and hands the rest to the nested
 * recursive-descent Parser. After igual the buffer holds the result, so a following digit starts
 * over while a following operator continues from it. The parser reads minus only as the sign '−',
 * never as ASCII '-'.
 */
package com.example.pospy;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public final class Calculadora {

    /**
     * 34 significant digits with half-up rounding, used by every arithmetic step and by aTexto
     * before it trims to 8 decimals.
     */
    public static final MathContext MC = new MathContext(34, RoundingMode.HALF_UP);
    public static final BigDecimal CIEN = BigDecimal.valueOf(100);

    /**
     * Result of one product/quotient chain; numero and soloPorcentaje let suma treat a lone "n%"
     * as relative to the running sum.
     */
    public static final class Termino {
        public BigDecimal valor;
        public boolean soloPorcentaje;
        public BigDecimal numero;

        private Termino() {}
    }

    /**
     * Grammar: suma is termino joined by '+' or '−'; termino is factor joined by '×' or '÷';
     * factor is an optional '−', digits and points, and an optional '%'. Field i is the cursor,
     * and ultimoEsPorcentaje and ultimoNumero carry the last factor's percent data up to termino.
     */
    public static final class Parser {
        public final String s;
        public int i = 0;
        public boolean ultimoEsPorcentaje;
        public BigDecimal ultimoNumero;

        public Parser(String s) { this.s = s; }

        /**
         * Fails if characters remain unread: "5%3" stops after "5%".
         */
        public BigDecimal evaluar() {
            BigDecimal r = suma();
            if (i != s.length()) throw new NumberFormatException("Expresión incompleta");
            return r;
        }

        public final BigDecimal suma() {
            BigDecimal acc = termino().valor;
            while (i < s.length() && (s.charAt(i) == '+' || s.charAt(i) == '−')) {
                char op = s.charAt(i++);
                Termino t = termino();
                // Example "200+10%": the term is a lone 10%, so it adds 200×10÷100 = 20 for 220.
                // In "200+10%×2" the term is not lone, so it adds 0.1×2 = 0.2.
                BigDecimal factor = t.soloPorcentaje
                        ? acc.multiply(t.numero, MC).divide(CIEN, MC)
                        : t.valor;
                acc = op == '+' ? acc.add(factor, MC) : acc.subtract(factor, MC);
            }
            return acc;
        }

        public final Termino termino() {
            BigDecimal acc = factor();
            Termino t = new Termino();
            // Captured right after the first factor, before later factors overwrite ultimoNumero.
            t.soloPorcentaje = ultimoEsPorcentaje;
            t.numero = ultimoNumero;
            while (i < s.length() && (s.charAt(i) == '×' || s.charAt(i) == '÷')) {
                char op = s.charAt(i++);
                BigDecimal f = factor();
                // Any × or ÷ turns the term into an ordinary value.
                t.soloPorcentaje = false;
                if (op == '×') {
                    acc = acc.multiply(f, MC);
                } else {
                    // Raises ArithmeticException, which igual turns into the on-screen division
                    // error.
                    if (f.signum() == 0) throw new ArithmeticException("división entre cero");
                    acc = acc.divide(f, MC);
                }
            }
            t.valor = acc;
            return t;
        }

        public final BigDecimal factor() {
            boolean neg = false;
            // An ASCII '-' is not a sign here, so "-5" fails below with "Falta un número".
            if (i < s.length() && s.charAt(i) == '−') { neg = true; i++; }
            int ini = i;
            while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
            String num = s.substring(ini, i);
            // A lone point has no digits; runs like "1.2.3" fail in the BigDecimal constructor
            // instead.
            if (num.isEmpty() || num.equals(".")) throw new NumberFormatException("Falta un número");
            BigDecimal v = new BigDecimal(num);
            if (neg) v = v.negate();
            ultimoNumero = v;
            ultimoEsPorcentaje = false;
            if (i < s.length() && s.charAt(i) == '%') {
                i++;
                ultimoEsPorcentaje = true;
                // Only the returned value is divided; ultimoNumero keeps the undivided number for
                // suma.
                v = v.divide(CIEN, MC);
            }
            return v;
        }
    }

    /**
     * Raw input using '−', '×', '÷' and '%'; after igual it holds the formatted result text.
     */
    public StringBuilder expr = new StringBuilder();
    /**
     * True while expr holds a result from igual, which changes how digits, borrar and the display
     * lines behave.
     */
    public boolean trasIgual = false;
    public String anterior = "";
    /**
     * Non-null message blocks evaluation until limpiar runs.
     */
    public String error = null;

    /** Valor numérico de la expresión; 0 si está vacía, hay error o no se puede evaluar. */
    public BigDecimal valorNumerico() {
        if (error != null || expr.length() == 0) return BigDecimal.ZERO;
        try {
            BigDecimal v = evaluarTolerante(expr.toString());
            return v == null ? BigDecimal.ZERO : v;
        } catch (ArithmeticException | NumberFormatException ex) {
            return BigDecimal.ZERO;
        }
    }

    public void digito(char d) {
        prepararNuevoNumero();
        String num = numeroActual();
        // A current number of "0" is replaced rather than extended: "5+0" then 7 gives "5+7", and
        // another 0 is dropped.
        if (num.equals("0")) {
            if (d == '0') return;
            expr.setLength(expr.length() - 1);
        } else {
            String sinPunto = num.replace(".", "");
            // Caps a number at 12 digits, not counting the point.
            if (sinPunto.length() >= 12) return;
        }
        // No digit may follow '%', because the parser would reject "5%3".
        if (expr.length() > 0 && expr.charAt(expr.length() - 1) == '%') return;
        expr.append(d);
    }

    public void doble0() {
        // Each zero passes through digito's rules, so on "0" both are ignored.
        digito('0');
        digito('0');
    }

    public void punto() {
        prepararNuevoNumero();
        if (expr.length() > 0 && expr.charAt(expr.length() - 1) == '%') return;
        String num = numeroActual();
        if (num.contains(".")) return;
        // After an operator a point starts "0.": "5+" becomes "5+0.".
        expr.append(num.isEmpty() ? "0." : ".");
    }

    public void operador(char op) {
        if (error != null) limpiar();
        // On an empty expression only '−' is accepted, as a leading sign.
        if (expr.length() == 0) {
            if (op == '−') expr.append('−');
            return;
        }
        // Clearing trasIgual keeps a result as the first operand: "12" then + gives "12+".
        trasIgual = false;
        anterior = "";
        if (esOperador(expr.charAt(expr.length() - 1))) {
            // An expression that is only the leading '−' keeps it; otherwise the last operator is
            // replaced.
            if (expr.length() == 1) return;
            expr.setCharAt(expr.length() - 1, op);
        } else {
            expr.append(op);
        }
    }

    public void porcentaje() {
        if (error != null || expr.length() == 0) return;
        char ultimo = expr.charAt(expr.length() - 1);
        // Percent only follows a digit, so "%%", ".%" and "+%" never form.
        if (!Character.isDigit(ultimo)) return;
        trasIgual = false;
        anterior = "";
        expr.append('%');
    }

    public void igual() {
        if (error != null || expr.length() == 0) return;
        try {
            BigDecimal r = evaluarTolerante(expr.toString());
            // Null means only operators were entered, and the key does nothing.
            if (r == null) return;
            String textoAnterior = formatearExpresion(sinOperadorFinal(expr.toString())) + " =";
            expr.setLength(0);
            // aTexto writes ASCII '-', which is converted so the parser can read the result back.
            expr.append(aTexto(r).replace('-', '−'));
            trasIgual = true;
            anterior = textoAnterior;
        } catch (ArithmeticException ex) {
            limpiar();
            error = "No se puede dividir entre 0";
        }
    }

    public void limpiar() {
        expr.setLength(0);
        trasIgual = false;
        anterior = "";
        error = null;
    }

    /** Borra el último carácter. Tras "=" o error, limpia todo. */
    public void borrar() {
        if (error != null || trasIgual) {
            limpiar();
            return;
        }
        if (expr.length() > 0) expr.setLength(expr.length() - 1);
    }

    /** Línea de expresión: la operación anterior tras "=", o la expresión formateada. */
    public String lineaExpresion() {
        if (error != null) return "";
        return trasIgual ? anterior : formatearExpresion(expr.toString());
    }

    /** Línea de resultado: el error, el número en curso o el resultado parcial. */
    public String lineaResultado() {
        if (error != null) return error;
        if (expr.length() == 0) return "0";
        if (trasIgual) return formatearExpresion(expr.toString());
        String s = expr.toString();
        boolean haySoloUnNumero = true;
        // Starts at index 1 so a leading '−' is not taken as an operator. A lone number like
        // "1234." is then shown as typed, "1,234.", rather than evaluated.
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (esOperador(c) || c == '%') {
                haySoloUnNumero = false;
                break;
            }
        }
        if (haySoloUnNumero) return formatearExpresion(s);
        try {
            BigDecimal parcial = evaluarTolerante(s);
            return parcial == null ? formatearExpresion(s) : formatearNumero(aTexto(parcial));
        } catch (ArithmeticException ex) {
            // Shows an empty line while a division by zero is pending.
            return "";
        }
    }

    public boolean hayError() { return error != null; }

    public String operacionAnterior() { return anterior; }

    public String expresionCruda() { return expr.toString(); }

    public void restaurar(String expresion, boolean igualEstado, String anteriorTexto) {
        // Clears error first; null arguments become an empty expression and an empty anterior.
        limpiar();
        if (expresion != null) expr.append(expresion);
        this.trasIgual = igualEstado;
        this.anterior = anteriorTexto != null ? anteriorTexto : "";
    }

    public boolean trasIgual() { return trasIgual; }

    public String resultadoParaCopiar() {
        if (error != null || expr.length() == 0) return "0";
        try {
            BigDecimal r = evaluarTolerante(expr.toString());
            // Unlike the buffer, the copied text uses ASCII '-'.
            return r == null ? "0" : aTexto(r);
        } catch (ArithmeticException ex) {
            return "0";
        }
    }

    public final void prepararNuevoNumero() {
        // After a result or an error, a new number replaces the old state.
        if (error != null || trasIgual) limpiar();
    }

    /**
     * Returns the trailing run of digits and points without its sign, e.g. "3.5" for "12+3.5", or
     * "" after an operator or '%'.
     */
    public final String numeroActual() {
        int ini = expr.length();
        while (ini > 0 && (Character.isDigit(expr.charAt(ini - 1)) || expr.charAt(ini - 1) == '.')) {
            ini--;
        }
        return expr.substring(ini);
    }

    public static boolean esOperador(char c) {
        return c == '+' || c == '−' || c == '×' || c == '÷';
    }

    /**
     * Lets an unfinished "5+" evaluate as 5; returns null when nothing remains.
     */
    public static BigDecimal evaluarTolerante(String s) {
        s = sinOperadorFinal(s);
        if (s.isEmpty() || s.equals("−")) return null;
        return new Parser(s).evaluar();
    }

    public static String sinOperadorFinal(String s) {
        int fin = s.length();
        while (fin > 0 && esOperador(s.charAt(fin - 1))) fin--;
        return s.substring(0, fin);
    }

    /** Formatea la expresión editable: agrupa de miles cada número y deja espacios alrededor de operadores. */
    public static String formatearExpresion(String s) {
        StringBuilder salida = new StringBuilder();
        StringBuilder digitos = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || c == '.') {
                digitos.append(c);
                continue;
            }
            if (digitos.length() > 0) {
                salida.append(formatearNumero(digitos.toString()));
                digitos.setLength(0);
            }
            // The i > 0 test keeps a leading sign attached: "−1234+5%" gives "−1,234 + 5%".
            if (esOperador(c) && i > 0) {
                salida.append(' ').append(c).append(' ');
            } else {
                salida.append(c);
            }
        }
        if (digitos.length() > 0) salida.append(formatearNumero(digitos.toString()));
        return salida.toString();
    }

    /** Agrupa la parte entera con comas: 1,234,567. */
    public static String formatearNumero(String s) {
        // Reads either minus form, and always outputs '−'.
        boolean neg = s.startsWith("-") || s.startsWith("−");
        if (neg) s = s.substring(1);
        int p = s.indexOf('.');
        String entero = p < 0 ? s : s.substring(0, p);
        String decimales = p < 0 ? "" : s.substring(p);
        StringBuilder agrupado = new StringBuilder();
        for (int i = 0; i < entero.length(); i++) {
            // For "1234567" (length 7), commas go before i = 1 and i = 4, giving "1,234,567";
            // decimals stay ungrouped.
            if (i > 0 && (entero.length() - i) % 3 == 0) agrupado.append(',');
            agrupado.append(entero.charAt(i));
        }
        return (neg ? "−" : "") + agrupado + decimales;
    }

    public static String aTexto(BigDecimal v) {
        v = v.round(MC);
        // Example: 2÷3 gives 0.6666… to 34 digits, which is cut to 0.66666667.
        if (v.scale() > 8) v = v.setScale(8, RoundingMode.HALF_UP);
        v = v.stripTrailingZeros();
        // stripTrailingZeros turns 100 into 1E+2; setScale(0) brings back 100.
        if (v.scale() < 0) v = v.setScale(0);
        String texto = v.toPlainString();
        return texto.equals("-0") ? "0" : texto;
    }
}
