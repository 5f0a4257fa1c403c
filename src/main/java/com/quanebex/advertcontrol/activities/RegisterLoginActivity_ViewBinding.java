/*
 * Fills RegisterLoginActivity's view fields and click handlers from source, after the title-bar
 * base binding has run, and unbind undoes both. The constructor looks up each view by id and
 * assigns it to the activity. For the five clickable views it also keeps its own reference and
 * installs a debounced listener that forwards to the activity's single onClick. unbind nulls the
 * activity's fields and then uses the kept references to detach those listeners.
 */
package com.quanebex.advertcontrol.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity_ViewBinding;

/**
 * The type parameter lets a subclass of RegisterLoginActivity reuse the same binding.
 */
public class RegisterLoginActivity_ViewBinding<T extends RegisterLoginActivity> extends TitleBarBaseActivity_ViewBinding<T> {
  /**
   * The five View fields exist only so unbind can reach the views whose listeners it must remove.
   */
  private View txtLoginView;

  private View txtForgetView;

  private View txtVerifyView;

  private View buttonView;

  private View txtPrivacyView;

  public RegisterLoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    // The superclass binds the shared title-bar views first.
    super(target, finder, source);

    // findRequiredViewAsType fails with an error naming the quoted field when the id is absent or
    // the view is of a different type.
    target.linVerify = finder.findRequiredViewAsType(source, R.id.lin_verify, "field 'linVerify'", LinearLayout.class);
    target.editPhone = finder.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.editPass = finder.findRequiredViewAsType(source, R.id.edit_pass, "field 'editPass'", EditText.class);
    target.editPassRepeat = finder.findRequiredViewAsType(source, R.id.edit_pass_repeat, "field 'editPassRepeat'", EditText.class);
    target.editVerify = finder.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'editVerify'", EditText.class);
    View view;
    // Lookup and cast are done separately so the same view object can be stored, cast into the
    // field and given a listener.
    view = finder.findRequiredView(source, R.id.txt_login, "field 'txtLogin' and method 'onClick'");
    target.txtLogin = finder.castView(view, R.id.txt_login, "field 'txtLogin'", TextView.class);
    txtLoginView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives right after another one.
    // Every listener here calls the same target.onClick, which must tell the views apart from the
    // view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_forgot, "field 'txtForget' and method 'onClick'");
    target.txtForget = finder.castView(view, R.id.txt_forgot, "field 'txtForget'", TextView.class);
    txtForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_get_verify, "field 'txtVerify' and method 'onClick'");
    target.txtVerify = finder.castView(view, R.id.txt_get_verify, "field 'txtVerify'", TextView.class);
    txtVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linPrivacy = finder.findRequiredViewAsType(source, R.id.lin_privacy, "field 'linPrivacy'", LinearLayout.class);
    target.checkBox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onClick'");
    target.button = finder.castView(view, R.id.button, "field 'button'", Button.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // txt_privacy gets a click handler but no activity field, so its description names only the
    // method.
    view = finder.findRequiredView(source, R.id.txt_privacy, "method 'onClick'");
    txtPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before super.unbind() runs, and the clearing below uses that
    // copy.
    T target = this.target;
    super.unbind();

    // Nulling the fields stops the activity from holding on to the views.
    target.linVerify = null;
    target.editPhone = null;
    target.editPass = null;
    target.editPassRepeat = null;
    target.editVerify = null;
    target.txtLogin = null;
    target.txtForget = null;
    target.txtVerify = null;
    target.linPrivacy = null;
    target.checkBox = null;
    target.button = null;

    // Removing each listener breaks the link from the view back to the target held by the
    // anonymous listener.
    txtLoginView.setOnClickListener(null);
    txtLoginView = null;
    txtForgetView.setOnClickListener(null);
    txtForgetView = null;
    txtVerifyView.setOnClickListener(null);
    txtVerifyView = null;
    buttonView.setOnClickListener(null);
    buttonView = null;
    txtPrivacyView.setOnClickListener(null);
    txtPrivacyView = null;
  }
}
