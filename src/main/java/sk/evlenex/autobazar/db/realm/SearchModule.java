package sk.evlenex.autobazar.db.realm;

import io.realm.annotations.RealmModule;

import sk.evlenex.autobazar.db.realm.model.lookuptables.DBSearchDraft;

/**
 * Realm module for storing search drafts.
 */
@RealmModule(classes = DBSearchDraft.class) public final class SearchModule {}
