package app.listeners;

import androidx.fragment.app.p_2;

import com.example.pospy.MainActivity;

/**
 * Calls sincronizarBarra on the activity each time this callback fires.
 */
public final class MainActivitySyncListener implements p_2.l_2 {
    public final MainActivity activity;

    public MainActivitySyncListener( MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public final void a( ) {
        activity.sincronizarBarra();
    }
}
