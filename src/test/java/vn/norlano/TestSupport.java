package vn.norlano;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.util.CommData;
import vn.norlano.util.SharedPreferenceProvider;

/** Shared by the tests: the backend stand-in and calls to it, a bounded looper wait, opening and tapping screens. */
public final class TestSupport {
    private static BackendServer server;

    private TestSupport() {
    }

    /** Starts the backend stand-in (once per run; port: property backend.port, else a free one) and points the app at it. */
    public static BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(Integer.getInteger("backend.port", 0));
        }
        CommData.baseUrl = server.baseUrl();
        return server;
    }

    /** A member with a session, saved as the login screen saves it (registered on first use). */
    public static String loginAs(String phone) {
        BackendServer s = backend();
        String memberId = s.memberId(phone);
        if (memberId == null) {
            memberId = s.registerUser(phone, "secret1");
        }
        SharedPreferenceProvider.put("Phone", phone);
        SharedPreferenceProvider.put("user_token", s.issueToken(phone));
        SharedPreferenceProvider.put("memberId", memberId);
        return memberId;
    }

    /** Posts to the backend as another client of the logged-in member would (a JSON body); asserts success. */
    public static JSONObject post(String path, String... pairs) throws Exception {
        JSONObject body = new JSONObject().put("memberId", SharedPreferenceProvider.get("memberId", ""))
                .put("token", SharedPreferenceProvider.get("user_token", ""));
        for (int i = 0; i < pairs.length; i += 2) {
            body.put(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url(CommData.baseUrl + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        JSONObject reply = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        assertTrue(reply.toString(), reply.getBoolean("success"));
        return reply;
    }

    /** Idles the main looper until the condition holds, for at most eight seconds. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + 8_000_000_000L;
        try {
            while (System.nanoTime() < end) {
                shadowOf(getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
            return condition.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen as the system would, as the one on top (the app's requests read which that is). */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        topActivity(screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a view of the screen, which the system then reports as the one on top. */
    public static void click(Activity screen, int id) {
        topActivity(screen);
        click(screen.findViewById(id));
    }

    /** Taps the view with this id under root. */
    public static void click(View root, int id) {
        click(root.findViewById(id));
    }

    /** A tap a second after the last (the app ignores taps closer together), ButterKnife's guard open. */
    public static void click(View view) {
        freshHost();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        idle();
    }

    /** Lays the list out on a tall screen (480 x 2000), so that all its rows exist. */
    public static RecyclerView layout(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The system's task list, which OKhttpHelper reads for the screen on top. */
    public static void topActivity(Activity activity) {
        topActivity(activity.getClass());
    }

    public static void topActivity(Class<?> cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), cls);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * Statics that outlive a test: ButterKnife's click guard (left shut when a test ends right after
     * a click) and FileProvider's cache of roots (each test has new directories).
     */
    public static void freshHost() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
