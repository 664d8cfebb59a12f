/*
 * Provider interface with no methods, whose shared default is a DefaultProvider.
 */
package prirono;

public interface Provider {

    public final static Provider DEFAULT = new DefaultProvider();
}
