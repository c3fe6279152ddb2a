package com.example.pospy;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

/**
 * Repository de la configuración del negocio. Room fuerza el acceso a BD
 * fuera del hilo principal.
 */
public class ConfiguracionRepository {

    public final ConfiguracionDao dao;
    public final LiveData<Configuracion> configuracion;

    public ConfiguracionRepository(@NonNull Application application) {
        // Both fields are assigned before the insert is queued, so observers attach even if the
        // row does not exist yet.
        AppDatabase db = AppDatabase.getInstance(application);
        dao = db.configuracionDao();
        configuracion = dao.obtenerConfiguracion();
        // La fila única debe existir siempre: se inserta la de por defecto si
        // todavía no hay ninguna.
        AppDatabase.databaseWriteExecutor.execute(() ->
                dao.insertarSiNoExiste(Configuracion.porDefecto()));
    }

    /**
     * Configuración de negocio reactiva. Puede emitir null hasta que se cree
     * la fila.
     */
    public LiveData<Configuracion> getConfiguracion() {
        return configuracion;
    }

    /**
     * Valida y guarda la identidad del negocio (nombre + moneda + umbral) a
     * través de {@link Tareas}. El id se fuerza a 1 (fila única) y el teléfono
     * se limpia al guardar.
     */
    public void guardar(Configuracion entrada, Tareas.Resultado<Void> cb) {
        Tareas.ejecutar(() -> validarYGuardar(entrada), cb);
    }

    /** Validación + guardado; dentro de la tarea, fuera del hilo principal. */
    public Void validarYGuardar(Configuracion entrada) throws ReglaNegocioException {
        // Rechecked here even though the UI validates, because this is the rule every caller goes
        // through.
        if (entrada.getNombreEmpresa() == null || entrada.getNombreEmpresa().trim().isEmpty()) {
            throw new ReglaNegocioException("El nombre del negocio no puede estar vacío.");
        }
        // The length is measured after trimming, so "  Tienda  " counts as 6 characters.
        if (entrada.getNombreEmpresa().trim().length() > 80) {
            throw new ReglaNegocioException("El nombre del negocio no puede pasar de 80 caracteres.");
        }
        // ÚNICA regla de moneda (la UI la delega aquí): solo letras, 2-5, normalizada
        // a mayúsculas. "CUP","USD","EUR" y códigos raros ("BTC", "ETH") valen.
        String moneda = entrada.getMoneda() == null ? "" : entrada.getMoneda().trim();
        if (!moneda.matches("[A-Za-z]{2,5}")) {
            throw new ReglaNegocioException("La moneda debe tener entre 2 y 5 letras.");
        }
        // Umbral de stock bajo: entre 0 y 100000.
        if (entrada.getUmbralStockBajo() < 0 || entrada.getUmbralStockBajo() > 100000) {
            throw new ReglaNegocioException("El umbral de stock bajo debe estar entre 0 y 100000.");
        }

        // Normalization happens only after every check passes, so a rejected input is never
        // modified.
        entrada.setNombreEmpresa(entrada.getNombreEmpresa().trim());
        entrada.setTelefono("");
        // For example, "btc" is stored as "BTC".
        entrada.setMoneda(moneda.toUpperCase(java.util.Locale.ROOT));
        // Forcing the id makes every save target the single configuration row.
        entrada.setId(1);

        dao.guardarConfiguracion(entrada);
        return null;
    }
}
