/*
 * Holder of six client attributes read from an XML node, exposed through getters and a compact
 * toString.
 */
package prirono.session;

import prirono.util.xml.XmlNodeView;

public final class ClientInfo {
    private String version;

    private String tmpid;
    private String variant;
    private String platform;
    private String authuniq;
    private String branch;

    /**
     * Returns null for a null node; each absent attribute becomes null, and the values are passed
     * in the constructor's order, with branch second.
     */
    protected static ClientInfo fromXml(final XmlNodeView x) {
        if (x == null)
            return null;

        return new ClientInfo(x.getOrDefault("version", (String) null),
                x.getOrDefault("branch", (String) null),
                x.getOrDefault("tmpid", (String) null),
                x.getOrDefault("variant", (String) null),
                x.getOrDefault("platform", (String) null),
                x.getOrDefault("authuniq", (String) null)
        );
    }

    /**
     * Parameter order differs from field order, so callers must pass branch right after version.
     */
    protected ClientInfo(final String version, final String branch, final String tmpid, final String variant, final String platform, final String authuniq) {
        super();
        this.version = version;
        this.tmpid = tmpid;
        this.variant = variant;
        this.platform = platform;
        this.authuniq = authuniq;
        this.branch = branch;
    }

    public String getVersion() {
        return version;
    }

    public String getTmpid() {
        return tmpid;
    }

    public String getVariant() {
        return variant;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAuthuniq() {
        return authuniq;
    }

    public String getBranch() {
        return branch;
    }

    @Override
    public String toString() {
        // Prints the six values in constructor order, showing absent ones as null.
        return "ClientInfo: {" + version + "," + branch + "," + tmpid + "," + variant + "," + platform + "," + authuniq + "}";
    }
}
