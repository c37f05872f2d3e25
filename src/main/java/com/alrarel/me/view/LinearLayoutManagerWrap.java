/*
 * Adds nothing to LinearLayoutManager: its one constructor passes the context on, which gives the
 * default vertical layout that is not reversed.
 */
package com.alrarel.me.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the server and app lists.
 */
public class LinearLayoutManagerWrap extends LinearLayoutManager {

    public LinearLayoutManagerWrap(Context context) {
        super(context);
    }
}
