/*
 * Declares a public interface with no members, so implementing it adds no methods.
 */
package prirono.util;

public interface ParseErrorReporter {

}
