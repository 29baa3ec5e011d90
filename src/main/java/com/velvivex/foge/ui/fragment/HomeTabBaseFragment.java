/*
 * Reports tab pages to MobclickAgent as page start and end events, for tabs switched by showing
 * and hiding fragments. isFragmentVisiable records whether the tab is currently shown;
 * onHiddenChanged flips it and reports directly. onResume and onPause report only for the shown
 * tab, and the first resume always counts as shown.
 */
package com.velvivex.foge.ui.fragment;

import com.umeng.analytics.MobclickAgent;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.foge.listener.OnTabFragmentRefreshListener;

public abstract class HomeTabBaseFragment extends RefreshBaseFragment implements OnTabFragmentRefreshListener {
    private boolean isFragmentVisiable = false;
    /**
     * True until the first onResume, which treats the tab as visible even though no
     * onHiddenChanged has arrived yet.
     */
    private boolean isFragmentFirstVisiable = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            isFragmentVisiable = true;
            MobclickAgent.onPageStart(getClass().getName());
            LogUtil.d("======= onPageStart onHiddenChanged:"+getClass().getName());
        }else{
            isFragmentVisiable = false;
            LogUtil.d("======= onPageEnd onHiddenChanged:"+getClass().getName());
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isFragmentFirstVisiable) {
            this.isFragmentVisiable = true;
            this.isFragmentFirstVisiable = false;
            MobclickAgent.onPageStart(getClass().getName());
            LogUtil.d("======= onPageStart onResume:"+getClass().getName());
        } else if(this.isFragmentVisiable) {
            LogUtil.d("======= onPageStart onResume:"+getClass().getName());
            MobclickAgent.onPageStart(getClass().getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A hidden tab already ended its page in onHiddenChanged, so pausing it sends no second
        // end event.
        if(this.isFragmentVisiable) {
            LogUtil.d("======= onPageEnd :"+getClass().getName());
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }
}
