/*
 * Sorts selected category ids into the root, second and third levels of their category trees by
 * walking parent links through the lookup tables repository. Each call to initCategoryIds replaces
 * the three sets.
 */
package sk.evlenex.autobazar.model

import sk.evlenex.autobazar.repository.LookupTablesRepository
import unnamed.Logger

class Categories(val lookTbRepository: LookupTablesRepository) {

    companion object {
        const val TAG = "Categories"
    }

    val formCategoryId: MutableSet<Long> = mutableSetOf()
    val manufacturerCategoryIds: MutableSet<Long> = mutableSetOf()
    val modelCategoryIds: MutableSet<Long> = mutableSetOf()

    fun initCategoryIds(categoryParamHolder: IdArrayParamHolder) {
        formCategoryId.clear()
        manufacturerCategoryIds.clear()
        modelCategoryIds.clear()
        // Ids unknown to the repository are only logged and add nothing.
        for (categoryId in categoryParamHolder.value) {
            val categoryModel = lookTbRepository.getCategoryModel(categoryId)
            if (categoryModel != null) {
                var categoryParents = arrayListOf<Long?>()
                categoryParents.add(categoryModel.idCategory)
                var parentId = categoryModel.idParent
                // The walk ends at parent id 0 or at a parent that cannot be found, so the list
                // runs from the selected category up to the topmost one reached.
                while (parentId != 0L) {
                    val parentModel = lookTbRepository.getCategoryModel(parentId)
                    if (parentModel != null) {
                        categoryParents.add(parentModel.idCategory)
                        parentId = parentModel.idParent
                    } else {
                        break
                    }
                }
                // This counts from the root end. For the chain 30 -> 20 -> 10 -> 0 the list is
                // [30, 20, 10], giving form 10, manufacturer 20 and model 30. A one-level chain
                // fills only the form set, because getOrNull returns null for negative indexes.
                // Levels below the third are not recorded.
                categoryParents.getOrNull(categoryParents.size - 1)?.let { formCategoryId.add(it) }
                categoryParents.getOrNull(categoryParents.size - 2)?.let { manufacturerCategoryIds.add(it) }
                categoryParents.getOrNull(categoryParents.size - 3)?.let { modelCategoryIds.add(it) }
            } else {
                Logger.tag(TAG).e(TAG, "Invalid category id: " + categoryId)
            }
        }
    }
}
