package com.example.pospy;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ViewModel de VENDER.
 *
 * <p>Combina el catálogo en vivo con el carrito (mapa productoId → cantidad
 * en memoria) y expone una única lista ordenada y un resumen del carrito.
 * El cálculo de precios se delega a {@link Producto#precioPara}, como al
 * registrar la venta en el repositorio.
 *
 * <p>El orden de la lista (los más vendidos primero) sale de
 * {@link Pojos.VecesVendido}.
 */
public class VentasViewModel extends AndroidViewModel {

    /** Un producto del catálogo con la cantidad que ya tiene en el carrito. */
    public static class ItemVenta {
        public final Producto producto;
        public final double cantidad;
        public ItemVenta(Producto producto, double cantidad) {
            this.producto = producto;
            this.cantidad = cantidad;
        }
    }

    /** Una línea del carrito ya con precio y subtotal calculados. */
    public static class LineaCarrito {
        public final Producto producto;
        public final double cantidad;
        public final double precio;
        public final double subtotal;
        public LineaCarrito(Producto producto, double cantidad, double precio, double subtotal) {
            this.producto = producto;
            this.cantidad = cantidad;
            this.precio = precio;
            this.subtotal = subtotal;
        }
    }

    /** Resumen del carrito actual. */
    public static class ResumenCarrito {
        public final List<LineaCarrito> lineas = new ArrayList<>();
        public double unidades;
        public double total;
    }

    public final ProductoRepository productoRepository;
    public final VentaRepository ventaRepository;
    public final IpvRepository ipvRepository;

    public final LiveData<List<Producto>> productos;
    public final LiveData<Pojos.ResumenVentas> resumen;
    public final LiveData<List<Pojos.VentaItem>> ventas;
    public final LiveData<List<Pojos.ProductoVendido>> productosVendidos;
    public final LiveData<Cuadre> cuadreAbierto;
    public final LiveData<List<Pojos.VecesVendido>> vecesVendido;

    /** Carrito en memoria: productoId → cantidad. */
    public final Map<Integer, Double> carrito = new LinkedHashMap<>();
    public final MutableLiveData<Integer> carritoVersion = new MutableLiveData<>(0);
    public boolean animarCarritoPendiente = false;

    public final MutableLiveData<String> busqueda = new MutableLiveData<>("");
    public final MutableLiveData<String> categoriaFiltro = new MutableLiveData<>("");
    public final MediatorLiveData<List<ItemVenta>> listaVenta = new MediatorLiveData<>();
    public final MediatorLiveData<ResumenCarrito> resumenCarrito = new MediatorLiveData<>();
    public final LiveData<List<Categoria>> categorias;

    public final MutableLiveData<Evento<String>> mensaje = new MutableLiveData<>();

    public VentasViewModel(@NonNull Application application) {
        super(application);
        ventaRepository = new VentaRepository(application);
        productoRepository = new ProductoRepository(application);
        ipvRepository = new IpvRepository(application);

        productos = productoRepository.getTodosLosProductos();
        categorias = productoRepository.getCategorias();
        resumen = ventaRepository.resumenPeriodoAbierto();
        ventas = ventaRepository.ventasPeriodoAbierto();
        productosVendidos = ventaRepository.productosVendidos();
        cuadreAbierto = ipvRepository.observarAbierto();
        vecesVendido = ventaRepository.vecesVendido();

        // Cualquier cambio en catálogo, ranking, búsqueda, categoría o carrito
        // recalcula la lista visible y el resumen del carrito.
        Runnable recalcular = this::recalcular;
        listaVenta.addSource(productos, lista -> recalcular.run());
        listaVenta.addSource(vecesVendido, lista -> recalcular.run());
        listaVenta.addSource(busqueda, texto -> recalcular.run());
        listaVenta.addSource(categoriaFiltro, texto -> recalcular.run());
        listaVenta.addSource(carritoVersion, version -> recalcular.run());
        resumenCarrito.addSource(productos, lista -> recalcular.run());
        resumenCarrito.addSource(carritoVersion, version -> recalcular.run());
    }

    // ---- Lectura ----
    public LiveData<List<ItemVenta>> getListaVenta() { return listaVenta; }
    public LiveData<ResumenCarrito> getResumenCarrito() { return resumenCarrito; }
    public LiveData<Evento<String>> getMensaje() { return mensaje; }

    // ---- Búsqueda y filtro ----
    public void setBusqueda(String texto) {
        // Search text is trimmed and lowercased with the default locale. recalcular lowercases
        // names the same way, so matching ignores case.
        String nuevo = texto == null ? "" : texto.trim().toLowerCase(Locale.getDefault());
        if (!nuevo.equals(busqueda.getValue())) busqueda.setValue(nuevo);
    }

    public void setCategoriaFiltro(String categoria) {
        String nuevo = categoria == null ? "" : categoria;
        if (!nuevo.equals(categoriaFiltro.getValue())) categoriaFiltro.setValue(nuevo);
    }

    public String getCategoriaFiltro() {
        String v = categoriaFiltro.getValue();
        return v == null ? "" : v;
    }

    // ---- Carrito ----
    public double cantidadEnCarrito(int productoId) {
        Double c = carrito.get(productoId);
        return c == null ? 0 : c;
    }

    /**
     * Pone la cantidad exacta de un producto en el carrito. 0 lo quita; se
     * acota a lo realmente disponible. Devuelve la cantidad que quedó aplicada
     * para que la UI refleje si tocó un límite.
     */
    public double fijarCantidad(@NonNull Producto p, double cantidad) {
        double maximo = Math.max(0, p.getDisponibilidad());
        // The quantity is clamped to [0, availability]. A negative availability caps it at 0.
        double c = Math.max(0, Math.min(cantidad, maximo));
        // Whole-unit products are floored, with 1e-9 added so float noise does not drop a unit.
        // Example: 2.9999999999 becomes 3, not 2.
        if (!p.esFraccionable()) c = Math.floor(c + 1e-9);
        // The quantity is then rounded to two decimals, so 1.234 becomes 1.23. Anything under
        // 0.005 becomes 0 and removes the product.
        c = Math.round(c * 100.0) / 100.0;
        if (c <= 0) carrito.remove(p.getId());
        else carrito.put(p.getId(), c);
        // Changing the map alone notifies nothing. Every mutation of carrito must be followed by
        // bumping carritoVersion, which recalcular is registered on.
        carritoVersion.setValue(carritoVersion.getValue() + 1);
        return c;
    }

    public void limpiarCarrito() {
        carrito.clear();
        carritoVersion.setValue(carritoVersion.getValue() + 1);
    }

    /** Vacía carrito, búsqueda y filtro para empezar una nueva venta. */
    public void iniciarVenta() {
        carrito.clear();
        busqueda.setValue("");
        categoriaFiltro.setValue("");
        carritoVersion.setValue(carritoVersion.getValue() + 1);
    }

    public void publicarMensaje(String texto) {
        mensaje.setValue(new Evento<>(texto));
    }

    /**
     * Confirma la venta: registra la transacción, limpia el carrito y entrega
     * el resultado a {@code destino}. Las alertas de stock bajo van por
     * {@link NotificadorStock}.
     */
    public void confirmarVenta(double recibido, @Nullable Tareas.Resultado<VentaRepository.ResultadoVenta> destino) {
        // The computed summary is used instead of the raw map, so lines are already clamped and
        // products gone from the catalog are dropped.
        ResumenCarrito resumenActual = resumenCarrito.getValue();
        if (resumenActual == null || resumenActual.lineas.isEmpty()) {
            if (destino != null) destino.alError("Agrega al menos un producto al carrito.");
            return;
        }
        // Only ids and quantities are sent. The repository recomputes prices and validates stock
        // inside its transaction.
        List<VentaRepository.Linea> lineas = new ArrayList<>();
        for (LineaCarrito l : resumenActual.lineas) {
            lineas.add(new VentaRepository.Linea(l.producto.getId(), l.cantidad));
        }
        ventaRepository.registrarVenta(lineas, recibido, new Tareas.Resultado<VentaRepository.ResultadoVenta>() {
            @Override
            public void alExito(VentaRepository.ResultadoVenta resultado) {
                // The cart is cleared only on success. On error it stays intact so the sale can be
                // retried.
                limpiarCarrito();
                if (!resultado.stockBajo.isEmpty()) {
                    NotificadorStock.avisar(getApplication(), resultado.stockBajo);
                }
                if (destino != null) destino.alExito(resultado);
            }

            @Override
            public void alError(String mensajeError) {
                if (destino != null) destino.alError(mensajeError);
            }
        });
    }

    /** Genera el recibo de una venta y devuelve su Uri. */
    public void crearRecibo(int ventaId, @NonNull Tareas.Resultado<Uri> destino) {
        // The repository's crearRecibo does not use Tareas, so it is wrapped here.
        Tareas.ejecutar(() -> generarRecibo(ventaId), destino);
    }

    public Uri generarRecibo(int ventaId) throws ReglaNegocioException, IOException {
        return ventaRepository.crearRecibo(getApplication(), ventaId);
    }

    public LiveData<List<DetalleVenta>> detallesDeVenta(int ventaId) {
        return ventaRepository.detallesDeVenta(ventaId);
    }

    public void obtenerVenta(int ventaId, @NonNull Tareas.Resultado<Venta> destino) {
        ventaRepository.obtenerVenta(ventaId, destino);
    }

    public void eliminarVenta(int ventaId, @NonNull Tareas.Resultado<Void> destino) {
        ventaRepository.eliminarVenta(ventaId, destino);
    }

    /** Hace el cuadre. Ver {@link IpvRepository#hacerCuadre}. */
    public void hacerCuadre(@NonNull Tareas.Resultado<Integer> destino) {
        ipvRepository.hacerCuadre(destino);
    }

    // ---- Construcción de la lista y el carrito ----
    public final void recalcular() {
        List<Producto> productosActuales = productos.getValue();
        // Until the catalog has a list, neither the visible list nor the cart summary is
        // published.
        if (productosActuales == null) return;

        String texto = busqueda.getValue() == null ? "" : busqueda.getValue();
        String categoria = categoriaFiltro.getValue() == null ? "" : categoriaFiltro.getValue();

        List<ItemVenta> lista = new ArrayList<>();
        ResumenCarrito resumen = new ResumenCarrito();
        Map<Integer, Producto> porId = new HashMap<>();

        for (Producto p : productosActuales) {
            porId.put(p.getId(), p);
            boolean coincideTexto = texto.isEmpty() || p.getNombre().toLowerCase(Locale.getDefault()).contains(texto);
            // Category matching ignores case, and an empty filter matches every product.
            boolean coincideCategoria = categoria.isEmpty() || categoria.equalsIgnoreCase(p.getCategoria());
            if (coincideTexto && coincideCategoria) {
                lista.add(new ItemVenta(p, cantidadEnCarrito(p.getId())));
            }
        }

        // Ordenar: más vendidos primero.
        List<Pojos.VecesVendido> ranking = vecesVendido.getValue();
        if (ranking != null && !ranking.isEmpty()) {
            Map<Integer, Integer> veces = new HashMap<>();
            for (Pojos.VecesVendido vv : ranking) veces.put(vv.productoId, vv.veces);
            // Products sort by times sold, descending, and products missing from the ranking count
            // as 0. Collections.sort is stable, so ties keep catalog order.
            Collections.sort(lista, (a, b) -> {
                Integer va = veces.get(a.producto.getId());
                Integer vb = veces.get(b.producto.getId());
                return Integer.compare(vb == null ? 0 : vb, va == null ? 0 : va);
            });
        }

        // Resumen del carrito usando la función de precios compartida.
        for (Map.Entry<Integer, Double> entrada : carrito.entrySet()) {
            Producto p = porId.get(entrada.getKey());
            if (p == null) continue; // el producto ya no está en el catálogo; se ignora.
            // The quantity is re-clamped to current availability in case stock dropped after it
            // was added. The map itself keeps the old amount.
            double cantidad = Math.min(entrada.getValue(), Math.max(0, p.getDisponibilidad()));
            if (cantidad <= 0) continue;
            double precio = p.precioPara(cantidad);
            double subtotal = Formato.redondear(precio * cantidad);
            resumen.lineas.add(new LineaCarrito(p, cantidad, precio, subtotal));
            resumen.unidades += cantidad;
            resumen.total += subtotal;
        }
        resumen.total = Formato.redondear(resumen.total);

        listaVenta.setValue(lista);
        resumenCarrito.setValue(resumen);
    }
}
