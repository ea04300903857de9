/*
 * Shows a dialog listing students with tick boxes and, on either button, reports which student
 * numbers were chosen and which were not. setStudents must come before the dialog is first shown,
 * because onCreate builds the views and reads the list at once; ChildBindDialogBuilder keeps that
 * order. Row taps in ChildListAdapter flip each student's selected flag and move it between
 * selectedStudents and deselectedStudents. updateCheckBox redraws the tick and enables OK only
 * while something is selected. onClick turns the two lists into student numbers for the callback
 * and closes the dialog.
 */
package com.renvovan.soeasypay.business.home.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ChildBindDialog extends Dialog implements View.OnClickListener {
    private ListView listView;
    /**
     * Holds the caller's list reference as given; the adapter reads it by position, and row taps
     * change each StudentInfo's selected flag.
     */
    private List<StudentInfo> students;
    /**
     * Set after show by the builder; while it is null, onClick does nothing, not even dismiss.
     */
    private Callback callback;
    private TextView titleView;
    private List<StudentInfo> selectedStudents;//选中的学生列表
    private List<StudentInfo> deselectedStudents = new ArrayList<>();//未选中的学生列表
    private Button cancelButton;
    private Button okButton;
    private Context context;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onConfirm(List<String> selectedstudentNos, List<String> unselectedstudentNos);
    }

    /**
     * Back key and outside touches are disabled, so the dialog is meant to close through the
     * dismiss call in onClick.
     */
    public ChildBindDialog(Context context) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.setCancelable(false);// 按返回键不隐藏弹框
        this.setCanceledOnTouchOutside(false);// 点击其他区域不隐藏弹框
    }

    public void setStudents(List<StudentInfo> students) {
        this.students = students;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_child);
        initViews();
    }

    /**
     * Runs from onCreate, so students must already be non-null here or size() throws.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.textViewTitle);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        okButton = (Button) findViewById(R.id.dialog_ok);
        ChildListAdapter adapter = new ChildListAdapter();
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        listView.setAdapter(adapter);

        // Every student starts as selected regardless of its isSelected flag, and
        // deselectedStudents starts empty, so confirming without any tap reports all student
        // numbers as selected.
        selectedStudents = new ArrayList<>();
        //首次打开弹框，默认显示已全部选中的学生,
        selectedStudents.addAll(students);

        // Caps the list height: with 5 students the list is fixed at 300dp converted to pixels and
        // scrolls; with 4 or fewer it wraps its rows.
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (students.size() > 4) {
            height = DeviceInfo.dip2px(context, 300);
        }

        titleView.setText(String.format(context.getString(R.string.bind_child_title_format), students.size()));

        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
    }

    /**
     * 把已选中的学生添加到selectedStudents集合中，并从deselectedStudents集合中移除
     *
     * @param student 已选中的学生
     */
    private void selectStudent(StudentInfo student) {
        // Membership uses StudentInfo.equals; an already selected student is left alone, so
        // repeated calls add no duplicates.
        if (!selectedStudents.contains(student)) {
            selectedStudents.add(student);
            deselectedStudents.remove(student);
        }
    }

    /**
     * 把未选中的学生添加到deselectedStudents集合中，并从selectedStudents集合中移除
     *
     * @param deselectedStudent 未选中的学生
     */
    private void deselectStudent(StudentInfo deselectedStudent) {
        if (!deselectedStudents.contains(deselectedStudent)) {
            deselectedStudents.add(deselectedStudent);
            selectedStudents.remove(deselectedStudent);
        }

        // Second pass matches by studentNo rather than equals, removing the last selected entry
        // with the same number and then stopping.
        if (CollectionUtils.isNotEmpty(selectedStudents)) {
            //遍历已选的学生集合，把其中未选中的学生移除
            for (int i = selectedStudents.size() - 1; i >= 0; i--) {
                if (deselectedStudent.getStudentNo().equals(selectedStudents.get(i).getStudentNo())) {
                    selectedStudents.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Besides drawing the tick, this re-evaluates OK from selectedStudents: with zero selected it
     * turns gray and unclickable, otherwise blue and clickable. It runs for every bound row and
     * after every tap.
     */
    private void updateCheckBox(boolean isSelected, ImageView checkIcon) {
        if (isSelected) {
            checkIcon.setImageResource(R.drawable.checkbox_checked);
        } else {
            checkIcon.setImageResource(R.drawable.checkbox_normal);
        }

        if (selectedStudents.size() == 0) {
            okButton.setTextColor(context.getResources().getColor(R.color.text_color_common_gray));
            okButton.setClickable(false);
        } else {
            okButton.setTextColor(context.getResources().getColor(R.color.text_color_blue));
            okButton.setClickable(true);
        }
    }

    private final class ChildListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.popwin_bind_child_item, null);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.schoolView = (TextView) convertView.findViewById(R.id.tv_school);
                holder.classView = (TextView) convertView.findViewById(R.id.tv_class);
                holder.contentView = (LinearLayout) convertView.findViewById(R.id.ll_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final StudentInfo student = students.get(position);

            holder.nameView.setText(student.getStudentName());
            holder.schoolView.setText(context.getString(R.string.school) + ":" + student.getSchoolName());
            holder.classView.setText(context.getString(R.string.grade_class) + ":" + student.getClassGradeName());
            // The tick comes from the student's own flag, so a recycled row shows the state of its
            // current student.
            updateCheckBox(student.isSelected(), holder.checkIcon);

            // A fresh listener is attached on each bind, capturing this position's student and
            // holder, so a recycled row acts on the student it now shows.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    student.setSelected(!student.isSelected());//每次点击后，变更选中后的标识
                    if (student.isSelected()) {//已选中
                        selectStudent(student);
                    } else {
                        deselectStudent(student);
                    }
                    updateCheckBox(student.isSelected(), holder.checkIcon);
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView checkIcon;
            TextView nameView;
            TextView schoolView;
            TextView classView;
            LinearLayout contentView;
        }
    }


    /**
     * Builds and immediately shows the dialog; setStudents must be called before create, since
     * show triggers onCreate, which reads the list.
     */
    public static class ChildBindDialogBuilder {
        private Context context;
        private List<StudentInfo> students;
        private Callback callback;

        public ChildBindDialogBuilder(Context context) {
            this.context = context;
        }

        public ChildBindDialogBuilder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ChildBindDialogBuilder setStudents(List<StudentInfo> students) {
            this.students = students;
            return this;
        }

        public ChildBindDialog create() {
            ChildBindDialog dialog = new ChildBindDialog(context);

            // Any exception from setup or show is printed and swallowed, and the dialog is still
            // returned.
            try {
                dialog.setStudents(students);
                dialog.show();
                dialog.setCallback(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }

    /**
     * Handles both buttons. If the clicked button's text equals the not_bind string, every student
     * number goes to the unselected list and the selected list stays empty. Otherwise the numbers
     * follow the two tracked lists: students A, B, C with B tapped off give selected [A, C] and
     * unselected [B].
     */
    @Override
    public void onClick(View v) {
        if (callback != null) {
            List<String> selectedStudentNos = new ArrayList<>();
            List<String> unselectedstudentNos = new ArrayList<>();
            if (context.getString(R.string.not_bind).equals(((Button) v).getText().toString())) {
                for (StudentInfo student : students) {
                    unselectedstudentNos.add(student.getStudentNo());
                }
            } else {
                for (StudentInfo student : deselectedStudents) {
                    unselectedstudentNos.add(student.getStudentNo());
                }

                for (StudentInfo student : selectedStudents) {
                    selectedStudentNos.add(student.getStudentNo());
                }
            }
            callback.onConfirm(selectedStudentNos, unselectedstudentNos);

            dismiss();
        }
    }

}
