/*
 * Reads each SMS in the broadcast's pdus extra and, when the sender's display address contains
 * "TRAVEL", passes the body to the listener if one is set and stores it under the SMS message key.
 */
package com.talvovan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.helper.AppUtils;
import com.helper.Preferences;

public class SmsReceiver extends BroadcastReceiver {

	/**
	 * Static, so every receiver instance shares it.
	 */
	private static SmsListener smsListener ;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Get the SMS message passed in
		Bundle bundle = intent.getExtras();

		Object[] smsMessages = (Object[])bundle.get("pdus");
		for (int i = 0; i < smsMessages.length; i++) {
			// Parse Each sms
			SmsMessage sms = SmsMessage.createFromPdu(
					(byte[]) smsMessages[i]);

			String senderNo =  sms.getDisplayOriginatingAddress();
			if(senderNo.contains("TRAVEL")){
				String message = sms.getMessageBody();
				if(smsListener != null)
					smsListener.onSmsReceived(message);
				Preferences.setString(context, AppUtils.KEY_SMS_MESSAGE, message);
			}
		}
	}
}
