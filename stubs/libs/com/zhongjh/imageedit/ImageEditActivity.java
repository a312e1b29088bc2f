/*
 * Stand-in for the image editor (com.zhongjh.imageedit), which no registry serves: shows the
 * image, turns it by 90° per tap on 旋转, and saves it as PNG on 完成.
 */
package com.zhongjh.imageedit;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The picture comes from EXTRA_IMAGE_PATH when that is given, and otherwise from the content URI.
 * Each rotation replaces the bitmap with a copy turned 90°, and 完成 writes that bitmap to
 * EXTRA_IMAGE_SAVE_PATH before passing the path to the static onCallListener. 取消 and the back key
 * both report a cancel.
 */
public class ImageEditActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    /**
     * Told of the saved path, or of a cancel.
     */
    public static OnCallImageEditListener onCallListener;

    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("EXTRA_SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        try (InputStream in = path != null ? new java.io.FileInputStream(path) : getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.addView(button("取消", this::onBackPressed));
        bar.addView(button("旋转", this::rotate));
        bar.addView(button("完成", this::save));
        root.addView(bar);
        setContentView(root);
    }

    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void rotate() {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bitmap);
        }
    }

    private void save() {
        String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (onCallListener != null) {
            onCallListener.onResult(savePath);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (onCallListener != null) {
            onCallListener.onCancel();
        }
        super.onBackPressed();
    }

    public interface OnCallImageEditListener {
        void onResult(String path);

        void onCancel();
    }
}
