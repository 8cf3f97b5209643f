/*
 * Checks that the collections list reached from the "me" tab shows only the signed-in user's
 * collected posts, and that tapping a row opens the post detail already showing it as collected.
 */
package com.selvivex.facetedlife.page;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.page.main.DynamicsJobTest;
import com.selvivex.facetedlife.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.leancloud.AVObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CollectActivityTest extends DynamicsJobTest {

    /** Tab "me" -> my collections: the default face's collected posts only; a row opens the detail. */
    @Test
    public void collectedPostsOpenTheDetail() throws Exception {
        // Both posts are written by user a, who collects "theirs". User b, the last to sign up and
        // so the one signed in, collects "mine", so b's list must hold "mine" and nothing else.
        signUp("a" + System.nanoTime());
        locate(30.5, 114.3);
        // A timestamped tag keeps these rows from matching posts that earlier tests left in the
        // shared server store.
        String tag = "k" + System.nanoTime() + "-";
        String mine = post(tag + "mine");
        String theirs = post(tag + "theirs");
        collect(theirs);
        signUp("b" + System.nanoTime());
        collect(mine);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu5_ll).performClick();
        main.findViewById(R.id.my_collect_rl).performClick();
        CollectActivity collects = next(CollectActivity.class);
        RecyclerView rv = collects.findViewById(R.id.rv);
        // The list fills in after a server answer, so it is polled.
        await(() -> rowWith(rv, tag + "mine") != null);
        assertNull(rowWith(rv, tag + "theirs"));
        // A count of one rules out any other row besides b's single collection.
        assertEquals(1, rv.getAdapter().getItemCount());

        rowWith(rv, tag + "mine").performClick();
        DynamicInfoActivity info = next(DynamicInfoActivity.class);
        // The collect button reading "取消收藏" shows that the detail screen found b's existing
        // collection.
        await(() -> texts(info).contains(tag + "mine") && "取消收藏".equals(((android.widget.TextView) info.findViewById(R.id.collection_tv)).getText().toString()));
    }

    private static void collect(String dynamicId) throws Exception {
        // call runs the app's own request and waits for its answer.
        DynamicsJobTest.<AVObject>call(o -> new LCHttpReq().addCollection(dynamicId, o));
    }
}
