/*
 * A single no-argument callback, invoked by whoever holds it.
 */
package prirono;

public interface Callback {
    void invoke();
}
