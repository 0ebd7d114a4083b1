/*
 * Shows a chat file in a WebView. The URL comes from an intent extra and passes through
 * ServerUrl.rewrite before loading. Links tapped inside the page get the same rewrite and stay in
 * this view. The back key walks the page history before the activity handles it.
 */
package com.pridanor.mt.modules.message.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.BaseNetEntity;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.ua.network.ServerUrl;

import java.io.Serializable;

@SuppressLint("ShowToast")
public class ChatFileActivity extends DGBaseActivity<BaseNetEntity>
{
    private static final String TAG = "ChatFileActivity";
    /**
     * The value stored under this key must be a String, because initDatas casts it to one.
     */
    public static final String INTENT_PARAM_CHAT_FILE_URL = "intent_param_chat_file_url"; //String
  
    /** 文件浏览器 */
    public WebView wvFile;
  
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dg_message_chat_file_layout);
        wvFile = (WebView) findViewById(R.id.wv_file);
        wvFile.getSettings().setBuiltInZoomControls(true);
        // Returning true tells the WebView the app handled the navigation, so the rewritten URL is
        // loaded here instead of the original one.
        wvFile.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(ServerUrl.rewrite(url));
                return true;
            }
        });
        // Runs last because it uses wvFile, which is null until it is looked up above.
        initDatas();
    }
    
    private void initDatas()
    {
        Serializable serializable = getIntent().getSerializableExtra(INTENT_PARAM_CHAT_FILE_URL);
        if (serializable == null)
        {
            // With no URL there is nothing to show, so the screen closes at once.
            finish();
        }
        else
        {
            String fileUrl = (String)serializable;
            wvFile.loadUrl(ServerUrl.rewrite(fileUrl));
        }
    }
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isTrue = false;
        // Back first pops a WebView page. Only when there is no history, or for any other key,
        // does the base activity get the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvFile.canGoBack())
        {
            wvFile.goBack();
            isTrue = true;
        }
        else
        {
            isTrue = super.onKeyDown(keyCode, event);
        }
        return isTrue;
    }
}
