/*
 * Abstract fragment that carries a tab value of type T and a switch callback. checkSwitch asks
 * that callback whether this fragment may switch, and the five tab hooks are empty so subclasses
 * can override the ones they need.
 */
package com.mirino.sdk.login.fragment;

import com.mirino.sdk.base.BaseFragment;

public abstract class BaseTabFragment<T> extends BaseFragment {

    public T tab;
    private TabSwitchCallback switchCallback;

    public void setTab(T tab) {
        this.tab = tab;
    }

    protected final boolean checkSwitch() {
        return switchCallback.canSwitch(this);
    }

    public void setSwitchCallback(TabSwitchCallback callback) {
        switchCallback = callback;
    }

    public void onEnterTab() {
    }

    public void onExitTab() {
    }

    public void onTabSelected() {
    }

    public void onTabUnselected() {
    }

    public void onTabReset() {
    }

    public interface TabSwitchCallback {
        boolean canSwitch(BaseFragment fragment);
    }

}
