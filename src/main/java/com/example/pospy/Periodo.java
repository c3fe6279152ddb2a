package com.example.pospy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

// Una fila del historial agrupado: puede ser un día (cuadre), una semana o un mes.
// No guarda nada nuevo; el total se SUMA desde los cuadres.

public class Periodo {
    public final int tipo;                // 0 = día, 1 = semana, otro = mes
    public final String clave;            // id único para diff/clic ("d" + id, "s" + lunes, "m" + día 1)
    public final String titulo;           // título visible del periodo
    public String subtitulo;              // "N cuadres" / "Cuadre #id · hora"
    public double total;                  // suma de los cuadres
    public int cuadres;

    public final String desde, hasta;     // yyyy-MM-dd (rango que cubre)
    public final int cuadreId;            // solo para días: para abrir el detalle de ese cuadre

    public Periodo(int tipo, String clave, String titulo, String desde, String hasta, int cuadreId) {
        this.tipo = tipo; this.clave = clave; this.titulo = titulo;
        this.desde = desde; this.hasta = hasta; this.cuadreId = cuadreId;
    }

    // Agrupa los cuadres en filas según el tipo (día/semana/mes), en el orden en que
    // llegan. La lista puede ser null.
    public static List<Periodo> agrupar(List<Cuadre> cuadres, int tipo) {
        LinkedHashMap<String, Periodo> mapa = new LinkedHashMap<>();
        // A null list gives an empty result.
        if (cuadres == null) return new ArrayList<>();
        // A fixed US locale keeps the yyyy-MM-dd parsing and formatting free of localized digits.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        for (Cuadre c : cuadres) {
            // Cuadres with an unparseable date are skipped and count toward no total.
            Date f; try { f = iso.parse(c.getFecha()); } catch (Exception e) { continue; }
            if (f == null) continue;

            Periodo p;
            // One row per cuadre, keyed by id, so two cuadres on the same date make two rows.
            if (tipo == 0) { // DÍA
                String hora = Formato.hora(c.getFechaHoraConfirmado());
                String titulo = mayuscula(new SimpleDateFormat("EEE dd MMM yyyy", ES).format(f));
                p = new Periodo(0, "d" + c.getId(), titulo, c.getFecha(), c.getFecha(), c.getId());
                p.subtitulo = "Cuadre #" + c.getId() + " · " + hora;
                mapa.put(p.clave, p);
            } else {
                String desde, hasta, clave, titulo;
                Calendar cal = Calendar.getInstance();
                // With Monday first, setting DAY_OF_WEEK to Monday moves a Sunday back six days,
                // not forward.
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.setTime(f);
                if (tipo == 1) { // SEMANA
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    Date lunes = cal.getTime();
                    // Six days after Monday gives the Sunday, an inclusive end of range.
                    cal.add(Calendar.DAY_OF_YEAR, 6);
                    Date domingo = cal.getTime();
                    desde = iso.format(lunes); hasta = iso.format(domingo);
                    clave = "s" + desde;
                    titulo = "Semana del " + new SimpleDateFormat("dd", ES).format(lunes)
                            + " al " + new SimpleDateFormat("dd MMM yyyy", ES).format(domingo);
                } else { // MES
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    desde = iso.format(cal.getTime());
                    // The actual maximum covers months of 28, 29, 30 or 31 days.
                    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    hasta = iso.format(cal.getTime());
                    clave = "m" + desde;
                    titulo = mayuscula(new SimpleDateFormat("LLLL yyyy", ES).format(f));
                }
                // Reusing the key merges every cuadre of the same week or month. The rows keep
                // first-seen order.
                p = mapa.get(clave);
                if (p == null) { p = new Periodo(tipo, clave, titulo, desde, hasta, 0); mapa.put(clave, p); }
            }
            p.total += c.getTotalImporte();
            p.cuadres++;
        }

        ArrayList<Periodo> lista = new ArrayList<>(mapa.values());
        if (tipo != 0) {
            // Runs after summing so the count is final. Day rows keep their own subtitle.
            for (Periodo p : lista) p.subtitulo = p.cuadres + (p.cuadres == 1 ? " cuadre" : " cuadres");
        }
        return lista;
    }

    public static final Locale ES = new Locale("es");

    public static String mayuscula(String s) {
        // Only the first character is uppercased in Spanish; an empty string comes back unchanged.
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(ES) + s.substring(1);
    }
}
