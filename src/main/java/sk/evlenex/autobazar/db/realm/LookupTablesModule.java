package sk.evlenex.autobazar.db.realm;

import io.realm.annotations.RealmModule;

import sk.evlenex.autobazar.db.realm.model.lookuptables.AddFormModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.AdvertisementDeleteReasonModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.AdvertisementReportReasonModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryGroupModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryParameterModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterCorelationModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterValueModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.RangeValuesModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.ReporterFrequenciesModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.SearchFormModel;
import sk.evlenex.autobazar.db.realm.model.lookuptables.Version;

/**
 * Realm module for storing local lookup tables with category struct,
 * search ads parameters and other.
 */
@RealmModule(classes = {AddFormModel.class, AdvertisementDeleteReasonModel.class, AdvertisementReportReasonModel.class,
  CategoryGroupModel.class, CategoryModel.class, CategoryParameterModel.class, ParameterCorelationModel.class,
  ParameterModel.class, ParameterValueModel.class, ReporterFrequenciesModel.class, SearchFormModel.class,
  NewSearchFormModel.class, RangeValuesModel.class, Version.class
}) public final class LookupTablesModule {}
