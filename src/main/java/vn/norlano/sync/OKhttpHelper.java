/*
 * Gives the app static entry points for HTTP work over OkHttp: JSON POSTs with per-request
 * listeners (postJson), GETs carrying the stored token (postWithToken), multipart uploads of
 * identity and other pictures, and posts whose outcome is only logged. Most entry points first
 * compare the foreground activity with a list of login-related screens and may open login, then
 * optionally show a loading dialog and run the request off the main thread, posting results back
 * through mainHandler. Two dialog schemes coexist: dialogList, which dismissDialogs empties
 * wholesale, and dialogMap, where postJson closes only its own dialog by key. Upload methods store
 * their listener in the static successListener, which callbacks read when they fire. In every path
 * that parses the response, a JSON status of "201" opens login.
 */
package vn.norlano.sync;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import vn.norlano.R;
import vn.norlano.login.LoginActivity;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.util.CommData;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;
import vn.norlano.util.TimeUtil;
import vn.norlano.util.TypeConverter;

public class OKhttpHelper {
    /**
     * Holds the last listener stored by postWithToken or an upload method. Every upload callback
     * that reads this field reports to that listener, even for a request started earlier.
     */
    static OnSendSuccessListener successListener;
    /**
     * Connect and read timeout in seconds for most requests here and in the upload tasks. Each
     * request reads it as its client is built, so a change applies only to requests built
     * afterwards. FilesUploadTask, the callback-less uploadFiles and postJsonAsync use other
     * timeouts.
     */
    static int timeoutSeconds = 40;
    /**
     * The dialog last created by postWithToken or uploadIdentityImages. It is also added to
     * dialogList, which is what dismissDialogs actually walks before setting this field back to
     * null.
     */
    private static AlertDialog loadingDialog;
    /**
     * Dialogs that the next dismissDialogs call will close and forget. It is public, so dialogs
     * added from elsewhere are closed along with the request dialogs.
     */
    public static List<Dialog> dialogList = new ArrayList<>();

    @Deprecated
    static void dismissDialogs() {
        Log.e("OkHttp", "dismissDialog size = " + dialogList.size());
        try {
            for (Dialog dialog : dialogList) {
                Log.e("OkHttp", "dismissDialog dialog isShow " + dialog.isShowing());
                Log.e("OkHttp", "<<< dismiss size = " + dialogList.size());
                if (dialog.isShowing()) {
                    Log.e("OkHttp", "<<< dismiss");
                    Log.e("OkHttp", "dismissDialog");
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        } catch (Exception e) {
        } finally {
            loadingDialog = null;
            dialogList.clear();
        }
    }

    /**
     * Sends a GET to url with the stored token in a "token" header; body is only written to the
     * log. Results come back on the main thread to this call's listener.
     */
    public static void postWithToken(final Activity activity, String body, final String url, boolean showLoading, final OnSendSuccessListener listener) {
        CommUtil.closeKeyboard(activity);
        // An absent token reads as the empty string, which redirectToLogin treats as not logged
        // in. The same value is sent in the token header below.
        final String token = SharedPreferenceProvider.get("user_token", "");
        long loginTime = SharedPreferenceProvider.get("LoginTime", 0L);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // On current Android versions getRunningTasks reports only the app's own tasks, so this is
        // the app's foreground activity; get(0) needs at least one task. The class name is matched
        // against redirectToLogin's list of login-related screens.
        String cls = am.getRunningTasks(1).get(0).topActivity.getClassName();
        //若无登陆，则直接跳转到登陆页

        redirectToLogin(cls, token, activity, loginTime);

        // redirectToLogin above returns nothing, so this request is sent even when it has just
        // opened login. Storing the listener here matters only to the upload callbacks that read
        // successListener; this method's own callbacks use the listener parameter directly.
        successListener = listener;
        Log.e("body:", "" + body);
        Log.e("url:", "" + url);
        if (showLoading) {
            try {
                // Earlier tracked dialogs are closed before this one is added, so at most one
                // dialog from this path stays in dialogList at a time.
                dismissDialogs();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.customDialog2);
                builder.setView(LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null));
                loadingDialog = builder.create();
                // A touch outside does not close it; the dialog closes through dismissDialogs once
                // the result or failure arrives.
                loadingDialog.setCanceledOnTouchOutside(false);
                // A finishing activity cannot show a window, so the dialog is only shown while the
                // activity is alive. It is still added to dialogList either way, and
                // dismissDialogs skips it because it is not showing.
                if (!activity.isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                OKhttpHelper.dialogList.add(loadingDialog);
            } catch (Exception e) {
            } finally {
                // The request starts from finally, so a failure while building or showing the
                // dialog, swallowed by the empty catch, never stops the request from being sent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OkHttpClient client = new OkHttpClient();
                            // This is a GET, so body is never sent. The token header carries the
                            // stored user_token, which may be empty.
                            Request request = new Request.Builder().get().url(url).addHeader("token", token).build();
                            Call call = client.newBuilder()
                                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置连接超时时间
                                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置读取超时时间
                                    .build()
                                    .newCall(request);
                            //返回同步执行的结果
                            final Response response = call.execute();
                            // isSuccessful covers only the HTTP code being 2xx. The app-level
                            // status is the JSON field checked in the runnable below.
                            if (response.isSuccessful()) {
                                // The body is read on this worker thread, and only the string is
                                // captured by the runnable posted to the main thread.
                                final String responseBody = response.body().string();
                                Log.e("下载:", "url= " + url + "\n && body = " + responseBody);
                                // When no listener is given, a successful response is dropped
                                // without any callback.
                                if (listener != null)
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissDialogs();

                                            try {
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                String status = jsonObject.getString("status");
                                                // For "201", the whole preference store is cleared,
                                                // not only token and memberId as in JsonPostTask.
                                                // Login then opens, and the return skips onSuccess.
                                                // Any other status, a body that is not JSON, or an
                                                // absent status field falls through to onSuccess.
                                                if (status.equals("201")) {
                                                    SharedPreferenceProvider.clear();
                                                    LoginActivity.launch(activity);
                                                    listener.onSessionExpired();
                                                    return;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            listener.onSuccess(responseBody);
                                        }
                                    });
                            } else {
                                Log.e("下载失败:", "下载失败");
                                Log.e("下载失败:", "" + response);
                                // The body is closed unread. message() is the status line's reason
                                // text, which stays readable after close and may be empty on
                                // HTTP/2.
                                response.close();
                                if (listener != null)
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissDialogs();
                                            listener.onFailure(response.message());
                                        }
                                    });
                            }
                        } catch (IOException e1) {
                            // This call resolves to the two-argument postFailure, which skips a
                            // null listener and runs dismissDialogs before onFailure.
                            postFailure(listener, e1);
                            e1.printStackTrace();
                        } finally {
                            // Posted after any result runnable, so the main thread runs it after
                            // the listener. It also closes the dialog on paths where listener is
                            // null and nothing else would.
                            mainHandler.post(dismissDialogsTask);
                        }
                    }
                }).start();
            }
        } else {
            // Same request and result handling as the branch above, but no dialog is created.
            // dismissDialogs in the callbacks still closes any dialogs tracked by other requests.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().get().url(url).addHeader("token", token).build();
                        Call call = client.newBuilder()
                                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置连接超时时间
                                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置读取超时时间
                                .build()
                                .newCall(request);
                        //返回同步执行的结果
                        final Response response = call.execute();
                        if (response.isSuccessful()) {
                            final String responseBody = response.body().string();
                            Log.e("下载:", "url= " + url + "\n && body = " + responseBody);
                            if (listener != null)
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialogs();

                                        try {
                                            JSONObject jsonObject = new JSONObject(responseBody);
                                            String status = jsonObject.getString("status");
                                            if (status.equals("201")) {
                                                SharedPreferenceProvider.clear();
                                                LoginActivity.launch(activity);
                                                listener.onSessionExpired();
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        listener.onSuccess(responseBody);
                                    }
                                });
                        } else {
                            Log.e("下载失败:", "下载失败");
                            Log.e("下载失败:", "" + response);
                            response.close();
                            if (listener != null)
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialogs();
                                        listener.onFailure(response.message());
                                    }
                                });
                        }
                    } catch (IOException e1) {
                        postFailure(listener, e1);
                        e1.printStackTrace();
                    } finally {
                        mainHandler.post(dismissDialogsTask);
                    }
                }
            }).start();
        }
    }

    /**
     * Result contract for every method here that takes a listener. Network outcomes arrive on the
     * main thread through mainHandler, while postJson's early exits and uploadIdentityByFile's
     * catch call it on the caller's thread. onSessionExpired does nothing unless it is overridden;
     * here only postJson, postWithToken and JsonPostTask call it.
     */
    public static abstract class OnSendSuccessListener {
        public abstract void onSuccess(String body);

        /**
         * Receives either the HTTP reason phrase or an exception's toString (IOException or
         * JSONException), never a response body.
         */
        public abstract void onFailure(String body);

        /**
         * session过期回调
         */
        public void onSessionExpired() {
        }
    }

    public interface OnSendSuccessListener2 {
    }

    /**
     * Content type of every JSON POST here, including those from JsonPostTask and postJsonAsync.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType formMediaType = MediaType.parse("form-data; name=\"file\"");
    /**
     * Bound to the main looper when the class loads, so any thread can post to it. Runnables
     * posted from one thread run in posting order, which is why a request's finally-posted dismiss
     * runs after its result runnable.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * dismissDialogs for worker threads to post: dialogList is only used on the main thread.
     */
    static final Runnable dismissDialogsTask = new Runnable() {
        @Override
        public void run() {
            dismissDialogs();
        }
    };

    /**
     * Hands a worker thread's request failure to the listener on the main thread, after
     * dismissDialogs. The text is the exception's toString: the class name, then the detail.
     */
    static void postFailure(final OnSendSuccessListener listener, final IOException e) {
        if (listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialogs();
                    listener.onFailure("" + e);
                }
            });
    }


    /**
     * Holds postJson's dialogs, keyed by the dialog's hashCode as a decimal string. It is
     * concurrent because worker threads remove entries in their finally blocks while the main
     * thread adds and removes entries too.
     */
    private static Map<String, Dialog> dialogMap = new ConcurrentHashMap<>();

    /**
     * The entry is removed before the dialog is dismissed, so a second call with the same key
     * finds nothing and does nothing. An empty key, as when postJson showed no dialog, removes
     * nothing.
     */
    private static void dismissDialogByKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            Dialog dialog = dialogMap.remove(key);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Hands a postJson failure to its listener on the main thread, after closing that request's
     * dialog (an empty key closes none).
     */
    private static void postFailure(final String dialogKey, final OnSendSuccessListener listener, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialogByKey(dialogKey);
                // The listener is called without a null check, so postJson requires a non-null
                // listener on this path.
                listener.onFailure(message);
            }
        });
    }

    /**
     * Posts body as JSON to url on a new thread and reports through listener, tracking its own
     * dialog by key rather than in dialogList. A null activity or a false checkLoginState ends the
     * call at once with onSessionExpired on the caller's thread, so listener must not be null.
     * Unlike postWithToken, no token header is sent, and the listener is not stored in
     * successListener.
     */
    public static void postJson(final Activity activity, final String body, final String url, boolean showLoading, final OnSendSuccessListener listener) {
        if (activity == null) {
            listener.onSessionExpired();
            return;
        }
        CommUtil.closeKeyboard(activity);
        // When this returns false, checkLoginState has already launched login on this thread.
        boolean ok = checkLoginState(activity);
        if (!ok) {
            listener.onSessionExpired();
            return;
        }

        // Stays empty unless a dialog is actually shown, which makes every later
        // dismissDialogByKey call for this request a no-op.
        String dialogKey = "";
        Log.i("OkHttp", ">>> url:  " + url);
        Log.i("OkHttp", ">>> body: " + body);
        if (showLoading) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.customDialog2);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();
                if (!activity.isFinishing() && !dialog.isShowing()) {
                    Log.e("OKDialog", ">>> show");
                    dialog.show();
                    // The key ties this dialog to this request's own callbacks, so another request
                    // finishing does not close it.
                    dialogKey = "" + dialog.hashCode();
                    dialogMap.put(dialogKey, dialog);

                }
                Log.e("OKDialog", ">>> show size = " + OKhttpHelper.dialogList.size());
            } catch (Exception e) {
                Log.e("OKDialog", "xxx Exception" + e);
            } finally {
                // Copied into a final local because dialogKey is reassigned above and Java lets
                // the thread's anonymous class capture only effectively final variables.
                final String key = dialogKey;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("OKDialog", "Thread run");
                            OkHttpClient client = new OkHttpClient();
                            RequestBody requestBody = RequestBody.create(jsonMediaType, body);
                            Request request = new Request.Builder().url(url).post(requestBody).build();
                            Call call = client.newBuilder()
                                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置连接超时时间
                                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置读取超时时间
                                    .build()
                                    .newCall(request);
                            //返回同步执行的结果
                            final Response response = call.execute();

                            if (response.isSuccessful()) {
                                final String responseBody = response.body().string();

                                Log.e("下载:", "url= " + url + "\n && body = " + responseBody);

                                Log.i("OkHttp", "<<< url: " + url);
                                Log.i("OkHttp", "<<< rep: " + responseBody);

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Closes only this request's dialog on the main thread,
                                        // before the listener runs.
                                        dismissDialogByKey(key);

                                        try {
                                            JSONObject jsonObject = new JSONObject(responseBody);
                                            String status = jsonObject.getString("status");
                                            // Same handling as postWithToken: "201" clears all
                                            // preferences, opens login and skips onSuccess. Any
                                            // other status, including a body that is not JSON or
                                            // has no status field, reaches onSuccess.
                                            if (status.equals("201")) {
                                                SharedPreferenceProvider.clear();
                                                LoginActivity.launch(activity);
                                                listener.onSessionExpired();
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        listener.onSuccess(responseBody);
                                    }
                                });
                            } else {
                                Log.e("下载失败:", "下载失败");
                                Log.e("下载失败:", "" + response);

                                Log.i("OkHttp", "<<< error: " + response);
                                response.close();

                                // The three-argument postFailure closes this request's dialog and
                                // passes the HTTP reason phrase.
                                postFailure(key, listener, response.message());
                            }
                        } catch (IOException e1) {
                            Log.e("OkHttp", "<<<: exception: " + e1);
                            // An IOException reaches the listener as its toString text, for
                            // example the exception class name followed by its detail message.
                            postFailure(key, listener, "" + e1);
                            e1.printStackTrace();
                        } finally {
                            // Removes the key on this worker thread. ConcurrentHashMap.remove is
                            // atomic, so whichever runs second of this and the posted callback
                            // finds no entry.
                            dismissDialogByKey(key);
                        }
                    }
                }).start();
            }
        } else {
            // Without a dialog the key stays empty, so every dismissDialogByKey call below does
            // nothing. The request path is otherwise the same as the branch above.
            final String key = dialogKey;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("OKDialog", "Thread run");
                        OkHttpClient client = new OkHttpClient();
                        RequestBody requestBody = RequestBody.create(jsonMediaType, body);
                        Request request = new Request.Builder().url(url).post(requestBody).build();
                        Call call = client.newBuilder()
                                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置连接超时时间
                                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置读取超时时间
                                .build()
                                .newCall(request);
                        //返回同步执行的结果
                        final Response response = call.execute();
                        if (response.isSuccessful()) {
                            final String responseBody = response.body().string();
                            Log.e("下载:", "url= " + url + "\n && body = " + responseBody);

                            Log.i("OkHttp", "<<< url: " + url);
                            Log.i("OkHttp", "<<< rep: " + responseBody);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialogByKey(key);

                                    try {
                                        JSONObject jsonObject = new JSONObject(responseBody);
                                        String status = jsonObject.getString("status");
                                        if (status.equals("201")) {
                                            SharedPreferenceProvider.clear();
                                            LoginActivity.launch(activity);
                                            listener.onSessionExpired();
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    listener.onSuccess(responseBody);
                                }
                            });
                        } else {
                            Log.e("下载失败:", "下载失败");
                            Log.e("下载失败:", "" + response);

                            Log.i("OkHttp", "<<< error: " + response);
                            response.close();

                            postFailure(key, listener, response.message());
                        }
                    } catch (IOException e1) {

                        Log.e("OkHttp", "<<<: exception: " + e1);
                        postFailure(key, listener, "" + e1);
                        e1.printStackTrace();
                    } finally {
                        dismissDialogByKey(key);
                    }
                }
            }).start();
        }
    }


    /**
     * Uploads three image files as the facePicture, idcardFrontView and handCertificate parts,
     * plus params as text fields, on a new thread, and reports through the shared successListener.
     * All three files must be non-null, because getName is called on each while the body is built.
     * showLoading adds a dialog to dialogList, which the callbacks close through dismissDialogs.
     */
    public static void uploadIdentityImages(final Activity activity, final String url, final Map<String, Object> params,
                                            final File facePicFile, final File idcardFile, final File handFile, boolean showLoading, final OnSendSuccessListener listener) {
        CommUtil.closeKeyboard(activity);
        // Only the side effect is used here: this may launch login, and the upload below runs
        // whether or not it returns true.
        checkLoginState(activity);

        // Set before the thread starts. The callbacks read successListener when they fire, so a
        // later upload or postWithToken call redirects this upload's result to its own listener.
        successListener = listener;
        Log.e("url:", url);
        if (showLoading) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.customDialog2);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
                builder.setView(dialogView);
                loadingDialog = builder.create();
                loadingDialog.setCanceledOnTouchOutside(false);
                // If creating or showing the dialog throws, the empty catch swallows it and
                // finally still starts the upload.
                loadingDialog.show();
                OKhttpHelper.dialogList.add(loadingDialog);
            } catch (Exception e) {
            } finally {
                // This thread only builds the body and enqueues the call. OkHttp's dispatcher runs
                // the request, so the thread ends right after enqueue.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        // Each part is labelled image/png whatever the file holds. The files are
                        // read when OkHttp writes the body, so they must still exist then.
                        MultipartBody.Builder builder = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("facePicture", facePicFile.getName(), RequestBody.create(MediaType.parse("image/png"), facePicFile))
                                .addFormDataPart("idcardFrontView", idcardFile.getName(), RequestBody.create(MediaType.parse("image/png"), idcardFile))
                                .addFormDataPart("handCertificate", handFile.getName(), RequestBody.create(MediaType.parse("image/png"), handFile));
                        if (params != null) {
                            for (Map.Entry<String, Object> entry : params.entrySet()) {
                                // A null key or value becomes the text "null" through
                                // concatenation.
                                builder.addFormDataPart(entry.getKey() + "", entry.getValue() + "");
                            }
                        }
                        MultipartBody requestBody = builder.build();
                        //创建一个Request
                        final Request request = new Request.Builder().url(url).post(requestBody).build();
                        //new call
                        Call call = client.newBuilder()
                                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置连接超时时间
                                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置读取超时时间
                                .build()
                                .newCall(request);
                        //请求加入调度
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                Log.e("下载失败:", "" + e);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialogs();
                                        // Uses the static listener as it stands now, not the
                                        // listener passed to this call.
                                        successListener.onFailure("" + String.valueOf(e));
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The HTTP code is not checked, so any response whose body is JSON
                                // with a status field goes to onSuccess.
                                final String responseBody = response.body().string();

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialogs();
                                        try {
                                            Log.e("下载成功:", "" + responseBody);

                                            JSONObject rep = new JSONObject(responseBody);
                                            String status = rep.getString("status");
                                            // onSuccess runs before the status check, so even a
                                            // "201" body reaches it. Login then opens, but
                                            // preferences are not cleared and onSessionExpired is
                                            // not called. A body that is not JSON or lacks status
                                            // throws before onSuccess and goes to onFailure.
                                            successListener.onSuccess(responseBody);
                                            if (status.equals("201")) {
                                                LoginActivity.launch(activity);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            successListener.onFailure("" + e);
                                        }
                                    }
                                });

                            }
                        });
                    }
                }).start();
            }
        } else {
            // Same upload without a dialog. The callbacks still run dismissDialogs, which closes
            // dialogs tracked by other requests.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();
                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("facePicture", facePicFile.getName(), RequestBody.create(MediaType.parse("image/png"), facePicFile))
                            .addFormDataPart("idcardFrontView", idcardFile.getName(), RequestBody.create(MediaType.parse("image/png"), idcardFile))
                            .addFormDataPart("handCertificate", handFile.getName(), RequestBody.create(MediaType.parse("image/png"), handFile));
                    if (params != null) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            builder.addFormDataPart(entry.getKey() + "", entry.getValue() + "");
                        }
                    }
                    MultipartBody requestBody = builder.build();
                    //创建一个Request
                    final Request request = new Request.Builder().url(url).post(requestBody).build();
                    //new call
                    Call call = client.newBuilder()
                            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置连接超时时间
                            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置读取超时时间
                            .build()
                            .newCall(request);
                    //请求加入调度
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            Log.e("下载失败:", "" + e);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialogs();
                                    successListener.onFailure("" + String.valueOf(e));
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final String responseBody = response.body().string();

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialogs();
                                    try {
                                        Log.e("下载成功:", "" + responseBody);
                                        JSONObject rep = new JSONObject(responseBody);
                                        String status = rep.getString("status");
                                        successListener.onSuccess(responseBody);
                                        if (status.equals("201")) {
                                            LoginActivity.launch(activity);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        successListener.onFailure("" + e);
                                    }
                                }
                            });

                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Builds and enqueues a multipart upload on the calling thread without any login check or
     * listener. Null files are skipped, each present file goes in under its map key, and params
     * are added as text fields. The outcome is only logged, plus a send-failure toast when the
     * transport fails.
     */
    public static void uploadFiles(final Activity activity, final String url, final Map<String, Object> params, final Map<String, File> filed, boolean showLoading) {
        Log.e("url:", url);
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        if (filed != null) {
            for (Map.Entry<String, File> entry : filed.entrySet()) {
                File file = entry.getValue();
                if (file != null) {
                    // Each file is labelled text/plain here, while FilesUploadTask labels files as
                    // image/jpeg.
                    RequestBody fileBody = RequestBody.create(MediaType.parse("text/plain"), entry.getValue());
                    builder.addFormDataPart(entry.getKey(), entry.getValue().getName(), fileBody);
                }
            }
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey() + "", entry.getValue() + "");
            }
        }
        MultipartBody requestBody = builder.build();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .tag(activity)
                .build();
        //new call
        Call call = client.newBuilder().connectTimeout(50000, TimeUnit.MILLISECONDS).build().newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("下载失败:", "" + e);
                // Called on OkHttp's callback thread directly, not through mainHandler.
                ShowToast.show(activity, R.string.err_onSendFail);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP code is not checked; the body is read only to be logged, which also
                // closes it.
                final String responseBody = response.body().string();
                Log.e("下载:", "url= " + url + "\n && body = " + responseBody);
            }
        });
    }


    /**
     * Uploads up to three files (null ones are left out) as the parts facePicture,
     * idcardFrontView and handCertificate, as uploadIdentityByFile names them, with
     * params as text fields. The work is FilesUploadTask's; results reach the shared
     * successListener. FilesUploadTask closes the tracked dialogs as soon as the call is queued,
     * so showLoading shows none.
     */
    public static void uploadFiles(final Activity activity, final String url, final Map<String, Object> params,
                                   File file1, File file2, File file3, boolean showLoading, final OnSendSuccessListener listener) {
        checkLoginState(activity);
        successListener = listener;
        // HashMap iteration order is unspecified, so the three parts may reach the server in any
        // order. A null file simply leaves its part out.
        Map<String, File> files = new HashMap<>();
        if (file1 != null) files.put("facePicture", file1);
        if (file2 != null) files.put("idcardFrontView", file2);
        if (file3 != null) files.put("handCertificate", file3);
        // FilesUploadTask only enqueues and returns, so this thread ends as soon as the call is
        // queued.
        new Thread(new FilesUploadTask(files, params, activity, url)).start();
    }

    /**
     * Uploads the face photo as the part livingPictures to information/livingPictures, with
     * params as text fields. The work is LivingPictureUploadTask's; results reach the shared
     * successListener.
     */
    public static void uploadLivingPictures(final Activity activity, final Map<String, Object> params, File file,
                                            final OnSendSuccessListener listener) {
        checkLoginState(activity);
        successListener = listener;
        // The url is a fixed path under CommData.baseUrl. The file must be non-null, because
        // LivingPictureUploadTask calls getName on it.
        String url = CommData.baseUrl + "information/livingPictures";
        new Thread(new LivingPictureUploadTask(file, params, activity, url)).start();
    }

    /**
     * Uploads the three identity images, given as Base64 strings, to a fixed endpoint under
     * CommData.baseUrl. The strings are decoded to files (base64ToFile) on the worker thread, and
     * each must yield a non-null file. No dialog is shown here. The callbacks still call
     * dismissDialogs, which closes any dialog tracked by other requests.
     */
    public static void uploadIdentityByFile(final Activity activity, final Map<String, Object> params,
                                            final String faceImg,
                                            final String frontPath,
                                            final String handHeld,
                                            final OnSendSuccessListener listener) {
        checkLoginState(activity);
        successListener = listener;
        final String url = CommData.baseUrl + "information/save_identity_authenticationByFile";
        Log.i("OkHttp", ">>> url:  " + url);
        // The try covers only creating and starting the thread. Exceptions thrown inside run, such
        // as a NullPointerException from a null decoded file, end the worker thread without
        // reaching this catch.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();
                    File idcardFile = TypeConverter.base64ToFile(activity, frontPath);
                    File faceFile = TypeConverter.base64ToFile(activity, faceImg);
                    File handFile = TypeConverter.base64ToFile(activity, handHeld);
                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("facePicture", faceFile.getName(), RequestBody.create(MediaType.parse("image/png"), faceFile))
                            .addFormDataPart("idcardFrontView", idcardFile.getName(), RequestBody.create(MediaType.parse("image/png"), idcardFile))
                            .addFormDataPart("handCertificate", handFile.getName(), RequestBody.create(MediaType.parse("image/png"), handFile));
                    if (params != null) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            builder.addFormDataPart(entry.getKey() + "", entry.getValue() + "");
                        }
                    }
                    MultipartBody requestBody = builder.build();
                    //创建一个Request
                    final Request request = new Request.Builder().url(url).post(requestBody).build();
                    //new call
                    Call call = client.newBuilder()
                            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置连接超时时间
                            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)//设置读取超时时间
                            .build()
                            .newCall(request);
                    //请求加入调度
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            Log.e("下载失败:", "" + e);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialogs();
                                    // Reads the static listener when the failure arrives, so a
                                    // call made in the meantime receives this result.
                                    successListener.onFailure("" + String.valueOf(e));
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final String responseBody = response.body().string();

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialogs();
                                    try {
                                        Log.e("下载成功:", "" + responseBody);

                                        JSONObject rep = new JSONObject(responseBody);
                                        String status = rep.getString("status");
                                        successListener.onSuccess(responseBody);
                                        if (status.equals("201")) {
                                            LoginActivity.launch(activity);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        successListener.onFailure("" + e);
                                    }
                                }
                            });

                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            // This runs on the caller's thread, unlike the other failure paths, and goes to the
            // listener stored just above.
            successListener.onFailure("" + e);
        }
    }

    /**
     * Posts body as JSON on a new thread, using a client with OkHttp's default timeouts. The
     * result is only logged: no login check, dialog or listener is involved.
     */
    public static void postJsonAsync(Context context, final String body, final String url, boolean showLoading) {
        Log.e("body:", body);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = RequestBody.create(jsonMediaType, body);
                    Request request = new Request.Builder().url(url).post(requestBody).build();
                    // The call is made on the base client without newBuilder, so timeoutSeconds
                    // does not apply.
                    Call call = client.newCall(request);
                    //返回同步执行的结果
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        final String responseBody = response.body().string();
                        Log.e("下载:", "url= " + url + "\n && body = " + responseBody);
                    } else {
                        Log.e("下载失败:", "下载失败");
                        Log.e("下载失败:", "" + response);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * When cls is not one of the listed login, registration, code or password screens and the
     * stored token is empty, it launches login and returns. A listed screen skips every check.
     * loginTime is used only in the TimeUtil comparison below.
     */
    private static void redirectToLogin(String cls, String token, Activity activity, long loginTime) {
        if (!cls.equals("vn.norlano.login.activity.ResturesLoginActivity")
                && !cls.equals("vn.norlano.login.activity.RegisterNewActivity")
                && !cls.equals("vn.norlano.login.activity.UpdataPasswordActivity")
                && !cls.equals("vn.norlano.login.activity.RegisterNewActivity")
                && !cls.equals("vn.norlano.login.activity.ResturesActivity")
                && !cls.equals("vn.norlano.login.LoginActivity")
                && !cls.equals("vn.norlano.login.activity.GetCodeActivity")
                && !cls.equals("vn.norlano.login.activity.RegisterNewActivity")
                && !cls.equals("vn.norlano.login.activity.UpdatePasswordNewActivity")
        ) {

            //如果未登录则直接跳转到登录页面
            if (token.equals("")) {
                // Login opens, but the caller, postWithToken, gets no result back and still sends
                // its request.
                LoginActivity.launch(activity);
                return;
            }

            long timeDiff = TimeUtil.diff(TimeUtil.now(), loginTime);
            if (timeDiff > 3000L) {
                SharedPreferenceProvider.get("GESTURE", "");
                if ("".length() > 0) {
                    return;
                }
            }

            Log.e("activity", cls);
        }
    }


    /**
     * When the foreground screen is not exempt and no token is stored, it launches login and
     * returns false. Its exemption list differs from redirectToLogin's: it adds the three
     * gesture-package screens and does not include ResturesActivity. Of its callers, only postJson
     * stops on false; the upload methods go on regardless.
     */
    private static boolean checkLoginState(Activity activity) {
        String token = SharedPreferenceProvider.get("user_token", "");
        long loginTime = SharedPreferenceProvider.get("LoginTime", 0L);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Same foreground lookup as postWithToken, and it needs at least one running task for
        // get(0).
        String cls = am.getRunningTasks(1).get(0).topActivity.getClassName();
        //若无登陆，则直接跳转到登陆页
        if (!cls.equals("vn.norlano.login.activity.ResturesLoginActivity")
                && !cls.equals("vn.norlano.login.activity.RegisterNewActivity")
                && !cls.equals("vn.norlano.login.activity.UpdataPasswordActivity")
                && !cls.equals("vn.norlano.login.activity.RegisterNewActivity")
                && !cls.equals("vn.norlano.login.activity.ResturesLoginActivity")
                && !cls.equals("vn.norlano.login.LoginActivity")
                && !cls.equals("vn.norlano.login.activity.GetCodeActivity")
                && !cls.equals("vn.norlano.login.activity.RegisterNewActivity")
                && !cls.equals("vn.norlano.login.activity.UpdatePasswordNewActivity")
                && !cls.equals("vn.norlano.gesture.GestureEditActivity")
                && !cls.equals("vn.norlano.gesture.GestureVerifyActivity")
                && !cls.equals("vn.norlano.gesture.CheckPWDActivity")

        ) {

            // An empty stored token on a non-exempt screen sends the user to login from the
            // caller's thread.
            if (token.equals("")) {
                //跳到登录界面
                LoginActivity.launch(activity);
                return false;
            } else {
                long timeDiff = TimeUtil.diff(TimeUtil.now(), loginTime);
                if (timeDiff > 3000L) {
                    SharedPreferenceProvider.get("GESTURE", "");
                    if ("".length() > 0) {
                        return false;
                    }
                }
                Log.e("activity", cls);
            }
            return true;
        }


        return true;
    }
}
