/*
 * Wraps one integer parameter value with its API key and an optional values id. Only the value can
 * be replaced; getText prints it in decimal, and copy, equals and hashCode use all three fields.
 */
package sk.evlenex.autobazar.model

class NumericParamHolder(private var value: Int, private val paramApiKey: String,
                         private val paramValuesId: Long? = null) : ParamDataHolder<Int> {
    override fun getValue() = value
    override fun setValue(v: Int) { value = v }
    override fun getParamApiKey() = paramApiKey
    override fun getParamValuesId() = paramValuesId

    override fun getText(): String =
        value.toString()

    /**
     * Builds a separate holder from the same fields, so a later setValue on either one leaves the
     * other unchanged.
     */
    override fun copy(): ParamDataHolder<Int> {
        return NumericParamHolder(value, paramApiKey, paramValuesId)
    }

    override fun containsValue(id: Long): Boolean {
        return false
    }

    override fun removeValue(valueToRemove: ParamDataHolder<*>): ParamDataHolder<*>? {
        return null
    }

    override fun updateWith(updateValue: ParamDataHolder<*>): ParamDataHolder<*> {
        // Hands back the argument itself instead of changing this holder, so callers must keep the
        // result; any other holder type throws.
        if (updateValue is NumericParamHolder) return updateValue
        else throw IllegalArgumentException("Incorrect value type is ${updateValue::class.java.simpleName} should be ${NumericParamHolder::class.java.simpleName}")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NumericParamHolder

        if (value != other.value) return false
        if (paramApiKey != other.paramApiKey) return false
        if (paramValuesId != other.paramValuesId) return false

        return true
    }

    /**
     * The hash depends on the mutable value, so calling setValue while the holder sits in a hashed
     * set or map key leaves it under a stale hash.
     */
    override fun hashCode(): Int {
        var result = value
        result = 31 * result + paramApiKey.hashCode()
        result = 31 * result + (paramValuesId?.hashCode() ?: 0)
        return result
    }

}
