package com.selvivex.facetedlife.page.chat;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.utils.StatusBarUtil;

//我的聊天碎片页面容器
public class ChatActivity extends BaseActivity {

    /**
     * Created in initView and used by onKeyDown, so a back key is expected only after onCreate has
     * run.
     */
    private MyChatFragment myChatFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setStatusBar(true);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(ChatActivity.this,R.color.bgDef));

        initView();


    }

    private void initView() {
        // A recreated activity (e.g. after rotation) keeps the fragment the system restored.
        myChatFragment=(MyChatFragment) getSupportFragmentManager().findFragmentById(R.id.layout_chat);
        if (myChatFragment!=null) {
            return;
        }
        myChatFragment=new MyChatFragment();
        myChatFragment.setArguments(getIntent().getBundleExtra("bundle"));
        // Added on the first onCreate. Arguments come from the intent's "bundle" extra and supply
        // the ids, type and content that the fragment reads.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_chat,myChatFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the fragment, which closes an open input menu or else finishes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            myChatFragment.onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
