/*
 * Holds one ad's photos as observable data that a screen sets and watches. The view model itself
 * never loads or changes them.
 */
package sk.evlenex.autobazar.viewmodel;

import sk.evlenex.autobazar.model.AdDetailModel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public final class GalleryViewModel extends ViewModel {
    private final MutableLiveData<AdDetailModel.Photos> photos = new MutableLiveData<>();

    public final MutableLiveData<AdDetailModel.Photos> getPhotos() {
        return this.photos;
    }
}
