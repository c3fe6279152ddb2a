package app.listeners;

import android.view.View;

import com.example.pospy.HistorialDetalleFragment;

/**
 * Listener de clic de {@link HistorialDetalleFragment}. Despacha por {@code kind}:
 *   0 = exportarPdfClick
 *   cualquier otro = exportarExcelClick
 *
 * Los datos capturados se pasan al constructor y se reenvían con el clic.
 */
public final class HistorialDetalleClickListener implements View.OnClickListener {
    public final int kind;
    public final HistorialDetalleFragment target;
    public final int tipo;
    public final String titulo;
    public final String desde;
    public final String hasta;

    /**
     * tipo, titulo, desde and hasta are captured when the listener is built. Every click sends these
     * same values; nothing is re-read at click time.
     */
    public HistorialDetalleClickListener(
            HistorialDetalleFragment host,
            int tipo,
            String titulo,
            String desde,
            String hasta,
            int kind) {
        this.kind = kind;
        this.target = host;
        this.tipo = tipo;
        this.titulo = titulo;
        this.desde = desde;
        this.hasta = hasta;
    }

    @Override
    public final void onClick(View v) {
        // 0 exports a PDF. Any other kind, not only 1, exports Excel with the same four captured
        // values.
        switch (kind) {
            case 0:
                target.exportarPdfClick(tipo, titulo, desde, hasta, v);
                break;
            default:
                target.exportarExcelClick(tipo, titulo, desde, hasta, v);
                break;
        }
    }
}
