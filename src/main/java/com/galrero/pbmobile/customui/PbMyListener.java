/*
 * Pull-to-refresh listener that loads nothing: it waits one second on the calling thread's Looper,
 * then reports success to the layout with refreshFinish(0).
 */
package com.galrero.pbmobile.customui;

import android.os.Handler;
import android.os.Message;

public class PbMyListener implements PbPullToRefreshLayout.OnRefreshListener{

	@Override
	public void onRefresh(final PbPullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}


}
