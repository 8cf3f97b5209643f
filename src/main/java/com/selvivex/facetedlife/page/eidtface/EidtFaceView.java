/*
 * Binds the edit-face form. It finds the avatar, nickname, sex, age, city, one-word and submit
 * views and attaches one shared click listener to the clickable ones. Its setters fill the form
 * from an IdentityTab, from random or passed-in values, or from single picks. The two getFaceInfo
 * overloads read the typed fields back into an IdentityTab or into EidtFaceData, so a caller fills
 * the form first and reads it back on submit. Sex is shown either as text in sexValTv or as a
 * check in the sex_rg radio group.
 */
package com.selvivex.facetedlife.page.eidtface;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.utils.auto.BirthdayToAgeUtil;
import com.selvivex.facetedlife.view.TitleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class EidtFaceView extends BaseView {

    public TitleView titleView;
    private ImageView userHeadIv;
    private RelativeLayout nickNameRl;
    private EditText nickNameEt;
    private RelativeLayout sexRl;
    private TextView sexValTv;
    private RelativeLayout ageRl;
    private TextView ageValTv;
    private RelativeLayout cityRl;
    private TextView cityValTv;
    private RelativeLayout oneWordRl;
    private EditText oneWordEt;
    private Button submitBtn;

    public EidtFaceView(View view) {
        super(view);
    }

    @Override
    protected void findViewById(View view) {
        titleView = new TitleView(view);

        userHeadIv = view.findViewById(R.id.user_head_iv);
        nickNameRl = view.findViewById(R.id.nick_name_rl);
        nickNameEt = view.findViewById(R.id.nick_name_et);
        sexRl = view.findViewById(R.id.sex_rl);
        sexValTv = view.findViewById(R.id.sex_val_tv);
        ageRl = view.findViewById(R.id.age_rl);
        ageValTv = view.findViewById(R.id.age_val_tv);
        cityRl = view.findViewById(R.id.city_rl);
        cityValTv = view.findViewById(R.id.city_val_tv);
        oneWordRl = view.findViewById(R.id.one_word_rl);
        oneWordEt = view.findViewById(R.id.one_word_et);
        submitBtn = view.findViewById(R.id.submit_btn);
    }

    public void setOnClick(View.OnClickListener listener) {
        titleView.setOnClick(listener);
        userHeadIv.setOnClickListener(listener);
        nickNameRl.setOnClickListener(listener);
        sexRl.setOnClickListener(listener);
        ageRl.setOnClickListener(listener);
        cityRl.setOnClickListener(listener);
        oneWordRl.setOnClickListener(listener);
        submitBtn.setOnClickListener(listener);
        // The birthday and city value labels also get the listener, so taps on them reach the same
        // handler as taps on the rows.
        view.findViewById(R.id.brithday_val_tv).setOnClickListener(listener);
        cityValTv.setOnClickListener(listener);
    }

    public void setTitleLayout(String title, String more) {
        titleView.setTitle(title);
        // The more text is shown only when non-empty, with a fixed colour and text size 14.
        if (!TextUtils.isEmpty(more))
            titleView.setmoreTv(more, 0xff919191, 14);
    }

    // 修改当前页面玩脸的图像的Api
    public void changeHeadImg(String headUrl, int sex) {
        // The fallback picture is chosen by sex: 0 gives the secrecy drawable, 1 gives the man
        // head, and any other value, for example 2, gives the woman head; the loaded image is
        // cropped to a circle.
        Glide.with(bCon)
                .load(headUrl)
                .apply(RequestOptions
                        .bitmapTransform(new CircleCrop())
                        .error(sex == 0 ? R.drawable.lcim_def_secrecy :
                                sex == 1 ? R.mipmap.man_head : R.mipmap.woman_head))
                .into(userHeadIv);
    }

    /**
     * 获取脸谱资料的Api
     *
     * @param identityTab 缓存在数据库中的脸谱
     */
    public void getFaceInfo(IdentityTab identityTab) {
        // Only the nickname and one-word text are copied, both trimmed; sex, age and city are not
        // written here.
        identityTab.setNickName(nickNameEt.getText().toString().trim());
        identityTab.setOneWord(oneWordEt.getText().toString().trim());
    }

    /**
     * 初始化数据的Api
     *
     * @param identityTab 缓存在数据库中的脸谱
     */
    public void initData(IdentityTab identityTab) {
        nickNameEt.setText(identityTab.getNickName());
        // 0 shows 保密, 1 shows 男, and any other value shows 女, the same mapping as setSex.
        sexValTv.setText(identityTab.getSex() == 0 ? "保密" : identityTab.getSex() == 1 ? "男" : "女");
        int ageByBirth = BirthdayToAgeUtil.getAgeByBirth(identityTab.getBirthday());
        // Appending "" turns the int into text, because passing an int to setText would be read as
        // a string resource id.
        ageValTv.setText(ageByBirth + "");
        cityValTv.setText(identityTab.getCity());
        oneWordEt.setText(identityTab.getOneWord());
    }

    public void setSex(int sex) {
        sexValTv.setText(sex == 0 ? "保密" : sex == 1 ? "男" : "女");
    }

    public void setCity(String city) {
        cityValTv.setText(city);
    }

    public void setAge(int age) {
        // Converted to text for the same reason as in initData.
        ageValTv.setText(age + "");
    }

    public void setNickNameEtFocus() {
        // Both focus flags are set before requestFocus, since requestFocus does not move focus to
        // a view that cannot take it.
        nickNameEt.setFocusable(true);
        nickNameEt.setFocusableInTouchMode(true);
        nickNameEt.requestFocus();
    }

    public void setOneWordEtFocus() {
        oneWordEt.setFocusable(true);
        oneWordEt.setFocusableInTouchMode(true);
        oneWordEt.requestFocus();
    }

    /**
     * 填入随机(或传入)的脸谱资料。性别 1 选中男，2 选中女，0 不选
     */
    public void initRandom(String nickName, int sex, String brithday, String city, String oneWord) {
        nickNameEt.setText(nickName);
        // With sex 0 the radio group keeps its current check; 1 checks man_tab and any other
        // non-zero value checks woman_tab.
        if (sex != 0) {
            ((RadioGroup) view.findViewById(R.id.sex_rg)).check(sex == 1 ? R.id.man_tab : R.id.woman_tab);
        }
        setBrithday(brithday);
        cityValTv.setText(city);
        oneWordEt.setText(oneWord);
    }

    public void setOnCheckedChangeClick(RadioGroup.OnCheckedChangeListener listener) {
        ((RadioGroup) view.findViewById(R.id.sex_rg)).setOnCheckedChangeListener(listener);
    }

    public void setBrithday(String brithday) {
        ((TextView) view.findViewById(R.id.brithday_val_tv)).setText(brithday);
    }

    /**
     * 获取脸谱资料的Api：昵称、生日、城市、一句话写回页面数据（性别由单选框回调写入）
     *
     * @param data 页面数据
     */
    public void getFaceInfo(EidtFaceData data) {
        data.nickName = nickNameEt.getText().toString().trim();
        // The birthday and city are copied exactly as shown on their labels, untrimmed, while the
        // nickname and one word are trimmed.
        data.birthday = ((TextView) view.findViewById(R.id.brithday_val_tv)).getText().toString();
        data.city = cityValTv.getText().toString();
        data.oneWord = oneWordEt.getText().toString().trim();
    }
}
