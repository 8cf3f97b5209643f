/*
 * A ViewPager whose swipe paging can be switched off at runtime with setScroll. When it is off,
 * the pager neither intercepts nor consumes touches, so child views still receive them and pages
 * change only through setCurrentItem. Scrolling is on by default.
 */
package com.selvivex.facetedlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollControlViewPager extends ViewPager {
    private final String TAG = ScrollControlViewPager.class.getSimpleName();
    private boolean scroll = true;


    public ScrollControlViewPager( Context context ) {
        super( context );
    }

    public ScrollControlViewPager( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public void setScroll( boolean scroll ){
        this.scroll = scroll;
    }


    @Override
    public void scrollTo( int x , int y ) {
        super.scrollTo( x, y );
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev ) {
        // Returning false hands the event back to the parent instead of dragging pages.
        if ( !scroll ) {
            return false;
        }
        return super.onTouchEvent( ev );
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev ) {
        if ( !scroll  ) {
            return false;
        }
        return super.onInterceptTouchEvent( ev );
    }
    @Override
    public void setCurrentItem( int item, boolean smoothScroll ) {
        super.setCurrentItem( item, smoothScroll );
    }

    @Override
    public void setCurrentItem( int item ) {
        super.setCurrentItem( item );
    }


}
