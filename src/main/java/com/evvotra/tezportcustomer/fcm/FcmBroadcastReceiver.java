/*
 * Forwards each received broadcast intent to FcmMessageHandler, starts that service under a wake
 * lock and reports RESULT_OK.
 */
package com.evvotra.tezportcustomer.fcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class FcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive( Context context, Intent intent ) {
        ComponentName cn = new ComponentName( context.getPackageName(), FcmMessageHandler.class.getName() );
        // Setting the component makes the intent explicit; the service releases the lock through
        // completeWakefulIntent.
        startWakefulService( context, (intent.setComponent( cn ) ) );
        setResultCode( Activity.RESULT_OK );
    }
}
