/*
 * Stores and reads search drafts in a Realm database. getSearches exposes every stored draft,
 * newest searchId first, as observable data that Realm fills asynchronously. addSearchDraftLog
 * appends a new draft whose id is one above the current highest. Both methods use the one Realm
 * instance given to the constructor, so Realm's rule applies: call them on the thread that
 * instance belongs to.
 */
package sk.evlenex.autobazar.repository;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

import sk.evlenex.autobazar.core.util.RealmExtensionsKt;
import sk.evlenex.autobazar.db.realm.LiveRealmData;
import sk.evlenex.autobazar.db.realm.model.lookuptables.DBSearchDraft;

public final class SearchRepository {

    private final Realm realm;

    private final LookupTablesRepository lookupTablesRepository;

    public SearchRepository(Realm realm, LookupTablesRepository lookupTablesRepository) {
        this.realm = realm;
        this.lookupTablesRepository = lookupTablesRepository;
    }

    public final Realm getRealm() {
        return this.realm;
    }

    public final LookupTablesRepository getLookupTablesRepository() {
        return this.lookupTablesRepository;
    }

    public final LiveRealmData<DBSearchDraft> getSearches() {
        // The async query returns at once and Realm fills it in later, so the wrapped data can be
        // empty before the first load completes.
        RealmResults result = this.realm.where(DBSearchDraft.class)
                .sort("searchId", Sort.DESCENDING)
                .findAllAsync();
        return RealmExtensionsKt.asLiveData(result);
    }

    /**
     * Adds search draft log of actual search draft
     * @param draft search draft
     */
    public final void addSearchDraftLog(final String draft) {
        // The query runs outside the transaction, so the highest id is read just before the write
        // begins.
        List drafts = realm.where(DBSearchDraft.class).sort("searchId", Sort.ASCENDING).findAll();
        DBSearchDraft lastDraft = (DBSearchDraft) (drafts.isEmpty() ? null : drafts.get(drafts.size() - 1));
        // Any runtime failure after this point cancels the transaction and rethrows it. A
        // half-built draft is therefore never committed, and the Realm is not left inside an open
        // transaction.
        realm.beginTransaction();
        try {
            DBSearchDraft newDraft = new DBSearchDraft();
            // Sorting ascending and taking the last row gives the highest id: stored ids 1, 2 and
            // 5 give the new draft 6, and an empty table gives 1.
            newDraft.setSearchId((lastDraft != null ? lastDraft.getSearchId() + 1 : 1));
            newDraft.setValue(draft);
            newDraft.setDate(new Date());
            realm.insert(newDraft);
            realm.commitTransaction();
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        }
    }
}
