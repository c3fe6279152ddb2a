package com.example.pospy;

import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.AndroidViewModel;

import java.util.List;

/**
 * Expone a la pantalla el cuadre abierto y su IPV, y los cuadres ya confirmados
 * con sus resúmenes por rango de fechas.
 */
public class IpvViewModel extends AndroidViewModel {

    public final IpvRepository repo;

    public IpvViewModel(Application application)
    {
        super(application);
        // Each ViewModel builds its own repository, while the database behind it comes from
        // AppDatabase.getInstance.
        repo = new IpvRepository(application);
    }



    // ── En vivo: el cuadre abierto ──────────────────────────────────────────

    public LiveData<Cuadre> cuadreAbierto()
    {
        return repo.observarAbierto();
    }

    /**
     * The callback receives the id of the open cuadre, whether newly created or already existing.
     */
    public void hacerCuadre(Tareas.Resultado<Integer> r)
    {
        repo.hacerCuadre(r);
    }

    public LiveData<Cuadre> cuadre(int id)
    {
        return repo.observarCuadre(id);
    }

    public LiveData<List<IpvDiario>> ipv(int cuadreId)
    {
        return repo.observarIpv(cuadreId);
    }

    public void confirmar(int cuadreId, Tareas.Resultado<Void> r)
    {
        repo.confirmar(cuadreId, r);
    }

    /** Correcion de lo vendido de una linea del cuadre abierto (unidad de
     *  correccion: IPV + vendido del producto + total del cuadre, en una transaccion). */
    public void corregirVendido(int ipvId, double nuevoVendido, Tareas.Resultado<Void> r)
    {
        // Checks and rollback happen in the repository; a rejected correction changes nothing.
        repo.corregirVendido(ipvId, nuevoVendido, r);
    }

    // ── Congelado: el pasado ────────────────────────────────────────────────

    public LiveData<List<Cuadre>> confirmados()
    {
        return repo.observarConfirmados();
    }

    public LiveData<List<Pojos.ResumenProducto>> resumenPorRango(String desde, String hasta)
    {
        return repo.resumenPorRango(desde, hasta);
    }

}
