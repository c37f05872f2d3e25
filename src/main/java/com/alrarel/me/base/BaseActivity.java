/*
 * An abstract FragmentActivity base that gives the app's activities AutoLayout's scaled layouts.
 * During inflation, onCreateView replaces plain FrameLayout, LinearLayout and RelativeLayout tags
 * with AutoFrameLayout, AutoLinearLayout and AutoRelativeLayout, and onNewIntent keeps getIntent
 * current.
 */
package com.alrarel.me.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.activity.ActivityCallback;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public abstract class BaseActivity extends FragmentActivity implements ActivityCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the intent that
        // first launched the activity.
        setIntent(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * Only the exact unqualified tag names match; any other tag, including a fully qualified class
     * name, falls through to the default inflation.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        ViewGroup view = null;
        if (name.equals("FrameLayout"))
            view = new AutoFrameLayout(context, attrs);
        if (name.equals("LinearLayout"))
            view = new AutoLinearLayout(context, attrs);
        if (name.equals("RelativeLayout"))
            view = new AutoRelativeLayout(context, attrs);
        if (view != null)
            return view;
        return super.onCreateView(name, context, attrs);
    }
}
