/*
 * Static helpers for the 3V screens: reading an int preference from the app's preference file,
 * subscribing quote push for a set of contracts, and gating entry behind a confirmation dialog.
 */
package com.galrero.pbmobile.trade.threev;

import android.app.Activity;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;

public class Pb3vUtils {

	private Pb3vUtils() {}

	/**
	 * 取值键值对，SP
	 */
	public static int readSpInt(String key, int defaultValue) {

		return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), key,
				defaultValue);
	}
	/**
	 * Puts each non-null record's MarketID under key "2" and ContractID under "3", collects them
	 * under "1", and subscribes through moduleObject's PbHQService. Returns the service result, or
	 * -1 when no records are given or the module is absent.
	 */
	public static int requestHqPushData(PbModuleObject moduleObject, int owner, int receiver, PbStockRecord... stockRecords) {
		if(stockRecords != null && stockRecords.length > 0) {
			PbJSONArray subscribeArray = new PbJSONArray();
			for(PbStockRecord record : stockRecords) {
				if(record == null) {
					continue;
				}
				PbJSONObject contract = new PbJSONObject();
				contract.put("2", String.valueOf(record.MarketID), false);
				contract.put("3", record.ContractID, false);
				subscribeArray.add(contract.getString());
			}

			PbJSONObject subscribeJsonObj = new PbJSONObject();
			subscribeJsonObj.put("1", subscribeArray.getString(), true);
			String subscribeStr = subscribeJsonObj.toJSONString();

			// A receiver below 600000 is replaced by owner.
			if(receiver < 600000) {
				receiver = owner;
			}
			if (moduleObject.mModuleObj != null) {
				return ((PbHQService) moduleObject.mModuleObj).HQSubscribe(owner, receiver, 0, subscribeStr);
			}
		}
		return -1;
	}

	/**
	 * Acts only when called from PbTradeDetailActivity. It shows Pb3vCheckDialog unless the stored
	 * PREF_KEY_3v_NOTIFY flag is true, in which case it calls back with 1 directly. Other
	 * activities get no callback.
	 */
	public static void check3vPermission(Activity context, Pb3vCheckDialog.onDialogCLick dialogCLickCallback, String tmode) {
		if (context instanceof PbTradeDetailActivity) {
			boolean b3vServerNotify = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
					"PREF_KEY_3v_NOTIFY", false);
			if (!b3vServerNotify) {
				new Pb3vCheckDialog(context, dialogCLickCallback, tmode).show();
			} else {
				dialogCLickCallback.onDialogButtonClicked(1);
			}

		}
	}
}
