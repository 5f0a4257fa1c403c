/*
 * Base for fragments built from one layout. onCreateView inflates getLayoutId() into a kept root
 * view. onActivityCreated then stores the host as BaseActivity, stores the context and passes that
 * root view to initViews. Subclasses supply the layout and view setup, and refreshData is an empty
 * hook they may override. The click helpers route the given ids to the fragment's own onClick.
 */
package com.quanebex.advertcontrol.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quanebex.advertutils.base.BaseActivity;

import java.text.SimpleDateFormat;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    public static final int REQUEST_CODE_LOGIN = 20010;
    public static final int REQUEST_CODE_LOGOUT = 20009;
    public static final int REQUEST_CODE_ORDER = 10010;
    public static final int REQUEST_CODE_SCAN = 20011;
    public static final int REQUEST_CODE_PIC = 20012;
    public static final int REQUEST_CODE_PERMISSION = 20013;
    public static final int RESULT_CODE_CANCEL = 4043;
    public static final int RESULT_CODE_FAILD = 4044;
    public static final int RESULT_CODE_SUCESS = 4046;
    public String TAG = "BaseFragment";
    public Context mContext;
    protected BaseActivity activity;
    final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    private View rootView;

    protected abstract int getLayoutId();

    public abstract void initViews(View rootView);

    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            // Looks ids up in the host activity's whole view tree, not in this fragment's root, so
            // it needs an attached activity and every id present there.
            getActivity().findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View parenView, int... ids) {
        for (int id : ids) {
            parenView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        mContext = getContext();
        // Runs last, so initViews can already use activity and mContext.
        initViews(rootView);
    }

    public void refreshData(){

    }



}
