/*
 * Robolectric test, built on DynamicsJobTest's helpers, that posts from two locations as a new
 * user and opens MyDynamicActivity through the main screen's menu5_ll and dynamic_tv. It then
 * checks the rows, deletes one row and pulls to refresh.
 */
package com.selvivex.facetedlife.page.mydynamic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.page.main.DynamicsJobTest;
import com.selvivex.facetedlife.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyDynamicActivityTest extends DynamicsJobTest {

    /** From the face card's "dynamic": that face's posts (with and without a location), delete one, refresh. */
    @Test
    public void faceDynamicsDeleteRefresh() throws Exception {
        signUp("u" + System.nanoTime());
        locate(0, 0);
        // A nanoTime prefix keeps the post texts unique, so rowWith finds only rows made by this
        // run.
        String tag = "m" + System.nanoTime() + "-";
        String plain = post(tag + "nowhere");
        // The first post, made after locate(0, 0), is the one whose distance view must be GONE;
        // this one is posted from the spot the list is viewed from, so it shows 100米内.
        locate(30.5, 114.3);
        post(tag + "here");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu5_ll).performClick();
        await(() -> main.findViewById(R.id.dynamic_tv) != null);
        main.findViewById(R.id.dynamic_tv).performClick();
        MyDynamicActivity my = next(MyDynamicActivity.class);
        RecyclerView rv = my.findViewById(R.id.rv);
        await(() -> rowWith(rv, tag + "nowhere") != null && rowWith(rv, tag + "here") != null);
        View plainRow = rowWith(rv, tag + "nowhere");
        assertTrue(texts(plainRow).contains("刚刚"));
        assertEquals(View.GONE, plainRow.findViewById(R.id.dynamic_distance_tv).getVisibility());
        assertTrue(texts(rowWith(rv, tag + "here")).contains("100米内"));

        plainRow.findViewById(R.id.del_iv).performClick();
        await(() -> rowWith(rv, tag + "nowhere") == null);
        assertNull(row("DynamicTab", plain));

        post(tag + "later");
        pull((SwipeRefreshLayout) rv.getParent());
        await(() -> rowWith(rv, tag + "later") != null);
        // Of the three posts, nowhere was deleted, so here and later leave two rows.
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
