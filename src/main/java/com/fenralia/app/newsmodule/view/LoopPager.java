/*
 * A FrameLayout holding a ViewPager whose pages map onto the items through realIndex. Callers add
 * items, set a handle, then call updateLayout to build the adapter. The page listener forwards
 * selections to the handle, and once scrolling stops on an edge copy it jumps without animation to
 * the matching real page. A switcher runnable posted on this view advances one page at a time
 * while autoSwitch is on and the view is attached.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager that loops over its items. Pages are the items at index + 1, between a copy of the
 * last item (page 0) and a copy of the first (the last page); settling on a copy jumps to the
 * item it copies. The handle makes and fills each page's view and hears the selections. With
 * autoSwitch on, it moves to the next page every few seconds.
 */
public class LoopPager extends FrameLayout {
    /**
     * The delay both before the first switch and between switches.
     */
    private static final long SWITCH_INTERVAL_MS = 4000;

    private final ViewPager viewPager;
    /**
     * Read by the adapter and the listener as they run, and getItems hands out this same live
     * list.
     */
    private final List<ImageItem> items = new ArrayList<>();
    private OnLooperPagerHandle onLooperPagerHandle;
    private boolean autoSwitch;

    private final Runnable switcher = new Runnable() {
        @Override
        public void run() {
            // With one item or none, or with auto-switch off, it stops reposting itself; only
            // setAutoSwitch or attaching starts it again.
            if (autoSwitch && items.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                postDelayed(this, SWITCH_INTERVAL_MS);
            }
        }
    };

    public LoopPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The empty check also keeps realIndex from dividing by zero.
                if (items.isEmpty() || onLooperPagerHandle == null) return;
                onLooperPagerHandle.onLoopPageSelected(position);
                // The handle gets the item's stored index, the number passed to addItem, not its
                // place in the list.
                onLooperPagerHandle.onLoopPageSelectedReallyReallyIndex(items.get(realIndex(position)).getIndex());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int current = viewPager.getCurrentItem();
                // Acts only once the pager is idle. With 3 items, resting on page 0 (the copy of
                // item 2) jumps to page 3, and resting on page 4 (the copy of item 0) jumps to
                // page 1.
                if (state != ViewPager.SCROLL_STATE_IDLE || items.isEmpty()) return;
                if (current == 0) {
                    viewPager.setCurrentItem(items.size(), false);
                } else if (current == items.size() + 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });
    }

    public List<ImageItem> getItems() {
        return items;
    }

    public void addItem(int index, Object data) {
        // The item is only listed; the pages change only on the next updateLayout.
        items.add(new ImageItem(index, data));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public OnLooperPagerHandle getOnLooperPagerHandle() {
        return onLooperPagerHandle;
    }

    public void setOnLooperPagerHandle(OnLooperPagerHandle onLooperPagerHandle) {
        this.onLooperPagerHandle = onLooperPagerHandle;
    }

    public boolean getAutoSwitch() {
        return autoSwitch;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
        // Removing first keeps a single chain of posts, however often this is called.
        removeCallbacks(switcher);
        if (autoSwitch) {
            postDelayed(switcher, SWITCH_INTERVAL_MS);
        }
    }

    /** Rebuilds the pages from items and shows the first item. */
    public void updateLayout() {
        // A new adapter makes the pager rebuild every page from the current items; page 1 holds
        // the first real item.
        viewPager.setAdapter(new LoopAdapter());
        if (!items.isEmpty()) {
            viewPager.setCurrentItem(1, false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the switcher when the view returns to a window, if auto-switch is on.
        setAutoSwitch(autoSwitch);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending posts so the switcher does not run while the view is detached.
        removeCallbacks(switcher);
    }

    private int realIndex(int page) {
        int size = items.size();
        // Shifts pages down by one and wraps negatives: with 3 items, page 0 gives 2, page 1 gives
        // 0, page 3 gives 2 and page 4 gives 0. It needs at least one item, as the size is the
        // divisor.
        return ((page - 1) % size + size) % size;
    }

    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // An empty list gives no pages at all, not even the copies.
            return items.isEmpty() ? 0 : items.size() + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageItem item = items.get(realIndex(position));
            View view;
            if (onLooperPagerHandle != null) {
                view = onLooperPagerHandle.createImageView(getContext(), item);
                onLooperPagerHandle.displayImage(getContext(), item, view);
            } else {
                // Without a handle, the page is an empty placeholder view.
                view = new View(getContext());
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its own view.
            return view == object;
        }
    }

    /** One item: its index among the items and its data. */
    public static class ImageItem {
        private final int index;
        private final Object data;

        public ImageItem(int index, Object data) {
            this.index = index;
            this.data = data;
        }

        public int getIndex() {
            return index;
        }

        public Object getData() {
            return data;
        }
    }

    public interface OnLooperPagerHandle {
        /** A page was selected; position is the pager position. */
        void onLoopPageSelected(int index);

        View createImageView(Context context, ImageItem position);

        /** A page was selected; index is the index of the item it shows. */
        void onLoopPageSelectedReallyReallyIndex(int index);

        void displayImage(Context context, ImageItem path, View v);
    }
}
