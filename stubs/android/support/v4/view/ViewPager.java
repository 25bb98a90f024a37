// Stand-in for the support library's ViewPager, in the form the gallery calls it: the pages of a
// FragmentStatePagerAdapter side by side with a margin between them, the current page and its
// neighbours live, a drag moves one page, and listener e hears the scrolls and the selected page.
package android.support.v4.view;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewPager extends ViewGroup {

    /** The page-change listener. */
    public interface e {
        /** The scroll state changed: 1 while dragged, 0 when let go. */
        void a(int state);

        /** Scrolled: the page at the left edge, and how far (0 to 1) the next one has come in. */
        void a(int position, float offset);

        /** A page was selected. */
        void b(int position);
    }

    private final Map<Integer, Object> items = new HashMap<>();
    private final int touchSlop;
    private FragmentStatePagerAdapter adapter;
    private e listener;
    private int currentItem;
    private int pageMargin;
    private float downX;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageMargin(int margin) {
        pageMargin = margin;
        requestLayout();
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    public void setOnPageChangeListener(e listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        if (smoothScroll) {
            ObjectAnimator.ofInt(this, "scrollX", item * pageWidth()).setDuration(200).start();
        } else {
            scrollTo(item * pageWidth(), 0);
        }
        if (changed && listener != null) {
            listener.b(item);
        }
    }

    private int pageWidth() {
        return getWidth() + pageMargin;
    }

    /** Keeps the current page and its neighbours live, and destroys the others. */
    private void populate() {
        for (Iterator<Map.Entry<Integer, Object>> it = items.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> item = it.next();
            if (Math.abs(item.getKey() - currentItem) > 1) {
                adapter.destroyItem(this, item.getKey(), item.getValue());
                it.remove();
            }
        }
        for (int i = Math.max(0, currentItem - 1); i <= Math.min(currentItem + 1, adapter.getCount() - 1); i++) {
            if (!items.containsKey(i)) {
                items.put(i, adapter.instantiateItem(this, i));
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (Map.Entry<Integer, Object> item : items.entrySet()) {
            View page = item.getValue() instanceof Fragment ? ((Fragment) item.getValue()).getView() : null;
            if (page != null) {
                int left = item.getKey() * pageWidth();
                page.layout(left, 0, left + getWidth(), getHeight());
            }
        }
        if (changed) {
            scrollTo(currentItem * pageWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = downX - ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && listener != null) {
                    listener.a(1);
                }
                dragging = true;
                scrollTo((int) Math.max(0, Math.min(currentItem * pageWidth() + dx, (adapter.getCount() - 1) * pageWidth())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setCurrentItem(Math.abs(dx) > getWidth() / 3 ? currentItem + (dx > 0 ? 1 : -1) : currentItem, true);
                if (listener != null) {
                    listener.a(0);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && pageWidth() > 0) {
            listener.a(l / pageWidth(), (float) (l % pageWidth()) / pageWidth());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("currentItem", currentItem);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        setCurrentItem(bundle.getInt("currentItem"), false);
    }
}
