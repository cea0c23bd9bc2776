package sk.evlenex.autobazar.viewmodel;

import unnamed.AppViewModel;

public final class BaseViewModel extends AppViewModel {
    /**
     * This holds the selected item, which stays 0 until a value is set.
     */
    private int itemSeleceted;

    public final int getItemSeleceted() {
        return this.itemSeleceted;
    }

    public final void setItemSeleceted(int value) {
        this.itemSeleceted = value;
    }
}
