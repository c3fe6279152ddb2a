package com.example.pospy;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * hacerCuadre(), confirmar() y corregirVendido() se ejecutan dentro de UNA
 * transacción: o se guarda todo, o no queda nada a medio hacer.
 */
public class IpvRepository {

    public final AppDatabase db;
    public final CuadreDao   cuadreDao;
    public final IpvDao      ipvDao;
    public final VentaDao    ventaDao;
    public final ProductoDao productoDao;

    public IpvRepository(Application application)
    {
        db          = AppDatabase.getInstance(application);
        cuadreDao   = db.cuadreDao();
        ipvDao      = db.ipvDao();
        ventaDao    = db.ventaDao();
        productoDao = db.productoDao();
    }

    // ── Hacer cuadre ────────────────────────────────────────────────────────

    /**
     * Toma lo que se vendió en el período abierto y arma el IPV.
     *
     * Si ya hay un cuadre abierto, devuelve su id sin crear otro.
     */
    public void hacerCuadre(Tareas.Resultado<Integer> r)
    {
        Tareas.ejecutar(
                () -> db.runInTransaction(() -> {

                    // Returning the open cuadre means repeated calls never create a second one.
                    Cuadre abierto = cuadreDao.obtenerAbiertoDirecto();
                    if (abierto != null) return abierto.getId();

                    // Throwing inside runInTransaction rolls back; at this point nothing has been
                    // written yet.
                    if (ventaDao.contarVentasPeriodoAbierto() == 0)
                        throw new ReglaNegocioException("No hay ventas para cuadrar todavía.");

                    String hoy = Formato.hoy();
                    // The cuadre is inserted first because its id is needed to tag the sales and
                    // then to group them.
                    int cuadreId = (int) cuadreDao.insertar(
                            new Cuadre(hoy, "ABIERTO", Formato.ahora(), null, 0));

                    // Congelar las ventas del período en este cuadre.
                    ventaDao.asignarACuadre(cuadreId);

                    // Lo vendido por producto, línea por línea.
                    List<Pojos.VentaAgrupada> vendido = ventaDao.agruparPorCuadre(cuadreId);
                    // A product can appear in several groups; their totals add up. Example: 3 sold
                    // at 10 plus 2 at 12 give 5.
                    Map<Integer, Double> porProducto = new HashMap<>();
                    for (Pojos.VentaAgrupada v : vendido)
                    {
                        Double previo = porProducto.get(v.productoId);
                        porProducto.put(v.productoId, (previo != null ? previo : 0)
                                + v.vendido);
                    }

                    List<IpvDiario> filas = new ArrayList<>();
                    double totalDia = 0;

                    // Fila de cada producto activo o con ventas en el período.
                    for (Producto p : productoDao.obtenerTodosDirecto())
                    {
                        boolean huboVenta = porProducto.containsKey(p.getId());
                        // Inactive products still get rows when they sold in the period.
                        if (!p.isActivo() && !huboVenta) continue;

                        // Disponibilidad del período: stockInicial + entrada.
                        double disponibilidad = p.getStockInicial() + p.getEntrada();
                        double stockFinal = disponibilidad
                                - (huboVenta ? porProducto.get(p.getId()) : 0);

                        if (!huboVenta)
                        {
                            // Sin ventas: una sola fila con vendido 0.
                            filas.add(new IpvDiario(
                                    cuadreId, hoy, p.getId(), p.getNombre(),
                                    p.getPrecio(),
                                    p.getStockInicial(), p.getEntrada(),
                                    disponibilidad, 0, stockFinal, 0));
                            continue;
                        }

                        // Una fila por cada grupo de venta del producto; disponibilidad
                        // y stockFinal se repiten en cada fila.
                        for (Pojos.VentaAgrupada v : vendido)
                        {
                            if (v.productoId != p.getId()) continue;
                            // Each line is rounded, then the day total is rounded again, so the
                            // total equals the sum of the rounded lines.
                            double importe = Formato.redondear(v.precioAplicado * v.vendido);
                            totalDia += importe;
                            filas.add(new IpvDiario(
                                    cuadreId, hoy, p.getId(), v.nombreProducto,
                                    v.precioAplicado,
                                    p.getStockInicial(), p.getEntrada(),
                                    disponibilidad, v.vendido, stockFinal, importe));
                        }
                    }

                    ipvDao.insertarTodas(filas);
                    cuadreDao.actualizarTotal(cuadreId, Formato.redondear(totalDia));
                    return cuadreId;
                }),
            r);
    }

    // ── Confirmar ───────────────────────────────────────────────────────────

    /**
     * Marca el cuadre como confirmado, fija su total desde el IPV, cierra el
     * período de los productos y purga lo anterior a un año.
     */
    public void confirmar(int cuadreId, Tareas.Resultado<Void> r)
    {
        Tareas.ejecutar(() -> db.runInTransaction(() -> {

            Cuadre cuadre = cuadreDao.obtenerPorId(cuadreId);
            if (cuadre == null)
                throw new ReglaNegocioException("El cuadre ya no existe.");
            if (cuadre.estaConfirmado())
                throw new ReglaNegocioException("Este cuadre ya estaba confirmado.");

            cuadre.setEstado("CONFIRMADO");
            cuadre.setFechaHoraConfirmado(Formato.ahora());
            // Total recalculado desde el IPV.
            cuadre.setTotalImporte(Formato.redondear(ipvDao.sumarImporte(cuadreId)));
            cuadreDao.actualizar(cuadre);

            // Cerrar el período de los productos, en la misma transacción.
            productoDao.cerrarPeriodo();

            // Runs in the same transaction: if the purge fails, the confirmation and the period
            // close roll back too.
            purgar();
            return null;
        }), r);
    }

    // ── Corrección con el cuadre abierto ────────────────────────────────────

    /**
     * Corrige lo vendido de una línea del cuadre ABIERTO en UNA transacción y
     * ajusta en la misma el IPV (vendido, importe, stock final), el total del
     * cuadre y el vendido del producto.
     *
     * Si la corrección dejara la disponibilidad del producto en negativo, se
     * rechaza. En un cuadre CONFIRMADO la línea no se puede tocar.
     */
    public void corregirVendido(int ipvId, double nuevoVendido, Tareas.Resultado<Void> r)
    {
        Tareas.ejecutar(() -> db.runInTransaction(() -> {

            IpvDiario fila = ipvDao.obtenerPorId(ipvId);
            if (fila == null) throw new ReglaNegocioException("La fila ya no existe.");

            Cuadre cuadre = cuadreDao.obtenerPorId(fila.getCuadreId());
            if (cuadre == null || cuadre.estaConfirmado())
                throw new ReglaNegocioException("El cuadre ya está confirmado "
                        + "y no se puede modificar.");

            if (!Limites.enRango(nuevoVendido, 1E06))
                throw new ReglaNegocioException("La cantidad vendida debe estar entre 0 y "
                        + Formato.cantidad(1E06) + ".");

            Producto producto = productoDao.obtenerPorId(fila.getProductoId());
            if (producto == null)
                throw new ReglaNegocioException("El producto ya no existe.");
            // The 1e-9 tolerance absorbs floating-point noise, so 2.0000000001 still counts as a
            // whole number.
            if (!producto.esFraccionable() && Math.abs(nuevoVendido - Math.rint(nuevoVendido)) > 1e-9)
                throw new ReglaNegocioException("Esta unidad no admite decimales.");

            // Example: going from 5 sold to 3 gives delta -2, which returns 2 units.
            double delta = nuevoVendido - fila.getVendido();
            // Se rechaza si la disponibilidad del producto quedaría en negativo.
            if (producto.getDisponibilidad() - delta < -1e-9)
                throw new ReglaNegocioException("Esa cantidad dejaría el stock de "
                        + producto.getNombre() + " en negativo.");

            // Example: price 2.5 with 3 sold gives 7.5.
            double nuevoImporte = Formato.redondear(fila.getPrecioAplicado() * nuevoVendido);

            // 1) La línea del IPV y el stock final de las filas del producto.
            ipvDao.actualizarVendido(ipvId, nuevoVendido, nuevoImporte);
            // All rows of this product share stockFinal, so each shifts by the same delta. Both
            // IPV updates must come before the total below, which is summed from the stored lines.
            ipvDao.ajustarStockFinal(cuadre.getId(), fila.getProductoId(), delta);

            // 2) El vendido del producto (se suma la diferencia, no se reemplaza).
            productoDao.ajustarVendido(fila.getProductoId(), delta);

            // 3) El total del cuadre, redondeado.
            cuadreDao.actualizarTotal(cuadre.getId(),
                    Formato.redondear(ipvDao.sumarImporte(cuadre.getId())));
            return null;
        }), r);
    }

    // ── Retención ───────────────────────────────────────────────────────────

    /**
     * Purga en segundo plano, en una transacción, lo anterior a un año.
     * Borra por orden: detalles, ventas, IPV y cuadres.
     */
    public void purgarAntiguos()
    {
        Tareas.ejecutar(() -> db.runInTransaction(() -> {
            purgar();
            return null;
        }), null);
    }

    /**
     * Opens no transaction of its own. Callers wrap it in runInTransaction so the four deletes
     * commit or fail together.
     */
    public final void purgar()
    {
        // Un año exacto hacia atrás.
        Calendar c = Calendar.getInstance();
        // Calendar clamps an invalid day, so 29 February minus one year becomes 28 February.
        c.add(Calendar.YEAR, -1);
        // MONTH is zero-based, hence the +1. Locale.US keeps ASCII digits in the zero-padded
        // year-month-day cutoff.
        String corte = String.format(Locale.US, "%04d-%02d-%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

        // Children go before parents. IPV rows must go before cuadres because the IPV delete finds
        // them through the cuadres' dates.
        ventaDao.purgarDetalles(corte);
        ventaDao.purgarVentas(corte);
        ipvDao.purgar(corte);
        cuadreDao.purgar(corte);
    }

    // ── Consultas ───────────────────────────────────────────────────────────

    public LiveData<Cuadre> observarAbierto()
    {
        return cuadreDao.observarAbierto();
    }

    public LiveData<Cuadre> observarCuadre(int id)
    {
        return cuadreDao.observarPorId(id);
    }

    public LiveData<List<Cuadre>> observarConfirmados()
    {
        return cuadreDao.observarConfirmados();
    }

    public LiveData<List<IpvDiario>> observarIpv(int cuadreId)
    {
        return ipvDao.obtenerPorCuadre(cuadreId);
    }

    public LiveData<List<Pojos.ResumenProducto>> resumenPorRango(String desde, String hasta)
    {
        return ipvDao.resumenPorRango(desde, hasta);
    }
}
