/*
 * ButterKnife view binding for BBSPublishingActivity: the constructor fills the activity's view
 * fields from one root view, and unbind clears them again. AppActivity's ButterKnife.bind(this)
 * reaches it after setContentView and passes the window's decor view as root, so each listed id
 * must exist in that layout.
 */
package com.app.zzqx;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yyp.editor.RichEditor;
import com.yyp.editor.widget.EditorOpMenuView;

public class BBSPublishingActivity_ViewBinding implements Unbinder {
  private BBSPublishingActivity target;

  @UiThread
  public BBSPublishingActivity_ViewBinding(BBSPublishingActivity target) {
    // The decor view covers the whole window, so the ids may sit anywhere in the content or the
    // title bar.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BBSPublishingActivity_ViewBinding(BBSPublishingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing or the view has
    // another type, naming the field from its description string; binding stops at the first such
    // field.
    target.llChoose = Utils.findRequiredViewAsType(source, R.id.ll_choose, "field 'llChoose'", View.class);
    target.tvPlate = Utils.findRequiredViewAsType(source, R.id.tv_plate, "field 'tvPlate'", TextView.class);
    target.llRelease = Utils.findRequiredViewAsType(source, R.id.ll_release, "field 'llRelease'", LinearLayout.class);
    target.pupBg = Utils.findRequiredViewAsType(source, R.id.pup_bg, "field 'pupBg'", View.class);
    target.etTilie = Utils.findRequiredViewAsType(source, R.id.et_tilie, "field 'etTilie'", EditText.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.et_emoji = Utils.findRequiredViewAsType(source, R.id.et_emoji, "field 'et_emoji'", EditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tv_release = Utils.findRequiredViewAsType(source, R.id.tv_release, "field 'tv_release'", TextView.class);
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", View.class);
    target.ll_boew = Utils.findRequiredViewAsType(source, R.id.ll_boew, "field 'll_boew'", View.class);
    target.ivEmo = Utils.findRequiredViewAsType(source, R.id.iv_emo, "field 'ivEmo'", ImageView.class);
    target.ivInputMethod = Utils.findRequiredViewAsType(source, R.id.iv_input_method, "field 'ivInputMethod'", ImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.rl_switch = Utils.findRequiredViewAsType(source, R.id.rl_switch, "field 'rl_switch'", View.class);
    // These fields take library view types, so the layout must declare a RichEditor and an
    // EditorOpMenuView at these ids.
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'mEditor'", RichEditor.class);
    target.mEditorOpMenuView = Utils.findRequiredViewAsType(source, R.id.editor_op_menu_view, "field 'mEditorOpMenuView'", EditorOpMenuView.class);
    target.nested_scroll_view = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nested_scroll_view'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBSPublishingActivity target = this.target;
    // Dropping target before clearing makes a second unbind fail at once instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be collected while the activity object lives on; code that
    // touches these fields afterwards sees null.
    target.llChoose = null;
    target.tvPlate = null;
    target.llRelease = null;
    target.pupBg = null;
    target.etTilie = null;
    target.et_content = null;
    target.et_emoji = null;
    target.tvCancel = null;
    target.tv_release = null;
    target.root_view = null;
    target.ll_boew = null;
    target.ivEmo = null;
    target.ivInputMethod = null;
    target.ivCover = null;
    target.ivImg = null;
    target.ivVideo = null;
    target.rl_switch = null;
    target.mEditor = null;
    target.mEditorOpMenuView = null;
    target.nested_scroll_view = null;
  }
}
