package vn.norlano.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Applies what the install referrer left behind. InstallRefererReceiver stores the referrer's
 * "channelId" in the preferences file "channelId"; when present it names the channel this install
 * came from, and takes the place of the manifest's channel in CommData.channelId.
 */
public class InstallUtils {

    public static void checkInstall(Context context) {
        String referrerChannel = context.getSharedPreferences("channelId", Context.MODE_PRIVATE)
                .getString("channelId", null);
        if (!TextUtils.isEmpty(referrerChannel)) {
            CommData.channelId = referrerChannel;
        }
    }
}
