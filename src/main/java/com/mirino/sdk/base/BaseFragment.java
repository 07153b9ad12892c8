/*
 * Abstract base for the SDK's fragment screens. onAttach caches the host activity, onCreate and
 * onDestroy keep the fragment in FragmentStack, onCreateView inflates the subclass's layout into
 * rootView, and onViewCreated hands off to onViewReady. The base never calls initViews itself; a
 * subclass calls it, as NicknameFragment does from onViewReady. Views, strings and drawables are
 * resolved by resource name through ResourceUtils, so these helpers need the activity from
 * onAttach. replaceFragment and addFragment each record one back-stack entry named by the new
 * fragment's tag, and dismissFragment pops one entry.
 */
package com.mirino.sdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.mirino.sdk.utils.FragmentStack;
import com.mirino.sdk.utils.ResourceUtils;

/**
 * Base of the SDK's screens: inflates getLayoutId(), looks views up by name and moves between
 * screens on the activity's FragmentManager, each step on the back stack under fragmentTag.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Taken from the class name, so all instances of the same screen share one tag and one
     * back-stack name.
     */
    public final String fragmentTag = getClass().getSimpleName();

    protected Activity activity;

    protected View rootView;

    public abstract int getLayoutId();

    protected abstract void initViews();

    protected void loadData() {
    }

    public void onViewReady(View view, Bundle savedInstanceState) {
    }

    /**
     * Called when the fragment is shown again after the one added over it has gone.
     */
    public void onShow() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context throws ClassCastException
        // here.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays in FragmentStack from here until onDestroy removes it.
        FragmentStack.getInstance().push(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after rootView has been set, so findViewByName already works inside onViewReady.
        onViewReady(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible counts: when a fragment added by addFragment is popped, its
        // host is shown again and gets onShow.
        if (!hidden) {
            onShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentStack.getInstance().remove(this);
    }

    public View findViewByName(String name) {
        // Throws NullPointerException if it is called before onCreateView has set rootView.
        return rootView.findViewById(ResourceUtils.getId(activity, name));
    }

    public String getResString(String name) {
        return activity.getString(ResourceUtils.getStringId(activity, name));
    }

    public int getDrawableRes(String name) {
        return ResourceUtils.getDrawableId(activity, name);
    }

    public FragmentManager obtainFragmentManager(Activity activity) {
        return activity.getFragmentManager();
    }

    public void replaceFragment(BaseFragment fragment, String containerName) {
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, but then the change is not kept if the activity is recreated.
        obtainFragmentManager(activity).beginTransaction()
                .replace(ResourceUtils.getId(activity, containerName), fragment, fragment.fragmentTag)
                .addToBackStack(fragment.fragmentTag)
                .commitAllowingStateLoss();
    }

    /**
     * Adds fragment over host, which is hidden until fragment is popped.
     */
    public void addFragment(Fragment host, BaseFragment fragment, String containerName) {
        // The hide and the add share one back-stack entry, so a single popBackStack removes
        // fragment and shows host again.
        obtainFragmentManager(activity).beginTransaction()
                .hide(host)
                .add(ResourceUtils.getId(activity, containerName), fragment, fragment.fragmentTag)
                .addToBackStack(fragment.fragmentTag)
                .commitAllowingStateLoss();
    }

    /**
     * Leaves this screen: back to the one under it, or closes the activity when it is the last.
     */
    public void dismissFragment() {
        FragmentManager fragmentManager = obtainFragmentManager(activity);
        // For example, a count of 2 pops back to the screen below; a count of 1 or 0 finishes the
        // whole activity.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            activity.finish();
        }
    }

    public void setKeyboardVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        // The view's window token is what hideSoftInputFromWindow needs, so a view that is not
        // attached to a window may not hide the keyboard.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
