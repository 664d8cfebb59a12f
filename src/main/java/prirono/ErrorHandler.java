/*
 * Single-method callback that is given a Throwable to deal with.
 */
package prirono;

public interface ErrorHandler {
    void handle(Throwable error);
}
