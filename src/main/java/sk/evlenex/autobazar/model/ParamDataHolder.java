/*
 * Contract for a filter parameter value of type T, with its text, API key and values id, plus
 * copy, merge and removal operations.
 */
package sk.evlenex.autobazar.model;

public interface ParamDataHolder<T> {
    T getValue();

    void setValue(T value);

    Long getParamValuesId();

    String getText();

    String getParamApiKey();

    ParamDataHolder<?> updateWith(ParamDataHolder<?> update);

    boolean containsValue(long value);

    ParamDataHolder<?> removeValue(ParamDataHolder<?> valueToRemove);

    ParamDataHolder<T> copy();
}
