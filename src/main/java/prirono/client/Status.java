/*
 * Immutable record of one status entry: key, text, numeric level and optional debug text. toString
 * shows the level by name through StatusSet.levelName, so level 3 prints as "ready".
 */
package prirono.client;

final public class Status {
  public final String text;
  public final int    level;
  public final String key;
  public final String debug;

  public Status(final String key, final String text, final int level, final String debug) {
    this.text = text;
    this.level = level;
    this.key = key;
    this.debug = debug;
  }

  @Override
  public String toString() {
    return "Status[key: " + key + ", text: " + text + ", level: " + levelName() + ", debug: " + debug + "]";
  }

  public String levelName() {
    return StatusSet.levelName(level);
  }
}
