/*
 * Runs the screen for writing a forum post: the user picks a plate, types a title, and composes
 * rich HTML content that can contain uploaded images and videos. Each picked file goes through
 * onActivityResult to uploadFile and apiUpRequest. The server's answer is inserted into the editor
 * and recorded in fileIds under the URL that the editor HTML will later contain. The plate list is
 * fetched and cached, and it backs a popup whose current choice the release handler reads. On
 * release, the title, plate id and editor HTML are copied into forumAddPostsBean, media URLs are
 * pulled out of the HTML with regexes to fill the cover and file ids, and the bean is posted.
 */
package com.app.zzqx;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zzqx.bean.BaseBean;
import com.app.zzqx.bean.ForumAddPostsBean;
import com.app.zzqx.bean.ForumPlateListBean;
import com.app.zzqx.bean.UploadDataBean;
import com.app.zzqx.util.Api;
import com.app.zzqx.util.AppMapUtil;
import com.app.zzqx.util.AppPathUtils;
import com.app.zzqx.util.AppSettings;
import com.app.zzqx.util.HtppCallBack;
import com.app.zzqx.util.HttpUpListener;
import com.app.zzqx.util.ImageLoad;
import com.app.zzqx.util.RxHtpp;
import com.app.zzqx.util.RxUtils;
import com.app.zzqx.util.Utils;
import com.app.zzqx.util.klog.KLog;
import com.app.zzqx.view.pup.BBsPublishingPopupView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.frank.ffmpeg.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.vanniktech.emoji.EmojiImageView;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.wlf.mediapick.MediaPicker;
import com.wlf.mediapick.entity.MediaEntity;
import com.yyp.editor.RichEditor;
import com.yyp.editor.bean.MaterialsMenuBean;
import com.yyp.editor.interfaces.OnEditorFocusListener;
import com.yyp.editor.interfaces.OnMaterialsItemClickListener;
import com.yyp.editor.interfaces.OnTextChangeListener;
import com.yyp.editor.widget.EditorOpMenuView;
import com.zzhoujay.richtext.RichText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * Holds the draft post state across asynchronous callbacks. forumAddPostsBean collects the fields
 * to send, fileIds maps inserted media URLs to their upload records, and choosePlatePup owns the
 * current plate selection.
 */
public class BBSPublishingActivity extends AppActivity {
    /**
     * One bean is reused for the whole screen; the title, plate, content, cover and file ids are
     * written into it just before each post attempt.
     */
    private ForumAddPostsBean forumAddPostsBean;
    /**
     * Keyed by the image URL or the video cover URL inserted into the editor, so the release step
     * can turn URLs found in the HTML back into server file ids; a URL inserted twice keeps only
     * the latest record.
     */
    private Map<String, UploadDataBean.DataBean> fileIds;

    @BindView(R.id.ll_choose)
    View llChoose;
    @BindView(R.id.tv_plate)
    TextView tvPlate;
    @BindView(R.id.ll_release)
    LinearLayout llRelease;
    @BindView(R.id.pup_bg)
    View pupBg;
    /**
     * Null until showPlatePup first runs after a successful plate-list response; every reader
     * checks for null first.
     */
    private BBsPublishingPopupView choosePlatePup;
    /**
     * Cache of the plate list; while it is null or empty, apiForumPlateList requests the list
     * again instead of just showing the popup.
     */
    private List<ForumPlateListBean> forumPlateListBeans;
    @BindView(R.id.et_tilie)
    EditText etTilie;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.et_emoji)
    EditText et_emoji;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_release)
    TextView tv_release;
    @BindView(R.id.root_view)
    View root_view;
    @BindView(R.id.ll_boew)
    View ll_boew;
    @BindView(R.id.iv_emo)
    ImageView ivEmo;
    @BindView(R.id.iv_input_method)
    ImageView ivInputMethod;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.rl_switch)
    View rl_switch;
    @BindView(R.id.editor)
    RichEditor mEditor;
    @BindView(R.id.editor_op_menu_view)
    EditorOpMenuView mEditorOpMenuView;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nested_scroll_view;

    /**
     * Built once in initView against root_view; the emoji toggles call it without a null check in
     * their show branches, so they rely on initView having run.
     */
    private EmojiPopup emojiPopup = null;
    /**
     * Plate id passed by the caller in the "id" extra; it becomes null when the extra is missing,
     * which StringUtils.isEmpty treats as empty, meaning no plate is preselected.
     */
    private String id = "";
    /**
     * Stays at its default of 0 in this class and is passed to every upload call.
     */
    private int is_transCoding;
    /**
     * True while the soft keyboard reports a height above zero.
     */
    private boolean isShowSoftInput = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publishing_bbs_activity);

        // Binding must come before initView, because every @BindView field is null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        // Paired with RichText.recycle in onDestroy.
        RichText.initCacheDir(this);

        forumAddPostsBean = new ForumAddPostsBean();
        fileIds = new HashMap<>();
        if (getIntent() != null) {
            // getIntent is checked because the plate preselection in apiForumPlateList reads id
            // later.
            id = getIntent().getStringExtra("id");
        }

        initView();
        // choosePlatePup is created only from a successful plate-list response. Until then the
        // release handler and isCanRelease read no plate.
        apiForumPlateList();
    }

    public void initView() {
        mEditor.setPlaceholder("请输入内容...");
        mEditor.setEditorFontSize(14);
        mEditor.setPadding(0, 0, 0, 0);
        mEditor.setBackgroundColor(getResources().getColor(R.color._ffffff));
        // Passes the title field to the editor so that focus moving to the title is tied to the
        // editor's own handling.
        mEditor.hideWhenViewFocused(etTilie);
        mEditor.setOnEditorFocusListener(new OnEditorFocusListener() {
            @Override
            public void onEditorFocus(boolean hasFocus) {
                // The operation menu is shown only while the editor has focus, and its materials
                // panel is collapsed whenever focus changes.
                mEditorOpMenuView.displayMaterialsMenuView(false);
                mEditorOpMenuView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        mEditor.setOnTextChangeListener(new OnTextChangeListener() {
            @Override
            public void onTextChange(String html) {
            }
        });
        // Focuses the editor at start so that typing goes straight into the content.
        mEditor.focusEditor();

        findViewById(R.id.ll_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping this area focuses the editor, collapses the materials panel, shows the
                // operation menu and opens the keyboard.
                mEditor.focusEditor();
                mEditorOpMenuView.displayMaterialsMenuView(false);
                mEditorOpMenuView.setVisibility(View.VISIBLE);
                KeyboardUtils.showSoftInput(BBSPublishingActivity.this);
            }
        });
        mEditorOpMenuView.setRichEditor(mEditor);
        mEditorOpMenuView.setOnMaterialsItemClickListener(new OnMaterialsItemClickListener() {
            @Override
            public void onMaterialsItemClick(MaterialsMenuBean item) {
                // Menu items are routed by id. The two media items first count what the current
                // HTML already holds, so the limits cover all media in the post and not just one
                // pick.
                switch (item.getId()) {
                    case LOCAL_VIDEO:
                        // Counts the video tags in the current HTML; with 2 already present the
                        // picker is not opened.
                        int videoSize = getVideoPathList().size();
                        if (videoSize >= 2) {
                            ToastUtils.showShort("最多只能上传2个视频。");
                            return;
                        }
                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // Request code 8000 sends the chosen video to compression in
                                    // onActivityResult before it is uploaded.
                                    MediaPicker.create(BBSPublishingActivity.this)
                                            .setMaxPickNum(1)
                                            .setMediaType(2)
                                            .forResult(8000);
                                }
                            }
                        });
                        break;
                    case LOCAL_IMAGE:
                        // imageSize is captured before the permission callback runs, so the picker
                        // allowance below is based on the count at tap time.
                        int imageSize = getImagePathList().size();
                        if (imageSize >= 10) {
                            ToastUtils.showShort("最多只能上传10张图片。");
                            return;
                        }
                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    MediaPicker.create(BBSPublishingActivity.this)
                                            .setMaxPickNum(10 - imageSize)
                                            .setMediaType(1)
                                            .forResult(9000);
                                }
                            }
                        });
                        break;
                    case EMOJI:
                        emojiSwitch(-1);
                        break;
                }
            }
        });
        mEditor.setHtml("");

        // The popup is anchored to root_view and attached to the hidden et_emoji field, but chosen
        // emoji are written into the rich editor through insertHtml instead of into that field.
        emojiPopup = EmojiPopup.Builder
                .fromRootView(root_view)
                .setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
                    @Override
                    public void onEmojiBackspaceClick(View v) {
                    }
                })
                .setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                    @Override
                    public void onEmojiPopupShown() {
                        // While the emoji panel is open the menu shows its keyboard icon; on
                        // dismiss it switches back and the editor regains focus.
                        mEditorOpMenuView.setEmoji2Input();
                    }
                })
                .setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
                    @Override
                    public void onEmojiPopupDismiss() {
                        mEditorOpMenuView.setInput2Emoji();
                        mEditor.focusEditor();
                    }
                })
                .setOnEmojiClickListener(new OnEmojiClickListener() {
                    @Override
                    public void onEmojiClick(EmojiImageView imageView, Emoji emoji) {
                        mEditor.insertHtml(emoji.getUnicode());
                    }
                })
                .build(et_emoji);
        // Starts with the emoji icon visible and the keyboard icon hidden, which matches the panel
        // being closed.
        showIvEmo();

        etTilie.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every title edit copies the title and current plate id into the bean through
                // isCanRelease.
                isCanRelease();
            }
        });

        // throttleFirst accepts the first tap and drops any further taps within 600 ms. The same
        // guard on release keeps a double tap from sending the post twice.
        RxView.clicks(tvCancel).throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });

        RxView.clicks(llChoose).throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Fetches the plate list if none is cached yet; otherwise it just reopens
                        // the popup.
                        apiForumPlateList();
                    }
                });

        RxView.clicks(llRelease).throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        KLog.i("内容==" + mEditor.getHtml());
                        forumAddPostsBean.setTitle(etTilie.getText().toString());
                        // With no popup yet, because the plate list has not loaded, no plate
                        // counts as chosen and the check below stops the post.
                        ForumPlateListBean chooseForumPlate = choosePlatePup == null ? null : choosePlatePup.getChooseForumPlate();
                        if (chooseForumPlate != null) {
                            forumAddPostsBean.setPlate_id(chooseForumPlate.getId() + "");
                        } else {
                            forumAddPostsBean.setPlate_id("");
                        }

                        // Checks run in a fixed order: plate, then title, then content, and only
                        // the first failure is reported before returning.
                        if (StringUtils.isEmpty(forumAddPostsBean.getPlate_id())) {
                            ToastUtils.showShort("请选择板块");
                            return;
                        } else if (StringUtils.isEmpty(forumAddPostsBean.getTitle())) {
                            ToastUtils.showShort("请输入标题");
                            return;
                        }


                        // Content is the editor's full HTML; an empty editor stops the post here,
                        // before any media parsing.
                        forumAddPostsBean.setContent(mEditor.getHtml());
                        if (StringUtils.isEmpty(forumAddPostsBean.getContent())) {
                            ToastUtils.showShort("请输入内容");
                            return;
                        }

                        try {
                            Pattern p_image;
                            Matcher m_image;

                            String regEx_img = "\\<img src=\".*?\">";
                            p_image = Pattern.compile(regEx_img);
                            m_image = p_image.matcher(forumAddPostsBean.getContent());

                            List<String> strings = new ArrayList<>();
                            String pic;
                            while (m_image.find()) {
                                pic = m_image.group();
                                pic = pic.replaceAll("\\<img src=\"|\">", "").trim();
                                strings.add(pic);
                            }

                            // Matches from <video up to the first />, ></video> or >. The lazy
                            // group stops at the end of the opening tag because the style value
                            // contains no >.
                            String regEx_video = "<(video|VIDEO)(.*?)(/>|></video>|>)";
                            p_image = Pattern.compile(regEx_video);
                            m_image = p_image.matcher(forumAddPostsBean.getContent());

                            while (m_image.find()) {
                                pic = m_image.group();
                                // Strips the poster prefix and the exact attribute run the editor
                                // writes after it, leaving only the poster URL; for any other
                                // attribute layout the whole tag text remains and no fileIds entry
                                // matches it.
                                pic = pic.replaceAll("\\<video poster=\"|\" x5-video-player-fullscreen=\"true\" controlslist=\"nodownload\" style=\"max-width: 100%;display: block; margin-left: auto; margin-right: auto;\" controls=\"controls\" preload=\"metadata\">", "").trim();
                                strings.add(pic);
                            }

                            // Images come first in strings, followed by videos, each in document
                            // order; that order decides both the cover and the file id sequence.
                            StringBuffer stringBuffer = new StringBuffer();
                            StringBuffer fileIdBuffer = new StringBuffer();

                            // the first three media paths become the cover
                            for (int i = 0; i < strings.size() && i < 3; i++) {
                                if (stringBuffer.length() > 0) {
                                    stringBuffer.append(",");
                                }
                                stringBuffer.append(strings.get(i));
                            }

                            // Every media URL, not just the first three, is looked up in fileIds;
                            // URLs without a record or with an empty id are skipped. An image that
                            // appears twice adds its id twice.
                            for (int i = 0; i < strings.size(); i++) {
                                UploadDataBean.DataBean dataBean = fileIds.get(strings.get(i));
                                if (dataBean != null && !StringUtils.isEmpty(dataBean.getId())) {
                                    if (fileIdBuffer.length() > 0) {
                                        fileIdBuffer.append(",");
                                    }
                                    fileIdBuffer.append(dataBean.getId());
                                }
                            }

                            // Both fields are written only after all parsing finishes, so an
                            // exception inside the try leaves the values from an earlier attempt
                            // in the bean.
                            forumAddPostsBean.setCover(stringBuffer.toString());
                            forumAddPostsBean.setFile_id(fileIdBuffer.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached only after all three checks have passed.
                        apiForumAddPosts();
                    }
                });

        RxView.clicks(rl_switch).throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // When the emoji panel is open, the icons swap to the emoji icon, the
                        // keyboard opens on et_content and the panel closes; otherwise the
                        // keyboard icon shows and the panel opens.
                        if (emojiPopup != null && emojiPopup.isShowing()) {
                            ivInputMethod.setVisibility(View.GONE);
                            ivEmo.setVisibility(View.VISIBLE);
                            com.lxj.xpopup.util.KeyboardUtils.showSoftInput(et_content);
                            emojiPopup.dismiss();
                        } else {
                            ivInputMethod.setVisibility(View.VISIBLE);
                            ivEmo.setVisibility(View.GONE);
                            emojiPopup.show();
                        }
                    }
                });

        RxView.clicks(ivCover).throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The cover pick also asks for the camera permission and uses request code
                        // 9001, whose upload result goes to ivCover instead of into the editor.
                        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    MediaPicker.create(BBSPublishingActivity.this)
                                            .setMaxPickNum(1)
                                            .setMediaType(1)
                                            .forResult(9001);
                                }
                            }
                        });
                    }
                });

        RxView.clicks(ivImg).throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Any open emoji panel is closed before the picker starts, and the icon
                        // pair is reset to match.
                        if (emojiPopup != null && emojiPopup.isShowing()) {
                            emojiPopup.dismiss();
                        }

                        showIvEmo();

                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    MediaPicker.create(BBSPublishingActivity.this)
                                            .setMaxPickNum(6)
                                            .setMediaType(1)
                                            .forResult(9000);
                                }
                            }
                        });
                    }
                });

        RxView.clicks(ivVideo).throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    MediaPicker.create(BBSPublishingActivity.this)
                                            .setMaxPickNum(1)
                                            .setMediaType(2)
                                            .forResult(8000);
                                }
                            }
                        });
                    }
                });

        // a short tap on the scroll area focuses the editor and opens the keyboard
        nested_scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A gesture counts as a tap only when it ends within MAX_CLICK_DURATION ms of the
                // press and within MAX_CLICK_DISTANCE dp of where it began.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        pressStartTime = System.currentTimeMillis();
                        pressedX = motionEvent.getX();
                        pressedY = motionEvent.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // For example, a press released after 200 ms, 5 dp from its start, focuses
                        // the editor; one held for 1200 ms does not.
                        long pressDuration = System.currentTimeMillis() - pressStartTime;
                        if (pressDuration < MAX_CLICK_DURATION && distance(pressedX, pressedY, motionEvent.getX(), motionEvent.getY()) < MAX_CLICK_DISTANCE) {
                            mEditor.focusEditor();
                            KeyboardUtils.showSoftInput(BBSPublishingActivity.this);
                        }
                    }
                }
                // Returning false leaves the event to the scroll view, so scrolling still works
                // after the tap check.
                return false;
            }

        });

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height above zero means the keyboard is showing.
                isShowSoftInput = height > 0;
            }
        });
    }

    /**
     * Uses the same image regex and stripping as the release handler, reading the live editor
     * HTML, so its count matches what release would find.
     */
    private List<String> getImagePathList() {
        String content = mEditor.getHtml();
        Pattern p_image;
        Matcher m_image;

        String regEx_img = "\\<img src=\".*?\">";
        p_image = Pattern.compile(regEx_img);
        m_image = p_image.matcher(content);

        List<String> strings = new ArrayList<>();
        String pic;
        while (m_image.find()) {
            pic = m_image.group();
            pic = pic.replaceAll("\\<img src=\"|\">", "").trim();
            strings.add(pic);
        }

        return strings;
    }

    /**
     * Returns one entry per video tag in the current HTML; only its size is used, as the video
     * limit.
     */
    private List<String> getVideoPathList() {
        String content = mEditor.getHtml();
        Pattern p_image;
        Matcher m_image;

        String regEx_video = "<(video|VIDEO)(.*?)(/>|></video>|>)";
        p_image = Pattern.compile(regEx_video);
        m_image = p_image.matcher(content);

        List<String> strings = new ArrayList<>();
        String pic;
        while (m_image.find()) {
            pic = m_image.group();
            pic = pic.replaceAll("\\<video poster=\"|\" x5-video-player-fullscreen=\"true\" controlslist=\"nodownload\" style=\"max-width: 100%;display: block; margin-left: auto; margin-right: auto;\" controls=\"controls\" preload=\"metadata\">", "").trim();
            strings.add(pic);
        }

        return strings;
    }

    /**
     * -1 toggles the emoji panel, 8 only closes it if it is open, and 0 only opens it; any other
     * value does nothing.
     */
    private void emojiSwitch(int index) {
        if (index == -1) {
            if (emojiPopup != null && emojiPopup.isShowing()) {
                ivInputMethod.setVisibility(View.GONE);
                ivEmo.setVisibility(View.VISIBLE);
                // The keyboard is opened on et_content before dismissing, so the input area
                // switches from the emoji panel to the keyboard.
                com.lxj.xpopup.util.KeyboardUtils.showSoftInput(et_content);
                emojiPopup.dismiss();
            } else {
                ivInputMethod.setVisibility(View.VISIBLE);
                ivEmo.setVisibility(View.GONE);
                emojiPopup.show();
            }
        } else if (index == 8) {
            if (emojiPopup != null && emojiPopup.isShowing()) {
                ivInputMethod.setVisibility(View.GONE);
                ivEmo.setVisibility(View.VISIBLE);
                com.lxj.xpopup.util.KeyboardUtils.showSoftInput(et_content);
                emojiPopup.dismiss();
            }
        } else if (index == 0) {
            ivInputMethod.setVisibility(View.VISIBLE);
            ivEmo.setVisibility(View.GONE);
            emojiPopup.show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tap limits for the scroll view's touch listener: a press under 1000 ms that moves less than
     * 15 dp.
     */
    private static final int MAX_CLICK_DURATION = 1000;
    private static final int MAX_CLICK_DISTANCE = 15;
    /**
     * Written on ACTION_DOWN and read on ACTION_UP by the scroll view's touch listener.
     */
    private long pressStartTime;
    private float pressedX;
    private float pressedY;

    // distance between two points, in dp
    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        // Euclidean distance in pixels: a move of 6 px across and 8 px down is 10 px, which is 5
        // dp at a density of 2.0.
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return ConvertUtils.px2dp(distanceInPx);
    }

    /**
     * The emoji icon and the keyboard icon are shown one at a time; these two helpers set the pair
     * to one state or the other.
     */
    private void showIvEmo() {
        ivEmo.setVisibility(View.VISIBLE);
        ivInputMethod.setVisibility(View.GONE);
    }

    private void showIvInputMethod() {
        ivInputMethod.setVisibility(View.VISIBLE);
        ivEmo.setVisibility(View.GONE);
    }

    /**
     * Copies the current title and chosen plate id into the bean, and sets the release button's
     * clickability and background.
     */
    private void isCanRelease() {
        forumAddPostsBean.setTitle(etTilie.getText().toString());
        // No popup means no plate is chosen, and the plate id is stored as an empty string.
        ForumPlateListBean chooseForumPlate = choosePlatePup == null ? null : choosePlatePup.getChooseForumPlate();
        if (chooseForumPlate != null) {
            forumAddPostsBean.setPlate_id(chooseForumPlate.getId() + "");
        } else {
            forumAddPostsBean.setPlate_id("");
        }
        llRelease.setClickable(true);
        if (llRelease.isClickable()) {
            tv_release.setBackgroundResource(R.drawable.shape_modifyinfo_btn_corners);
        } else {
            tv_release.setBackgroundResource(R.drawable.shape_modifyinfo_btn_corners2);
        }
    }

    /**
     * Requests the plate list only while no list is cached; otherwise it only reopens the popup.
     */
    private void apiForumPlateList() {
        if (forumPlateListBeans == null || forumPlateListBeans.size() == 0) {
            Map<Object, Object> params = new HashMap<>();
            // The loading popup is dismissed in onCall, on success and on error alike.
            loadingPopup.show();
            RxHtpp.INSTANCE.rxPost("forum/plate_list", params, new HtppCallBack<List<ForumPlateListBean>>() {
                @Override
                public BaseBean<List<ForumPlateListBean>> onTransition(String msg) {
                    return GsonUtils.fromJson(msg, new TypeToken<BaseBean<List<ForumPlateListBean>>>() {
                    }.getType());
                }

                @Override
                public void onCall(BaseBean<List<ForumPlateListBean>> bean) {
                    loadingPopup.dismiss();
                    // A successful response with an empty list counts as a failure and is not
                    // cached, so the next tap requests it again.
                    if (bean.isSuccessful() && bean.getData() != null && bean.getData().size() > 0) {
                        forumPlateListBeans = bean.getData();
                        // When a plate id was passed in, its index is remembered and its name
                        // shown; comparison is on the id's string form.
                        if (!StringUtils.isEmpty(id)) {
                            for (int i = 0; i < forumPlateListBeans.size(); i++) {
                                ForumPlateListBean forumPlateListBean = forumPlateListBeans.get(i);
                                if (id.equals(String.valueOf(forumPlateListBean.getId()))) {
                                    chooseIndex = i;
                                    tvPlate.setText(forumPlateListBean.getName());
                                    break;
                                }
                            }
                        }
                        // The popup is always built here so that the preselected plate can be read
                        // at release, but it is only opened when no plate id was passed in.
                        showPlatePup(StringUtils.isEmpty(id));
                    } else {
                        // An empty or missing list gets a fixed message; otherwise the server's
                        // error message is shown.
                        if (bean.getData() == null || bean.getData().size() == 0) {
                            ToastUtils.showShort("社区板块暂无数据。");
                        } else {
                            ToastUtils.showShort(bean.getErrmsg());
                        }
                    }
                }
            });
        } else {
            showPlatePup(true);
        }
    }

    private void apiForumAddPosts() {
        // The request parameters are built from the bean's fields, so the bean must be fully
        // filled before this call.
        Map<Object, Object> params = AppMapUtil.getObjectToMap(forumAddPostsBean);
        RxHtpp.INSTANCE.rxPost("forum/add_posts", params, new HtppCallBack<List<String>>() {
            @Override
            public BaseBean<List<String>> onTransition(String msg) {
                return GsonUtils.fromJson(msg, new TypeToken<BaseBean<List<String>>>() {
                }.getType());
            }

            @Override
            public void onCall(BaseBean<List<String>> bean) {
                loadingPopup.dismiss();
                // The result code is set before the outcome is checked, so the calling screen
                // receives it whether or not the post succeeded.
                setResult(12346);
                if (bean.isSuccessful()) {
                    // When the success message contains a particular keyword, it is shown in a
                    // confirm dialog, and navigation waits until that dialog is dismissed;
                    // otherwise navigation happens at once.
                    if (!StringUtils.isEmpty(bean.getErrmsg()) && bean.getErrmsg().contains("审核")) {
                        new XPopup.Builder(BBSPublishingActivity.this)
                                .isDestroyOnDismiss(true)
                                .dismissOnTouchOutside(false)
                                .setPopupCallback(new SimpleCallback() {
                                    @Override
                                    public void onDismiss(BasePopupView popupView) {
                                        super.onDismiss(popupView);
                                        myBbsPage();
                                    }
                                })
                                .asConfirm("", bean.getErrmsg(), "", "知道了", null, null, true)
                                .show();
                    } else {
                        myBbsPage();
                    }
                } else {
                    // A failure whose message contains a particular keyword is shown in a confirm
                    // dialog; other failures get a toast. The user stays on this screen in both
                    // cases.
                    if (!StringUtils.isEmpty(bean.getErrmsg()) && bean.getErrmsg().contains("禁言")) {
                        new XPopup.Builder(BBSPublishingActivity.this)
                                .isDestroyOnDismiss(true)
                                .dismissOnTouchOutside(false)
                                .asConfirm("", bean.getErrmsg(), "", "知道了", null, null, true)
                                .show();
                    } else {
                        ToastUtils.showShort(bean.getErrmsg());
                    }
                }
            }
        });
    }

    private void myBbsPage() {
        // Opens the user's forum post list and closes this editor, so Back does not return to the
        // sent draft.
        Intent intent = new Intent(BBSPublishingActivity.this, MyBbsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Index of the preselected plate in forumPlateListBeans, or -1 when none matched.
     */
    private int chooseIndex = -1;

    private void showPlatePup(boolean isShow) {
        // The popup is created once; later calls reuse it, so its list and preselection are fixed
        // at creation.
        if (choosePlatePup == null) {
            choosePlatePup = new BBsPublishingPopupView(BBSPublishingActivity.this);
            choosePlatePup.setForumPlateListBeans(forumPlateListBeans);
            new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .isLightStatusBar(true)
                    .popupAnimation(PopupAnimation.ScrollAlphaFromTop)
                    .popupPosition(PopupPosition.Bottom)
                    .atView(findViewById(R.id.ll_bar))
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow(BasePopupView popupView) {
                            // pupBg is visible only while the popup is showing.
                            pupBg.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            pupBg.setVisibility(View.GONE);
                            // On dismiss the chosen plate's name goes into tvPlate, and
                            // isCanRelease copies its id into the bean.
                            if (choosePlatePup.getChooseForumPlate() != null) {
                                tvPlate.setText(choosePlatePup.getChooseForumPlate().getName());
                            }
                            isCanRelease();
                        }
                    })
                    .asCustom(choosePlatePup);
            // Preselection is applied only when the popup is first built, using the index found in
            // apiForumPlateList.
            if (-1 != chooseIndex) {
                choosePlatePup.setChooseIndex(chooseIndex);
            }
        }
        // The popup may be built without being shown, which lets the preselected plate be read at
        // release.
        if (isShow) {
            choosePlatePup.show();
        }
    }

    /**
     * index picks the upload kind: 1 is an image and 2 is a video. Any other value leaves both the
     * type and the path empty. requestCode is passed through so the response can tell a cover from
     * editor media.
     */
    private void uploadFile(int index, List<String> items, int requestCode) {
        String optType = "";
        String path = "";
        switch (index) {
            case 2:
                optType = "complaint_video";
                path = AppSettings.videoUploadUrl();
                break;
            case 1:
                optType = "complaint_image";
                path = "complaint/upload_thumb_image";
                break;
        }

        // The same loading popup is reused; it is shown only if not already showing, so chained
        // uploads keep one dialog.
        loadingPopup.setTitle("上传中...");
        if (!loadingPopup.isShow()) {
            loadingPopup.show();
        }
        apiUpRequest(path, optType, index, items, requestCode);
    }

    // uploads the files one after another, consuming the list
    private void apiUpRequest(String url, String mLoadType, final int caseType, List<String> items, int requestCode) {
        // items must not be empty. The head is removed before the request so that the recursive
        // call below continues with the rest.
        String path = items.get(0);
        items.remove(0);
        Api.postUpRequest(BBSPublishingActivity.this, url, mLoadType, path, is_transCoding, new HttpUpListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadingPopup.dismiss();
                ToastUtils.showShort("上传失败了");
            }

            @Override
            public void onResponse(String response) {
                KLog.i("mlzh", "上传成功====" + response);
                UploadDataBean uploadDataBean = new Gson().fromJson(response, UploadDataBean.class);
                // An upload counts as accepted when errno is 0 or status is 1, and data is
                // present; anything else stops the chain with a toast.
                if ((uploadDataBean.getErrno() == 0 || uploadDataBean.getStatus() == 1) && uploadDataBean.getData() != null) {
                    UploadDataBean.DataBean data = uploadDataBean.getData();
                    // The public URL is the suffix followed by the path; this exact string is what
                    // gets inserted and used as the fileIds key.
                    String imgurl = data.getSuffix() + data.getPath();
                    // A cover upload updates ivCover and the bean's cover, then stops without
                    // uploading any remaining items.
                    if (requestCode == 9001) {
                        loadingPopup.dismiss();
                        ImageLoad.INSTANCE.load(BBSPublishingActivity.this, ivCover, imgurl, R.mipmap.news_placeholder, R.mipmap.news_error);
                        forumAddPostsBean.setCover(imgurl);
                        isCanRelease();
                    } else {
                        if (caseType == 1) {
                            loadingPopup.dismiss();
                            // The image URL key matches what the release regex extracts from the
                            // inserted img tag.
                            mEditor.insertImage(imgurl, "");
                            fileIds.put(imgurl, data);
                        } else if (caseType == 2) {
                            loadingPopup.dismiss();
                            String cover = data.getSuffix() + data.getCover();
                            mEditor.insertVideo(data.getSuffix() + data.getAbsolute_path(), cover);
                            // The key is the cover URL, which the video regex leaves at release.
                            fileIds.put(cover, data);
                        }

                        // The next file starts only after this response arrives, so media enter
                        // the editor in the order they were picked. A failure or a rejected
                        // response ends the chain, and the files still in the list are not
                        // uploaded.
                        if (items.size() > 0) {
                            apiUpRequest(url, mLoadType, caseType, items, requestCode);
                        } else {
                            loadingPopup.dismiss();
                        }
                    }
                } else {
                    loadingPopup.dismiss();
                    ToastUtils.showShort("上传失败了");
                }
            }

            @Override
            public void onUpFile(final long mTotalLength, final long mAlreadyUpLength) {
                // Progress callbacks are moved onto the UI thread because they update the loading
                // popup's title.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Image uploads keep the plain title; other uploads show a percentage.
                        if (caseType != 1) {
                            // The percentage is capped at 95 until the response arrives; 960 of
                            // 1000 bytes gives 96, which is shown as 95.
                            int percentage = (int) (((float) mAlreadyUpLength) / mTotalLength * 100);
                            if (percentage > 95) {
                                percentage = 95;
                            }

                            loadingPopup.setTitle("上传中 " + percentage + "%");
                        }
                    }
                });
            }
        });
    }

    private void insertImg(String imgPath) {
        // Text for the image tag, covered below by spans so the bitmap is drawn in place of the
        // tag text.
        final String tagPath = "<img src=\"" + imgPath + "\"/>";

        loadingPopup.setTitle("加载图片中...");
        if (!loadingPopup.isShow()) {
            loadingPopup.show();
        }
        Glide.with(BBSPublishingActivity.this)
                .asBitmap()
                .load(imgPath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap bitmap = resource;
                        // Only bitmaps wider than the app screen are scaled down; narrower ones
                        // are used as they are.
                        if (resource.getWidth() > ScreenUtils.getAppScreenWidth()) {
                            bitmap = ImageUtils.scale(resource, ScreenUtils.getAppScreenWidth(), resource.getHeight() / (resource.getWidth() / ScreenUtils.getAppScreenWidth()));
                        }
                        SpannableString ss = new SpannableString(tagPath);
                        ImageSpan span = new ImageSpan(BBSPublishingActivity.this, bitmap);
                        // The image span and the click span both cover the whole tag text, so the
                        // text shows as one picture that reacts to taps as a unit.
                        ss.setSpan(span, 0, tagPath.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ClickableSpan c = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                KLog.i("图片的点击事件=========");
                            }
                        };
                        ss.setSpan(c, 0, tagPath.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        insertPhotoToEditText(ss);
                        loadingPopup.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        loadingPopup.dismiss();
                        ToastUtils.showShort("加载图片失败了..");
                    }
                });
    }

    private void insertVideo(String videoPath) {
        // Text for the video tag; like the image tag, it is covered by an image span of the
        // video's first frame.
        final String tagPath = "<video class=\"edui-upload-video video-js vjs-default-skin video-js\" " +
                "controls=\"\" preload=\"none\" width=\"420\"" +
                " height=\"280\" " +
                "src=\"" + videoPath +
                "\"></video>";

        loadingPopup.setTitle("加载视频中...");
        if (!loadingPopup.isShow()) {
            loadingPopup.show();
        }

        // Backslashes are turned into forward slashes before the path is handed to Glide.
        String path = videoPath.replace("\\", "/");
        // frame(0) asks Glide for the frame at time zero, which gives the video a still thumbnail.
        RequestOptions options = new RequestOptions().frame(0).centerCrop();
        Glide.with(this).setDefaultRequestOptions(options)
                .asBitmap()
                .load(path)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        KLog.i("onResourceReady===视频====");

                        Bitmap bitmap = resource;
                        if (resource.getWidth() > ScreenUtils.getAppScreenWidth()) {
                            bitmap = ImageUtils.scale(resource, ScreenUtils.getAppScreenWidth(), resource.getHeight() / (resource.getWidth() / ScreenUtils.getAppScreenWidth()));
                        }
                        // draw the play icon over the first frame
                        Canvas canvas = new Canvas(bitmap);
                        Bitmap bm = ImageUtils.getBitmap(R.mipmap.ic_25_49);
                        canvas.drawBitmap(bm, bitmap.getWidth() / 2 - bm.getWidth() / 2, bitmap.getHeight() / 2 - bm.getHeight(), null);

                        SpannableString ss = new SpannableString(tagPath);
                        ImageSpan span = new ImageSpan(BBSPublishingActivity.this, bitmap);
                        ss.setSpan(span, 0, tagPath.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ClickableSpan c = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                KLog.i("视频的点击事件=========");
                            }
                        };
                        ss.setSpan(c, 0, tagPath.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // LinkMovementMethod is set so the ClickableSpan on the thumbnail receives
                        // taps in et_content.
                        et_content.setMovementMethod(LinkMovementMethod.getInstance());
                        insertPhotoToEditText(ss);
                        KLog.i("onResourceReady===视频=111===");

                        loadingPopup.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        loadingPopup.dismiss();
                        ToastUtils.showShort("加载视频失败了..");
                    }
                });
    }

    /**
     * Inserts the spanned tag at the cursor, rewrites the text, adds a newline, and puts the
     * cursor right after the inserted span, before that newline.
     */
    private void insertPhotoToEditText(SpannableString ss) {
        Editable et = et_content.getText();
        int start = et_content.getSelectionStart();
        et.insert(start, ss);
        et_content.setText(et);
        et_content.append("\n");

        et_content.setSelection(start + ss.length());
        et_content.setFocusableInTouchMode(true);
        et_content.setFocusable(true);
    }

    @Override
    protected void onDestroy() {
        // Releases the RichText cache opened in onCreate and removes the keyboard listener before
        // the activity goes away.
        RichText.recycle();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        // Deletes the video working folder, which holds files such as the compressed video that
        // was uploaded.
        FileUtil.INSTANCE.deleteFolder(AppPathUtils.INSTANCE.getVideoPath());

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editor images (9000): each chosen URI is turned into a file path inside an Observable
        // composed with RxUtils.applySchedulers, and the whole path list is then uploaded as
        // images.
        if (requestCode == 9000 && resultCode == AppActivity.RESULT_OK) {
            final List<MediaEntity> list = MediaPicker.obtainMediaResults(data);
            if (list != null) {
                Observable.create(new ObservableOnSubscribe<List<String>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                        List<String> items = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            MediaEntity entity = list.get(i);
                            String path = Utils.getPathByUri(BBSPublishingActivity.this, entity.getUri());
                            KLog.i("mlzh", "图片路径===" + path);

                            // The file size is only logged; no limit is enforced here.
                            String fileSize = FileUtils.getSize(new File(path));
                            KLog.i("mlzh", "图片大小===" + fileSize);
                            items.add(path);
                        }
                        e.onNext(items);
                    }
                }).compose(RxUtils.applySchedulers())
                        .subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> items) throws Exception {
                                uploadFile(1, items, requestCode);
                            }
                        });
            }
        } else if (requestCode == 8000 && resultCode == AppActivity.RESULT_OK) {
            // Only the first picked video is used; it is sent to VideoCompressActivity, whose
            // result returns under 9006.
            List<MediaEntity> mediaEntities = MediaPicker.obtainMediaResults(data);
            if (mediaEntities != null && mediaEntities.size() > 0) {
                if (mediaEntities.size() > 0) {
                    String path = mediaEntities.get(0).getPath();
                    KLog.i("mlzh", "视频路径===" + path);
                    Intent intent = new Intent(BBSPublishingActivity.this, VideoCompressActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, 9006);
                }

            }
        } else if (requestCode == 9001 && resultCode == AppActivity.RESULT_OK) {
            // Cover pick (9001): the path goes through the image upload with requestCode 9001,
            // which routes the result to ivCover.
            final List<MediaEntity> filelist = MediaPicker.obtainMediaResults(data);
            if (filelist != null) {
                Observable.create(new ObservableOnSubscribe<List<String>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                        List<String> items = new ArrayList<>();
                        for (int i = 0; i < filelist.size(); i++) {
                            MediaEntity entity = filelist.get(i);
                            items.add(Utils.getPathByUri(BBSPublishingActivity.this, entity.getUri()));
                        }
                        e.onNext(items);
                    }
                }).compose(RxUtils.applySchedulers())
                        .subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> items) throws Exception {
                                uploadFile(1, items, requestCode);
                            }
                        });
            }
        } else if (requestCode == 9006 && resultCode == AppActivity.RESULT_OK && null != data) {
            KLog.i("mlzh", "BBSPublishingActivity========压缩视频的");
            String filePath = data.getStringExtra("data");
            if (!StringUtils.isEmpty(filePath)) {
                List<String> items = new ArrayList<>();
                items.add(filePath);
                uploadFile(2, items, requestCode);
            }
        }
    }
}
