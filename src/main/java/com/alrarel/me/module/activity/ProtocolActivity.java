/*
 * Shows an agreement text with a tappable link. On accept, it records the acceptance in
 * preferences and moves on to SplashActivity. initContent registers the activity on the app's
 * activity stack, and initObservers fills the text view once the views are bound. Leaving goes
 * through that stack whenever the reference was created.
 */
package com.alrarel.me.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrarel.me.R;
import com.alrarel.me.SplashActivity;
import com.alrarel.me.base.App;
import com.alrarel.me.base.BasicActivity;

import app.vpn.util.AppUtil;
import app.vpn.util.Prefs;

import java.lang.ref.WeakReference;

public class ProtocolActivity extends BasicActivity {


    @BindView(R.id.tv_protocol)
    public TextView mTvProtocol;
    @BindView(R.id.bt_accept)
    public Button mBtnAccept;

    public WeakReference<Activity> activityRef = null;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_protocol);
        activityRef = new WeakReference<>(this);
        App.getActivityStack().push(activityRef);
    }

    @Override
    public void initObservers() {
        super.initObservers();
        String protocol = getString(R.string.protocol_text);

        setProtocolText(protocol, mTvProtocol);
    }


    /**
     * The link covers the 21 characters that start at the first "Terms" in the text. Tapping it
     * calls AppUtil.openTerms, and the span draws in color_4FC0F4 with an underline.
     */
    public final void setProtocolText(String protocol, TextView protocolTv) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(protocol);
        int termsStart = protocol.indexOf("Terms");
        int termsLength = 21;

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppUtil.openTerms(ProtocolActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_4FC0F4));
                ds.setUnderlineText(true);
            }
        };

        spannable.setSpan(termsSpan, termsStart, termsStart + termsLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight hides the tap background. LinkMovementMethod is what lets the
        // ClickableSpan receive taps at all.
        protocolTv.setHighlightColor(Color.TRANSPARENT);
        protocolTv.setText(spannable);
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Clicks on the protocol text also reach this method but fall through, since only the accept
     * button id is handled.
     */
    public final void handleClick(int id) {
        if (id == R.id.bt_accept) {
            // The preference key is spelled as it stands here, and any code that reads this flag
            // must use the same string.
            Prefs.putBoolean("IS_ACCEPT_PROROCOL", true);
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            // activityRef is set in initContent, so finish is used only when that step has not
            // run.
            if (activityRef == null) {
                finish();
            } else {
                App.getActivityStack().finishTop();
            }
        }
    }

    @OnClick({R.id.tv_protocol, R.id.bt_accept})
    public void onClickView(View view) {
        int id = view.getId();
        handleClick(id);
    }

}
