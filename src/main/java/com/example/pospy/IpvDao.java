package com.example.pospy;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Room DAO for ipv_diario. The purge and the range summary read the cuadre table to choose which
 * cuadres apply.
 */
@Dao
public interface IpvDao {

    /**
     * Room runs this multi-row insert in one transaction. Under the default abort strategy, one
     * conflicting row fails the whole list.
     */
    @Insert
    void insertarTodas(List<IpvDiario> filas);

    /** Filas del cuadre, agrupadas por producto y ordenadas por turno. */
    @Query("SELECT * FROM ipv_diario WHERE cuadreId = :cuadreId"
            + " ORDER BY productoId, turnoId")
    LiveData<List<IpvDiario>> obtenerPorCuadre(int cuadreId);

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM ipv_diario WHERE id = :id")
    IpvDiario obtenerPorId(int id);

    /**
     * Changes only vendido and importe. stockFinal stays as stored; ajustarStockFinal sets it
     * separately.
     */
    @Query("UPDATE ipv_diario SET vendido = :vendido, importe = :importe"
            + " WHERE id = :id")
    void actualizarVendido(int id, double vendido, double importe);

    // Fija el stockFinal del último turno del producto dentro del cuadre.
    @Query("UPDATE ipv_diario SET stockFinal = :stockFinal"
            + " WHERE cuadreId = :cuadreId AND productoId = :productoId"
            + " AND turnoId = (SELECT MAX(turnoId) FROM ipv_diario"
            + " WHERE cuadreId = :cuadreId AND productoId = :productoId)")
    void ajustarStockFinal(int cuadreId, int productoId, double stockFinal);

    /** Borra el IPV de los cuadres sin contrapartida abiertos antes del corte. */
    @Query("DELETE FROM ipv_diario WHERE cuadreId IN (SELECT id FROM cuadre "
            + "WHERE contrapartidaId IS NULL AND aperturaInicio < :corteIso)")
    void purgar(String corteIso);

    /** Vendido por producto en los cuadres abiertos dentro del rango. */
    @Query("SELECT productoId, nombreProducto AS nombre, SUM(vendido) AS vendido "
            + "FROM ipv_diario WHERE cuadreId IN (SELECT id FROM cuadre "
            + "WHERE aperturaInicio >= :desdeIso AND aperturaInicio < :hastaIso) "
            + "GROUP BY productoId ORDER BY vendido DESC")
    androidx.lifecycle.LiveData<List<Pojos.ResumenProducto>> resumenPorRango(
            String desdeIso, String hastaIso);

    /** Importe total del cuadre. */
    @Query("SELECT SUM(importe) FROM ipv_diario WHERE cuadreId = :cuadreId")
    double sumarImporte(int cuadreId);
}
