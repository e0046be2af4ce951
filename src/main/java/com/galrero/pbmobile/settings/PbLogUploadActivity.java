/*
 * Lists the crash-log subdirectories found under the crash handler's log directory and lets the
 * user pick one and upload it with a phone number. onPreCreated fills crashLogs first, then
 * initViews builds the adapter over that same list object, then theme colours are applied. Tapping
 * a row stores its position as the adapter's selection. The upload button passes three checks
 * before a confirmation dialog hands the selected log to the crash handler. On success the list is
 * refilled in place and the selection is reset to the first row.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.settings.bean.PbLogComparator;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import com.galrero.uimanager.uidefine.PbUIPageDef;

@Instrumented
public class PbLogUploadActivity extends PbBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private View headView;


    private ListView logListView;

    private EditText phoneEdit;
    private PbRoundTextView uploadButton;

    /**
     * One list instance is shared with the adapter. loadCrashLogs clears and refills it rather
     * than replacing it, so the adapter sees new contents after notifyDataSetChanged.
     */
    ArrayList<PbCrashLogBean> crashLogs;
    private PbCrashLogAdapter logAdapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_log_upload_activity);

        mPagerId = PbUIPageDef.PBPAGE_ID_LOG_UPLOAD;

        // Must run before initViews: the adapter built there keeps a reference to
        // crashLogs, so the list has to exist first or the adapter would hold null.
        loadCrashLogs();

        initViews();
        applyThemeColors();
    }

    private void initViews() {
        headView = (View) findViewById(R.id.ind_log_upload_head);
        headView.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_log_upload);
        titleView.setVisibility(View.VISIBLE);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        // The phone field is prefilled from global data only when a number is stored; otherwise
        // the layout's content is left as is.
        String phone = PbGlobalData.getInstance().getPhoneNum();
        if(!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        uploadButton = (PbRoundTextView) findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);

        // The adapter keeps the crashLogs reference, not a copy of its items. Its selectedPosition
        // starts at the int default 0, so the first row is preselected whenever the list is
        // non-empty.
        logAdapter = new PbCrashLogAdapter(this, crashLogs);
        logListView = (ListView) findViewById(R.id.lv_log_list);
        logListView.setAdapter(logAdapter);
        logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                MethodInfo.onItemClickEnter(arg1, position, PbLogUploadActivity.class);
                // Only the stored index changes here. notifyDataSetChanged redraws the rows so the
                // check icon moves to the tapped row.
                logAdapter.setSelectedPosition(position);
                logAdapter.notifyDataSetChanged();
                MethodInfo.onItemClickEnd();
            }
        });

    }

    /**
     * Applies theme colours only. Needs phoneEdit already bound by initViews.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_log_upload_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_log_upload_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        phoneEdit.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1,
                "c_4_15",
                "c_4_19"));

        phoneEdit.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
    }

    /**
     * Rebuilds crashLogs from the directory listing. Each subdirectory becomes one bean: its name
     * is parsed to the int id, the id is formatted for display, and the absolute path is kept for
     * the upload.
     */
    private void loadCrashLogs() {
        String crashDirPath = PbCrashHandler.CRASH_LOG_DIR;
        // The list is created lazily, and only once, so later reloads keep the instance the
        // adapter holds.
        if (crashLogs == null) {
            crashLogs = new ArrayList<PbCrashLogBean>();
        }
        crashLogs.clear();
        // Entries are collected and sorted in a separate list and then appended in one step. An
        // empty or missing directory leaves crashLogs empty.
        ArrayList<PbCrashLogBean> logs = new ArrayList<PbCrashLogBean>();
        ArrayList<File> files = getFileList(crashDirPath);
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                PbCrashLogBean crashLog = new PbCrashLogBean();
                crashLog.id = PbSTD.StringToInt(file.getName());
                crashLog.dateDirName = formatDateName(crashLog.id);
                crashLog.dateDirPath = file.getAbsolutePath();
                logs.add(crashLog);
            }
        }
        // The order comes entirely from PbLogComparator, so getSelectedLog's index refers to this
        // sorted order.
        Collections.sort(logs, new PbLogComparator());
        crashLogs.addAll(logs);
    }

    /**
     * Returns only the direct subdirectories of strPath; plain files are skipped. If the path does
     * not exist or cannot be listed, listFiles gives null and an empty list is returned, never
     * null.
     */
    public static ArrayList<File> getFileList(String strPath) {

        ArrayList<File> filelist = new ArrayList<File>();
        File dir = new File(strPath);
        File[] files = dir.listFiles(); // 该文件目录下文件全部放入数组
        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory()) {
                    filelist.add(files[i]);
                }
            }
        }
        return filelist;
    }

    /**
     * Splits an eight-character id 4/2/2 and appends 年, 月 and 日 after the parts. Any other length
     * is returned as the plain number; for example, id 123 gives "123".
     */
    private String formatDateName(int dateName) {
        String dateStr = String.valueOf(dateName);
        if (!TextUtils.isEmpty(dateStr) && dateStr.length() == 8) {
            return dateStr.substring(0, 4) + "年" + dateStr.substring(4, 6) + "月"
                    + dateStr.substring(6, 8) + "日";
        }
        return dateStr;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbLogUploadActivity.class);
        // Dispatches on the clicked view's id. The back icon and the upload button are the only
        // views that register this listener.
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.btn_upload) {
            // Starts the upload flow.
            uploadSelectedLog();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Runs three guards in order: the global crash-log setting, a non-blank phone number, and a
     * valid selection. Only if all pass is the confirmation dialog shown.
     */
    private void uploadSelectedLog() {
        // When the setting is off, a non-cancelable dialog is shown and nothing is uploaded; its
        // button only closes it.
        boolean enable = PbGlobalData.getInstance().isCrashLogSettingOn();
        if(!enable) {
            new PbAlertDialog(this)
                    .builder()
                    .setMsg("不支持日志上传！")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbLogUploadActivity.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }

        // The input is trimmed, so a number made only of spaces counts as empty and is rejected.
        String phone = phoneEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            new PbAlertDialog(this)
                    .builder()
                    .setMsg("手机号码不能为空\n请填写真实有效的手机号码！")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbLogUploadActivity.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }

        // This is null when the list is empty or the stored index is out of range. In that case
        // the method returns with no dialog at all.
        PbCrashLogBean log = logAdapter.getSelectedLog();
        if(log == null) {
            return;
        }

        // The dialog names the log by its formatted dateDirName. The upload starts only from the
        // positive button.
        new PbAlertDialog(this)
                .builder()
                .setTitle("提示")
                .setMsg(String.format("是否上传%s的异常日志？", log.dateDirName))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbLogUploadActivity.class);
                        // log and phone are captured from the enclosing method, so the upload uses
                        // the values checked above even if the field is edited later.
                        PbCrashHandler.getInstance().uploadRequest(log, phone, new PbCrashHandler.OnCrashLogUploadCallback() {
                            @Override
                            public void onSuccess() {
                                // After a successful upload the directory is re-read into the same
                                // list, and the selection returns to index 0.
                                loadCrashLogs();
                                logAdapter.setSelectedPosition(0);
                                logAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton("残忍拒绝", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbLogUploadActivity.class);
                MethodInfo.onClickEventEnd();
            }
        }).show();

    }

    /**
     * Backs the ListView with the shared log list and tracks a single selected index, which
     * getSelectedLog resolves to a bean.
     */
    class PbCrashLogAdapter extends BaseAdapter {
        Context context;
        ArrayList<PbCrashLogBean> logs;

        private int selectedPosition;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public PbCrashLogAdapter(Context context, ArrayList<PbCrashLogBean> logs) {
            super();
            this.context = context;
            this.logs= logs;
        }

        /**
         * Bounds-checks the index against the current list size, so a stale selection after a
         * reload that shrank the list yields null rather than an exception.
         */
        public PbCrashLogBean getSelectedLog() {
            if(selectedPosition >= 0 && logs != null && selectedPosition < logs.size()) {
                return logs.get(selectedPosition);
            }
            return null;
        }

        @Override
        public int getCount() {
            return this.logs.size();
        }

        @Override
        public Object getItem(int position) {

            return getLog(position);
        }

        public PbCrashLogBean getLog(int position) {
            return this.logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when the list is re-sorted or reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern. A new row is inflated and its child views cached in a
            // tag; a recycled row reuses the cached holder.
            ViewHolder viewHolder = null;
            View rowView = convertView;
            if (rowView == null) {
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    LayoutInflater inflater = LayoutInflater.from(this.context);

                    rowView = inflater.inflate(R.layout.pb_trade_login_jy_type_listview_item,
                            null);
                    viewHolder.nameView = (TextView) rowView.findViewById(R.id.tv_trade_type_name);
                    viewHolder.checkView = (ImageView) rowView.findViewById(R.id.iv_trade_select_gou);
                    viewHolder.divider = (View) rowView.findViewById(R.id.line_bottom);

                    rowView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            String name = this.logs.get(position).dateDirName;
            // A null or empty name is shown as blank text.
            if (name == null || name.length() == 0) {
                viewHolder.nameView.setText("");
            } else {
                viewHolder.nameView.setText(name);
            }

            // Both branches set the same text colour, so the selected row differs only in the
            // visible check icon.
            if (selectedPosition == position) {
                viewHolder.checkView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned across
                // rows.
                viewHolder.checkView.setVisibility(View.INVISIBLE);
                viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }

            viewHolder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            rowView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            return rowView;
        }

    }

    /**
     * Caches a row's name, check and divider views so getView avoids findViewById on recycled
     * rows.
     */
    class ViewHolder {
        TextView nameView;
        ImageView checkView;
        View divider;
    }

}
