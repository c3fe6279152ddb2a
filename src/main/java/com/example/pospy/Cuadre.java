/*
 * Room entity for one row of the `cuadres` table: a dated record with a text state, two text
 * timestamps and a numeric total, read and written by `CuadreDao_Impl`.
 */
package com.example.pospy;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "cuadres")
public class Cuadre {
    /**
     * It stays 0 until the row has been read back. Insertion binds it through `nullif(?, 0)`, so a
     * new object with id 0 gets a key assigned by SQLite.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * `purgar` compares this column as text with `<`, so the order of the strings, not any parsed
     * date, decides which rows are deleted.
     */
    public String fecha;

    public String estado;

    public String fechaHoraGenerado;

    public String fechaHoraConfirmado;

    public double totalImporte;

    public Cuadre(String fecha, String estado, String fechaHoraGenerado, String fechaHoraConfirmado, double totalImporte) {
        this.fecha = fecha;
        this.estado = estado;
        this.fechaHoraGenerado = fechaHoraGenerado;
        this.fechaHoraConfirmado = fechaHoraConfirmado;
        this.totalImporte = totalImporte;
    }

    /**
     * Only an exact, case-sensitive "CONFIRMADO" counts; a null state gives false.
     */
    public boolean estaConfirmado() {
        return "CONFIRMADO".equals(estado);
    }

    public String getEstado() { return estado; }
    public String getFecha() { return fecha; }
    public String getFechaHoraConfirmado() { return fechaHoraConfirmado; }
    public String getFechaHoraGenerado() { return fechaHoraGenerado; }
    public int getId() { return id; }
    public double getTotalImporte() { return totalImporte; }

    public void setEstado(String estado) { this.estado = estado; }
    public void setFechaHoraConfirmado(String fechaHoraConfirmado) { this.fechaHoraConfirmado = fechaHoraConfirmado; }
    public void setId(int id) { this.id = id; }
    public void setTotalImporte(double totalImporte) { this.totalImporte = totalImporte; }
}
