package com.example.pospy;

/**
 * Regla de negocio violada.
 */
public class ReglaNegocioException extends Exception
{
    /**
     * Checked exception whose message is user-facing text explaining the rejection.
     */
    public ReglaNegocioException(String mensaje)
    {
        super(mensaje);
    }
}
