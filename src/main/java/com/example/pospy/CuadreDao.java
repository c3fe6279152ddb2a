package com.example.pospy;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CuadreDao {

    @Insert
    long insertar(Cuadre cuadre);

    @Update
    void actualizar(Cuadre cuadre);

    /**
     * Returns the newest open cuadre when several are open, or null when none is. It blocks the
     * calling thread.
     */
    @Query("SELECT * FROM cuadres WHERE estado = 'ABIERTO' ORDER BY id DESC LIMIT 1")
    Cuadre obtenerAbiertoDirecto();

    /** Versión reactiva: emite de nuevo en cuanto cambia la tabla en BD. */
    @Query("SELECT * FROM cuadres WHERE estado = 'ABIERTO' ORDER BY id DESC LIMIT 1")
    LiveData<Cuadre> observarAbierto();

    @Query("SELECT * FROM cuadres WHERE id = :id LIMIT 1")
    Cuadre obtenerPorId(int id);

    /** Versión reactiva por id. */
    @Query("SELECT * FROM cuadres WHERE id = :id LIMIT 1")
    LiveData<Cuadre> observarPorId(int id);

    /**
     * Changes only the total and leaves the other columns as they are. An id with no row changes
     * nothing.
     */
    @Query("UPDATE cuadres SET totalImporte = :total WHERE id = :id")
    void actualizarTotal(int id, double total);

    /**
     * Newest first. When no cuadre is confirmed, it emits an empty list.
     */
    @Query("SELECT * FROM cuadres WHERE estado = 'CONFIRMADO' ORDER BY id DESC")
    LiveData<List<Cuadre>> observarConfirmados();

    /** Borra los cuadres con fecha ANTERIOR a la de corte. */
    @Query("DELETE FROM cuadres WHERE fecha < :fechaCorte")
    void purgar(String fechaCorte);
}
