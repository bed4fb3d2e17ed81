// Stand-in for the repackaged support library's PagerAdapter (android.support.v4.view.PagerAdapter),
// which no registry here serves: the members the app's pagers call.
package qd.android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lacks the support library's notifyDataSetChanged and getItemPosition.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }
}
