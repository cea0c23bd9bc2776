/*
 * Status codes the API returns, kept as int constants so callers compare against names instead of
 * literal numbers.
 */
package sk.evlenex.autobazarapi.rest;

/**
 * Autobazar.eu api response codes
 *
 */
public final class AutobazarApiCodes {
    public static final int STATUS_AGENT_LIMIT_EXCEEDED = 423;
    public static final int STATUS_MISSING_PARAMETER = 104;
    public static final int STATUS_INVALID_PARAMETER_TYPE = 105;
    public static final int STATUS_INVALID_PARAMETER_SYNTAX = 103;
    public static final int STATUS_INVALID_HASH = 106;
}
