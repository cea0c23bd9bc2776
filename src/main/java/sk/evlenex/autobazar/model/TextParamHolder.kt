/*
 * Holds a free-text parameter value with its API key and an optional values id; getText returns
 * the text unchanged. Only the text can be replaced; copy, equals and hashCode use all three
 * fields.
 */
package sk.evlenex.autobazar.model

class TextParamHolder(private var value: String, private val paramApiKey: String, private val paramValuesId: Long? = null) : ParamDataHolder<String> {
    override fun getValue() = value
    override fun setValue(v: String) { value = v }
    override fun getParamApiKey() = paramApiKey
    override fun getParamValuesId() = paramValuesId

    override fun getText(): String =
        value

    /**
     * Strings are immutable, so a setValue on either holder does not affect the other.
     */
    override fun copy(): ParamDataHolder<String> {
        return TextParamHolder(value, paramApiKey, paramValuesId)
    }

    override fun containsValue(id: Long): Boolean {
        return false
    }

    override fun removeValue(valueToRemove: ParamDataHolder<*>): ParamDataHolder<*>? {
        // Returns null for any TextParamHolder argument without comparing its text; any other
        // holder type throws.
        if (valueToRemove is TextParamHolder) return null
        else throw IllegalArgumentException("Incorrect value type is ${valueToRemove::class.java.simpleName} should be ${TextParamHolder::class.java.simpleName}")
    }

    override fun updateWith(updateValue: ParamDataHolder<*>): ParamDataHolder<*> {
        // Returns the argument itself and leaves this holder untouched, so callers must use the
        // result.
        if (updateValue is TextParamHolder) return updateValue
        else throw IllegalArgumentException("Incorrect value type is ${updateValue::class.java.simpleName} should be ${TextParamHolder::class.java.simpleName}")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TextParamHolder

        if (value != other.value) return false
        if (paramApiKey != other.paramApiKey) return false
        if (paramValuesId != other.paramValuesId) return false

        return true
    }

    /**
     * The value is mutable, so changing it with setValue while the holder is a key in a hashed
     * collection leaves it under the old hash.
     */
    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + paramApiKey.hashCode()
        result = 31 * result + (paramValuesId?.hashCode() ?: 0)
        return result
    }

}
