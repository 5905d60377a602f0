/**
 * What the portal is told about the phone.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The phone's user agent, as the portal URLs carry it. */
    public static String getUserAgent() {
        String platform = System.getProperty("microedition.platform");
        return platform == null ? "" : platform;
    }
}
