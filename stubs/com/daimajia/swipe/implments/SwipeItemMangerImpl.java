// Stand-in for daimajia AndroidSwipeLayout (not served / can't run on a JVM): only the members this app calls.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Remembers which positions are open, so a recycled row shows the state of the position it is
 * bound to, and closes the other rows when one opens in Single mode.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    private final SwipeAdapterInterface swipeAdapterInterface;
    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    /** Each SwipeLayout on screen and the position it shows. */
    private final Map<SwipeLayout, Integer> shownLayouts = new WeakHashMap<>();

    public SwipeItemMangerImpl(SwipeAdapterInterface swipeAdapterInterface) {
        if (swipeAdapterInterface == null) {
            throw new IllegalArgumentException("SwipeAdapterInterface can not be null");
        }
        this.swipeAdapterInterface = swipeAdapterInterface;
    }

    /** Ties the SwipeLayout inside target to position and shows that position's state. */
    public void bindView(View target, int position) {
        int resId = swipeAdapterInterface.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = target.findViewById(resId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        if (!shownLayouts.containsKey(swipeLayout)) {
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    if (mode == Attributes.Mode.Single) {
                        for (SwipeLayout other : new ArrayList<>(shownLayouts.keySet())) {
                            if (other != layout) {
                                other.close();
                            }
                        }
                    }
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    Integer pos = shownLayouts.get(layout);
                    if (pos == null) {
                        return;
                    }
                    if (mode == Attributes.Mode.Single) {
                        openPositions.clear();
                    }
                    openPositions.add(pos);
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    Integer pos = shownLayouts.get(layout);
                    if (pos != null) {
                        openPositions.remove(pos);
                    }
                }
            });
        }
        shownLayouts.put(swipeLayout, position);
        if (openPositions.contains(position)) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        // This stub opens and closes the rows on screen directly, while the library records the
        // position and asks the adapter to redraw its rows through
        // SwipeAdapterInterface.notifyDatasetChanged, which this stub's interface does not
        // declare.
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<>(shownLayouts.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().open(false);
            } else if (mode == Attributes.Mode.Single) {
                entry.getKey().close(false);
            }
        }
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<>(shownLayouts.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().close(false);
            }
        }
    }

    @Override
    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : new ArrayList<>(shownLayouts.keySet())) {
            layout.close(false);
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        closeAllItems();
    }
}
