/*
 * Privacy-policy consent panel with a title bar, the policy text and four tappable items. Every
 * click lands in onClick, which forwards it to the IEvent set through setiEvent. Clicks before an
 * IEvent is set are ignored.
 */
package com.selvivex.facetedlife.layoutview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.view.TitleView;

public class PrivateXml extends BaseXml {
    //布局
    private final int LAYOUT = R.layout.item_private;
    private TitleView titleView;


    public PrivateXml(Context context) {
        super(context);
    }

    @Override
    public void initViewChild(View view) {
        titleView = new TitleView(view, "隐私政策", this);
        // INVISIBLE rather than GONE hides the back button while keeping its space in the title
        // bar.
        titleView.backLl.setVisibility(View.INVISIBLE);

        TextView privteDialogTv = view.findViewById(R.id.private_tv);
        TextView serviceTv = view.findViewById(R.id.service_tv);
        TextView privacyTv = view.findViewById(R.id.privacy_tv);
        privteDialogTv.setText(R.string.privte_dialog);
        serviceTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);

        //拒绝
        refuseTv = view.findViewById(R.id.refuse_tv);
        refuseTv.setOnClickListener(this);
        rightTv = view.findViewById(R.id.right_tv);
        rightTv.setOnClickListener(this);
    }

    private TextView refuseTv;
    private TextView rightTv;



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button and the agree button both call colse, so the host handles leaving
            // and agreeing the same way.
            case R.id.back_ll:
                if(iEvent!=null)iEvent.colse();
                break;
            case R.id.service_tv:
                //用户服务协议
                if(iEvent!=null)iEvent.service();
                break;
            case R.id.privacy_tv:
                //隐私准则
                if(iEvent!=null)iEvent.privacy();
                break;
            case R.id.refuse_tv:
                //拒绝
                if(iEvent!=null)iEvent.refuse();
                break;
            case R.id.right_tv:
                //同意
                if(iEvent!=null)iEvent.colse();
                break;
        }
    }

    @Override
    protected int getLayout() {
        return LAYOUT;
    }

    private IEvent iEvent;
    public interface IEvent{
        void colse();
        void service();
        void privacy();
        void refuse();
    }

    public void setiEvent(IEvent iEvent) {
        this.iEvent = iEvent;
    }
}
