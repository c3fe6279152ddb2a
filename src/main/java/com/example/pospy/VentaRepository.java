/*
 * Records, lists and voids sales through the DAOs of AppDatabase. The public async methods hand
 * their work to Tareas.ejecutar with a Tareas.Resultado callback. Both write paths run inside
 * db.runInTransaction. Registering a sale validates every cart line before it inserts the Venta,
 * its DetalleVenta rows and the ajustarVendido increments; voiding reverses those increments
 * before deleting. The LiveData queries pass straight through to VentaDao, while crearRecibo reads
 * on the calling thread, and VentasViewModel calls it through Tareas.ejecutar.
 */
package com.example.pospy;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Repositorio de VENTAS: registra, lista, detalla y anula ventas.
 *
 * <p>Registrar una venta exige re-validar cada línea (producto vigente, stock
 * suficiente, entero si no es fraccionable) y suma lo vendido de cada producto
 * en la misma transacción con {@link ProductoDao#ajustarVendido}; anular una
 * venta lo devuelve con un delta negativo.
 */
public class VentaRepository {

    public final VentaDao ventaDao;
    public final ProductoDao productoDao;
    public final CuadreDao cuadreDao;
    public final ConfiguracionDao configDao;
    /**
     * Kept so multi-step writes can go through runInTransaction; every DAO comes from the same
     * AppDatabase.getInstance result.
     */
    public final AppDatabase db;

    public VentaRepository(Application app) {
        db = AppDatabase.getInstance(app);
        ventaDao = db.ventaDao();
        productoDao = db.productoDao();
        cuadreDao = db.cuadreDao();
        configDao = db.configuracionDao();
    }

    /** Una línea del carrito enviada desde la UI. */
    public static class Linea {
        public final int productoId;
        public final double cantidad;
        public Linea(int productoId, double cantidad) {
            this.productoId = productoId;
            this.cantidad = cantidad;
        }
    }

    /** Resultado de una venta registrada. */
    public static class ResultadoVenta {
        public int ventaId;
        public double total;
        public double vuelto;
        /** Productos que quedaron con poco stock tras la venta. */
        public List<String> stockBajo = new ArrayList<>();
    }

    // ---- Consultas en vivo ----
    public LiveData<Pojos.ResumenVentas> resumenPeriodoAbierto() {
        return ventaDao.resumenPeriodoAbierto();
    }

    public LiveData<List<Pojos.VentaItem>> ventasPeriodoAbierto() {
        return ventaDao.ventasPeriodoAbierto();
    }

    public LiveData<List<DetalleVenta>> detallesDeVenta(int ventaId) {
        return ventaDao.obtenerDetallesDeVenta(ventaId);
    }

    public LiveData<List<Pojos.ProductoVendido>> productosVendidos() {
        return ventaDao.productosVendidosPeriodoAbierto();
    }

    public LiveData<List<Pojos.VecesVendido>> vecesVendido() {
        return ventaDao.vecesVendidoPorProducto();
    }

    // ---- Operaciones puntuales ----
    public void obtenerVenta(int id, Tareas.Resultado<Venta> resultado) {
        Tareas.ejecutar(() -> obtenerVentaInterna(id), resultado);
    }

    public void eliminarVenta(int ventaId, Tareas.Resultado<Void> resultado) {
        Tareas.ejecutar(() -> eliminarVentaTransaccion(ventaId), resultado);
    }

    /**
     * Registra una venta completa: valida stock y disponibilidad dentro de
     * la transacción, suma lo vendido de cada producto y guarda las líneas.
     * Los problemas de negocio se notifican como {@link ReglaNegocioException}.
     */
    public void registrarVenta(List<Linea> lineas, double recibido,
                               Tareas.Resultado<ResultadoVenta> resultado) {
        // The runnable wraps registrarVentaTransaccion, so any ReglaNegocioException from
        // validation is thrown before any insert happens.
        Tareas.ejecutar(() -> registrarVentaTransaccion(lineas, recibido), resultado);
    }

    /** Genera el recibo de una venta existente y devuelve su Uri. */
    public Uri crearRecibo(Context context, int ventaId)
            throws ReglaNegocioException, IOException {
        Venta venta = ventaDao.obtenerVenta(ventaId);
        if (venta == null) throw new ReglaNegocioException("La venta ya no existe.");
        Configuracion cfg = configDao.obtenerConfiguracionDirecta();
        // Falls back to "Mi negocio" when there is no configuration row or the company name is
        // null or blank; for example "   " trims to empty and is replaced.
        String empresa = (cfg != null && cfg.getNombreEmpresa() != null
                && !cfg.getNombreEmpresa().trim().isEmpty())
                ? cfg.getNombreEmpresa() : "Mi negocio";
        List<DetalleVenta> detalles = ventaDao.obtenerDetallesDirecto(ventaId);
        // Passes "" as the photo when no configuration row exists; a configured value is passed
        // unchanged, even if it is null.
        String foto = cfg == null ? "" : cfg.getFotoEmpresaUri();
        return Recibo.crear(context, venta, detalles, empresa, foto);
    }

    // ---- Lógica de cálculo ----
    private ResultadoVenta registrarVentaTransaccion(List<Linea> lineas, double recibido) throws Exception {
        // Validation and writes share one transaction, so the stock that is checked is the stock
        // that gets adjusted, and an exception rolls back whatever was already written.
        return db.runInTransaction(() -> registrarVentaInterna(lineas, recibido));
    }

    private ResultadoVenta registrarVentaInterna(List<Linea> lineas, double recibido) throws ReglaNegocioException {
        if (lineas == null || lineas.isEmpty()) {
            throw new ReglaNegocioException("Agrega al menos un producto al carrito.");
        }
        if (!Limites.enRango(recibido, 1e12)) {
            throw new ReglaNegocioException("El dinero recibido no es válido.");
        }
        // No sale is recorded while a cuadre is open; new sales are then inserted with cuadreId 0.
        if (cuadreDao.obtenerAbiertoDirecto() != null) {
            throw new ReglaNegocioException("Hay un cuadre abierto. Confírmalo antes de registrar nuevas ventas.");
        }

        Configuracion cfg = configDao.obtenerConfiguracionDirecta();
        // Without a configuration row, the low-stock threshold defaults to 5.
        int umbral = cfg == null ? 5 : cfg.getUmbralStockBajo();

        // Fase 1: validar CADA línea antes de escribir nada.
        double total = 0;
        // detalles, afectados and cantidades are filled together and share indices, so index i in
        // phase 2 refers to the same cart line in all three lists.
        List<DetalleVenta> detalles = new ArrayList<>();
        List<Producto> afectados = new ArrayList<>();
        List<Double> cantidades = new ArrayList<>();
        for (Linea linea : lineas) {
            Producto producto = productoDao.obtenerPorId(linea.productoId);
            if (producto == null || !producto.isActivo()) {
                throw new ReglaNegocioException("Un producto del carrito ya no existe.");
            }
            // The !(x > 0) form also rejects NaN, because every comparison with NaN is false.
            if (!(linea.cantidad > 0) || !Limites.enRango(linea.cantidad, 1e6)) {
                throw new ReglaNegocioException("Las cantidades deben ser mayores que 0 y razonables.");
            }
            // Whole-unit check with tolerance: 3.0000000001 passes for a non-fractionable product,
            // while 2.5 differs from Math.rint(2.5) = 2.0 by 0.5 and is rejected.
            if (!producto.esFraccionable()
                    && Math.abs(linea.cantidad - Math.rint(linea.cantidad)) > 1e-9) {
                throw new ReglaNegocioException(producto.getNombre() + " no admite decimales.");
            }
            // The 1e-9 tolerance lets a line take exactly the remaining stock: with disponibilidad
            // 3, a quantity of 3 passes and 3.01 fails. The message clamps a negative availability
            // to 0.
            if (linea.cantidad > producto.getDisponibilidad() + 1e-9) {
                throw new ReglaNegocioException("No hay suficiente " + producto.getNombre()
                        + " (quedan " + Formato.cantidad(Math.max(0, producto.getDisponibilidad())) + ").");
            }
            // The unit price comes from precioPara for this quantity, the same function the cart
            // summary in VentasViewModel uses. Each subtotal is rounded before it is added.
            double precio = producto.precioPara(linea.cantidad);
            double subtotal = Formato.redondear(precio * linea.cantidad);
            total += subtotal;
            detalles.add(new DetalleVenta(0, producto.getId(), producto.getNombre(),
                    linea.cantidad, precio, subtotal));
            afectados.add(producto);
            cantidades.add(linea.cantidad);
        }
        // The sum of rounded subtotals is rounded once more to remove floating-point drift such as
        // 0.1 + 0.2.
        total = Formato.redondear(total);
        // A payment short of the total by less than 1e-9 still counts as enough.
        if (recibido + 1e-9 < total) {
            throw new ReglaNegocioException("El dinero recibido es menor que el total.");
        }
        double vuelto = Formato.redondear(recibido - total);

        // Fase 2: escribir la venta, sus líneas y descontar el stock.
        int ventaId = (int) ventaDao.insertarVenta(new Venta(Formato.ahora(), total, recibido, vuelto, 0));
        // DetalleVenta objects were built with ventaId 0 during validation, so they get their real
        // id only after insertarVenta returns the new row id.
        for (DetalleVenta d : detalles) d.setVentaId(ventaId);
        ventaDao.insertarDetalles(detalles);

        ResultadoVenta resultado = new ResultadoVenta();
        resultado.ventaId = ventaId;
        resultado.total = total;
        resultado.vuelto = vuelto;
        // Runs after the inserts; each product's sold amount grows by its line quantity.
        for (int i = 0; i < afectados.size(); i++) {
            Producto producto = afectados.get(i);
            productoDao.ajustarVendido(producto.getId(), cantidades.get(i));
            // quedan uses the product snapshot read in phase 1, before ajustarVendido. With
            // disponibilidad 8, a sale of 3 and umbral 5, quedan is 5 and the product is reported
            // as low.
            double quedan = producto.getDisponibilidad() - cantidades.get(i);
            if (quedan <= umbral + 1e-9) {
                resultado.stockBajo.add(producto.getNombre() + " (quedan "
                        + Formato.cantidad(Math.max(0, quedan)) + ")");
            }
        }
        return resultado;
    }

    private Venta obtenerVentaInterna(int id) {
        return ventaDao.obtenerVenta(id);
    }

    private Void eliminarVentaInterna(int ventaId) throws ReglaNegocioException {
        Venta venta = ventaDao.obtenerVenta(ventaId);
        if (venta == null) {
            throw new ReglaNegocioException("La venta ya no existe.");
        }
        // A nonzero cuadreId means the sale already belongs to a cuadre. Only sales with cuadreId
        // 0, the value new sales are inserted with, can be removed here.
        if (venta.getCuadreId() != 0) {
            throw new ReglaNegocioException("Esta venta ya pertenece a un cuadre. Corrígelo desde la pantalla Cuadre.");
        }
        // Devolver el stock antes de borrar el detalle.
        for (DetalleVenta detalle : ventaDao.obtenerDetallesDirecto(ventaId)) {
            productoDao.ajustarVendido(detalle.getProductoId(), -detalle.getCantidad());
        }
        ventaDao.eliminarDetalles(ventaId);
        ventaDao.eliminarVenta(ventaId);
        return null;
    }

    private Void eliminarVentaTransaccion(int ventaId) throws Exception {
        // The transaction keeps stock from being returned for a sale that still exists if a later
        // delete throws.
        return db.runInTransaction(() -> eliminarVentaInterna(ventaId));
    }
}
