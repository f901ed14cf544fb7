package vn.norlano.util;

import android.content.Context;

import vn.norlano.main.util.IpGetUtil;

/**
 * Gathers device details once a user has logged in, for the requests that send them later: the
 * gesture screens send the stored "IP" with their login.
 */
public class CollectInfoUtil {

    /**
     * Stores this device's current IP address as "IP" ("" when it has none). token and memberId
     * are the session just opened; nothing is sent to the server here.
     */
    public static void collectInfo(Context context, String token, String memberId) {
        SharedPreferenceProvider.put("IP", IpGetUtil.getIp());
    }
}
