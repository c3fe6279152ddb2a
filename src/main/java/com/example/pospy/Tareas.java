package com.example.pospy;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Ejecuta trabajo fuera del hilo de la interfaz, en
 * {@link AppDatabase#databaseWriteExecutor}, y entrega el resultado de vuelta a la pantalla.
 */
public final class Tareas {

    public static final Handler PRINCIPAL = new Handler(Looper.getMainLooper());

    /** Recibe el resultado ya sobre el hilo de la interfaz, donde se puede tocar la pantalla. */
    public interface Resultado<T> {
        void alExito(T valor);
        void alError(String mensaje);
    }

    /** Corre la tarea fuera del hilo de la interfaz y le devuelve el resultado. */
    public static <T> void ejecutar(Callable<T> tarea, Resultado<T> resultado) {
        // Tasks share the database write executor, so they queue together with writes.
        AppDatabase.databaseWriteExecutor.execute(() -> ejecutarEnSegundoPlano(tarea, resultado));
    }

    /** El mensaje es para el usuario: solo se muestra el de una {@link ReglaNegocioException} de la cadena. */
    public static String mensajeDe(Throwable error) {
        for (Throwable actual = error; actual != null; actual = actual.getCause()) {
            // Walks the cause chain, and the first ReglaNegocioException found supplies the
            // message.
            if (actual instanceof ReglaNegocioException) return actual.getMessage();
        }
        return "Ocurrió un error inesperado. Inténtalo de nuevo.";
    }

    /**
     * Corre la tarea en el hilo de fondo y publica el resultado, o el mensaje de
     * error, en el hilo de la interfaz.
     */
    public static void ejecutarEnSegundoPlano(Callable tarea, Resultado resultado) {
        Object valor = null;
        String error = null;

        try {
                valor = tarea.call();
        } catch (Exception e) {
            // Only Exception is caught. An Error escapes to the executor and no result is posted.
            error = mensajeDe(e);
        }

        // With no receiver, the task runs only for its side effects.
        if (resultado == null) return;
        String enviarError = error;
        Object entregado = valor;
        PRINCIPAL.post(() -> {
            // The error wins. On success, a null value is still passed to alExito.
            if (enviarError != null) {
                resultado.alError(enviarError);
            } else {
                resultado.alExito(entregado);
            }
        });
    }
}
