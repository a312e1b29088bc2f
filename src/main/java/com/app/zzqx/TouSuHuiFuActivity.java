/*
 * Shows the user's letters as a paged list from "emailBox/my_email", with pull-to-refresh and
 * load-more. The page field drives every request: refresh sets it to 1, load-more raises it by
 * one, and a failed load-more lowers it again so the next attempt asks for the same page.
 * initViewM calls initView, initHintPage, initData and initEvent in that order, and initView
 * already asks for the first refresh. Responses are parsed on the callback thread, while mList and
 * the adapter change only inside runOnUiThread. Tapping a row opens EmailBoxDetailActivity with
 * that row's id.
 */
package com.app.zzqx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zzqx.adapter.TouSuHuiFuAdapter;
import com.app.zzqx.bean.TouSuHuiFuBean;
import com.app.zzqx.util.Api;
import com.app.zzqx.util.MyCallBack;
import com.app.zzqx.util.Utils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TouSuHuiFuActivity extends AppActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_tshf)
    RecyclerView recyclerTshf;
    @BindView(R.id.refresh_tshf)
    SmartRefreshLayout refreshTshf;

    private TouSuHuiFuAdapter mAdapter;
    /**
     * Shared with the adapter by reference; refresh clears and refills it in place, so each change
     * is followed by notifyDataSetChanged rather than a new adapter.
     */
    private List<TouSuHuiFuBean.DataBean.AnswerTabulationBean> mList = new ArrayList<>();
    /**
     * Current page, starting at 1; count is the page size sent as "limit" and the threshold for
     * "no more data".
     */
    private int page = 1;
    private int count = 10;
    /**
     * Both message codes only redraw the list; code 2 is the one sent, 2000 ms after a load-more.
     * Pending messages are removed in onDestroy.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1:

                mAdapter.notifyDataSetChanged();
                break;
            case 2:

                mAdapter.notifyDataSetChanged();
                break;
            }

            return false;
        }
    });

    @Override
    public void initViewM(Bundle savedInstanceState) {
        super.initViewM(savedInstanceState);
        initView();
        initHintPage();
        initData();
        initEvent();

    }

    private void initEvent() {
        refreshTshf.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; the failure paths in requestData step
                // it back. For example, a failed request for page 3 leaves page at 2.
                page++;

                requestData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;

                requestData();
            }
        });
        mAdapter.setOnItemClickListener(new TouSuHuiFuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen opens only when Utils.isFastClick() returns true; the row's id
                // goes as a string extra "id".
                if (Utils.isFastClick()) {
                    Intent intent = new Intent(TouSuHuiFuActivity.this, EmailBoxDetailActivity.class);
                    intent.putExtra("id", "" + mList.get(position).getId());
                    startActivity(intent);
                }

            }
        });
    }


    private void initData() {
        recyclerTshf.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerTshf.setLayoutManager(linearLayoutManager);
        // The adapter is built over mList itself, so later edits to mList are what it displays.
        mAdapter = new TouSuHuiFuAdapter(mList);
        recyclerTshf.setAdapter(mAdapter);

    }

    private void initView() {
        tvTitle.setText("我的信件");
        retryInitData();
    }

    @Override
    public void retryInitData() {
        super.retryInitData();
        page = 1;
        // autoRefresh leads to the onRefresh listener, so the first load and retries share the
        // manual pull-to-refresh path.
        refreshTshf.autoRefresh();
    }

    /**
     * 请求数据
     */
    private void requestData() {

        // The content page is shown before every request, replacing a no-data view left by an
        // earlier empty refresh.
        showContentPage();
        Map<Object, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", count);
        Api.apiPost(this, "emailBox/my_email", map, new MyCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: a load-more steps page back one and ends load-more as failed; a
                // refresh just ends as failed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (page > 1) {
                            //加载中页码减一
                            page -= 1;
                            refreshTshf.finishLoadMore(false);
                        } else {
                            refreshTshf.finishRefresh(false);
                        }
                    }
                });
            }

            @Override
            public void onResponse(String response) {


                // Parsed on the callback's thread; only the UI updates below are posted to the
                // main thread.
                TouSuHuiFuBean bean = new Gson().fromJson(response, TouSuHuiFuBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty first page shows the no-data view. The success branch below
                        // still runs and clears the list; a missing list counts as empty.
                        if (page == 1) {
                            if (bean.getData() == null ||
                                bean.getData().getList() == null ||
                                bean.getData().getList().size() == 0) {
                                showNodataPage(R.mipmap.ic_0322_1_7);
                            }
                        }
                        // An errno of 0 counts as success; any other value takes the same rollback
                        // path as a network failure.
                        if (bean.getErrno() == 0) {
                            //请求成功
                            List<TouSuHuiFuBean.DataBean.AnswerTabulationBean> list = bean.getData() == null
                                    || bean.getData().getList() == null ? new ArrayList<>() : bean.getData().getList();
                            // Page 1 replaces the list contents; later pages append to it.
                            if (page == 1) {
                                //刷新
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                refreshTshf.finishRefresh(true);
                            } else {
                                //加载更多
                                if (list.size() == 0) {
                                    // An empty later page ends load-more after 1500 ms and marks
                                    // that there is no more data; a non-empty page just ends after
                                    // 1500 ms.
                                    refreshTshf.finishLoadMore(1500, true, true);
                                } else {
                                    refreshTshf.finishLoadMore(1500);
                                }
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                // The rows are redrawn once more 2000 ms later through mHandler,
                                // after the 1500 ms load-more finish.
                                Message message = Message.obtain();
                                message.what = 2;
                                mHandler.sendMessageDelayed(message, 2000);
                            }
                            // A short page also marks the end. For example, 7 rows when count is
                            // 10 stops further loading, on page 1 as well as later pages.
                            if (list.size() < count) {
                                refreshTshf.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            //请求失败
                            if (page > 1) {
                                //加载中页码减一
                                page -= 1;
                                refreshTshf.finishLoadMore(false);
                            } else {
                                refreshTshf.finishRefresh(false);
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    public int initVariableIdM() {
        return R.layout.activity_tou_su_hui_fu;
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed redraw so it does not reach the adapter after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
