/*
 * Callbacks, on top of LoadingView, for receiving a list of StudentInfo entries and for being told
 * that binding is required.
 */
package com.renvovan.soeasypay.business.home.view;

import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.startup.common.ui.activity.LoadingView;

import java.util.List;

/**
 * 孩子列表
 */

public interface StudentListView extends LoadingView {
    void showStudents(List<StudentInfo> studentInfoList);

    void onBindRequired();
}
