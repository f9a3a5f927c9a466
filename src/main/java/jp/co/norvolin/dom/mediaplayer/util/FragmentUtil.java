/*
 * Static helpers that find fragments by tag in a FragmentManager, stage their removal in a
 * transaction and commit a transaction in one of four modes chosen by two flags.
 */
package jp.co.norvolin.dom.mediaplayer.util;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FragmentUtil {
    public static boolean existsNow(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag) != null;
    }

    @Nullable
    public static List<Fragment> findFragmentsByTag(FragmentManager fm, String tag) {
        List<Fragment> fragments = null;
        final List<Fragment> all = fm.getFragments();
        if(all != null) {
            for(Fragment fragment : all)
                if(fragment != null && StringUtils.equals(fragment.getTag(), tag)) {
                    if(fragments == null)
                        fragments = new ArrayList<>();
                    fragments.add(fragment);
                }
        }
        return fragments;
    }

    /**
     * Removals are only staged in the transaction; the caller must still commit it, for example
     * through commit below.
     */
    public static void remove(FragmentTransaction ft, FragmentManager fm, String tag) {
        remove(ft, findFragmentsByTag(fm, tag));
    }

    public static void remove(FragmentTransaction ft, List<Fragment> fragments) {
        // Accepts the null that findFragmentsByTag returns when nothing matched.
        if(fragments == null)
            return;
        for(Fragment fragment : fragments)
            if(fragment != null)
                ft.remove(fragment);
    }

    /**
     * now selects a synchronous commit; allowingLoss permits committing after the state has been
     * saved.
     */
    public static void commit(FragmentTransaction ft, boolean now, boolean allowingLoss) {
        if(now) {
            if(allowingLoss)
                ft.commitNowAllowingStateLoss();
            else
                ft.commitNow();
        }
        else {
            if(allowingLoss)
                ft.commitAllowingStateLoss();
            else
                ft.commit();
        }
    }
}
