package prirono;

/**
 * Flag value that applies to no connection spec.
 */
public class ConnectorRule extends FlagValue {
  ConnectorRule(String label, int value) {
    super(label, value, null);
  }

  @Override
  public boolean appliesTo(ConnectionSpec spec) {
    return false;
  }
}
