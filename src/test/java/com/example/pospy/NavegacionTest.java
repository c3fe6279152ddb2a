package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.jardielvega.stockly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

    /** El de la última actividad arrancada, para recrearla. */
    static ActivityController<MainActivity> control;

    /** Arranca la app por el splash, como el lanzador, y devuelve la actividad que abre. */
    static MainActivity arrancar() throws Exception {
        // El panel de sustitución de stubs/ atiende la sincronización del arranque.
        if (System.getProperty("panel.url") == null) {
            System.setProperty("panel.url", PanelStub.start(0, "target/panel") + "/api");
        }
        AppDatabase.cerrarInstancia(); // la de otra prueba apunta a otra carpeta
        // La fábrica de ViewModels guarda la aplicación (y con ella la base) de la prueba anterior.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // AppCompatDelegate aplica el tema también a las actividades de pruebas anteriores, que siguen vivas.
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        Intent siguiente = trasSplash(MainActivity.class, Duration.ofSeconds(2));
        control = Robolectric.buildActivity(MainActivity.class, siguiente).setup();
        MainActivity main = control.get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Deja correr el splash ese tiempo y devuelve lo que abrió, que ha de ser la actividad dada. */
    static Intent trasSplash(Class<?> destino, Duration espera) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(espera);
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        assertEquals(destino.getName(), siguiente.getComponent().getClassName());
        return siguiente;
    }

    /** La clase de lo que se ve tras un segundo (Pantallas.pantalla, en cambio, espera a una clase dada). */
    private static Class<?> pantalla(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }

    @Test
    public void cadaPestanaYCadaEntradaDelMenuAbreSuPantalla() throws Exception {
        MainActivity main = arrancar();
        assertEquals(VenderFragment.class, pantalla(main));

        BottomNavigationView barra = main.findViewById(R.id.bottom_navigation);
        assertEquals(5, barra.getMenu().size());
        int[] pestanas = {R.id.nav_inventario, R.id.nav_cierre, R.id.nav_historial, R.id.nav_contador, R.id.nav_ventas};
        Class<?>[] esperadas = {InventarioFragment.class, CuadreFragment.class, HistorialFragment.class,
                ContadorFragment.class, VenderFragment.class};
        for (int i = 0; i < pestanas.length; i++) {
            main.findViewById(pestanas[i]).performClick();
            assertEquals(esperadas[i], pantalla(main));
        }

        NavigationView menu = main.findViewById(R.id.nav_drawer);
        int[] entradas = {R.id.menu_inventario, R.id.menu_calculadora, R.id.menu_configuracion, R.id.menu_ayuda};
        esperadas = new Class<?>[] {InventarioFragment.class, CalculadoraFragment.class,
                ConfiguracionFragment.class, LegalFragment.class};
        for (int i = 0; i < entradas.length; i++) {
            menu.getMenu().performIdentifierAction(entradas[i], 0);
            assertEquals(esperadas[i], pantalla(main));
        }
        // Atrás vuelve a la pantalla anterior.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(ConfiguracionFragment.class, pantalla(main));
        // Los enlaces del pie del menú abren los textos legales.
        main.findViewById(R.id.linkTerminos).performClick();
        assertEquals(LegalFragment.class, pantalla(main));
    }

    @Test
    public void calculadoraDelMenuCalculaYConvierte() throws Exception {
        MainActivity main = arrancar();
        ((NavigationView) main.findViewById(R.id.nav_drawer)).getMenu()
                .performIdentifierAction(R.id.menu_calculadora, 0);
        assertEquals(CalculadoraFragment.class, pantalla(main));
        ViewGroup teclado = main.findViewById(R.id.tecladoCalc);
        for (String t : new String[] {"1", "2", "×", "3", "="}) {
            ArrayList<View> teclas = new ArrayList<>();
            teclado.findViewsWithText(teclas, t, View.FIND_VIEWS_WITH_TEXT);
            teclas.get(0).performClick();
        }
        assertEquals("36", ((TextView) main.findViewById(R.id.tvCalcResultado)).getText().toString());

        main.findViewById(R.id.tabConversor).performClick();
        assertEquals("36 kg = 79.3664 lb", ((TextView) main.findViewById(R.id.tvConversion)).getText().toString());
    }
}
