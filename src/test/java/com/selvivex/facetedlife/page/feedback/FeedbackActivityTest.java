/*
 * Exercises the feedback screens reached from the me tab. It covers sending feedback with and
 * without pictures, a double submit, the list of everyone's or only one's own feedback, and the
 * detail screen with its pictures, replies and supplement dialog. Rows are read and altered
 * directly in the test LeanCloud server's userFeedback table. Some tests hold the store's lock so
 * that a request stays pending while they tap or leave the screen. Picking is simulated by
 * answering the picker's result intent with small local files, and the helpers at the end find
 * rows by theme and views by text or type.
 */
package com.selvivex.facetedlife.page.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvivex.facetedlife.JobTest;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.page.feedback.mefeedback.FeedbackMeFragment;
import com.selvivex.facetedlife.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.leancloud.AVObject;
import cn.leancloud.AVUser;
import leancloudserver.LeanCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends JobTest {

    /** Empty theme is refused; theme, content and two picked pictures are saved with device, app version and owner. */
    @Test
    public void sendFeedbackWithPictures() throws Exception {
        signUp("u" + System.nanoTime());
        FeedbackActivity act = openFromTabMe();
        String theme = "闪退" + System.nanoTime();
        // Baseline count, to show that the refused submit adds no row.
        int rows = LeanCloudServer.store().all("userFeedback").size();

        ((EditText) act.findViewById(R.id.feedback_content_et)).setText("打开就闪退");
        act.findViewById(R.id.submit_tv).performClick();
        // Runs the main-thread work the click posted, so the toast is in place before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入要反馈的标题！", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, LeanCloudServer.store().all("userFeedback").size());

        pick(act, picture("a.png"), picture("b.png"));
        RecyclerView grid = act.findViewById(R.id.select_photos_rv);
        // Two pictures plus the add cell.
        assertEquals(3, grid.getChildCount());
        assertEquals(View.GONE, act.findViewById(R.id.camera_prompt_tv).getVisibility());
        Thread.sleep(850); // PictureSelector ignores a tap within 800 ms of the last one
        grid.getChildAt(1).performClick(); // a picked picture previews, and stays picked
        android.content.Intent preview = shadowOf(act).getNextStartedActivity();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Position 1 is the tapped picture, and the list holds both picked pictures but not the
        // add cell.
        assertEquals(1, preview.getIntExtra("position", -1));
        assertEquals(2, preview.getParcelableArrayListExtra("previewSelectList").size());
        send(act, theme, "打开就闪退");

        JSONObject row = row(theme);
        assertEquals("打开就闪退", row.getString("content"));
        // Pictures are uploaded first and saved as one comma-joined string of addresses.
        String[] urls = row.getString("evidenceImgs").split(",");
        assertEquals(2, urls.length);
        assertTrue(urls[0], urls[0].startsWith("http"));
        assertEquals(Build.MODEL, row.getString("model"));
        assertEquals(Build.MANUFACTURER, row.getString("brand"));
        // The release name followed by the SDK level in brackets.
        assertEquals(Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")", row.getString("version"));
        assertEquals("1.0", row.getString("appVersionName"));
        assertEquals("1", row.getString("appVersionCode"));
        assertEquals(AVUser.getCurrentUser().getObjectId(), row.getJSONObject("owner").getString("objectId"));
        // A successful send clears both fields and leaves only the add cell in the grid.
        assertEquals("", ((EditText) act.findViewById(R.id.feedback_theme_et)).getText().toString());
        assertEquals("", ((EditText) act.findViewById(R.id.feedback_content_et)).getText().toString());
        assertEquals(1, grid.getChildCount());

        // without pictures the row goes out at once, with no picture addresses
        send(act, theme + "b", "");
        assertEquals("", row(theme + "b").getString("evidenceImgs"));
    }

    /** Submit tapped again before the pictures are up sends one feedback with both pictures. */
    @Test
    public void submitTappedTwiceSendsOnce() throws Exception {
        signUp("u" + System.nanoTime());
        FeedbackActivity act = openFromTabMe();
        String theme = "两次" + System.nanoTime();
        File e = picture("e.png"), f = picture("f.png");
        pick(act, e, f);
        ((EditText) act.findViewById(R.id.feedback_theme_et)).setText(theme);
        synchronized (LeanCloudServer.store()) { // the uploads wait for the second tap
            // Both taps land while the uploads are held, so the second tap comes mid-send; the
            // test expects it not to start another send.
            act.findViewById(R.id.submit_tv).performClick();
            act.findViewById(R.id.submit_tv).performClick();
        }
        await(() -> "已收到您的反馈，我们会及时给您答复！".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> sent = new ArrayList<>();
        for (JSONObject row : LeanCloudServer.store().all("userFeedback")) {
            if (theme.equals(row.getString("theme"))) sent.add(row);
        }
        // Exactly one row has this theme, and it carries both pictures; the addresses keep the
        // local file names.
        assertEquals(1, sent.size());
        String urls = sent.get(0).getString("evidenceImgs");
        assertEquals(urls, 2, urls.split(",").length);
        assertTrue(urls, urls.contains(e.getName()) && urls.contains(f.getName()));
    }

    /** The list toggled to mine before the load ends shows mine only, and its row opens; a load failing after the page is left shows nothing. */
    @Test
    public void listToggledBeforeLoadAndLeftBeforeFailure() throws Exception {
        String other = "别人的" + System.nanoTime(), mine = "我的" + System.nanoTime();
        FeedbackActivity act = othersThenMine(other, mine);
        View list;
        synchronized (LeanCloudServer.store()) { // the load waits for the tap
            list = openList(act);
            // more_ll switches the list to mine while the load of everyone's feedback is still
            // pending.
            list.findViewById(R.id.more_ll).performClick();
        }
        await(() -> texts(list).contains(mine));
        // The pending all-feedback result never replaces the mine list.
        assertFalse(texts(list).contains(other));
        // A row opens FeedbackInfoActivity for that row's theme.
        rowView(list, mine).performClick();
        assertTrue(texts(next(FeedbackInfoActivity.class)).contains(mine));

        // A second, separate feedback screen, opened only to be left.
        ActivityController<FeedbackActivity> left = Robolectric.buildActivity(FeedbackActivity.class).setup();
        JSONObject row = row(mine);
        Object createdAt = row.get("createdAt");
        List<Throwable> crashes = new ArrayList<>(); // what would end the app on a phone
        // Robolectric runs main-looper work on this thread, so an exception in a late callback
        // reaches this handler.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            synchronized (LeanCloudServer.store()) {
                openList(left.get());
                // The screen is destroyed while its load is still held by the lock.
                left.pause().stop().destroy();
                row.put("createdAt", "?"); // the server cannot order the rows: the load fails
            }
            // Idles the looper for about one second, letting the failed load's callback run after
            // the screen is gone.
            for (int i = 0; i < 100; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } finally {
            // Puts the valid createdAt back even on failure, since the row stays in the shared
            // store.
            row.put("createdAt", createdAt);
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertEquals(crashes.toString(), 0, crashes.size());
        // Neither a crash nor a toast comes from the destroyed screen.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** The list shows everyone's feedback, "已回复" on one the product team answered; the title's right button switches to mine and back, with its icon; a row opens the detail. */
    @Test
    public void listAllOrMineAndOpenDetail() throws Exception {
        String other = "别人的" + System.nanoTime(), mine = "我的" + System.nanoTime();
        FeedbackActivity act = othersThenMine(other, mine);
        // the product team replied to the other's; mine holds only my own "A:" supplement
        row(other).put("comments", new ArrayList<>(Arrays.asList("A:补充&2026-12-16 09:00:00", "已修复&2026-12-16 10:00:00")));
        row(mine).put("comments", new ArrayList<>(Arrays.asList("A:补充&2026-12-16 09:00:00")));

        View list = openList(act);
        await(() -> texts(list).contains(other));
        assertTrue(texts(list).containsAll(Arrays.asList("我的反馈", mine, "内容二", other, "内容一")));
        // Comments are "text&time" strings; the test expects 已回复 only where some comment lacks the
        // A: prefix, which marks the user's own supplement.
        assertTrue(texts(rowView(list, other)).contains("已回复"));
        assertFalse(texts(rowView(list, mine)).contains("已回复"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        ImageView icon = list.findViewById(R.id.right_icon_iv);
        // Records the icon's drawable resource id in the all mode, to compare after each toggle.
        int allIcon = shadowOf(icon.getDrawable()).getCreatedFromResId();

        list.findViewById(R.id.more_ll).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(list).contains(mine));
        assertFalse(texts(list).contains(other));
        int mineIcon = shadowOf(icon.getDrawable()).getCreatedFromResId();
        // The mine mode uses a different icon, and the second toggle restores the first.
        assertTrue(mineIcon != allIcon);

        list.findViewById(R.id.more_ll).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(list).containsAll(Arrays.asList(mine, other)));
        assertEquals(allIcon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        rowView(list, other).performClick();
        FeedbackInfoActivity info = next(FeedbackInfoActivity.class);
        assertTrue(texts(info).containsAll(Arrays.asList("反馈详情", other, "内容一")));
    }

    /** Theme, content, pictures (tap previews), time and replies; a supplement is added through the dialog, saved and shown. */
    @Test
    public void detailPicturesRepliesAndSupplement() throws Exception {
        IdentityTab face = signUp("u" + System.nanoTime());
        FeedbackActivity act = openFromTabMe();
        String theme = "建议" + System.nanoTime();
        pick(act, picture("c.png"), picture("d.png"));
        // send waits for the success toast, so the row is in the store when it is looked up.
        send(act, theme, "加个夜间模式");
        JSONObject row = row(theme);
        // Set on the store's row, so the detail screen loads these two comments.
        row.put("comments", new ArrayList<>(Arrays.asList("A:顺便修下闪退&2026-12-16 09:00:00", "收到，下个版本加上&2026-12-16 10:00:00")));

        View list = openList(act);
        await(() -> texts(list).contains(theme));
        rowView(list, theme).performClick();
        FeedbackInfoActivity info = next(FeedbackInfoActivity.class);
        List<String> shown = texts(info);
        // A supplement, marked A:, is shown with the user's nickname and time; a reply is shown
        // with the product team's label and time.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(theme, "加个夜间模式", "回复(2)",
                "顺便修下闪退", face.getNickName() + "  2026-12-16 09:00:00",
                "收到，下个版本加上", "多面社交 产品部  2026-12-16 10:00:00")));
        // createdAt is stored as an ISO string with milliseconds and zone, and is shown in local
        // time as yyyy-MM-dd HH:mm:ss.
        assertTrue(shown.contains("反馈时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").parse(row.getString("createdAt")))));

        RecyclerView rv = info.findViewById(R.id.rv);
        assertEquals(4, rv.getChildCount()); // head, two pictures, foot
        Thread.sleep(850); // PictureSelector ignores a tap within 800 ms of the last one
        // Child 2 is the second picture, which becomes position 1 in the preview.
        rv.getChildAt(2).performClick();
        android.content.Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        List<LocalMedia> medias = preview.getParcelableArrayListExtra("previewSelectList");
        // The preview lists the saved addresses in their stored order.
        assertEquals(Arrays.asList(row.getString("evidenceImgs").split(",")),
                Arrays.asList(medias.get(0).getPath(), medias.get(1).getPath()));

        info.findViewById(R.id.supplement_tv).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button sendBtn = find(dialog.getWindow().getDecorView(), Button.class);
        // Sending with an empty field is refused with a toast.
        sendBtn.performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed, so the stored comment is A:还有横屏 followed by & and the
        // time.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(" 还有横屏 ");
        sendBtn.performClick();
        await(() -> texts(info).contains("回复(3)"));
        assertFalse(dialog.isShowing());
        // row is the store's own object, updated in place by the save, so it now holds three
        // comments.
        List<?> comments = row.getJSONArray("comments");
        assertEquals(3, comments.size());
        assertEquals("收到，下个版本加上&2026-12-16 10:00:00", comments.get(1));
        assertTrue((String) comments.get(2), ((String) comments.get(2)).matches("A:还有横屏&\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(texts(info).contains("还有横屏"));

        // the feedback is gone from the server: the supplement fails, says so and is not shown
        final boolean[] deleted = new boolean[1];
        // Deletes the row through the LeanCloud SDK and waits for the callback.
        AVObject.createWithoutData("userFeedback", row.getString("objectId")).deleteInBackground().subscribe(r -> deleted[0] = true);
        await(() -> deleted[0]);
        info.findViewById(R.id.supplement_tv).performClick();
        ShadowLooper.idleMainLooper();
        dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("再补充");
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
        // Waits for the failure toast; only the start of its text is fixed.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("补充提交失败！"));
        // The failed supplement leaves the reply count and the list unchanged.
        assertTrue(texts(info).contains("回复(3)"));
        assertFalse(texts(info).contains("再补充"));
    }

    /** The way tab "me" opens feedback: MainActivity, tab "me", the feedback row. */
    private FeedbackActivity openFromTabMe() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // menu5_ll is the me tab, and its click's work is run before its feedback row is tapped.
        main.findViewById(R.id.menu5_ll).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.feedback_rl).performClick();
        return next(FeedbackActivity.class);
    }

    /** The "我的反馈" tab's list. */
    /** Another user sends feedback "other", then a new user sends "mine"; returns the new user's screen. */
    private FeedbackActivity othersThenMine(String other, String mine) throws Exception {
        signUp("u" + System.nanoTime());
        send(openFromTabMe(), other, "内容一");
        // Logs the first user out, so the next sign-up becomes the current user.
        AVUser.logOut();
        signUp("u" + System.nanoTime());
        FeedbackActivity act = openFromTabMe();
        send(act, mine, "内容二");
        return act;
    }

    private static View openList(FeedbackActivity act) {
        // Toggles to the list fragment, which is found by its class-name tag once the looper has
        // run the transaction.
        act.findViewById(R.id.me_feedback_tv).performClick();
        ShadowLooper.idleMainLooper();
        return act.getSupportFragmentManager().findFragmentByTag(FeedbackMeFragment.class.getName()).getView();
    }

    /** Taps the grid's add cell and answers the picker with the given files, as PictureSelector does. */
    private void pick(FeedbackActivity act, File... files) throws Exception {
        RecyclerView grid = act.findViewById(R.id.select_photos_rv);
        Thread.sleep(850); // PictureSelector ignores a tap within 800 ms of the last one
        // The last cell is the add cell.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        List<LocalMedia> picked = new ArrayList<>();
        for (File f : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(f.getPath());
            picked.add(media);
        }
        // putIntentResult builds the result data the picker would return, and idling applies the
        // screen's handling of it.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        ShadowLooper.idleMainLooper();
    }

    private void send(FeedbackActivity act, String theme, String content) throws Exception {
        ((EditText) act.findViewById(R.id.feedback_theme_et)).setText(theme);
        ((EditText) act.findViewById(R.id.feedback_content_et)).setText(content);
        act.findViewById(R.id.submit_tv).performClick();
        await(() -> "已收到您的反馈，我们会及时给您答复！".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast keeps a later wait for the same text from matching this send.
        ShadowToast.reset();
    }

    private File picture(String name) throws Exception {
        // The nanoTime prefix keeps each file distinct; the name stays in the uploaded address, as
        // the double-submit test checks.
        File f = new File(app.getCacheDir(), System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes eight fixed bytes as the file's content.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        return f;
    }

    private static JSONObject row(String theme) {
        for (JSONObject row : LeanCloudServer.store().all("userFeedback")) {
            // Returns the first row in the store with that theme; finding none fails the test.
            if (theme.equals(row.getString("theme"))) return row;
        }
        throw new AssertionError("no row " + theme);
    }

    private static View rowView(View list, String theme) {
        RecyclerView rv = list.findViewById(R.id.rv);
        // Only children the RecyclerView has laid out are searched.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(theme)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + theme);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first: the root itself can match, the first match in child order wins,
        // and null means there is none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
