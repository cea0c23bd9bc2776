/*
 * Loads the reporter frequency options from the lookup tables into LiveData for a dialog. When the
 * ViewModel is cleared, it releases the repository.
 */
package sk.evlenex.autobazar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.realm.RealmResults
import sk.evlenex.autobazar.db.realm.model.lookuptables.ReporterFrequenciesModel
import sk.evlenex.autobazar.repository.LookupTablesRepository

class FrequencyDialogViewModel(
        private val lookupTablesRepo: LookupTablesRepository
) : ViewModel() {
    
    val frequencyOptions = MutableLiveData<RealmResults<ReporterFrequenciesModel>>()

    fun loadFrequencyOptions() {
        // Sets the LiveData directly, so this must be called on the main thread.
        frequencyOptions.value = lookupTablesRepo.getReporterFrequencies()
    }

    override fun onCleared() {
        lookupTablesRepo.onCleared()
        super.onCleared()
    }
}
