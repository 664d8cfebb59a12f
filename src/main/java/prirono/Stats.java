/*
 * Declares a named, indexed set of long values, each with a name, plus their count.
 */
package prirono;

public interface Stats
{
    public String getName();
    public String getNameAt(int index);
    public int getCount();
    public long getValueAt(int index);
    public long getValueByIndex(int index);
}
