// Stand-in for the maker's URL-opened base activity: reads the query of the intent's data URL.
package com.fenvolin.compat;

import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.fenvolin.util.Urls;

public class UrlBaseActivity extends FragmentActivity {
    protected ArrayMap<String, String> mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParams = Urls.getParams(getIntent().getDataString());
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
