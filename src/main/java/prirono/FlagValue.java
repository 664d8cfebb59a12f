/*
 * Address property that accepts only the Boolean.TRUE instance.
 */
package prirono;

public class FlagValue extends AddressProperty {

    // lets subclasses in other files reach the private constructor
    FlagValue(String id, int num, FlagValue unused) {
        this(id, num);
    }

    @Override
    public final boolean accepts(Object candidate) {
        // This is an identity test, so a separately created Boolean holding true, or any other
        // object, is refused.
        return candidate == Boolean.TRUE;
    }

    private FlagValue(String id, int num) {
        super(id, num);
    }

    FlagValue(String id, int num, FlagValue unused, FlagValue unused2) {
        this(id, num);
    }
}
