/*
 * Shows one identity's album as a three-column grid of square images. Tapping an image opens a
 * full-screen preview. The identity id arrives through the fragment arguments, onCreate copies it
 * to faceId, and initData hands it to the album request. That request's observer fills list, which
 * backs the grid adapter, and rebuilds imageList in the same order, so a tapped grid position
 * indexes the matching preview entry. The host must implement OnFragmentInteractionListener, or
 * attaching fails.
 */
package com.selvivex.facetedlife.page.userdetails;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.utils.DensityUtil;
import com.selvivex.facetedlife.utils.auto.DensityUtils;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.bravin.btoast.BToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFargment {
    /**
     * Argument key under which newInstance stores the identity id and onCreate reads it back.
     */
    private static final String OBJECT_ID = "param1";

    private String faceId;

    private LCHttpReq lcHttpReq;

    public RecyclerView rv;
    public LinearLayout emptyMessageLl;
    private CommonAdapter adapter;
    private List<AVObject> list;
    private List<LocalMedia> imageList;
    private int ivHeight, ivWidth;

    private OnFragmentInteractionListener mListener;

    public AlbumFragment() {
    }

    /**
     * Passing the id through setArguments rather than a constructor lets the platform restore it
     * when it recreates the fragment, and onCreate reads it back from there.
     */
    public static AlbumFragment newInstance(String faceId) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString(OBJECT_ID, faceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            faceId = getArguments().getString(OBJECT_ID);
        }
    }

    /**
     * Returns the grid, which stays null until initView has run.
     */
    @Override
    public View getScrollableView() {
        return rv;
    }

    @Override
    protected int getChildLayout() {
        return R.layout.fragment_album;
    }

    @Override
    public void initView(View v) {
        int h = DensityUtils.getScreenH(getActivity()),
                w = DensityUtils.getScreenW(getActivity());
        // Each cell's side is the screen width less 10dp on each side, split into three. For
        // example, 1080px wide at 3px per dp gives (1080 - 30 * 2) / 3 = 340px, so every cell is
        // 340 by 340.
        ivWidth = ivHeight = (w - DensityUtils.dip2px(mContext, 10) * 2) / 3;
        rv = v.findViewById(R.id.rv);
        emptyMessageLl = v.findViewById(R.id.empty_message_ll);
        list = new ArrayList<>();
        (adapter = new CommonAdapter<AVObject>(getContext(), R.layout.ada_up_loder_pic, list) {
            @Override
            protected void convert(ViewHolder holder, AVObject object, int position) {
                String imgUrl = object.getString("imgUrl");

                ImageView iv = holder.getView(R.id.iv);
                // The width and height are carried through margin params into RelativeLayout
                // params for the item's parent, so every image view gets the same square size no
                // matter what the item layout declares.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivWidth, ivHeight);
                ViewGroup.MarginLayoutParams mpParams = new ViewGroup.MarginLayoutParams(params);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(mpParams);
                iv.setLayoutParams(relativeParams); //使设置好的布局参数应用到控件
                int padding = DensityUtil.dip2px(mContext, 2);
                iv.setPadding(padding, padding, padding, padding);
                Glide.with(mContext).load(imgUrl)
                        .apply(RequestOptions.errorOf(R.drawable.pic_no))
                        .into(iv);
            }
        }).setOnItemClickListener(onItemClick);
        // Three columns match the divide-by-three used for the cell size.
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        lcHttpReq = new LCHttpReq();
        // The observer below fills list and imageList when the album returns. Until then the grid
        // shows nothing.
        lcHttpReq.getFaceAlbumList(faceId, listObserver);

        imageList = new ArrayList<>();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement the listener makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host reference after detach turns onButtonPressed into a no-op.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    MultiItemTypeAdapter.OnItemClickListener onItemClick = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // position is a grid index, and it is also valid in imageList because success builds
            // both lists from the same items in the same order.
            MyFactoryUtil.getPictureSelectInstance().largerPreview(AlbumFragment.this, true, position, imageList);
            BToast.success(mContext).text("长按可保存图片").show();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    private MyObserver<List<AVObject>> listObserver = new MyObserver<List<AVObject>>("获得脸谱相册") {
        @Override
        protected void success(List<AVObject> avObjects) {
            // Replacing rather than appending keeps a repeated response from duplicating cells.
            list.clear();
            list.addAll(avObjects);
            adapter.notifyDataSetChanged();

            // Rebuilt from list so preview entries line up one-to-one with grid cells, each
            // entry's path being that item's imgUrl.
            imageList.clear();
            for (AVObject object : list) {
                String imgUrl = object.getString("imgUrl");
                LocalMedia imgMedia = new LocalMedia();
                imgMedia.setPath(imgUrl);
                imageList.add(imgMedia);
            }

            // An empty result shows the empty message, and any items hide it.
            if (list.size() > 0) {
                emptyMessageLl.setVisibility(View.GONE);
            } else {
                emptyMessageLl.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void failure(Throwable e) {
            // On a failed request, whatever list already holds stays in the grid, but the empty
            // message is shown anyway.
            emptyMessageLl.setVisibility(View.VISIBLE);
        }
    };
}
