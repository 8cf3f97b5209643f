/*
 * Drives the "me" tab: a horizontally snapping list of the user's identity cards plus a final add
 * card, and the rows that open settings pages or log out. Cards come from the local database and
 * open the edit page for a result; handlerOnActResult folds that result back into the list.
 * Ticking a card's checkbox starts a chain. It fetches the server's current defaults and clears
 * them, then marks the chosen identity default. Next it closes the old identity's IM client and
 * opens one for the new identity. Finally it rewrites the local flags and posts
 * ChangeIdentityEvent so the main screen recolours.
 */
package com.selvivex.facetedlife.page.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;
import cn.leancloud.AVUser;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.json.JSONArray;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseContol;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.config.ActResultCode;
import com.selvivex.facetedlife.out.eventbus.ChangeIdentityEvent;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.page.AboutMeActivity;
import com.selvivex.facetedlife.page.AgreementActivity;
import com.selvivex.facetedlife.page.CollectActivity;
import com.selvivex.facetedlife.page.album.AlbumActivity;
import com.selvivex.facetedlife.page.eidtface.EditFaceActivity;
import com.selvivex.facetedlife.page.feedback.FeedbackActivity;
import com.selvivex.facetedlife.page.login.LoginActivity;
import com.selvivex.facetedlife.page.mydynamic.MyDynamicActivity;
import com.selvivex.facetedlife.utils.DensityUtil;
import com.selvivex.facetedlife.utils.Utils;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.BirthdayToAgeUtil;
import com.selvivex.facetedlife.utils.auto.PreferenceHelper;
import com.selvivex.facetedlife.view.MainTabFiveView;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.base.ItemViewDelegate;
import com.selvivex.recyclerview.base.ViewHolder;
import com.bravin.btoast.BToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainTabFiveController extends BaseContol {
    private final MainTabFiveView view;
    /**
     * Stored identities followed by one blank IdentityTab kept as the last entry. The blank entry
     * is what AddFaceDelgate renders, so every position check compares against list.size() - 1.
     */
    private List<IdentityTab> list;
    private MultiItemTypeAdapter<IdentityTab> adapter;
    private LCHttpReq lcHttpReq;
    /**
     * Position of the card being made the new default while the server calls run; -1 when no
     * switch is in progress.
     */
    private int changeTruePoint = -1;

    public MainTabFiveController(BaseFargment baseFrag, MainTabFiveView view) {
        super(baseFrag);
        this.view = view;
        initData();
        initRecycleViewLay();
        initView();
    }

    private void initData() {
        lcHttpReq = new LCHttpReq();
        list = GreenDao.getInstance().getIdentityTabDao().loadAll();
        // Appends the blank entry that stands for the add card.
        list.add(new IdentityTab());
        int i=0;
        // Looks for the card whose identity is marked default and scrolls the list to its index.
        for (IdentityTab identityTab : list) {
            if (identityTab.isDef()) {
                view.smoothScrollToPosition(i);
            }
            i++;
        }
    }


    public void initRecycleViewLay() {
        // Both delegates share one list. Each position goes to exactly one of them, because their
        // isForViewType tests are exact opposites on the last index.
        adapter = new MultiItemTypeAdapter<IdentityTab>(bCon, list);
        adapter.addItemViewDelegate(new FaceInfoDelgate());
        adapter.addItemViewDelegate(new AddFaceDelgate());
        view.setRvAdapter(adapter);
        view.setPagerSnapHelper();
        adapter.setOnItemClickListener(onItemClick);
    }

    private void initView() {
        view.addListener(onClick);
    }


    /**
     * One bundle is made per click. Only the agreement rows fill it, with "index" 1 for the user
     * agreement and 2 for privacy. The feedback row passes it empty.
     */
    View.OnClickListener onClick = v -> {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.about_me_rl:
                bAct.jumpActivity(AboutMeActivity.class);
                break;
            case R.id.exit_tv:
                Utils.getTitleDialog(bCon, "退出登录", "确定要退出登录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After confirmation the server session is ended and the saved password is
                        // cleared, so the next login must re-enter it. The IM client of the
                        // current default identity is then closed without waiting for its
                        // callback.
                        AVUser.logOut();
                        PreferenceHelper.write(bCon, "accountInfo", "passWord", "");
                        AVIMClient client = AVIMClient.getInstance(LCConfig.globleDefIdentityBean.getObjectId());
                        client.close(new AVIMClientCallback() {
                            @Override
                            public void done(AVIMClient avimClient, AVIMException e) {

                            }
                        });
                        // The login page is opened before the host activity finishes, so the user
                        // lands on it rather than leaving the app.
                        baseFrag.jumpActivity(LoginActivity.class);
                        bAct.finish();

                    }
                });
                break;
            case R.id.my_collect_rl:
                bAct.jumpActivity(CollectActivity.class);
                break;
            case R.id.user_agreement_rl:
                //用户协议
                bundle.putInt("index", 1);
                bAct.jumpActivityAndBundle(AgreementActivity.class, bundle);
                break;
            case R.id.private_rl:
                //隐私协议
                bundle.putInt("index", 2);
                bAct.jumpActivityAndBundle(AgreementActivity.class, bundle);
                break;
            case R.id.feedback_rl:
                //意见反馈
                bAct.jumpActivityAndBundle(FeedbackActivity.class, bundle);
                break;

        }
    };

    MultiItemTypeAdapter.OnItemClickListener onItemClick = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            Bundle bundle=new Bundle();
            // The last position is the add card and opens the edit page in create mode (pageType
            // 2) with no identity. Any other card opens it in edit mode (pageType 1) with its
            // database id and list position, so the result can say which row changed.
            if (position == list.size() - 1) {
                bundle.putInt("pageType",2);
                baseFrag.jumpActAndBundleForResult(EditFaceActivity.class, ActResultCode.REQ_EDIT_FACE,bundle);
            } else {
                bundle.putLong("identityId",list.get(position).getId());
                bundle.putInt("listPosition",position);
                bundle.putInt("pageType",1);
                baseFrag.jumpActAndBundleForResult(EditFaceActivity.class, ActResultCode.REQ_EDIT_FACE,bundle);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };


    @Override
    public void handlerOnActResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the edit page with its success code is handled. Missing extras read
        // as -1, so a result with no data is treated as an add with no identity and ignored.
        if (requestCode == ActResultCode.REQ_EDIT_FACE&&resultCode==ActResultCode.RESP_EDIT_FACE) {
            long identityId=data!=null?data.getLongExtra("identityId",-1):-1;
            int listPosition=data!=null?data.getIntExtra("listPosition",-1):-1;

            // A known position means an existing card was edited: identityId -1 there means it was
            // deleted. Otherwise the row is reloaded from the database and only that item is
            // redrawn.
            if (listPosition!=-1) {
                //修改和删除
                if (identityId==-1) {

                    list.remove(listPosition);
                    adapter.notifyDataSetChanged();
                }else {
                    IdentityTab identityTab=GreenDao.getInstance().getIdentityTabDao().load(identityId);
                    list.set(listPosition,identityTab);
                    AutoLog.v("更新列表：",listPosition);
                    adapter.notifyItemChanged(listPosition);
                }
            }else {
                //添加脸谱
                if (identityId!=-1) {
                    IdentityTab identityTab=GreenDao.getInstance().getIdentityTabDao().load(identityId);
                    AutoLog.v("添加脸谱："+identityTab.toString());
                    list.add(new IdentityTab());
                    list.set(list.size()-2,identityTab);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    private class FaceInfoDelgate implements ItemViewDelegate<IdentityTab> {
        /**
         * Third step of the default switch, run once the server has marked the chosen identity
         * default. The old client is closed before the new one opens, so chat runs under one
         * identity.
         */
        private MyObserver<AVObject> trueObserver = new MyObserver<AVObject>("将身份设置为默认身份") {
            @Override
            protected void success(AVObject avObject) {
                /** 先关闭当前默认身份的聊天，然后再用新身份重新开启*/
                AVIMClient client = AVIMClient.getInstance(LCConfig.globleDefIdentityBean.getObjectId());
                client.close(new AVIMClientCallback() {

                    @Override
                    public void done(AVIMClient avimClient, AVIMException e) {
                        // If closing fails, nothing further happens and changeTruePoint stays set;
                        // the local list and global default are not changed.
                        if (e == null) {
                            /**
                             * 1.关闭currentId的跨云聊天成功
                             * 2.更changeTruePoint的数据库存储id，并且更新到全局综合
                             * 3.更新数据库中的其他数据库*/
                            AutoLog.v("退出贫云聊天成功：", LCConfig.globleDefIdentityBean.getObjectId());
                            // The global default is swapped before the new IM client is opened, so
                            // the open callback's logs and the later cache step already use the
                            // new identity.
                            LCConfig.globleDefIdentityBean=list.get(changeTruePoint);
                            LCChatKit.getInstance().open(avObject.getObjectId(), new AVIMClientCallback() {
                                @Override
                                public void done(AVIMClient avimClient, AVIMException e) {
                                    if (e == null) {
                                        AutoLog.v("贫云im开启实时聊天成功",LCConfig.globleDefIdentityBean.getObjectId());

                                        // Every card is cleared and only the chosen one is set.
                                        // The blank last entry is taken out before updateInTx so
                                        // it is not written to the database, and put back
                                        // afterwards so the add card stays last.
                                        for (IdentityTab identityTab : list) {
                                            identityTab.setIsDef(false);
                                        }
                                        list.get(changeTruePoint).setIsDef(true);
                                        list.remove(list.size()-1);
                                        GreenDao.getInstance().getIdentityTabDao().updateInTx(list);
                                        list.add(new IdentityTab());
                                        adapter.notifyDataSetChanged();
                                        IdentityTab identityTab=LCConfig.globleDefIdentityBean;
                                        // Puts the new default's nickname, avatar and sex into the
                                        // chat kit's profile cache for the chat screens.
                                        LCIMProfileCache.getInstance().cacheUser(new LCChatKitUser(identityTab.getObjectId(),identityTab.getNickName(),identityTab.getHeadImg(),identityTab.getSex()));
                                        // The switch is complete: the marker is reset, and
                                        // MainActivity is told to recolour its tab line.
                                        changeTruePoint = -1;
                                        EventBus.getDefault().post(new ChangeIdentityEvent());
                                    }else {
                                        Toast.makeText(bCon, e.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };

        /**
         * First step of the default switch: every server object the query returns has isDef
         * cleared and is saved in one batch. Only after that batch succeeds is the chosen identity
         * marked default.
         */
        private MyObserver<List<AVObject>> falseFaceObserver = new MyObserver<List<AVObject>>("修改用户名下默认身份为非默认") {
            @Override
            protected void success(List<AVObject> avObjectList) {
                for (AVObject avObject : avObjectList) {
                    avObject.put("isDef", false);
                }
                AVObject.saveAllInBackground(avObjectList).subscribe(new MyObserver<JSONArray>("批量取消默认身份") {
                    @Override
                    protected void success(JSONArray jsonArray) {
                        AutoLog.v("批量取消默认身份结果", jsonArray.toJSONString());
                        // A batch result with no switch pending ends the chain here.
                        if (changeTruePoint!=-1) {
                            lcHttpReq.updataDefIdentityList(list.get(changeTruePoint).getObjectId(), true, trueObserver);
                        }
                    }
                });
            }
        };


        @Override
        public boolean isForViewType(IdentityTab identityTab, int position) {
            // Every position except the last renders as an identity card.
            return position != (list == null ? 0 : list.size() - 1);
        }

        @Override
        public void convert(ViewHolder holder, IdentityTab identityTab, int position) {
            // Each card is the screen width minus 120 pixels, so neighbouring cards stay partly
            // visible beside the snapped card.
            int width = DensityUtil.getDisplayMetrics(bCon).widthPixels - 120;
            View rootView = holder.getView(R.id.root_cl);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width = width;
            rootView.setLayoutParams(layoutParams);
            // Card background cycles through the same nine colours MainActivity uses for its tab
            // line, keyed by list position.
            rootView.setBackgroundColor(colors[position % colors.length]);
            ImageView faceTypeIv = holder.getView(R.id.face_type_iv);
            CheckBox checkBox = holder.getView(R.id.checkBox);
            TextView albumTv = holder.getView(R.id.album_tv);
            TextView dynamicTv = holder.getView(R.id.dynamic_tv);

            // The old listener is removed before setChecked. A recycled holder would otherwise
            // fire the previous card's listener and start a default switch for the wrong position.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(identityTab.isDef());

            // Album and dynamics rows carry the card's server object id to the page they open.
            albumTv.setOnClickListener(new MyOnclick(list.get(position).getObjectId()));
            dynamicTv.setOnClickListener(new MyOnclick(list.get(position).getObjectId()));
            checkBox.setOnCheckedChangeListener(new MyCheckboxOnChecked(position));

            holder.setText(R.id.nick_tv, identityTab.getNickName());
            int age = BirthdayToAgeUtil.getAgeByBirth(identityTab.getBirthday());
            // Sex is used as an index into GLOBLE_SEXS; the age is derived from the stored
            // birthday.
            holder.setText(R.id.sex_age_tv, LCConfig.GLOBLE_SEXS[identityTab.getSex()] + " " + age);
            holder.setText(R.id.city_tv, identityTab.getCity());

            // A circle-cropped avatar is loaded. If loading fails, sex 0 shows the secrecy icon,
            // sex 1 the male head and any other value the female head.
            Glide.with(bCon).load(identityTab.getHeadImg()).apply(RequestOptions.bitmapTransform(new CircleCrop()).error(identityTab.getSex() == 0 ? R.drawable.lcim_def_secrecy : identityTab.getSex() == 1 ? R.mipmap.man_head : R.mipmap.woman_head)).into(faceTypeIv);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_select_face;
        }

        /**
         * Holds the position captured when the card was bound, which is the list index the default
         * switch acts on.
         */
        class MyCheckboxOnChecked implements CompoundButton.OnCheckedChangeListener {
            private final int position;

            public MyCheckboxOnChecked(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoLog.v("触发单选框事件：" + isChecked);
                // The only default identity cannot be unchecked. Re-checking it fires this
                // listener again with isChecked true, which changes nothing for a card that is
                // already the default.
                if (!isChecked) {
                    // Looks for any other card still marked default.
                    boolean isOtherTrue = false;
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        if (i != position && list.get(i).isDef()) {
                            isOtherTrue = true;
                            break;
                        }
                    }

                    // 不允许取消唯一的默认身份
                    if (!isOtherTrue) {
                        // If none is found, the box is ticked again so one default always remains.
                        BToast.warning(bCon).text("默认脸谱设置成功！").show();
                        buttonView.setChecked(true);
                    }
                } else if (!list.get(position).isDef()) {
                    changeTruePoint = position;
                    lcHttpReq.getDefIdentityList(falseFaceObserver);
                }
            }
        }

        private class MyOnclick implements View.OnClickListener {
            private String objectId;

            public MyOnclick(String objectId) {
                this.objectId = objectId;
            }

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("objectId", objectId);
                switch (v.getId()) {
                    case R.id.album_tv:
                        baseFrag.jumpActivityAndBundle(AlbumActivity.class, bundle);
                        break;
                    case R.id.dynamic_tv:
                        baseFrag.jumpActivityAndBundle(MyDynamicActivity.class, bundle);
                        break;
                }
            }
        }
    }

    /**
     * Nine ARGB values shared by all identity cards; not decoded here.
     */
    private final int[] colors = new int[]{-22785, -4605441, -11868, -3170658, -5832794, -4013433, -4671268, -3502398, -6960438};

    private class AddFaceDelgate implements ItemViewDelegate<IdentityTab> {
        @Override
        public boolean isForViewType(IdentityTab identityTab, int position) {
            // Only the last position renders as the add card, whose layout needs no data.
            return position == (list == null ? 0 : list.size() - 1);
        }

        @Override
        public void convert(ViewHolder holder, IdentityTab identityTab, int position) {
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_add_face;
        }
    }
}
