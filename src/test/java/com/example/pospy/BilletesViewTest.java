package com.example.pospy;

import static com.example.pospy.Pantallas.escribir;
import static com.example.pospy.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jardielvega.stockly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BilletesViewTest {

    /** Alto en píxeles de lo que la vista dibuja, medido desde abajo. */
    private static int alto(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        for (int y = 0; y < bmp.getHeight(); y++)
            for (int x = 0; x < bmp.getWidth(); x++)
                if (Color.alpha(bmp.getPixel(x, y)) != 0) return bmp.getHeight() - y;
        return 0;
    }

    private static View fila(AppCompatActivity act, int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = act.findViewById(R.id.rvBilletes);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void contadorSumaPorDenominacionYElFajoSigueLaCuenta() throws Exception {
        AppCompatActivity act = NavegacionTest.arrancar();
        act.findViewById(R.id.nav_contador).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View fajo = act.findViewById(R.id.billetesContador);

        // Tres de 5 con "+", cuatro de 10 tecleados y uno de 5 quitado con "−".
        for (int i = 0; i < 3; i++) fila(act, 0).findViewById(R.id.btnMas).performClick();
        assertEquals("15", texto(fila(act, 0), R.id.tvSubtotalBillete));
        int tres = alto(fajo);
        escribir(fila(act, 1), R.id.etCantidadBilletes, "4");
        assertEquals("40", texto(fila(act, 1), R.id.tvSubtotalBillete));
        int siete = alto(fajo);
        fila(act, 0).findViewById(R.id.btnMenos).performClick();
        assertEquals("10", texto(fila(act, 0), R.id.tvSubtotalBillete));
        assertEquals("50", texto(act.getWindow().getDecorView(), R.id.tvTotalContador));
        assertEquals("6 billetes", texto(act.getWindow().getDecorView(), R.id.tvBilletes));
        int seis = alto(fajo);
        assertTrue(0 < tres && tres < seis && seis < siete);

        // Las cantidades sobreviven a la recreación.
        act = NavegacionTest.control.recreate().get();
        assertEquals("2", texto(fila(act, 0), R.id.etCantidadBilletes));
        assertEquals("4", texto(fila(act, 1), R.id.etCantidadBilletes));
        assertEquals("50", texto(act.getWindow().getDecorView(), R.id.tvTotalContador));
        assertEquals(seis, alto(act.findViewById(R.id.billetesContador)));

        // Reiniciar lo deja todo a cero.
        act.findViewById(R.id.btnReiniciar).performClick();
        assertEquals("", texto(fila(act, 1), R.id.etCantidadBilletes));
        assertEquals("0", texto(act.getWindow().getDecorView(), R.id.tvTotalContador));
        assertEquals("0 billetes", texto(act.getWindow().getDecorView(), R.id.tvBilletes));
        assertEquals(0, alto(act.findViewById(R.id.billetesContador)));
    }

    /** Avanza {@code n} cuadros de 16 ms (con el coreógrafo en pausa corre uno por paso). */
    private static void cuadros(int n) {
        for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    public void fajoTopadoBilletesEnVueloYSinAnimaciones() {
        // Cuadros solo al avanzar el reloj, para ver el vuelo a medio camino.
        ShadowChoreographer.setPaused(true);
        AppCompatActivity act = Robolectric.setupActivity(AppCompatActivity.class);
        FrameLayout raiz = new FrameLayout(act);
        BilletesView fajo = new BilletesView(act, null);
        View origen = new View(act);
        raiz.addView(fajo, new FrameLayout.LayoutParams(200, 200));
        raiz.addView(origen, new FrameLayout.LayoutParams(40, 40));
        act.setContentView(raiz);
        cuadros(2);

        // Con muchísimos billetes el fajo deja de crecer y cabe en la vista.
        fajo.fijar(20);
        int veinte = alto(fajo);
        fajo.fijar(99999);
        assertTrue(veinte < alto(fajo) && alto(fajo) < 200);

        // A medio conteo hay billetes volando por encima del fajo, desde el origen.
        fajo.fijar(0);
        fajo.contar(origen, 20, 20);
        cuadros(3);
        assertTrue(alto(fajo) > veinte);
        cuadros(60);
        assertEquals(veinte, alto(fajo));

        // Con las animaciones desactivadas, contar salta al total sin vuelo.
        Settings.Global.putFloat(act.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        fajo.contar(origen, -20, 0);
        assertEquals(0, alto(fajo));
    }
}
