/*
 * Header view for feedback details. BaseXml gets the layout resource from getLayout, and
 * initViewChild looks up the title and content TextViews. The getters return those views for
 * callers to fill, or null before initViewChild runs.
 */
package com.selvivex.facetedlife.layoutview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvivex.facetedlife.R;

/**注释头（反馈详情）：反馈主题和内容
 */
public class HeadFeedBackInfoXml extends BaseXml {

    private TextView titleTv;
    private TextView contentTv;

    public HeadFeedBackInfoXml(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.head_feedback_info;
    }

    @Override
    public void initViewChild(View view) {
        titleTv = view.findViewById(R.id.title_tv);
        contentTv = view.findViewById(R.id.content_tv);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getContentTv() {
        return contentTv;
    }
}
