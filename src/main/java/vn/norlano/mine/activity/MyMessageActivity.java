/*
 * Shows the signed-in member's messages in a vertical list backed by one shared list of results.
 * The list is loaded by posting the member id and token as JSON to the getMessage endpoint, once
 * when the screen opens and again on each pull-to-refresh. A successful reply replaces the whole
 * list, and an empty reply shows the no-data placeholders instead. Every outcome, whether failure,
 * error status or parse error, turns the refresh spinner off and shows a toast on error.
 */
package vn.norlano.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.mine.adapter.MyMessageAdapter;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.MyMessageModel;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.CommData;
import vn.norlano.util.ShowToast;

public class MyMessageActivity extends BaseCommonTopbarActivity {
    @BindView(R.id.tv_nodata)
    TextView tvNodata;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.ll_nodata)
    LinearLayout llNodata;
    /**
     * Built over the same list object as messages, so changing that list and calling
     * notifyDataSetChanged is how new data reaches the screen.
     */
    private MyMessageAdapter adapter;
    /**
     * Starts at 2 and is raised by one only in onSuccess, when isRefresh is false and the reply
     * has at least one result.
     */
    private int page = 2;
    private List<MyMessageActivity> activities = new ArrayList<>();
    /**
     * The adapter keeps this exact list, so it must be changed in place (clear and add) and never
     * reassigned, or the screen would stop updating.
     */
    private List<MyMessageModel.ResultBean> messages = new ArrayList<>();
    /**
     * Starts true and is read in onSuccess to decide whether page advances.
     */
    private boolean isRefresh = true;

    /**
     * Must run after ButterKnife.bind, because recyclerView is only assigned by the binding.
     */
    private void setupRecyclerView() {
        adapter = new MyMessageAdapter(this, messages);
        adapter.setItemClickListener(new MyMessageAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        // Vertical and not reversed, so the first result is drawn at the top.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter is created here before the first request, because onSuccess calls
     * adapter.notifyDataSetChanged and would fail if it were still null.
     */
    private void initViews() {
        setupRecyclerView();
        setupSwipeRefresh();
    }

    private void requestMessages(String str) {
        String url = CommData.baseUrl + "getMessage";
        Map<String, Object> map = new HashMap();
        // Prefixing with an empty string makes both values JSON strings whatever their declared
        // type.
        map.put("memberId", "" + memberId);
        map.put("token", "" + userToken);
        String json = new Gson().toJson(map);
        OKhttpHelper.postJson(this, json, url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onFailure(String err) {
                // Stops the spinner here too, or a failed pull-to-refresh would leave it spinning.
                swipeRefresh.setRefreshing(false);
                ShowToast.show(MyMessageActivity.this, R.string.err_onSendFail);
            }

            @Override
            public void onSuccess(String jsonStr) {
                try {
                    // The body is parsed twice: first as SyncModel only to read the success flag,
                    // then as MyMessageModel to get the result list.
                    SyncModel syncModel = new Gson().fromJson(jsonStr, new TypeToken<SyncModel>() {
                    }.getType());
                    if (syncModel.isSuccess()) {
                        // Clearing first makes each reply replace the list: three shown messages
                        // and a refresh that returns three leaves three rows, not six.
                        messages.clear();
                        MyMessageModel messageModel = new Gson().fromJson(jsonStr, new TypeToken<MyMessageModel>() {
                        }.getType());
                        for (MyMessageModel.ResultBean resultBean : messageModel.getResult()) {
                            messages.add(resultBean);
                        }
                        adapter.notifyDataSetChanged();
                        // Both placeholder views switch together: a reply of zero results shows
                        // them, one or more hides them.
                        if (messageModel.getResult().size() <= 0) {
                            llNodata.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.VISIBLE);
                        } else {
                            tvNodata.setVisibility(View.GONE);
                            llNodata.setVisibility(View.GONE);
                        }
                        if (isRefresh) {

                        } else {
                            if (messageModel.getResult().size() > 0) {
                                page++;
                            }
                        }
                        if (!isRefresh && messageModel.getResult().size() == 0) {

                        }

                        // The spinner is turned off on this path and on both error paths below.
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        // The switch has only a default case, so every non-success status gets the
                        // same generic error toast.
                        switch (syncModel.getStatus()) {
                            default:
                                ShowToast.show(MyMessageActivity.this, R.string.err);
                                break;
                        }
                    }
                } catch (Exception e) {
                    // A malformed body or a null result ends up here. The list and placeholders
                    // then keep their previous state, and the error is shown.
                    e.printStackTrace();
                    swipeRefresh.setRefreshing(false);
                    ShowToast.show(MyMessageActivity.this, R.string.err);
                }
            }
        });

    }

    /**
     * Starts the screen with no extras, since nothing is read from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyMessageActivity.class);
        context.startActivity(intent);
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.defaultgreen, R.color.defaultgreen_dark);
        // Pulling down calls the same request as the first load, which then replaces the list
        // through the clear in onSuccess.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMessages("");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mymessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setLightStatusBar();
        setTitleText(R.string.mine_mymessage);
        initViews();
        requestMessages("1");
    }
}
