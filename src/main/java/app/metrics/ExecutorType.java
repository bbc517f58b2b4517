/*
 * Keys for ExecutorRegistry's pools; CORE and PROVIDER get the wider pool.
 */
package app.metrics;

public enum ExecutorType {
    CORE,
    DATA_PROCESSOR,
    PROVIDER,
    PUBLIC_API,
    REPORTS,
    CONFIG,
    MISC;
}
