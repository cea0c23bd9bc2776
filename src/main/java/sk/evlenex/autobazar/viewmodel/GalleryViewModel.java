package sk.evlenex.autobazar.viewmodel;

import sk.evlenex.autobazar.model.AdDetailModel;

import unnamed.AppViewModel;
import unnamed.MutableLiveValue;

public final class GalleryViewModel extends AppViewModel {
    /**
     * These are the photos shown by the gallery. The value stays empty until something sets it.
     */
    private final MutableLiveValue<AdDetailModel.Photos> photos = new MutableLiveValue<>();

    public final MutableLiveValue<AdDetailModel.Photos> getPhotos() {
        return this.photos;
    }
}
