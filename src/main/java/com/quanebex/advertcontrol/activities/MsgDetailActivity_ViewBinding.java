/*
 * Binds MsgDetailActivity's four text views (title, time, author and content) by id after the
 * title-bar superclass, and nulls them in unbind once the superclass has unbound.
 */
package com.quanebex.advertcontrol.activities;

import android.widget.TextView;

import butterknife.internal.Finder;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity_ViewBinding;

public class MsgDetailActivity_ViewBinding<T extends MsgDetailActivity> extends TitleBarBaseActivity_ViewBinding<T> {
  public MsgDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each lookup fails if its id is absent or not a TextView, and the error quotes the field name
    // given here.
    target.txtTitle = finder.findRequiredViewAsType(source, R.id.txt_msg_title, "field 'txtTitle'", TextView.class);
    target.txtTime = finder.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    target.txtAuthor = finder.findRequiredViewAsType(source, R.id.txt_author, "field 'txtAuthor'", TextView.class);
    target.txtContent = finder.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept locally so all four fields can be cleared after super.unbind() has run.
    T target = this.target;

    super.unbind();

    target.txtTitle = null;
    target.txtTime = null;
    target.txtAuthor = null;
    target.txtContent = null;
  }
}
