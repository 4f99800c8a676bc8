/*
 * Shows live traffic figures for one service hall passed in through the intent. onCreate reads the
 * ServiceHall extra, sets the hall name, binds the three summary TextViews and the ListView, then
 * calls loadFlowInfo with the hall's dtdm code. loadFlowInfo posts that code, and its success
 * callback fills the summary texts and attaches a FlowInfoAdapter over the returned rows. A
 * loading dialog is shown in onStart and closed in onFinish. onDestroy cancels the requests
 * started under this activity.
 */
package cn.aldenix.taxtongapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.FlowInfoAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.FlowInfoList;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.ServiceHall;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class FwtFlowActivity extends BaseActivity {

    private TextView tvCk;
    private TextView tvYbj;
    private TextView tvTime;
    private ListView flowListView;
    private FlowInfoAdapter flowAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicehall_flowrelease);

        // The "bean" extra must be present, because its name and dtdm are read below without a
        // null check.
        ServiceHall bean = (ServiceHall) getIntent().getSerializableExtra("bean");

        ((ImageView) findViewById(R.id.goback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.detail_head_title)).setText("服务厅流量发布");
        ((TextView) findViewById(R.id.fwt_flow_name)).setText(bean.getName());

        tvCk = (TextView) findViewById(R.id.fwt_flow_ck);
        tvYbj = (TextView) findViewById(R.id.fwt_flow_ybj);
        tvTime = (TextView) findViewById(R.id.fwt_flow_time);
        flowListView = (ListView) findViewById(R.id.fwt_flow_lv);

        // The views are bound before this call because the response callback writes into them.
        loadFlowInfo(bean.getDtdm());
    }

    /**
     * 请求接口 加载服务厅流量信息
     */
    private void loadFlowInfo(String dtdm) {
        String url = ApiUrls.getInstance().getBusinessHallSsllUrl();

        Map<String, String> params = new HashMap<>();
        params.put("dtdm", dtdm);

        HttpUtils.postWithLog(this, url, params, new ResponseCallback<ResultT<FlowInfoList>>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading("获取中...");
            }

            @Override
            public void onSuccess(ResultT<FlowInfoList> data) {
                // A null response or null result data leaves every view as the layout set it.
                if (data != null && data.getResultData() != null) {
                    FlowInfoList flowInfoList = data.getResultData();

                    tvCk.setText(flowInfoList.getKqsm());
                    tvYbj.setText(flowInfoList.getZbjrs());
                    tvTime.setText(flowInfoList.getDate());

                    // With no row list the three summary texts are still shown, and the ListView
                    // keeps no adapter.
                    if (flowInfoList.getData() == null) {
                        return;
                    }

                    // Each successful response builds a new adapter that wraps the returned list.
                    flowAdapter = new FlowInfoAdapter(FwtFlowActivity.this, flowInfoList.getData(), R.layout.item_fwt_flow);
                    flowListView.setAdapter(flowAdapter);
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                // Both error paths only show the message as a toast, and the views keep their
                // previous contents.
                UiUtils.showToast(FwtFlowActivity.this, message);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                UiUtils.showToast(FwtFlowActivity.this, errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Pairs with showLoading in onStart, closing the dialog once the request ends.
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity, the same object that loadFlowInfo gave to postWithLog, so
        // HttpUtils can match the request started there.
        HttpUtils.cancelRequests(this);
    }
}
