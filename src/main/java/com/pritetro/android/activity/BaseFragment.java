/*
 * Base for fragments kept on the Fragmentation stack. On attach it caches the class name as TAG,
 * the application and the host BaseActivity. It turns resume, pause and user-visible-hint changes
 * into visible and invisible callbacks, with a lazy-load hook that runs once. One content view is
 * kept across view recreation: the setup hooks run only while mContentView is null, so a
 * subclass's initView must call setContentView for the view to be reused.
 */
package com.pritetro.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetro.android.MyApplication;
import com.pritetro.android.R;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class BaseFragment extends SupportFragment {
    protected MainFragment tabFragment;
    protected String TAG;
    protected BaseActivity mActivity;
    protected MyApplication app;
    protected View mContentView;

    // 是否已加载过数据
    protected boolean mIsLoadedData = false;

    @Click({R.id.nav_back})
    void back()
    {
        // A progress dialog still showing is dismissed first, so it does not outlive the page
        // being left.
        if(mActivity.mdProgress!=null && mActivity.mdProgress.isShowing())
            mActivity.dismissDialog(mActivity.mdProgress);

        mActivity.beforeBack();
        pop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        TAG = this.getClass().getSimpleName();
        app = MyApplication.getInstance();
        // The host must be a BaseActivity, otherwise this cast throws.
        mActivity = (BaseActivity)getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the change is only stored, and onResume reports it later.
        if (isResumed()) {
            handleOnVisibilityChangedToUser(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 对于已经在前台显示的Fragment, 直接触发可见回调
        if (getUserVisibleHint()) {
            handleOnVisibilityChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so each visible callback is balanced by an invisible one when the
        // fragment leaves the foreground.
        if (getUserVisibleHint()) {
            handleOnVisibilityChangedToUser(false);
        }
    }

    private void handleOnVisibilityChangedToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (!mIsLoadedData) {
                // The flag belongs to the instance, so the lazy load runs once even if the view is
                // destroyed and rebuilt.
                mIsLoadedData = true;
                onLazyLoadOnce();
            }
            onVisibleToUser();
        } else {
            onInvisibleToUser();
        }
    }

    /**
     * 第一次对用户可见时执行，此时view保证已创建
     */
    protected void onLazyLoadOnce() {

    }

    /**
     * 每次对用户可见时调用，在{@link #onLazyLoadOnce()}后触发
     */
    protected void onVisibleToUser() {
    }

    /**
     * 每次对用户不可见时调用
     */
    protected void onInvisibleToUser() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mContentView) {
            initView(savedInstanceState);
            setListener();
            processLogic(savedInstanceState);
        } else {
            // A view can have only one parent. The retained view must leave its old container
            // before it is returned, or adding it again throws IllegalStateException.
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (null != parent) {
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }

    protected void setContentView(@LayoutRes int layoutResID) {
        // Inflating with a null root drops the root element's layout params.
        mContentView = LayoutInflater.from(app).inflate(layoutResID, null);
    }

    protected <VT extends View> VT getViewById(@IdRes int id) {
        // Before setContentView, mContentView is null and this throws.
        return mContentView.findViewById(id);
    }

    /**
     * 初始化布局View
     */
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 设置监听器
     */
    protected void setListener() {
    }

    /**
     * 处理核心逻辑
     */
    protected void processLogic(Bundle savedInstanceState) {
    }
}
