/*
 * Room entity for the configuracion table, holding the business settings as a single row whose id
 * defaults to 1, the only id the DAO queries read. porDefecto supplies the starting values.
 * fotoEmpresaUri and umbralStockBajo have no setters, so they change only through the constructor
 * or their public fields.
 */
package com.example.pospy;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "configuracion")
public class Configuracion {

    @PrimaryKey
    public int id = 1;
    public String nombreEmpresa;
    public String moneda;
    public String fotoEmpresaUri;
    public String telefono;
    /**
     * Stored as an INTEGER column and read back with getInt.
     */
    public int umbralStockBajo;

    public Configuracion(String nombreEmpresa, String moneda, String fotoEmpresaUri,
                         String telefono, int umbralStockBajo) {
        this.nombreEmpresa = nombreEmpresa;
        this.moneda = moneda;
        this.fotoEmpresaUri = fotoEmpresaUri;
        this.telefono = telefono;
        this.umbralStockBajo = umbralStockBajo;
    }

    public String getFotoEmpresaUri() {
        return fotoEmpresaUri;
    }

    public int getId() {
        return id;
    }

    public String getMoneda() {
        return moneda;
    }

    public String getNombreEmpresa() {
        return nombreEmpresa;
    }

    public String getTelefono() {
        return telefono;
    }

    public int getUmbralStockBajo() {
        return umbralStockBajo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    /** Configuración inicial por defecto. */
    public static Configuracion porDefecto() {
        // Photo and phone start as empty strings rather than null, so they are written as text
        // values, not SQL NULL.
        return new Configuracion("Mi negocio", "CUP", "", "", 5);
    }
}
