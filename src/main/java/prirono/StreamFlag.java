/*
 * Flag property that applies only to PrefixAddress connection specs.
 */
package prirono;

public class StreamFlag extends FlagValue {

    StreamFlag(String id, int num) {
        super(id, num, null);
    }

    @Override
    public boolean appliesTo(ConnectionSpec probe) {
        return probe instanceof PrefixAddress;
    }
}
