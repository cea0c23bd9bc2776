/*
 * Keeps the index of the selected item in a ViewModel, so the value outlives configuration changes
 * such as screen rotation.
 */
package sk.evlenex.autobazar.viewmodel;

import androidx.lifecycle.ViewModel;

public final class BaseViewModel extends ViewModel {
    private int itemSeleceted;

    public final int getItemSeleceted() {
        return this.itemSeleceted;
    }

    public final void setItemSeleceted(int value) {
        this.itemSeleceted = value;
    }
}
