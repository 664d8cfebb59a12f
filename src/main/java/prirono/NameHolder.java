package prirono;

/**
 * Holds one name string set at construction.
 */
public final class NameHolder {
  final String name;

  NameHolder(String name) {
    this.name = name;
  }
}
