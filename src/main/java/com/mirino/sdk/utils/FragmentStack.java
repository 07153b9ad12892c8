/*
 * Keeps one process-wide stack of Fragments behind a lazily created singleton. The stack is static
 * and is first created in getInstance, with push also creating it if it is null. getPrevious and
 * remove use it directly, so they need getInstance to have run first.
 */
package com.mirino.sdk.utils;

import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FragmentStack {
    private static Stack<Fragment> fragments;

    /**
     * volatile lets the double-checked lock in getInstance publish the instance safely.
     */
    private static volatile FragmentStack Instance = null;

    private FragmentStack() {
    }

    /**
     * 单例模式
     * 说明：使用{@code synchronized(FragmentStack.class)}让双重锁中多线程判断时互斥,并发访问时串行化
     * ，避免Instance对象被多次创建
     */
    public static FragmentStack getInstance() {
        if (Instance == null) {
            synchronized (FragmentStack.class) {
                if (Instance == null) {
                    Instance = new FragmentStack();
                    fragments = new Stack<>();
                }
            }
        }
        return Instance;
    }

    public void push(Fragment fragment){
        if (fragments == null)
            fragments = new Stack<>();
        fragments.add(fragment);
    }

    public List<Fragment> getFragments(){
        if (fragments == null) {
            return new ArrayList<>();
        }
        // subList returns a view backed by the stack, not a copy.
        return fragments.subList(0,fragments.size());
    }

    public Fragment getPrevious(){
        // Returns the entry just below the top, or null when fewer than two are held.
        int index = fragments.size()-2;
        if (index < 0)
            return null;
        else
            return fragments.get(index);
    }

    public Fragment peek(){
        try {
            // On an empty stack lastElement throws NoSuchElementException, which turns into null
            // here.
            return fragments.lastElement();
        }catch (Exception e){
            return null;
        }
    }

    public void remove(Fragment fragment){
        if (fragment!=null)
            fragments.remove(fragment);
    }
}
