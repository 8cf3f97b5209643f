/*
 * Footer of a feedback detail page showing the feedback time, a reply count and a list of reply
 * entries built at runtime. upData turns each reply string into a coloured text line, a
 * name-and-date line and a grey separator. It tells replies whose content starts with "A:" from
 * all others by nickname and colour. A tap on the supplement button is forwarded to the
 * ISupplement given to the constructor.
 */
package com.selvivex.facetedlife.layoutview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.utils.auto.DensityUtils;

import java.util.List;

/**注释脚（反馈详情）
 */
public class FoodFeedBackInfoXml extends BaseXml {

    //布局
    private final int LAYOUT = R.layout.foot_feedback_info;
    private TextView timeTv;
    private TextView replyTv;
    private LinearLayout replayListLl;
    private TextView supplementTv;
    /**
     * Assigned after super returns, so it is still null while initViewChild runs; upData uses it
     * only after construction.
     */
    private Context context;

    public FoodFeedBackInfoXml(Context context,ISupplement iSupplement) {
        super(context);
        this.context =context;
        this.iSupplement = iSupplement;
    }

    @Override
    public void initViewChild(View view) {
        timeTv = view.findViewById(R.id.time_tv);
        replyTv = view.findViewById(R.id.reply_tv);
        replayListLl = view.findViewById(R.id.replay_list_ll);
        supplementTv = view.findViewById(R.id.supplement_tv);

        // The listener is set during the superclass constructor, before iSupplement is assigned,
        // but no click can arrive until construction is over.
        supplementTv.setOnClickListener(this);

    }

    /**
     * @param time 反馈时间
     */
    public void upData(String time, List<String> feedBackContent) {
        timeTv.setText("反馈时间：" + time);
        String repAmount = "回复";
        // A null list keeps the label as plain "回复" and leaves any earlier reply views in place;
        // an empty list clears them and also shows no count.
        if (feedBackContent != null) {
            int size = feedBackContent.size();
            // For example 3 replies give the label "回复(3)".
            repAmount = repAmount + (size > 0 ? ("("+size + ")") : "");
            //回放内容
            replayListLl.removeAllViews();
            // The 5dp padding is converted to pixels once and reused for every generated view.
            int padding = DensityUtils.dip2px(context, 5);
            for (String replyStr : feedBackContent) {

                String content = replyStr;
                String replyDate = "";
                // Splits on the last '&', so "A:Need help&10:30" gives content "A:Need help" and
                // date "10:30"; without '&' the date stays empty.
                if(replyStr.contains("&")){
                    content = replyStr.substring(0,replyStr.lastIndexOf("&"));
                    replyDate = replyStr.substring(replyStr.lastIndexOf("&")+1);
                }
                String userNick = "多面社交 产品部";
                int color = 0xff008000;
                // Entries starting with "A:" show the logged-in identity's nickname (or "未登录" when
                // there is none) in tomato red; all others show the product-team name in green.
                if (content.startsWith("A:")) {
                    userNick = LCConfig.globleDefIdentityBean == null ? "未登录" : LCConfig.globleDefIdentityBean.getNickName();
                    color = 0xffff6347;
                }

                String replayName = userNick+"  "+replyDate;

               // Drops everything up to the first ':', so "A:Need help" becomes "Need help"; with
               // no colon, indexOf gives -1 and the whole content is kept.
               String replyInfo  = content.substring(content.indexOf(":") + 1);
                TextView textView = new TextView(context);


                textView.setPadding(padding, padding, padding, padding);

                textView.setText(replyInfo);
                textView.setTextColor(color);
                replayListLl.addView(textView);
                TextView replyNameTv = new TextView(context);
                replyNameTv.setPadding(padding, padding,padding, padding);
                replyNameTv.setText(replayName);
                replayListLl.addView(replyNameTv);
                // A separator 2 pixels high and as wide as the parent follows every reply.
                View line= new View(context);

                //设置内边距
                line.setPadding(padding, padding, padding, padding);
                //设置宽高
                line.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                line.setBackgroundColor(0xff333333);
                replayListLl.addView(line);
            }
        }
        replyTv.setText(repAmount);
    }

    private ISupplement iSupplement;

    @Override
    protected int getLayout() {
        return LAYOUT;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Calls the callback without a null check, so the constructor must be given a non-null
            // ISupplement.
            case R.id.supplement_tv: {
                //补充内容
                iSupplement.supplement();
            }
            break;


        }

    }

    public interface ISupplement {
        void supplement();
    }


    public TextView getTimeTv() {
        return timeTv;
    }

    public void setTimeTv(TextView timeTv) {
        this.timeTv = timeTv;
    }

    public TextView getReplyTv() {
        return replyTv;
    }

    public void setReplyTv(TextView replyTv) {
        this.replyTv = replyTv;
    }

    public LinearLayout getReplayListLl() {
        return replayListLl;
    }

    public void setReplayListLl(LinearLayout replayListLl) {
        this.replayListLl = replayListLl;
    }
}
