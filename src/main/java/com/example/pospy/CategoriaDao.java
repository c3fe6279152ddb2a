/*
 * Room DAO for the categorias table: a live list sorted by name ignoring case, an insert that
 * skips conflicting rows, and a delete by id.
 */
package com.example.pospy;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CategoriaDao {
    // ── ROOM ──
    @Query("SELECT * FROM categorias ORDER BY nombre COLLATE NOCASE ASC")
    LiveData<List<Categoria>> obtenerTodas();
    /**
     * With IGNORE, a conflicting row is skipped instead of raising an exception.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertar(Categoria categoria);
    @Query("DELETE FROM categorias WHERE id = :id")
    void eliminar(int id);
}
