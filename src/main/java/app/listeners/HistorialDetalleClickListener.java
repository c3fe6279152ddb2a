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
    public final int id;
    public final String name;
    public final String date;
    public final String total;

    /**
     * id, name, date and total are captured when the listener is built. Every click sends these
     * same values; nothing is re-read at click time.
     */
    public HistorialDetalleClickListener(
            HistorialDetalleFragment host,
            int id,
            String name,
            String date,
            String total,
            int kind) {
        this.kind = kind;
        this.target = host;
        this.id = id;
        this.name = name;
        this.date = date;
        this.total = total;
    }

    @Override
    public final void onClick(View v) {
        // 0 exports a PDF. Any other kind, not only 1, exports Excel with the same four captured
        // values.
        switch (kind) {
            case 0:
                target.exportarPdfClick(id, name, date, total, v);
                break;
            default:
                target.exportarExcelClick(id, name, date, total, v);
                break;
        }
    }
}
