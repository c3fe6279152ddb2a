package com.example.pospy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.room.Room;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class Respaldo
{
    private static final String NOMBRE_BD = "pos_mipyme_db";
    private static final long   MAX_BYTES = 256L * 1024 * 1024;
    public static final byte[] CABECERA  = "SQLite format 3\u0000"
            .getBytes(StandardCharsets.US_ASCII);
    public static final Set<String> TABLAS_PERMITIDAS = new HashSet<>(Arrays.asList(
            "productos", "categorias", "configuracion", "ventas",
            "detalle_ventas", "cuadres", "ipv_diario",
            "room_master_table", "android_metadata", "sqlite_sequence"));

    /** Copia la base SQLite actual al URI entregado por el sistema. */
    public static void crear(Context contexto, Uri destino) throws IOException
    {
        // Obliga a SQLite a volcar el WAL al archivo principal para respaldar
        // una copia completa.
        try (Cursor checkpoint = AppDatabase.getInstance(contexto).getOpenHelper()
                .getWritableDatabase().query("PRAGMA wal_checkpoint(TRUNCATE)")) {
            checkpoint.moveToFirst();
        }
        File bd = contexto.getDatabasePath(NOMBRE_BD);
        ContentResolver resolver = contexto.getContentResolver();
        try (InputStream entrada = new FileInputStream(bd);
             OutputStream salida = resolver.openOutputStream(destino, "w")) {
            if (salida == null) throw new IOException("No se pudo abrir el destino");
            copiar(entrada, salida, Long.MAX_VALUE);
        }
    }

    /**
     * Valida y reemplaza la base completa. La verificación usa una copia temporal.
     */
    public static void restaurar(Context contexto, Uri origen)
            throws ReglaNegocioException, IOException
    {
        File candidato = new File(contexto.getCacheDir(), "restauracion.db");
        try {
            try (InputStream entrada = contexto.getContentResolver().openInputStream(origen);
                 OutputStream salida = new FileOutputStream(candidato)) {
                if (entrada == null) throw new IOException("No se pudo leer el archivo");
                copiar(entrada, salida, MAX_BYTES);
            }
            validar(contexto, candidato);

            AppDatabase.cerrarInstancia();
            File destino = contexto.getDatabasePath(NOMBRE_BD);
            borrarSiExiste(destino);
            borrarSiExiste(new File(destino.getPath() + "-wal"));
            borrarSiExiste(new File(destino.getPath() + "-shm"));
            try (InputStream entrada = new FileInputStream(candidato);
                 OutputStream salida = new FileOutputStream(destino)) {
                copiar(entrada, salida, Long.MAX_VALUE);
            }
        } finally {
            borrarSiExiste(candidato);
        }
    }

    public static void validar(Context contexto, File candidato)
            throws ReglaNegocioException, IOException
    {
        if (candidato.length() < 512)
            throw new ReglaNegocioException("El archivo no es un respaldo válido.");
        byte[] inicio = new byte[CABECERA.length];
        try (InputStream in = new FileInputStream(candidato)) {
            if (in.read(inicio) != inicio.length || !Arrays.equals(inicio, CABECERA))
                throw new ReglaNegocioException("El archivo no es un respaldo válido.");
        }
        SQLiteDatabase bd = null;
        try {
            bd = SQLiteDatabase.openDatabase(candidato.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            int version = bd.getVersion();
            if (version < 3 || version > 4)
                throw new ReglaNegocioException("Este respaldo es de una versión incompatible de la app.");
            boolean incluyeProductos = false;
            try (Cursor tablas = bd.rawQuery(
                    "SELECT type, name FROM sqlite_master", null)) {
                while (tablas.moveToNext()) {
                    String tipo = tablas.getString(0);
                    String nombre = tablas.getString(1);
                    if ("trigger".equals(tipo) || "view".equals(tipo))
                        throw new ReglaNegocioException("El archivo contiene elementos no permitidos.");
                    if ("table".equals(tipo) && !TABLAS_PERMITIDAS.contains(nombre))
                        throw new ReglaNegocioException("El archivo no es un respaldo de StockLy.");
                    if ("table".equals(tipo) && "productos".equals(nombre))
                        incluyeProductos = true;
                }
            }
            if (!incluyeProductos)
                throw new ReglaNegocioException("El archivo no es un respaldo de StockLy.");
            try (Cursor integridad = bd.rawQuery("PRAGMA integrity_check", null)) {
                if (!integridad.moveToFirst() || !"ok".equalsIgnoreCase(integridad.getString(0)))
                    throw new ReglaNegocioException("El archivo está dañado.");
            }
        } catch (ReglaNegocioException error) {
            throw error;
        } catch (Exception error) {
            throw new ReglaNegocioException("El archivo no es un respaldo válido.");
        } finally {
            if (bd != null) bd.close();
        }
        AppDatabase prueba = null;
        try {
            prueba = Room.databaseBuilder(contexto, AppDatabase.class, "validacion_respaldo.db")
                    .createFromFile(candidato)
                    .addMigrations(AppDatabase.MIGRACION_3_4)
                    .build();
            prueba.getOpenHelper().getWritableDatabase();
        } catch (Exception error) {
            throw new ReglaNegocioException("El respaldo no es compatible con esta versión de StockLy.");
        } finally {
            if (prueba != null) prueba.close();
            contexto.deleteDatabase("validacion_respaldo.db");
        }
    }

    public static void copiar(InputStream entrada, OutputStream salida, long limite) throws IOException
    {
        byte[] buffer = new byte[16 * 1024];
        long total = 0;
        int leido;
        while ((leido = entrada.read(buffer)) > 0) {
            total += leido;
            if (total > limite) throw new IOException("El archivo es demasiado grande");
            salida.write(buffer, 0, leido);
        }
        salida.flush();
    }

    public static void borrarSiExiste(File archivo)
    {
        if (archivo.exists() && !archivo.delete()) archivo.deleteOnExit();
    }
}
