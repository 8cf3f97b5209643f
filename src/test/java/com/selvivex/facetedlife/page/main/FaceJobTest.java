package com.selvivex.facetedlife.page.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvivex.facetedlife.JobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.page.eidtface.EditFaceActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared fixture of the face jobs: tab "me" hosted by MainActivity, its cards, results fed back. */
public abstract class FaceJobTest extends JobTest {
    protected MainActivity main;

    /** MainActivity as the app opens it after log-in, switched to tab "me". */
    protected RecyclerView openMeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu5_ll).performClick();
        texts(main);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTabFiveFragment) return f.getView().findViewById(R.id.rv);
        }
        throw new AssertionError("no tab five");
    }

    /** The card at a position, scrolled into view. */
    protected static View card(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 800);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("card " + position, holder);
        return holder.itemView;
    }

    /** Starts the activity the host asked for (for a result) and returns it with its request intent. */
    protected <T extends Activity> T open(Class<T> type, Intent[] request) throws Exception {
        request[0] = shadowOf(app).peekNextStartedActivity();
        return next(type);
    }

    /** Hands a finished screen's result back to the activity that started it. */
    protected static void giveBack(Activity host, Intent request, Activity finished) {
        shadowOf(host).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        texts(host);
    }

    /** A picture file on disk, as PictureSelector's result carries it. */
    protected Intent pickedPictures(int count) throws Exception {
        List<LocalMedia> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(app.getCacheDir(), "pic" + System.nanoTime() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            list.add(media);
        }
        return PictureSelector.putIntentResult(list);
    }

    /** Taps item index of the latest list dialog (pickers). */
    protected static void pickItem(int index) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
    }

    /** Confirms the latest AlertDialog. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Adds a face through the add card and EditFaceActivity (pageType 2), returns the number of cards. */
    protected EditFaceActivity addFace(RecyclerView rv, String nick) throws Exception {
        card(rv, rv.getAdapter().getItemCount() - 1).performClick();
        Intent[] request = new Intent[1];
        EditFaceActivity edit = open(EditFaceActivity.class, request);
        assertEquals(2, request[0].getBundleExtra("bundle").getInt("pageType"));
        ((android.widget.EditText) edit.findViewById(R.id.nick_name_et)).setText(nick);
        edit.findViewById(R.id.submit_btn).performClick();
        await(edit::isFinishing);
        giveBack(main, request[0], edit);
        return edit;
    }
}
