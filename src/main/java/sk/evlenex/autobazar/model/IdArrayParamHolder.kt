/*
 * Holds a set of ids for one filter parameter and merges or subtracts other holders of the same
 * type. Each change returns a new holder rather than altering this one.
 */
package sk.evlenex.autobazar.model

data class IdArrayParamHolder(
    private var value: MutableSet<Long>,
    private val paramApiKey: String,
    private val paramValuesId: Long? = null
) : ParamDataHolder<MutableSet<Long>> {
    /**
     * This field is outside the constructor, so copy(), the generated copy and equals all ignore
     * it, and new holders start with an empty list.
     */
    var possibleValues: List<Long> = emptyList()
    override fun getValue() = value
    override fun setValue(v: MutableSet<Long>) { value = v }
    override fun getParamApiKey() = paramApiKey
    override fun getParamValuesId() = paramValuesId

    override fun containsValue(value: Long): Boolean {
        return this.value.contains(value)
    }

    override fun copy(): ParamDataHolder<MutableSet<Long>> {
        return IdArrayParamHolder(value.toMutableSet(), paramApiKey, paramValuesId)
    }

    /**
     * Passing a holder of another type throws.
     */
    override fun removeValue(valueToRemove: ParamDataHolder<*>): ParamDataHolder<*>? {
        if (valueToRemove !is IdArrayParamHolder) throw IllegalArgumentException("Incorrect value type is ${valueToRemove::class.java.simpleName} should be ${IdArrayParamHolder::class.java.simpleName}")

        // The result is the set difference: {3, 4} minus {4} leaves {3}.
        val ids = value.toMutableSet()
        ids.removeAll(valueToRemove.value)
        val newCopy = copy(value = ids)
        // Null means the parameter has no ids left, for example {3, 4} minus {3, 4}.
        return if (newCopy.value.isEmpty()) {
            null
        } else {
            newCopy
        }
    }

    override fun updateWith(updateValue: ParamDataHolder<*>): ParamDataHolder<*> {
        if (updateValue !is IdArrayParamHolder) throw IllegalArgumentException("Incorrect value type is ${updateValue::class.java.simpleName} should be ${IdArrayParamHolder::class.java.simpleName}")

        return when (paramApiKey) {
            "category" -> {
                // For "category", id 1 is dropped before the incoming ids are added, so {1, 5}
                // updated with {7} gives {5, 7}. The incoming set can still add 1 back.
                val filteredCategoryList = value.filter { it != 1L }.toMutableSet()
                filteredCategoryList.addAll(updateValue.value)
                this.copy(value = filteredCategoryList)
            }
            "param9" -> updateValue
            else -> {
                // Other keys take the union: {2} updated with {3} gives {2, 3}.
                val vals = value.toMutableSet()
                vals.addAll(updateValue.value)
                this.copy(value = vals)
            }
        }
    }

    override fun getText(): String =
        value.toString()

    /**
     * Equality uses the ids, the key and the values id only.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IdArrayParamHolder

        if (value != other.value) return false
        if (paramApiKey != other.paramApiKey) return false
        if (paramValuesId != other.paramValuesId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + paramApiKey.hashCode()
        result = 31 * result + (paramValuesId?.hashCode() ?: 0)
        return result
    }
}
