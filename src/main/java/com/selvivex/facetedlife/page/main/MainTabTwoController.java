/*
 * Runs the swipe-card screen: it fetches batches of profile records through LCHttpReq, keeps them
 * in a pool, and turns random picks from that pool into cards added to MainTabTwoView. The
 * constructor only wires listeners, so handlerInitData must run next to create lcHttpReq and send
 * the first request. idObserver replaces the pool, stores the last record's loginTime in lastDate
 * as the cursor for the next page, and adds two cards. Each load-more event adds two more, and
 * once the pool is empty addFalseCardData requests the next page from lastDate, guarded by
 * isLoading. Card gestures and the option buttons log, open user details, or resize the option
 * icons.
 */
package com.selvivex.facetedlife.page.main;

import android.content.Intent;
import android.view.View;

import cn.leancloud.AVObject;
import cn.leancloud.json.JSONObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseContol;
import com.selvivex.facetedlife.bean.FaceInfoBean;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.page.userdetails.UserDetailsActivity;
import com.selvivex.facetedlife.utils.DensityUtil;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.BirthdayToAgeUtil;
import com.selvivex.facetedlife.utils.auto.RandomUtil;
import com.selvivex.facetedlife.view.CardGroupView;
import com.selvivex.facetedlife.view.CardGroupXml;
import com.selvivex.facetedlife.view.MainTabTwoView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainTabTwoController extends BaseContol {

    private MainTabTwoFragment fragment;
    private MainTabTwoView view;

    /**
     * ID集合
     */
    private List<AVObject> faceAvObjectList = new ArrayList<>();

    /**
     * 最后一条数据的登录时间
     */
    private Date lastDate;

    /**
     * A next-page request is on its way; its answer refills the pool, so no other is sent meanwhile.
     */
    private boolean isLoading;

    /**
     * leancloud查询
     */
    private LCHttpReq lcHttpReq;

    private static final int ITEM_TAKE_PICTURE = 1, ITEM_PICTURE = 2;

    /**
     * No request is sent here; lcHttpReq stays null until handlerInitData is called.
     */
    MainTabTwoController(MainTabTwoView view,MainTabTwoFragment fragment){
        super(fragment);
        this.view = view;
        this.fragment = fragment;
        initData();
        initView();
    }

    private void initData(){}

    private void initView(){
        view.addListener(onClick);
        view.setCardLoadMoreListener(loadMore);
        view.setCardLeftRightListener(leftOrRight);
        view.setOnMoveEvent(iOnMoveEvent);
    }

    @Override
    public void handlerInitData() {
        lcHttpReq = new LCHttpReq();
        initRequest();

    }

    public void handlerOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 加载更多
     */
    private CardGroupView.LoadMore loadMore = () ->{
        // Adds up to two cards, and fewer when the pool runs out, in which case the same call also
        // asks for the next page.
        addFalseCardData(2);
    };

    /**
     * 向左或者向右滑动监听
     */
    private CardGroupView.LeftOrRight leftOrRight = new CardGroupView.LeftOrRight() {
        @Override
        public void leftOrRight(CardGroupView.EnumAction action,View v) {
            // LEFT, RIGHT and OTHER only log; ONCLICK reads the FaceInfoBean that addFalseCardData
            // put in the card's tag and opens details for its faceId.
            switch (action){
                case LEFT:
                    AutoLog.v("左滑出");
                    break;
                case RIGHT:
                    AutoLog.v("右滑出");
                    break;
                case ONCLICK:
                    UserDetailsActivity.start(bAct,((FaceInfoBean)v.getTag()).getFaceId());
                    break;
                case OTHER:
                    AutoLog.v("其他动作");
                    break;
            }
        }
    };

    CardGroupView.IOnMoveEvent iOnMoveEvent = new CardGroupView.IOnMoveEvent() {
        @Override
        public void move(int pixel) {
            AutoLog.v("屏幕距左边界的距离："+pixel);
            // The card's distance in pixels from the left edge sets the love icon size, and
            // moveEnd puts the option sizes back.
            view.setLoveIvSize(pixel);
        }

        @Override
        public void moveEnd() {
            view.resetOptionSize();
        }
    };

    private void initRequest(){
        double latitude,longitude;
        // When both stored coordinates are null the request is sent with -1, -1.
        if(LCConfig.globleDefIdentityBean.getLatitude()==null&&LCConfig.globleDefIdentityBean.getLongitude()==null){
            latitude = -1;
            longitude = -1;
        }else {
            latitude = LCConfig.globleDefIdentityBean.getLatitude();
            longitude = LCConfig.globleDefIdentityBean.getLongitude();
        }
        // The first page uses the current time as its cursor, while later pages use lastDate from
        // the previous answer.
        lcHttpReq.getIdInfo(new Date(),
                latitude,
                longitude,
                LCConfig.globleDefIdentityBean.getObjectId(),idObserver);
    }

    private MyObserver<List<AVObject>> idObserver = new MyObserver<List<AVObject>>("脸谱信息集合") {
        @Override
        protected void success(List<AVObject> avObjects) {
            // Cleared on success and on failure alike, so the next empty pool can send a new
            // request.
            isLoading = false;
            // The pool is replaced, not appended to; requests go out only when it is empty or on
            // first load.
            faceAvObjectList.clear();
            faceAvObjectList.addAll(avObjects);
            if(faceAvObjectList.size()>0){
                // With an empty answer, lastDate keeps its old value and no card is added; the
                // next load-more then finds the pool empty and asks again.
                lastDate = avObjects.get(avObjects.size()-1).getDate("loginTime");
                addFalseCardData(2);
            }
        }

        @Override
        protected void failure(Throwable e) {
            isLoading = false;
        }
    };

    /**
     * Each pass removes a random record from the pool and turns it into a card. Example: with 3
     * records and size 2, two cards are added and 1 record stays, so nothing is requested; with 1
     * record, one card is added, the second pass breaks, and the next page is requested.
     */
    private void addFalseCardData(int size){
        for(int i=0; i<size; i++){
            //随机获取
            int thisSize = faceAvObjectList.size();
            if(thisSize == 0){
                break;
            }
            // The result is used as a list index, so it must fall in 0..thisSize-1.
            int randomIndex = RandomUtil.getRandom(thisSize);
            AVObject faceAvObject = faceAvObjectList.get(randomIndex);
            //构建自定义类
            FaceInfoBean faceInfoBean = new FaceInfoBean();
            faceInfoBean.setFaceId(faceAvObject.getObjectId());
            //相册
            List<String> albumList = faceAvObject.getList("albumList");
            faceInfoBean.setAlbumList(albumList);
            //获得位置
            JSONObject locationObj = faceAvObject.getJSONObject("location");

            //获取昵称
            String nickName = faceAvObject.getString("nickName");
            faceInfoBean.setNickName(nickName);
            //获得性别
            int sex = faceAvObject.getInt("sex");
            faceInfoBean.setSex(sex);
            //获取生日
            Date birthday = faceAvObject.getDate("birthday");
            int age = BirthdayToAgeUtil.getAgeByBirth(birthday);
            faceInfoBean.setAge(age);
            //所在城市
            String city = faceAvObject.getString("city");
            faceInfoBean.setCity(city);
            //简介
            String oneWord = faceAvObject.getString("oneWord");
            faceInfoBean.setOneWord(oneWord);
            //随机图
            String pic = albumList.get(RandomUtil.getRandom(albumList.size()));
            //距离
            LatLng nowLatLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
            // The record's location JSON must carry latitude and longitude; the distance is
            // measured from AppConfig's current position to this point.
            LatLng idLatLng = new LatLng(locationObj.getDouble("latitude"), locationObj.getDouble("longitude"));
            //计算距离
            double meter = DistanceUtil.getDistance(nowLatLng,idLatLng);
            String distanceText = "";
            // Example: 25000 m gives 25000/10000 = "2.50万米", 3500 m gives "3.50千米", 250 m gives
            // "250.00米", and 80 m gives "100米内".
            if(meter>10000){
                distanceText = String.format("%.2f",meter/10000) + "万米";
            }else if(meter > 1000){
                distanceText = String.format("%.2f",meter/1000) + "千米";
            }else if(meter > 100){
                distanceText = String.format("%.2f",meter) + "米";
            }else {
                distanceText = "100米内";
            }
            //添加卡片
            CardGroupXml homeCardGroupXml = new CardGroupXml(fragment.getActivity());
            // sex is used as an index into GLOBLE_SEXS, so it must be a valid position in that
            // array.
            homeCardGroupXml.setData(pic,
                    nickName,
                    LCConfig.GLOBLE_SEXS[sex]+" "+age,
                    city+" · "+distanceText,
                    oneWord);
            //封装数据
            View homeCardView = homeCardGroupXml.getView();
            //数据
            homeCardView.setTag(faceInfoBean);
            //添加卡片视图
            view.addCard(homeCardView);

            //移除已加载到的数据
            faceAvObjectList.remove(randomIndex);
        }
        //如果集合空了，加载更多
        if(faceAvObjectList.size()==0 && !isLoading){
            // This repeats the coordinate fallback from initRequest for the next-page request.
            double latitude,longitude;
            if(LCConfig.globleDefIdentityBean.getLatitude()==null&&LCConfig.globleDefIdentityBean.getLongitude()==null){
                latitude = -1;
                longitude = -1;
            }else {
                latitude = LCConfig.globleDefIdentityBean.getLatitude();
                longitude = LCConfig.globleDefIdentityBean.getLongitude();
            }
            // Set before sending so that load-more events arriving while the answer is pending do
            // not send a second request.
            isLoading = true;
            lcHttpReq.getIdInfo(lastDate,
                    latitude,
                    longitude,
                    LCConfig.globleDefIdentityBean.getObjectId(),idObserver);
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 30dp converted to pixels is the threshold: a bottom padding below it means the
            // option bar is collapsed.
            int closeLlHeight = DensityUtil.dip2px(bCon,30);

            switch (v.getId()){
                case R.id.bottle_iv:
                    //展开或收起操作栏
                    if(view.optionLl.getPaddingBottom() < closeLlHeight){
                        // Clicking the bottle toggles the bar between 30dp of bottom padding and
                        // none.
                        view.optionLl.setPadding(0,0,0,closeLlHeight);
                    }else {
                        view.optionLl.setPadding(0,0,0,0);
                    }
                    break;
                case R.id.close_iv:
                    // The bar is collapsed first if it is open, and then the card is thrown out to
                    // the left; love does the same to the right.
                    if(view.optionLl.getPaddingBottom() >= closeLlHeight){
                        view.optionLl.setPadding(0,0,0,0);
                    }
                    view.mCardGroupView.leftOut();
                    break;
                case R.id.love_iv:
                    if(view.optionLl.getPaddingBottom() >= closeLlHeight){
                        view.optionLl.setPadding(0,0,0,0);
                    }
                    view.mCardGroupView.rightOut();
                    break;
            }
        }
    };
}
