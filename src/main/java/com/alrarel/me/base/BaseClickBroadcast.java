/*
 * An abstract BroadcastReceiver with no members of its own, which MyReceiver extends.
 */
package com.alrarel.me.base;

import android.content.BroadcastReceiver;

public abstract class BaseClickBroadcast extends BroadcastReceiver{
}
