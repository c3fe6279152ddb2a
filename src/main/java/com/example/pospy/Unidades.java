/*
 * Maps free unit text to one of six canonical codes. It also gives each code's list position,
 * quantity step, plural form and quantity suffix. Each public method first passes its input
 * through normalizar, so casing and extra words are absorbed in one place.
 */
package com.example.pospy;

/**
 * Catálogo compartido de unidades de medida.
 * Centraliza etiquetas, códigos y reglas de formato.
 */
public final class Unidades {

    // Etiqueta legible en pantalla, en el mismo orden que los códigos.
    public static final String[] ETIQUETAS = {
            "Unidades (U)",
            "Libras (Lb)",
            "Kilogramos (Kg)",
            "Cajas",
            "Paquetes",
            "Litros (L)"
    };

    /**
     * These are parallel to ETIQUETAS: the label at index i describes the code at index i.
     */
    public static final String[] CODIGOS = {"U", "Lb", "Kg", "Caja", "Paquete", "L"};

    public static String normalizar(String unidad) {
        // A null or blank unit becomes "U". Otherwise only the first word is kept, so "kg neto"
        // becomes "Kg". A match returns the canonical casing, and unknown text comes back trimmed
        // but unchanged.
        if (unidad == null || unidad.trim().isEmpty()) return "U";
        String limpia = unidad.trim();
        int espacio = limpia.indexOf(' ');
        if (espacio > 0) limpia = limpia.substring(0, espacio);
        for (String codigo : CODIGOS) {
            if (codigo.equalsIgnoreCase(limpia)) return codigo;
        }
        return limpia;
    }

    public static int indiceDe(String unidad) {
        String codigo = normalizar(unidad);
        for (int i = 0; i < CODIGOS.length; i++) {
            if (CODIGOS[i].equalsIgnoreCase(codigo)) return i;
        }
        // An unknown unit falls back to index 0, which is "U".
        return 0;
    }

    public static boolean esFraccionable(String unidad) {
        String codigo = normalizar(unidad);
        return codigo.equalsIgnoreCase("Lb")
                || codigo.equalsIgnoreCase("Kg")
                || codigo.equalsIgnoreCase("L");
    }

    public static double paso(String unidad) {
        // Lb, Kg and L move in steps of 0.5, and all other units move in steps of 1.
        return esFraccionable(unidad) ? 0.5 : 1.0;
    }

    public static String plural(String codigo) {
        // Passing 2.0 reuses the plural rule, so "caja" gives "Cajas" while "Kg" stays "Kg".
        return conCantidad(codigo, 2.0);
    }

    public static String sufijoCantidad(String codigo) {
        switch (normalizar(codigo)) {
            case "L":
                return "L";
            case "Lb":
                return "lb";
            case "Kg":
                return "kg";
            case "Caja":
                return "cajas";
            case "Paquete":
                return "paquetes";
            // "U" and any unknown code both read as "unidades".
            default:
                return "unidades";
        }
    }

    /**
     * Código de la unidad para una cantidad: "Caja" y "Paquete" van en plural
     * cuando la cantidad no es 1.
     */
    public static String conCantidad(String unidad, double cantidad) {
        String codigo = normalizar(unidad);
        // The 1e-9 tolerance treats 1.0000000001 as one. A quantity of 0 or 1.5 boxes gives
        // "Cajas".
        if (Math.abs(cantidad - 1.0) > 1e-9
                && (codigo.equals("Caja") || codigo.equals("Paquete"))) {
            return codigo + "s";
        }
        return codigo;
    }
}
