/*
 * Binds each album record to a row layout and loads its imgUrl into the row's image view. Taps on
 * the row's delete icon go to the OnDelClick that the screen sets.
 */
package com.selvivex.facetedlife.page.album;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.leancloud.AVObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AlbumAdapter extends CommonAdapter<AVObject> {


    /**
     * Null until setOnDelClick is called, and until then taps on the delete icon do nothing.
     */
    private OnDelClick onDelClick;

    public AlbumAdapter(Context context, List<AVObject> datas) {
        super(context, R.layout.ada_album, datas);
    }

    @Override
    protected void convert(com.selvivex.recyclerview.base.ViewHolder holder, AVObject avObject, final int position) {
        AutoLog.v("更新数据：" + position);
        String imgUrl = avObject.getString("imgUrl");
        ImageView view = holder.getView(R.id.iv);
        // If imgUrl is missing or fails to load, R.mipmap.ic_launcher is shown instead.
        Glide.with(mContext).load(imgUrl).apply(RequestOptions.errorOf(R.mipmap.ic_launcher)).into(view);
        ((ImageView) holder.getView(R.id.del_iv)).setOnClickListener(v -> {
            if (onDelClick != null) {
                // Passes the position captured when this row was bound.
                onDelClick.delImg(position);
            }
        });
    }

    /**
     * Receives the position of the row whose delete icon was tapped.
     */
    public interface OnDelClick {
        void delImg(int position);
    }

    public void setOnDelClick(OnDelClick onDelClick) {
        this.onDelClick = onDelClick;
    }
}
