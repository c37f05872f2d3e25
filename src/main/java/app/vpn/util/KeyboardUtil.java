package app.vpn.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alrarel.me.base.App;

/**
 * Provides static functions to work with views
 */
public final class KeyboardUtil {
    public static void showKeyboard(View view) {
        showKeyboardDelayed(view, 0);
    }

    /**
     * Acts only if the view already has focus. The delay sleeps on a pool thread rather than the
     * caller's thread; focus and keyboard then go through the view's UI thread. Negative delays
     * count as zero.
     */
    public static void showKeyboardDelayed(View view, final long delay) {
        if (view == null) {
            return;
        }

        long d = (delay > 0) ? delay : 0;
        final Context context = view.getContext();

        if (context != null && view.isFocused()) {
            TaskExecutor.getInstance(App.getAppContext()).execute(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(d);

                    view.post(() -> {
                        InputMethodManager imm = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            view.requestFocus();
                            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                        }
                    });
                }
            });
        }
    }

}
