package com.example.pospy;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import c0.j_2;
import c0.k_2;
import c0.l_2;
import c0.m_2;
import c0.n_2;
import c0.o_2;
import c0.p_2;
import c0.q_2;

import com.jardielvega.stockly.R;

import d0.a_2;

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
                && a_2.a(c, Manifest.permission.POST_NOTIFICATIONS)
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
        l_2 bandeja = new l_2();
        for (String n : nombres) {
            // Null names are left out of the lines but still counted in the title.
            if (n != null) {
                bandeja.b.add(k_2.a(n));
            }
        }
        k_2 b = new k_2(c, CANAL);
        b.n.icon = R.drawable.ic_box;
        // One name gives "Producto por agotarse"; three give "3 productos por agotarse".
        b.e = k_2.a(nombres.size() == 1
                ? "Producto por agotarse"
                : nombres.size() + " productos por agotarse");
        // The collapsed text shows only the first name. The full list appears as inbox lines when
        // expanded.
        b.f = k_2.a(nombres.get(0));
        if (b.j != bandeja) {
            b.j = bandeja;
            if (bandeja.a != b) {
                bandeja.a = b;
                b.b(bandeja);
            }
        }
        b.g = contenido;
        b.n.flags |= Notification.FLAG_AUTO_CANCEL;
        // Passed to setPriority below; 0 is PRIORITY_DEFAULT.
        b.h = 0;

        // Construcción de la notificación del sistema a partir de los datos reunidos.
        Bundle extras = new Bundle();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The two-argument constructor, with b.l as channel id, exists only from API 26.
            builder = new Notification.Builder(b.a, b.l);
        } else {
            builder = new Notification.Builder(b.a);
        }
        Notification plantilla = b.n;
        builder.setWhen(plantilla.when).setSmallIcon(plantilla.icon, plantilla.iconLevel)
                .setContent(plantilla.contentView)
                .setTicker(plantilla.tickerText, null).setVibrate(plantilla.vibrate)
                .setLights(plantilla.ledARGB, plantilla.ledOnMS, plantilla.ledOffMS)
                .setOngoing((plantilla.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((plantilla.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((plantilla.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(plantilla.defaults).setContentTitle(b.e)
                .setContentText(b.f).setContentInfo(null).setContentIntent(b.g)
                .setDeleteIntent(plantilla.deleteIntent)
                .setFullScreenIntent(null, (plantilla.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon((Bitmap) null)
                .setNumber(0).setProgress(0, 0, false);
        builder.setSubText(null).setUsesChronometer(false).setPriority(b.h);
        for (j_2 accion : b.b) {
            int sdkAccion = Build.VERSION.SDK_INT;
            Notification.Action.Builder builderAccion;
            if (sdkAccion >= 23) {
                builderAccion = new Notification.Action.Builder(null, null, null);
            } else {
                builderAccion = new Notification.Action.Builder(0, null, null);
            }
            Bundle extrasAccion = new Bundle();
            extrasAccion.putBoolean("android.support.allowGeneratedReplies", false);
            if (sdkAccion >= 24) {
                builderAccion.setAllowGeneratedReplies(false);
            }
            extrasAccion.putInt("android.support.action.semanticAction", 0);
            if (sdkAccion >= 28) {
                builderAccion.setSemanticAction(0);
            }
            if (sdkAccion >= 29) {
                builderAccion.setContextual(false);
            }
            extrasAccion.putBoolean("android.support.action.showsUserInterface", false);
            builderAccion.addExtras(extrasAccion);
            builder.addAction(builderAccion.build());
        }
        // These extras are applied with setExtras only below API 24, in the final build step.
        Bundle extrasConstructor = b.k;
        if (extrasConstructor != null) {
            extras.putAll(extrasConstructor);
        }
        int sdk = Build.VERSION.SDK_INT;
        builder.setShowWhen(b.i);
        builder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
        builder.setCategory(null).setColor(0).setVisibility(0).setPublicVersion(null)
                .setSound(plantilla.sound, plantilla.audioAttributes);
        List personas;
        if (sdk < 28) {
            personas = n_2.a(n_2.b(b.c), b.o);
        } else {
            personas = b.o;
        }
        if (personas != null && !personas.isEmpty()) {
            for (String persona : (List<String>) personas) {
                builder.addPerson(persona);
            }
        }
        if (b.d.size() > 0) {
            if (b.k == null) {
                b.k = new Bundle();
            }
            Bundle coche = b.k.getBundle("android.car.EXTENSIONS");
            if (coche == null) {
                coche = new Bundle();
            }
            // Two bundles get the same invisible_actions: one is stored in b.k and the other goes
            // into the extras used below API 24.
            Bundle copiaCoche = new Bundle(coche);
            Bundle invisibles = new Bundle();
            for (int i = 0; i < b.d.size(); i++) {
                String clave = Integer.toString(i);
                Bundle datosAccion = new Bundle();
                datosAccion.putInt("icon", 0);
                datosAccion.putCharSequence("title", null);
                datosAccion.putParcelable("actionIntent", null);
                Bundle extrasAccion = new Bundle();
                extrasAccion.putBoolean("android.support.allowGeneratedReplies", false);
                datosAccion.putBundle("extras", extrasAccion);
                datosAccion.putParcelableArray("remoteInputs", o_2.a(null));
                datosAccion.putBoolean("showsUserInterface", false);
                datosAccion.putInt("semanticAction", 0);
                invisibles.putBundle(clave, datosAccion);
            }
            coche.putBundle("invisible_actions", invisibles);
            copiaCoche.putBundle("invisible_actions", invisibles);
            if (b.k == null) {
                b.k = new Bundle();
            }
            b.k.putBundle("android.car.EXTENSIONS", coche);
            extras.putBundle("android.car.EXTENSIONS", copiaCoche);
        }
        int sdkExtras = Build.VERSION.SDK_INT;
        if (sdkExtras >= 24) {
            builder.setExtras(b.k).setRemoteInputHistory((CharSequence[]) null);
        }
        if (sdkExtras >= 26) {
            builder.setBadgeIconType(0).setSettingsText(null).setShortcutId(null).setTimeoutAfter(0L)
                    .setGroupAlertBehavior(0);
            if (!TextUtils.isEmpty(b.l)) {
                // With a channel on API 26+, sound, lights and vibration come from the channel, so
                // the builder values are cleared.
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        if (sdkExtras >= 28) {
            for (q_2 persona : b.c) {
                builder.addPerson(new Person.Builder().setName(null).setIcon(null).setUri(null).setKey(null)
                        .setBot(false).setImportant(false).build());
            }
        }
        if (Build.VERSION.SDK_INT >= 29) {
            builder.setAllowSystemGeneratedContextualActions(b.m);
            builder.setBubbleMetadata(null);
        }
        i0.a_2.a();
        m_2 estilo = b.j;
        if (estilo != null) {
            l_2 estiloBandeja = (l_2) estilo;
            // The InboxStyle constructor binds the style to the builder, so the added lines appear
            // in builder.build() without another call.
            Notification.InboxStyle style = new Notification.InboxStyle(builder).setBigContentTitle(null);
            for (CharSequence linea : estiloBandeja.b) {
                style.addLine(linea);
            }
        }
        int sdkFinal = Build.VERSION.SDK_INT;
        Notification notificacion;
        if (sdkFinal >= 26) {
            notificacion = builder.build();
        } else if (sdkFinal >= 24) {
            notificacion = builder.build();
        } else {
            builder.setExtras(extras);
            notificacion = builder.build();
        }
        if (estilo != null) {
            Bundle extrasFinales = notificacion.extras;
            if (extrasFinales != null) {
                extrasFinales.putString("androidx.core.app.extra.COMPAT_TEMPLATE",
                        "androidx.core.app.NotificationCompat$InboxStyle");
            }
        }

        try {
            // Permission can be revoked after the check above. A SecurityException then just skips
            // the notification.
            new p_2(c).a(ID, notificacion);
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
