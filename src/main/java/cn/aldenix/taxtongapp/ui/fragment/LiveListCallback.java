/*
 * Handles the live-broadcast list response for ServiceFragment. It gives each entry a display
 * state, binds the list into the fragment's horizontal RecyclerView, and then runs a two-step
 * lookup for rooms that started less than a day ago and have no replay id. That lookup first posts
 * for a token, then builds a signed URL and posts the room ids. The answers update the matching
 * entries' state and play count, and the adapter is then redrawn. The callback writes straight
 * into the fragment's package-private views, and its onFinish starts the fragment's first-page Q&A
 * reload.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ApiEntitiesModel;
import cn.aldenix.taxtongapp.model.LiveModel;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.Md5Hasher;
import cn.aldenix.taxtongapp.util.ResponseCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取直播列表回调
 */
class LiveListCallback extends ResponseCallback<ApiEntitiesModel<LiveModel>> {
    /**
     * Owning fragment, kept so the callbacks can reach its live section, list, scroll view and Q&A
     * reload.
     */
    final ServiceFragment fragment;
    LiveListCallback(ServiceFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResult(boolean succeed, int code, String desc) {
        super.onResult(succeed, code, desc);
        LogUtil.logInfo(code + "," + desc);
        // Every result report hides the live section; onSuccess shows it again only when the list
        // has entries.
        fragment.view_live.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(ApiEntitiesModel<LiveModel> liveModelApiEntitiesModel) {
        List<LiveModel> liveModelList = liveModelApiEntitiesModel.getEntities();

        // Both a null and an empty entity list hide the section and skip binding and the status
        // lookup.
        if (liveModelList == null || liveModelList.size() == 0) {
            LogUtil.logInfo("获取直播列表-无数据");
            fragment.view_live.setVisibility(View.GONE);
            return;
        }
        //设置状态
        long now = System.currentTimeMillis();
        // Room ids still waiting for a status; only entries labelled 获取中 are added, so an empty
        // list means the second request is skipped.
        List<Integer> roomIds = new ArrayList<>();
        for (int i = 0; i < liveModelList.size(); i++) {
            LiveModel model = liveModelList.get(i);
            //无回放
            if(TextUtils.isEmpty(model.getVid())){
                long startTime = model.getStartTime();
                if(startTime>now) {
                    model.setVideoState("即将开始");
                } else {
                    // This is whole days since the start, by integer division: 20 hours gives 0
                    // and 30 hours gives 1. Because daysGap is a long, the < 0.5 test passes only
                    // for 0, that is, a start less than 24 hours ago.
                    long daysGap = (now-startTime)/(24*60*60*1000L);
                    if(daysGap<0.5) {
                        model.setVideoState("获取中");
                        // getRoomId is a String parsed to int here, and the same parse is used
                        // later to match the status reply.
                        roomIds.add(Integer.parseInt(model.getRoomId()));
                    }else {
                        // Every gap of one day or more ends up labelled 已结束, whichever branch it
                        // takes.
                        if(daysGap>3) {
                            model.setVideoState("已结束");
                        } else {
                            model.setVideoState("已结束");
                        }
                    }
                }
            }else {
                model.setVideoState("回放中");
            }
            liveModelList.set(i,model);
        }

        // The list is shown and bound before the status lookup, so fresh rooms first appear as 获取中
        // and are relabelled later.
        fragment.view_live.setVisibility(View.VISIBLE);
        fragment.bindLiveList(liveModelList);
        fragment.scrollView.scrollTo(0,0);
        // After the live section's layout change, the view scrolls back to the top and the sticky
        // Q&A cell position is reset.
        fragment.scrollView.resetSwwdCellY(fragment.swwd_cell);
        if(roomIds.size()!=0) {
            fetchLiveStatus(roomIds,liveModelList);
        }
    }

    private void fetchLiveStatus(final List<Integer> roomIds, final List<LiveModel> liveModelList) {
        // Step one: a token request with no parameters. An empty token list silently ends the
        // lookup and leaves the 获取中 labels.
        HttpUtils.postWithCallback(fragment.getActivity(), ApiUrls.getInstance().liveTokenUrl(), null, new ResponseCallback<ApiEntitiesModel<String>>() {
            @Override
            public void onSuccess(ApiEntitiesModel<String> modelApiEntitiesModel) {
                List<String> tokens = modelApiEntitiesModel.getEntities();
                if(tokens==null||tokens.size()==0) {
                    return;
                }
                // Only the first token returned is used for signing.
                String token = tokens.get(0);
                String url = buildRoomUrl(token);
                postLiveStatus(url,roomIds,liveModelList);

            }
        });
    }

    private void postLiveStatus(String url, final List<Integer> roomIds, final List<LiveModel> liveModelList) {
        JSONObject body = new JSONObject();
        // The request body is a JSON object holding the id array under "rids".
        body.put("rids",roomIds);
        LogUtil.logInfo("body:"+body.toJSONString());
        HttpUtils.postWithBody(fragment.getActivity(), url,body.toJSONString(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponseInfo) {
                String result = stringResponseInfo.body().toString();
                LogUtil.logInfo(result);
                JSONObject object = JSONObject.parseObject(result);
                // The statuses are applied only when the reply's code is 0; any other code leaves
                // the entries untouched.
                if(object.getInteger("code")==0){
                    JSONArray data = object.getJSONArray("data");
                    // Each model still labelled 获取中 is matched against the reply by rid. A
                    // show_status of 1 gives 直播中 and anything else gives 待回放. The hn value becomes
                    // the play count, and the search stops at the first match.
                    for (int i = 0; i < liveModelList.size(); i++) {
                        LiveModel model = liveModelList.get(i);
                        for (int j = 0; j < data.size(); j++) {
                            JSONObject status = data.getJSONObject(j);
                            int rid = status.getIntValue("rid");
                            String videoState;
                            if(status.getIntValue("show_status")==1){
                                videoState = "直播中";
                            }else {
                                videoState = "待回放";
                            }
                            if("获取中".equals(model.getVideoState())){
                                if(rid==Integer.parseInt(model.getRoomId())) {
                                    model.setVideoState(videoState);
                                    model.setPlayNum(status.getIntValue("hn"));
                                    liveModelList.set(i,model);
                                    break;
                                }
                            }

                        }
                    }
                    // The list is redrawn so the relabelled entries and play counts appear.
                    fragment.recyclerView.getAdapter().notifyDataSetChanged();

                }
            }
        });
    }

    private String buildRoomUrl(String token) {
        // The millisecond clock is cut to its first ten digits, which gives whole seconds for the
        // time parameter.
        String timestamp = String.valueOf(System.currentTimeMillis());
        timestamp = timestamp.substring(0,10);
        String uri = "/api/thirdPart/batchGetRoomInfo?aid=YOUR_DOUYU_AID&time="+timestamp+"&token="+token;
        String secret = "YOUR_DOUYU_SECRET";
        // The signed string is the request path and query with the secret constant appended. Its
        // lowercase MD5 hex becomes the auth parameter.
        uri = uri+secret;
        String authMd5 = new Md5Hasher().hashString(uri).toLowerCase();
        // The final URL on ApiUrls.liveHost repeats the same aid, timestamp and token that were
        // signed, plus the auth value.
        String url = ApiUrls.liveHost + "/api/thirdPart/batchGetRoomInfo?aid=YOUR_DOUYU_AID&time="+timestamp+"&auth="+authMd5+"&token="+token;
        return url;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Each live-list request ends by reloading the first page of the fragment's Q&A list.
        fragment.loadFirstPage();

    }
}
