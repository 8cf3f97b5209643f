/*
 * Holds the state of the bottle discussion screen: message type and content, a flag telling
 * onResume whether to send its request, voice clip details, face info, and two lists.
 */
package com.selvivex.facetedlife.page.bottlediscuss;

import cn.leancloud.AVObject;

import com.selvivex.facetedlife.bean.FaceInfoBean;

import java.util.ArrayList;
import java.util.List;

public class BottleDiscussData {

    public int msgType;//消息类型
    public String msgCon;//消息内容
    public boolean isResumeReq = true;//Resume是否执行请求任务

    // 录音相关
    public String voiceURl;
    public int voiceTimeLength;//语音时长

    // 脸谱信息-------------------------------------------------------
    public String objectId;

    public FaceInfoBean faceInfoBean;
    public List<AVObject> list;// 脸谱列表数据

    public List<BottleDiscussBean> bottleDiscussBeanList = new ArrayList<>(); // 脸谱表单列表数据

    /**
     * Fills bottleDiscussBeanList with 20 entries, each with money 5.00 and day "30", so the list
     * is never empty after construction.
     */
    public BottleDiscussData() {
        for (int i = 0; i < 20; i++) {
            BottleDiscussBean bot = new BottleDiscussBean();
            bot.setMoney(5.00);
            bot.setDay("30");
            bottleDiscussBeanList.add(bot);
        }
    }
}
