/*
 * Finds the two RecyclerViews of the question screen by id in a given root view and stores them in
 * that activity's fields. unbind sets them back to null and throws if the bindings were already
 * cleared.
 */
package vn.norlano.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.norlano.R;

public class QuestionNewActivity_ViewBinding implements Unbinder {
  private QuestionNewActivity target;

  @UiThread
  public QuestionNewActivity_ViewBinding(QuestionNewActivity target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
    target.questionRecycler = Utils.findRequiredViewAsType(source, R.id.activity_question_list, "field 'questionRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.questionRecycler = null;
  }
}
