/*
 * Hosts the add-face screen. It wraps the decor view in an AddFaceView, creates an empty
 * AddFaceData and hands both to an AddFaceControl, which fills the form at once. It forwards
 * activity results to the control, so a picked image reaches it.
 */
package com.selvivex.facetedlife.page.addface;

import android.content.Intent;
import android.os.Bundle;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;

public class AddFaceActivity extends BaseActivity {

    private AddFaceView view;
    private AddFaceControl control;
    private AddFaceData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_face);
        setStatusBar(true);
        view = new AddFaceView(getWindow().getDecorView());
        data = new AddFaceData();
        // Built last, because the control's constructor immediately writes random values into the
        // view and the data.
        control = new AddFaceControl(this, view, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar picker started by the control returns here, so the result has to be passed
        // on.
        control.handlerOnActivityResult(requestCode, resultCode, data);
    }
}
