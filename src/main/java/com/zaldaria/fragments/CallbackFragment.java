/*
 * Fragment base that holds a StringCallback through which its owner receives text results, plus a
 * helper that builds a location label.
 */
package com.zaldaria.fragments;

import android.support.v4.app.Fragment;

import com.zaldaria.R;

public class CallbackFragment extends Fragment {
    protected StringCallback listener;

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    /** 我的位置的显示文字：省-市，缺一项只显示另一项，都没有时显示全国 */
    String locationText(String province, String city) {
        String text = (province == null) ? "" : province;
        if (city != null && !"".equals(city)) {
            // The dash is added only when a province comes before the city. For example, Guangdong
            // and Shenzhen give Guangdong-Shenzhen, while a null province and Shenzhen give
            // Shenzhen.
            text += ("".equals(text) ? "" : "-") + city;
        }
        return "".equals(text) ? getString(R.string.all_country) : text;
    }
}
