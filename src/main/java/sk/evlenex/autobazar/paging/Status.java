/*
 * Load outcomes; the data source branches only on ERROR.
 */
package sk.evlenex.autobazar.paging;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING;
}
