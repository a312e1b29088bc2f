/*
 * ButterKnife binding for TouSuHuiFuActivity. The constructor finds the three views by id and
 * assigns them to the activity's fields, and wires the back view's click to onViewClicked through
 * a debouncing listener. unbind clears those fields and the listener, and it works only once; a
 * second call throws IllegalStateException.
 */
package com.app.zzqx;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TouSuHuiFuActivity_ViewBinding implements Unbinder {
  private TouSuHuiFuActivity target;

  private View backView;

  @UiThread
  public TouSuHuiFuActivity_ViewBinding(TouSuHuiFuActivity target) {
    // The one-argument form binds against the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TouSuHuiFuActivity_ViewBinding(final TouSuHuiFuActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerTshf = Utils.findRequiredViewAsType(source, R.id.recycler_tshf, "field 'recyclerTshf'", RecyclerView.class);
    target.refreshTshf = Utils.findRequiredViewAsType(source, R.id.refresh_tshf, "field 'refreshTshf'", SmartRefreshLayout.class);
    // Kept in backView so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TouSuHuiFuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerTshf = null;
    target.refreshTshf = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
