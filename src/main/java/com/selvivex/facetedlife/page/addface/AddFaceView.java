/*
 * Binds the add-face form widgets. One click listener goes to the title bar, avatar, birthday,
 * city and submit views, and one check listener goes to the sex group. The controller pushes
 * values in through initRandom, setBrithday, setCity and changeHeadImg. It pulls them back with
 * getFaceInfo, which writes the current text and checkbox state into an AddFaceData. changeHeadImg
 * loads the avatar cropped to a circle with Glide. When the path cannot be loaded, it shows a
 * fallback chosen from the sex code.
 */
package com.selvivex.facetedlife.page.addface;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.view.TitleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class AddFaceView extends BaseView {

    public TitleView titleView;

    private ImageView userHeadIv;
    private EditText nickNameEt;
    private TextView brithdayTv;
    private RadioGroup sexRg;
    private RadioButton manRb;
    private RadioButton womanRb;
    private TextView cityTv;
    private EditText oneWordEt;
    private CheckBox  defFaceCb;
    private Button    submitBtn;

    public AddFaceView(View rootView) {
        super(rootView);
    }

    @Override
    protected void findViewById(View rootView) {
        titleView = new TitleView(rootView);
        userHeadIv = rootView.findViewById(R.id.user_head_iv);
        nickNameEt = rootView.findViewById(R.id.nick_name_et);
        brithdayTv = rootView.findViewById(R.id.brithday_val_tv);
        sexRg = rootView.findViewById(R.id.sex_rg);
        manRb = rootView.findViewById(R.id.man_tab);
        womanRb = rootView.findViewById(R.id.woman_tab);
        cityTv = rootView.findViewById(R.id.city_val_tv);
        oneWordEt = rootView.findViewById(R.id.one_word_et);
        defFaceCb = rootView.findViewById(R.id.def_face_cb);
        submitBtn = rootView.findViewById(R.id.submit_btn);
    }

    /**
     * 点击控件的点击事件
     * @param onClickListener
     */
    public void setOnClick(View.OnClickListener onClickListener) {
        // All of these share one listener, and the controller tells them apart by view id.
        titleView.setOnClick(onClickListener);
        userHeadIv.setOnClickListener(onClickListener);
        brithdayTv.setOnClickListener(onClickListener);
        cityTv.setOnClickListener(onClickListener);
        submitBtn.setOnClickListener(onClickListener);
    }

    /**
     * 点击控件的CheckedChangeListener事件
     * @param onCheckedChangeListener
     */
    public void setOnCheckedChangeClick(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        sexRg.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * 当性别改变时
     */
    public void changeHeadImg(String headImg, int sex) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new CircleCrop())
                .error(sex==1?R.mipmap.man_head:(sex==0? R.mipmap.def_head:R.mipmap.woman_head));
        Glide.with(bCon)
                .load(headImg)
                .apply(options)
                .into(userHeadIv);
    }

    /**
     * 获取脸谱信息
     * @param data
     */
    public void getFaceInfo(AddFaceData data) {
        // Every text value is trimmed. The birthday and city come from label text, not from the
        // picker fields.
        data.nickName = nickNameEt.getText().toString().trim();
        data.birthday = brithdayTv.getText().toString().trim();
        data.city = cityTv.getText().toString().trim();
        data.oneWord = oneWordEt.getText().toString().trim();
        // This flag decides whether submission goes through the path that clears the existing
        // defaults.
        data.isDef = defFaceCb.isChecked();
    }

    /**
     * Checking man, then woman: with a sex other than 1 or 2, both buttons end up unchecked and
     * the head falls back by sex code.
     */
    public void initRandom(String nickName, String headImg, int sex, String brithday, String city, String oneWord) {
        nickNameEt.setText(nickName);
        brithdayTv.setText(brithday);
        cityTv.setText(city);
        oneWordEt.setText(oneWord);
        manRb.setChecked(sex == 1);
        womanRb.setChecked(sex == 2);
        changeHeadImg(headImg, sex);
    }

    public void setBrithday(String brithday) {
        brithdayTv.setText(brithday);
    }

    public void setCity(String city) {
        cityTv.setText(city);
    }

}
