package com.example.pospy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utilidades de texto/fecha del POS.
 */
public final class Formato {

    // --- MONEDA ---------------------------------------------------------------
    /** Código de la moneda de la cuenta ("CUP", "USD"…). */
    public static volatile String moneda = "CUP";

    /** Llámalo una vez con la moneda de la configuración; a partir de ahí todo se formatea en ella. */
    public static void setMoneda(String codigo) {
        // Null or blank falls back to CUP. Locale.ROOT keeps the upper-casing independent of the
        // device language.
        moneda = codigo == null || codigo.trim().isEmpty() ? "CUP" : codigo.trim().toUpperCase(Locale.ROOT);
    }

    /** Símbolo legible de la moneda ("$" para CUP/MXN/COP, "US$" para USD, "€" para EUR). */
    public static String simbolo() {
        switch (moneda) {
            case "CUP":
            case "MXN":
            case "COP": return "$";
            case "USD": return "US$";
            case "EUR": return "€";
            // Unknown codes use the code plus a space, e.g. moneda(12) with "ARS" gives "ARS
            // 12.00".
            default:    return moneda + " ";
        }
    }

    /** Monto con el símbolo de la moneda del negocio: {@code "$1,234.50"}. Cero → {@code "$0.00"}. */
    public static String moneda(double monto) { return simbolo() + monto(monto); }

    // --- NUMEROS ---------------------------------------------------------------
    public static double redondear(double valor) {
        // Rounds to cents, e.g. 12.3456 → 1234.56 → 1235 → 12.35.
        return Math.round(valor * 100.0) / 100.0;
    }

    public static String monto(double valor) {
        // Locale.US fixes a comma for grouping and a dot for decimals on every device: 1234.5 →
        // "1,234.50".
        return String.format(Locale.US, "%,.2f", redondear(valor));
    }

    public static String cantidad(double valor) {
        // Values within 0.0001 of a whole number print with no decimals: 3.00001 → "3", 2.5 →
        // "2.50".
        return Math.abs(valor - Math.rint(valor)) < 0.0001
                ? String.format(Locale.US, "%.0f", valor)
                : String.format(Locale.US, "%.2f", valor);
    }

    /**
     * Convierte texto o {@code null} en un número.
     * Cualquier entrada inválida (vacía, demasiado larga, no numérica o no finita) devuelve -1.
     */
    public static double parsear(String texto) {
        if (texto == null) return -1;
        // A comma becomes the decimal point, so "1,5" → 1.5. A grouped "1,234.50" from monto turns
        // into "1.234.50" and parses as -1.
        String limpio = texto.trim().replace(',', '.');
        if (limpio.isEmpty() || limpio.length() > 24) return -1;
        try {
            double valor = Double.parseDouble(limpio);
            // -1 marks failure, so a negative number typed by the user cannot be told apart from
            // invalid input.
            return Limites.finito(valor) ? valor : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // --- FECHA Y HORA -------------------------------------------------------
    public static String hoy() {
        // A new SimpleDateFormat is built on each call because instances are not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String hora(String fechaHora) {
        return reformatear(fechaHora, "yyyy-MM-dd HH:mm:ss", "hh:mm a");
    }

    public static String fechaHoraLarga(String fechaHora) {
        return reformatear(fechaHora, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy hh:mm a");
    }

    public static String reformatear(String fechaHora, String patronOrigen, String patronDestino) {
        if (fechaHora == null || fechaHora.isEmpty()) return "--";
        try {
            java.util.Date d = new SimpleDateFormat(patronOrigen, Locale.US).parse(fechaHora);
            // Parsing uses Locale.US, and the output uses the device locale, so the AM/PM marker
            // follows the device language.
            return d == null ? fechaHora : new SimpleDateFormat(patronDestino, Locale.getDefault()).format(d);
        } catch (Exception e) {
            // Text that does not match the source pattern is returned as it came.
            return fechaHora;
        }
    }
}
