/*
 * Receives a broadcast whose "referrer" extra holds ampersand-separated key=value pairs, and saves
 * the channelId value to shared preferences. A null intent or an empty referrer is ignored. The
 * raw text is URL-decoded first when it has no '=', then split into a map before the single
 * lookup.
 */
package vn.norlano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import vn.norlano.util.SharedPreferenceProvider;

public class InstallRefererReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //获取渠道参数
        if (intent != null) {

            String referrer = intent.getStringExtra("referrer");
            if (referrer != null && referrer.length() > 0) {


                // A referrer without '=' is treated as URL-encoded; for example
                // "channelId%3D5%26x%3D1" decodes to "channelId=5&x=1". If decoding fails, the
                // referrer becomes empty and no pairs are parsed.
                if (!referrer.contains("=")) {
                    try {
                        referrer = URLDecoder.decode(referrer, "utf8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        referrer = "";
                    }
                }


                String cPerams[] = referrer.split("&");
                HashMap<String, String> params = new HashMap<>(cPerams.length);
                for (String item : cPerams) {
                    // "a=b=c" splits into three parts and keeps only "b" as the value. "a=" splits
                    // into just ["a"] and is skipped. With duplicate keys, the later one wins.
                    String itemArray[] = item.split("=");

                    // 跳过没有值的参数
                    if (itemArray.length >= 2) {
                        params.put(itemArray[0], itemArray[1]);
                    }
                }

                // When no channelId pair was present, params.get returns null and that null is
                // what gets saved.
                SharedPreferenceProvider.saveString("channelId", "channelId", params.get("channelId"));
                Log.i(getClass().getName(), "onReceive: " + referrer);
            }
        }
    }
}
