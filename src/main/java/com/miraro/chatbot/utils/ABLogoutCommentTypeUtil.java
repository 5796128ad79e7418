/*
 * Two jobs share this class's static state. The first picks a string code for the logout comment
 * type from the chat message list and from public flags set outside this class. The second runs
 * network diagnostics. A JSON setting is parsed into traceroute and ping tag lists stored through
 * NetMQTT. Those lists are matched against the init tags or against the tags on chat messages, and
 * a matching check runs a traceroute or ping against the configured host. If the result calls for
 * it, a dialog asks the user whether to send the log into the conversation. Call
 * parseNetworkCheckSetting before either check method, because each match helper returns false
 * while its tag list is null or empty.
 */
package com.miraro.chatbot.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.bot.SendChatMsgNetworkTask;
import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.core.mqtt.NetMQTT;
import com.miraro.chatbot.model.ChatMsg;
import com.miraro.chatbot.netping.NetworkPingLogger;
import com.miraro.chatbot.netping.Ping;
import com.miraro.chatbot.netping.TraceRoute;
import com.miraro.chatbot.op.ChatMainFragment;
import com.miraro.chatbot.sdk.ELvaChatServiceSdk;
import com.miraro.chatbot.view.ChatServiceActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ABLogoutCommentTypeUtil {
	/**
	 * These three codes are public and mutable, and each starts at "0". Only a star value of "3",
	 * a url_submit value of "8" and a url_click value of "7" change the result of
	 * getLogoutCommentType.
	 */
	public static String logoutCommentType_star = "0";
	public static String logoutCommentType_url_click = "0";
	public static String logoutCommentType_url_submit = "0";
	/**
	 * This flag and alertDialogActivity together track the single open diagnostic dialog. The
	 * activity is held weakly so that a closed screen can still be collected while the flag is
	 * set.
	 */
	public static boolean isAlertDialogShowing = false;
	private static WeakReference<Activity> alertDialogActivity = new WeakReference<Activity>(null);

	private static final String NETWORK_HTTPS = "https://";
	private static final String NETWORK_HTTP = "http://";
	private static final String NETWORK_TRACEROUTE = "traceroute";
	private static final String NETWORK_PING = "ping";
	public static final int NETWORK_DEFAULT_TYPE = 0;
	public static final int NETWORK_TRACEROUTE_TYPE = 1;
	public static final int NETWORK_PING_TYPE = 2;
	/**
	 * A ping average strictly below this counts as good: 299.9 is good and 300 is not.
	 */
	private static final float NETWORK_PING_GOOD_VALUE = 300;
	private static final String NETWORK_TRACEROUTE_TAGS = "network,traceroute";
	private static final String NETWORK_PING_TAGS = "network,ping";

	/**
	 * A star value of "3" wins outright. A null list, or one with fewer than two messages, returns
	 * the star value unchanged. Any other list is classified by the FAQ or form rules, replacing
	 * the star value. Example: with star "0", three messages and one of them with comment status
	 * 3, the result is "2".
	 */
	public static String getLogoutCommentType(ArrayList<ChatMsg> msgDataList){
		String logoutCommentType = logoutCommentType_star;
		if(logoutCommentType.equals("3")){
			return logoutCommentType;
		}

		if(msgDataList != null && msgDataList.size() > 1){
			boolean isHaveFaq = isHaveFaq(msgDataList);
			if(isHaveFaq){ //对话中包含Faq
				logoutCommentType = getFaqType(msgDataList);
			}else{ //不包含Faq
				logoutCommentType = getFormType(msgDataList);
			}
		}
		return logoutCommentType;
	}

	/**
	 * A comment status of 1, 2 or 3 on any message selects the FAQ rules. Any other status counts
	 * as no FAQ.
	 */
	private static boolean isHaveFaq(ArrayList<ChatMsg> msgDataList){
		int listSize = msgDataList.size();
		for(int i=0;i<listSize;i++){
			ChatMsg item = msgDataList.get(i);
			if((3 == item.getCommentStatus()) //踩
					|| (2 == item.getCommentStatus())//赞
					||(1 == item.getCommentStatus())){
				return true;
			}
		}
		return false;
	}

	/**
	 * The checks run in priority order: any status 3 gives "2", then a url_submit of "8", then a
	 * url_click of "7", then any status 2 gives "1", and otherwise "5". Example: a list whose only
	 * rated message has status 1 gives "5".
	 */
	private static String getFaqType(ArrayList<ChatMsg> msgDataList){
		String faqType = "0";
		boolean isHaveOpposition = isHaveOpposition(msgDataList);
		if(isHaveOpposition){
			faqType = "2";
			return faqType;
		}
		if(logoutCommentType_url_submit.equals("8")){
			faqType = logoutCommentType_url_submit;
			return faqType;
		}

		if(logoutCommentType_url_click.equals("7")){
			faqType = logoutCommentType_url_click;
			return faqType;
		}
		boolean isHavaSupport = isHaveSupport(msgDataList);
		if(isHavaSupport){
			faqType = "1";
		}else{
			faqType = "5";
		}
		return faqType;
	}

	private static boolean isHaveOpposition(ArrayList<ChatMsg> msgDataList){
		int listSize = msgDataList.size();
		for(int i=0;i<listSize;i++){
			ChatMsg item = msgDataList.get(i);
			if(3 == item.getCommentStatus()){
				return true;
			}
		}
		return false;
	}

	private static boolean isHaveSupport(ArrayList<ChatMsg> msgDataList){
		int listSize = msgDataList.size();
		for(int i=0;i<listSize;i++){
			ChatMsg item = msgDataList.get(i);
			if(2 == item.getCommentStatus()){
				return true;
			}
		}
		return false;
	}

	/**
	 * The priority is "8", then "7", then "4" when any message has url2Flag 1, then "6" when any
	 * message has actionFlag 1. If none of these applies the result stays "0".
	 */
	private static String getFormType(ArrayList<ChatMsg> msgDataList){
		String formType = "0";

		if(logoutCommentType_url_submit.equals("8")){
			formType = logoutCommentType_url_submit;
			return formType;
		}

		if(logoutCommentType_url_click.equals("7")){
			formType = logoutCommentType_url_click;
			return formType;
		}

		boolean isHavaForm = isHaveForm(msgDataList);
		if(isHavaForm){
			formType = "4";
		}else{
			boolean isHaveAction = isHaveAction(msgDataList);
			if(isHaveAction){
				formType = "6";
			}
		}
		return formType;
	}

	private static boolean isHaveForm(ArrayList<ChatMsg> msgDataList){
		int listSize = msgDataList.size();
		for(int i=0;i<listSize;i++){
			ChatMsg item = msgDataList.get(i);
			if(1 == item.getUrl2Flag()){
				return true;
			}
		}
		return false;
	}

	private static boolean isHaveAction(ArrayList<ChatMsg> msgDataList){
		int listSize = msgDataList.size();
		for(int i=0;i<listSize;i++){
			ChatMsg item = msgDataList.get(i);
			if(1 == item.getActionFlag()){
				return true;
			}
		}
		return false;
	}

	//配置网络诊断服务相关
	
	public static void parseNetworkCheckSetting(String networkCheckSetting){
		// Input that CommonUtils.isEmpty reports empty is ignored. A parse failure is caught and
		// printed, so the stored lists stay as they were. optString yields "" for a missing key,
		// and that key's list is then left unchanged rather than cleared.
		if(!CommonUtils.isEmpty(networkCheckSetting)){
			try {
				JSONObject networkCheckSettingObj = new JSONObject(networkCheckSetting);
				String traceroute = networkCheckSettingObj.optString(NETWORK_TRACEROUTE);
				String ping = networkCheckSettingObj.optString(NETWORK_PING);

				if(!CommonUtils.isEmpty(traceroute)){
					List traceroutelist = CommonUtils.getStrToList(traceroute);
					NetMQTT.setNetworkTracerouteTagsList(traceroutelist);
				}

				if(!CommonUtils.isEmpty(ping)){
					List pinglist = CommonUtils.getStrToList(ping);
					NetMQTT.setNetworkPingTagsList(pinglist);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Traceroute has priority, and ping is tried only when traceroute is not eligible: either no
	 * tag matches or the traceroute already-sent flag is set. At most one diagnostic starts per
	 * call. The already-sent flags are only read here.
	 */
	public static void startCheckInitNetwork(Activity mActivity){
		boolean isInitHaveTracerouteTags = isInitHaveNetworkTracerouteTags();
		if(isInitHaveTracerouteTags && !NetMQTT.isAlreadySendChatTraceroute){
			System.out.println("network++ 存在网络标签和从未发送过客诉是 请求init_traceroute");
			startReqNetworkTraceroute(mActivity);
		}else{
			boolean isInitHavePingTags = isInitHaveNetworkPingTags();
			if(isInitHavePingTags && !NetMQTT.isAlreadySendChatPing){
				System.out.println("network++ 存在网络标签和从未发送过客诉是 请求init_Ping");
				startReqNetworkPing(mActivity);
			}
		}
	}
	
	/**
	 * The same priority as startCheckInitNetwork applies, but the check matches against the tag
	 * names on the chat messages instead of the init tag list.
	 */
	public static void startCheckNetwork(Activity mActivity,ArrayList<ChatMsg> msgDataList){
		
		boolean isHaveTracerouteTags = isHaveNetworkTracerouteTags(msgDataList);
		if(isHaveTracerouteTags && !NetMQTT.isAlreadySendChatTraceroute){
			System.out.println("network++ 存在网络标签和从未发送过客诉是 请求traceroute");
			startReqNetworkTraceroute(mActivity);
		}else{
			boolean isHavePingTags = isHaveNetworkPingTags(msgDataList);
			if(isHavePingTags && !NetMQTT.isAlreadySendChatPing){
				System.out.println("network++ 存在网络标签和从未发送过客诉是 请求Ping");
				startReqNetworkPing(mActivity);
			}
		}
	}
	
	/**
	 * The names are compared case-insensitively in a nested loop over the init tags and the
	 * traceroute tags. Empty entries on either side are skipped, and the first match returns true.
	 */
	private static boolean isInitHaveNetworkTracerouteTags(){
		if(NetMQTT.getNetworkTracerouteTagsList() != null && NetMQTT.getNetworkTracerouteTagsList().size() >0
				&& NetMQTT.getInitNetworkTagsList() != null && NetMQTT.getInitNetworkTagsList().size() >0){

			int networkTagsSize = NetMQTT.getInitNetworkTagsList().size();
			for(int i=0;i<networkTagsSize;i++){
				String networkTagName = NetMQTT.getInitNetworkTagsList().get(i);
				if(!CommonUtils.isEmpty(networkTagName)){

					int networkTracerouteTagsListSize = NetMQTT.getNetworkTracerouteTagsList().size();
					for(int j=0;j<networkTracerouteTagsListSize;j++){
						String networkTracerouteTagName = NetMQTT.getNetworkTracerouteTagsList().get(j);
						if(!CommonUtils.isEmpty(networkTracerouteTagName)
								&& networkTracerouteTagName.equalsIgnoreCase(networkTagName)){
							return true;
						}
					}

				}
			}
		}
		return false;
	}
	
	/**
	 * This mirrors isInitHaveNetworkTracerouteTags, but uses the ping tag list.
	 */
	private static boolean isInitHaveNetworkPingTags(){
		if(NetMQTT.getNetworkPingTagsList() != null && NetMQTT.getNetworkPingTagsList().size() >0
				&& NetMQTT.getInitNetworkTagsList() != null && NetMQTT.getInitNetworkTagsList().size() >0){

			int networkTagsSize = NetMQTT.getInitNetworkTagsList().size();
			for(int i=0;i<networkTagsSize;i++){
				String networkTagName = NetMQTT.getInitNetworkTagsList().get(i);
				if(!CommonUtils.isEmpty(networkTagName)){

					int pingTagsListSize = NetMQTT.getNetworkPingTagsList().size();
					for(int j=0;j<pingTagsListSize;j++){
						String pingTagName = NetMQTT.getNetworkPingTagsList().get(j);
						if(!CommonUtils.isEmpty(pingTagName)
								&& pingTagName.equalsIgnoreCase(networkTagName)){
							return true;
						}
					}

				}
			}
		}
		return false;
	}

	/**
	 * Null messages and messages without a tag name are skipped. For example, a message tagged
	 * "Network" matches a configured "network".
	 */
	private static boolean isHaveNetworkTracerouteTags(ArrayList<ChatMsg> msgDataList){

		if(NetMQTT.getNetworkTracerouteTagsList() != null && NetMQTT.getNetworkTracerouteTagsList().size()>0
				&& msgDataList != null && msgDataList.size()>0){

			int msgDataListSize = msgDataList.size();

			for(int i=0;i<msgDataListSize;i++){
				ChatMsg chatMsg = msgDataList.get(i);
				if(chatMsg != null && !CommonUtils.isEmpty(chatMsg.getTagName())){
					String msgTagName = chatMsg.getTagName();

					int networkListSize = NetMQTT.getNetworkTracerouteTagsList().size();

					for(int j=0;j<networkListSize;j++){
						String networkTagName = NetMQTT.getNetworkTracerouteTagsList().get(j);
						if(!CommonUtils.isEmpty(networkTagName)
								&& networkTagName.equalsIgnoreCase(msgTagName)){
							return true;
						}
					}

				}
			}
		}
		return false;
	}
	
	/**
	 * This mirrors isHaveNetworkTracerouteTags, but uses the ping tag list.
	 */
	private static boolean isHaveNetworkPingTags(ArrayList<ChatMsg> msgDataList){

		if(NetMQTT.getNetworkPingTagsList() != null && NetMQTT.getNetworkPingTagsList().size()>0
				&& msgDataList != null && msgDataList.size()>0){

			int msgDataListSize = msgDataList.size();

			for(int i=0;i<msgDataListSize;i++){
				ChatMsg chatMsg = msgDataList.get(i);
				if(chatMsg != null && !CommonUtils.isEmpty(chatMsg.getTagName())){
					String msgTagName = chatMsg.getTagName();

					int networkPingTagsListSize = NetMQTT.getNetworkPingTagsList().size();

					for(int j=0;j<networkPingTagsListSize;j++){
						String networkPingTagName = NetMQTT.getNetworkPingTagsList().get(j);
						if(!CommonUtils.isEmpty(networkPingTagName)
								&& networkPingTagName.equalsIgnoreCase(msgTagName)){
							return true;
						}

					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The host comes from the controller with its scheme stripped. If the result is empty, nothing
	 * runs. On completion the callback stores the tag and type strings in NetMQTT before the
	 * result is handled, so the message that follows is labelled as a traceroute.
	 */
	private static void startReqNetworkTraceroute(Activity mActivity){
		String networkPingIP = ElvaServiceController.getInstance().getNetworkPingIP();
		networkPingIP = getRealNetworkPingIP(networkPingIP);
		if(!CommonUtils.isEmpty(networkPingIP)){
			try {
				final Activity activity = mActivity;
				TraceRoute.start(networkPingIP, new NetworkPingLogger(), new TraceRoute.Callback() {
					
					@Override
					public void complete(TraceRoute.Result result) {
						System.out.println("network++ TraceRoute类型");
						NetMQTT.networkPingChatTag = NETWORK_TRACEROUTE_TAGS;
						NetMQTT.networkCheckTypeMsg = NETWORK_TRACEROUTE;
						startNetwrokTracerouteCallbackResult(result,activity,NETWORK_TRACEROUTE_TYPE);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This follows the same flow as startReqNetworkTraceroute. The completion callback labels the
	 * run as a ping in NetMQTT before the result is checked against the good threshold.
	 */
	private static void startReqNetworkPing(Activity mActivity){
		String networkPingIP = ElvaServiceController.getInstance().getNetworkPingIP();
		networkPingIP = getRealNetworkPingIP(networkPingIP);
		if(!CommonUtils.isEmpty(networkPingIP)){
			try {
				final Activity activity = mActivity;
				Ping.start(networkPingIP,5,new NetworkPingLogger(), new Ping.Callback() {
					
					@Override
					public void complete(Ping.Result result) {
						System.out.println("network++ ping类型");
						NetMQTT.networkPingChatTag = NETWORK_PING_TAGS;
						NetMQTT.networkCheckTypeMsg = NETWORK_PING;
						startNetwrokPingCallbackResult(result,activity,NETWORK_PING_TYPE);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static String getRealNetworkPingIP(String networkPingIP){
		if(!CommonUtils.isEmpty(networkPingIP)){
			if(networkPingIP.contains(NETWORK_HTTPS)){
				networkPingIP = networkPingIP.replace(NETWORK_HTTPS, "");
			}
			if(networkPingIP.contains(NETWORK_HTTP)){
				networkPingIP = networkPingIP.replace(NETWORK_HTTP, "");
			}
		}
		return networkPingIP;
	}
	
	/**
	 * Unlike ping, a traceroute result has no quality threshold. The dialog appears unless a
	 * registered callback returns false. A null result does nothing.
	 */
	private static void startNetwrokTracerouteCallbackResult(TraceRoute.Result result, Activity mActivity,int mType){
		if(result != null){
			String net_log = result.content();
			ELvaChatServiceSdk.OnNetworkPingCallback mNetworkPingCallback = ElvaServiceController.getInstance().getOnNetworkPingCallback();
			if(mNetworkPingCallback != null){
				boolean isSendChatFlag = mNetworkPingCallback.onNetworkPingResult(net_log);
				if(isSendChatFlag){
					showNetworkPingDialog(mActivity,net_log,mType);
				}
			}else{
				showNetworkPingDialog(mActivity,net_log,mType);
			}

		}
	}
	
	/**
	 * A good ping only shows a toast, through isNetworkGood. A poor one passes the raw result text
	 * on to the same callback-then-dialog path as traceroute.
	 */
	private static void startNetwrokPingCallbackResult(Ping.Result result, Activity mActivity,int mType){
		if(result != null){
			boolean isGoodNetwork = isNetworkGood(mActivity,result.avg);

			if(!isGoodNetwork){
				String net_log = result.result;
				ELvaChatServiceSdk.OnNetworkPingCallback mNetworkPingCallback = ElvaServiceController.getInstance().getOnNetworkPingCallback();
				if(mNetworkPingCallback != null){
					boolean isSendChatFlag = mNetworkPingCallback.onNetworkPingResult(net_log);
					if(isSendChatFlag){
						showNetworkPingDialog(mActivity,net_log,mType);
					}
				}else{
					showNetworkPingDialog(mActivity,net_log,mType);
				}
			}
		}
	}

	/**
	 * The toast is posted to the UI thread because Toast must be shown from there. It is shown
	 * only in the good case, in addition to returning true.
	 */
	private static boolean isNetworkGood(final Activity mActivity,float avg){
		System.out.println("network++ avg:"+avg);
		if(NETWORK_PING_GOOD_VALUE > avg){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, mActivity.getString(ResUtils.getId(mActivity,"string","network_ping_ok")), Toast.LENGTH_SHORT).show();
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * The dialog is built inside runOnUiThread, because dialogs must be created on the UI thread.
	 * Any exception raised while posting is caught and printed.
	 */
	private static void showNetworkPingDialog(final Activity mActivity, final String net_log ,final int mType){
		try {
		mActivity.runOnUiThread(new Runnable() {
	         public void run() {
				 // The static flag keeps only one dialog open at a time, and nothing is shown on a
				 // finishing activity. A dialog whose activity finished or was destroyed never
				 // runs its dismiss listener, so it no longer counts as open.
				 Activity dialogActivity = alertDialogActivity.get();
				 if(mActivity.isFinishing() || (isAlertDialogShowing && dialogActivity != null && !dialogActivity.isFinishing() && !dialogActivity.isDestroyed())){
					 return;
				 }else{
					 isAlertDialogShowing = true;
					 alertDialogActivity = new WeakReference<Activity>(mActivity);
					 AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(mActivity);
				        alertdialogbuilder.setMessage(mActivity.getString(ResUtils.getId(mActivity,"string","network_ping")));
				        // Yes hands the log to the open chat views and then dismisses. No only
				        // dismisses.
				        alertdialogbuilder.setPositiveButton(mActivity.getString(ResUtils.getId(mActivity,"string","mark_yes")), new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
								disponseConversationNetworkPingData(net_log,mType);
				            	dialog.dismiss();
				            }
				        });

				        alertdialogbuilder.setNegativeButton(mActivity.getString(ResUtils.getId(mActivity,"string","mark_no")),new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				            }
				        });
				        AlertDialog alertdialog = alertdialogbuilder.create();
						alertdialog.show();
						// The listener is attached after show(). It still fires on every later
						// dismissal, whether from either button or from a cancel, and it clears
						// the flag so another dialog can open.
						alertdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							public void onDismiss(DialogInterface dialog) {
								isAlertDialogShowing = false;
							}
						});
				 }
					
	         }
	    });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If both the activity and the fragment exist, each one gets the message and each starts its
	 * own SendChatMsgNetworkTask thread. If neither exists, the log is dropped. The current time
	 * in milliseconds is passed as a string.
	 */
	private static void disponseConversationNetworkPingData(String net_log ,int mType){
		ChatMainActivity chatMainActivity_action = ChatServiceActivity.getChatActivity();
		ChatMainFragment chatServiceFragment = ChatServiceActivity.getChatFragment();
		if(chatMainActivity_action != null || chatServiceFragment != null){

			if(chatMainActivity_action != null){
				chatMainActivity_action.doSendConversationNetworkPingMsg("0",
						net_log,
						String.valueOf(System.currentTimeMillis()),
						mType);
				SendChatMsgNetworkTask mSendNetworkPingMsgTask= new SendChatMsgNetworkTask();
				new Thread(mSendNetworkPingMsgTask).start();
			}

			if(chatServiceFragment != null){
				chatServiceFragment.doSendConversationNetworkPingMsg("0",
						net_log,
						String.valueOf(System.currentTimeMillis()),
						mType);
				SendChatMsgNetworkTask mSendNetworkPingMsgTask= new SendChatMsgNetworkTask();
				new Thread(mSendNetworkPingMsgTask).start();
			}

			
		}
	}
}
