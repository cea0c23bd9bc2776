/*
 * Builds the agent search form from the lookup-table parameters of the draft's first category. A
 * text input for the agent name is placed ahead of those parameters, and the whole list is then
 * mapped into form items bound to the listener.
 */
package sk.evlenex.autobazar.repository

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.viewmodel.FormViewType

class AgentFormRepository(lookTbRepository: LookupTablesRepository)
    : BaseFormRepository(lookTbRepository) {

    override fun getFormItems(
        searchDraft: BaseSearchDraft,
        listener: ParamChangedListener
    ): List<BaseFormItem> {

        // The result is copied into an ArrayList so the prepended item does not alter the
        // repository's list; an empty formCategoryId makes first() throw.
        val formItems = ArrayList(lookTbRepository
            .getCategoryParamsList(searchDraft.formCategoryId.first().toLong()))

        // Pridavame custom hodnotu pred nastavenia zo serveru
        formItems.add(0, NewSearchFormModel(-1,
            null,
            searchDraft.formCategoryId.first().toInt(),
            1,
            FormViewType.TEXT_INPUT.type,
            App.INSTANCE.getString(R.string.agent_add_agent_name_label),
            null,
            "agentname", null, -1, io.realm.RealmList(), null, null
        ))

        return mapFormItems(formItems, searchDraft, listener)
    }

}
