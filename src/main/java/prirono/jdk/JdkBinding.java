/*
 * Chooses, once during class initialization, which RuntimeSupport subclass backs the library,
 * using the java.version and java.vendor system properties, and hands that single instance to
 * every caller of getInstance.
 */
package prirono.jdk;

import prirono.Log2;

public final class JdkBinding {

    private static final RuntimeSupport instance;

    public final static RuntimeSupport getInstance() {
        return instance;
    }

    static {
        final String javaVersion = System.getProperty("java.version");
        final String javaVendor = System.getProperty("java.vendor");
        try {
            final Class clazz;
            // Version strings without a 1.x prefix, such as 17.0.1, fail all three 1.x checks; on
            // a non-Android vendor they reach the last branch, which logs the values and falls
            // back to f.
            if (javaVersion.startsWith("1.5")) {
                clazz = Class.forName("prirono.jdk.f");
            } else if (javaVersion.startsWith("1.6")) {
                clazz = Class.forName("prirono.jdk.g");
            } else if (javaVersion.startsWith("1.7")) {
                clazz = Class.forName("prirono.jdk.g");
            } else if (javaVersion.startsWith("1.8")) {
                clazz = Class.forName("prirono.jdk.g");
            } else if (javaVendor.toLowerCase().contains("android")) {
                clazz = Class.forName("prirono.jdk.e");
            } else {
                Log2.log("Binds to java version 1.5 as this version is unknown: " + javaVersion + " " + javaVendor, 12, "JDKBind");
                clazz = Class.forName("prirono.jdk.f");
            }

            instance = (RuntimeSupport) clazz.newInstance();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
