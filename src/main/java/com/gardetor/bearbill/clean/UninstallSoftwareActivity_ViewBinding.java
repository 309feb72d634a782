/*
 * Connects the activity's view fields to the views of its inflated layout and clears them again.
 * The constructor looks up each field's view in source by id, checks its type and writes it into
 * target. unbind sets all of those fields and the held target back to null, so a second unbind
 * throws.
 */
package com.gardetor.bearbill.clean;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardetor.bearbill.R;

public class UninstallSoftwareActivity_ViewBinding<T extends UninstallSoftwareActivity> implements Unbinder {
  public T target;

  @UiThread
  public UninstallSoftwareActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view is not of the given class, and the
    // quoted field name appears in that error.
    target.modifyBack = Utils.findRequiredViewAsType(source, R.id.modify_back, "field 'modifyBack'", ImageView.class);
    target.modifyTitle = Utils.findRequiredViewAsType(source, R.id.modify_title, "field 'modifyTitle'", TextView.class);
    target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
    target.ivArr = Utils.findRequiredViewAsType(source, R.id.iv_arr, "field 'ivArr'", ImageView.class);
    target.lnSort = Utils.findRequiredViewAsType(source, R.id.ln_sort, "field 'lnSort'", LinearLayout.class);
    target.modifyTopRl = Utils.findRequiredViewAsType(source, R.id.modify_top_rl, "field 'modifyTopRl'", FrameLayout.class);
    target.tvTotalApp = Utils.findRequiredViewAsType(source, R.id.tv_total_app, "field 'tvTotalApp'", TextView.class);
    target.rvAppList = Utils.findRequiredViewAsType(source, R.id.rv_app_list, "field 'rvAppList'", RecyclerView.class);
    target.tvUnStall = Utils.findRequiredViewAsType(source, R.id.tv_un_stall, "field 'tvUnStall'", TextView.class);
    target.lnTotal = Utils.findRequiredViewAsType(source, R.id.ln_total, "field 'lnTotal'", LinearLayout.class);
    target.tvTotalSpace = Utils.findRequiredViewAsType(source, R.id.tv_total_space, "field 'tvTotalSpace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.modifyBack = null;
    target.modifyTitle = null;
    target.tvSort = null;
    target.ivArr = null;
    target.lnSort = null;
    target.modifyTopRl = null;
    target.tvTotalApp = null;
    target.rvAppList = null;
    target.tvUnStall = null;
    target.lnTotal = null;
    target.tvTotalSpace = null;

    // Dropping the reference stops the binding from holding the activity and marks the binding as
    // cleared.
    this.target = null;
  }
}
