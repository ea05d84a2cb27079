package com.lormevio.lib.uilib.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiLibRefreshLayoutTest {
    private UiLibRefreshLayout layout;
    private RecyclerView list;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new UiLibRefreshLayout(activity);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        layout.addView(list);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        layout.setOnLoadMoreListener(() -> loads++);
    }

    private void scrollToEnd() {
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    @Test
    public void reachingTheEndLoadsMoreOnceUntilLoadingEndsAndOnlyWhenEnabled() {
        list.scrollBy(0, 100);
        assertEquals(0, loads);
        scrollToEnd();
        scrollToEnd();
        assertEquals(1, loads);
        layout.setLoadingMore(false);
        scrollToEnd();
        assertEquals(2, loads);
        layout.setLoadingMore(false);
        layout.setLoadMoreEnabled(false);
        scrollToEnd();
        assertEquals(2, loads);
    }
}
