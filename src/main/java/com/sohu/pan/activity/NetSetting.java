/*
 * Lets the user choose whether transfers use Wi-Fi only or any network, and saves that choice.
 * onCreate resets Global.downloadNet to ONLYWIFY before drawing the screen. Each of the two option
 * buttons rewrites that global, swaps both backgrounds and recolors their text through
 * changeCheckUi. Submit persists the setting through SaveData and returns to FileList, showing a
 * toast if that step throws.
 */
package com.sohu.pan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.pan.R;
import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.constants.Global;
import com.sohu.pan.savedata.SaveData;

public class NetSetting extends AbstractAC1 {

    private  final String TAG = "NetSetting";

    /**
     * This activity itself, used for resources and as the context given to SaveData.
     */
    private final Context  context = this;
    private  TextView wifi;
    private  TextView all;

    private TextView submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netsetting);
        //始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Each time the screen is created the global goes back to Wi-Fi only; it is written to
        // storage only on submit.
        Global.downloadNet = DownloadNet.ONLYWIFY;
        drawUI();
    }


    private void drawUI(){
        wifi = (TextView)findViewById(R.id.netsetting_wify);
        wifi.setOnClickListener(new SettingOnClickLisntener());
        all = (TextView)findViewById(R.id.netsetting_all);
        all.setOnClickListener(new SettingOnClickLisntener());
        submit = (TextView)findViewById(R.id.net_submit);
        submit.setOnClickListener(new SettingOnClickLisntener());
    }

    class SettingOnClickLisntener implements View.OnClickListener{


        @Override
        public void onClick(View view) {
            int ItemId = view.getId();
            switch(ItemId){
                case R.id.netsetting_wify:
                    wifi.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.network_settings_btn_left_pressed));
                    all.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.network_settings_btn_right));
                    // The global changes as soon as an option is tapped, before submit saves it.
                    Global.downloadNet = DownloadNet.ONLYWIFY;
                    changeCheckUi(wifi,all);
                    break;
                case R.id.netsetting_all:
                    wifi.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.network_settings_btn_left));
                    all.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.network_settings_btn_right_pressed));
                    Global.downloadNet = DownloadNet.ALL;
                    changeCheckUi(all,wifi);
                    break;
                case R.id.net_submit:
                    try {
                        SaveData.getInstance().saveNetSetting(context);
                        Intent intent = new Intent(NetSetting.this,FileList.class);
                        // CLEAR_TOP brings an existing FileList forward and closes the activities
                        // above it; finish() also closes this screen when FileList was not already
                        // in the stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }catch(Exception e){
                        Toast.makeText(context,"操作失败,请退出后重新登录",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first view gets the highlighted text color and shadow, the second the normal ones; both
     * shadows use radius 1 and a 2-pixel downward offset.
     */
    private void changeCheckUi(TextView cleck,TextView normal){
        cleck.setTextColor(context.getResources().getColor(R.color.netsetting_text_click));
        cleck.setShadowLayer(1,0,2,context.getResources().getColor
                (R.color.netsetting_text_click_shadow));
        normal.setTextColor(context.getResources().getColor(R.color.netsetting_text_normal));
        normal.setShadowLayer(1,0,2,context.getResources().getColor
                (R.color.netsetting_text_normal_shadow));
    }

    @Override
    public void onBackPressed(){
        finish();
    }

}
