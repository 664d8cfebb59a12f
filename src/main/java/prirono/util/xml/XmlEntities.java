/*
 * Builds two lookup tables for the five predefined XML entities. One maps an entity name to its
 * character and seeds the parser's entity table; the other maps a character back to its name for
 * the writer's escaping.
 */
package prirono.util.xml;

import prirono.collections.util.ArrayMap;
import prirono.collections.util.MapCollection;
import prirono.util.StringMisc;

/** XML entity mappings supported */
final public class XmlEntities
{
    public static final MapCollection charsByEntity;

    public static final MapCollection entitiesByChar;

    static {
        ArrayMap byEntity= new ArrayMap();
        ArrayMap byChar= new ArrayMap();
        // Each entry is the character followed by its entity name, so "&amp" maps '&' to the
        // interned name "amp".
        String[] defs= StringMisc.split("<lt,>gt,&amp,'apos,\"quot", ',', false);
        for (String ref: defs) {
            Character chr= ref.charAt(0);
            String entity= ref.substring(1).intern();
            byEntity.put(entity, chr);
            byChar.put(chr, entity);
        }
        charsByEntity= byEntity;
        entitiesByChar= byChar;
    }
}
