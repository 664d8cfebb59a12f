/*
 * Static helpers that turn attribute text from a NamespaceResolver, or a bare string, into longs,
 * ints, booleans, IpAddress values and Encodable descriptors. Numbers go through parseLong and
 * parseInt, which delegate to Base32Long or ScaledNumberParser and rewrap failures with the
 * offending text. Three error styles coexist. The parse...OrDefault helpers and
 * getLongAttributeOrDefault swallow failures. The int and boolean ...OrDefault attribute helpers
 * log failures through reportAttributeError. The remaining attribute getters rethrow with context
 * from lookupUri(key), and the ...Required ones also fail when the key is absent.
 */
package prirono.util;

import prirono.DescriptorReader;
import prirono.Encodable;
import prirono.IpAddress;
import prirono.Log2;
import prirono.util.xml.NamespaceResolver;

public final class XmlAttributeParser {

    /**
     * Null input and any ContextException from parseLong both leave the default, so "abc" or ""
     * yields defaultValue.
     */
    public static long longOrDefault(String s, long defaultValue) {
        long result = defaultValue;
        if (s != null) {
            try {
                result = parseLong(s);
            } catch (ContextException e) {
            }
        }
        return result;
    }

    /**
     * An absent key returns defaultValue, but present text that IpAddress rejects is rethrown with
     * the attribute's lookupUri context. Unlike getStringAttribute, a null resolver is not
     * tolerated.
     */
    public static IpAddress getAddressAttribute(NamespaceResolver attributes,
            String key, IpAddress defaultValue) throws ContextException {
        String s = attributes.getOrDefault(key, null);
        if (s != null) {
            try {
                defaultValue = new IpAddress(s);
            } catch (ContextException e) {
                throw e.withDefaultContext(attributes.lookupUri(key));
            }
        }
        return defaultValue;
    }

    /**
     * The only getter that accepts a null resolver without a null check on the parsed value,
     * returning the default.
     */
    public static String getStringAttribute(NamespaceResolver attributes,
            String key, String defaultValue) {
        return (attributes != null) ? attributes.getOrDefault(key, defaultValue)
                : defaultValue;
    }

    /**
     * A malformed value is logged rather than thrown, and the default is returned; a null resolver
     * or absent key also yields the default.
     */
    public static int getIntAttributeOrDefault(NamespaceResolver attributes,
            String key, int defaultValue) {
        if (attributes != null) {
            String text = attributes.getOrDefault(key, null);
            if (text != null) {
                try {
                    defaultValue = parseInt(text);
                } catch (ContextException e) {
                    reportAttributeError(attributes, key, e);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Catches every Exception, not only ContextException, so any failure inside DescriptorReader
     * or IpAddress quietly produces defaultValue.
     */
    public static Encodable parseDescriptorOrDefault(String text,
            Encodable defaultValue) {
        if (text != null) {
            try {
                defaultValue = XmlAttributeParser.parseDescriptor(text);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * Text starting with "0Z" or "0z" is base-32: for "0Zabc" only "abc" reaches Base32Long. All
     * other text goes to ScaledNumberParser. Null text fails at startsWith before the try can wrap
     * it.
     */
    public static long parseLong(String text) throws ContextException {
        try {
            if (text.startsWith("0Z") || text.startsWith("0z")) {
                return prirono.util.Base32Long
                        .parseBase32Long(text.substring(2));
            } else {
                return ScaledNumberParser
                        .parseLong(text);
            }
        } catch (ContextException e) {
            // The new exception keeps only the cause's message, prefixed with the bad text, so any
            // context on the original is not carried over.
            throw new ContextException("Bad long '" + text + "': "
                    + e.getMessage());
        }
    }

    /**
     * Matching is exact and case-sensitive, so "TRUE" or " true" is rejected with the text quoted
     * in the message.
     */
    public static boolean parseBoolean(String text) throws ContextException {
        boolean result;
        if (text == null) {
            throw new ContextException(
                    "Boolean value must be 'true' or 'false', not null");
        } else if (text.equals("true")) {
            result = true;
        } else if (text.equals("false")) {
            result = false;
        } else {
            throw new ContextException(
                    "Boolean value must be 'true' or 'false', not the string '"
                            + text + "'");
        }
        return result;
    }

    /**
     * DescriptorReader splits the text into an address part and a suffix. The address must also
     * pass the IpAddress constructor, which throws ContextException on bad input.
     */
    private static Encodable parseDescriptor(String text)
            throws ContextException {
        DescriptorReader reader = new DescriptorReader(text);
        return new Encodable(new IpAddress(reader.getAddressText()),
                reader.getSuffix());
    }

    /**
     * An absent key keeps the default. Present text other than "true" or "false" throws, with
     * withContext (not withDefaultContext) adding the attribute's location.
     */
    public static boolean getBooleanAttribute(NamespaceResolver attributes,
            String key, boolean defaultValue) throws ContextException {
        String text = attributes.getOrDefault(key, null);
        if (text != null) {
            try {
                defaultValue = parseBoolean(text);
            } catch (ContextException e) {
                throw e.withContext(attributes.lookupUri(key));
            }
        }
        return defaultValue;
    }

    /**
     * Unlike the int and boolean ...OrDefault variants, a bad long is neither thrown nor logged;
     * longOrDefault silently falls back.
     */
    public static long getLongAttributeOrDefault(NamespaceResolver resolver,
            String key, long defaultValue) {
        if (resolver != null) {
            String s = resolver.getOrDefault(key, null);
            if (s != null) {
                defaultValue = longOrDefault(s, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * resolvePrefix runs inside the try, so both a missing attribute and an unparseable address
     * pass through the catch and get the default context attached.
     */
    public static IpAddress getAddressAttributeRequired(
            NamespaceResolver resolver, String key) throws ContextException {
        try {
            return new IpAddress(resolver.resolvePrefix(key));
        } catch (ContextException e) {
            throw e.withDefaultContext(resolver.lookupUri(key));
        }
    }

    /**
     * Same contract as longOrDefault, for int values.
     */
    public static int parseIntOrDefault(String s, int defaultValue) {
        int result = defaultValue;
        if (s != null) {
            try {
                result = parseInt(s);
            } catch (ContextException e) {
            }
        }
        return result;
    }

    public static int parseInt(String text) throws ContextException {
        try {
            return ScaledNumberParser.parseInt(text);
        } catch (ContextException e) {
            // Rewraps with the offending text, e.g. "Bad integer 'x': " followed by
            // ScaledNumberParser's message.
            throw new ContextException("Bad integer '" + text + "': "
                    + e.getMessage());
        }
    }

    /**
     * resolvePrefix is called outside the try, so a missing-attribute exception propagates
     * unchanged. Only a parse failure gets the attribute context added.
     */
    public static int getIntAttributeRequired(NamespaceResolver attributes,
            String key) throws ContextException {
        String text = attributes.resolvePrefix(key);
        try {
            return parseInt(text);
        } catch (ContextException e) {
            throw e.withContext(attributes.lookupUri(key));
        }
    }

    /**
     * Boolean counterpart of getIntAttributeOrDefault: bad text is logged and the default
     * returned.
     */
    public static boolean getBooleanAttributeOrDefault(
            NamespaceResolver attributes, String key, boolean defaultValue) {
        if (attributes != null) {
            String s = attributes.getOrDefault(key, null);
            if (s != null) {
                try {
                    defaultValue = parseBoolean(s);
                } catch (ContextException e) {
                    reportAttributeError(attributes, key, e);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Builds a message such as "<node description> at attribute size: <exception class>@
     * <message>". When lookupUri returns null the prefix is just "attribute ". It is sent to Log2
     * with the fixed arguments shown.
     */
    private static void reportAttributeError(NamespaceResolver attributes,
            String key, Throwable error) {
        NamedItem name = attributes.lookupUri(key);
        String prefix = (name == null) ? "attribute "
                : (name.getName() + " at attribute ");
        String msg = prefix + key + ": " + error.getClass().getName() + "@ "
                + error.getMessage();
        Log2.log((Object) msg, (String) null, 0x8a, "ParseMisc");
    }

    /**
     * Parses only when isDeclared reports a value. Absent keys give defaultValue, while present
     * but malformed text throws through getIntAttributeRequired.
     */
    public static int getIntAttribute(NamespaceResolver resolver, String key,
            int defaultValue) throws ContextException {
        if (resolver.isDeclared(key)) {
            defaultValue = XmlAttributeParser.getIntAttributeRequired(resolver,
                    key);
        }
        return defaultValue;
    }

}
