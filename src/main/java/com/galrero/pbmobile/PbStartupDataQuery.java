/*
 * Runs the HQ module's startup base-data query and the loading and timeout dialogs around it, as
 * one process-wide singleton. startDataQuery resolves the module object and hands it to
 * PbHQStartQueryManager. On success it starts a 30-second Timer whose expiry is passed to a
 * main-looper Handler, which marks pending queries as timed out. The checkHQQuerying methods show
 * a loading dialog and set waitingForData while data is missing, and queue a 10-second check that
 * closes it and may raise an alert. The checkHQDataReturn methods clear the flag, close the
 * dialogs, call back and drop all queued work once everything has arrived. All of them share one
 * Handler, and each removeCallbacksAndMessages(null) also discards a queued timeout message.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

//启动默认查询的工具类
public class PbStartupDataQuery
{
    /**
     * Delay before a started query is marked as timed out; the dialog delay below is a third of
     * it.
     */
    private static final int QUERY_TIMEOUT_MS = 30000;//启动查询基础数据超时时间
    private static final int DIALOG_DELAY_MS  = 10000;//适当加长已显示框的时间
	private static final int MSG_QUERY_TIMEOUT 	= 12;

	private static final String TAG = "com.galrero.pbmobile.PbStartupDataQuery";
	private Dialog progressDialog;// loading
	private PbAlertDialog alertDialog;
	private static PbStartupDataQuery instance;
	private PbModuleObject moduleObject;
	private int queryType;
	private Timer          mTimer                               = null;
    /**
     * Set when a loading dialog is shown for missing data. The delayed check and the data-return
     * checks each clear it first, so only the first of them to run closes the dialog and acts.
     */
    boolean waitingForData = false;
	private Handler handler;
	
	private PbStartupDataQuery()
    {
		// Bound to the main looper so the Timer thread's timeout message and all dialog work run
		// on the UI thread.
		handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				    case MSG_QUERY_TIMEOUT:
                        handleQueryTimeout();
                        break;
				    default:
				        break;
				}
			}
		};
	}

	/**
	 * Lazy creation under the class lock, so concurrent first calls still get a single instance.
	 */
	public static final synchronized PbStartupDataQuery getInstance()
	{
		if (instance == null)
		{
			instance = new PbStartupDataQuery();
		}
		return instance;
	}

	public boolean startDataQuery(int type)
    {
		queryType = type;
		if (moduleObject == null)
			moduleObject = new PbModuleObject();
		
		// The module is looked up only while mModuleObj is still null, so later calls reuse it.
		if (moduleObject.mModuleObj == null)
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		
		//如果正在走默认查询，直接通知UI loading
		if (PbHQStartQueryManager.getInstance().isQuering()) {
			// A query already in progress is neither restarted nor re-timed; the caller is just
			// told loading continues.
			return true;
		}

		//查询初始化
		PbHQStartQueryManager.getInstance().setModule(PbMobileApplication.getInstance(), moduleObject, queryType);
		//走默认查询接口
		boolean ret = PbHQStartQueryManager.getInstance().startQuery();
		/**
		 * 启动超时计时，以判断查询是否超时
		 * */
		if (ret)
		{
			// The timeout clock runs only when the manager accepted the query.
			startTimeoutTimer();
		}
		return ret;
	}

	private void startTimeoutTimer()
	{
		// Cancelling the previous timer first leaves at most one timeout pending.
		cancelTimeoutTimer();
		mTimer = new Timer();

		mTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// One-shot: cancelling inside the task lets it finish and then ends the Timer's
				// thread.
				mTimer.cancel();

				Message msg = new Message();
				msg.what = MSG_QUERY_TIMEOUT;
				handler.sendMessage(msg);
			}
		}, QUERY_TIMEOUT_MS);
	}
	
	/**
	 * Also nulls the field, so a later cancel on an already cancelled timer is skipped.
	 */
	private void cancelTimeoutTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
		}
		mTimer = null;
	}

	private void handleQueryTimeout()
	{
		PbHQStartQueryManager.getInstance().setStatusWhenTimeout();
	}

	/**
	 * 重发所有超时请求
	 * */
	private void resendTimeoutQueries()
	{
		// With nothing timed out, no resend happens and no new timer starts.
		if (PbHQStartQueryManager.getInstance().getTimeoutQueries().isEmpty())
		{
			return;
		}
		PbHQStartQueryManager.getInstance().sendTimeoutQueries();
		// Each resend restarts the 30-second clock for the resent queries.
		startTimeoutTimer();
	}

	/**
	 * 延时检查查询是否超时，超时则弹框提示
	 * */
	private void scheduleTimeoutDialog(final boolean isQiquan)
	{
		// Clears every queued runnable and message on the shared handler, so only the latest check
		// stays pending.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				PbLog.d("==>准备弹基础数据超时的框");
				checkTimeoutDialog(isQiquan);
			}
		}, DIALOG_DELAY_MS);
	}

    private void checkTimeoutDialog(boolean isQiquan){
        // If data already arrived, checkHQDataReturn has cleared the flag and this check does
        // nothing.
        if(waitingForData){
            waitingForData = false;
            closeProgress();
            if (!PbHQStartQueryManager.getInstance().isAllStartQueryReady()) {
                showTimeoutDialog(isQiquan);//默认查询超时提示
                resendTimeoutQueries();//超时情况下重发超时请求
            }
        }
    }

	/**
	 * 查询超时提示弹框
	 * */
	private void showTimeoutDialog(boolean isQiquan)
	{
		final Activity activity = PbActivityStack.getInstance().currentActivity();
		// With no current activity, no alert is shown.
		if (activity == null)
			return;

		// A showing alert is replaced, so repeated timeouts leave a single alert.
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
			alertDialog = null;
		}
		alertDialog = new PbAlertDialog(activity)
						.builder()
						.setTitle(isQiquan ? activity.getResources().getString(R.string.start_up_query_timeout) : activity.getResources().getString(R.string.start_qhqq_up_query_timeout))
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// The button handler only reports the click through MethodInfo.
								MethodInfo.onClickEventEnter(v, PbStartupDataQuery.class);
								MethodInfo.onClickEventEnd();
							}
						});
		alertDialog.show();
	}
	
	public void showProgressWithTimer(final boolean isQiquan)
	{
		showProgress(isQiquan);
		// After 10 seconds the dialog closes and checkHQQueryingForOption runs again. If data is
		// still missing it returns true, shows the loading dialog and queues another round. If it
		// returns false, because the device is offline or all data arrived, the alert is shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				closeProgress();
				if(!checkHQQueryingForOption()){
					showTimeoutDialog(isQiquan);
				}
			}
		}, DIALOG_DELAY_MS);
	}

	public void dismissProgressWithTimer()
	{
		closeProgress();
		// Drops the pending 10-second round so no alert follows.
		handler.removeCallbacksAndMessages(null);
	}

	protected void showProgress(final boolean isQiquan)
	{
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null || activity.isFinishing())
			return;
		closeProgress();
		// closeProgress nulls the dialog only if it was showing, so a dialog that exists but is
		// hidden is reused with the layout picked when it was built.
		if (null == progressDialog)
		{
			progressDialog = new Dialog(activity, R.style.ProgressDialogStyle);
            if(isQiquan) {
                progressDialog.setContentView(R.layout.pb_qiquan_loading);
            } else {
                progressDialog.setContentView(R.layout.pb_qhqq_loading);
            }
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	protected void closeProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	
	public boolean checkHQQuerying(boolean isQiquan)
    {
        // Offline returns false without touching waitingForData or showing a dialog.
        if (!PbGlobalData.getInstance().getNetWorkStatus())
        {
            return false;
        }
        else
        {
            if (!PbHQStartQueryManager.getInstance().isAllStartQueryReady())
            {
                waitingForData = true;
                this.showProgress(isQiquan);

                // 10秒后检查是否超时并关闭loading
                scheduleTimeoutDialog(isQiquan);
            }
            else
            {
                waitingForData = false;
            }
            // True means a loading dialog is up and a 10-second check is queued.
            return waitingForData;
        }
    }

	public boolean checkHQQueryingForOption()
    {
        boolean ret = true;

        // 断网时不查询
        if (!PbGlobalData.getInstance().getNetWorkStatus())
        {
            ret = false;
        }
        else
        {
            ArrayList<Integer> dataNotReturned = PbHQStartQueryManager.getInstance().getDataNotReturnedForOption();
            // A null list means all option data has arrived.
            if (dataNotReturned != null)
            {
                ret = true;
                waitingForData = true;
                showProgressWithTimer(true);

                // When both 5 and 10 are missing, 10 is not resent: [5, 10, 12] becomes [5, 12].
                // Integer.valueOf makes remove drop the element 10 rather than the element at
                // index 10.
                if (dataNotReturned.contains(5) && dataNotReturned.contains(10))
                {
                    dataNotReturned.remove(Integer.valueOf(10));
                }
                PbHQStartQueryManager.getInstance().sendRequests(dataNotReturned);
            }
            else
            {
                ret = false;
                waitingForData = false;
            }
        }
        return ret;
    }

	public interface AllHQQueryReturnInterface
	{
		void onAllDataReturned();
	}

	public void checkHQDataReturn(AllHQQueryReturnInterface ahqqri)
    {
        // Requires a pending wait as well, so a call made when no loading dialog was started has
        // no effect.
        if (PbHQStartQueryManager.getInstance().isAllStartQueryReady() && waitingForData)
        {
            waitingForData = false;
            closeProgress();
            if (ahqqri != null)
            {
                ahqqri.onAllDataReturned();
            }
            PbLog.d("==> !!!!! checkHQDataReturn removeCallbacksAndMessages");
            handler.removeCallbacksAndMessages(null);
        }
    }

	public void checkHQDataReturnForOption(AllHQQueryReturnInterface ahqqri)
    {
        if (PbHQStartQueryManager.getInstance().isAllStartQueryReady() && waitingForData)
        {
            waitingForData = false;
            // dismissProgressWithTimer already clears the handler, so the removal below repeats
            // it.
            this.dismissProgressWithTimer();
            if (ahqqri != null)
            {
                ahqqri.onAllDataReturned();
            }
            PbLog.d("==> option checkHQDataReturn removeCallbacksAndMessages");
            handler.removeCallbacksAndMessages(null);
        }
    }
}
