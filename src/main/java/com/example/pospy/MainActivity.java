package com.example.pospy;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.jardielvega.stockly.R;

public class MainActivity extends ActividadResistente {

    /** Implementado por las pantallas completas: la navegación inferior y el drawer se ocultan
     *  mientras una esté visible. */
    public interface PantallaCompleta {}

    // El recordatorio de respaldo se programa como mucho una vez por sesión.
    public static boolean recordatorioEnEstaSesion;

    // ---- Navegación ----
    public DrawerLayout drawer;
    public View contenido;
    public BottomNavigationView bottomNav, navAmarilla;
    public View barra;
    public NavigationView navDrawer;
    // Pestaña actualmente mostrada: sirve para decidir el sentido de la transición (deslizar izq/der).
    public int pestanaActual = -1;
    // Mientras se cambia el tema, onConfigurationChanged no pide recreate().
    public boolean cambiandoTema = false;
    // Mientras corre la animación del botón de tema se ignoran los toques repetidos.
    public boolean animandoTema = false;
    /**
     * recorteX is the left edge of navAmarilla's current clip. Animations start from it.
     */
    public ValueAnimator animRecorte;
    public float recorteX;
    // ---- Permiso de notificaciones (Android 13+) ----
    public ActivityResultLauncher<String> pedirNotificaciones;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawer = findViewById(R.id.drawer);
        contenido = findViewById(R.id.contenido);
        bottomNav = findViewById(R.id.bottom_navigation);
        barra = findViewById(R.id.barra_inferior);
        navAmarilla = findViewById(R.id.bottom_navigation_amarilla);

        bottomNav.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Only a change in size recenters the indicator. Changes of position alone are
            // ignored.
            if (r - l != or - ol || b - t != ob - ot) moverIndicador(false);
        });

        NavigationView navDrawer = findViewById(R.id.nav_drawer);
        pedirNotificaciones = registerForActivityResult(new ActivityResultContracts.RequestPermission(), concedido -> {});

        bottomNav.setOnItemSelectedListener(item -> {
            mostrarPestana(item.getItemId());
            // Tras cambiar de pantalla, mover el indicador a la pestaña seleccionada.
            bottomNav.post(() -> moverIndicador(true));
            resaltarEnMenuLateral(item.getItemId());
            return true;
        });
        // With a reselected listener set, tapping the current tab does not run the selection
        // listener, so its screen is not rebuilt.
        bottomNav.setOnItemReselectedListener(item -> {});

        navDrawer.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            drawer.closeDrawer(GravityCompat.START);
            // Secciones principales: cambian de pestaña.
            if (id == R.id.menu_vender) irAPestana(R.id.nav_ventas);
            else if (id == R.id.menu_inventario) irAPestana(R.id.nav_inventario);
            else if (id == R.id.menu_cuadre) irAPestana(R.id.nav_cierre);
            else if (id == R.id.menu_historial) irAPestana(R.id.nav_historial);
            else if (id == R.id.menu_contador) irAPestana(R.id.nav_contador);
            // Herramientas adicionales: se abren como pantalla modal.
            else if (id == R.id.menu_calculadora) abrir(new CalculadoraFragment());
            else if (id == R.id.menu_configuracion) abrir(new ConfiguracionFragment());
            else if (id == R.id.menu_ayuda) abrir(LegalFragment.nuevo(2));
            else if (id == R.id.menu_actualizaciones) buscarActualizaciones();
            // Returning false leaves the drawer's checked item alone. resaltarEnMenuLateral sets
            // it from the selected tab instead.
            return false;
        });
        this.navDrawer = navDrawer;

        // Enlaces legales del pie del drawer.
        enlace(R.id.linkTerminos, 0);
        enlace(R.id.linkPrivacidad, 1);
        enlace(R.id.linkAcerca, 3);
        ((TextView) findViewById(R.id.tvVersionDrawer))
                .setText(getString(R.string.app_name) + " " + LegalFragment.versionDe(this)
                        + " · Fase Beta");

        // Cabecera del drawer: foto y nombre del negocio, tomados de la configuración. Sin foto se
        // usa el ícono de tienda.
        View navHeader = navDrawer.getHeaderView(0);
        configurarBotonTema(navHeader);
        ImageView imgNegocio = navHeader.findViewById(R.id.imgNegocio);
        TextView tvNegocio = navHeader.findViewById(R.id.tvNombreNegocio);
        new ViewModelProvider(this).get(ConfiguracionViewModel.class)
                .getConfiguracion()
                .observe(this, conf -> aplicarConfiguracion(tvNegocio, imgNegocio, conf));

        // Mensajes de ventas: cada evento nuevo se muestra una sola vez como snackbar.
        new ViewModelProvider(this).get(VentasViewModel.class).getMensaje()
                .observe(this, evento -> {
                    String mensaje = evento == null ? null : evento.obtenerSiNuevo();
                    if (mensaje != null) mostrarMensaje(mensaje);
                });

        // Al cambiar la pila de fragmentos, la barra inferior y el drawer se ajustan a la pantalla visible.
        getSupportFragmentManager().addOnBackStackChangedListener(this::sincronizarBarra);

        // Botón Atrás: si el drawer lateral está abierto se cierra; si no, navega al fragmento
        // anterior; si no hay historial, el comportamiento por defecto sale de la app.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    // The callback is disabled first so the re-dispatched Back reaches the default
                    // handler and does not loop back into this method.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    // Back again once the app returns from the background.
                    setEnabled(true);
                }
            }
        });

        // On a fresh start the tab comes from the intent, defaulting to sales. After recreation
        // the FragmentManager restores the screen, so only the bar and drawer are synced.
        if (savedInstanceState == null) {
            bottomNav.setSelectedItemId(
                    getIntent().getIntExtra("pestana", R.id.nav_ventas));
            pedirPermisoNotificaciones();
            // Purging and the export cleanup run only on a fresh start, not on recreation.
            new IpvRepository(getApplication()).purgarAntiguos();
            // Mantenimiento de arranque en segundo plano: barrer los archivos exportados antiguos.
            AppDatabase.databaseWriteExecutor.execute(() ->
                    Exportador.limpiarAntiguos(getApplicationContext()));
        } else {
            sincronizarBarra();
        }
    }

    public final void aplicarConfiguracion(TextView tvNegocio, ImageView imgNegocio, Configuracion conf) {
        if (conf == null) return;
        // The currency is set globally each time the configuration changes.
        Formato.setMoneda(conf.getMoneda());
        tvNegocio.setText(conf.getNombreEmpresa());
        boolean conFoto = conf.getFotoEmpresaUri() != null
                && !conf.getFotoEmpresaUri().isEmpty();
        // Without a photo, the store icon gets 16 dp padding, fits inside the frame
        // and is tinted. A photo fills the frame with no padding and no tint.
        int relleno = conFoto ? 0 : (int) Motion.dp(this, 16);
        imgNegocio.setPadding(relleno, relleno, relleno, relleno);
        imgNegocio.setScaleType(conFoto
                ? android.widget.ImageView.ScaleType.CENTER_CROP
                : android.widget.ImageView.ScaleType.FIT_CENTER);
        imgNegocio.setImageTintList(conFoto ? null : android.content.res.ColorStateList
                .valueOf(ContextCompat.getColor(this, R.color.on_brand_muted)));
        Imagenes.cargar(imgNegocio, conf.getFotoEmpresaUri(),
                R.drawable.ic_store);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Re-centrar el indicador cuando la barra ya está medida; el diferido cubre ajustes tardíos del layout.
        bottomNav.post(() -> moverIndicador(false));
        bottomNav.postDelayed(() -> moverIndicador(false), 250);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A blocked start skips the reminder, the sync and the network callback.
        if (verificarBloqueo()) return;
        // Recordatorio de respaldo: se programa una sola vez por sesión y solo después de
        // verificarBloqueo.
        programarRecordatorioRespaldo();
        if (!Control.activo()) return;
        Servidor.sincronizar(this, false, this::alTerminarSincronizacion);
        // Al recuperar la conexión, reintentar la sincronización sola.
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // On registration, onAvailable is also delivered for a network that is already
            // connected. A second sync can therefore follow the one just started.
            callbackRed = new ConnectivityManager.NetworkCallback() {
                @Override public void onAvailable(Network network) {
                    Servidor.sincronizar(MainActivity.this, false, () -> alTerminarSincronizacion());
                }
            };
            cm.registerNetworkCallback(
                    new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                    callbackRed);
        } catch (Exception e) { callbackRed = null; }
    }

    public ConnectivityManager.NetworkCallback callbackRed;

    @Override
    public void onStop() {
        // El callback de red se registra en onStart y se libera en onStop.
        if (callbackRed != null) {
            try {
                ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .unregisterNetworkCallback(callbackRed);
            } catch (Exception ignored) {}
            // The field is cleared even when unregistering throws, so a later onStop does not try
            // again.
            callbackRed = null;
        }
        super.onStop();
    }

    /**
     * Tras sincronizar con el servidor: el bloqueo tiene prioridad sobre el aviso de versión
     * nueva, así que se re-evalúa el control antes de ofrecer ninguna actualización.
     */
    public final void alTerminarSincronizacion() {
        // verificarBloqueo has already finished the activity when it returns true.
        if (verificarBloqueo() || isFinishing()) return;
        NuevaVersionActivity.ofrecer(this, false);
    }

    public void abrir(Fragment fragmento) {
        // Screens opened here go on the back stack, so Back returns to the tab. The back stack
        // listener then adjusts the bar.
        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_container, fragmento)
                .addToBackStack(null)
                .commit();
    }

    public void abrirMenuLateral() {
        drawer.openDrawer(GravityCompat.START);
    }

    /** Comprueba a mano si hay una versión nueva e informa del resultado. */
    public final void buscarActualizaciones() {
        Toast.makeText(this, "Buscando actualizaciones…", Toast.LENGTH_LONG).show();
        Servidor.comprobarAhora(this, comprobacion -> {
            // The check may answer after the activity has finished or been destroyed.
            if (isFinishing() || isDestroyed()) return;
            if (verificarBloqueo()) return;
            switch (comprobacion) {
                case SIN_CONEXION:
                    NuevaVersionActivity.informar(this, "Sin conexión",
                            "Conéctate a internet (datos móviles o Wi\u2011Fi) para buscar actualizaciones.");
                    break;
                case ERROR:
                    NuevaVersionActivity.informar(this, "No se pudo comprobar",
                            "No se pudo contactar con el servidor. Inténtalo de nuevo en unos minutos.");
                    break;
                case DESACTIVADO:
                    NuevaVersionActivity.informar(this, "No disponible",
                            "La búsqueda de actualizaciones no está activa en esta compilación.");
                    break;
                default:
                    if (Control.versionDisponible(this) > 4) {
                        String nombre = Control.nombreDisponible(this);
                        String notas = Control.notas(this);
                        // When ofrecer returns false, a plain dialog is shown instead. The name is
                        // omitted when it is empty, and empty notes get a default text.
                        if (!NuevaVersionActivity.ofrecer(this, true)) {
                            NuevaVersionActivity.informar(this,
                                    "Hay una nueva versión" + (nombre.isEmpty() ? "" : " (" + nombre + ")"),
                                    notas.isEmpty() ? "Hay una versión más reciente de StockLy disponible." : notas);
                        }
                        // This break leaves the switch so the up-to-date message is not also
                        // shown.
                        break;
                    }
                    NuevaVersionActivity.informar(this, "Todo al día",
                            "Tienes la última versión de StockLy (1.3-beta).");
                    break;
            }
        });
    }

    /** Muestra la pantalla de la pestaña indicada, vaciando antes el historial de pantallas. */
    public final void mostrarPestana(int navId) {
        Fragment fragmento;
        if (navId == R.id.nav_ventas) fragmento = new VenderFragment();
        else if (navId == R.id.nav_inventario) fragmento = new InventarioFragment();
        else if (navId == R.id.nav_cierre) fragmento = new CuadreFragment();
        else if (navId == R.id.nav_historial) fragmento = new HistorialFragment();
        else if (navId == R.id.nav_contador) fragmento = new ContadorFragment();
        else fragmento = new VenderFragment();

        FragmentManager fm = getSupportFragmentManager();
        // Popping with a null name and INCLUSIVE empties the whole back stack, so the tab becomes
        // the root screen. It runs immediately so that the lookup below finds the tab being
        // replaced, not a modal screen.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Sentido de la transición según el orden de las pestañas en la barra: a una pestaña más
        // a la derecha entra por la derecha, y al revés por la izquierda.
        boolean avanza = indicePestana(navId) >= indicePestana(pestanaActual);
        Motion.sentidoPestana(avanza);

        // Y la salida del fragmento que se retira, en el mismo sentido.
        Fragment actual = fm.findFragmentById(R.id.fragment_container);
        // The exit animation must be set on the outgoing fragment before the replace runs.
        if (actual != null) Motion.salidaPestana(actual, avanza);

        // pestanaActual is updated before the commit. cambiarTemaSinNegro reads it to reopen the
        // same tab.
        pestanaActual = navId;
        // The tab is not added to the back stack, so Back from a tab falls through to leaving the
        // app.
        fm.beginTransaction().setReorderingAllowed(true).replace(R.id.fragment_container, fragmento).commit();
    }

    /** Posición de una pestaña en la barra inferior (0 = primera, también si no se encuentra). */
    public final int indicePestana(int navId) {
        // An unknown id, including -1, maps to index 0.
        for (int i = 0; i < bottomNav.getMenu().size(); i++) {
            if (bottomNav.getMenu().getItem(i).getItemId() == navId) return i;
        }
        return 0;
    }

    /** Cambia a la pestaña pedida (anima el indicador). Si ya está seleccionada, refresca su pantalla. */
    public void irAPestana(int navId) {
        // The current tab is refreshed by calling mostrarPestana directly, because reselecting it
        // only reaches the empty reselected listener.
        if (bottomNav.getSelectedItemId() == navId) mostrarPestana(navId);
        else bottomNav.setSelectedItemId(navId);
    }

    /** Centra el indicador en el ítem elegido. Con {@code animar} la máscara se desplaza animada; sin
     *  él se salta al valor final de una vez. */
    public final void moverIndicador(boolean animar) {
        View item = bottomNav.findViewById(bottomNav.getSelectedItemId());
        // Before layout the item has width 0, so nothing is done. The posts in onPostCreate and
        // the layout listener retry once the size is known.
        if (item == null || item.getWidth() == 0) return;

        // A non-animated request, such as one from a layout change, never interrupts a running
        // slide.
        if (animRecorte != null && animRecorte.isRunning() && !animar) return;

        navAmarilla.setSelectedItemId(bottomNav.getSelectedItemId());
        float objetivo = item.getLeft();
        // On the first placement navAmarilla is still hidden, so it jumps to the target before
        // being shown. Later animations then start from a real recorteX.
        boolean sinRecorte = navAmarilla.getVisibility() != View.VISIBLE;

        // Any running slide is cancelled before it is replaced or skipped.
        if (animRecorte != null) animRecorte.cancel();

        if (sinRecorte || !animar || Motion.reducida(this)) {
            recortar(objetivo, item.getWidth());
            navAmarilla.setVisibility(View.VISIBLE);
            return;
        }

        int ancho = item.getWidth();
        // The slide starts from the current clip edge, so an interrupted slide continues from
        // where it stopped.
        animRecorte = ValueAnimator.ofFloat(recorteX, objetivo);
        animRecorte.setDuration(300L);
        animRecorte.setInterpolator(Motion.SUAVE);
        animRecorte.addUpdateListener(v -> recortar((Float) v.getAnimatedValue(), ancho));
        animRecorte.start();
    }

    public final void recortar(float x, int ancho) {
        recorteX = x;
        // For example, x = 120.4 and ancho = 96 give the clip rectangle left 120, right 216,
        // covering the full height.
        navAmarilla.setClipBounds(new Rect(
                Math.round(x), 0, Math.round(x) + ancho, navAmarilla.getHeight()));
    }

    /** Refleja el ítem de la barra inferior en el que corresponda del menú lateral. */
    public final void resaltarEnMenuLateral(int navId) {
        if (navDrawer == null) return;
        // Ids without a matching drawer entry fall back to the sell entry.
        int item = navId == R.id.nav_ventas ? R.id.menu_vender
                : navId == R.id.nav_inventario ? R.id.menu_inventario
                : navId == R.id.nav_cierre ? R.id.menu_cuadre
                : navId == R.id.nav_historial ? R.id.menu_historial
                : navId == R.id.nav_contador ? R.id.menu_contador
                : R.id.menu_vender;
        navDrawer.setCheckedItem(item);
    }

    public final void enlace(int viewId, int tipo) {
        findViewById(viewId).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            abrir(LegalFragment.nuevo(tipo));
        });
    }

    /** Muestra un mensaje breve sobre la barra inferior (o al pie en pantallas completas). */
    public final void mostrarMensaje(String mensaje) {
        // The snackbar is built after 240 ms, so the anchor decision uses the screen visible at
        // that moment.
        contenido.postDelayed(() -> {
            Snackbar snackbar = Snackbar.make(contenido, mensaje, Snackbar.LENGTH_LONG);
            // On full screens the bar is hidden, so the snackbar is not anchored to it.
            if (!(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PantallaCompleta)) {
                snackbar.setAnchorView(barra);
            }
            ColorStateList fondo = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.brand_dark));
            snackbar.getView().setBackgroundTintList(fondo);
            int colorTexto = ContextCompat.getColor(this, R.color.on_brand);
            ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0))
                    .getMessageView().setTextColor(colorTexto);
            snackbar.show();
        }, 240L);
    }

    public final void pedirPermisoNotificaciones() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) return;
        // Se pide una sola vez; si el usuario deniega, la app sigue funcionando sin alertas.
        SharedPreferences prefs = getSharedPreferences("ajustes", MODE_PRIVATE);
        if (prefs.getBoolean("notif_pedido", false)) return;
        // The flag is saved before launching, so the prompt is never shown again, even after a
        // denial.
        prefs.edit().putBoolean("notif_pedido", true).apply();
        pedirNotificaciones.launch(Manifest.permission.POST_NOTIFICATIONS, null);
    }

    /** Si toca recordar el respaldo, lo programa una vez por sesión; sin productos activos no se
     *  muestra nada y solo se marca como mostrado. */
    public final void programarRecordatorioRespaldo() {
        if (!recordatorioEnEstaSesion && Ajustes.tocaRecordarRespaldo(this)) {
            // The flag is set before the background check, so another onStart in the same process
            // does not schedule the reminder again. It is static, so it lasts as long as the
            // process.
            recordatorioEnEstaSesion = true;
            Context appContext = getApplicationContext();
            AppDatabase.databaseWriteExecutor.execute(() -> {
                // With no active products the reminder is marked as shown, so it is not checked
                // again until Ajustes says it is due.
                if (AppDatabase.getInstance(appContext).productoDao().obtenerActivosDirecto().isEmpty()) {
                    Ajustes.recordatorioMostrado(appContext);
                    return;
                }
                // The dialog is posted back to the main thread with a 1.5 s delay.
                // mostrarRecordatorioRespaldo then rechecks that the activity is still alive.
                runOnUiThread(() -> contenido.postDelayed(this::mostrarRecordatorioRespaldo, 1500L));
            });
        }
    }

    public final void mostrarRecordatorioRespaldo() {
        if (isFinishing() || isDestroyed()) return;
        int dias = Ajustes.diasDesdeUltimoRespaldo(this);
        // A negative value means no backup has ever been made. For example, 1 gives "Hace 1 día"
        // and 5 gives "Hace 5 días".
        String texto = dias < 0
                ? "Todavía no has guardado ninguna copia de seguridad de tus datos."
                : "Hace " + dias + (dias == 1 ? " día" : " días")
                        + " que no guardas una copia de seguridad.";
        // The reminder is marked as shown before the dialog appears, so "Más tarde" or dismissing
        // it also counts.
        Ajustes.recordatorioMostrado(this);
        new MaterialAlertDialogBuilder(this)
                .setTitle("Recordatorio de respaldo")
                .setMessage(texto
                        + " Haz una ahora para no perder tus productos, ventas ni cuadres si algo le pasa al teléfono.")
                .setPositiveButton("Hacer respaldo", (dialogo, boton) -> abrir(new ConfiguracionFragment()))
                .setNegativeButton("Más tarde", null)
                .show();
    }

    /** Con una pantalla completa visible se oculta la barra inferior y se bloquea el drawer. */
    public final void sincronizarBarra() {
        boolean completa = getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PantallaCompleta;
        // The bar counts as shown only when it is VISIBLE and not translated away.
        boolean barraVisible = barra.getVisibility() == View.VISIBLE && barra.getTranslationY() == 0f;
        // Equal values mean the bar's state does not match the screen. Only then is it animated in
        // or out.
        if (completa == barraVisible) {
            Motion.barraInferior(barra, !completa);
        }
        drawer.setDrawerLockMode(completa ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /** Devuelve true si terminó en bloqueo (el llamador no debe seguir arrancando la pantalla). */
    public final boolean verificarBloqueo() {
        // A finishing activity never starts BloqueoActivity again. This covers sync callbacks that
        // arrive after onStart already blocked.
        if (isFinishing()) return false;
        if (Control.evaluar(this) != Control.Estado.OK) {
            startActivity(new android.content.Intent(this, BloqueoActivity.class));
            finish();
            return true;
        }
        return false;
    }

    public View icoSol, icoLuna;

    public final void configurarBotonTema(View navHeader) {
        View btnTema = navHeader.findViewById(R.id.btnTema);
        icoSol = navHeader.findViewById(R.id.icoSol);
        icoLuna = navHeader.findViewById(R.id.icoLuna);
        // El ícono visible y el texto de accesibilidad dependen del tema actual.
        boolean noche = Ajustes.estaOscuro(this);
        ponerIcono(icoSol, !noche);
        ponerIcono(icoLuna, noche);
        btnTema.setContentDescription(noche ? "Cambiar a modo claro" : "Cambiar a modo oscuro");
        btnTema.setOnClickListener(v -> alternarTemaAnimado());
    }

    /** Luna = modo oscuro; sol = modo claro. */
    public final void ponerIcono(View ico, boolean visible) {
        ico.setAlpha(visible ? 1f : 0f);
        // The hidden icon waits 30 dp lower and transparent, which is the starting point of the
        // entry animation.
        ico.setTranslationY(visible ? 0f : Motion.dp(this, 30));
        ico.setRotation(0f);
    }

    /**
     * Cambia entre claro y oscuro: el ícono viejo sale hacia abajo girando y el nuevo entra
     * subiendo; al terminar se aplica el tema.
     */
    public final void alternarTemaAnimado() {
        // animandoTema is never cleared, because the animation always ends by finishing this
        // activity and starting a new one.
        if (animandoTema) return;   // ya hay una animación corriendo: ignora toques repetidos
        boolean hayQueOscurecer = !Ajustes.estaOscuro(this);
        int modo = hayQueOscurecer ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        // Con "reducir movimiento" el cambio va sin animación.
        if (Motion.reducida(this)) {
            cambiarTemaSinNegro(modo);
            return;
        }
        animandoTema = true;

        View salir = hayQueOscurecer ? icoSol : icoLuna;
        View entrar = hayQueOscurecer ? icoLuna : icoSol;

        // Sale hacia abajo girando; el nuevo viene de abajo alineándose al centro.
        float caida = Motion.dp(this, 30);
        entrar.setTranslationY(caida);
        entrar.setAlpha(0f);
        entrar.setRotation(hayQueOscurecer ? 35f : -70f);
        salir.animate()
                .translationY(caida).alpha(0f).rotation(hayQueOscurecer ? 70f : -35f)
                .setDuration(220)
                .setInterpolator(Motion.EASE_IN_OUT)
                .start();
        entrar.animate()
                .translationY(0f).alpha(1f).rotation(0f)
                .setStartDelay(80)
                .setDuration(320)
                .setInterpolator(Motion.EASE_OUT)
                .withEndAction(() -> cambiarTemaSinNegro(modo))
                .start();
    }

    /**
     * Cambia el tema relanzando la actividad con un fundido, llevando la pestaña actual por el
     * intent. cambiandoTema evita que onConfigurationChanged pida otro recreate().
     */
    public final void cambiarTemaSinNegro(int modo) {
        // The flag is set before the theme is applied, so a configuration change caused by
        // applying it does not trigger a second recreate().
        cambiandoTema = true;
        Ajustes.cambiarTema(this, modo);
        // The tab travels in the "pestana" extra, which onCreate reads when savedInstanceState is
        // null.
        Intent intent = new Intent(this, MainActivity.class).putExtra("pestana", pestanaActual);
        finish();
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onConfigurationChanged(Configuration nuevo) {
        // Fuera de un cambio de tema propio, la actividad se recrea con la nueva configuración.
        super.onConfigurationChanged(nuevo);
        // Other configuration changes delivered here rebuild the activity.
        if (!cambiandoTema) recreate();
    }
}
