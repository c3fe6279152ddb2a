/*
 * Keeps the main activity's bar in step with navigation by calling sincronizarBarra each time the
 * fragment back stack changes.
 */
package app.listeners;

import androidx.fragment.app.FragmentManager;

import com.example.pospy.MainActivity;

public final class MainActivitySyncListener implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    public MainActivitySyncListener( MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged( ) {
        activity.sincronizarBarra();
    }
}
