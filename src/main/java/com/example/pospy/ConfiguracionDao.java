package com.example.pospy;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface ConfiguracionDao {

    /**
     * Overwrites every column of the row with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void guardarConfiguracion(Configuracion configuracion);

    /**
     * Leaves an existing row with the same id untouched, so saved values survive repeated calls
     * with the defaults.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertarSiNoExiste(Configuracion configuracion);

    /**
     * Observa la configuración como LiveData (reactiva). Nota: si la fila
     * no existe todavía, devuelve null.
     */
    @Query("SELECT * FROM configuracion WHERE id = 1 LIMIT 1")
    LiveData<Configuracion> obtenerConfiguracion();

    /** Lectura puntual sin reactividad. */
    @Query("SELECT * FROM configuracion WHERE id = 1 LIMIT 1")
    Configuracion obtenerConfiguracionDirecta();
}
