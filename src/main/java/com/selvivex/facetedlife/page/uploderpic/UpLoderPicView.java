/*
 * Binds the upload page's title, picture grid, camera prompt and submit button. It lets the
 * control attach listeners, set up the four-column grid with its adapter, and refresh the grid
 * after the list changes.
 */
package com.selvivex.facetedlife.page.uploderpic;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.view.TitleView;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class UpLoderPicView extends BaseView {
    public TitleView titleView;
    public RecyclerView rv;
    private TextView cameraPromptTv;
    private Button submitUploaderBtn;
    private UpLoderPicAdapter adapter;

    public UpLoderPicView(View rootView) {
        super(rootView);
    }

    @Override
    protected void findViewById(View rootView) {
        titleView = new TitleView(rootView);
        this.rv = rootView.findViewById(R.id.rv);
        cameraPromptTv = rootView.findViewById(R.id.camera_prompt_tv);
        submitUploaderBtn = rootView.findViewById(R.id.submit_uploader_btn);
    }

    public void setOnClick(View.OnClickListener onClick) {
        titleView.setOnClick(onClick);
        submitUploaderBtn.setOnClickListener(onClick);
    }

    public void initAdapter(List<LocalMedia> localMediaList, MultiItemTypeAdapter.OnItemClickListener onItemClick) {
        adapter = new UpLoderPicAdapter(bCon, localMediaList);
        // Four columns match the adapter, which sizes each tile as a quarter of the usable screen
        // width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(bCon, 4);
        adapter.setOnItemClickListener(onItemClick);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(adapter);
    }

    public void upDataAdpaterData() {
        // initAdapter must run first, since adapter is only set there.
        adapter.notifyDataSetChanged();
    }

    public void upDataCameraPromptTip(boolean show) {
        // GONE frees the prompt's space in the layout while it is hidden.
        cameraPromptTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
