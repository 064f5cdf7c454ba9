package com.garvabex.secretsoundrecorderhd.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * LinearLayoutManager that does not let an IndexOutOfBoundsException from e escape.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs,
                                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void e(RecyclerView.p recycler, RecyclerView.u state) {
        // That exception is handed to com.crashlytics.android.a_2.a instead of propagating; other
        // exceptions still propagate.
        try {
            super.e(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            com.crashlytics.android.a_2.a(e);
        }
    }

}
