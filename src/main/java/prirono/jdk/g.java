/*
 * Inherits all of f unchanged; JdkBinding selects it for 1.6–1.8.
 */
package prirono.jdk;

public final class g extends f {
}
