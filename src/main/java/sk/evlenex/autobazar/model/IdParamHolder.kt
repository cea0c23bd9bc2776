/*
 * Holds a single id for one filter parameter. An update replaces the holder and a removal clears
 * it.
 */
package sk.evlenex.autobazar.model

class IdParamHolder(
    private var value: Long,
    private val paramApiKey: String,
    private val paramValuesId: Long? = null
) : ParamDataHolder<Long> {
    override fun getValue() = value
    override fun setValue(v: Long) { value = v }
    override fun getParamApiKey() = paramApiKey
    override fun getParamValuesId() = paramValuesId
    /**
     * Matches only when the stored id equals the given one.
     */
    override fun containsValue(value: Long): Boolean {
        return this.value == value
    }

    override fun copy(): ParamDataHolder<Long> {
        return IdParamHolder(value, paramApiKey, paramValuesId)
    }

    /**
     * Any IdParamHolder argument clears the parameter, whatever its id. A holder of another type
     * throws.
     */
    override fun removeValue(valueToRemove: ParamDataHolder<*>): ParamDataHolder<*>? {
        if (valueToRemove !is IdParamHolder) throw IllegalArgumentException("Incorrect value type is ${valueToRemove::class.java.simpleName} should be ${IdParamHolder::class.java.simpleName}")

        return null
    }

    /**
     * Returns the argument itself, not a copy, so later setValue calls on it also change the
     * result.
     */
    override fun updateWith(updateValue: ParamDataHolder<*>): ParamDataHolder<*> {
        if (updateValue !is IdParamHolder) throw IllegalArgumentException("Incorrect value type is ${updateValue::class.java.simpleName} should be ${IdParamHolder::class.java.simpleName}")

        return updateValue
    }

    override fun getText(): String =
        value.toString()

    /**
     * Holders are equal when the id, the key and the values id all match, and hashCode combines
     * the same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IdParamHolder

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
