package sk.evlenex.autobazarapi.model.lookuptables;

/**
 * Basic entity recognizer
 *
 */
public interface LookupTableData {
}
