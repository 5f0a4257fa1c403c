/*
 * Builds the home screen from two pages, a server-backed message list and the Mine page, held in
 * one list that feeds the pager adapter and is refreshed as a whole after account changes. The
 * pager and the bottom menu keep each other in step. Swiping checks the matching menu item, and
 * tapping an item moves the pager, except that the Mine item sends a logged-out user to log in
 * first. Results from login and settings come back through onActivityResult. Back is handed to
 * exit() and reported as handled.
 */
package com.quanebex.advertcontrol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.adapter.MsgAdapter;
import com.quanebex.advertcontrol.base.BaseFragment;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertcontrol.bean.RecyclerDataBean;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertcontrol.fragments.MineFragment;
import com.quanebex.advertcontrol.fragments.RecyclerFragment;
import com.quanebex.advertutils.listener.CustomClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home: the message list and the Mine page in a pager kept in step with the bottom menu; the title
 * bar opens the VIP purchase (left) and the settings (right).
 */
public class HomeActivity extends TitleBarBaseActivity {

    final String TAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.tab_pager)
    ViewPager mPager;
    @BindView(R.id.navigationView)
    BottomNavigationView navigationView;

    /**
     * Page order matters: index 0 is the message list and 1 is Mine, the indices the menu listener
     * picks and the menu items checked on page change.
     */
    List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The message list call gets no extra parameters; RecyclerDataBean keeps this map, the
        // page number and the adapter for the fragment.
        Map<String, Object> params = new HashMap<>();
        fragments.add(new RecyclerFragment(new RecyclerDataBean("getMsgList", params, new MsgAdapter())));
        fragments.add(new MineFragment());
        // getItem hands back the list's own instances, so the refreshData calls in
        // onActivityResult reach the same fragment objects the adapter was given.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Assumes menu item order matches page order, so page 1 checks the second item,
                // the Mine entry.
                navigationView.getMenu().getItem(position).setChecked(true);
            }
        });
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning false leaves the Mine item unchecked and the pager where it was; a
                // successful login later comes back as RESULT_LOGIN and refreshes the pages.
                if (item.getItemId() == R.id.menu_mine && UserBean.getUser() == null) {
                    startActivityForResult(new Intent(mContext, RegisterLoginActivity.class), REQUEST_CODE_LOGIN);
                    return false;
                }
                // Any item other than Mine shows page 0.
                mPager.setCurrentItem(item.getItemId() == R.id.menu_mine ? 1 : 0);
                return true;
            }
        });
        titlebar.setRightOnClick(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Settings may log out, which comes back as RESULT_LOGOUT and refreshes both
                // pages.
                startActivityForResult(new Intent(mContext, SettingActivity.class), REQUEST_CODE_LOGOUT);
            }
        });

        checkUpdate();
    }

    /**
     * The VIP icon: buying needs a logged-in user, so a logged-out one is sent to log in first.
     */
    @Override
    public void onTitleLeftClick() {
        if (UserBean.getUser() != null) {
            startActivityForResult(new Intent(mContext, BuyVipActivity.class), REQUEST_CODE_ORDER);
        } else {
            startActivityForResult(new Intent(mContext, RegisterLoginActivity.class), REQUEST_CODE_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not requestCode, so any child that returns one of these
        // three codes refreshes every page, e.g. a login started from the Mine tab or from the VIP
        // icon.
        if (resultCode == RESULT_LOGIN || resultCode == RESULT_LOGOUT || resultCode == RESULT_UPDATEUSER) {
            for (BaseFragment fragment : fragments) {
                fragment.refreshData();
            }
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // Returning true marks the back key as consumed.
        exit();
        return true;
    }
}
