package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jardielvega.stockly.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Ayudas de las pruebas que recorren la app por sus pantallas. */
final class Pantallas {

    /** Crea el producto (a 2.5 la U) por el repositorio de la app y espera a que esté en la base. */
    static void crearProducto(String nombre, double stock) throws Exception {
        new ProductoRepository(RuntimeEnvironment.getApplication())
                .crear(nombre, "U", 2.5, "", false, 0, 0, stock, null, null);
        enBase(() -> null);
    }

    /** Lo que devuelve la consulta, corrida en la cola de la base tras lo que ya esperaba. */
    static <T> T enBase(Callable<T> consulta) throws Exception {
        return AppDatabase.databaseWriteExecutor.submit(consulta).get();
    }

    static <T extends Fragment> T pestana(MainActivity main, int id, Class<T> clase) throws Exception {
        main.findViewById(id).performClick();
        return pantalla(main, clase);
    }

    /** Espera a que la actividad muestre una pantalla de esa clase y la devuelve. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T pantalla(MainActivity main, Class<T> clase) throws Exception {
        esperar(true, () -> clase.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** La vista de la hoja inferior que el fragmento muestra con esa etiqueta. */
    static View hoja(Fragment padre, String etiqueta) throws Exception {
        esperar(true, () -> {
            Fragment f = padre.getChildFragmentManager().findFragmentByTag(etiqueta);
            return f != null && f.isResumed();
        });
        return padre.getChildFragmentManager().findFragmentByTag(etiqueta).requireView();
    }

    /** Pulsa el botón de aceptar del último diálogo. */
    static void aceptar() throws Exception {
        pasar();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pasar();
    }

    static void escribir(View raiz, int id, String texto) {
        ((EditText) raiz.findViewById(id)).setText(texto);
    }

    /** Toca la opción de esa posición en el desplegable. */
    static void elegir(AutoCompleteTextView campo, int posicion) throws Exception {
        campo.showDropDown();
        pasar();
        campo.setListSelection(posicion);
        campo.performCompletion();
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** El texto de la vista id en la fila pos, o null mientras la fila no esté. */
    static String enFila(RecyclerView lista, int pos, int id) {
        RecyclerView.ViewHolder h = lista.findViewHolderForAdapterPosition(pos);
        return h == null ? null : texto(h.itemView, id);
    }

    /** Deja correr la base, las tareas y la pantalla hasta que el valor sea el esperado. */
    static void esperar(Object esperado, Callable<Object> valor) throws Exception {
        for (int i = 0; i < 100 && !java.util.Objects.equals(esperado, valor.call()); i++) pasar();
        assertEquals(esperado, valor.call());
    }

    static void pasar() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
