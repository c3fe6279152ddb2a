/*
 * Runs the app through its real start path and keeps the result. `main` first points `panel.url`
 * at a local `PanelStub` unless one is already given. It then runs the nested `Arranque` test
 * through `JUnitCore` and turns the outcome into the process exit code. `Arranque` resolves the
 * launcher activity from the manifest and builds it. It advances the main looper so the first
 * screen can start its successor, and builds that successor too if there is one. It then prints
 * the visible text and draws the window into a PNG.
 */
package com.example.pospy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Arranca la app bajo Robolectric como lo haría el lanzador de un teléfono: busca la actividad
 * de inicio en el manifiesto, deja que el splash pase a la siguiente, imprime lo que se ve y
 * guarda una captura en target/pantalla.png. Uso: mvn -q test-compile exec:exec@launch
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        // Sin otro panel indicado, el arranque habla con el panel de sustitución de stubs/.
        if (System.getProperty("panel.url") == null) {
            // The stub stores what it receives under target/panel, and its string form with /api
            // appended becomes the base URL. The property must be set before the test runs so the
            // app under test reads it in the same JVM.
            System.setProperty("panel.url", PanelStub.start(0, "target/panel") + "/api");
        }
        Result r = JUnitCore.runClasses(Arranque.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exits with 0 only when the test passed; System.exit also ends the JVM even if the stub
        // or the app left threads running.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes draw() paint real pixels into the Bitmap. The qualifiers fix the
     * screen size: at xhdpi (2x), 411 dp is 822 px wide, so layout gives the decor view a nonzero
     * size for the capture.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public static class Arranque {
        @Test
        public void arrancar() throws Exception {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent lanzar = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(ctx.getPackageName());
            // Restricting the query to the app's own package means only its launcher activity can
            // match. If the manifest declares none, ri is null and the next line throws, failing
            // the run.
            ResolveInfo ri = ctx.getPackageManager().resolveActivity(lanzar, 0);
            Intent intent = lanzar.setClassName(ctx, ri.activityInfo.name);
            Activity actividad = Robolectric.buildActivity(
                    Class.forName(ri.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Inicio: " + actividad.getClass().getSimpleName());
            // The looper is paused under Robolectric, so this runs everything posted with delays
            // up to 2 s; a splash timer longer than that would not fire here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // This is null when nothing was started, and then the first activity is the one
            // printed and captured.
            Intent siguiente = shadowOf(actividad).getNextStartedActivity();
            if (siguiente != null) {
                actividad = Robolectric.buildActivity(Class.forName(siguiente.getComponent().getClassName())
                        .asSubclass(Activity.class), siguiente).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }
            System.out.println("En pantalla: " + actividad.getClass().getSimpleName());
            View raiz = actividad.getWindow().getDecorView();
            imprimir(raiz);

            // The size comes from the layout done in setup(); createBitmap rejects a zero width or
            // height.
            Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
            raiz.draw(new Canvas(bmp));
            // A relative path, so it resolves against the working directory and target/ must
            // already exist there.
            try (FileOutputStream out = new FileOutputStream("target/pantalla.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Captura: target/pantalla.png");
        }

        /**
         * Walks the tree depth-first and prints non-empty text in child order. A hidden parent
         * makes isShown() false for its whole subtree, so nothing under it prints. Buttons are
         * TextViews, so their labels are printed too.
         */
        private static void imprimir(View v) {
            if (!v.isShown()) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimir(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
