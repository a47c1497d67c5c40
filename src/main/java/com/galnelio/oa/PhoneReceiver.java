/*
 * Tracks phone call state across broadcasts and, when an answered incoming call ends, starts an
 * alert activity with the call's number and start time. onReceive turns each outgoing-call or
 * phone-state broadcast into a number and an integer state, and onCallStateChanged compares that
 * state with the previous one. Static fields carry the number, direction and start time from one
 * broadcast to the next, and showCallActivity reads them.
 */
package com.galnelio.oa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Static so the previous state outlives each broadcast; onCallStateChanged updates it after
     * every real change.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    /**
     * savedNumber is the number sent to the popup; ringNumber keeps the ringing number as a
     * fallback when savedNumber is null.
     */
    public static String savedNumber, ringNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        //如果是去电
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        } else    //非去电即来电
        {
            String phoneState = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String phoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (phoneNumber == null) {
                // The result data may also be null, so the offhook and ringing branches below
                // store the number only when it is non-null.
                phoneNumber = getResultData();
            }

            // Any state string other than the three below leaves 0, the value of CALL_STATE_IDLE.
            int state = 0;
            if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                state = TelephonyManager.CALL_STATE_IDLE;
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
                if (phoneNumber != null) {
                    savedNumber = phoneNumber;
                }
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                state = TelephonyManager.CALL_STATE_RINGING;
                if (phoneNumber != null) {
                    ringNumber = phoneNumber;
                }
            }
            onCallStateChanged(context, state, phoneNumber);
        }
    }

    public void onCallStateChanged(Context context, int state, String incomingNumber) {
        if (lastState == state) {
            //No change, debounce extras
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = incomingNumber;
                ringNumber = incomingNumber;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    // Offhook that does not follow ringing is an outgoing call, so timing starts
                    // here rather than at ringing.
                    isIncoming = false;
                    callStartTime = new Date();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    // RINGING, OFFHOOK, IDLE arrives here with isIncoming true and shows the
                    // popup; RINGING then IDLE is a missed call and is skipped above; IDLE,
                    // OFFHOOK, IDLE has isIncoming false.
                    if (isIncoming) {
                        //do All Incoming Hang Up Stuff herein
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            // Without overlay permission, the settings screen opens instead and no
                            // popup is shown for this call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                                Intent alertIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                if (null != IndexActivity.indexActivity) {
                                    IndexActivity.indexActivity.startActivityForResult(alertIntent, 666);
                                } else {
                                    context.startActivity(alertIntent);
                                }
                            } else {
                                //新建来电弹窗
                                showCallActivity(context);
                            }
                        } else {
                            //新建来电弹窗
                            showCallActivity(context);
                        }
                    }
                }
                break;
        }
        // Set after the switch so each branch can still read the previous state.
        lastState = state;
    }

    public static void showCallActivity(Context ctx) {
        Intent showNoticeIntent = new Intent(ctx, PhoneIncomingAlertActivity.class);
        // NEW_TASK lets an activity start from a receiver's context.
        showNoticeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (savedNumber == null) {
            savedNumber = ringNumber;
        }
        // Only an 11-character number starts the popup; null or any other length shows nothing.
        if (savedNumber != null && savedNumber.length() == 11) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // callStartTime is when ringing was first seen, formatted in the device's default time
            // zone.
            showNoticeIntent.putExtra("call_time", formatter.format(callStartTime));
            showNoticeIntent.putExtra("phoneNumber", savedNumber);
            ctx.startActivity(showNoticeIntent);
        }
    }
}
