/*
 * FlagValue holding a label and value whose appliesTo always returns false.
 */
package prirono;

public class ConnectorRule extends FlagValue {
  ConnectorRule(String label, int value) {
    super(label, value, null);
  }

  @Override
  public boolean appliesTo(ConnectionSpec spec) {
    return false;
  }
}
