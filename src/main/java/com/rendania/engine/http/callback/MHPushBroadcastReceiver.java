/*
 * Handles JPush broadcasts. A received notification is only logged. An opened notification sends
 * the user to an activity chosen by AppContext.isMainRun. A custom message with a non-empty extra
 * goes to returnResultDispos, which parses it into a PushMessage and updates the shared
 * AppContext.mCarStatusMessage. Depending on its subtype, it plays an alert or clears the
 * notification through judgeStatus and clearNotification, then sends app broadcasts so screens can
 * refresh.
 */
package com.rendania.engine.http.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.entitys.PushMessage;
import com.rendania.entitys.VoiceStatus;
import com.rendania.gesture.util.L;
import com.rendania.ui.InfoActivity;
import com.rendania.ui.Login;
import com.rendania.ui.MainActivity;
import com.rendania.ui.WelcomeActivity;
import com.rendania.util.Constants;
import com.rendania.util.MVoltageHintUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class MHPushBroadcastReceiver extends BroadcastReceiver {
	JPushLocalNotification ln;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		ln = new JPushLocalNotification();

		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d("\u901a\u77e5", "\u63a5\u6536 \u901a\u77e5");
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			
	
			JPushInterface.clearAllNotifications(context);
			String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// An extra of exactly "{}" marks a plain alert. Its alert text is stored in
			// AppContext.maintenanceMessage and the user goes to MainActivity if it is running, or
			// to Login, skipping the routing below.
			if(msg.length()==2&&"{}".equals(msg)){
				AppContext.maintenanceMessage=bundle.getString(JPushInterface.EXTRA_ALERT);
				if(AppContext.isMainRun){
					Intent i = new Intent(context, MainActivity.class);
					// NEW_TASK is required to start an activity from a receiver's non-activity
					// context; CLEAR_TOP removes activities above an existing instance of the
					// target.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else{
					Intent i = new Intent(context, Login.class);	
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
				return;
			}
			// With the main screen running, InfoActivity opens only when limitCode is 0, and any
			// other value leaves the tap without navigation; otherwise the app starts from
			// WelcomeActivity.
			if (AppContext.isMainRun) {
				if(AppContext.limitCode==0){
					Intent i = new Intent(context, InfoActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			} else {
				Intent i = new Intent(context, WelcomeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d("\u81ea\u5b9a\u4e49", "\u63a5\u6536\u81ea\u5b9a\u4e49\u6d88\u606f");
			String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// An empty extra is dropped before any JSON parsing.
			if(StringUtils.isEmpty(msg))
				return;
			this.returnResultDispos(bundle, context);

		}
	}

	/**
	 * When voiceFlag is "1", messageType is passed to the shared sound pool's play. Any other
	 * flag, including the empty default, removes the notification by its id instead.
	 */
	private void judgeStatus(Bundle bundle, String message, String voiceFlag,
			int messageType) {

		if (StringUtils.isEquals(voiceFlag, "1")) {
			AppContext.getSoundPool().play(messageType);
		} else {
			clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		}

	}

	private void clearNotification(int id) {
		JPushInterface.clearNotificationById(AppContext.context, id);
	}

	private void returnResultDispos(Bundle bundle, Context context) {
		String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			// The extra is a JSON object whose "message" field is a string parsed into
			// PushMessage. A missing field or bad JSON throws JSONException, handled at the end.
			JSONObject json = new JSONObject(msg);
			msg = json.getString("message");
			PushMessage pushMessage = BaseResponseHandler.parseObject(
					msg, PushMessage.class);

			// Only type "1" messages are processed; other types go straight to the final refresh
			// broadcast.
			if (StringUtils.isEquals(pushMessage.getType(), "1")) {
				String type = pushMessage.getSubType();
				String indexType = pushMessage.getSubItemType();
				String information = pushMessage.getContent();
				String voiceFlag = "";
				int messageType = 0;
				// Subtype and subitem type are joined as text before parsing: subtype "15" with
				// subitem "4" gives 154, and subtype "17" with no subitem gives 17.
				if (!StringUtils.isEmpty(indexType)) {
					messageType = Integer.parseInt(type + indexType);
				} else {
					messageType = Integer.parseInt(type);
				}
				// The voice flag comes from the mVoiceStatusList entry whose type id equals the
				// subtype, except that subtype 11 uses entry "12" and subtype 13 is always "1". If
				// several entries match, the last wins, and if none does, the flag stays empty and
				// judgeStatus clears the notification.
				if (StringUtils.isEquals("11", type)) {
					Iterator<VoiceStatus> iter = AppContext.mVoiceStatusList
							.iterator();
					while (iter.hasNext()) {
						VoiceStatus voiceStatus = iter.next();
						if (StringUtils.isEquals(voiceStatus.getTypeId(), "12")) {
							voiceFlag = voiceStatus.getVoiceFlag();
						}
					}
				} else if (StringUtils.isEquals("13", type)) {
					voiceFlag = "1";
				} else {
					Iterator<VoiceStatus> iter = AppContext.mVoiceStatusList
							.iterator();
					while (iter.hasNext()) {
						VoiceStatus voiceStatus = iter.next();
						if (StringUtils.isEquals(voiceStatus.getTypeId(), type)) {
							voiceFlag = voiceStatus.getVoiceFlag();
						}
					}
				}
				// Alarm subtypes: 23 goes to MVoltageHintUtil.startHint and the rest broadcast
				// ALARM_REMINDER carrying messageType. All of them then go through judgeStatus and
				// return before the final refresh broadcast.
				if (StringUtils.isEquals(type, "1")
						|| StringUtils.isEquals(type, "3")
						|| StringUtils.isEquals(type, "8")
						|| StringUtils.isEquals(type, "9")
						|| StringUtils.isEquals(type, "10")
						|| StringUtils.isEquals(type, "11")
						|| StringUtils.isEquals(type, "12")
						|| StringUtils.isEquals(type, "13")
						|| StringUtils.isEquals(type, "22")
						|| StringUtils.isEquals(type, "23")
						|| StringUtils.isEquals(type, "24")
						|| StringUtils.isEquals(type, "27")) {

					if(StringUtils.isEquals(type, "23")){
						L.d("\u4f4e\u7535\u538b\u63d0\u9192", bundle+information+voiceFlag);
						MVoltageHintUtil.startHint(bundle, information, voiceFlag);
					}else{
						Intent intentTel = new Intent(Constants.ALARM_REMINDER);
						intentTel.putExtra(Constants.ALARM_REMINDER,
								messageType);
						context.sendBroadcast(intentTel);
					}

					judgeStatus(bundle, information, voiceFlag, messageType);

					return;

				} else if (StringUtils.isEquals(type, "0")) {

					// Subtype 0 clears its notification and sets the trunk state to subitem "0" or
					// "1"; any other subitem leaves the trunk unchanged.
					int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
					clearNotification(id);
					if (StringUtils.isEquals(indexType, "0")) {
						AppContext.mCarStatusMessage.setTrunk("0");
					} else if (StringUtils.isEquals(indexType, "1")) {
						AppContext.mCarStatusMessage.setTrunk("1");
					}
				} else if (StringUtils.isEquals(type, "16")) {

					int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
					clearNotification(id);

					// Subitems 0-3 set the left-front, right-front, left-back and right-back door
					// to "1", and 4-7 set the same doors to "0", so subitems n and n+4 address the
					// same door.
					if (StringUtils.isEquals(indexType, "0")) {
						AppContext.mCarStatusMessage.setLeftFrontDoor("1");
					} else if (StringUtils.isEquals(indexType, "1")) {
						AppContext.mCarStatusMessage.setRightFrontDoor("1");
					} else if (StringUtils.isEquals(indexType, "2")) {
						AppContext.mCarStatusMessage.setLeftBackDoor("1");
					} else if (StringUtils.isEquals(indexType, "3")) {
						AppContext.mCarStatusMessage.setRightBackDoor("1");
					} else if (StringUtils.isEquals(indexType, "4")) {
						AppContext.mCarStatusMessage.setLeftFrontDoor("0");
					} else if (StringUtils.isEquals(indexType, "5")) {
						AppContext.mCarStatusMessage.setRightFrontDoor("0");
					} else if (StringUtils.isEquals(indexType, "6")) {
						AppContext.mCarStatusMessage.setLeftBackDoor("0");
					} else if (StringUtils.isEquals(indexType, "7")) {
						AppContext.mCarStatusMessage.setRightBackDoor("0");
					}
				}

				else if (StringUtils.isEquals(type, "15")) {

					// Subitems 0-3 set a tyre to "0" and clear the notification silently. Subitems
					// 4-7 set the same tyre to "1" and go through judgeStatus so the alert can
					// sound.
					if (StringUtils.isEquals(indexType, "0")) {
						AppContext.mCarStatusMessage.setLeftFrontTyre("0");
						int id = bundle
								.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
						clearNotification(id);
					} else if (StringUtils.isEquals(indexType, "1")) {
						AppContext.mCarStatusMessage.setRightFrontTyre("0");
						int id = bundle
								.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
						clearNotification(id);
					} else if (StringUtils.isEquals(indexType, "2")) {
						AppContext.mCarStatusMessage.setLeftBackTyre("0");
						int id = bundle
								.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
						clearNotification(id);
					} else if (StringUtils.isEquals(indexType, "3")) {
						AppContext.mCarStatusMessage.setRightBackTyre("0");
						int id = bundle
								.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
						clearNotification(id);
					} else if (StringUtils.isEquals(indexType, "4")) {

						judgeStatus(bundle, information, voiceFlag,
								messageType);
						AppContext.mCarStatusMessage.setLeftFrontTyre("1");
					} else if (StringUtils.isEquals(indexType, "5")) {

						judgeStatus(bundle, information, voiceFlag,
								messageType);
						AppContext.mCarStatusMessage.setRightFrontTyre("1");
					} else if (StringUtils.isEquals(indexType, "6")) {

						judgeStatus(bundle, information, voiceFlag,
								messageType);
						AppContext.mCarStatusMessage.setLeftBackTyre("1");
					} else if (StringUtils.isEquals(indexType, "7")) {

						judgeStatus(bundle, information, voiceFlag,
								messageType);

						AppContext.mCarStatusMessage.setRightBackTyre("1");
					}

					// Tyre updates send REFRESHCARSTYRETATUS and return, so they skip the
					// REFRESHCARSEXCEPTTYRETATUS broadcast sent after the other subtypes.
					Intent intentCan = new Intent(Constants.REFRESHCARSTYRETATUS);
					context.sendBroadcast(intentCan);
					return;
					
				} 
 else if (StringUtils.isEquals(type, "17")) {
					// Subtype 17 sets the defend state to "1" and alerts. If the trunk or any door
					// is still recorded as "1", QUERY_CAR_STATUS is broadcast as well.
					AppContext.mCarStatusMessage.setIsInDefend("1");
					judgeStatus(bundle, information, voiceFlag, messageType);
					if (StringUtils.isEquals("1",
							AppContext.mCarStatusMessage.getTrunk())
							|| StringUtils.isEquals("1",
									AppContext.mCarStatusMessage
											.getLeftFrontDoor())
							|| StringUtils.isEquals("1",
									AppContext.mCarStatusMessage
											.getRightFrontDoor())
							|| StringUtils.isEquals("1",
									AppContext.mCarStatusMessage
											.getLeftBackDoor())
							|| StringUtils.isEquals("1",
									AppContext.mCarStatusMessage
											.getRightBackDoor())) {
						Intent intentTel = new Intent(
								Constants.QUERY_CAR_STATUS);
						context.sendBroadcast(intentTel);

					}

				} else if (StringUtils.isEquals(type, "18")) {
					AppContext.mCarStatusMessage.setIsInDefend("0");
					judgeStatus(bundle, information, voiceFlag, messageType);
				} else if (StringUtils.isEquals(type, "19")) {
					// Subtypes 19 and 20 set the engine state to "1" and "0" and clear the
					// notification without sound.
					AppContext.mCarStatusMessage.setEngine("1");
					int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
					clearNotification(id);
				} else if (StringUtils.isEquals(type, "20")) {
					AppContext.mCarStatusMessage.setEngine("0");
					int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
					clearNotification(id);
				} else if (StringUtils.isEquals(type, "25")) {

					// Window subitems follow the door scheme: 0-3 set a window to "1" and 4-7 set
					// the same window to "0".
					if (StringUtils.isEquals(indexType, "0")) {
						AppContext.mCarStatusMessage.setLeftFrontWin("1");
					} else if (StringUtils.isEquals(indexType, "1")) {
						AppContext.mCarStatusMessage.setRightFrontWin("1");
					} else if (StringUtils.isEquals(indexType, "2")) {
						AppContext.mCarStatusMessage.setLeftBackWin("1");
					} else if (StringUtils.isEquals(indexType, "3")) {
						AppContext.mCarStatusMessage.setRightBackWin("1");
					} else if (StringUtils.isEquals(indexType, "4")) {
						AppContext.mCarStatusMessage.setLeftFrontWin("0");
					} else if (StringUtils.isEquals(indexType, "5")) {
						AppContext.mCarStatusMessage.setRightFrontWin("0");
					} else if (StringUtils.isEquals(indexType, "6")) {
						AppContext.mCarStatusMessage.setLeftBackWin("0");
					} else if (StringUtils.isEquals(indexType, "7")) {
						AppContext.mCarStatusMessage.setRightBackWin("0");
					}

					// The window alert passes through judgeStatus only while the defend state is
					// "2"; in any other state the notification is cleared.
					if (StringUtils.isEquals(
							AppContext.mCarStatusMessage.getIsInDefend(), "2")) {
						judgeStatus(bundle, information, voiceFlag, messageType);
					} else {
						int id = bundle
								.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
						clearNotification(id);
					}
				}else if (StringUtils.isEquals(type, "29")) {
						// Subtypes 29 and 30 clear the notification and set the SmallLight or Lock
						// state to subitem "0" or "1"; other subitems change nothing.
						int id = bundle
								.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
						clearNotification(id);
						if (StringUtils.isEquals(indexType, "0")) {
							AppContext.mCarStatusMessage.setSmallLight("0");
						} else if (StringUtils.isEquals(indexType, "1")) {
							AppContext.mCarStatusMessage.setSmallLight("1");
						}
					

				}else if (StringUtils.isEquals(type, "30")) {
						int id = bundle
								.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
						clearNotification(id);
						if (StringUtils.isEquals(indexType, "0")) {
							AppContext.mCarStatusMessage.setLock("0");
						} else if (StringUtils.isEquals(indexType, "1")) {
							AppContext.mCarStatusMessage.setLock("1");
						}
					

				}else if (StringUtils.isEquals(type, "42")) {
					// Like 19 and 20, subtypes 42 and 44 set the engine to "1" and "0", but they
					// go through judgeStatus; 43 and 45 only alert.
					AppContext.mCarStatusMessage.setEngine("1");
					judgeStatus(bundle, information, voiceFlag, messageType);
				}else if (StringUtils.isEquals(type, "43")) {
					judgeStatus(bundle, information, voiceFlag, messageType);
				}else if (StringUtils.isEquals(type, "44")) {
					AppContext.mCarStatusMessage.setEngine("0");
					judgeStatus(bundle, information, voiceFlag, messageType);
				}else if (StringUtils.isEquals(type, "45")) {
					judgeStatus(bundle, information, voiceFlag, messageType);
				}

			}
			// Reached by type "1" messages that did not return early and by messages of any other
			// type.
			Intent intentCan = new Intent(Constants.REFRESHCARSEXCEPTTYRETATUS);
			context.sendBroadcast(intentCan);

		} catch (JSONException e) {
			// A JSON failure is only printed, and nothing is broadcast for that message.
			e.printStackTrace();
		}
	}
}
