/*
 * Drives BBSPublishingActivity against the backend through its publish flow: plate choice,
 * validation order, moderation notice, muted and failing posts, image, cover and video uploads,
 * editor media limits and the emoji panel. Helpers open the activity and wait for the plate list,
 * tap throttled buttons after a pause, and answer the pickers it starts with files copied from
 * test resources. Posts the backend receives are read back from backend.posts to check the fields
 * sent.
 */
package com.app.zzqx;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BBSPublishingActivityTest extends AppTest {
    private BBSPublishingActivity bbs;

    @Before
    public void grant() {
        // Granted before each test, so the media buttons are not held up by permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open(Intent intent) {
        bbs = start(BBSPublishingActivity.class, intent);
        // Opening requests the plate list behind a loading popup, so setup waits for both to
        // settle before any step.
        await(() -> backend.calls.contains("api/forum/plate_list") && !bbs.loadingPopup.isShow());
    }

    /** Taps a throttled button: a tap within 600 ms of the last one would be dropped. */
    private static void tap(View view) throws InterruptedException {
        // 650 ms clears that window with 50 ms to spare; the pause is real time, not looper time.
        Thread.sleep(650);
        view.performClick();
    }

    private void release() throws InterruptedException {
        tap(bbs.llRelease);
        // Idling the main looper lets a toast raised by validation show before the test reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static File copyOf(String resource, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The resource is read from the test classpath and written into the app's cache dir,
        // replacing an earlier copy.
        try (InputStream in = BBSPublishingActivityTest.class.getResourceAsStream(resource)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Answers the picker the activity opened with these files. */
    private void pick(int requestCode, File... files) {
        ShadowActivity.IntentForResult request = shadowOf(bbs).getNextStartedActivityForResult();
        // Fails if the activity asked for a different picker.
        assertEquals(requestCode, request.requestCode);
        Intent data = new Intent();
        // The first file forms the clip with an empty label and the rest are added as items, so at
        // least one file is needed.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        data.setClipData(clip);
        shadowOf(bbs).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    private void awaitUploaded() {
        await(() -> !bbs.loadingPopup.isShow());
    }

    @Test
    public void publishingAPostWaitsForModerationThenOpensMyPosts() throws Exception {
        // An id extra preselects that plate, shown by its name in tvPlate.
        open(new Intent().putExtra("id", "2"));
        assertEquals("便民信息", bbs.tvPlate.getText().toString());
        bbs.etTilie.setText("路灯不亮");
        bbs.mEditor.setHtml("<p>东门路灯</p>");
        release();

        Dialog notice = awaitDialog();
        assertNotNull(findText(notice.getWindow().getDecorView(), "发布成功，请等待审核"));
        findText(notice.getWindow().getDecorView(), "知道了").performClick();
        // Confirming the notice opens MyBbsActivity and finishes this one.
        Intent next = awaitStarted(bbs);
        assertEquals(MyBbsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(bbs.isFinishing());
        // The first stored post carries the plate id, title and editor HTML as sent.
        JsonObject post = backend.posts.get(0).getAsJsonObject();
        assertEquals("2", post.get("plate_id").getAsString());
        assertEquals("路灯不亮", post.get("title").getAsString());
        assertEquals("<p>东门路灯</p>", post.get("content").getAsString());
    }

    @Test
    public void releaseChecksPlateThenTitleThenContent() throws Exception {
        open(new Intent());
        // Without an id the plate list opens on its own; closing it leaves no plate chosen.
        Dialog plates = awaitDialog();
        plates.dismiss();
        release();
        assertEquals("请选择板块", toast());

        tap(bbs.llChoose);
        // Picking a plate by its text updates tvPlate asynchronously, hence the wait.
        findText(awaitDialog().getWindow().getDecorView(), "建言献策").performClick();
        await(() -> "建言献策".contentEquals(bbs.tvPlate.getText()));
        release();
        assertEquals("请输入标题", toast());

        bbs.etTilie.setText("标题");
        release();
        assertEquals("请输入内容", toast());
        // No post reaches the backend while a check fails.
        assertTrue(backend.posts.size() == 0);
    }

    @Test
    public void withNoPlatesLoadedTheTitleAndReleaseStillAskForAPlate() throws Exception {
        // An empty plate list on the backend gives the no-plates toast on open.
        backend.state.add("plates", new com.google.gson.JsonArray());
        open(new Intent());
        assertEquals("社区板块暂无数据。", toast());
        bbs.etTilie.setText("标题");
        release();
        // A title alone is not enough: the plate check still comes first.
        assertEquals("请选择板块", toast());
    }

    @Test
    public void mutedUsersGetADialogAndOtherFailuresAToast() throws Exception {
        open(new Intent().putExtra("id", "1"));
        // Muted is set after opening, so only the post request sees it.
        backend.state.getAsJsonObject("user").addProperty("muted", true);
        bbs.etTilie.setText("标题");
        bbs.mEditor.setHtml("内容");
        release();
        Dialog muted = awaitDialog();
        assertNotNull(findText(muted.getWindow().getDecorView(), "您已被禁言，暂时不能发帖"));
        findText(muted.getWindow().getDecorView(), "知道了").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Acknowledging the muted dialog starts nothing.
        assertNull(shadowOf(bbs).getNextStartedActivity());

        // Removing the first plate from the backend makes the next post fail with the
        // plate-missing toast, and the activity stays open.
        backend.state.getAsJsonArray("plates").remove(0);
        release();
        await(() -> "板块不存在".equals(toast()));
        assertFalse(bbs.isFinishing());
    }

    @Test
    public void picturesAreUploadedIntoTheEditorAndPostedAsCoverAndFileIds() throws Exception {
        open(new Intent().putExtra("id", "1"));
        tap(bbs.ivImg);
        // Request 9000 is the image picker; both files come back in one result.
        pick(9000, copyOf("/files/ads/a.png", "a.png"), copyOf("/files/ads/b.png", "b.png"));
        // Splitting on the img prefix gives three pieces for two images: an empty head plus one
        // piece per tag.
        await(() -> bbs.mEditor.getHtml().split("<img src=").length == 3 && !bbs.loadingPopup.isShow());

        String first = backend.root() + "files/uploads/";
        // Uploaded images land under files/uploads/ with names starting 1_.
        assertTrue(bbs.mEditor.getHtml().startsWith("<img src=\"" + first + "1_"));
        bbs.etTilie.setText("两张图");
        release();
        awaitDialog();
        JsonObject post = backend.posts.get(0).getAsJsonObject();
        // The two uploads are posted as file ids 1,2 and their urls as the comma-joined cover.
        assertEquals("1,2", post.get("file_id").getAsString());
        String[] cover = post.get("cover").getAsString().split(",");
        assertEquals(2, cover.length);
        assertTrue(bbs.mEditor.getHtml().contains(cover[0]) && bbs.mEditor.getHtml().contains(cover[1]));
    }

    @Test
    public void theCoverIsUploadedAndShown() throws Exception {
        open(new Intent().putExtra("id", "1"));
        tap(bbs.ivCover);
        // Request 9001 is the cover picker.
        pick(9001, copyOf("/files/ads/a.png", "cover.png"));
        await(() -> backend.calls.stream().anyMatch(call -> call.startsWith("files/uploads/1_")));
        // The cover is uploaded but not inserted into the editor.
        assertEquals("", bbs.mEditor.getHtml());
    }

    @Test
    public void aVideoIsCompressedUploadedWithProgressAndInserted() throws Exception {
        // A 320 by 240 video file is generated for the picker to return.
        File video = VideoFiles.make(320, 240);
        open(new Intent().putExtra("id", "1"));
        tap(bbs.ivVideo);
        ShadowActivity.IntentForResult picker = shadowOf(bbs).getNextStartedActivityForResult();
        assertEquals(8000, picker.requestCode);
        assertEquals("video/*", picker.intent.getType());
        shadowOf(bbs).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        // After the video pick the activity starts a compression screen with request 9006; the
        // test runs that screen itself and forwards its result.
        ShadowActivity.IntentForResult compress = shadowOf(bbs).getNextStartedActivityForResult();
        assertEquals(9006, compress.requestCode);
        VideoCompressActivity compressor = start(VideoCompressActivity.class, compress.intent);
        await(compressor::isFinishing);
        shadowOf(bbs).receiveResult(compress.intent, Activity.RESULT_OK, shadowOf(compressor).getResultIntent());
        await(() -> bbs.mEditor.getHtml().contains("<video poster=") && !bbs.loadingPopup.isShow());

        assertTrue(bbs.mEditor.getHtml().contains("<source src=\"" + backend.root() + "files/uploads/1_"));
        assertTrue(bbs.mEditor.getHtml().contains(".mp4.jpg\""));
        // The loading popup's title, second child of its first child, still shows upload progress
        // as a whole percent.
        TextView title = (TextView) ((android.view.ViewGroup) bbs.loadingPopup.getChildAt(0)).getChildAt(1);
        assertTrue(title.getText().toString(), title.getText().toString().matches("上传中 \\d+%"));

        bbs.etTilie.setText("视频");
        release();
        awaitDialog();
        assertEquals("1", backend.posts.get(0).getAsJsonObject().get("file_id").getAsString());
    }

    @Test
    public void theMenuLimitsImagesToTenAndVideosToTwo() throws Exception {
        open(new Intent().putExtra("id", "1"));
        StringBuilder html = new StringBuilder();
        // Nine images leave room for one more under the limit of ten.
        for (int i = 0; i < 9; i++) {
            html.append("<img src=\"http://x/").append(i).append(".png\">");
        }
        bbs.mEditor.setHtml(html.toString());
        findText(bbs.mEditorOpMenuView, "图片").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(bbs).getNextStartedActivityForResult();
        // The default true means the extra must be present and false: the picker allows a single
        // pick.
        assertFalse(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));

        // A tenth image reaches the limit, so the menu toasts and opens no picker.
        bbs.mEditor.insertImage("http://x/9.png", "");
        findText(bbs.mEditorOpMenuView, "图片").performClick();
        assertEquals("最多只能上传10张图片。", toast());
        assertNull(shadowOf(bbs).getNextStartedActivityForResult());

        // Two videos reach the video limit the same way.
        bbs.mEditor.insertVideo("http://x/a.mp4", "http://x/a.jpg");
        bbs.mEditor.insertVideo("http://x/b.mp4", "http://x/b.jpg");
        findText(bbs.mEditorOpMenuView, "视频").performClick();
        assertEquals("最多只能上传2个视频。", toast());
        assertNull(shadowOf(bbs).getNextStartedActivityForResult());
    }

    @Test
    public void aFailedUploadToasts() throws Exception {
        open(new Intent().putExtra("id", "1"));
        // Stopping the backend before the pick makes the upload fail.
        backend.stop();
        tap(bbs.ivImg);
        pick(9000, copyOf("/files/ads/a.png", "a.png"));
        await(() -> "上传失败了".equals(toast()));
        // The loading popup is hidden again after the failure.
        assertFalse(bbs.loadingPopup.isShow());
    }

    @Test
    public void theEmojiPanelOpensFromTheMenu() throws Exception {
        open(new Intent().putExtra("id", "1"));
        findText(bbs.mEditorOpMenuView, "表情").performClick();
        // Opening the emoji panel swaps the emoji icon for the input-method icon.
        assertEquals(View.VISIBLE, bbs.ivInputMethod.getVisibility());
        assertEquals(View.GONE, bbs.ivEmo.getVisibility());
    }
}
