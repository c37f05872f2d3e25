/*
 * Shows the FAQ entries from FaqAdapter as an expandable list with at most one group open, and
 * provides a back control. initContent sets the layout and registers the screen on the app's
 * activity stack. initObservers configures the list. The back key and the back icon both go
 * through goBack, which finishes the top of that stack.
 */
package com.alrarel.me.module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrarel.me.R;
import com.alrarel.me.base.App;
import com.alrarel.me.base.BasicActivity;

import app.ui.adapter.FaqAdapter;

import java.lang.ref.WeakReference;

public class FaqActivity extends BasicActivity {

    @BindView(R.id.expend_list)
    public ExpandableListView mExpendListView;

    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    /**
     * Set in initContent. goBack finishes the top of the stack only when this is non-null.
     */
    public WeakReference<Activity> activityRef = null;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_faq);
        activityRef = new WeakReference<Activity>(this);
        // The weak reference keeps the stack from holding this screen alive.
        App.getActivityStack().push(activityRef);
    }

    @OnClick({R.id.iv_back})
    public void onClickView(View v) {
        handleViewClick(v.getId());
    }

    /**
     * Only iv_back has a case; any other id has no effect.
     */
    public final void handleViewClick(int id) {
        switch (id) {
            case R.id.iv_back:
                goBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key routes it through goBack instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        mTvTitle.setText(R.string.faq);
    }

    @Override
    public void initObservers() {
        super.initObservers();

        // A null group indicator hides the list's default expand arrow.
        mExpendListView.setGroupIndicator(null);
        mExpendListView.setAdapter(new FaqAdapter());
        // Keep only one group expanded at a time
        mExpendListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every group except the one just opened. With five groups, expanding
                // group 2 collapses groups 0, 1, 3 and 4; collapsing a group that is already
                // closed changes nothing.
                int count = mExpendListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition) {
                        mExpendListView.collapseGroup(i);
                    }
                }
            }
        });
    }

    public final void goBack() {
        if (activityRef == null) {
            onBackPressed();
        } else {
            App.getActivityStack().finishTop();
        }
    }
}
