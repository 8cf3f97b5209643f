/*
 * Wraps a pull-to-refresh layout around a vertical list. findViewById and initView are BaseView
 * overrides that bind the two widgets and color the spinner. setAdapter installs a vertical layout
 * manager, a 10 dp light-gray divider decoration and the adapter; the other methods forward the
 * listener, enabled state and spinner state to the SwipeRefreshLayout.
 */
package com.selvivex.facetedlife.view;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.out.recycle.CommItemDecoration;
import com.selvivex.facetedlife.utils.DensityUtil;

public class SrlRecycleView<T> extends BaseView {

    private SwipeRefreshLayout srl;
    private RecyclerView rv;

    public SrlRecycleView(View v) {
        super( v );
    }

    @Override
    protected void findViewById(View v) {
        srl = v.findViewById( R.id.srl );
        rv = v.findViewById( R.id.rv );
    }

    @Override
    protected void initView() {
        // The spinner cycles through these four colors while refreshing.
        srl.setColorSchemeColors( Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW );
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        rv.setLayoutManager( new LinearLayoutManager( bCon));
        CommItemDecoration decoration = CommItemDecoration.createVertical( rv.getContext(), 0xFFEEEEEE,
                DensityUtil.dip2px( rv.getContext(), 10 ) );
        // Each call adds one more decoration, so calling setAdapter again stacks extra gaps.
        rv.addItemDecoration( decoration);
        rv.setAdapter( adapter);

    }

    public void setOnRefresh(SwipeRefreshLayout.OnRefreshListener listener) {
        srl.setOnRefreshListener(listener);
    }
    public void srlEnable(boolean enabled) {
        srl.setEnabled(enabled);
    }

    /**
     * The spinner keeps turning until this is called with false.
     */
    public void srlRefresing(boolean refreshing) {
        srl.setRefreshing(refreshing);
    }

}
