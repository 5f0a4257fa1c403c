/*
 * Fills BuyVipActivity's recycler view and four text view fields from the layout after the title
 * bar bindings. On unbind it sets them to null so the activity's views are released.
 */
package com.quanebex.advertcontrol.activities;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Finder;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity_ViewBinding;

public class BuyVipActivity_ViewBinding<T extends BuyVipActivity> extends TitleBarBaseActivity_ViewBinding<T> {
  public BuyVipActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each lookup is required, so a layout missing one of these ids fails at bind time instead of
    // leaving a null field.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txtBottom = finder.findRequiredViewAsType(source, R.id.txt_bottom_count, "field 'txtBottom'", TextView.class);
    target.txtPay = finder.findRequiredViewAsType(source, R.id.txt_recharge, "field 'txtPay'", TextView.class);
    target.txtAliPay = finder.findRequiredViewAsType(source, R.id.txt_alipay, "field 'txtAliPay'", TextView.class);
    target.txtWePay = finder.findRequiredViewAsType(source, R.id.txt_weipay, "field 'txtWePay'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    // Each field assigned in the constructor is cleared here, so a newly bound field needs a
    // matching line.
    target.recyclerView = null;
    target.txtBottom = null;
    target.txtPay = null;
    target.txtAliPay = null;
    target.txtWePay = null;
  }
}
