package prirono.session;

/**
 * Stores an optional string; setters return whether the stored value really changed.
 */
public final class NullableString {

  boolean setValue(String value) {
    final boolean changed;
    // Null cannot be set here; only clearValue resets to null.
    if (value == null || value.equals(this.value))
      changed = false;
    else {
      this.value = value;
      changed = true;
    }
    return changed;
  }
  
  /**
   * @return true <tt>iff</tt> a change was made to the state.
   */  
  boolean clearValue() {
    final boolean changed;
    if (this.value == null)
      changed = false;
    else {
      this.value = null;
      changed = true;
    }
    return changed;
  }

  public NullableString(PlaySession owner) {
    this.owner = owner;
  }

  /**
   * The value of the element or null for not set.
   */  
  String value;

  final PlaySession owner;
  
}
