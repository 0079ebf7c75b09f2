package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class AboutActivity extends BaseActivtiy {
    private TextView mCopyRight_text, mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_help_about);
        setTitles(getString(R.string.about));
        mVersion = (TextView) findViewById(R.id.shelp_version);
        // Puts the launcher icon to the left of the version text.
        mVersion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cxz_ic_launcher, 0, 0, 0);
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.version));
        // The version number is a fixed literal appended to the localized label; it is not read
        // from the package info.
        sb.append("1.1.3");
        mVersion.setText(sb.toString());
        
        mCopyRight_text = (TextView) findViewById(R.id.shelp_copyright_text);
        mCopyRight_text.setText(getString(R.string.copyright_text));
    }
}
