/*
 * A broadcast receiver that opens MainActivity when App.isInForeground reports that no activity is
 * started, and does nothing otherwise. NEW_TASK lets a receiver's context start an activity, and
 * CLEAR_TOP removes any activities above an existing MainActivity.
 */
package com.alrarel.me.base;

import android.content.Context;
import android.content.Intent;

import com.alrarel.me.MainActivity;

public class MyReceiver extends BaseClickBroadcast {
    @Override
    public void onReceive(Context context, Intent intent) {

        if(!((App)context.getApplicationContext()).isInForeground()) {
            Intent mainActivity = new Intent(context, MainActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainActivity);
        }
    }
}
