/*
 * Turns a tap on a banknote row button into a count change: kind 0 passes +1 to the adapter's
 * cambiar, any other kind passes -1.
 */
package app.listeners;

import android.view.View;

import com.example.pospy.ContadorFragment;

public final class BilleteClickListener implements View.OnClickListener {
    public final int kind;
    public final ContadorFragment.BilleteAdapter.Holder holder;
    public final ContadorFragment.BilleteAdapter adapter;

    public BilleteClickListener(ContadorFragment.BilleteAdapter adapter, ContadorFragment.BilleteAdapter.Holder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // The position is read at click time, not bind time, so it follows the row if items
            // shift.
            case 0 -> adapter.cambiar(holder, holder.getAdapterPosition(), 1);
            default -> adapter.cambiar(holder, holder.getAdapterPosition(), -1);
        }
    }
};
