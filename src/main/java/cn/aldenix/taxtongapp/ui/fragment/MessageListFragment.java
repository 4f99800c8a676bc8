/*
 * Adds the app's own header, swipe-to-delete, pull-to-refresh and login checks to an inherited
 * chat conversation list. A refresh gesture either syncs push messages, when the chat client is
 * logged in, or first logs in again with credentials stored in AppContext and then syncs. Each
 * sync result stops the spinner, and a successful sync also redraws the list and updates
 * MainActivity's unread badge. Tapping a row opens ChatActivity, with extras chosen from the
 * conversation type and from attributes of its latest message. The inherited handler,
 * refreshLayout and conversationListView are shared by all of these paths, and refresh() queues at
 * most one redraw message at a time.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aldenix.chat.fragment.ConversationListFragment;
import cn.aldenix.chat.util.ChatHelper;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenu;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuCreator;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuItem;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuListView;
import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.ui.ChatActivity;
import cn.aldenix.taxtongapp.ui.ContactMailListActivity;
import cn.aldenix.taxtongapp.ui.LoginActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.util.PushMessageSyncer;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.DensityUtil;
import cn.aldenix.taxtongapp.widget.IconView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * 会话列表
 */
public class MessageListFragment extends ConversationListFragment {


    //设置标题栏
    @Override
    protected void initView() {
        // The base setup runs first, and the header view is then added into the inherited
        // headItemContainer.
        super.initView();

        // The shared head layout is reused: the back button and the first right icon are hidden,
        // and the remaining right icon becomes the contacts button.
        View inflate = View.inflate(getActivity(), R.layout.include_head, null);
        headItemContainer.addView(inflate);
        TextView title=(TextView)inflate.findViewById(R.id.detail_head_title);
        inflate.findViewById(R.id.goback).setVisibility(View.GONE);
        inflate.findViewById(R.id.head_imgright1).setVisibility(View.GONE);
        title.setText("消息");
        IconView buttonTxl = (IconView) inflate.findViewById(R.id.head_imgright);
        buttonTxl.setText(R.string.icon_txl);

        buttonTxl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContactMailListActivity.class);
                startActivity(intent);
            }
        });
        // The swipe menu and the refresh listener are attached only after the base view setup has
        // run.
        initSwipeMenu();
        setupRefresh();
        //没有数据时显示图片
        setNoMsgImage(R.drawable.icon_cry);

    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // If the chat client reports a login, messages are synced at once; otherwise a
                // silent re-login is tried first.
                if (ChatHelper.getInstance().isLoggedIn()) {
                    UiUtils.showToast(getActivity(), "正在拉取消息...");
                    loadMessages();
                } else {
                    AppContext instance = AppContext.getInstance();
                     UiUtils.showToast(getActivity(), "正在重连...");
                    // The credentials come from AppContext properties under the keys
                    // user.easemobid and user.easemobpassword.
                    final String easemobId = instance.getProperty("user.easemobid");
                    final String easemobPassword = instance.getProperty("user.easemobpassword");
                    // If no stored credentials exist, there is nothing to log in with, so the
                    // refresh spinner is stopped.
                    if (TextUtils.isEmpty(easemobId) || TextUtils.isEmpty(easemobPassword)) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    // The login callback may run after the fragment is detached, so onSuccess
                    // wraps its UI work in a try block. On error the spinner is stopped.
                    EMClient.getInstance().login(easemobId, easemobPassword, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            try {
                                // After a successful re-login the list is redrawn and then synced,
                                // and the spinner is stopped by the sync callbacks in
                                // loadMessages.
                                refresh();
                                loadMessages();
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });

                }
            }
        });


    }

    private void loadMessages() {
        // Each call builds a new syncer. Both outcomes stop the spinner, and any failure in the UI
        // work, for example a detached fragment whose getActivity() is null, is caught rather than
        // thrown.
        new PushMessageSyncer(getActivity())
                .syncPushMessages(new PushMessageSyncer.SyncCallback() {

                    @Override
                    public void onSuccess() {
                        try {
                            refreshLayout.setRefreshing(false);
                            refresh();
                            ((MainActivity) getActivity()).updateUnreadLabel();
                        } catch (Exception e) {
                            LogUtil.logDebug(e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure() {
                        try {
                            refreshLayout.setRefreshing(false);
                        } catch (Exception e) {
                        }
                    }
                });
    }


    /**
     * 侧滑删除功能
     */
    private void initSwipeMenu() {
        // One delete item is built for every row, whatever its position: a red-orange background,
        // 90dp converted to pixels, and a delete icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu, Object position) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());

                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 90.0F));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        conversationListView.setMenuCreator(creator);

        conversationListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu has only this one item, so any click index means delete.
                deleteConversation2(position);
            }
        });
    }

    /**
     * 删除会话  侧滑删除的时候调用的方法
     */
    private void deleteConversation2(int position) {
        EMConversation emConversation = conversationListView.getItem(position);
        String conversationId = emConversation.conversationId();
        //删除此会话
        EMClient.getInstance().chatManager().deleteConversation(conversationId, true);

        // The list is redrawn before the badge is updated, so the removed conversation's unread
        // count no longer shows.
        refresh();
        ((MainActivity) getActivity()).updateUnreadLabel();
    }


    //判断用户是否登录
    @Override
    public void onResume() {
        super.onResume();
        // The login prompt appears only when the user is logged out and MainActivity's current tab
        // index is 3. Otherwise resuming does nothing extra.
        int currentTabIndex = ((MainActivity) getActivity()).getCurrentTabIndex();

        //判断当前登陆状态
        if (!AppContext.getInstance().isLogin() && currentTabIndex == 3) {
            UiUtils.showToast(getActivity(), "请先登录！");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            ((MainActivity) getActivity()).showCurrentTabPage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // in the case of onHiddenChanged (), here should also determine the login status, change the UI
        if (!hidden && !AppContext.getInstance().isLogin()) {
            UiUtils.showToast(getActivity(), "请先登录！");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            ((MainActivity) getActivity()).showCurrentTabPage();
        }
    }

    // 不显示未登录视图
    @Override
    protected void dismissNoLoginView() {
    }

    /**
     * Both no-login hooks are overridden as empty, so this fragment relies on the login redirects
     * above instead of the base no-login view.
     */
    @Override
    protected void showNoLoginView() {
    }

    @Override
    /**
     * 刷新页面
     */
    public void refresh() {
        // Sends the base handler's message 2 only if none is already queued, so several refresh
        // calls in a row cause a single redraw.
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onListItemClickListener(int position, EMConversation conversation) {
        // The base handling runs before the null check and the routing below.
        super.onListItemClickListener(position, conversation);

        if (conversation == null) {
            return;
        }
        String username = conversation.conversationId();

        // 进入聊天页面
        if (username.equals(EMClient.getInstance().getCurrentUser()))
            UiUtils.showToast(getActivity(), "不能和自己聊天");
        else {
            //这里的lastMessage应该取最新的消息,用来判断
            EMMessage lastMessage = conversation.getLatestMessageFromOthers();
            // The latest message from another user is preferred. If there is none, the last
            // message from any sender is used, and if the conversation has no messages at all, a
            // plain chat opens.
            if (lastMessage == null) {
                lastMessage = conversation.getLastMessage();
            }
            if (lastMessage == null) {
                openChat(conversation, username);
                return;
            }
            // A missing attribute reads as false, so ordinary messages fall through to the action
            // check.
            boolean isSubscribed = lastMessage.getBooleanAttribute("dingyue", false);
            boolean isPublicNumber = lastMessage.getBooleanAttribute("isPublicNumber", false);

            // Subscription or public-number conversations open with chatType 4 and only the user
            // id.
            if (isSubscribed || isPublicNumber) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatType", 4);
                intent.putExtra("userId", username);

                startActivity(intent);

            } else {
                // A non-empty action attribute also opens chatType 4, and passes the action and
                // the sender name taken from the same message.
                String action = lastMessage.getStringAttribute("action", null);
                if (!TextUtils.isEmpty(action)) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatType", 4);
                    intent.putExtra("userId", username);
                    intent.putExtra("action", lastMessage.getStringAttribute("action", null));
                    intent.putExtra("userName", lastMessage.getStringAttribute("msgSenderName", null));
                    startActivity(intent);
                } else {
                    openChat(conversation, username);
                }
            }
        }

    }

    private void openChat(EMConversation conversation, String username) {
        // Chat rooms get chatType 3 and other groups get 2, while one-to-one chats carry no
        // chatType extra at all.
        Intent intent = new Intent(getActivity(), ChatActivity.class);

        // it is group chat
        if (conversation.isGroup()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                intent.putExtra("chatType", 3);
            } else {
                intent.putExtra("chatType", 2);
            }
        }
        intent.putExtra("userId", username);
        startActivity(intent);
    }

}
