package com.example.pospy;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Conversión por factor a una unidad base. Sin estado: todo es estático.
 * {@code BigDecimal} evita el error de redondeo binario.
 */
public final class Conversor {

    /** Una unidad: su valor en la unidad base de su categoría (por factor). */
    public static final class Unidad {
        public final String simbolo;
        public final String nombre;
        /**
         * Factor to the category's base unit. convertir divides by it, so it must not be zero or
         * convertir throws ArithmeticException.
         */
        public final BigDecimal aBase;

        public Unidad(final String simbolo, final String nombre, final String aBase) {
            this.simbolo = simbolo;
            this.nombre = nombre;
            // Parsed from text so the factor is exactly the decimal written here. Malformed text
            // throws NumberFormatException when the class loads.
            this.aBase = new BigDecimal(aBase);
        }
    }

    /** Una categoría: lista de unidades intercambiables entre sí. */
    public static final class Categoria {
        public final String nombre;
        /**
         * Conversion is only meaningful between units of the same category, since each factor
         * refers to that category's base unit.
         */
        public final Unidad[] unidades;

        public Categoria(final String nombre, final Unidad... unidades) {
            this.nombre = nombre;
            this.unidades = unidades;
        }
    }

    // Precisión interna de los cálculos; formatear() recorta el resultado para mostrarlo.
    public static final MathContext MC = new MathContext(18, RoundingMode.HALF_UP);

    /** Categorías disponibles. */
    public static final Categoria[] CATEGORIAS = {
        new Categoria("Peso",
            new Unidad("kg", "Kilogramo", "1"),
            new Unidad("lb", "Libra", "0.45359237"),
            new Unidad("g", "Gramo", "0.001"),
            new Unidad("oz", "Onza", "0.028349523125"),
            new Unidad("qq", "Quintal (100 lb)", "45.359237")),
        new Categoria("Volumen",
            new Unidad("L", "Litro", "1"),
            new Unidad("mL", "Mililitro", "0.001"),
            new Unidad("gal", "Galón (EE. UU.)", "3.785411784"),
            new Unidad("fl oz", "Onza líquida", "0.0295735295625")),
        new Categoria("Longitud",
            new Unidad("m", "Metro", "1"),
            new Unidad("cm", "Centímetro", "0.01"),
            new Unidad("km", "Kilómetro", "1000"),
            new Unidad("pie", "Pie", "0.3048"),
            new Unidad("pulg", "Pulgada", "0.0254"),
            new Unidad("yd", "Yarda", "0.9144"),
            new Unidad("mi", "Milla", "1609.344")),
    };

    /** De {@code valor} en {@code desde} a la misma magnitud en {@code hacia} (precisión de {@link #MC}). */
    public static BigDecimal convertir(final BigDecimal valor, final Unidad desde, final Unidad hacia) {
        // Converts to the base unit, then divides by the target factor, rounding each step to 18
        // digits. Dividing with a MathContext avoids the ArithmeticException a non-terminating
        // quotient would raise. Example: 1 kg to lb is 1 × 1 / 0.45359237 = 2.20462262184877581.
        return valor.multiply(desde.aBase, MC).divide(hacia.aBase, MC);
    }

    /** Texto de salida: sin ceros finales y redondeado a los dígitos correctos. */
    public static String formatear(final BigDecimal valor) {
        BigDecimal r;
        // Para resultados mayores o iguales que 1, deja 4 decimales. Los resultados
        // menores que 1 se limitan a 4 CIFRAS SIGNIFICATIVAS en vez de 4 decimales: así un
        // valor muy pequeño no se redondea a 0.
        if (valor.abs().compareTo(BigDecimal.ONE) >= 0) {
            // Example: 2.20462262184877581 becomes 2.2046.
            r = valor.setScale(4, RoundingMode.HALF_UP);
        } else {
            // Example: 1 g in qq is 0.001 / 45.359237 ≈ 0.0000220462262. Four significant digits
            // give 0.00002205, where four decimals would give 0.0000.
            r = valor.round(new MathContext(4, RoundingMode.HALF_UP));
        }
        // Stripping can leave a negative scale: 1000.0000 becomes 1E+3.
        r = r.stripTrailingZeros();
        if (r.scale() < 0) {
            // Brings 1E+3 back to 1000 with scale 0.
            r = r.setScale(0);
        }
        // Plain text avoids exponent notation such as 2.205E-5.
        String texto = r.toPlainString();
        if (texto.equals("-0")) {
            texto = "0";
        }
        // Mismo formato numérico que Calculadora.formatearNumero.
        return Calculadora.formatearNumero(texto);
    }

}
