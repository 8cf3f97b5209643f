/*
 * Builds LeanCloud storage queries and writes for identities, drift bottles, posts, likes,
 * comments, collections, follows and reports, and hands every result to a caller-supplied RxJava
 * Observer instead of returning it. Each method runs on its own: it builds a fresh AVQuery or
 * AVObject, subscribes the observer to the background call, and returns at once. Rows point at
 * each other through references built with AVObject.createWithoutData from an objectId, without
 * fetching them first. Many methods read shared state: the current default identity in
 * LCConfig.globleDefIdentityBean, the logged-in AVUser, AppConfig's last location, and local
 * GreenDao tables of blocked bottles and friends. The login and the default identity must
 * therefore be in place before those methods are called.
 */
package com.selvivex.facetedlife.out.leancloud;

import android.text.TextUtils;

import cn.leancloud.AVFile;
import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.AVUser;
import cn.leancloud.types.AVGeoPoint;
import cn.leancloud.types.AVNull;
import cn.leancloud.utils.StringUtil;

import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.BottlerLokedTab;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * LC后台网络请求接口
 */
public class LCHttpReq {


    /**
     * Holds no fields. Every call builds its own query or object, so one instance can serve any
     * number of calls.
     */
    public LCHttpReq() {
    }

    /**
     * 增加修改数据还是拿返回值，少用
     */

    // TODO    1、IdentityTab


    /**
     * 方法描述：通过objectId获取身份
     *
     * @param objectId
     * @param subscriber <T>
     */
    public void getIdentityById(String objectId, Observer<AVObject> subscriber) {
        // 查询IdentityTab数据库
        AVQuery<AVObject> query = new AVQuery<AVObject>(
                "IdentityTab");
        // Matching on objectId finds at most one row. getFirstInBackground delivers it to the
        // observer asynchronously.
        query.whereEqualTo("objectId", objectId);
        query.getFirstInBackground().subscribe(subscriber);
    }

    /**
     * 通过imUserId获取身份
     *
     * @param imUserId
     * @param subscriber
     */
    public void getIdentityByUserName(String imUserId, Observer<AVObject> subscriber) {
        // 查询是否已经存在
        AVQuery<AVObject> query = new AVQuery<AVObject>(
                "IdentityTab");
        // If several identities share the same imUserId, only the first row the server returns
        // reaches the observer.
        query.whereEqualTo("imUserId", imUserId);
        query.getFirstInBackground().subscribe(subscriber);
    }

    /**
     * 更新当前身份信息
     *
     * @param objectId
     * @param isDef
     * @param subscriber
     */
    public void updataDefIdentityList(String objectId, boolean isDef, Observer<AVObject> subscriber) {
        // The reference is built from the id without a fetch, so the save sends only the fields
        // put below and leaves the identity's other columns as they are.
        AVObject identityTab = AVObject.createWithoutData("IdentityTab", objectId);
        identityTab.put("isDef", isDef);
        if (isDef) {
            // loginTime is refreshed only when the identity becomes the default. getIdInfo only
            // matches identities whose loginTime is before its cutoff, and in this class loginTime
            // is written only here and in creatIdentity.
            identityTab.put("loginTime", new Date());
        }
        identityTab.saveInBackground().subscribe(subscriber);
    }

    /**
     * 查询当前用户下的默认身份
     *
     * @param subscriber
     */
    public void getDefIdentityList(Observer<List<AVObject>> subscriber) {
        // The two conditions are combined with AND. The result is a list, so if more than one
        // identity of the user is flagged isDef, the observer receives all of them.
        AVQuery<AVObject> query = AVQuery.getQuery("IdentityTab");
        query.whereEqualTo("userTab", AVUser.getCurrentUser());
        query.whereEqualTo("isDef", true);
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 查询当前用户下所有身份
     *
     * @param subscriber
     */
    public void getIdentityList(Observer<List<AVObject>> subscriber) {
        AVQuery<AVObject> query = AVQuery.getQuery("IdentityTab");
        // Depends on the userTab pointer that creatIdentity stores, and matches every identity
        // owned by the logged-in user, default or not.
        query.whereEqualTo("userTab", AVUser.getCurrentUser());
        query.findInBackground().subscribe(subscriber);
    }


    // TODO    2、BottleMsg

    /**
     * 发表瓶子内容
     *
     * @param msgType        1 文字  2 图片  3  语音
     * @param msgStr
     * @param imgUrl
     * @param voiceUrl
     * @param voiceTimeLength
     * @param subscriber
     */
    public void publicBottleMsg(int msgType, String msgStr, String imgUrl, String voiceUrl, int voiceTimeLength, Observer<AVObject> subscriber) {
        // The author identity comes from the shared global default identity, which must be set
        // before this call because it is dereferenced here and for the coordinates.
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());
        AVObject bottleMsg = new AVObject("BottleMsg");
        Double latitude = LCConfig.globleDefIdentityBean.getLatitude();
        Double longitude = LCConfig.globleDefIdentityBean.getLongitude();

        // Location is stored only when both coordinates are present. A bottle posted with either
        // one null is saved without a location column.
        if (latitude != null && longitude != null) {
            AVGeoPoint point = new AVGeoPoint(latitude, longitude);
            bottleMsg.put("location", point);
        }

        // Every content field is written whatever msgType says (1 text, 2 image, 3 voice), so
        // unused fields are stored exactly as the caller passes them.
        bottleMsg.put("msgType", msgType);
        bottleMsg.put("msgStr", msgStr);
        bottleMsg.put("imgUrl", imgUrl);
        bottleMsg.put("voiceUrl", voiceUrl);
        bottleMsg.put("voiceTimeLength", voiceTimeLength);
        // owner is the user pointer that getBottleMSgList compares to exclude the caller's own
        // bottles. identityTab is the pointer that getMeBottleMsgList and getBottleByIdentityObjId
        // match on.
        bottleMsg.put("owner", AVUser.getCurrentUser());
        bottleMsg.put("identityTab", identityTabAVObject);
        bottleMsg.saveInBackground().subscribe(subscriber);
    }

    /**
     * 获取瓶子列表（排除已屏蔽的和自己的瓶子）
     *
     * @param nowTime
     * @param latitude   纬度
     * @param longitude  经度
     * @param subscriber
     */
    public void getBottleMSgList(Date nowTime, double latitude, double longitude, Observer<List<AVObject>> subscriber) {
        // 本地存储的已屏蔽瓶子
        List<BottlerLokedTab> all = GreenDao.getInstance().loadAll(BottlerLokedTab.class);
        // Collects the ids of bottles blocked on this device from the local GreenDao table. With
        // no blocked bottles the list is empty and the exclusion below removes nothing.
        List<String> blackObjId = new ArrayList<>();
        for (BottlerLokedTab bottlerLokedTab : all) {
            blackObjId.add(bottlerLokedTab.getBottlerId());
        }

        AVQuery<AVObject> query = AVQuery.getQuery("BottleMsg");
        // -1 in either coordinate switches the distance filter off. For example, (-1, 116.4)
        // queries without whereNear, while (39.9, 116.4) adds it.
        if (latitude != -1 && longitude != -1) {
            AVGeoPoint point = new AVGeoPoint(latitude, longitude);
            query.whereNear("location", point);
        }

        // Returns at most five bottles per call. Only rows updated before nowTime qualify, so the
        // caller moves the window back by passing an earlier time.
        query.limit(5);
        query.whereLessThan("updatedAt", nowTime);
        query.orderByDescending("createdAt");    // 按时间降序
        query.whereNotContainedIn("objectId", blackObjId);    // 排除掉已屏蔽的瓶子
        // The comparison is against the current user's pointer, so other identities owned by the
        // same user are excluded too.
        query.whereNotEqualTo("owner", AVUser.getCurrentUser());    // 不能是自己
        query.include("identityTab");    // 查询身份信息
        query.include("owner");    // 查询id信息
        query.findInBackground().subscribe(subscriber);

    }

    /**
     * 我的瓶子
     *
     * @param subscriber
     */
    public void getMeBottleMsgList(Observer<List<AVObject>> subscriber) {
        // Filters by the current default identity, not by the user. Switching the default identity
        // changes which bottles come back. The 20-row limit has no paging.
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());
        AVQuery<AVObject> query = new AVQuery<>("BottleMsg");
        query.limit(20);
        query.whereEqualTo("identityTab", identityTabAVObject);    // 当前身份发的瓶子
        query.orderByDescending("createdAt");    // 按时间降序
        query.findInBackground().subscribe(subscriber);
    }


    // TODO 3、千面身份（创建、查询）

    /**
     * 获取千面身份
     *
     * @param nowTime
     * @param latitude
     * @param longitude
     * @param objectId
     * @param subscriber
     */
    public void getIdInfo(Date nowTime, double latitude, double longitude, String objectId, Observer<List<AVObject>> subscriber) {
        // Lists other identities to browse. The filters are ANDed: near the point if given,
        // different sex, loginTime before nowTime, not objectId, and an albumList present. Results
        // are newest first, with at most 50.
        AVQuery<AVObject> identityTabQuery = AVQuery.getQuery("IdentityTab");
        if (latitude != -1 && longitude != -1) {
            AVGeoPoint point = new AVGeoPoint(latitude, longitude);
            identityTabQuery.whereNear("location", point);
        }
        // 排除同性
        identityTabQuery.whereNotEqualTo("sex", LCConfig.globleDefIdentityBean.getSex());
        // 最后登录时间小于当前时间的身份
        identityTabQuery.whereLessThan("loginTime", nowTime);
        identityTabQuery.orderByDescending("createdAt");    // 按时间降序
        // The identity passed as objectId is dropped from the results, whichever identity that is.
        identityTabQuery.whereNotEqualTo("objectId", objectId);
        identityTabQuery.limit(50);
        identityTabQuery.whereExists("albumList");    // 必须有相册
        // include makes the server embed the full userTab object in each result instead of a bare
        // pointer.
        identityTabQuery.include("userTab");
        identityTabQuery.findInBackground().subscribe(subscriber);
    }

    /**
     * 发表千面左滑上传图片
     *
     * @param path
     * @param subscriber
     */
    public void upLoadImg(String path, Observer<AVFile> subscriber) {
        // The upload name is the part after the last '/'. "/sdcard/pics/a.jpg" gives "a.jpg". A
        // path with no '/' gives lastIndexOf -1, so the substring starts at 0 and the whole path
        // is the name.
        String name = path.substring(path.lastIndexOf("/") + 1);
        // If the file does not exist, the subscriber receives the error.
        try {
            AVFile file = AVFile.withAbsoluteLocalPath(name, path);
            file.saveInBackground().subscribe(subscriber);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Emitting the exception through Observable.error sends it to the same onError
            // callback a failed upload would reach, so callers handle both failures in one place.
            Observable.<AVFile>error(e).subscribe(subscriber);
        }
    }

    /**
     * 千面左滑
     *
     * @param headUrl
     * @param identityId
     * @param subscriber
     */
    public void saveFaceAlbum(String headUrl, String identityId, Observer<AVObject> subscriber) {
        // The identity is stored as a plain string in faceId, not as a pointer. getFaceAlbumList
        // and getFaceAlbumByIdentityObject match that string.
        AVObject faceAlbumTab = new AVObject("FaceAlbumTab");
        faceAlbumTab.put("imgUrl", headUrl);
        faceAlbumTab.put("faceId", identityId);
        faceAlbumTab.saveInBackground().subscribe(subscriber);
    }

    /**
     * 删除更新相册
     *
     * @param imgList
     * @param identityId
     * @param subscriber
     */
    public void updataIdInfo(List<String> imgList, String identityId, Observer<AVObject> subscriber) {
        AVObject identityTab = AVObject.createWithoutData("IdentityTab", identityId);
        // The whole albumList column is replaced by imgList. To remove one image, pass the full
        // list without it. getIdInfo only returns identities whose albumList exists.
        identityTab.put("albumList", imgList);
        identityTab.saveInBackground().subscribe(subscriber);
    }

    /**
     * 实时更新地址
     *
     * @param latitude
     * @param longitude
     */
    public void updataIdLocation(double latitude, double longitude, String identityId, Observer<AVObject> subscriber) {
        AVObject identityTab = AVObject.createWithoutData("IdentityTab", identityId);
        AVGeoPoint point = new AVGeoPoint(latitude, longitude);
        // Overwrites the identity's location. This is the column getIdInfo's distance filter
        // reads.
        identityTab.put("location", point);
        identityTab.saveInBackground().subscribe(subscriber);
    }


    // TODO    4、左滑 千面相册



    /**
     * 千面左滑
     *
     * @param identityId
     * @param subscriber
     */
    public void getFaceAlbumList(String identityId, Observer<List<AVObject>> subscriber) {
        AVQuery<AVObject> avQuery = AVQuery.getQuery("FaceAlbumTab");
        // Returns every album row stored for the identity, newest first. No limit is set here.
        avQuery.whereEqualTo("faceId", identityId);
        avQuery.orderByDescending("createdAt");
        avQuery.findInBackground().subscribe(subscriber);
    }


    /**
     * 删除我的图片
     *
     * @param objectId
     * @param subscriber
     */
    public void delFaceAlbumById(String objectId, Observer<AVNull> subscriber) {
        AVObject object = AVObject.createWithoutData("FaceAlbumTab", objectId);
        // Deletes one FaceAlbumTab row by its own objectId, not by the identity id.
        object.deleteInBackground().subscribe(subscriber);
    }


    // TODO    5、动态 朋友圈







    /**
     * 发表动态
     *
     * @param dynamicList 动态图片
     * @param dynamicTxt  动态内容
     */
    public void addDynamicInfo(String dynamicTxt, List<String> dynamicList, Observer subscriber) {
        // Links the post to the shared default identity, which must be set before the call.
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());

        AVObject dynamicTabAVObject = new AVObject("DynamicTab");
        // Here 0 in either AppConfig coordinate means "no location", unlike the -1 sentinel the
        // query methods use. For example, latitude 0 with longitude 116.4 saves the post without
        // location.
        if (AppConfig.latitude != 0d && AppConfig.longitude != 0d) {
            AVGeoPoint point = new AVGeoPoint(AppConfig.latitude, AppConfig.longitude);
            dynamicTabAVObject.put("location", point);    // 添加位置信息
        }
        dynamicTabAVObject.put("dynamicTxt", dynamicTxt);
        dynamicTabAVObject.put("dynamicList", dynamicList);
        // An empty or null AppConfig.nearby stores the fixed fallback text instead, so city is
        // never left empty.
        dynamicTabAVObject.put("city", TextUtils.isEmpty(AppConfig.nearby) ? "未知" : AppConfig.nearby);    // 添加当前城市
        dynamicTabAVObject.put("identityTab", identityTabAVObject);
        dynamicTabAVObject.saveInBackground().subscribe(subscriber);
    }

    /**
     * 根据ID获取动态信息
     *
     * @param dynamicId
     * @param subscriber
     */
    public void findDynamicById(String dynamicId, Observer<AVObject> subscriber) {
        AVQuery<AVObject> dynamicQuery = new AVQuery<>("DynamicTab");
        // At most one post matches the id, and include embeds the author identity in that single
        // result.
        dynamicQuery.whereEqualTo("objectId", dynamicId);
        dynamicQuery.include("identityTab");    // 查询身份信息
        dynamicQuery.getFirstInBackground().subscribe(subscriber);
    }

    /**
     * 动态获取（最新）
     *
     * @param nowTime
     * @param identityObjectId 获取个人动态传入（使用者个人ID）
     */
    public void getDynamicInfoNew(Date nowTime, String identityObjectId, Observer<List<AVObject>> subscriber) {
        AVQuery<AVObject> dynamicQuery = new AVQuery<>("DynamicTab");
        dynamicQuery.limit(20);    // 每次返回20条
        // A null nowTime applies no time cutoff. A non-null one returns only posts created
        // earlier, so an earlier time moves the window back.
        if (nowTime != null) {
            dynamicQuery.whereLessThan("createdAt", nowTime);
        }
        // A null or empty id returns posts from all identities. A non-empty one limits the results
        // to that identity's posts.
        if (!TextUtils.isEmpty(identityObjectId)) {
            AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", identityObjectId);
            dynamicQuery.whereEqualTo("identityTab", identityTabAVObject);    // 是否指定身份 （params - 查询id）
        }
        // Posts reported 20 or more times are hidden. A post at reportNum 19 still shows, but
        // after one more report() it reaches 20 and drops out of this query.
        dynamicQuery.whereLessThan("reportNum", 20);    // 常规获取时（举报采用页面隐藏）
        dynamicQuery.orderByDescending("createdAt");    // 按时间降序
        dynamicQuery.include("identityTab");    // 查询身份信息
        dynamicQuery.findInBackground().subscribe(subscriber);
    }

    /**
     * 动态热门获取
     *
     * @param page
     * @param subscriber
     */
    public void getDynamicInfoHot(int page, Observer<List<AVObject>> subscriber) {
        AVQuery<AVObject> dynamicQuery = new AVQuery<>("DynamicTab");
        dynamicQuery.limit(20);    // 每次返回20条
        // skip takes a count of rows already loaded, not a page index. After two loads of 20, pass
        // 40 to get rows 41 to 60.
        dynamicQuery.skip(page);    // 跳过已加载的条数
        dynamicQuery.whereLessThan("reportNum", 20);    // 举报隐藏
        // Sorts by hotNum first. createdAt only breaks ties between posts with the same hotNum.
        dynamicQuery.addDescendingOrder("hotNum");
        dynamicQuery.addDescendingOrder("createdAt");
        dynamicQuery.include("identityTab");    // 查询身份信息
        dynamicQuery.findInBackground().subscribe(subscriber);
    }

    /**
     * 动态热门2，优化了分页加载
     *
     * @param everyDay
     * @param lastEveryDay
     * @param subscriber
     */
    public void getDynamicInfoHot2(Date everyDay, Date lastEveryDay, Observer<List<AVObject>> subscriber) {
        AVQuery<AVObject> beforeQuery = new AVQuery<>("DynamicTab");
        // Combined with afterQuery, this keeps only rows whose everyDay lies strictly between
        // lastEveryDay and everyDay. Rows equal to either bound are excluded.
        beforeQuery.whereLessThan("everyDay", everyDay);    // 某个时间前的
        beforeQuery.whereLessThan("reportNum", 20);
        beforeQuery.addDescendingOrder("everyDay");
        beforeQuery.addDescendingOrder("hotNum");

        beforeQuery.include("identityTab");    // 查询身份信息
        AVQuery<AVObject> afterQuery = new AVQuery<>("DynamicTab");
        afterQuery.whereGreaterThan("everyDay", lastEveryDay);    // 某个时间后的
        afterQuery.whereLessThan("reportNum", 20);
        afterQuery.addDescendingOrder("everyDay");
        afterQuery.addDescendingOrder("hotNum");
        afterQuery.include("identityTab");    // 查询身份信息
        // AND of the two sub-queries, so a row must satisfy both the before condition and the
        // after condition, plus reportNum below 20.
        AVQuery<AVObject> andQuery = AVQuery.and(Arrays.asList(beforeQuery, afterQuery));
        // and() keeps only the where conditions of the sub-queries, so order and include are set again.
        andQuery.addDescendingOrder("everyDay");
        andQuery.addDescendingOrder("hotNum");
        andQuery.include("identityTab");    // 查询身份信息
        andQuery.findInBackground().subscribe(subscriber);
    }


    /**
     * 获取附近动态，朋友的不显示
     *
     * @param page
     * @param latitude   纬度
     * @param longitude  经度
     * @param subscriber
     */
    public void getDynamicIncoLbs(int page, double latitude, double longitude, Observer<List<AVObject>> subscriber) {
        // 获得所有密友，剔除其动态
        List<IdentityTab> all = GreenDao.getInstance().getIdentityTabDao().loadAll();
        // Friends from the local IdentityTab table are turned into pointers so they can be
        // compared with the identityTab pointer column. An empty table excludes nothing.
        List<AVObject> friendIdentityTabs = new ArrayList<>();
        for (IdentityTab tab : all) {
            friendIdentityTabs.add(AVObject.createWithoutData("IdentityTab", tab.getObjectId()));
        }
        AVQuery<AVObject> query = new AVQuery<>("DynamicTab");
        query.limit(20);    // 每次返回20条
        query.skip(page);    // 跳过已加载的条数
        AVGeoPoint point = new AVGeoPoint(latitude, longitude);
        // Unlike the bottle and identity queries, this always applies the distance filter and has
        // no -1 check, so the caller must pass real coordinates.
        query.whereNear("location", point);
        query.whereNotContainedIn("identityTab", friendIdentityTabs);    // 剔除朋友的动态
        query.include("identityTab");    // 查询身份信息
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 删除动态信息
     *
     * @param dynamicId
     * @param subscriber
     */
    public void delDynamic(String dynamicId, Observer<AVNull> subscriber) {
        AVObject object = AVObject.createWithoutData("DynamicTab", dynamicId);
        // Deletes only the DynamicTab row. Likes, comments and collections that reference the post
        // are not touched here.
        object.deleteInBackground().subscribe(subscriber);
    }










    /**
     * 创建身份
     *
     * @param headImg
     * @param nickName
     * @param sex
     * @param birthday
     * @param city
     * @param oneWord
     * @param isDef
     * @param subscriber
     */
    public void creatIdentity(String headImg, String nickName, int sex, Date birthday, String city, String oneWord, boolean isDef, Observer subscriber) {
        // Creates a new identity row on every call. Nothing here checks for an existing identity
        // with the same values.
        AVObject identityTabObject = new AVObject("IdentityTab");
        // Links the identity to the logged-in user; getIdentityList and getDefIdentityList
        // filter on this pointer.
        identityTabObject.put("userTab", AVUser.getCurrentUser());
        identityTabObject.put("headImg", headImg);
        identityTabObject.put("nickName", nickName);
        identityTabObject.put("sex", sex);
        identityTabObject.put("birthday", birthday);
        identityTabObject.put("city", city);
        identityTabObject.put("oneWord", oneWord);
        identityTabObject.put("isDef", isDef);
        // As in updataDefIdentityList, loginTime is set only when the identity starts as the
        // default.
        if (isDef) {
            identityTabObject.put("loginTime", new Date());    // 更新登录时间
        }
        identityTabObject.saveInBackground().subscribe(subscriber);
    }

    /**
     * 修改身份信息
     *
     * @param identityId
     * @param headImg
     * @param nickName
     * @param sex
     * @param birthday
     * @param city
     * @param oneWord
     * @param subscriber
     */
    public void updataIdentity(String identityId, String headImg, String nickName, int sex, Date birthday, String city, String oneWord, Observer subscriber) {
        AVObject identityTabObject = AVObject.createWithoutData("IdentityTab", identityId);
        // An empty or null headImg keeps the stored avatar. The other profile fields below are
        // always sent and overwrite the stored values.
        if (!TextUtils.isEmpty(headImg)) {
            identityTabObject.put("headImg", headImg);
        }
        identityTabObject.put("nickName", nickName);
        identityTabObject.put("sex", sex);
        identityTabObject.put("birthday", birthday);
        identityTabObject.put("city", city);
        identityTabObject.put("oneWord", oneWord);
        identityTabObject.saveInBackground().subscribe(subscriber);
    }


    // TODO    6、漂流瓶回复





    /**
     * 回复瓶子消息
     *
     * @param bottleTabId     瓶子id
     * @param toFaceId       回复给谁
     * @param msgType
     * @param msgStr
     * @param imgUrl
     * @param voiceUrl
     * @param voiceTimeLength
     * @param subscriber
     */
    public void publicBottleComment(String bottleTabId, String toFaceId, int msgType, String msgStr, String imgUrl, String voiceUrl, int voiceTimeLength, Observer subscriber) {
        // Three pointers: the sender is always the shared default identity, while the bottle and
        // the recipient come from the parameters.
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 发布者身份
        AVObject bottleMsgObject = AVObject.createWithoutData("BottleMsg", bottleTabId);    // 被评论漂流瓶
        AVObject toFaceTabAVObject = AVObject.createWithoutData("IdentityTab", toFaceId);    // 被回复着身份

        AVObject commentTabObject = new AVObject("BottleCommentTab");
        commentTabObject.put("bottleTab", bottleMsgObject);
        commentTabObject.put("fromFaceTab", identityTabAVObject);
        commentTabObject.put("toFaceTab", toFaceTabAVObject);
        commentTabObject.put("msgType", msgType);
        // Text, image and voice are stored only when non-empty, so a comment row carries only the
        // content it has.
        if (!StringUtil.isEmpty(msgStr)) {
            commentTabObject.put("msgStr", msgStr);
        }
        if (!StringUtil.isEmpty(imgUrl)) {
            commentTabObject.put("imgUrl", imgUrl);
        }
        // voiceTimeLength is stored only together with a voiceUrl, so a text comment never gets a
        // duration column.
        if (!StringUtil.isEmpty(voiceUrl)) {
            commentTabObject.put("voiceUrl", voiceUrl);
            commentTabObject.put("voiceTimeLength", voiceTimeLength);
        }
        commentTabObject.saveInBackground().subscribe(subscriber);
    }

    /**
     * 获取漂流瓶回复
     *
     * @param nowTime
     * @param bottleTabId
     * @param subscriber
     */
    public void getBottleComment(Date nowTime, String bottleTabId, Observer subscriber) {
        // The current identity comes from the global default identity, so comments made under
        // another identity of the same user are not matched.
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 当前身份
        AVObject bottleMsgObject = AVObject.createWithoutData("BottleMsg", bottleTabId);    // 查询的漂流瓶消息

        AVQuery<AVObject> fromMeQuery = AVQuery.getQuery("BottleCommentTab");
        fromMeQuery.whereEqualTo("fromFaceTab", identityTabAVObject);    //等于
        AVQuery<AVObject> toMeQuery = AVQuery.getQuery("BottleCommentTab");
        toMeQuery.whereEqualTo("toFaceTab", identityTabAVObject);    //等于

        // 或者查询 （我回复的 或者 回复我的）
        AVQuery<AVObject> totalQuery = AVQuery.or(Arrays.asList(fromMeQuery, toMeQuery));
        // Conditions added after the or() apply to the whole union: (sent by me OR sent to me) AND
        // on this bottle AND created before nowTime, with at most 20 rows.
        totalQuery.limit(20);
        totalQuery.whereLessThan("createdAt", nowTime);    // 时间小于当前时间（按时间分页）
        totalQuery.whereEqualTo("bottleTab", bottleMsgObject);    // 当前瓶子点击的回复
        totalQuery.include("fromFaceTab");    // 发送者身份
        totalQuery.include("toFaceTab");    // 接收者身份
        totalQuery.findInBackground().subscribe(subscriber);
    }


    // TODO : 7、 点赞 删除点赞








    /**
     * 添加点赞
     *
     * @param dynamicId
     * @param subscriber
     */
    public void addLike(String dynamicId, Observer subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 点赞身份

        // Each call inserts a new LikeTab row. Whether the identity already liked the post is
        // answered by getOwenLikes, whose list is non-empty in that case.
        AVObject likeTabObject = new AVObject("LikeTab");
        // Likes reference the post by its id as a string, not by pointer. getLikeCount,
        // getOwenLikes and getLikeHeads all match that string.
        likeTabObject.put("dynamicId", dynamicId);
        likeTabObject.put("identityTab", identityTabAVObject);
        likeTabObject.saveInBackground().subscribe(subscriber);
    }

    /**
     * 获取点赞量
     *
     * @param dynamicId
     * @param subscriber
     */
    public void getLikeCount(String dynamicId, Observer<Integer> subscriber) {
        AVQuery<AVObject> query = AVQuery.getQuery("LikeTab");
        query.whereEqualTo("dynamicId", dynamicId);    // 点赞动态
        // The server counts the matching rows and the observer receives only the number, not the
        // rows.
        query.countInBackground().subscribe(subscriber);
    }

    /**
     * 获取我是否已赞过
     *
     * @param dynamicId
     * @param subscriber
     */
    public void getOwenLikes(String dynamicId, Observer<List<AVObject>> subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 点赞身份
        AVQuery<AVObject> query = AVQuery.getQuery("LikeTab");
        // Both conditions must hold, so the list holds only this identity's likes on this post. An
        // empty list means it has not liked the post.
        query.whereEqualTo("identityTab", identityTabAVObject);    // 点赞的人是我
        query.whereEqualTo("dynamicId", dynamicId);    // 点赞动态
        query.findInBackground().subscribe(subscriber);
    }

    // 获取我所有的点赞，用于同步点赞
    public void getOwenLikes2(Observer<List<AVObject>> subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 点赞身份
        AVQuery<AVObject> query = AVQuery.getQuery("LikeTab");
        // Returns every like of the current default identity across all posts. No limit is set
        // here.
        query.whereEqualTo("identityTab", identityTabAVObject);    // 点赞的人是我
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 动态热点量，自增
     *
     * @param dynamicId
     * @param hotNum       动态热点量
     * @param likeCount    不为0 时累加点赞量
     * @param collectionNum 不为0 时累加收藏量
     * @param totalComment 不为0 时累加评论量
     * @param subscriber
     */
    public void upDataHotNum(String dynamicId, int hotNum, int likeCount, int collectionNum, int totalComment, Observer<AVObject> subscriber) {
        AVObject dynamicTabAVObject = AVObject.createWithoutData("DynamicTab", dynamicId);
        // hotNum is incremented even when it is 0. The other counters are only touched when
        // non-zero. collectionNum feeds collectionCount and totalComment feeds commentCount.
        dynamicTabAVObject.increment("hotNum", hotNum);
        if (likeCount != 0) {
            // increment is applied on the server, so concurrent updates add up instead of
            // overwriting. For example, (id, 2, 1, 0, 0) adds 2 to hotNum and 1 to likeCount and
            // leaves the other counters alone.
            dynamicTabAVObject.increment("likeCount", likeCount);
        }
        if (collectionNum != 0) {
            dynamicTabAVObject.increment("collectionCount", collectionNum);
        }
        if (totalComment != 0) {
            dynamicTabAVObject.increment("commentCount", totalComment);
        }
        dynamicTabAVObject.saveInBackground().subscribe(subscriber);
    }

    /**
     * 动态热点量, 用于减法（删除时处理）
     *
     * @param dynamicId
     * @param hotNum     动态热点量
     * @param subscriber
     */
    public void reduceHotNum(String dynamicId, int hotNum, Observer<AVObject> subscriber) {
        AVObject dynamicTabAVObject = AVObject.createWithoutData("DynamicTab", dynamicId);
        // The value is added as given, so lowering the score needs a negative number. Passing -3
        // reduces hotNum by 3.
        dynamicTabAVObject.increment("hotNum", hotNum);
        dynamicTabAVObject.saveInBackground().subscribe(subscriber);
    }

    /**
     * 获取点赞的头像
     *
     * @param dynamicId
     * @param subscriber
     */
    public void getLikeHeads(String dynamicId, Observer subscriber) {
        AVQuery<AVObject> likesQuery = AVQuery.getQuery("LikeTab");
        // Newest likes come first. include embeds each liker's identity so avatars can be shown
        // without extra queries.
        likesQuery.orderByDescending("updatedAt");    // 按点赞时间进行降序
        likesQuery.whereEqualTo("dynamicId", dynamicId);    // 动态
        likesQuery.include("identityTab");
        likesQuery.findInBackground().subscribe(subscriber);
    }


    // TODO : 8、动态评论


    /**
     * 评论Count
     *
     * @param dynamicId
     * @param subscriber
     */
    public void getCommentCount(String dynamicId, Observer<Integer> subscriber) {
        AVQuery<AVObject> query = AVQuery.getQuery("DynamicCommentTab");
        // Comments, like likes, reference the post by its string id. The server returns only the
        // count.
        query.whereEqualTo("dynamicId", dynamicId);    // 评论的动态
        query.countInBackground().subscribe(subscriber);
    }


    /**
     * 添加评论
     *
     * @param dynamicId
     * @param subscriber
     */
    public void addComment(String dynamicId, String commentMsg, Observer subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 评论身份
        // Each call adds a separate comment row linked to the shared default identity.
        AVObject commentTabObject = new AVObject("DynamicCommentTab");
        commentTabObject.put("dynamicId", dynamicId);
        commentTabObject.put("identityTab", identityTabAVObject);
        commentTabObject.put("commentMsg", commentMsg);
        commentTabObject.saveInBackground().subscribe(subscriber);
    }

    /**
     * 获取对应动态下的所有评论
     *
     * @param dynamicId
     * @param subscriber
     */
    public void getComments(String dynamicId, Observer<List<AVObject>> subscriber) {
        AVQuery<AVObject> commentQuery = AVQuery.getQuery("DynamicCommentTab");
        // Sorted by updatedAt, so a comment that is edited later moves to the top.
        commentQuery.orderByDescending("updatedAt");    // 按更新时间进行降序
        commentQuery.whereEqualTo("dynamicId", dynamicId);    // 动态
        commentQuery.include("identityTab");    // 评论的头像
        commentQuery.findInBackground().subscribe(subscriber);
    }

    /**
     * 获取我匿名评论过的动态
     *
     * @param dynamicId
     * @param subscriber
     */
    public void getOwenComments(String dynamicId, Observer<List<AVObject>> subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 评论身份
        AVQuery<AVObject> query = AVQuery.getQuery("DynamicCommentTab");
        query.whereEqualTo("dynamicId", dynamicId);    // 评论的动态
        // Limits the post's comments to those written by the current default identity. An empty
        // list means it has not commented on that post.
        query.whereEqualTo("identityTab", identityTabAVObject);    // 评论的人是我
        query.include("identityTab");    // 评论的头像
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 获取我评论过的所有动态,用于删除身份时显示
     *
     * @param subscriber
     */
    public void getOwenCommentsAll(Observer<List<AVObject>> subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 评论身份
        AVQuery<AVObject> query = AVQuery.getQuery("DynamicCommentTab");
        // Returns every comment of the current default identity across all posts, with each author
        // identity embedded.
        query.whereEqualTo("identityTab", identityTabAVObject);    // 评论的人是我
        query.include("identityTab");    // 评论的头像
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 删除匿名评论信息
     *
     * @param objectId
     * @param subscriber
     */
    public void delComment(String objectId, Observer<AVNull> subscriber) {
        AVObject object = AVObject.createWithoutData("DynamicCommentTab", objectId);
        // Deletes one comment row by its own objectId. The post's commentCount is not changed
        // here.
        object.deleteInBackground().subscribe(subscriber);
    }








    // TODO : 8、动态收藏

    /**
     * 获取收藏总数(当前动态)
     *
     * @param dynamicId
     * @param subscriber
     */
    public void getCollectionCount(String dynamicId, Observer<Integer> subscriber) {
        AVObject dynamicTabAVObject = AVObject.createWithoutData("DynamicTab", dynamicId);
        AVQuery<AVObject> query = AVQuery.getQuery("DynamicCollectTab");
        // Unlike likes and comments, collections reference the post by a pointer in dynamicTab, so
        // the id is wrapped with createWithoutData first.
        query.whereEqualTo("dynamicTab", dynamicTabAVObject);    // 收藏的动态
        query.countInBackground().subscribe(subscriber);
    }

    /**
     * 添加收藏
     *
     * @param dynamicId
     * @param subscriber
     */
    public void addCollection(String dynamicId, Observer<AVObject> subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 收藏身份
        AVObject dynamicTabAVObject = AVObject.createWithoutData("DynamicTab", dynamicId);
        // A new row links the collecting identity (faceTab) to the post (dynamicTab). getCollects
        // reports an existing pair.
        AVObject collectTabObject = new AVObject("DynamicCollectTab");
        collectTabObject.put("faceTab", identityTabAVObject);
        collectTabObject.put("dynamicTab", dynamicTabAVObject);
        collectTabObject.saveInBackground().subscribe(subscriber);
    }

    /**
     * 获取我是否已经收藏过
     *
     * @param dynamicId
     * @param subscriber
     */
    public void getCollects(String dynamicId, Observer<List<AVObject>> subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 收藏身份
        AVObject dynamicTabAVObject = AVObject.createWithoutData("DynamicTab", dynamicId);    // 收藏动态
        AVQuery<AVObject> query = AVQuery.getQuery("DynamicCollectTab");
        query.orderByDescending("createdAt");
        query.whereEqualTo("dynamicTab", dynamicTabAVObject);    // 动态
        // An empty list means the current default identity has not collected this post.
        query.whereEqualTo("faceTab", identityTabAVObject);    // 收藏的人是我
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 获取我创建身份所收藏过的动态,用于删除身份时显示
     *
     * @param subscriber
     */
    public void getOwenCollectAll(Observer<List<AVObject>> subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 收藏身份
        AVQuery<AVObject> query = AVQuery.getQuery("DynamicCollectTab");
        // Returns every collection row of the current default identity, without embedding the
        // posts.
        query.whereEqualTo("faceTab", identityTabAVObject);    // 收藏的人是我
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 删除我的收藏
     *
     * @param objectId
     * @param subscriber
     */
    public void delCollect(String objectId, Observer<AVNull> subscriber) {
        AVObject object = AVObject.createWithoutData("DynamicCollectTab", objectId);
        // Deletes one collection row by its own objectId, not by the post id.
        object.deleteInBackground().subscribe(subscriber);
    }

    /**
     * 获取我的所有收藏
     *
     * @param subscriber
     */
    public void getMyCollectList(Date nowTime, Observer<List<AVObject>> subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 动态身份
        AVQuery<AVObject> query = AVQuery.getQuery("DynamicCollectTab");
        query.limit(20);
        // Pages by time: only collections made before nowTime come back, newest first, with at
        // most 20 per call.
        query.whereLessThan("createdAt", nowTime);    // 分页时间
        query.orderByDescending("createdAt");
        query.whereEqualTo("faceTab", identityTabAVObject);    // 页面默认是主身身份
        query.include("dynamicTab");    // 查询动态
        // The dotted path embeds each post's author identity inside the embedded post, so one
        // request carries both levels.
        query.include("dynamicTab.identityTab");    // 动态接插身份
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 获取漂流瓶回复列表
     *
     * @param nowTime
     * @param bottleObjectId 漂流瓶
     * @param currIdentityId  当前身份
     * @param subscriber
     */
    public void getBottleReceiveList(Date nowTime, String bottleObjectId, String currIdentityId, Observer<List<AVObject>> subscriber) {
        // Unlike currIdentityId, the local side always comes from the global default identity.
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", LCConfig.globleDefIdentityBean.getObjectId());    // 当前身份
        AVObject bottleMsgObject = AVObject.createWithoutData("BottleMsg", bottleObjectId);    // 查询的漂流瓶消息

        // 或者查询 （我回复的 或者 回复我的)
        AVQuery<AVObject> fromMeQuery = AVQuery.getQuery("BottleCommentTab");
        AVObject bottleIdentityTabAVObject = AVObject.createWithoutData("IdentityTab", currIdentityId);    // 查询的瓶子身份对象
        fromMeQuery.whereEqualTo("fromFaceTab", identityTabAVObject);
        // One branch holds the messages from me to the bottle's identity. toMeQuery holds the
        // reverse direction, so the union is the two-way conversation between exactly these two
        // identities.
        fromMeQuery.whereEqualTo("toFaceTab", bottleIdentityTabAVObject);
        AVQuery<AVObject> toMeQuery = AVQuery.getQuery("BottleCommentTab");
        toMeQuery.whereEqualTo("fromFaceTab", bottleIdentityTabAVObject);
        toMeQuery.whereEqualTo("toFaceTab", identityTabAVObject);

        // The later conditions apply to the whole union, limiting it to this bottle and to
        // messages before nowTime, newest first, with at most 20.
        AVQuery<AVObject> totalQuery = AVQuery.or(Arrays.asList(fromMeQuery, toMeQuery));
        totalQuery.limit(20);
        totalQuery.whereLessThan("createdAt", nowTime);    // 时间小于当前时间（按时间分页）
        totalQuery.orderByDescending("createdAt");    // 时间倒序
        totalQuery.whereEqualTo("bottleTab", bottleMsgObject);    // 当前瓶子点击的回复
        totalQuery.findInBackground().subscribe(subscriber);
    }

    /**
     * 添加关注
     *
     * @param id
     * @param subscriber
     */
    public void addFollow(String id, Observer<AVObject> subscriber) {
        AVObject identityTabAVObject = AVObject.createWithoutData("IdentityTab", id);
        AVObject followTab = new AVObject("FollowTab");
        // faceId holds the follower's objectId as a string, while followFaceTab is a pointer.
        // getFollowList, cancelFollow and getFollowByIdentityObject all match faceId by string.
        followTab.put("faceId", LCConfig.globleDefIdentityBean.getObjectId());
        followTab.put("followFaceTab", identityTabAVObject);
        followTab.saveInBackground().subscribe(subscriber);
    }

    /**
     * 获取关注列表
     *
     * @param subscriber
     */
    public void getFollowList(Observer<List<AVObject>> subscriber) {
        AVQuery<AVObject> query = AVQuery.getQuery("FollowTab");
        query.orderByDescending("updatedAt");    // 按更新时间降序
        // Lists the identities the current default identity follows, with each followed identity
        // embedded, most recently updated first.
        query.whereEqualTo("faceId", LCConfig.globleDefIdentityBean.getObjectId());
        query.include("followFaceTab");
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 取消关注
     *
     * @param objectId
     * @param subscriber
     */
    public void delFollow(String objectId, Observer<AVNull> subscriber) {
        AVObject object = AVObject.createWithoutData("FollowTab", objectId);
        // Removes one follow row by its own objectId.
        object.deleteInBackground().subscribe(subscriber);
    }


    /**
     * 取消关注
     *
     * @param subscriber
     */
    public void cancelFollow(AVObject userTabObj, Observer<AVNull> subscriber) {
        AVQuery<AVObject> query = AVQuery.getQuery("FollowTab");
        query.whereEqualTo("faceId", LCConfig.globleDefIdentityBean.getObjectId());
        query.whereEqualTo("followFaceTab", userTabObj);
        // Deletes every row that matches both conditions, so repeated follow rows for the same
        // pair are removed together.
        query.deleteAllInBackground().subscribe(subscriber);
    }


    // TODO : 9、举报功能   删除用户信息


    /**
     * 举报动态
     *
     * @param dynamicId
     * @param reporterList
     */
    public void report(String dynamicId, List<String> reporterList, Observer<AVObject> subscriber) {
        AVObject dynamicTabAVObject = AVObject.createWithoutData("DynamicTab", dynamicId);
        // increment without an amount adds 1. A post at reportNum 19 becomes 20 and from then on
        // fails the reportNum < 20 filter in the post lists.
        dynamicTabAVObject.increment("reportNum");
        // put replaces the whole reporter column with reporterList, so the caller must pass the
        // complete list, including earlier reporters.
        dynamicTabAVObject.put("reporter", reporterList);
        // With fetch-on-save the observer receives the saved object carrying the server's values,
        // including the new reportNum.
        dynamicTabAVObject.setFetchWhenSave(true);    // 保存后返回最新数据
        dynamicTabAVObject.saveInBackground().subscribe(subscriber);
    }

    /**
     * 举报所有、（屏蔽、白名单）
     *
     * @param informantsType
     * @param informantsId
     * @param bottlerId
     * @param dynamicId
     * @param reportWhy
     * @param subscriber
     */
    public void reportAll(int informantsType, String informantsId, String bottlerId, String dynamicId, String reportWhy, Observer<AVObject> subscriber) {
        AVObject reportTabObject = new AVObject("ReportTab");
        // Each call stores a new ReportTab row. The reporter is the current default identity's id
        // as a string. The bottle and post ids are stored as strings too, whichever of them the
        // caller fills in.
        reportTabObject.put("reporter", LCConfig.globleDefIdentityBean.getObjectId());
        reportTabObject.put("informantsId", informantsId);
        reportTabObject.put("reportType", informantsType);
        reportTabObject.put("bottleId", bottlerId);
        reportTabObject.put("dynamicId", dynamicId);
        reportTabObject.put("content", reportWhy);
        reportTabObject.setFetchWhenSave(true);    // 保存后返回最新数据
        reportTabObject.saveInBackground().subscribe(subscriber);
    }

    /**
     * 加载通讯录
     *
     * @param personList
     * @param subscriber
     */
    public void getContacts(List<String> personList, Observer<List<AVObject>> subscriber) {
        AVQuery<AVObject> detailQuery = new AVQuery<>("IdentityTab");
        // Returns every identity whose objectId is not in personList. An empty list excludes
        // nothing, and no limit is set here.
        detailQuery.whereNotContainedIn("objectId", personList);    // 不要我的密友
        detailQuery.findInBackground().subscribe(subscriber);
    }


    // TODO : 10、删除身份



    /**
     * 删除指定身份信息
     *
     * @param identityId
     * @param subscriber
     */
    public void delIdentity(String identityId, Observer<AVNull> subscriber) {
        AVObject object = AVObject.createWithoutData("IdentityTab", identityId);
        // Deletes only the identity row. The rows that reference it can be listed with the methods
        // below.
        object.deleteInBackground().subscribe(subscriber);
    }

    /**
     * 获取动态
     *
     * @param identityId
     * @param subscriber
     */
    public void getDynamicByIdentityObjId(String identityId, Observer<List<AVObject>> subscriber) {
        // This and the methods below only fetch rows; deleting them is left to the caller.
        AVObject identityObject = AVObject.createWithoutData("IdentityTab", identityId);
        AVQuery<AVObject> query = AVQuery.getQuery("DynamicTab");
        // Matches posts whose identityTab pointer refers to this identity.
        query.whereEqualTo("identityTab", identityObject);
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 获取漂流瓶
     *
     * @param identityId
     * @param subscriber
     */
    public void getBottleByIdentityObjId(String identityId, Observer<List<AVObject>> subscriber) {
        AVObject identityObject = AVObject.createWithoutData("IdentityTab", identityId);
        AVQuery<AVObject> query = AVQuery.getQuery("BottleMsg");
        // Matches bottles through their identityTab pointer, the same column getMeBottleMsgList
        // filters on.
        query.whereEqualTo("identityTab", identityObject);
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 获取收藏动态
     *
     * @param identityId
     * @param subscriber
     */
    public void getDynamicCollectByIdentityObjId(String identityId, Observer<List<AVObject>> subscriber) {
        AVObject identityObject = AVObject.createWithoutData("IdentityTab", identityId);
        AVQuery<AVObject> query = AVQuery.getQuery("DynamicCollectTab");
        // Collections store the collector in faceTab as a pointer, so the id is wrapped first.
        query.whereEqualTo("faceTab", identityObject);
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 获取评论动态
     *
     * @param identityId
     * @param subscriber
     */
    public void getDynamicCommentByIdentityObject(String identityId, Observer<List<AVObject>> subscriber) {
        AVObject identityObject = AVObject.createWithoutData("IdentityTab", identityId);
        AVQuery<AVObject> query = AVQuery.getQuery("DynamicCommentTab");
        // Comments written by the identity, matched through their identityTab pointer.
        query.whereEqualTo("identityTab", identityObject);
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 获取千面图片
     *
     * @param identityId
     * @param subscriber
     */
    public void getFaceAlbumByIdentityObject(String identityId, Observer<List<AVObject>> subscriber) {
        AVObject identityObject = AVObject.createWithoutData("IdentityTab", identityId);
        AVQuery<AVObject> query = AVQuery.getQuery("FaceAlbumTab");
        // FaceAlbumTab stores the identity id as a plain string, so the query compares it with the
        // string id directly.
        query.whereEqualTo("faceId", identityId);
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 获取关注
     *
     * @param identityId
     * @param subscriber
     */
    public void getFollowByIdentityObject(String identityId, Observer<List<AVObject>> subscriber) {
        AVQuery<AVObject> query = AVQuery.getQuery("FollowTab");
        // faceId holds the follower, so this returns the follow rows this identity created, not
        // the rows of identities that follow it.
        query.whereEqualTo("faceId", identityId);    // 谁的id
        query.findInBackground().subscribe(subscriber);
    }

    /**
     * 获取 点赞
     *
     * @param identityId
     * @param subscriber
     */
    public void getLikeByIdentityObject(String identityId, Observer<List<AVObject>> subscriber) {
        AVObject identityObject = AVObject.createWithoutData("IdentityTab", identityId);
        AVQuery<AVObject> likeQuery = AVQuery.getQuery("LikeTab");
        // Matches likes given by the identity through the identityTab pointer stored by addLike.
        likeQuery.whereEqualTo("identityTab", identityObject);
        likeQuery.findInBackground().subscribe(subscriber);
    }
}
