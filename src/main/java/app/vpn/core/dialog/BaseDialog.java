/*
 * Builds a dialog with no title from dialog_base when it is constructed, puts the given text in
 * its message view, and wires the confirm button to the subclass's onConfirm. Callers then use
 * showDialog, dismissDialog and isDialogShowing on the wrapped Dialog. A click only calls
 * onConfirm, so the dialog stays open unless onConfirm dismisses it.
 */
package app.vpn.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alrarel.me.R;

/**
 * A message with one confirm button. owner is the activity the dialog belongs to.
 */
public abstract class BaseDialog {
    public Activity owner;
    public Dialog dialog;

    public BaseDialog(Activity owner, String text, boolean cancelable) {
        this.owner = owner;
        dialog = new Dialog(owner);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, because Android accepts window
        // features only before content is added.
        dialog.setContentView(R.layout.dialog_base);
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).setText(text);
        ((Button) dialog.findViewById(R.id.bt_dialog_confirm)).setOnClickListener(v -> onConfirm());
    }

    public abstract void onConfirm();

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }
}
