package com.example.pospy;

/**
 * Envoltorio para datos de un solo uso (un "Evento"). Evita que, al girar la pantalla,
 * el Observer vuelva a recibir y ejecutar el mismo evento (como un Toast o una navegación) de nuevo.
 */
public class Evento<T> {
    public final T contenido;
    /**
     * Once obtenerSiNuevo has run this stays true. The contenido field can still be read directly.
     */
    public boolean entregado = false;
    public Evento(T content) { this.contenido = content; }
    /** Devuelve el contenido solo la primera vez; luego, null. */
    public T obtenerSiNuevo() { if (entregado) return null; entregado = true; return contenido; }
}
