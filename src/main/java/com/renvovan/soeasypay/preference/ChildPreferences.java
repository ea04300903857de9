/*
 * Stores the child list as one JSON string under a single key, together with a flag for whether
 * children should be requested again. Both go through BasePreferences' key-value get and put,
 * behind a lazily created singleton.
 */
package com.renvovan.soeasypay.preference;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.startup.common.preference.BasePreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子列表的本地存储
 */
public class ChildPreferences extends BasePreferences {

    protected static ChildPreferences instance;

    /**
     * 单例模式
     */
    public static ChildPreferences getInstance() {
        if (null == instance) {
            synchronized (ChildPreferences.class) {
                if (null == instance) {
                    instance = new ChildPreferences();
                }
            }
        }
        return instance;
    }

    public void setChildList(List<StudentInfo> childList) {
        // Each call replaces the whole stored list with a fresh serialization.
        put("child_list", JSON.toJSONString(childList));
    }

    public void setNewRequestForChilds(boolean newRequestForChilds) {
        put("new_request_for_childs", newRequestForChilds);
    }

    public List<StudentInfo> getChildList() {
        // An empty string, the default when nothing is stored, yields a new empty list instead of
        // parsing.
        String childList = get("child_list", "");
        List<StudentInfo> list = new ArrayList<>();
        return !TextUtils.isEmpty(childList) ? JSON.parseArray(childList, StudentInfo.class) : list;
    }

    public boolean isNewRequestForChilds() {
        // Defaults to true, so before anything is saved the flag reads as a new request being
        // needed.
        return get("new_request_for_childs", true);
    }
}
