package com.renvovan.soeasypay.business.payanytime.view;

import com.renvovan.soeasypay.business.bindchild.domain.SchoolInfo;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.startup.common.ui.activity.LoadingView;

import java.util.List;

/**
 * @desc 充充充的学校与学生信息View
 */
public interface SchoolStudentView extends LoadingView {
  /** @param school 学校信息 @param students 学生列表 */
  void showSchoolAndStudents(SchoolInfo school, List<StudentInfo> students);
}
