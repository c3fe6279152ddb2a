package com.example.pospy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jardielvega.stockly.R;

/**
 * Configuración del negocio: nombre, moneda, foto y umbral de stock bajo.
 * Desde aquí también se crea y se restaura el respaldo de la base de datos.
 */
public class ConfiguracionFragment extends Fragment implements MainActivity.PantallaCompleta {

    /**
     * Presets del desplegable de moneda. La última entrada es el sentinela "Otra…"
     * que revela el campo para escribir el código a mano.
     */
    public static final String[] MONEDAS = {"CUP", "USD", "EUR", "Otra…"};

    @Nullable public ConfiguracionViewModel vm;
    /**
     * Null until the first non-null Configuracion arrives; guardar does nothing while it is null.
     */
    @Nullable public Configuracion actual;

    public ImageView imgNegocio;
    public TextInputLayout tilNombre, tilOtraMoneda, tilUmbral;
    public TextInputEditText etNombre, etOtraMoneda, etUmbral;
    public MaterialAutoCompleteTextView acMoneda;
    public MaterialButton btnGuardar;
    @Nullable public View raiz;

    // Se puebla una sola vez: el LiveData vuelve a emitir y pisaría lo que el
    // usuario está escribiendo.
    public boolean poblado = false;
    /**
     * An empty string means no photo. mostrarFoto reads this as a String, so it must not be null
     * when called.
     */
    public String fotoRuta = "";
    /**
     * Holds only a preset code. It is ignored whenever the free "Otra…" field is visible.
     */
    public String monedaElegida = "CUP";

    public SelectorFoto elegirFoto;
    public ActivityResultLauncher<String> crearArchivo;
    public ActivityResultLauncher<String[]> abrirArchivo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Motion.flujo(this);
        // Result launchers must be registered in onCreate, before the fragment reaches STARTED, or
        // registration throws.
        elegirFoto = new SelectorFoto(this, this::alElegirFoto);
        // Respaldo: crear y restaurar con el selector de documentos del sistema.
        crearArchivo = registerForActivityResult(new ActivityResultContracts.CreateDocument(), this::procesarRespaldoCreado);
        abrirArchivo = registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::procesarRestauracion);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracion, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the ViewModel and its LiveData outlive this fragment's view.
        vm = new ViewModelProvider(requireActivity()).get(ConfiguracionViewModel.class);

        raiz = view.findViewById(R.id.raizConfig);
        imgNegocio = view.findViewById(R.id.imgNegocio);
        tilNombre = view.findViewById(R.id.tilNombreNegocio);
        tilOtraMoneda = view.findViewById(R.id.tilOtraMoneda);
        tilUmbral = view.findViewById(R.id.tilUmbral);
        tilUmbral.setEndIconOnClickListener(v -> Info.mostrar(requireContext(),
                "Umbral de stock bajo",
                "Cuando un producto quede en esta cantidad o menos, StockLy te avisa con una notificación y lo marca como «Quedan…» en el inventario."));
        Info.enlazar(view.findViewById(R.id.btnInfoRespaldo),
                "Respaldo",
                "Guarda una copia de todos tus datos (productos, ventas, cuadres, historial y datos del negocio) en un archivo y restáurala cuando la necesites. No incluye las fotos. No hay respaldo automático: hazlo con regularidad y guarda el archivo fuera del teléfono.");
        etNombre = view.findViewById(R.id.etNombreNegocio);
        etOtraMoneda = view.findViewById(R.id.etOtraMoneda);
        etUmbral = view.findViewById(R.id.etUmbral);
        acMoneda = view.findViewById(R.id.acMoneda);
        btnGuardar = view.findViewById(R.id.btnGuardarConfig);

        view.findViewById(R.id.btnAtras).setOnClickListener(v ->
                requireActivity().getOnBackPressedDispatcher().onBackPressed());

        for (int id : new int[]{R.id.btnGuardarConfig, R.id.btnCrearRespaldo, R.id.btnRestaurar}) {
            Motion.presionable(view.findViewById(id));
        }

        // Desplegable de moneda: presets + "Otra…" que revela el campo libre.
        acMoneda.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_dropdown_item_1line, MONEDAS));
        // Choosing the last entry (the sentinel) only reveals the free field. It leaves
        // monedaElegida at its previous preset.
        acMoneda.setOnItemClickListener((parent, v, position, id) -> {
            boolean otra = position == MONEDAS.length - 1;
            mostrarOtraMoneda(otra);
            if (!otra) monedaElegida = MONEDAS[position];
        });

        View.OnClickListener abrirFoto = v -> elegirFoto.mostrar();
        imgNegocio.setOnClickListener(abrirFoto);
        view.findViewById(R.id.btnCambiarFotoNegocio).setOnClickListener(abrirFoto);

        // Poblar el formulario una vez con la Configuración de la BD.
        vm.getConfiguracion().observe(getViewLifecycleOwner(), c -> cargarConfiguracion(c));

        view.findViewById(R.id.btnCrearRespaldo).setOnClickListener(v -> {
            // Locale.US keeps the digits ASCII whatever the device locale, so the file name stays
            // predictable.
            String fecha = new java.text.SimpleDateFormat("yyyyMMdd_HHmm",
                    java.util.Locale.US).format(new java.util.Date());
            crearArchivo.launch("PosMIPY_respaldo_" + fecha + ".db", null);
        });
        view.findViewById(R.id.btnRestaurar).setOnClickListener(v ->
                abrirArchivo.launch(new String[]{"*/*"}, null));

        btnGuardar.setOnClickListener(v -> guardar());
    }

    public final void cargarConfiguracion(Configuracion c) {
        // Emits null until the default row exists. The poblado flag keeps later emissions from
        // overwriting edits in progress.
        if (c == null || poblado) return;
        poblado = true;
        actual = c;

        etNombre.setText(c.getNombreEmpresa());
        etUmbral.setText(String.valueOf(c.getUmbralStockBajo()));
        fotoRuta = c.getFotoEmpresaUri() == null ? "" : c.getFotoEmpresaUri();

        String moneda = c.getMoneda() == null ? "CUP" : c.getMoneda();
        boolean preset = false;
        // The loop stops before the sentinel, so only real presets count as a match.
        for (int i = 0; i < MONEDAS.length - 1; i++) {
            if (MONEDAS[i].equals(moneda)) preset = true;
        }
        if (preset) {
            monedaElegida = moneda;
            // Passing false to setText sets the text without filtering or popping up the
            // dropdown.
            acMoneda.setText(moneda, false);
        } else {
            // Código raro (no es preset): se escribe en el campo "Otra…".
            acMoneda.setText(MONEDAS[MONEDAS.length - 1], false);
            etOtraMoneda.setText(moneda);
            // Shown directly with no transition, because this is the initial state, not a user
            // action.
            tilOtraMoneda.setVisibility(View.VISIBLE);
        }
        mostrarFoto();
    }

    /**
     * Valida el formulario y guarda la Configuración.
     */
    public final void guardar() {
        // The form has not been populated yet, so there is nothing to save.
        if (actual == null) return;

        // Nombre: obligatorio (el TextInputLayout muestra el error).
        String nombre = etNombre.getText() == null ? "" : etNombre.getText().toString().trim();
        if (nombre.isEmpty()) {
            tilNombre.setError("El nombre es obligatorio");
            return;
        }
        tilNombre.setError(null);

        // Moneda: desde el desplegable, o el campo libre si se eligió "Otra…"
        // (el repositorio la valida y normaliza).
        String moneda = monedaElegida;
        // The free field's visibility, not monedaElegida, decides where the currency comes from.
        if (tilOtraMoneda.getVisibility() == View.VISIBLE) {
            moneda = etOtraMoneda.getText() == null ? ""
                    : etOtraMoneda.getText().toString().trim().toUpperCase(java.util.Locale.ROOT);
            if (moneda.isEmpty()) {
                tilOtraMoneda.setError("Escribe el código de la moneda");
                return;
            }
            tilOtraMoneda.setError(null);
        }

        // Umbral de stock bajo: entero; vacío = 0.
        int umbral;
        try {
            String us = etUmbral.getText() == null ? "" : etUmbral.getText().toString().trim();
            // Negative values parse here, and the repository rejects them. Input beyond int range,
            // such as "99999999999", throws and shows the same error.
            umbral = us.isEmpty() ? 0 : Integer.parseInt(us);
        } catch (NumberFormatException e) {
            tilUmbral.setError("Escribe un número entero");
            return;
        }
        tilUmbral.setError(null);

        Configuracion entrada = new Configuracion(nombre, moneda, fotoRuta, "", umbral);

        // Disabled to avoid double submission. It is re-enabled only on error, because success
        // leaves the screen.
        btnGuardar.setEnabled(false);
        vm.guardar(entrada, new Tareas.Resultado<Void>() {
            @Override public void alExito(Void v) {
                // The result can arrive after the fragment is detached, and requireContext would
                // then throw.
                if (!isAdded()) return;
                android.widget.Toast.makeText(requireContext(),
                        "Configuración guardada", android.widget.Toast.LENGTH_SHORT).show();
                // Se vuelve a la pantalla anterior una vez confirmado el guardado.
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
            @Override public void alError(String mensaje) {
                if (!isAdded()) return;
                btnGuardar.setEnabled(true);
                android.widget.Toast.makeText(requireContext(),
                        mensaje, android.widget.Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Foto elegida en el selector: se la guarda y se previsualiza de inmediato.
     * La persistencia real se hace al presionar "Guardar" (junto con el resto del
     * formulario).
     */
    public void alElegirFoto(@Nullable String ruta) {
        // Null also means no photo; fotoRuta holds "" for that.
        fotoRuta = ruta == null ? "" : ruta;
        mostrarFoto();
    }

    public final void mostrarFoto() {
        boolean sinFoto = fotoRuta.isEmpty();
        // Sin foto: padding para que el logo respire; al elegir una, cubre el marco.
        int pad = sinFoto ? (int) Motion.dp(requireContext(), 20) : 0;
        imgNegocio.setPadding(pad, pad, pad, pad);
        // Con foto no se tinta el ícono del negocio.
        if (!sinFoto) imgNegocio.setImageTintList(null);
        Imagenes.cargar(imgNegocio, fotoRuta, R.drawable.ic_store);
    }

    /** Muestra/oculta el campo para escribir un código de moneda a mano. */
    public final void mostrarOtraMoneda(boolean visible) {
        Transition cambio = new AutoTransition();
        cambio.setDuration(200);
        cambio.setInterpolator(Motion.EASE_OUT);
        // The transition animates the layout change for 200 ms. raiz must be a ViewGroup.
        TransitionManager.beginDelayedTransition((ViewGroup) raiz, cambio);
        tilOtraMoneda.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /* =============================================================
       RESPALDO
       ============================================================= */

    public void procesarRespaldoCreado(@Nullable android.net.Uri uri) {
        if (uri == null) return;
        // The application context is captured so the background task does not hold the fragment or
        // its activity.
        android.content.Context app = requireContext().getApplicationContext();
        Tareas.ejecutar(() -> crearRespaldo(app, uri), new Tareas.Resultado<Void>() {
            @Override
            public void alExito(Void data) {
                // Recorded even if the fragment is gone; only the Toast depends on isAdded.
                Ajustes.respaldoHecho(app);
                if (isAdded()) {
                    android.widget.Toast.makeText(requireContext(), "Respaldo guardado", android.widget.Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void alError(String mensaje) {
                if (isAdded()) {
                    android.widget.Toast.makeText(requireContext(), "No se pudo crear el respaldo", android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void procesarRestauracion(@Nullable android.net.Uri uri) {
        if (uri == null) return;
        // Restoring overwrites all data, so it always goes through the confirmation dialog first.
        confirmarRestauracion(uri);
    }

    public final void confirmarRestauracion(android.net.Uri uri) {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle("¿Restaurar este respaldo?")
                .setMessage("Se reemplazarán TODOS los datos actuales (productos, ventas, cuadres y configuración) por los del archivo. Esta acción no se puede deshacer. La app se reiniciará.")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Restaurar", (d, w) -> ejecutarRestauracion(uri))
                .show();
    }

    public void ejecutarRestauracion(android.net.Uri uri) {
        android.content.Context app = requireContext().getApplicationContext();
        Tareas.ejecutar(() -> restaurarRespaldo(app, uri), new Tareas.Resultado<Void>() {
            @Override
            public void alExito(Void data) {
                // No isAdded check, because the restart uses only the application context.
                reiniciarApp(app);
            }

            @Override
            public void alError(String mensaje) {
                if (isAdded()) {
                    android.widget.Toast.makeText(requireContext(), mensaje, android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns Void only to fit the value-returning task that Tareas.ejecutar expects.
     */
    public static Void restaurarRespaldo(android.content.Context ctx, android.net.Uri uri)
            throws ReglaNegocioException, java.io.IOException {
        Respaldo.restaurar(ctx, uri);
        return null;
    }

    public static Void crearRespaldo(android.content.Context ctx, android.net.Uri uri) throws java.io.IOException {
        Respaldo.crear(ctx, uri);
        return null;
    }

    /**
     * Reinicia el proceso para que la BD restaurada se abra de cero: relanza la
     * actividad lanzadora con NEW_TASK + CLEAR_TASK y cierra el proceso actual.
     */
    public final void reiniciarApp(android.content.Context ctx) {
        // The launch intent can be null. In that case nothing is relaunched, but the process still
        // exits.
        android.content.Intent i = ctx.getPackageManager()
                .getLaunchIntentForPackage(ctx.getPackageName());
        if (i != null) {
            i.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        }
        // cierra el proceso actual para que la base se reabra
        Runtime.getRuntime().exit(0);
    }
}
