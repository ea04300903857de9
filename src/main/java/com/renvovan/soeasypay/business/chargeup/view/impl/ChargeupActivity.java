/*
 * Records or edits one spending bill for a child. A custom keypad builds the amount, four tiles
 * pick the type, a date picker sets billDate, and one receipt image can be attached. When the
 * screen is launched with a BillRecord under "transfer_data", the form is pre-filled and saving
 * updates that record; otherwise saving adds a new one. Saving a local image first uploads it
 * through Uploader and continues in onUploadSuccess with the returned file key; with no image, or
 * with an http image, ChargeupPresenter is called directly. The child list arrives from
 * StudentPresenter through showStudents, which picks currentChild, and after a successful save
 * retrySave decides between closing the screen and clearing the form.
 */
package com.renvovan.soeasypay.business.chargeup.view.impl;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvovan.image.ImageChooseCallback;
import com.renvovan.image.ImageDeleteListener;
import com.renvovan.image.ImagePicker;
import com.renvovan.image.domain.PhotoFileModel;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshBill;
import com.renvovan.soeasypay.business.chargeup.presenter.ChargeupPresenter;
import com.renvovan.soeasypay.business.chargeup.view.ChargeupView;
import com.renvovan.soeasypay.business.chargeup.view.impl.keyboard.Keyboard;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.soeasypay.business.me.presenter.StudentPresenter;
import com.renvovan.soeasypay.business.me.view.StudentListView;
import com.renvovan.soeasypay.business.payanytime.presenter.PayAnytimePresenter;
import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;
import com.renvovan.soeasypay.preference.ChildPreferences;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.image.ImageLoader;
import com.renvovan.startup.common.ui.CityPopupWindow;
import com.renvovan.startup.common.ui.DatePickerDialog;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.ui.view.CommonDialog;
import com.renvovan.startup.common.upload.task.Uploader;
import com.renvovan.startup.common.upload.callback.UploadCallback;
import com.renvovan.startup.common.upload.domain.UploadFileInfo;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.util.StringUtils;
import com.renvovan.startup.common.util.SystemUtils;
import com.renvovan.startup.common.util.Toaster;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 记一笔消费
 */
public class ChargeupActivity extends BaseActivity
        implements ImageChooseCallback, ChargeupView, Keyboard.OnKeyboardListener, StudentListView,
        UploadCallback, EasyPermissions.PermissionCallbacks {
    /**
     * Labels for the keypad's twelve positions, given to Keyboard in onCreate; onKeyPressed treats
     * a key equal to "." as the decimal point.
     */
    private static final String[] keyboardKeys = new String[] {"1", "2", "3", "4", "5", "6", "7",
            "8", "9", "", "0", "·"};
    @BindView(R.id.iv_type) ImageView ivType;
    @BindView(R.id.tv_child) TextView tvChild;
    @BindView(R.id.tv_amount) TextView tvAmount;
    @BindView(R.id.tv_date) TextView tvDate;
    @BindView(R.id.iv_image) ImageView ivImage;
    @BindView(R.id.et_note) EditText etNote;
    @BindView(R.id.keyboard) Keyboard keyboard;
    @BindView(R.id.iv_capture) ImageView ivCapture;

    /**
     * 孩子列表
     */
    private List<StudentInfo> students;
    /**
     * Loads the child list, which comes back through showStudents; showMessage triggers a second
     * load.
     */
    private StudentPresenter studentPresenter;
    /**
     * 当前选中孩子
     */
    private StudentInfo currentChild;

    /**
     * Created in onCreate with this activity as its ChargeupView.
     */
    private ChargeupPresenter chargePresenter;

    /**
     * 保存后是否重置表单继续记下一笔
     */
    private boolean retrySave = false;

    /**
     * 账单类型：1：教育，2：家庭，3：服装，4：医药
     */
    private int billType = 1;

    /**
     * Bill time in epoch milliseconds. It starts as now and is replaced by the edited record's
     * date or by the picker's selectedTime, then sent as billDates.
     */
    private long billDate;

    /**
     * Only index 0 is ever read. It holds either a local file path from the picker or an http URL
     * from an edited record, and refreshImage and submitBill both branch on which of the two it
     * is.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Built on the first date tap and reused for later taps.
     */
    private DatePickerDialog datePicker;


    /**
     * 账单记录（用于重新编辑账单时填充数据）
     */
    private BillRecord billRecord;

    /**
     * month is zero-based as in Calendar, so month 0 is shown as 1月. An earlier year gets the full
     * year-month-day text; otherwise a matching month and day shows 今天 and anything else shows
     * month and day only.
     */
    private void setDateText(int year, int month, int day) {
        Calendar current = Calendar.getInstance();
        String date;
        if (current.get(Calendar.YEAR) > year) {
            date = year + "年" + (month + 1) + "月" + day + "日";
        } else if (current.get(Calendar.MONTH) == month
                && current.get(Calendar.DAY_OF_MONTH) == day) {
            date = "今天";
        } else {
            date = (month + 1) + "月" + day + "日";
        }

        tvDate.setText(date);
    }

    /**
     * Pre-fills the form only when an edit record was passed in; with no record the defaults set
     * in onCreate stay.
     */
    private void loadTransferData() {
        billRecord = getIntent().getParcelableExtra("transfer_data");

        if (billRecord != null) {
            // Only the displayed amount is set and amountBuilder stays empty, so the next keypad
            // press starts a new amount instead of extending this one.
            tvAmount.setText(String.format("%.2f", billRecord.getAmount()));
            etNote.setText(billRecord.getRemark());

            // Going through onClick with the matching tile updates the icon and billType together;
            // other type values keep billType at 1.
            switch (billRecord.getType()) {
                case 1:
                    onClick(findViewById(R.id.fl_education));
                    break;
                case 2:
                    onClick(findViewById(R.id.fl_family));
                    break;
                case 3:
                    onClick(findViewById(R.id.fl_clothes));
                    break;
                case 4:
                    onClick(findViewById(R.id.fl_medical));
                    break;
            }

            billDate = billRecord.getBillDate();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(billDate);
            setDateText(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            // Only the record's first picture is kept. If its URL is http, submitBill does not
            // upload it again and sends the record's own file key.
            imagePaths = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(billRecord.getPics())) {
                imagePaths.add(billRecord.getPics().get(0).getFileUrl());
                refreshImage();
            }
        }
    }

    private void refreshImage() {
        keyboard.setVisibility(View.GONE);

        if (CollectionUtils.isNotEmpty(imagePaths)) {
            ivImage.setVisibility(View.VISIBLE);
            if (StringUtils.isHttpUrl(imagePaths.get(0))) {
                ImageLoader.loadImage(context, ivImage, imagePaths.get(0),
                        R.drawable.default_image);
            } else {
                ImageLoader.loadImage(context, ivImage, "file://" + imagePaths.get(0),
                        R.drawable.default_image);
            }
        } else {
            ivImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts EMsgRefreshBill so other screens reload their bills. It then either clears the form
     * for another entry (retrySave set by btn_again) or closes the screen.
     */
    private void onSaveDone() {
        // 更新孩子账单
        EventBus.getDefault().post(new EMsgRefreshBill());

        if (retrySave) {
            resetForm();
            refreshImage();
        } else {
            finish();
        }
    }

    /**
     * Returns to the new-bill state: empty amount buffer, education type (1), date set to now, no
     * image. billRecord is set to null, so later saves add a new record instead of updating.
     * currentChild and tvChild are left unchanged, so the chosen child stays selected.
     */
    private void resetForm() {
        amountBuilder = new StringBuilder();
        billType = 1;
        tvAmount.setText("0.00");
        etNote.setText("");
        ivType.setImageResource(R.drawable.icon_type_education);
        tvDate.setText("今天");
        billDate = Calendar.getInstance().getTimeInMillis();
        imagePaths.clear();
        billRecord = null;
        refreshImage();
    }

    /**
     * A local image is uploaded first and the save goes on in onUploadSuccess. Otherwise an edit
     * sends the record's existing file key, or "" when there is no image, and a new bill sends "".
     * The amount sent is the displayed two-decimal text, for example "12.50".
     */
    private void submitBill() {
        if (CollectionUtils.isNotEmpty(imagePaths) && !StringUtils.isHttpUrl(imagePaths.get(0))) {
            new Uploader(this).upload(imagePaths.get(0));
        } else {
            if (billRecord != null) {
                // currentChild must be set here; showStudents sets it, and the save checks only
                // that tvChild is not empty.
                this.chargePresenter.updateBill(currentChild.getStudentNo(), billType,
                        etNote.getText().toString(), tvAmount.getText().toString(), billDate,
                        CollectionUtils.isNotEmpty(imagePaths) ? billRecord.getPics()
                                .get(0).getFileKey() : "", billRecord.getId());
            } else {
                this.chargePresenter
                        .addBill(currentChild.getStudentNo(), billType, etNote.getText().toString(),
                                tvAmount.getText().toString(), billDate, "");
            }
        }
    }

    /**
     * Runs after the presenter has dismissed the loading indicator, and only while the page still
     * exists.
     */
    @Override
    public void onSaveSuccess() {
        String message = getResources().getString(R.string.save_success);
        Toaster.showToastWithIcon(message, Toast.LENGTH_SHORT);
        onSaveDone();
    }

    /**
     * billDate gets its default before loadTransferData so an edited record can override it.
     * billRecord must be loaded before students arrive, because showStudents resets the form when
     * billRecord is null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_up);

        setToolbarVisible(true);
        setTitleRes(R.string.charge_up);

        this.keyboard.setKeyboardKeys(keyboardKeys);
        this.keyboard.setOnClickKeyboardListener(this);
        billDate = Calendar.getInstance().getTimeInMillis();

        loadTransferData();

        this.studentPresenter = new StudentPresenter(this);
        this.studentPresenter.loadStudents(true);

        this.chargePresenter = new ChargeupPresenter(this);

        // Limits the note to 100 characters; its cursor stays hidden until the note itself is
        // tapped.
        etNote.setFilters(StringUtils.strictLengthFilters(100));
        etNote.setCursorVisible(false);
        keyboard.setVisibility(View.VISIBLE);
    }

    @OnClick({
            R.id.ll_amount, R.id.fl_education, R.id.fl_family, R.id.fl_clothes, R.id.fl_medical,
            R.id.tv_date, R.id.et_note, R.id.iv_image, R.id.iv_capture, R.id.btn_again,
            R.id.btn_save, R.id.tv_child
    })
    public void onClick(View v) {
        // Every tap first hides the soft keyboard and the note cursor; only a tap on the note
        // shows them again.
        SystemUtils.hideKeyboardFromView(this, etNote);

        etNote.setCursorVisible(false);
        switch (v.getId()) {
            case R.id.ll_amount:
                // Toggles the custom amount keypad.
                if (keyboard.getVisibility() == View.VISIBLE) {
                    keyboard.setVisibility(View.GONE);
                } else {
                    keyboard.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.fl_education:
                ivType.setImageResource(R.drawable.icon_type_education);
                billType = 1;
                break;
            case R.id.fl_family:
                ivType.setImageResource(R.drawable.icon_type_family);
                billType = 2;
                break;
            case R.id.fl_clothes:
                ivType.setImageResource(R.drawable.icon_type_clothes);
                billType = 3;
                break;
            case R.id.fl_medical:
                ivType.setImageResource(R.drawable.icon_type_medical);
                billType = 4;
                break;
            // With no children only a toast is shown. Otherwise the popup position indexes both
            // students and names, so it relies on getStudentNames keeping the same order as
            // students.
            case R.id.tv_child:
                if (students == null || students.size() == 0) {
                    Toaster.showToastWithIcon(getResources().getString(R.string.bind_child_first),
                            Toast.LENGTH_SHORT);
                } else {
                    final List<String> names =
                            new PayAnytimePresenter().getStudentNames(students, false);
                    CityPopupWindow popupWindow =
                            new CityPopupWindow(this, names, "", false, R.drawable.background_pop_arrow_t_l,
                                    false);
                    popupWindow.setOnItemSelectListener(new CityPopupWindow.OnItemSelectListener() {
                        @Override
                        public void onItemSelect(int pos) {
                            currentChild = students.get(pos);
                            tvChild.setText(names.get(pos));
                        }
                    });
                    popupWindow.show(v);
                }
                break;
            case R.id.tv_date:
                // The picker is built once, anchored on rootview, and each selected time is stored
                // as billDate unchanged.
                if (datePicker == null) {
                    datePicker = new DatePickerDialog(context);
                    datePicker.init(findViewById(R.id.rootview), 0, 0, 0);
                    datePicker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(int year, int month, int day, long selectedTime) {
                            billDate = selectedTime;
                            setDateText(year, month, day);
                        }
                    });
                }
                datePicker.show();
                break;
            case R.id.et_note:
                etNote.setCursorVisible(true);
                SystemUtils.toggleKeyboardSafe(this, etNote);
                break;
            // The preview can delete images; its listener replaces imagePaths with the paths that
            // remain and refreshes the view.
            case R.id.iv_image:
                new ImagePicker().preview(this, AppConfig.getImageDir(),
                        0, imagePaths, imagePaths, true, true,
                        new ImageDeleteListener() {
                            @Override
                            public void onImageListChanged(List<String> paths) {
                                imagePaths.clear();
                                imagePaths.addAll(paths);
                                refreshImage();
                            }
                        });
                break;
            // Without both storage permissions the code asks for them with requestCode and
            // returns; onPermissionsGranted opens the picker later if both are granted.
            case R.id.iv_capture:
                if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                    EasyPermissions.requestPermissions(this, "请您授予校易收SD卡读写权限，以防部分功能无法使用",
                            requestCode, storagePermissions);
                    return;
                }

                // Asks for one image and passes the current paths; the result comes back through
                // onImagesChosen.
                new ImagePicker().select(this, AppConfig.getImageDir(),
                        1, false, imagePaths, this);
                break;

            case R.id.btn_again:
                onAgainClick();
                break;
            case R.id.btn_save:
                onSaveClick();
                break;
        }
    }

    /**
     * Value 10 matches the literal case 10 in both permission callbacks, so the two must change
     * together.
     */
    private final int requestCode = 10;
    private String[] storagePermissions =
            new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Replaces any earlier image with the chosen pictures; photoFileModels is not used.
     */
    @Override
    public void onImagesChosen(List<String> pictures, List<PhotoFileModel> photoFileModels) {
        imagePaths.clear();
        imagePaths.addAll(pictures);
        refreshImage();
    }

    /**
     * Opens the picker only when both read and write permission are in perms.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 10:
                if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && perms.contains(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new ImagePicker().select(this, AppConfig.getImageDir(),
                            1, false, imagePaths, this);
                }
                break;
        }
    }


    /**
     * Raw amount as typed on the keypad, for example "12.5"; tvAmount shows its two-decimal form,
     * and an empty buffer means zero.
     */
    StringBuilder amountBuilder = new StringBuilder();

    /**
     * 按键输入事件
     *
     * @param pos 键盘位置
     * @param key 用户输入字符
     */
    @Override
    public void onKeyPressed(int pos, String key) {
        etNote.setCursorVisible(false);

        boolean input = true;
        String tempText = amountBuilder.toString();

        // A decimal point on an empty buffer first adds "0", giving "0."; a second decimal point
        // is ignored.
        if (".".equalsIgnoreCase(key)) {
            if (TextUtils.isEmpty(tempText)) {
                amountBuilder.append("0");
            } else {
                if (tempText.contains(".")) {
                    return;
                }
            }
        }

        // After the point at most two decimals are accepted. Without a point at most six integer
        // digits are accepted, so "123456" rejects "7" but still takes ".".
        if (amountBuilder.toString().contains(".")) {
            String decimal =
                    amountBuilder.toString().substring(amountBuilder.toString().indexOf(".") + 1,
                            amountBuilder.toString().length());
            if (decimal.length() >= 2) {
                input = false;
            }
        } else {
            if (!".".equalsIgnoreCase(key) && 6 == amountBuilder.toString().length()) {
                input = false;
            }
        }

        if (input) {
            amountBuilder.append(key);
        }

        // Pads and cuts to two decimals before formatting: "12" becomes "12.00", and "12.5"
        // becomes "12.500", cut to "12.50". Leading zeros are dropped by the parse, so "05" shows
        // 5.00.
        String amount = amountBuilder.toString();
        StringBuilder sb = new StringBuilder();
        if (!amount.contains(".")) {
            sb.append(amount).append(".");
        } else {
            sb.append(amount);
        }
        sb.append("00");
        tvAmount.setText(String.format("%.2f", Double.valueOf(sb.toString()
                .substring(0, sb.toString().indexOf(".") + 3))));
    }

    /**
     * 删除
     */
    @Override
    public void onDeleteClick() {
        // Deleting removes one character, but a trailing point is removed together with the digit
        // before it: "12." becomes "1". A trailing ".00" is removed in full: "3.00" becomes "3".
        etNote.setCursorVisible(false);

        if (!TextUtils.isEmpty(amountBuilder.toString())) {
            if (amountBuilder.toString().endsWith(".")) {
                amountBuilder.deleteCharAt(amountBuilder.toString().length() - 1);
            } else if (amountBuilder.toString().endsWith(".00")) {
                amountBuilder.deleteCharAt(amountBuilder.toString().length() - 1);
                amountBuilder.deleteCharAt(amountBuilder.toString().length() - 1);
            }
            amountBuilder.deleteCharAt(amountBuilder.toString().length() - 1);
        }
        // An empty buffer is parsed as "0". Any zero value, such as "0.0", then clears the buffer
        // so the next key starts a new amount.
        if (TextUtils.isEmpty(amountBuilder.toString())) {
            amountBuilder.append("0");
        }
        Double amountNumber = Double.valueOf(amountBuilder.toString());
        if (0 == amountNumber) {
            amountBuilder = new StringBuilder();
        }

        tvAmount.setText(String.format("%.2f", amountNumber));
    }

    /**
     * retrySave is cleared so a successful save closes the screen. The child check runs second, so
     * its message wins when both checks fail.
     */
    @Override
    public void onSaveClick() {
        retrySave = false;

        etNote.setCursorVisible(false);

        String message = "";
        // Compares against the displayed text, which is "0.00" for an empty or zero amount.
        if ("0.00".equalsIgnoreCase(tvAmount.getText().toString())) {
            message = getResources().getString(R.string.input_amount_first);
        }
        if (TextUtils.isEmpty(tvChild.getText().toString())) {
            message = getResources().getString(R.string.bind_child_first);
        }

        if (!TextUtils.isEmpty(message)) {
            Toaster.showToastWithIcon(message, Toast.LENGTH_SHORT);
        } else {
            submitBill();
        }
    }

    /**
     * retrySave is set before the checks, so a later successful save clears the form. A zero
     * amount does nothing and shows no message.
     */
    @Override
    public void onAgainClick() {
        retrySave = true;

        if (TextUtils.isEmpty(tvChild.getText().toString())) {
            Toaster.showToastWithIcon(getResources().getString(R.string.bind_child_first),
                    Toast.LENGTH_SHORT);
            return;
        }

        if (!"0.00".equalsIgnoreCase(tvAmount.getText().toString())) {
            submitBill();
        }
    }


    @Override
    public void onRequestError(String errorCode, String errorMessage) {
    }

    /**
     * For a new bill every load resets the form, including the reload started by showMessage. An
     * edit keeps its filled fields.
     */
    @Override
    public void showStudents(List<StudentInfo> studentList) {
        this.students = studentList;

        if (billRecord == null) {
            resetForm();
        }
        if (CollectionUtils.isNotEmpty(students)) {
            // Defaults to the first child; for an edit it picks the child whose studentNo matches
            // the record and keeps the first child if none does.
            currentChild = students.get(0);
            // 如果是重新编辑账单，自动填充孩子姓名
            if (billRecord != null) {
                for (StudentInfo student : students) {
                    if (student.getStudentNo().equals(billRecord.getStudentNo())) {
                        currentChild = student;
                        break;
                    }
                }
            }

            tvChild.setText(currentChild.getStudentName());
        } else {
            // An empty list clears the name, which blocks both save buttons.
            tvChild.setText("");
        }
    }

    /**
     * Finishes the save started by submitBill, sending the uploaded file key as the attachment,
     * and still chooses update or add by billRecord.
     */
    @Override
    public void onUploadSuccess(UploadFileInfo fileInfo) {
        if (billRecord != null) {
            this.chargePresenter.updateBill(currentChild.getStudentNo(), billType,
                    etNote.getText().toString(), tvAmount.getText().toString(), billDate,
                    fileInfo.getFileKey(), billRecord.getId());
        } else {
            this.chargePresenter
                    .addBill(currentChild.getStudentNo(), billType, etNote.getText().toString(),
                            tvAmount.getText().toString(), billDate, fileInfo.getFileKey());
        }
    }

    /**
     * Reached for the server error code that the presenter routes here. It marks child data for a
     * new request, posts EMsgRefreshBill, reloads the students, and shows a dialog that only its
     * button can close.
     */
    @Override
    public void showMessage(String message) {
        ChildPreferences.getInstance().setNewRequestForChilds(true);

        // 通知其他界面刷新账单
        EventBus.getDefault().post(new EMsgRefreshBill());
        studentPresenter.loadStudents(true);
        CommonDialog dialog = new CommonDialog.DialogBuilder(this).setType(CommonDialog.TYPE_MESSAGE)
                .setMessage(message).setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // EasyPermissions takes the system result and passes it on to onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 10:
                // The settings dialog appears only when a permission is permanently denied; a
                // plain denial just leaves the picker closed.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this).setTitle("警告")
                            .setRationale("请您授予校易收SD卡读写权限，以防部分功能无法使用").build().show();
                }
                break;

        }
    }
}
