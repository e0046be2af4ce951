/*
 * Runs page-navigation commands on a background thread. Each PbUICommand names a source activity
 * and a destination page ID, which classMap turns into an activity class. The intent is started,
 * and if the command asks for it the source is finished, both posted to the activity's UI thread.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PbUILoopThread {

	Thread thread;
	PbUILoopQueue queue;
	private boolean running = false;
	private HashMap<Integer, Class<?>> classMap;

	public PbUILoopThread(PbUILoopQueue queue) {
		this.queue = queue;
		classMap = new HashMap<Integer, Class<?>>();
	}

	public void start() {
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					PbUICommand cmd = queue.getCommand();
					final Activity activity = cmd.getSrcActivity();
					int desActivityKey = cmd.getDesActivityKey();
					Class<?> desClas = classMap.get(desActivityKey);
					
					// Commands that name an unmapped page or have no source activity are skipped
					// entirely, including any finish request.
					if (desClas == null || activity == null) {
						continue;
					}

					final Intent pIntent = cmd.getIntent();
							
					if (pIntent != null) {
						pIntent.setClass(activity, desClas);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.startActivity(pIntent);
							}
						});
					}

					if (cmd.mIsNeedFinishSrcActivity) {
						if (activity != null) {
							try {
								// Waits 200 ms on this loop thread before finishing the source, so
								// the next command waits too.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.finish();
							}
						});
					} 
				}
			}
		});
		thread.start();
	}

	public void stop() {
		running = false;
		classMap.clear();
	}

	// pageID为页面ID; cls为相应的页面类
	public void addMap(int pageID, Class<?> cls) {
		classMap.put(pageID, cls);
	}

	public void removeMap(int pageID) {
		classMap.remove(pageID);
	}

	/**
	 * Returns the first page ID whose class is exactly the activity's class, or 0 if none matches;
	 * subclasses don't match.
	 */
	public int getTop(Activity activity) {
		for (Map.Entry<Integer, Class<?>> entry : classMap.entrySet()) {
			int pageId = entry.getKey();
			Class<?> cls =  entry.getValue();
			if (activity.getClass().equals(cls)) {
				return pageId;
			} 
		}
		return 0;
	}

}
