/*
 * Provider with no behaviour of its own, used as Provider.DEFAULT.
 */
package prirono;

public class DefaultProvider implements Provider {

    DefaultProvider() {
    }
}
