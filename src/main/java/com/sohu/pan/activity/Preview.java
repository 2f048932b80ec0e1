/*
 * Opens a stored file in an external viewer app, taking the file's id and extension from the
 * "fileId" and "fileType" extras. onCreate reads them and wires the toolbar buttons. The first
 * onResume builds the local path from Constant.storePath, id and extension and fires an
 * ACTION_VIEW intent. Only the back button has a click action, and the system Back key is ignored.
 */
package com.sohu.pan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.constants.Constant;

import java.io.File;

public class Preview extends AbstractAC1 {

    public String TAG = "Preview";

    private TextView delete;
    private TextView star;
    private TextView share;
    private TextView open;
    private TextView back;
    private TextView title;
    private String fileId;
    /**
     * File extension without a leading dot; it is appended after "." in the path and looked up in
     * MimeTypeMap.
     */
    private String fileTpye;
    /**
     * Kept only in this field and not put in the saved instance state, so a recreated activity
     * starts with it false.
     */
    private boolean opened;



    private PreviewOnClickLisntener previewClick;

    private WebView myWebView;

    /**
     * Empty override: broadcasts delivered here are ignored and the base class handling does not
     * run.
     */
    @Override
    protected void activityOnReceive(Context thisActivity, Intent intent) {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        Bundle bundle = getIntent().getExtras();
        fileId = bundle.getString("fileId");
        fileTpye = bundle.getString("fileType");
        init();
    }

    private void init(){
        previewClick = new PreviewOnClickLisntener();
        back = (TextView)findViewById(R.id.ic_back_preview);
        back.setOnClickListener(new PreviewOnClickLisntener());
        delete = (TextView)findViewById(R.id.preview_to_delete);
        delete.setOnClickListener(new PreviewOnClickLisntener());
        star = (TextView)findViewById(R.id.preview_to_star);
        star.setOnClickListener(new PreviewOnClickLisntener());
        share = (TextView)findViewById(R.id.preview_to_mail);
        share.setOnClickListener(new PreviewOnClickLisntener());
        open = (TextView)findViewById(R.id.preview_to_open);
        open.setOnClickListener(new PreviewOnClickLisntener());
    }

    @Override
    public void onResume(){
        super.onResume();
        // Launches the external viewer only on the first resume, not when coming back from it.
        if(!opened){
            opened = true;
            open();
        }
    }

    private void open(){
        // No separator is added, so storePath must end with one; for example id "a1" and type
        // "pdf" give storePath + "a1.pdf".
        String file =  Constant.storePath+fileId+"."+fileTpye;

        Boolean canOpen = false;
        if(canOpen){
            myWebView = (WebView) findViewById(R.id.preview_webview);
            //如果要求脚本支持的话，应该启用javascript支持：

            myWebView.getSettings().setJavaScriptEnabled(true);

            myWebView.loadUrl("http://docs.google.com/gview?embedded=true&url="+file);
        }else{


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK starts the viewer in its own task, and the file is passed as a file URI
            // built from the local path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(new File(file));
            // The viewer is asked for the MIME type matching fileType.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileTpye);
            intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    class PreviewOnClickLisntener implements View.OnClickListener{


        @Override
        public void onClick(View view) {
            int ItemId = view.getId();
            switch(ItemId){
                case R.id.ic_back_preview:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Empty body: the system Back key does nothing here, so the screen closes only through the
     * ic_back_preview button.
     */
    @Override
    public void onBackPressed(){

    }
}
