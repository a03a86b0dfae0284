/*
 * Fragment base that inflates its layout once and reuses that view each time the fragment's view
 * is recreated. onCreate stores the arguments and hands them to onArgumentsReady. On first
 * inflation, onCreateView runs initViews, ButterKnife binding, restoreState when there is saved
 * state, setupListeners and initData in that order. The attached context is held only between
 * onAttach and onDetach.
 */
package com.ixbenor.dozecare_app_android_formal.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    @Nullable
    protected Context context;
    @Nullable
    protected View rootView;
    @Nullable
    protected LayoutInflater layoutInflater;
    private com.bumptech.glide.RequestManager requestManager;
    @Nullable
    protected Bundle initialArgs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments may be null, so onArgumentsReady can receive null.
        this.initialArgs = getArguments();
        onArgumentsReady(this.initialArgs);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView is never cleared here, so a recreated view skips every setup hook; it is
        // detached from its old parent first because a view can have only one parent.
        if (rootView != null) {
            // 复用已创建的视图，先从原父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            layoutInflater = inflater;
            initViews(rootView);
            ButterKnife.bind(this, rootView);
            // restoreState runs after binding, so bound fields are available there, but only on
            // first inflation.
            if (savedInstanceState != null) {
                restoreState(savedInstanceState);
            }
            setupListeners(rootView);
            initData();
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        this.requestManager = null;
        this.initialArgs = null;
    }

    /**
     * 页面布局 id。
     */
    protected abstract int getLayoutId();

    /**
     * Uses the same firmware_update_entry key as BaseActivity.openActivityWithEntry.
     */
    protected void startActivityWithEntry(Class<?> targetActivity, int firmwareUpdateEntry) {
        Intent intent = new Intent(getContext(), targetActivity);
        intent.putExtra("firmware_update_entry", firmwareUpdateEntry);
        startActivity(intent);
    }

    /**
     * 拿到页面参数后调用，子类可重写。
     * @param args
     */
    protected void onArgumentsReady(Bundle args) {

    }

    /** 视图创建后、绑定控件前调用。 */
    protected void initViews(View rootView) {
    }

    /** 初始化数据。 */
    protected void initData() {

    }

    /** 设置监听事件。 */
    protected void setupListeners(View rootView) {

    }

    /**
     * 恢复保存的状态，仅在 savedInstanceState 不为空时调用。
     *
     * @param savedInstanceState
     */
    protected void restoreState(Bundle savedInstanceState) {

    }
}
