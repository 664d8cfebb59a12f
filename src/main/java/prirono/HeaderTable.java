/*
 * Reads a versioned table of named entries from a ByteArray and lists them filtered by code bits.
 * Each entry has an int code and either a Long or a String value. The constructor only stores the
 * version, so readFrom is what fills a table. getEntries returns key and text pairs sorted by key.
 */
package prirono;

import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.HashMap;
import prirono.collections.util.IIterator;
import prirono.util.ArrayUtil;
import prirono.util.ByteArray;
import prirono.util.ContextException;
import prirono.util.FirstElementComparator;

public final class HeaderTable extends Marker implements Tag2 {
    private final HashMap entries = new HashMap();
    private final int version;

    public static HeaderTable readFrom(ByteArray data) throws ContextException {
        // The first int must equal the fixed format number; any other value throws a
        // ContextException before anything else is read.
        int version = data.readInt2();
        if (version != 200605300)
            throw new ContextException(
                new StringBuilder("Data had version ")
                    .append(version)
                    .append(" while we have version ")
                    .append(200605300)
                    .toString());
        HeaderTable table = new HeaderTable(data.readInt2());
        int number = data.readInt2();
        for (int i = 0; i < number; ++i) {
            String key = data.readString();
            int code = data.readInt2();
            // The boolean before each value picks its type: true reads a long, false reads a
            // string.
            if (data.readBoolean())
                table.entries.put(
                    key,
                    new TypedValue(code, new Long(data.readLong2())));
            else
                table.entries.put(key, new TypedValue(code, data.readString()));
        }
        return table;
    }

    public String[][] getEntries(int code) {
        DoublyLinkedList list = new DoublyLinkedList();
        IIterator it = entries.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            TypedValue val = (TypedValue) entries.get(key);
            // Every bit of code must also be set in the entry's code. For code 0b0110, an entry
            // with 0b0111 is listed and one with 0b0100 is not. Code 0 lists every entry.
            if ((val.code & code) == code)
                list.add(new String[] { key, val.asString()});
        }
        // This local array shadows the entries field for the rest of the method.
        String[][] entries = new String[list.size()][];
        list.keys(entries);
        ArrayUtil.sort(entries, new FirstElementComparator());
        return entries;

    }

    public HeaderTable(int version) {
        this.version = version;
    }

}
