/*
 * Collects feedback through seven checkbox questions, an email, remarks and feature requests, and
 * posts them with ApiClient as a "feedback" event. Each checkbox change updates questionChecked,
 * then updateReasons recounts the selections and rebuilds one reason string per checked question.
 * A submission needs at least one question and a valid email. The progress bar shows that a
 * request is in flight and also blocks resubmitting. Results come back through the
 * ResponseCallback methods, which are registered in initObservers and cleared in onStop and
 * onDestroy.
 */
package com.alrarel.me.module.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrarel.me.R;
import com.alrarel.me.base.App;
import com.alrarel.me.base.BasicActivity;

import app.vpn.util.ApiClient;
import app.vpn.util.AppUtil;
import app.vpn.util.ResponseCallback;
import app.vpn.util.ToastUtil;

import java.lang.ref.WeakReference;

import okhttp3.Response;

public class FeedbackActivity extends BasicActivity implements ResponseCallback {
    @BindView(R.id.checkbox1)
    public CheckBox checkBox1;

    @BindView(R.id.checkbox2)
    public CheckBox checkBox2;

    @BindView(R.id.checkbox3)
    public CheckBox checkBox3;

    @BindView(R.id.checkbox4)
    public CheckBox checkBox4;

    @BindView(R.id.checkbox5)
    public CheckBox checkBox5;

    @BindView(R.id.checkbox6)
    public CheckBox checkBox6;

    @BindView(R.id.checkbox7)
    public CheckBox checkBox7;

    @BindView(R.id.et_email)
    public EditText mEtEmail;

    @BindView(R.id.et_remarks)
    public EditText mEtRemarks;

    @BindView(R.id.et_features)
    public EditText mEtFeatures;

    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @BindView(R.id.scrollView)
    public ScrollView scrollView;

    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    /**
     * Each holds the localized text of its question when that question is checked, and null
     * otherwise. These values are sent as the second to eighth arguments of postEvent.
     */
    public String adsReason;
    public String serversReason;
    public String speedReason;
    public String connectingReason;
    public String crashReason;
    public String countriesReason;
    public String otherReason;

    /**
     * Index i holds the state of checkbox i+1.
     */
    public boolean[] questionChecked = {false, false, false, false, false, false, false};
    /**
     * The number of true entries in questionChecked, recomputed on every change.
     */
    public int selectedCount = 0;
    public WeakReference<Activity> activityRef = null;

    // 判断软键盘是否弹出，并调整布局
    public final ViewTreeObserver.OnGlobalLayoutListener createKeyboardListener(View rootLayout, View contentLayout) {
        // heightDiff is the screen height minus the bottom of the visible frame. With a 2400 px
        // screen and a keyboard that raises the bottom to 1500, the content gets 900 px of bottom
        // padding; when the keyboard closes, the difference is 0 and the padding is removed.
        // setPadding also sets the left, top and right padding to 0.
        return () -> {
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);

            int heightDiff = rootLayout.getContext().getResources().getDisplayMetrics().heightPixels - r.bottom;
            if (heightDiff != 0) {
                if (contentLayout.getPaddingBottom() != heightDiff) {
                    contentLayout.setPadding(0, 0, 0, heightDiff);
                }
            } else {
                if (contentLayout.getPaddingBottom() != 0) {
                    contentLayout.setPadding(0, 0, 0, 0);
                }
            }
        };
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        // Runs after setContentView, so the decor view and the content frame already exist.
        registerKeyboardListener();
        activityRef = new WeakReference<Activity>(this);
        App.getActivityStack().push(activityRef);
    }

    // 注册键盘监听事件
    public final void registerKeyboardListener() {
        View rootLayout = getWindow().getDecorView();
        View contentLayout = findViewById(android.R.id.content);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(createKeyboardListener(rootLayout, contentLayout));
    }

    @Override
    public void onFailure(Exception ex) {
        // Hiding the progress bar lets the user submit again. runOnUiThread keeps the view change
        // on the UI thread whatever thread delivers the callback.
        runOnUiThread(() -> {
            if (mProgressBar != null) {
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onSuccess(Response response, String result) {
        runOnUiThread(() -> {
            // Only a result equal to "feedback" is handled. Any other result leaves the progress
            // bar visible.
            if (TextUtils.equals(result, "feedback")) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // The isFinishing check keeps the dialog from being attached to a window that is
                // closing.
                if (!isFinishing()) showSuccessDialog();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.bt_submit})
    public void onClickView(View v) {
        handleViewClick(v.getId());
    }

    public final void handleViewClick(int id) {
        switch (id) {
            case R.id.bt_submit:
                // A visible progress bar means a request is already in flight, so a second submit
                // only shows a toast.
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToastRes(R.string.do_not_submit_repeatedly);
                    return;
                }

                String email = mEtEmail.getText().toString();
                String remarks = mEtRemarks.getText().toString();
                String features = mEtFeatures.getText().toString();

                // The checks run in order: question selection first, then email. Each failure
                // shows a toast and returns without posting.
                if (selectedCount == 0) {
                    ToastUtil.showToastRes(R.string.you_did_not_select_any_questions);
                    return;
                }

                // The empty check comes before AppUtil.isValidEmail, so an empty field gets the
                // same message as a malformed one.
                if (TextUtils.isEmpty(email) || !AppUtil.isValidEmail(email)) {
                    ToastUtil.showToastRes(R.string.email_is_empty_or_incorrect);
                    return;
                }

                mProgressBar.setVisibility(View.VISIBLE);

                // Unchecked questions go as null. Remarks and features are sent even when empty.
                ApiClient.postEvent("feedback",adsReason,serversReason,speedReason,connectingReason,crashReason,countriesReason,otherReason,email,remarks,features,"feedback","","",null,"",null,null,0);

                break;
            case R.id.iv_back:
                goBack();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is also cleared here, so no response reaches a destroyed activity.
        ApiClient.clearListener();
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // After onStop, responses are no longer delivered to this screen, so onSuccess and
        // onFailure stop updating it.
        ApiClient.clearListener();
    }

    @Override
    public void initObservers() {
        super.initObservers();
        mTvTitle.setText(R.string.Feedback);
        // onSuccess and onFailure only receive results once this listener is set.
        ApiClient.setListener(this);
        bindCheckBoxes();
        // Starts hidden, so the resubmit guard in handleViewClick is open until the first submit.
        mProgressBar.setVisibility(View.GONE);
    }

    public final void goBack() {
        if (activityRef == null) {
            onBackPressed();
        } else {
            App.getActivityStack().finishTop();
        }
    }

    public final void bindCheckBoxes() {
        // Each checkbox records its state at its own index and then rebuilds every reason from the
        // full array.
        checkBox1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            questionChecked[0] = isChecked;
            updateReasons();
        });


        checkBox2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            questionChecked[1] = isChecked;
            updateReasons();
        });


        checkBox3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            questionChecked[2] = isChecked;
            updateReasons();
        });


        checkBox4.setOnCheckedChangeListener((buttonView, isChecked) -> {
            questionChecked[3] = isChecked;
            updateReasons();
        });


        checkBox5.setOnCheckedChangeListener((buttonView, isChecked) -> {
            questionChecked[4] = isChecked;
            updateReasons();
        });


        checkBox6.setOnCheckedChangeListener((buttonView, isChecked) -> {
            questionChecked[5] = isChecked;
            updateReasons();
        });


        checkBox7.setOnCheckedChangeListener((buttonView, isChecked) -> {
            questionChecked[6] = isChecked;
            updateReasons();
        });

    }

    public final void showSuccessDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.Feedback)
                .setMessage(R.string.feedback_success)
                .setNegativeButton(R.string.OK, (dialog, which) -> App.getActivityStack().finishTop())
                .show();
    }

    public final void updateReasons() {
        // The count is rebuilt from scratch. For example, with boxes 2 and 5 checked,
        // selectedCount becomes 2 and only serversReason and crashReason are set.
        selectedCount = 0;
        for (boolean checked : questionChecked) {
            if (checked) selectedCount += 1;
        }
        // Every reason is reset first, so unchecking a box clears its text on the next rebuild.
        adsReason = serversReason = speedReason = connectingReason = crashReason = countriesReason = otherReason = null;
        if (selectedCount != 0) {
            if (questionChecked[0])
                adsReason = getString(R.string.too_many_ads);
            if (questionChecked[1])
                serversReason = getString(R.string.servers_cannot_connect);
            if (questionChecked[2])
                speedReason = getString(R.string.slow_speed);
            if (questionChecked[3])
                connectingReason = getString(R.string.always_connecting);
            if (questionChecked[4])
                crashReason = getString(R.string.app_crashed);
            if (questionChecked[5])
                countriesReason = getString(R.string.need_more_countries_server);
            if (questionChecked[6])
                otherReason = getString(R.string.others);
        }
    }

}
