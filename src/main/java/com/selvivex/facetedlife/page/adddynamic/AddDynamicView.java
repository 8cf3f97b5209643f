/*
 * Holds the widgets of the add-dynamic screen: it finds the title bar, text input, image grid,
 * camera prompt and submit button under the root view, and routes one click listener to the title
 * bar and the submit button. The grid shows a caller-owned list of LocalMedia in four columns.
 * initAdapter must run before upDataAdpaterData, because the adapter is created only there. After
 * that, the caller edits the same list it passed in and calls upDataAdpaterData to redraw the
 * grid.
 */
package com.selvivex.facetedlife.page.adddynamic;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.page.uploderpic.UpLoderPicAdapter;
import com.selvivex.facetedlife.view.TitleView;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class AddDynamicView extends BaseView {
    public TitleView titleView;
    private EditText inputEt;
    private RecyclerView rv;
    private TextView cameraPromptTv;
    private Button submitUploaderBtn;
    private UpLoderPicAdapter adapter;

    public AddDynamicView(View rootView) {
        super(rootView);
    }

    @Override
    protected void findViewById(View rootView) {
        titleView = new TitleView(rootView);
        inputEt = rootView.findViewById(R.id.input_et);
        rv = rootView.findViewById(R.id.rv);
        cameraPromptTv = rootView.findViewById(R.id.camera_prompt_tv);
        submitUploaderBtn = rootView.findViewById(R.id.submit_uploader_btn);
    }

    public void setOnClick(View.OnClickListener onClickListener) {
        titleView.setOnClick(onClickListener);
        submitUploaderBtn.setOnClickListener(onClickListener);
    }

    /**
     * The adapter keeps the list it is given. Later adds or removes on that list appear only after
     * upDataAdpaterData is called.
     */
    public void initAdapter(List<LocalMedia> mData, MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        adapter = new UpLoderPicAdapter(bCon, mData);
        GridLayoutManager manager = new GridLayoutManager(bCon, 4);
        adapter.setOnItemClickListener(onItemClickListener);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
    }

    /***********************************更新数据***************************************/
    public void upDataAdpaterData() {
        // Redraws the whole grid. It depends on adapter having been set by initAdapter first.
        adapter.notifyDataSetChanged();
    }

    public void upDataCameraPromptTip(boolean isVisable) {
        // GONE rather than INVISIBLE, so a hidden prompt also gives up its space in the layout.
        cameraPromptTv.setVisibility(isVisable ? View.VISIBLE : View.GONE);
    }

    /************************************获取数据***************************************/
    public String getDynamicTxt() {
        // The text is trimmed, so input made only of whitespace comes back as an empty string.
        return inputEt.getText().toString().trim();
    }
}
