/*
 * Binds DrawFragment's recycler field to the R.id.recycler view in the fragment's layout, and
 * nulls it again in unbind(), which DrawFragment calls from onDestroyView.
 */
package com.gardetor.bearbill.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardetor.bearbill.R;

public class DrawFragment_ViewBinding<T extends DrawFragment> implements Unbinder {
  public T target;

  @UiThread
  public DrawFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice fails here, because the first call dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycler = null;

    this.target = null;
  }
}
