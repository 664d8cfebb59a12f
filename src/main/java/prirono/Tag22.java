/*
 * Empty marker interface with no methods.
 */
package prirono;

public interface Tag22 {
}
