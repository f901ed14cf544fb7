package vn.norlano.util;

/**
 * Process-wide settings. The channel values and the server address are read from the manifest's
 * meta-data in Application.onCreate; they stay null when the manifest does not declare them.
 */
public class CommData {

    /**
     * Address of the backend, ending with '/'; request paths such as "login/login" are appended
     * to it. Set from the meta-data "BaseUrl".
     */
    public static String baseUrl;

    /**
     * Channel from the meta-data "ChannelId".
     */
    public static String channelId;

    /**
     * Meta-data "AdapterPath".
     */
    public static String adapterPath;

    /**
     * JPush channel, meta-data "JPUSH_CHANNEL".
     */
    public static String jpushChannel;

    /**
     * Meta-data "MxApiKey".
     */
    public static String mxApiKey;

    /**
     * The app's channel name, meta-data "AppChannelName"; sent as "appName" when loading the
     * contact-us information.
     */
    public static String appChannelName;

    /**
     * Sent as "app_name" with login and registration.
     */
    public static String appName = "Norlano";

    /**
     * Sent as "platform" with login and registration.
     */
    public static String platform = "android";
}
