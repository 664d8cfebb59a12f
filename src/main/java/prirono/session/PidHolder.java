package prirono.session;

/**
 * Holds a pid where -1 means unset; returns change flags so callers act only on real changes.
 */
public final class PidHolder { // unsynchronized

  /**
   * Clears the stored pid.
   * 
   * @return true <tt>iff</tt> a change was made to the pid.
   */
  boolean clearPid() {
    boolean changed;
    if (this.pid != -1) {
      this.pid = -1;
      changed = true;
    } else
      changed = false;
    return changed;
  }

  /**
   * Sets the pid to a new value, unless it is -1 or unchanged.
   * 
   * @param pid
   * @return true <tt>iff</tt> a change was made to the value
   */
  boolean setPid(int pid) {
    // -1 is reserved for unset, so it can only be reached through clearPid.
    if (pid == -1 || pid == this.pid)
      return false;
    this.pid = pid;
    return true;
  }

  public PidHolder(PlaySession owner) {
    this.owner = owner;
  }

  /**
   * pid for this stream.
   */
  int pid = -1;

  final PlaySession owner;

}
