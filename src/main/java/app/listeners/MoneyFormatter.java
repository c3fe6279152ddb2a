/*
 * Formats money values for Motion by passing them to Formato.moneda whatever the kind, and also
 * serves as an activity result callback that ignores its result.
 */
package app.listeners;

import com.example.pospy.Formato;
import com.example.pospy.Motion;

import androidx.activity.result.ActivityResultCallback;

public final class MoneyFormatter implements Motion.Formateador, ActivityResultCallback {
    /**
     * There is one shared instance for each kind from 0 to 2. Since formatear treats every kind
     * alike, all of them give the same text.
     */
    public static final MoneyFormatter moneyFormatter = new MoneyFormatter(0);
    public static final MoneyFormatter alternateMoneyFormatter = new MoneyFormatter(1);
    public static final MoneyFormatter defaultMoneyFormatter = new MoneyFormatter(2);
    public final int kind;

    public MoneyFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final String formatear(double valor) {
        return switch (kind) {
            case 0 -> Formato.moneda(valor);
            default -> Formato.moneda(valor);
        };
    }

    @Override
    public final void onActivityResult(Object valor) {
        // Como en MainActivity (concedido -> {}), la respuesta del permiso no cambia nada.
    }
}
