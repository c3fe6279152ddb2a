package com.example.pospy;

/**
 * Entidad principal que representa una venta completa.
 */
public class Venta {

    // Identificador único de la venta.
    public int id;

    // Cuándo se hizo la venta, guardado como texto.
    public String fechaHora;

    // El total final de la venta.
    public double totalPagado;

    // Cuánto efectivo entregó el cliente.
    public double efectivoRecibido;

    // El vuelto a devolver al cliente.
    public double vuelto;

    // A qué cuadre (IPV) pertenece esta venta.
    public int cuadreId;

    // Al crear la venta se indican la fecha, el total, el efectivo recibido, el
    // vuelto y el cuadre.
    public Venta(String fechaHora, double totalPagado, double efectivoRecibido, double vuelto, int cuadreId) {
        // id is not set here and stays 0 until setId is called.
        this.fechaHora = fechaHora;
        this.totalPagado = totalPagado;
        this.efectivoRecibido = efectivoRecibido;
        // vuelto is stored as given. Nothing here checks it against efectivoRecibido minus
        // totalPagado (e.g. 100 − 85 = 15).
        this.vuelto = vuelto;
        this.cuadreId = cuadreId;
    }

    // Getters y setter: métodos sencillos para leer y guardar los campos.
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getFechaHora() { return fechaHora; }
    public double getTotalPagado() { return totalPagado; }
    public double getEfectivoRecibido() { return efectivoRecibido; }
    public double getVuelto() { return vuelto; }
    public int getCuadreId() { return cuadreId; }
}
