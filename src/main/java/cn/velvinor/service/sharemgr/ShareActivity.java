/*
 * Builds a screen that wires one text-sharing button and six service buttons to listener objects.
 * Each listener is given this activity; three buttons start authorization and three start sharing.
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ShareActivity extends Activity {
	/**
	 * Kept as a package-visible field, unlike the local views, so code in this package can reach
	 * it after onCreate returns.
	 */
	TextView statusText;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.share_activity);
        
        statusText = (TextView)findViewById(R.id.statusText);
        EditText shareText = (EditText)findViewById(R.id.shareText);
        
        Button btnShareText = (Button)findViewById(R.id.btnShareText);
        
        Button btnSinaAuthorize = (Button)findViewById(R.id.btnSinaAuthorize);
        Button btnSinaAuthorize2 = (Button)findViewById(R.id.btnSinaAuthorize2);
        Button btnSinaAuthorize3 = (Button)findViewById(R.id.btnSinaAuthorize3);
        
        Button btnSinaShare = (Button)findViewById(R.id.btnSinaShare);
        Button btnSinaShare2 = (Button)findViewById(R.id.btnSinaShare2);
        Button btnSinaShare3 = (Button)findViewById(R.id.btnSinaShare3);
        
        // The listener gets the EditText itself rather than its text, so it can read whatever is
        // typed at click time.
        btnShareText.setOnClickListener(new ShareTextClickListener(this, shareText));
        
        btnSinaAuthorize.setOnClickListener(new AuthorizeSinaClickListener(this));
        // The ids all say Sina, but the second and third authorize buttons are bound to the Renren
        // and site listeners; the share buttons below pair up the same way.
        btnSinaAuthorize2.setOnClickListener(new AuthorizeRenrenClickListener(this));
        btnSinaAuthorize3.setOnClickListener(new AuthorizeSiteClickListener(this));
        
        btnSinaShare.setOnClickListener(new ShareSinaClickListener(this));
        btnSinaShare2.setOnClickListener(new ShareRenrenClickListener(this));
        btnSinaShare3.setOnClickListener(new ShareSiteClickListener(this));
    }
}
