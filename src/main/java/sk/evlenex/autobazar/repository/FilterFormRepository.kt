/*
 * Builds the filter form's items for a search draft. It reads the top-level form rows of the
 * draft's first form category through LookupTablesRepository, then hands them to the inherited
 * mapFormItems together with the draft and the listener.
 */
package sk.evlenex.autobazar.repository

import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft

class FilterFormRepository(lookTbRepository: LookupTablesRepository) : BaseFormRepository(lookTbRepository) {

    override fun getFormItems(searchDraft: BaseSearchDraft, listener: ParamChangedListener): List<BaseFormItem> {

        val categoryId = searchDraft.formCategoryId

        // With no form category, no rows are read and the form gets no items.
        val categories: List<NewSearchFormModel> = categoryId.firstOrNull()?.let {
            // Only the first category id is used. The live RealmResults are copied into a plain
            // ArrayList, so the list keeps the rows found at this moment.
            ArrayList(lookTbRepository.getCategoryParamsList(it))

        } ?: emptyList()


        return mapFormItems(categories, searchDraft, listener)
    }

}
