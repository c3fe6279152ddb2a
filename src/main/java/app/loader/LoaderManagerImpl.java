package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * El de androidx no es público: este guarda el dueño del ciclo de vida y su almacén de ViewModels.
 */
class LoaderManagerImpl extends LoaderManager {
    final LifecycleOwner lifecycleOwner;
    final ViewModelStore viewModelStore;

    LoaderManagerImpl(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
        this.lifecycleOwner = lifecycleOwner;
        this.viewModelStore = viewModelStore;
    }

    @Deprecated
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Sin cargadores: no hay nada que volcar.
    }
}
