package com.example.pospy;

/**
 * Holds a product id and its integer count, veces.
 */
public class Pojos$VecesVendido {
    public int productoId;
    public int veces;
}
