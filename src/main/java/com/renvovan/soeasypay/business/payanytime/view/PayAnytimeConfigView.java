package com.renvovan.soeasypay.business.payanytime.view;

import com.renvovan.soeasypay.business.payanytime.domain.ClassGrade;
import com.renvovan.soeasypay.business.payanytime.domain.PayChannels;
import com.renvovan.startup.common.ui.activity.LoadingView;

import java.util.List;

/**
 * @desc 充充充的系统设置View
 */
public interface PayAnytimeConfigView extends LoadingView {

  /** @param isNoteNeed 是否需要备注 */
  void showPayConfig(
      boolean isNoteNeed,
      boolean isGradeNeed,
      List<ClassGrade> classGradeList,
      PayChannels payChannels);
}
