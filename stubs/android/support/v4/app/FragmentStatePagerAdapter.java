// Stand-in for the support library's FragmentStatePagerAdapter: one framework fragment per live page,
// added to the pager under a tag made from the pager's id and the position.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {

    private final android.app.FragmentManager manager;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.manager = fragmentManager.manager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    /** Hands back the page's fragment where it is live (or restored after a recreate), else adds getItem's. */
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            if (fragment != null) {
                manager.beginTransaction().add(container.getId(), fragment, tag).commitNowAllowingStateLoss();
            }
        }
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.beginTransaction().remove((android.app.Fragment) object).commitNowAllowingStateLoss();
    }
}
