/*
 * FlagValue holding a label and value whose appliesTo rejects every ConnectionSpec.
 */
package prirono;

public class ConnectorFilter extends FlagValue {
  ConnectorFilter(String label, int value) {
    super(label, value, null);
  }

  @Override
  public boolean appliesTo(ConnectionSpec spec) {
    return false;
  }
}
