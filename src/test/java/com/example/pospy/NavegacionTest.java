package com.example.pospy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        control = Robolectric.buildActivity(MainActivity.class, siguiente).setup();
        MainActivity main = control.get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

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
    }
}
