/*
 * Empty interface: implementing it adds a type but no methods.
 */
package prirono.util;

public interface Marker {}
