/*
 * Turns user-visible hints into two callbacks for subclasses: onFirstVisible, and
 * onVisibilityChanged on each show and on any hide that follows a reported show. onFirstVisible
 * runs once until onDestroy resets the flags. Hints that arrive before the view exists are held
 * back and replayed in onViewCreated from getUserVisibleHint. On a show, onFirstVisible always
 * runs before onVisibilityChanged(true).
 */
package com.garritor.quickmatch51.bbs;

import android.os.Bundle;
import android.view.View;

import com.garritor.quickmatch51.base.BaseFragment;

/**
 * 懒加载Fragment基类：第一次可见及可见性变化时回调
 */

public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * 是否还未进行第一次加载
     */
    private boolean pendingFirstLoad;
    /**
     * resetState sets this true and nothing sets it false, so onViewCreated passes rootView to the
     * superclass whenever rootView is set.
     */
    private boolean recreated;
    private boolean hasNotifiedVisible;
    private View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the view exists the hint is only stored by the superclass, and onViewCreated
        // reads it back.
        if (rootView == null) {
            return;
        }
        if (pendingFirstLoad && isVisibleToUser) {
            onFirstVisible();
            pendingFirstLoad = false;
        }

        if (isVisibleToUser) {
            onVisibilityChanged(true);
            hasNotifiedVisible = true;
        } else {
            // A hide is reported only after a show was, so a fragment never reported visible gets
            // no onVisibilityChanged(false).
            if (hasNotifiedVisible) {
                hasNotifiedVisible = false;
                onVisibilityChanged(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = view;
            // 如果setUserVisibleHint()在rootView创建前调用时，那么
            // 就等到rootView创建完后才回调onFirstVisible()&onVisibilityChanged(true)
            if (getUserVisibleHint()) {
                if (pendingFirstLoad) {
                    onFirstVisible();
                    pendingFirstLoad = false;
                }
                onVisibilityChanged(true);
                hasNotifiedVisible = true;
            }
        }
        super.onViewCreated(recreated && rootView != null ? rootView : view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // rootView is left set, so a later onViewCreated on this instance skips the replay and
        // hands the old view to the superclass.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    /**
     * 当Fragment被销毁后，要重置下状态恢复到最初
     */
    private void resetState() {
        pendingFirstLoad = true;
        hasNotifiedVisible = false;
        rootView = null;
        recreated = true;
    }

    /**
     * 用户可见性变化时执行的操作
     *
     * @param isVisible true  不可见 -> 可见
     *                  false 可见  -> 不可见
     */
    protected void onVisibilityChanged(boolean isVisible) {
    }

    /**
     * 与onVisibilityChanged()配合使用
     *
     * 第一次可见时加载的操作，请使用此函数
     */
    protected void onFirstVisible() {
    }
}
