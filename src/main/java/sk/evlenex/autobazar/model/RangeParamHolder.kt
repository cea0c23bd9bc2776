/*
 * Holds a numeric range as a map read under the keys "from" and "to", plus an API key and an
 * optional values id. Only the map can be replaced; copy, equals and hashCode work on the map's
 * entries and both other fields.
 */
package sk.evlenex.autobazar.model

class RangeParamHolder<T : Number>(private var value: Map<String, T>, private val paramApiKey: String,
                                   private val paramValuesId: Long? = null) : ParamDataHolder<Map<String, T>> {
    override fun getValue() = value
    override fun setValue(v: Map<String, T>) { value = v }
    override fun getParamApiKey() = paramApiKey
    override fun getParamValuesId() = paramValuesId

    override fun getText(): String =
        "${value["from"]} - ${value["to"]}"

    override fun copy(): ParamDataHolder<Map<String, T>> {
        // Puts the entries into a new mutable map, so the copy does not share its map object with
        // this holder.
        return RangeParamHolder(emptyMap<String, T>().toMutableMap().apply { putAll(value) }, paramApiKey, paramValuesId)
    }

    override fun containsValue(id: Long): Boolean {
        return false
    }

    override fun removeValue(valueToRemove: ParamDataHolder<*>): ParamDataHolder<*>? {
        return null
    }

    override fun updateWith(updateValue: ParamDataHolder<*>): ParamDataHolder<*> {
        // Returns the argument rather than a changed this; any RangeParamHolder passes whatever
        // its number type, and other holder types throw.
        if (updateValue is RangeParamHolder<*>) return updateValue
        else throw IllegalArgumentException("Incorrect value type is ${updateValue::class.java.simpleName} should be ${RangeParamHolder::class.java.simpleName}")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RangeParamHolder<*>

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
