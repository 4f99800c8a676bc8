/*
 * Turns push payloads into received text messages and writes them straight into the Hyphenate
 * local chat store, so they show up in conversations without coming from the chat server. Each
 * save method builds a new message in the shared message field and records the sender's display
 * name and avatar in the "easemob_name" and "easemob_avatar" preference files. It then sets the
 * attributes the list UI reads, assigns a random UUID id and saves the message. If creating the
 * message throws, the method returns without writing preferences or saving anything. Only
 * saveSystemMessage reports completion, through SaveCallback.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.aldenix.taxtongapp.model.PushMessageJsonBean.PushMessageJson;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Random;
import java.util.UUID;

/**
 * 通过推送获得的消息体保存消息
 */
public class PushMessageSaver {

	/**
	 * Used only to open the two SharedPreferences files.
	 */
	private Context context;
	/**
	 * Overwritten at the start of every save call, so it holds only the latest message, and
	 * overlapping calls on one instance would share it.
	 */
	private EMMessage message = null;

	public PushMessageSaver(Context context) {
		this.context = context;
	}

	//保存环信管家消息
	public void saveNewsMessage(PushMessageJson json) {
		// A failure here is logged as the chat client not being logged in; the message is set to
		// null so that the following check aborts the save.
		try {
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		} catch (Exception e) {
			message = null;
			LogUtil.logError("环信未登录 个推收到推送");
		}
		if (message == null) {
			return;
		}
		String img_title = json.getMsgImage();
		String tv_title = json.getMsgTitle();
		String tv_time = json.getMsgDate();
		String tv_summary = json.getMsgContent();
		String tv_url = json.getMsgUrl();
		String img_avatar = json.getMsgSenderAvatar();
		String contacter_name = json.getMsgSenderName();
		String contacter_id = json.getMsgSenderId();

		// Keyed by sender id. commit writes synchronously, and a repeated id overwrites the name
		// and avatar stored earlier.
		SharedPreferences username_mapping = context.getSharedPreferences("easemob_name", Context.MODE_PRIVATE);
		username_mapping.edit().putString(contacter_id, contacter_name).commit();
		SharedPreferences picurl_mapping = context.getSharedPreferences("easemob_avatar", Context.MODE_PRIVATE);
		picurl_mapping.edit().putString(contacter_id, img_avatar).commit();

		// Together these keys carry the card fields: image, title, time, summary, link and sender
		// avatar.
		message.setAttribute("dingyue", true); // 此消息为订阅消息
		message.setAttribute("img_title", img_title);
		message.setAttribute("tv_title", tv_title);
		message.setAttribute("tv_time", tv_time);
		message.setAttribute("tv_summary", tv_summary);
		message.setAttribute("tv_url", tv_url);
		message.setAttribute("img_avatar", img_avatar);

		// Truncates the millisecond clock to 32 bits, so the id can be negative, and two saves in
		// the same millisecond share it.
		int notification_id = (int) System.currentTimeMillis();
		message.setAttribute("notification", notification_id);

		// The title, not the content, becomes the text body of the card.
		EMTextMessageBody body = new EMTextMessageBody(tv_title);
		message.setFrom(contacter_id);
		// Because the id is a fresh random UUID, the same push delivered twice is stored as two
		// separate messages.
		message.setMsgId(UUID.randomUUID().toString());
		message.addBody(body);
		
		EMClient.getInstance().chatManager().saveMessage(message);
	}

	//保存私信消息
	public void savePublicNumberMessage(PushMessageJson json) {
		try {
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		} catch (Exception e) {
			message = null;
			LogUtil.logError("环信未登录 个推收到推送");
		}
		if (message == null) {
			return;
		}

		String contacter_id = json.getMsgSenderId();
		String text_msg = json.getMsgContent();
		String public_number_avatar = json.getMsgSenderAvatar();
		String public_number_name = json.getMsgSenderName();
		
		SharedPreferences username_mapping = context.getSharedPreferences("easemob_name", Context.MODE_PRIVATE);
		username_mapping.edit().putString(contacter_id, public_number_name).commit();
		SharedPreferences picurl_mapping = context.getSharedPreferences("easemob_avatar", Context.MODE_PRIVATE);
		picurl_mapping.edit().putString(contacter_id, public_number_avatar).commit();

		EMTextMessageBody body = new EMTextMessageBody(text_msg);
		message.setMsgId(UUID.randomUUID().toString());
		message.setFrom(contacter_id);
		message.addBody(body);
		message.setAttribute("isPublicNumber", true);
		
		EMClient.getInstance().chatManager().saveMessage(message);
	}

	//保存消息通知
	public void saveNotificationMessage(PushMessageJson json) {

		try {
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		} catch (Exception e) {
			message = null;
			LogUtil.logError("环信未登录 个推收到推送");
		}
		if (message == null) {
			return;
		}

		String messageId = json.getMsgId();
		String img_title = json.getMsgImage();
		String tv_title = json.getMsgTitle();
		String tv_time = json.getMsgDate();
		String tv_summary = json.getMsgContent();
		String tv_url = json.getMsgUrl();
		String img_avatar = json.getMsgSenderAvatar();
		String contacter_name = json.getMsgSenderName();
		String contacter_id = json.getMsgSenderId();

		SharedPreferences username_mapping = context.getSharedPreferences("easemob_name", Context.MODE_PRIVATE);
		username_mapping.edit().putString(contacter_id, contacter_name).commit();
		SharedPreferences picurl_mapping = context.getSharedPreferences("easemob_avatar", Context.MODE_PRIVATE);
		picurl_mapping.edit().putString(contacter_id, img_avatar).commit();

		message.setAttribute("dingyue", true); // 此消息为订阅消息
		message.setAttribute("img_title", img_title);
		message.setAttribute("tv_title", tv_title);
		message.setAttribute("tv_time", tv_time);
		message.setAttribute("tv_summary", tv_summary);
		message.setAttribute("tv_url", tv_url);
		message.setAttribute("img_avatar", img_avatar);

		Random random = new Random();
		// nextInt(1000) gives an id from 0 to 999, so two notifications can end up with the same
		// id.
		int notification_id = random.nextInt(1000);
		message.setAttribute("notification", notification_id);
		
	    EMTextMessageBody body = new EMTextMessageBody(tv_title);
		message.setFrom(contacter_id);
		message.setMsgId(UUID.randomUUID().toString());
		message.addBody(body);
		message.setAttribute("messageId", messageId);
		
		EMClient.getInstance().chatManager().saveMessage(message);
	}

	//保存没有消息id的私信消息
	public void savePublicNumberMessageWithoutId(PushMessageJson json) {

		try {
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		} catch (Exception e) {
			message = null;
			LogUtil.logError("环信未登录 个推收到推送");
		}
		if (message == null) {
			return;
		}

		String contacter_id = json.getMsgSenderId();
		String text_msg = json.getMsgContent();
		String public_number_avatar = json.getMsgSenderAvatar();
		String public_number_name = json.getMsgSenderName();
		
		SharedPreferences username_mapping = context.getSharedPreferences("easemob_name", Context.MODE_PRIVATE);
		username_mapping.edit().putString(contacter_id, public_number_name).commit();
		SharedPreferences picurl_mapping = context.getSharedPreferences("easemob_avatar", Context.MODE_PRIVATE);
		picurl_mapping.edit().putString(contacter_id, public_number_avatar).commit();

		EMTextMessageBody body = new EMTextMessageBody(text_msg);
		message.setMsgId(UUID.randomUUID().toString());
		message.setFrom(contacter_id);
		message.addBody(body);
		message.setAttribute("isPublicNumber", true);
		message.setAttribute("messageId","");
		
		EMClient.getInstance().chatManager().saveMessage(message);
	}

	//保存系统消息
	public void saveSystemMessage(PushMessageJson json,final SaveCallback callback) {

		try {
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		} catch (Exception e) {
			message = null;
		}
		if (message == null) {
			return;
		}

		String text_msg = json.getMsgContent();
		String public_number_avatar = json.getMsgSenderAvatar();
		String public_number_name = json.getMsgSenderName();

		SharedPreferences username_mapping = context.getSharedPreferences("easemob_name", Context.MODE_PRIVATE);
		username_mapping.edit().putString(public_number_name, public_number_name).commit();
		SharedPreferences picurl_mapping = context.getSharedPreferences("easemob_avatar", Context.MODE_PRIVATE);
		// The avatar map stores the literal text "系统消息" (system message) under this key, not an
		// image address.
		picurl_mapping.edit().putString(public_number_name, "系统消息").commit();

		EMTextMessageBody body = new EMTextMessageBody(text_msg);
		message.setMsgId(UUID.randomUUID().toString());
		message.setFrom(public_number_name);
		message.addBody(body);
		
        EMClient.getInstance().chatManager().saveMessage(message);
		// Runs only after a successful save. An early return above skips it, so the caller gets no
		// signal when message creation fails.
		if (callback != null) {
			callback.onComplete();
		}
	}

	//保存行为消息（收回，删除动态等）
	public void saveActionMessage(PushMessageJson json, String action) {
		try {
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		} catch (Exception e) {
			message = null;
        }
	    if (message == null) {
	 		return;
	    }
		
		String text_msg = json.getMsgContent();
		String contacter_name = json.getMsgSenderName();
		
		SharedPreferences username_mapping = context.getSharedPreferences("easemob_name", Context.MODE_PRIVATE);
		username_mapping.edit().putString(contacter_name, contacter_name).commit();
	    
		EMTextMessageBody body = new EMTextMessageBody(text_msg);
		message.setMsgId(UUID.randomUUID().toString());
		message.setAttribute("dingyue", true);
		message.setAttribute("text", true);
        message.setAttribute("action", action);
	    message.setFrom(contacter_name);
	    message.addBody(body);
	    
	    EMClient.getInstance().chatManager().saveMessage(message);
	}
	
	
	//保存订阅消息
	public void saveDingyueMessage(PushMessageJson json) {
		
		try {
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		} catch (Exception e) {
			message = null;
        }
	    if (message == null) {
	 		return;
	    }
	    
	    String tv_title = json.getMsgTitle();
		String tv_time = json.getMsgDate();
		String tv_summary = json.getMsgContent();
		String tv_url = json.getMsgUrl();
		String img_avatar = json.getMsgSenderAvatar();
		String contacter_name = json.getMsgSenderName();
		String contacter_id = json.getMsgSenderId();
	        
		SharedPreferences username_mapping = context.getSharedPreferences("easemob_name", Context.MODE_PRIVATE);
		username_mapping.edit().putString(contacter_id, contacter_name).commit();
		SharedPreferences picurl_mapping = context.getSharedPreferences("easemob_avatar", Context.MODE_PRIVATE);
		picurl_mapping.edit().putString(contacter_id, img_avatar).commit();
	        
		message.setAttribute("dingyue", true); // 此消息为订阅消息
		message.setAttribute("tv_title", tv_title);
		message.setAttribute("tv_time", tv_time);
		message.setAttribute("tv_summary", tv_summary);
		message.setAttribute("tv_url", tv_url);
		message.setAttribute("img_avatar", img_avatar);
	 
		// Same 0 to 999 range as in saveNotificationMessage.
		Random random = new Random();
		int notification_id = random.nextInt(1000);
	    message.setAttribute("notification", notification_id);
	    
	 	EMTextMessageBody body = new EMTextMessageBody(tv_title);
	 	message.setFrom(contacter_id);
	 	message.setMsgId(UUID.randomUUID().toString());
	 	message.addBody(body);
		message.setAttribute("messageId","");
		
		EMClient.getInstance().chatManager().saveMessage(message);
	}
	
	
	/**
	 * Called by saveSystemMessage once the message has been saved.
	 */
	public interface SaveCallback {
		public void onComplete();
	}
}
