/*
 * Runs a payment form built from ChildInfoItemView rows. initView puts the form into manual entry,
 * then, depending on its arguments, asks PayAnytimePresenter for school info or a school's
 * students, or asks StudentPresenter for the saved children. Those results come back through the
 * view callbacks and either prefill the form from a student (fillForm) or keep manual entry
 * (resetForm); showPayConfig then applies the school's note rule, class field mode and pay
 * channels. Every text change re-evaluates the submit button, and a submit click switches the
 * loading callbacks to a payment dialog until showPayUrl, onChildCheckResult or showMessage
 * handles the outcome.
 */
package com.renvovan.soeasypay.business.payanytime.view.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgChooseSchool;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshBill;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolInfo;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.soeasypay.business.me.presenter.StudentPresenter;
import com.renvovan.soeasypay.business.me.view.StudentListView;
import com.renvovan.soeasypay.business.payanytime.domain.ClassGrade;
import com.renvovan.soeasypay.business.payanytime.domain.PayChannels;
import com.renvovan.soeasypay.business.payanytime.presenter.PayAnytimePresenter;
import com.renvovan.soeasypay.business.payanytime.view.ChannelIdView;
import com.renvovan.soeasypay.business.payanytime.view.PayAnytimeConfigView;
import com.renvovan.soeasypay.business.payanytime.view.SchoolStudentView;
import com.renvovan.soeasypay.business.payrecord.domain.PayUrl;
import com.renvovan.soeasypay.business.payrecord.view.PayUrlView;
import com.renvovan.soeasypay.preference.ChildPreferences;
import com.renvovan.startup.common.http.ApiUrls;
import com.renvovan.startup.common.ui.CityPopupWindow;
import com.renvovan.startup.common.ui.fragment.BaseFragment;
import com.renvovan.startup.common.ui.view.CommonDialog;
import com.renvovan.startup.common.ui.view.LoadingDialog;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.util.StringUtils;
import com.renvovan.startup.common.util.SystemUtils;
import com.renvovan.startup.common.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 加载充充充导航相关View
 */
public class PayAnytimeFragment extends BaseFragment implements StudentListView,
    PayAnytimeConfigView, SchoolStudentView, ChannelIdView, com.renvovan.soeasypay.business.payrecord.view.ChildCheckView, PayUrlView {

  @BindView(R.id.item_view_school) ChildInfoItemView itemViewSchool;
  @BindView(R.id.item_view_name) ChildInfoItemView itemViewName;
  @BindView(R.id.item_view_class) ChildInfoItemView itemViewClass;
  @BindView(R.id.item_view_identity) ChildInfoItemView itemViewIdentity;
  @BindView(R.id.item_view_note) ChildInfoItemView itemViewNote;
  @BindView(R.id.item_view_amount) ChildInfoItemView itemViewAmount;
  @BindView(R.id.btn_create_billl) Button btnCreateBill;
  @BindView(R.id.viewPayChannel) PayChannelView viewPayChannel;

  /**
   * Supplied from outside through setSwitchStudentView; initView and applyStudentList dereference
   * it, so it has to be set before initView runs.
   */
  private TextView switchStudentView;

  private PayAnytimePresenter presenter;

  /** 是否手动录入模式，非程序自动填写 */
  private boolean manualMode = false;
  /**
   * Student whose data fills the form; null in manual entry, in which case a submit sends an empty
   * student number.
   */
  private StudentInfo selectedStudent;
  /**
   * School whose number and attribute a submit sends; set from a student in fillForm, from
   * showSchoolAndStudents, or from a chosen-school event.
   */
  private SchoolInfo selectedSchool;
  private List<StudentInfo> students;

  /**
   * Passed to setSubmitEnabled so the presenter can treat the note as mandatory; set by
   * showPayConfig.
   */
  private boolean noteRequired = false;
  /**
   * The class field opens the grade picker only while this and manualMode are both true; fillForm
   * clears it and showPayConfig sets it from the school settings.
   */
  private boolean gradeSelectable = true;
  private List<ClassGrade> gradeList = new ArrayList<>();
  private PayChannels payChannels;
  /**
   * Set through setChannelId; onViewClicked picks the submit request by it, and showPayUrl puts it
   * into the built page URL.
   */
  private String channelId;
  /**
   * True from a submit click until fillForm's delayed task or onSelectedSchool clears it; while
   * true, showLoading and dismissLoading use payingDialog.
   */
  private boolean submitting = false;
  private LoadingDialog payingDialog;
  /** 提交参数来自于外界传递进来，并非手动获取 */
  private boolean schoolFromArgs = false;


  /**
   * Shared watcher that bindWithHint attaches to every row, so any edit re-evaluates the submit
   * button.
   */
  TextWatcher refreshWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      refreshSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };

  /**
   * One-slot array reused for each filter update of the amount field; being static, every instance
   * of the fragment shares it.
   */
  private static final InputFilter[] amountFilters = new InputFilter[1];
  /** 支付金额输入监听 */
  TextWatcher amountWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (s.length() > 0) {
        String text = s.toString();
        if (text.contains(".")) {
          // With a decimal point, two digits after it are allowed: for "12.3" the point is at
          // index 2, so the limit is 2 + 2 + 1 = 5 characters, which admits "12.34" but not a
          // third decimal.
          int length = text.indexOf(".") + 2 + 1;
          amountFilters[0] = new InputFilter.LengthFilter(length);
        } else {
          // Without a point the whole part is capped at six digits: "1234567" is cut back to
          // "123456" with the cursor at the end. The limit of 7 still leaves room to type a point
          // after six digits.
          if (s.length() == 7) {
            s = s.subSequence(0, 6);
            itemViewAmount.setValue(s.toString());
            itemViewAmount.getEtValue().setSelection(s.length());
          }
          amountFilters[0] = new InputFilter.LengthFilter(7);
        }
        itemViewAmount.getEtValue().setFilters(amountFilters);
      }
      // Bold text marks an entered amount; the hint stays in normal weight.
      if (TextUtils.isEmpty(itemViewAmount.getValue())) {
        // 取消加粗
        itemViewAmount.getEtValue().getPaint().setFakeBoldText(false);
      } else {
        // 设置字体加粗
        itemViewAmount.getEtValue().getPaint().setFakeBoldText(true);
      }
      refreshSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  /**
   * The base fragment receives the form's layout to inflate.
   */
  public PayAnytimeFragment() {
    super(R.layout.fragment_pay_anytime);
  }

  /**
   * 支付进行中提醒
   */
  private void showLoading(final String message, final boolean dismiss) {
    // Posted to the UI thread so it can be called from any thread; needs the fragment attached to
    // an activity. Each call replaces the dialog held in payingDialog.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The back key can always cancel the dialog; dismiss only decides whether a touch outside
        // cancels it too.
        payingDialog = new LoadingDialog.LoadingDialogBuilder()
            .setMessage(message).setCancelable(true)
            .setCanceledOnTouchOutside(dismiss).setDimBackground(false).create(getActivity());
        payingDialog.show();
      }
    });
  }

  /**
   * 重置手动录入模式
   */
  private void resetForm() {
    // Switches to manual entry: the student is cleared, the identity row is hidden until a school
    // is set, and every row is rebound with hints and the shared watcher.
    selectedStudent = null;
    manualMode = true;
    itemViewIdentity.setValue("");
    itemViewIdentity.getTvRequired().setVisibility(View.VISIBLE);
    itemViewIdentity.setVisibility(View.GONE);
    // 通过其他入口进行，不允许切换学校
    if (schoolFromArgs && null != selectedSchool) {
      // The school came from arguments, so its row gets no arrow and no click action, and the
      // school is reapplied through onSelectedSchool to set up the identity field and request its
      // settings again.
      itemViewSchool
          .bindWithHint(true, getResources().getString(R.string.school),
              R.string.choose_school_hint, false, false, presenter,
              refreshWatcher);
      onSelectedSchool(new EMsgChooseSchool(selectedSchool));
      itemViewSchool.getEtValue().setOnClickListener(null);
    } else {
      // Otherwise the school is forgotten and tapping the read-only field posts the choose-school
      // route; onSelectedSchool handles the EMsgChooseSchool event that carries a school.
      selectedSchool = null;
      itemViewSchool
          .bindWithHint(true, getResources().getString(R.string.school),
              R.string.choose_school_hint, false, true, presenter,
              refreshWatcher);
      itemViewSchool.getEtValue().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (manualMode) {
            EventSender.postEvent("soeasypay://choose_school", null);
          }
        }
      });
    }
    // The class row starts as hidden free text; showPayConfig later makes it visible as either a
    // picker or a text field.
    itemViewClass
        .bindWithHint(true, getResources().getString(R.string.grade_class),
            R.string.grade_class_input_tip, true, false, presenter,
            refreshWatcher);
    itemViewClass.setVisibility(View.GONE);
    itemViewClass.getEtValue().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The picker writes the chosen name into the field, which fires refreshWatcher and updates
        // the submit button.
        if (gradeSelectable && manualMode) {
          final List<String> names = presenter.getClassGradeNames(gradeList);
          CityPopupWindow popupWindow = new CityPopupWindow(getActivity(), names,
              "", false,
              R.drawable.background_pop_arrow_t_r, false);
          popupWindow
              .setOnItemSelectListener(new CityPopupWindow.OnItemSelectListener() {
                @Override
                public void onItemSelect(int position) {
                  itemViewClass.getEtValue().setText(names.get(position));
                }
              });
          SystemUtils.hideKeyboardFromActivity(getActivity());
          popupWindow.show(v);
        }
      }
    });
    itemViewNote
        .bindWithHint(false, getResources().getString(R.string.note),
            R.string.pay_note_tip, true, false, presenter,
            refreshWatcher);
    // The note is limited to 100 characters over at most three lines.
    itemViewNote.getEtValue().setFilters(StringUtils.strictLengthFilters(100));
    itemViewNote.getEtValue().setMaxLines(3);
    itemViewAmount
        .bindWithHint(true, getResources().getString(R.string.pay_amount),
            R.string.pay_amount_tip, true, false, presenter, refreshWatcher);
    // amountWatcher is added directly to the field, outside the row's watcher slot, so
    // bindWithHint does not detach it.
    itemViewAmount.getEtValue().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    itemViewAmount.getEtValue().setMaxLines(1);
    itemViewAmount.getEtValue().addTextChangedListener(amountWatcher);
    itemViewAmount.getEtValue()
        .setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_common_black));
    itemViewName.bindWithHint(true, getResources().getString(R.string.name),
        R.string.student_name_edit, true, false, presenter, refreshWatcher);
    // The channel list stays hidden until showPayConfig fills it.
    viewPayChannel.setVisibility(View.GONE);
  }

  /**
   * 选择学生信息进行填充
   */
  private void fillForm() {
    // 填充基本信息
    selectedSchool = new SchoolInfo(selectedStudent.getSchoolName(), selectedStudent.getSchoolNo());
    // The student's check type is stored as the school attribute, which a submit sends and
    // onSelectedSchool uses for the identity field.
    selectedSchool.setAttrValue(selectedStudent.getCheckType());
    manualMode = false;
    // A prefilled student keeps its own class, so the grade picker is blocked.
    gradeSelectable = false;
    itemViewSchool
        .bindValue(selectedStudent.getSchoolName(), false, false, false, presenter);
    itemViewName.bindValue(selectedStudent.getStudentName(), false, false, false, presenter);
    itemViewClass
        .bindValue(selectedStudent.getClassGradeName(), false, false, false, presenter);
    itemViewClass.setVisibility(View.VISIBLE);
    itemViewIdentity.setVisibility(View.VISIBLE);
    itemViewIdentity.getTvRequired().setVisibility(View.GONE);
    // The identity row is set up from the student's check type and filled with the student's
    // stored code.
    presenter
        .setupInputField(selectedStudent.getCheckType(), itemViewIdentity.getTvKey(),
            itemViewIdentity.getEtValue(), selectedStudent.getUniqueIdentifyCode());
    // Clearing amount and note fires their watchers, so the submit button is re-evaluated for the
    // new student.
    itemViewAmount.setValue("");
    itemViewNote.setValue("");
    // 延时更新状态
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // After 300 ms the amount is made editable again, the submitting flag is cleared and the
        // school's settings are requested.
        presenter.setInputEditable(itemViewAmount.getEtValue(), true);
        submitting = false;
        presenter.loadSchoolAttr(selectedSchool.getSchoolNo());
      }
    }, 300);
  }

  /**
   * 处理展示占位学生列表信息
   */
  private void applyStudentList() {
    // With no students the form stays in manual entry and the switcher is hidden but keeps its
    // space.
    if (CollectionUtils.isEmpty(students)) {
      switchStudentView.setVisibility(View.INVISIBLE);
      resetForm();
    } else {
      if (students.size() > 0) {
        switchStudentView.setVisibility(View.VISIBLE);
        switchStudentView.setText(R.string.switch_student);
      }
      // The first student is selected by default and fills the form.
      selectedStudent = students.get(0);
      fillForm();
    }
  }

  /**
   * 按钮状态更新
   */
  private void refreshSubmitState() {
    // The presenter enables or disables the button from all six row values and the note rule.
    presenter.setSubmitEnabled(btnCreateBill, itemViewAmount.getValue(),
        itemViewName.getValue(), itemViewSchool.getValue(),
        itemViewClass.getValue(), itemViewIdentity.getValue(),
        itemViewNote.getValue(), noteRequired);
  }

  public void setSwitchStudentView(TextView studentInfoView) {
    this.switchStudentView = studentInfoView;
  }

  /**
   * 由外界传递数据展示
   */
  @Override
  public void showSchoolAndStudents(SchoolInfo school,
      List<StudentInfo> students) {
    // Both values are stored before applyStudentList: with students present, fillForm replaces the
    // school with the first student's; without them, resetForm reapplies the school when
    // schoolFromArgs is set.
    this.selectedSchool = school;
    this.students = students;
    // Only when both are missing is schoolFromArgs cleared, so resetForm then forgets the school
    // and lets the user choose one.
    if (school == null && CollectionUtils.isEmpty(students)) {
      // 两者都为空，按照自行录入处理
      schoolFromArgs = false;
    }
    applyStudentList();
  }

  /**
   * 创建充充充信息
   */
  @Override
  public void showPayUrl(PayUrl payUrl) {
    // 手动录入添加学生
    if (manualMode) {
      // 通知更新学生列表
      ChildPreferences.getInstance().setNewRequestForChilds(true);
      // After a manual submission the cached child list is flagged for refresh and reloaded by a
      // StudentPresenter created without a view.
      new StudentPresenter().loadStudents(false);
    }
    // 刷新账单列表
    EventBus.getDefault().post(new EMsgRefreshBill());
    // 拉去H5支付信息页面
    String loadUrl = payUrl.getUrl();
    if (TextUtils.isEmpty(loadUrl)) {
      loadUrl = ApiUrls
          .getBillPayPageUrl(payUrl.getBillNo(), channelId, "", "soeasypay://back");
    }
    Bundle bundle = new Bundle();
    bundle.putString("load_url", loadUrl);
    // 隐藏Toolbar
    bundle.putBoolean("show_toolbar", false);
    // Opens the web page route and then finishes the host activity, so the fragment has to be
    // attached at this point.
    EventSender.postEvent("soeasypay://webview", bundle);
    getActivity().finish();
  }

  @Override
  public void setChannelId(String channelId) {
    // Stored for onViewClicked and showPayUrl.
    this.channelId = channelId;
  }

  /**
   * 处理学生列表
   */
  @Override
  public void showStudents(List<StudentInfo> studentInfos) {
    // Replaces the student list and reapplies it, which prefills from the first student or resets
    // to manual entry.
    this.students = studentInfos;
    applyStudentList();
  }

  /**
   * 支付结果处理
   */
  @Override
  public void onChildCheckResult(boolean success) {
    // 刷新账单列表
    EventBus.getDefault().post(new EMsgRefreshBill());
    // 清空备注
    if (success) {
      // 填充重置
      itemViewAmount.setValue("");
      // On success the form is cleared, a toast is shown and the activity closes; on failure only
      // the bill refresh above happens.
      itemViewNote.setValue("");
      Toaster.showToastWithIcon(getResources().getString(R.string.pay_success), Toast.LENGTH_SHORT);
      getActivity().finish();
    }
  }

  /**
   * 对于信息的具体配置，展示在具体的项目信息中，分情况展示
   */
  @Override
  public void showPayConfig(boolean isNoteNeed, boolean isGradeNeed,
      List<ClassGrade> classGradeList, PayChannels payChannels) {
    // noteRequired feeds refreshSubmitState, and the presenter adjusts the note label and its
    // required marker.
    this.noteRequired = isNoteNeed;
    this.payChannels = payChannels;
    presenter.showPayNote(itemViewNote.getTvKey(), isNoteNeed, itemViewNote.getTvRequired());
    // 推送年级、班级配置更新
    gradeSelectable = isGradeNeed;
    // Filters are reset first so a 20-character limit from an earlier free-text setup does not
    // carry over.
    itemViewClass.getEtValue().setFilters(StringUtils.noopFilters());
    // Only manual entry reconfigures the class row; a prefilled student keeps its fixed class.
    if (manualMode) {
      if (isGradeNeed) {
        // When the list is reported empty, it is replaced by a new empty list, so the picker has a
        // list to read.
        gradeList = classGradeList;
        if (CollectionUtils.isEmpty(gradeList)) {
          gradeList = new ArrayList<>();
        }
        itemViewClass.getEtValue().setFilters(StringUtils.noopFilters());
        // Picker mode: the field is not typed into, shows an arrow and opens the grade list on
        // click.
        itemViewClass
            .bindWithHint(manualMode, getResources().getString(R.string.grade_class),
                R.string.grade_class_choose_tip, false, true, presenter,
                refreshWatcher);
      } else {
        // Free-text mode: the class is typed and limited to 20 characters.
        itemViewClass.getEtValue().setFilters(StringUtils.lengthFilters(20));
        itemViewClass
            .bindWithHint(manualMode, getResources().getString(R.string.grade_class),
                R.string.grade_class_input_tip, true, false, presenter,
                refreshWatcher);
      }
      itemViewClass.setVisibility(View.VISIBLE);
    }
    // 加载支付通道
    for (int i = payChannels.getChannels().size() - 1; i >= 0; i--) {
      if ("1001"
          .equalsIgnoreCase(payChannels.getChannels().get(i).getChannelId())) {
        payChannels.getChannels().remove(i);
        break;
      }
    }
    // The channel view receives this fragment along with the list.
    viewPayChannel.setChannels(payChannels.getChannels(), this);
    viewPayChannel.setVisibility(View.VISIBLE);
  }

  @Override
  public void dismissLoading() {
    // While submitting, only the progress dialog is dismissed and the base dismissLoading is
    // skipped.
    if (submitting) {
      // Without an activity the dialog is dismissed on the calling thread.
      if (getActivity() != null) {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            LoadingDialog.dismiss(payingDialog);
          }
        });
      } else {
        LoadingDialog.dismiss(payingDialog);
      }
    } else {
      super.dismissLoading();
    }
  }

  @Override
  public void showMessage(String msg) {
    // The note is cleared, bills and children are refreshed, and the message is shown in a dialog
    // that only its button can close.
    itemViewNote.setValue("");
    // 刷新账单列表
    EventBus.getDefault().post(new EMsgRefreshBill());
    // 更新儿童列表
    ChildPreferences.getInstance().setNewRequestForChilds(true);
    // 更新学生列表
    new StudentPresenter(this).loadStudents(false);
    CommonDialog dialog = new CommonDialog.DialogBuilder(getActivity())
        .setType(CommonDialog.TYPE_MESSAGE)
        .setMessage(msg).setPositiveButton(getString(R.string.i_know),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // 关闭对话框
                dialog.dismiss();
              }
            }).create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  @Override
  protected void initView() {
    // The fragment is passed for each of the presenter's four view roles.
    presenter = new PayAnytimePresenter(this, this, this, this);
    // The form starts in manual entry before any data has loaded.
    resetForm();
    // 优先判断是否有标识key传参
    if (getArguments().containsKey("key")) {
      // A "key" argument takes priority over "school_no"; both mark the school as coming from
      // arguments, which locks the school row and keeps the switcher on the loaded list. Arguments
      // must be set.
      schoolFromArgs = true;
      presenter.loadSchoolInfo(getArguments().getString("key"));
    } else if (getArguments().containsKey("school_no")) {
      // 若是provider标识，则加载该学校学生列表
      schoolFromArgs = true;
      presenter.loadStudentList(getArguments().getString("school_no"));
    } else {
      // 若无标识传参，则按照通用级别处理
      schoolFromArgs = false;
      // The cache is flagged before loading so the saved children are requested again.
      ChildPreferences.getInstance().setNewRequestForChilds(true);
      new StudentPresenter(this).loadStudents(true);
    }
    // Sets the button's initial state from the empty form.
    refreshSubmitState();
    switchStudentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Outside the argument entry, the list is read again from the cached children each time
        // the switcher opens.
        if (!schoolFromArgs) {
          students = ChildPreferences.getInstance().getChildList();
        }
        // The last name is preselected and choosing it calls resetForm; any other position indexes
        // into students and fills the form from that student.
        final List<String> nickNames = presenter.getStudentNames(students, true);
        final CityPopupWindow popupWindow = new CityPopupWindow(getActivity(),
            nickNames, nickNames.get(nickNames.size() - 1), false,
            R.drawable.background_pop_arrow_t_r, false);
        popupWindow
            .setOnItemSelectListener(new CityPopupWindow.OnItemSelectListener() {
              @Override
              public void onItemSelect(int position) {
                if (position == nickNames.size() - 1) {
                  // 重置即可
                  resetForm();
                } else {
                  // 进行填充重置
                  selectedStudent = students.get(position);
                  fillForm();
                }
              }
            });
        SystemUtils.hideKeyboardFromActivity(getActivity());
        popupWindow.show(v);
      }
    });
    // 注册EventBus
    EventBus.getDefault().register(this);
  }

  @Override
  public void showLoading() {
    if (submitting) {
      showLoading("正在处理中", true);
    } else {
      super.showLoading();
    }
  }

  @Override
  public void onDestroy() {
    // Unregistering here pairs with the registration at the end of initView.
    super.onDestroy();
    // 反注册EventBus
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Sticky on the main thread, so a school posted before registration is still delivered;
   * resetForm also calls this directly with the school from arguments.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onSelectedSchool(EMsgChooseSchool event) {
    // 进行填充重置
    selectedSchool = event.getSchoolInfo();
    itemViewSchool.setValue(selectedSchool.getSchoolName());
    // The identity field is set up from the school's attribute with an empty code, since no
    // student is selected.
    presenter.setupInputField(selectedSchool.getAttrValue(), itemViewIdentity.getTvKey(),
        itemViewIdentity.getEtValue(), "");
    itemViewIdentity.setVisibility(View.VISIBLE);
    submitting = false;
    // The chosen school's settings are requested, and showPayConfig applies them.
    presenter.loadSchoolAttr(selectedSchool.getSchoolNo());
  }

  @OnClick(R.id.btn_create_billl)
  public void onViewClicked() {
    // Set before loading starts so showLoading and dismissLoading take the submit path.
    submitting = true;
    // Channel "1000" requests a pay URL directly; any other id, including an unset one, goes
    // through the minimum amount check.
    if ("1000".equals(channelId)) {
      presenter.loadPayUrl(selectedStudent != null ? selectedStudent.getStudentNo() : "",
          selectedSchool.getSchoolNo(), itemViewAmount.getValue(),
          itemViewNote.getValue(), itemViewName.getValue(), itemViewClass.getValue(),
          selectedSchool.getAttrValue(),
          itemViewIdentity.getValue());
    } else {
      // 若是分期支付，则需要检测分期金额
      if(payChannels.getMinAmount() > Double.valueOf(itemViewAmount.getValue())) {
        // Below the minimum, for example 50 against 100.0, only the formatted tip is shown, no
        // request is sent and submitting stays true.
        Toaster.showToastWithIcon(String.format(getResources().getString(R.string.installment_range_tip), payChannels.getMinAmount()), Toast.LENGTH_SHORT);
      } else {
        presenter.loadFacePayUrl(selectedStudent != null ? selectedStudent.getStudentNo() : "",
            selectedSchool.getSchoolNo(), itemViewAmount.getValue(),
            itemViewNote.getValue(), itemViewName.getValue(), itemViewClass.getValue(),
            selectedSchool.getAttrValue(),
            itemViewIdentity.getValue(), channelId);
      }
    }
  }

}
