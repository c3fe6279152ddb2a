package com.example.pospy;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.jardielvega.stockly.R;

import java.util.List;

/**
 * Avisa con UNA sola notificación resumida de los productos por agotarse (no una
 * por producto). Es local (no requiere backend) y respeta el permiso
 * POST_NOTIFICATIONS de la API 33: sin permiso, no hace nada.
 */
public final class NotificadorStock {

    private static final String CANAL = "stock_bajo";
    /**
     * A fixed id means each call replaces the previous summary instead of adding another
     * notification.
     */
    private static final int ID = 1001;

    /**
     * Anuncia un resumen de los productos por agotarse. Si la lista es nula o vacía,
     * no hace nada. Silencioso si el usuario NO dio el permiso (API 33+).
     */
    public static void avisar(Context c, List<String> nombres) {
        // Both null and empty return before the channel is created.
        if (nombres == null) return;
        if (nombres.isEmpty()) {
            return;
        }
        // The runtime check applies only on API 33+; earlier versions have no POST_NOTIFICATIONS
        // runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(c, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            return; // sin permiso: la app no puede publicar
        }
        // On API 26+ a notification whose channel does not exist is not shown, so the channel must
        // exist first.
        crearCanal(c);
        // Al tocar la notificación, abrir el menú principal.
        PendingIntent contenido = PendingIntent.getActivity(c, 0,
                new Intent(c, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_IMMUTABLE : 0));
        // Estilo bandeja: una línea por producto.
        NotificationCompat.InboxStyle bandeja = new NotificationCompat.InboxStyle();
        for (String n : nombres) {
            // Null names are left out of the lines but still counted in the title.
            if (n != null) {
                bandeja.addLine(n);
            }
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(c, CANAL);
        b.setSmallIcon(R.drawable.ic_box);
        // One name gives "Producto por agotarse"; three give "3 productos por agotarse".
        b.setContentTitle(nombres.size() == 1
                ? "Producto por agotarse"
                : nombres.size() + " productos por agotarse");
        // The collapsed text shows only the first name. The full list appears as inbox lines when
        // expanded.
        b.setContentText(nombres.get(0));
        b.setStyle(bandeja);
        b.setContentIntent(contenido);
        b.setAutoCancel(true);
        b.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        try {
            // Permission can be revoked after the check above. A SecurityException then just skips
            // the notification.
            NotificationManagerCompat.from(c).notify(ID, b.build());
        } catch (SecurityException e) {
            // Sin permiso para publicar: no se avisa.
        }
    }

    public static void crearCanal(Context c) {
        // Channels exist only from API 26 (O); older versions need none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = c.getSystemService(NotificationManager.class);
        if (nm == null) return;
        // Created only when absent, so later calls never overwrite a channel that already exists.
        if (nm.getNotificationChannel(CANAL) == null) {
            nm.createNotificationChannel(new NotificationChannel(CANAL,
                    "Stock bajo", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
