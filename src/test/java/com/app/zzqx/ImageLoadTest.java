/*
 * Checks the image helpers against the test backend. Loading a backend URL records the request and
 * ends with a loaded bitmap, a missing URL ends on the error art, a local file loads, and
 * loadBitmap hands one bitmap to its callback. The image viewer, opened at index 1 of two URLs, is
 * expected to fetch the second picture but not the first. The gallery helper starts the picture
 * selector. The edit helper starts an editor whose finished result marks the given media as cut at
 * the save path it chose.
 */
package com.app.zzqx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.app.zzqx.util.AppPathUtils;
import com.app.zzqx.util.ImageLoad;
import com.app.zzqx.util.PictureSelectorUtil;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhongjh.imageedit.ImageEditActivity;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ImageLoadTest extends AppTest {

    private static ImageView imageIn(Activity activity) {
        // Gives the view a fixed 100x100 layout as the activity's whole content.
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        return view;
    }

    /** How the view's bitmap was made: from a resource (placeholder/error art) or a loaded picture. */
    private static String art(ImageView view) {
        // Robolectric describes a shadow bitmap by its origin, and resource-made art contains
        // "resource:"; any drawable that is not a BitmapDrawable, including none, yields an empty
        // string.
        return view.getDrawable() instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription() : "";
    }

    private static boolean loaded(ImageView view) {
        // Counts neither the placeholder nor the error art as loaded, since both come from
        // resources.
        return !art(view).isEmpty() && !art(view).contains("resource:");
    }

    @Test
    public void urlsAndFilesLoadAndFailuresShowTheErrorArt() throws Exception {
        MainActivity activity = start(MainActivity.class, new Intent());
        ImageView view = imageIn(activity);
        // Loads once with the application context and once with the activity; both calls pass the
        // same placeholder and error ids.
        ImageLoad.INSTANCE.load(activity.getApplicationContext(), view, backend.root() + "files/ads/a.png", R.mipmap.news_placeholder, R.mipmap.news_error);
        await(() -> backend.calls.contains("files/ads/a.png") && loaded(view));
        ImageLoad.INSTANCE.load(activity, view, backend.root() + "files/ads/none.png", R.mipmap.news_placeholder, R.mipmap.news_error);
        // The backend has no none.png, so the view is expected to end on the news_error art.
        await(() -> art(view).endsWith("mipmap/news_error"));
        File file = BBSPublishingActivityTest.copyOf("/files/ads/b.png", "b.png");
        ImageLoad.INSTANCE.load(view, file);
        await(() -> loaded(view));
        List<Bitmap> bitmaps = new ArrayList<>();
        // Passes null and zero for the optional arguments; the callback is expected to be called
        // exactly once.
        ImageLoad.INSTANCE.loadBitmap(file, activity, null, null, 0, bitmaps::add);
        await(() -> bitmaps.size() == 1);
    }

    @Test
    public void theViewerShowsTheImageAtThePosition() {
        MainActivity activity = start(MainActivity.class, new Intent());
        // Opens the viewer at position 1, so by the time b.png has been requested, a.png has not
        // been.
        ImageLoad.INSTANCE.showImageViewer(activity, 1, List.of(backend.root() + "files/ads/a.png", backend.root() + "files/ads/b.png"));
        Dialog viewer = awaitDialog();
        await(() -> backend.calls.contains("files/ads/b.png"));
        assertFalse(backend.calls.contains("files/ads/a.png"));
        assertTrue(viewer.isShowing());
    }

    @Test
    public void theGalleryOpensAndAnEditedImageReplacesTheItem() throws Exception {
        MainActivity activity = start(MainActivity.class, new Intent());
        // Advances the main looper by one second of fake time before the gallery is opened.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        PictureSelectorUtil.INSTANCE.openImage(activity);
        assertEquals(PictureSelectorSupporterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Fragment fragment = new Fragment();
        // Attaches a fragment without a view via commitNow so it is attached before imageEditPage
        // runs; the editor start is then recorded on the host activity's shadow.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "gallery").commitNow();
        File picture = BBSPublishingActivityTest.copyOf("/files/ads/a.png", "a.png");
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        PictureSelectorUtil.INSTANCE.imageEditPage(fragment, media);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // The editor gets the picture path parsed as a Uri, and a save path in the app's image
        // directory that begins with "editor_".
        assertEquals(Uri.parse(picture.getPath()), edit.getParcelableExtra("IMAGE_URI"));
        String savePath = edit.getStringExtra("IMAGE_SAVE_PATH");
        assertTrue(savePath.startsWith(AppPathUtils.INSTANCE.getImagePath() + "editor_"));

        // Starts the editor with the very intent the helper built, then taps its two labelled
        // controls in turn.
        ImageEditActivity editor = start(ImageEditActivity.class, edit);
        findText(editor.getWindow().getDecorView(), "旋转").performClick();
        findText(editor.getWindow().getDecorView(), "完成").performClick();
        assertTrue(editor.isFinishing());
        // The edit result has to reach the same LocalMedia object given to imageEditPage: it is
        // marked as cut, its cut path equals the save path, and a non-empty file exists there.
        assertTrue(media.isCut());
        assertEquals(savePath, media.getCutPath());
        assertTrue(new File(savePath).length() > 0);
    }
}
