/*
 * Bridges the configuration form and ConfiguracionRepository: it builds one repository per
 * ViewModel instance and passes the live Configuracion and each save request straight through to
 * it.
 */
package com.example.pospy;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

/**
 * ViewModel de la configuración del negocio: expone la Configuración en vivo
 * para el formulario.
 */
public class ConfiguracionViewModel extends AndroidViewModel {

    public final ConfiguracionRepository repository;
    public final LiveData<Configuracion> configuracion;

    public ConfiguracionViewModel(@NonNull Application application) {
        super(application);
        repository = new ConfiguracionRepository(application);
        // Captured once here, so every getConfiguracion call returns this same LiveData object.
        configuracion = repository.getConfiguracion();
    }

    public LiveData<Configuracion> getConfiguracion() {
        return configuracion;
    }

    public void guardar(Configuracion entrada, Tareas.Resultado<Void> cb) {
        repository.guardar(entrada, cb);
    }
}
