// Stand-in for HeaderScrollHelper of the lzy HeaderViewPager library (com.lzy.widget): the container
// interface through which HeaderViewPager asks a page for its scrollable view.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
