package com.minovex.fs.ui.adapters;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class TabInfo {

    private final String title;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle args;

    public TabInfo(String key, String title, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArgs() {
        return args;
    }

    public String getTitle() {
        return title;
    }
}
