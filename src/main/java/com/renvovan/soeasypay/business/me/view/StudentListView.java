/*
 * Screen callback that receives the bound students to display, on top of the loading callbacks.
 */
package com.renvovan.soeasypay.business.me.view;

import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.startup.common.ui.activity.LoadingView;

import java.util.List;

public interface StudentListView extends LoadingView {
    /**
     * 显示孩子列表
     */
    void showStudents(List<StudentInfo> students);
}
