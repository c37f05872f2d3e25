/*
 * A Dialog subclass with no title bar, built from dialog_rating: the message goes into its message
 * view and the two buttons call the subclass's onCancel and onConfirm. Neither button closes the
 * dialog by itself, so implementations call dismiss, as AppUtil.showRateDialog does.
 */
package app.vpn.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alrarel.me.R;

/**
 * A message with cancel and confirm buttons. show, dismiss and isShowing are the Dialog's own.
 */
public abstract class RatingDialog extends Dialog {

    public RatingDialog(Activity activity, String msg) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        ((TextView) findViewById(R.id.tv_rating_msg)).setText(msg);
        ((Button) findViewById(R.id.bt_rating_cancel)).setOnClickListener(v -> onCancel());
        ((Button) findViewById(R.id.bt_rating_confirm)).setOnClickListener(v -> onConfirm());
    }

    public abstract void onCancel();

    public abstract void onConfirm();
}
