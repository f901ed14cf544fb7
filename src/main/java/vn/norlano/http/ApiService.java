/*
 * Retrofit declarations of the backend endpoints. Each call is a POST whose JSON body is the given
 * map or entity, and each reply is decoded into the BaseEntity envelope, with the result typed per
 * endpoint. Callers get the service from RetrofitUtil.getApiService(), apply
 * RxTransformer.applySchedulers and subscribe with a BaseObserver; nothing is sent until the
 * subscription.
 */
package vn.norlano.http;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

import vn.norlano.entity.BankCardEntity;
import vn.norlano.entity.BankUserNameEntity;
import vn.norlano.entity.BasicAndWorkEntity;
import vn.norlano.entity.ContactUsEntity;
import vn.norlano.entity.LoginEntity;
import vn.norlano.entity.MaintainEntity;
import vn.norlano.entity.OnlineRepayEntity;
import vn.norlano.entity.ProvinceEntity;
import vn.norlano.entity.RemitEntity;

/**
 * The backend calls made through Retrofit. Paths are relative to CommData.baseUrl; every body is
 * sent as JSON.
 */
public interface ApiService {

    @POST("login/login")
    Observable<BaseEntity<LoginEntity>> login(@Body Map<String, Object> params);

    @POST("login/checkPhone")
    Observable<BaseEntity<Object>> checkPhone(@Body Map<String, String> params);

    @POST("login/register")
    Observable<BaseEntity<LoginEntity>> register(@Body Map<String, Object> params);

    @POST("checkMaintain")
    Observable<BaseEntity<MaintainEntity>> checkMaintain(@Body Map<String, Object> params);

    @POST("getContactUs")
    Observable<BaseEntity<ContactUsEntity>> getContactUs(@Body Map<String, Object> params);

    @POST("updateMemberStatus")
    Observable<BaseEntity<Object>> updateMemberStatus(@Body Map<String, Object> params);

    @POST("information/getBasicInfo")
    Observable<BaseEntity<BasicAndWorkEntity>> getBasicInfo(@Body Map<String, String> params);

    @POST("information/getProvinces")
    Observable<BaseEntity<List<ProvinceEntity>>> getProvinces(@Body Map<String, String> params);

    /**
     * The only call here whose body is an entity instead of a map; Gson serialises its fields as
     * the JSON body.
     */
    @POST("information/saveBasicInfo")
    Observable<BaseEntity<Object>> saveBasicInfo(@Body BasicAndWorkEntity entity);

    @POST("loan/getBankUserName")
    Observable<BaseEntity<BankUserNameEntity>> getBankUserName(@Body Map<String, String> params);

    @POST("loan/getBankCards")
    Observable<BaseEntity<List<BankCardEntity>>> getBankCards(@Body Map<String, String> params);

    @POST("loan/getRemitAccounts")
    Observable<BaseEntity<List<RemitEntity>>> getRemitAccounts(@Body Map<String, Object> params);

    @POST("loan/getOnlineRepay")
    Observable<BaseEntity<OnlineRepayEntity>> getOnlineRepay(@Body Map<String, String> params);

    /**
     * BorrowDetail.submit sends memberId, token, withdraw_money, loan_day, bank_id and video_id;
     * the result is not read.
     */
    @POST("loan/apply")
    Observable<BaseEntity<Object>> applyLoan(@Body Map<String, Object> params);
}
