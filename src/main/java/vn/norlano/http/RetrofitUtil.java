package vn.norlano.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.norlano.util.CommData;

/**
 * Holds the ApiService built on CommData.baseUrl. It is built again whenever CommData.baseUrl has
 * changed since the last build, so a stale base URL is never used.
 */
public class RetrofitUtil {
    private static ApiService apiService;
    private static String builtBaseUrl;

    public static synchronized ApiService getApiService() {
        String baseUrl = CommData.baseUrl;
        if (apiService == null || builtBaseUrl == null || !builtBaseUrl.equals(baseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
            builtBaseUrl = baseUrl;
        }
        return apiService;
    }
}
