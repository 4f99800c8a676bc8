/*
 * Robolectric tests of the messaging side of the app. They cover the messages tab of MainActivity
 * filled by server sync, push payloads delivered through PushManager, ChatActivity sending text,
 * chat settings, the contacts list and the service-number screens. Each test starts the server in
 * setUp, usually signs in the seed account, builds activities with Robolectric, and settles the
 * looper so network replies land before the assertions. tearDown finishes every activity that
 * AppManager tracks. The helpers hold the repeated steps: open the tab, force a refresh through
 * the layout's listener, click with the looper drained, and read a row by rendering it from the
 * adapter.
 */
package cn.aldenix.taxtongapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.aldenix.chat.util.ChatHelper;
import cn.aldenix.taxtongapp.ui.ChatActivity;
import cn.aldenix.taxtongapp.ui.ChatSettingActivity;
import cn.aldenix.taxtongapp.ui.ContactAddServiceNumberActivity;
import cn.aldenix.taxtongapp.ui.ContactMailListActivity;
import cn.aldenix.taxtongapp.ui.ContactServiceNumberDetailActivity;
import cn.aldenix.taxtongapp.ui.ContactServiceNumberListActivity;
import cn.aldenix.taxtongapp.ui.ContactServiceNumberPersonnelListActivity;
import cn.aldenix.taxtongapp.ui.ContactServiceNumberSearchActivity;
import cn.aldenix.taxtongapp.ui.LoginActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages tab, push, chat, contacts and service numbers, logged in as the seed user. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one finds the server up whether or not an earlier test
        // class started it.
        AppTestSupport.startServer();
    }

    /** The activity stack is process-wide: the next test's push must reach its own MainActivity. */
    @After
    public void tearDown() {
        AppManager.getInstance().finishAllActivities();
    }

    private static MainActivity openMessagesTab() {
        // setup() drives the create, start and resume lifecycle. The two-second settle lets
        // start-up network calls return before the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(2);
        // view_msg opens the messages tab when logged in. When logged out, the same click leads to
        // LoginActivity instead, as the last test checks.
        click(main.findViewById(R.id.view_msg));
        AppTestSupport.settle(1);
        return main;
    }

    /** A click, then the looper: ButterKnife's click guard opens again only through a posted runnable. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Triggers a refresh as a swipe would, without simulating touch. SwipeRefreshLayout has no
     * public getter for its listener, so the private mListener field is read by reflection and
     * called directly.
     */
    private static void pull(MainActivity main) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) main.findViewById(R.id.ease_refresh_layout);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The spinner is switched on first, as a real swipe would do, so a test can check
        // afterwards that the code turns it off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        // Six looper seconds leave time for the sync's network calls and the results they post
        // back.
        AppTestSupport.settle(6);
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter with no convert view, so the text reflects the
        // adapter's current data whatever the ListView has laid out. The position must be below
        // getCount().
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesTabShowsServerPushMessagesAsConversations() throws Exception {
        AppTestSupport.login();
        MainActivity main = openMessagesTab();
        AppPreferenceCache.getInstance().setMessageList(main, "m10011,"); // an earlier id that holds m1001
        pull(main);
        pull(main); // a second sync adds no copies of the messages already stored

        ListView list = (ListView) main.findViewById(R.id.ease_conversation_list);
        // Two pulls still give two rows, one per sender, which shows the second sync stored no
        // duplicates.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("湖北税务", rowText(list, 0, R.id.ease_name));
        assertEquals("1", rowText(list, 0, R.id.ease_unread));
        assertEquals("武汉税务", rowText(list, 1, R.id.ease_name));
        // The tab badge reads 1, the same as the first row's single unread message, because the
        // other row has none.
        TextView badge = (TextView) main.findViewById(R.id.tv_unreadmsg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString()); // the server marks 武汉税务's message read

        // a row opens the chat of that sender
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("14200000000", chat.getStringExtra("userId"));
        // The default of 0 makes a missing extra fail the assert.
        assertEquals(4, chat.getIntExtra("chatType", 0));
    }

    @Test
    public void teletextMessageTheServerMarksReadShowsRead() throws Exception {
        AppTestSupport.login();
        // The pull stores the server's messages first, so the chat opened next has that sender's
        // history to show.
        pull(openMessagesTab());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", 4).putExtra("userId", "14201000000");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The read-state label of the first message row must show the read mark that came with the
        // synced message.
        assertEquals("已读", rowText((ListView) chat.findViewById(R.id.ease_message_list), 0, R.id.tv_read_state));
    }

    @Test
    public void pushThroughGeTuiShowsNotificationAndNewRow() throws Exception {
        AppTestSupport.login();
        MainActivity main = openMessagesTab();
        // Syncing first puts the two server conversations in the list, so the push is expected to
        // add a third row.
        pull(main);
        // A notifyMsg payload carries only a sender name and content. The assertions below show
        // the sender name becomes both the chat userId and the row title.
        String payload = "{\"action\":\"notifyMsg\",\"pushMessageJson\":{\"msgSenderName\":\"系统消息\","
                + "\"msgContent\":\"您有一条新通知\"}}";

        // Delivery must be accepted. The notification and the new row are checked only after the
        // settle.
        assertTrue(PushManager.deliverMessage(main, payload.getBytes(StandardCharsets.UTF_8)));
        AppTestSupport.settle(6);

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one recorded notification means the push produced no duplicate.
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("您有一条新通知", shadowOf(shown.get(0)).getContentText().toString());
        // getSavedIntent exposes the intent wrapped in the notification's PendingIntent, so the
        // tap target is checked without sending it.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("系统消息", open.getStringExtra("userId"));
        ListView list = (ListView) main.findViewById(R.id.ease_conversation_list);
        // Three rows: the two synced conversations plus the pushed sender, which is placed first.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("系统消息", rowText(list, 0, R.id.ease_name));

        // a later push from another sender leaves the first notification opening its own chat
        assertTrue(PushManager.deliverMessage(main, payload.replace("系统消息", "办税提醒").getBytes(StandardCharsets.UTF_8)));
        AppTestSupport.settle(6);
        // Reading the first notification again after the second push checks that its userId extra
        // still names the first sender, so each notification keeps its own target.
        assertEquals("系统消息", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("userId"));
    }

    @Test
    public void pullWithNoStoredChatIdStopsTheSpinner() throws Exception {
        AppTestSupport.login();
        // Clears the stored chat id after login, so the sync has no id to work with.
        AppContext.getInstance().setProperty("user.easemobid", null); // an account without a chat id
        MainActivity main = openMessagesTab();
        pull(main);
        // pull switched the spinner on, so false here shows that the path without a chat id still
        // turns it off.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.ease_refresh_layout)).isRefreshing());
    }

    @Test
    public void chatOpensConversationAndSendsText() {
        AppTestSupport.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", 4).putExtra("userId", "14201000000").putExtra("userName", "武汉税务");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The title checked here is the userName extra passed in the intent.
        assertEquals("武汉税务", ((TextView) chat.findViewById(R.id.detail_head_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.ease_input)).setText("你好");
        chat.findViewById(R.id.ease_send).performClick();
        AppTestSupport.settle(1);

        ListView list = (ListView) chat.findViewById(R.id.ease_message_list);
        // The adapter holds exactly the one message just sent.
        assertEquals(1, list.getAdapter().getCount());
        // Checks that the message reached the chat client's conversation store, keyed by the
        // userId extra, and not only the on-screen list.
        EMConversation stored = EMClient.getInstance().chatManager().getAllConversations().get("14201000000");
        assertEquals("你好", ((EMTextMessageBody) stored.getLastMessage().getBody()).getMessage());
        // An emptied input shows the send went through.
        assertEquals("", ((EditText) chat.findViewById(R.id.ease_input)).getText().toString());
    }

    @Test
    public void chatSettingSwitchesAreStored() {
        // Runs without logging in, since these switches are stored through ChatHelper rather than
        // on the server.
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
        click(settings.findViewById(R.id.rl_switch_notification));
        assertFalse(ChatHelper.getInstance().getSettingMsgNotification());
        // Turning notifications off hides the sound row, and turning them back on shows it again.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_switch_sound).getVisibility());
        click(settings.findViewById(R.id.rl_switch_notification));
        assertTrue(ChatHelper.getInstance().getSettingMsgNotification());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_switch_sound).getVisibility());
        click(settings.findViewById(R.id.switch_speaker));
        assertFalse(ChatHelper.getInstance().getSettingMsgSpeaker());
        // ChatHelper is a process-wide singleton, so the speaker setting is restored for later
        // tests.
        ChatHelper.getInstance().setSettingMsgSpeaker(true);
    }

    @Test
    public void contactsListWithServiceNumberEntry() {
        AppTestSupport.login();
        ContactMailListActivity contacts = Robolectric.buildActivity(ContactMailListActivity.class).setup().get();
        // Three looper seconds for the contacts request to return.
        AppTestSupport.settle(3);
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        // Two rows: the fixed 服务号 entry at position 0 and one contact.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("服务号", rowText(list, 0, R.id.contacts_lv_title));
        // the first contact after the fixed row gets its letter header and the side-bar jump
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("李强", ((TextView) first.findViewById(R.id.contacts_lv_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.contacts_lv_catalog).getVisibility());
        // Sections are char codes. Position 1 is the first row under 'L', just after the fixed
        // entry.
        assertEquals(1, ((SectionIndexer) list.getAdapter()).getPositionForSection('L'));

        // Row 0 is the fixed entry, and clicking it must open the followed service-number list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(ContactServiceNumberListActivity.class.getName(),
                shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followedServiceNumbersList() {
        AppTestSupport.login();
        ContactServiceNumberListActivity numbers = Robolectric.buildActivity(ContactServiceNumberListActivity.class)
                .setup().get();
        AppTestSupport.settle(3);
        ListView list = (ListView) numbers.findViewById(R.id.contacts_tsn_listview);
        // The list must hold exactly one row, and clicking that row must pass its code as the
        // swjgdm extra.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(numbers).getNextStartedActivity();
        assertEquals(ContactServiceNumberDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("14201000000", detail.getStringExtra("swjgdm"));
    }

    @Test
    public void addServiceNumberRecommendedAndSearch() {
        AppTestSupport.login();
        ContactAddServiceNumberActivity add = Robolectric.buildActivity(ContactAddServiceNumberActivity.class)
                .setup().get();
        AppTestSupport.settle(3);
        // The recommended list must hold two entries before any search.
        assertEquals(2, ((ListView) add.findViewById(R.id.nsfwh_lv_fwhlist)).getAdapter().getCount());

        // The search screen is built directly from an intent carrying searchValue, rather than by
        // typing in the add screen.
        Intent intent = new Intent(add, ContactServiceNumberSearchActivity.class).putExtra("searchValue", "宜昌");
        ContactServiceNumberSearchActivity search = Robolectric.buildActivity(ContactServiceNumberSearchActivity.class,
                intent).setup().get();
        AppTestSupport.settle(3);
        ListView found = (ListView) search.findViewById(R.id.contactset_lv);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // The single match's code travels to the detail screen as swjgdm.
        assertEquals("14205000000", shadowOf(search).getNextStartedActivity().getStringExtra("swjgdm"));
    }

    /**
     * Builds a fresh detail screen for a code and waits for it to load. Calling it again after a
     * change shows the server's state rather than the open screen's.
     */
    private static ContactServiceNumberDetailActivity detail(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactServiceNumberDetailActivity.class)
                .putExtra("swjgdm", code);
        ContactServiceNumberDetailActivity detail = Robolectric.buildActivity(ContactServiceNumberDetailActivity.class,
                intent).setup().get();
        AppTestSupport.settle(3);
        return detail;
    }

    private static String attention(ContactServiceNumberDetailActivity detail) {
        // The button label is the follow state: 已关注 when followed, 未关注 when not.
        return ((Button) detail.findViewById(R.id.contacts_detail_btn_attention)).getText().toString();
    }

    @Test
    public void serviceNumberDetailFollowAndUnfollow() {
        AppTestSupport.login();
        ContactServiceNumberDetailActivity detail = detail("14201020000");
        assertEquals("江岸税务", ((TextView) detail.findViewById(R.id.contacts_detail_tv_name)).getText().toString());
        assertEquals("未关注", attention(detail));

        // The click goes to btn_attention, while the label is read from
        // contacts_detail_btn_attention.
        detail.findViewById(R.id.btn_attention).performClick();
        AppTestSupport.settle(3);
        assertEquals("已关注", attention(detail));
        // A second screen for the same code shows the follow was saved on the server, not only on
        // the open view.
        assertEquals("已关注", attention(detail("14201020000")));

        // unfollow through the menu's "不再关注"
        detail.findViewById(R.id.head_imgright).performClick();
        // findViewById(0) picks the view with id 0 in the menu dialog, which here is the 不再关注
        // option.
        ShadowDialog.getLatestDialog().findViewById(0).performClick();
        AppTestSupport.settle(3);
        assertEquals("未关注", attention(detail));
        assertEquals("未关注", attention(detail("14201020000")));
    }

    @Test
    public void staffDirectoryOfTaxOffice() {
        AppTestSupport.login();
        ContactServiceNumberDetailActivity detail = detail("14201000000");
        // The intent this click starts is reused to build the staff list, so that activity gets
        // exactly the extras the detail screen sent.
        detail.findViewById(R.id.contacts_servicenumber_select).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ContactServiceNumberPersonnelListActivity staff = Robolectric.buildActivity(
                ContactServiceNumberPersonnelListActivity.class, intent).setup().get();
        AppTestSupport.settle(3);
        ListView list = (ListView) staff.findViewById(R.id.contactset_lv);
        assertTrue(list.getAdapter().getCount() > 0);
        // startsWith is used because the row title may carry more than the name.
        assertTrue(rowText(list, 0, R.id.contacts_lv_title).startsWith("李强"));
    }

    @Test
    public void messagesTabAsksToLogInAndPushIsDroppedWhenLoggedOut() {
        // Built without logging in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(2);
        // Drops intents started during setup, so the next one read is the one the click started.
        shadowOf(main).clearNextStartedActivities();
        click(main.findViewById(R.id.view_msg));
        assertTrue(ShadowToast.showedToast("请先登录！"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A shortTextMsg push with a sender id. While logged out, no notification may follow.
        String payload = "{\"action\":\"shortTextMsg\",\"pushMessageJson\":{\"msgSenderId\":\"1\",\"msgContent\":\"x\"}}";
        assertTrue(PushManager.deliverMessage(main, payload.getBytes(StandardCharsets.UTF_8)));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
