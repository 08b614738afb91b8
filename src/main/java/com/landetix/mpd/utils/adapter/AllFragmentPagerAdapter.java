/*
 * Feeds a ViewPager2 from a caller-supplied list of fragment instances, returning the stored
 * instance for each position instead of building a new one. Item ids are each fragment's hashCode,
 * and containsItem checks an id against the current list, so the pager can tell which pages still
 * exist after the list is swapped. updateFragments removes the old fragments from the manager and
 * waits for that to finish before installing the new list and notifying the pager.
 */
package com.landetix.mpd.utils.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class AllFragmentPagerAdapter extends FragmentStateAdapter {
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;

    public AllFragmentPagerAdapter(FragmentManager fm, Lifecycle lifecycle, List<Fragment> fragments) {
        super(fm, lifecycle);
        this.fragmentList = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the fragment's hashCode, so containsItem must derive ids the same way or live
        // pages would be treated as gone.
        return fragmentList.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // Linear scan over the current list; an id matches if any fragment in it hashes to that
        // value.
        for (Fragment fragment : fragmentList) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新Fragment, 先删除所有Fragment后并添加最新的Fragment
     *
     * @param newFragmentList 新的Fragment队列
     */
    public void updateFragments(List<Fragment> newFragmentList) {
        // On the first update, with no previous list, there is nothing to remove, so the new list
        // is installed directly.
        if (fragmentList != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentList) {
                transaction.remove(fragment);
            }
            transaction.commit();
            // 执行Fragment事务以确保Fragment删除完成
            fragmentManager.executePendingTransactions();
        }
        // The list is replaced only after the removals have run; notifyDataSetChanged then makes
        // the pager re-read the count, ids and fragments from the new list.
        this.fragmentList = newFragmentList;
        this.notifyDataSetChanged();
    }

}
