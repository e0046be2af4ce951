/*
 * Base class for view holders that inflate one layout and expose lookups of its child views. The
 * constructor inflates the layout returned by getViewResId, then calls assignViews and
 * onFinishInstantiate. All three run inside the super constructor, before the subclass's own
 * constructor body and field initializers. Subclass fields set in the subclass constructor are
 * therefore still null or default during those hooks.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public abstract class BaseViewHolder<C extends Context> {
	public final View rootView;
	protected final C mActivity;

	protected abstract int getViewResId();

	protected BaseViewHolder(C activity) {
		mActivity = activity;
		// There is no parent view, so layout attributes on the root element of the inflated layout
		// are not applied here.
		rootView = View.inflate(mActivity, getViewResId(), null);
		assignViews(rootView);
		onFinishInstantiate();
	}

	public C getActivity() {
		return mActivity;
	}

	public void postDelayed(Runnable runnable, long i) {
		if (rootView == null) {
			return;
		}
		rootView.postDelayed(runnable, i);
	}

	public <V extends View> V findViewById(int targetId) {
		if (rootView == null) {
			return null;
		}
		return rootView.findViewById(targetId);
	}

	public void setBtnOnclickListener(Button button, View.OnClickListener listener) {
		if (button == null) {
			return;
		}
		button.setOnClickListener(listener);
	}

	public void setViewOnClickListener(View view, View.OnClickListener listener) {
		if (view == null) {
			return;
		}
		view.setOnClickListener(listener);
	}

	protected void assignViews(View rootView) {
	}

	protected void onFinishInstantiate() {
	}
}
