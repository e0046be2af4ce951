/*
 * Keeps the trading connections open in this process and is their single access point. It holds a
 * list of logged-in users (mUserArray) and, keyed by connection id (cid), each connection's
 * PbTradeData (mTradeDataMap). Many lookups fetch a user's cid from the list and then read the map
 * entry without a null check, so both must be kept in step. Request methods build JSON bodies and
 * pass them to the trade module that the platform controller fills in at construction. Replies and
 * pushes come back through parseJYData and parseJYPushData and are stored into the matching
 * PbTradeData. Two kinds of timer also live here: per-connection client verification timers, and
 * an online timeout that logs every account out and notifies the registered Handler.
 */
package com.galrero.uimanager.data;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.generalmodule.PbGeneralModule;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbJYDataManager {
    /**
     * Holds the latest verification seed for each cid, read from field STEP_SJS of a login reply
     * or of a function-4 push. The immediate verification and each timer tick compute their result
     * from it. The stop methods remove it.
     */
    private Map<Integer, String> clientVerifyKeys = new HashMap<>();
    /**
     * Holds one java.util.Timer per cid, started after a qualifying login. Starting a timer again
     * for the same cid cancels the old one first, so there is at most one per cid.
     */
    private Map<Integer, Timer> clientVerifyTimers = new HashMap<>();

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static PbJYDataManager instance;
    /**
     * Keeps the request code returned by Request_riskWarning, so a reply can later be matched to
     * that request.
     */
    public static int mHD_6080Requestcode;
    /**
     * Keeps the request code returned by Request_riskWarningBookSign.
     */
    public static int mHD_6081Requestcode;
	/**
	 * Maps cid to that connection's data. addUserAndTradeData fills it together with mUserArray,
	 * and the clear and remove methods empty both together.
	 */
	public HashMap<Integer, PbTradeData> mTradeDataMap; 

    /**
     * Built in the constructor from the already-queried module object. It is separate from
     * mTradeDataMap and is not reached through any cid.
     */
    public PbTradeData mOptionTradeData;
    /**
     * Users in the order they were added. addUserAndTradeData does not check for duplicates, so
     * one cid can appear twice; getUserByCid and getCurrentUser then return the later entry.
     */
    public ArrayList<PbUser>  mUserArray;

    /**
     * The default connection, used by request methods when they are given a negative cid. It is 0
     * when none is selected, and addUserAndTradeData never stores cid 0.
     */
    private int currentCid;
    /**
     * parseJYData sets this true for reply id 1, and false for reply id 0 and when a contract-list
     * (HYLB) reply is stored.
     */
    private boolean hylbPending;

	/**
	 * Receives MSG_TRADE_LOGIN_TIMEOUT when the online timeout fires. While it is null, the
	 * timeout still logs out but sends no message.
	 */
	private Handler handler;

	/**
	 * One reused instance, so that removeCallbacks in stopTradeOnlineTimer can find and cancel
	 * exactly the pending post.
	 */
	TradeOnlineRunnable onlineRunnable = new TradeOnlineRunnable();
	/**
	 * Created by new Handler() in the constructor, so it is bound to the Looper of the thread that
	 * first calls getInstance. That thread must have a Looper, or Android throws at construction.
	 */
	private Handler onlineHandler;
	/**
	 * Kept so that resetOnlineTime can restart the timeout with the same length.
	 */
	private int onlineDurationMinutes;
	/**
	 * Set to SystemClock.currentThreadTimeMillis() plus the duration. That clock counts only the
	 * time the calling thread has run, not wall-clock time.
	 */
	private long onlineDeadline;
	/**
	 * Set true by the timeout runnable after logging everyone out. Callers read it with
	 * IsNeedClearConnData and clear it with resetNeedClearConnData.
	 */
	private boolean needClearConnData = false;

    /**
     * Filled by queryModule in the constructor. Its mModuleObj is cast to PbTradeRequestService
     * wherever a request is sent.
     */
    private PbModuleObject moduleObject = new PbModuleObject();

    /**
     * "-2" is the reset value that resetGotoLoginType restores.
     */
    private String gotoLoginType = "-2";

    public boolean mIsNeedLoginRefresh = false;


    /**
     * Queries the trade module before building mOptionTradeData, so that object receives the
     * filled module reference. The Handler is created on whatever thread runs this constructor.
     */
    private PbJYDataManager()
    {
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

        mUserArray = new ArrayList<PbUser>();
		mOptionTradeData = new PbTradeData(moduleObject);
		mTradeDataMap = new HashMap<Integer, PbTradeData>();

		onlineHandler = new Handler();
    }
	
	/**
	 * Synchronized lazy creation. The first caller's thread decides which Looper onlineHandler
	 * uses.
	 */
	public static final synchronized PbJYDataManager getInstance() {
		if (instance == null)
			instance = new PbJYDataManager();
		return instance;
	}

	/**
	 * Registers the Handler that the online timeout notifies. Passing null turns the notification
	 * off.
	 */
	public void setHandler(Handler handler){
		this.handler = handler;
	}

    /**
     * Adds the user and maps cid to the trade data only when both objects are non-null and cid is
     * positive. For example, cid 3 appends the user and sets map[3]. A cid of 0 or below is
     * ignored, which keeps 0 free to mean "no current connection".
     */
    public void addUserAndTradeData(PbUser user, PbTradeData tradeData, Integer cid){
        if(null != user && null != tradeData && cid > 0)
        {
            mUserArray.add(user);
            mTradeDataMap.put(cid, tradeData);
        }
    }

    /**
     * Compares login types case-insensitively, and a query for "0" also includes users whose type
     * is "5". For example, users (1,"0"), (2,"5") and (3,"6") queried with "0" give [1, 2]. A null
     * loginType matches nothing, because equalsIgnoreCase(null) is false.
     */
    public ArrayList<Integer> getCidArrayFromLoginType(String loginType)
    {
        ArrayList<Integer> ret = new ArrayList<Integer>();

        for(int i=0; i<mUserArray.size(); i++)
        {
            PbUser user = mUserArray.get(i);
            if(user.loginType.equalsIgnoreCase(loginType))
            {
                ret.add(user.cid);
            }
            else if(loginType != null && loginType.equals("0") && user.loginType.equalsIgnoreCase("5"))
            {
                ret.add(user.cid);
            }
        }

        return ret;
    }


	/**
	 * Same matching as getCidArrayFromLoginType, including "0" also taking "5", but keeps only
	 * users whose trade data has mTradeLoginFlag set. It relies on every listed user having a map
	 * entry.
	 */
	public ArrayList<Integer> getOnlineCidArrayFromLoginType(String loginType) {
		ArrayList<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < mUserArray.size(); i++) {
			PbUser user = mUserArray.get(i);
			if (user.loginType.equalsIgnoreCase(loginType) && mTradeDataMap.get(user.cid).mTradeLoginFlag) {
				ret.add(user.cid);
			} else if (loginType != null && loginType.equals("0") &&
					user.loginType.equalsIgnoreCase("5") && mTradeDataMap.get(user.cid).mTradeLoginFlag) {
				ret.add(user.cid);
			}
		}

		return ret;
	}
	/**
	 * Returns a new map that holds the same PbTradeData references for every entry flagged as
	 * logged in. Changing an entry through the result changes the stored data.
	 */
	public HashMap<Integer, PbTradeData> getLoggedTradeDataMap(){
		HashMap<Integer, PbTradeData> loggedData = new HashMap<Integer, PbTradeData>();
		if (mTradeDataMap !=null){
			for (Integer cid : mTradeDataMap.keySet()) {
				PbTradeData td = mTradeDataMap.get(cid);
				if (td.mTradeLoginFlag) {
					loggedData.put(cid, td);
				}
			}
		}

		return loggedData;
	}

	/**
	 * Unlike the cid lookups above, this does not let "0" also match type "5".
	 */
	public ArrayList<PbUser> getAlreadyLoginUserArrayFromLoginType(String loginType){
		ArrayList<PbUser> ret = new ArrayList<PbUser>();
		for (int i=0; i<mUserArray.size(); i++)
		{
			PbUser user = mUserArray.get(i);
			PbTradeData pbTradeData = mTradeDataMap.get(user.getCid());
			if (user.loginType.equalsIgnoreCase(loginType) && pbTradeData.mTradeLoginFlag)
			{
				ret.add(user);
			}
		}
		return ret;
	}

	/**
	 * Collects every listed user whose map entry is flagged as logged in, of any login type.
	 */
	public ArrayList<PbUser> getAlreadyLoginUserArray(){
		ArrayList<PbUser> ret = new ArrayList<PbUser>();

		for (int i = 0; i < mUserArray.size(); i++) {
			PbUser user = mUserArray.get(i);
			PbTradeData pbTradeData = mTradeDataMap.get(user.getCid());
			if (pbTradeData.mTradeLoginFlag) {
				ret.add(user);
			}
		}


		return ret;
	}

	/**
	 * Builds the full logged-in list and scans it, so this is true only when cid belongs to a
	 * listed user whose data is flagged as logged in.
	 */
	public boolean isTradeConnected(int cid) {
		ArrayList<PbUser> arrayList = getAlreadyLoginUserArray();
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).cid == cid) {
				return true;
			}
		}
		return false;
	}



		public boolean IsNeedClearConnData() {
		return needClearConnData;
	}

	public void resetNeedClearConnData() {
		this.needClearConnData = false;
	}

	public String getGotoLoginType() {
		return gotoLoginType;
	}

	public void setGotoLoginType(String gotoLoginType) {
		this.gotoLoginType = gotoLoginType;
	}

	/**
	 * Restores "-2", the value the field starts with.
	 */
	public void resetGotoLoginType() {
		setGotoLoginType("-2");
	}

    /**
     * Returns null when cid has no entry.
     */
    public PbTradeData getCurrentTradeData(int cid){
        PbTradeData tradeData = null;
        tradeData = mTradeDataMap.get(cid);
        return tradeData;
    }

    /**
     * Returns null when currentCid is 0 or no longer in the map.
     */
    public PbTradeData getCurrentTradeData(){
        return getCurrentTradeData(currentCid);
    }


	
	/**
	 * Finds the first user whose account, account type and login type all match exactly
	 * (case-sensitive), makes that cid current and returns it. It returns 0 and leaves currentCid
	 * unchanged when no user matches.
	 */
	public int resetCurrentCid(String fundaccount, String type,String modle){
		for(int i=0; i<mUserArray.size(); i++)
		{
			PbUser user = mUserArray.get(i);
			if(user.account.equals(fundaccount)
					&& user.accountType.equals(type)
					&& user.loginType.equals(modle)) {
				setCurrentCid(user.cid);
				return user.cid;
			}
		}
		return 0;
	}
	
	/**
	 * Scans the whole list without stopping early, so when a cid appears more than once the last
	 * match is returned. It returns null when nothing matches.
	 */
	public PbUser getCurrentUser(){
		PbUser currentUser = null;
		for (PbUser user : mUserArray) {
			if(user != null && user.cid == currentCid)
				currentUser = user;
		}	    	
		return currentUser;
	}

	/**
	 * Same last-match rule as getCurrentUser, for a given cid.
	 */
	public PbUser getUserByCid(int cid){
		PbUser currentUser = null;
		for (PbUser user : mUserArray) {
			if(user != null && user.cid == cid)
				currentUser = user;
		}
		return currentUser;
	}

	public void setCurrentCid(int _cid)
    {
        currentCid = _cid;
    }
	
	public int getCurrentCid()
    {
        return currentCid;
    }
	
	/**
	 * After this, getCurrentTradeData() returns null unless something else has put an entry for
	 * cid 0.
	 */
	public void clearCurrentCid()
    {
        setCurrentCid(0);
    }

    /**
     * Records the duration first, then removes any pending post so only one timeout is ever
     * queued, then posts the runnable. For example, 30 minutes becomes 30 * 60 * 1000 = 1,800,000
     * ms.
     */
    public void startTradeOnlineTimer(final int loginMode, final int loginSubMode, int onlineMins) {
		PbLog.d("交易开始计时...时常=" + onlineMins);

		// onlineDurationMinutes must be updated before the delay is computed on the following
		// lines.
		setOnlineDuration(onlineMins);
		stopTradeOnlineTimer();

		// The runnable keeps these values and passes them to logoutAllAccount when it fires.
		onlineRunnable.setParams(loginMode, loginSubMode);
		onlineRunnable.setDelayMillis(onlineDurationMinutes * 60 * 1000);
        onlineHandler.postDelayed(onlineRunnable, onlineDurationMinutes * 60 * 1000);
	}

	/**
	 * Has no effect if nothing is pending.
	 */
	public void stopTradeOnlineTimer() {
		onlineHandler.removeCallbacks(onlineRunnable);
	}

    private void setOnlineDuration(int minutes) {
		this.onlineDurationMinutes = minutes;
		onlineDeadline = SystemClock.currentThreadTimeMillis() + minutes * 60 * 1000;
	}

	/**
	 * Restarts the full timeout with login mode and sub-mode 0, whatever was used when it was
	 * started. The order, cancel and inquiry request methods call this, so each order pushes the
	 * timeout back.
	 */
	public void resetOnlineTime() {
		stopTradeOnlineTimer();
		startTradeOnlineTimer(0, 0, onlineDurationMinutes);
	}

	/**
	 * Clears bound-account info and stops all verification timers on the calling thread right
	 * away. The logout requests and the per-user flag changes run later on the shared executor.
	 * When the module object is null, nothing is logged out, but the bound info and the timers are
	 * still cleared.
	 */
	public void logoutAllAccount(final int loginMode, final int loginSubMode) {
		final PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;
		PbBindAccountManager.getInstance().clearBindedUserInfo();

		if (requestService != null) {
			PbPublicExecutorServices.getPubService().execute(new Runnable() {
				@Override
				public void run() {
					// Runs on the executor thread and walks mUserArray there. Each user's data is
					// set to logged out with the same connect state that logoutAccount uses.
					for (PbUser user : mUserArray) {
						Integer cid = user.cid;
						requestService.WTLoginOut(loginMode, loginSubMode, cid);
						getCurrentTradeData(cid).mTradeLoginFlag = false;
						getCurrentTradeData(cid).mCurrentConnectState = 1711;
					}
				}
			});
		}

		// Runs right after the task is submitted, without waiting for the logouts to finish.
		stopAllClientVerifyTimer();
	}


	/**
	 * Resets only local state and sends no logout. After this call both collections are empty and
	 * there is no current cid.
	 */
	public void clearTradeConnectData(){
		mUserArray.clear();
		mTradeDataMap.clear();
		currentCid = 0;
	}

	/**
	 * Logs out and removes every user whose trade data is not flagged as logged in. It returns
	 * early on an empty list.
	 */
	public void clearHistoryConnData(int loginMode, int loginSubMode) {
		if (mUserArray.size() <= 0) {
			return;
		}

		PbTradeRequestService mModuleObj = (PbTradeRequestService) moduleObject.mModuleObj;
		int index;
		for (index = 0; index < mUserArray.size(); index++) {
			PbUser user = mUserArray.get(index);
			if (mTradeDataMap.get(user.cid).mTradeLoginFlag == false) {
				mModuleObj.WTLoginOut(loginMode, loginSubMode, user.cid);
				mTradeDataMap.remove(user.cid);
				// The index is decremented after each removal so the element that shifts into this
				// slot is still checked. For example, with [A off, B off, C on], A is removed at
				// 0, index becomes -1 and then 0, B is checked and removed, and C is kept.
				mUserArray.remove(index);
				index--;
			}
		}
	}

	/**
	 * Keeps only cid among the users of the given login type; the others are logged out and
	 * removed from both collections. With at most one user there is nothing to compare, so it
	 * returns at once.
	 */
	public void checkLoginTypeAccounts(int loginMode, int loginSubMode, String loginType, int cid) {
		if (mUserArray.size() <= 1) {
			return;
		}

		PbTradeRequestService mModuleObj = (PbTradeRequestService) moduleObject.mModuleObj;
		int index;
		for (index = 0; index < mUserArray.size(); index++) {
			PbUser user = mUserArray.get(index);
			if (user.loginType.equalsIgnoreCase(loginType) && user.cid != cid) {
				mModuleObj.WTLoginOut(loginMode, loginSubMode, user.cid);
				mTradeDataMap.remove(user.cid);
				mUserArray.remove(index);
				index--;
			}
		}

	}

	/**
	 * True only when a current user exists and its trade data is present and flagged as logged in.
	 */
	public boolean checkCurrentUserValid() {
		PbUser currentUser = getCurrentUser();
		if (currentUser != null) {
			PbTradeData tradeData = getCurrentTradeData();
			if (tradeData != null) {
				if (tradeData.mTradeLoginFlag) {
					return true;
				}
			}
		}

		return false;
	}

    /**
     * Sends the logout on the executor with mode and sub-mode 0. On the calling thread it clears
     * the bound user info and marks the first matching user's data as logged out. The user stays
     * in mUserArray. Nothing happens when the module object is null.
     */
    public void logoutAccount(final int cid) {
        final PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;

        if (requestService != null) {
            PbPublicExecutorServices.getPubService().execute(new Runnable() {
                @Override
                public void run() {
                    requestService.WTLoginOut(0, 0, cid);
                }
            });

            for (int i = 0; i < mUserArray.size(); i++) {
                if (mUserArray.get(i).cid == cid) {
                    PbUser user = mUserArray.get(i);
                    PbBindAccountManager.getInstance().clearBasicUserInfo(user.getLoginType(), user.getAccountType(), user.getAccount());

                    mTradeDataMap.get(cid).mTradeLoginFlag = false;
                    mTradeDataMap.get(cid).mCurrentConnectState = 1711;
                    break;
                }
            }
        }
    }


	/**
	 * A non-negative cid is used as given; a negative cid sends on currentCid. It returns the
	 * module's WTRequest result.
	 */
	public int Request_ListQuery(int functionid, int connectmode, int handlerId, int cid, String data) {
		PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;
		if (cid >= 0) {
			return requestService.WTRequest(connectmode, handlerId, cid, functionid, data);
		} else {
			return requestService.WTRequest(connectmode, handlerId, currentCid, functionid, data);
		}
	}

	/**
	 * Contract-list query with an empty body. Its reply reaches parseJYData or parseJYPushData
	 * under Func_HYLB.
	 */
	public int Request_HYLB(int connectMode, int handlerId, int cid) {

		return getInstance().Request_ListQuery(PbJYDefine.Func_HYLB, connectMode, handlerId, cid, "");
	}

	/**
	 * Returns 1 whatever the module call does.
	 */
	public int Request_LoginOverBat(int connectmode, int handlerId, String data) {
		PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;
		requestService.WTLoginOverBat(connectmode, handlerId, data);
		return 1;
	}

	/**
	 * Falls back to the stored data for cid when tdata is null. If there is none, it does nothing.
	 */
	public void jyUserReLogin(int cid, PbTradeData tdata, String username) {
		if (tdata == null) {
			tdata = getCurrentTradeData(cid);
		}
		if (tdata != null) {
			tdata.processTradeReconnect(username);
		}
	}

	public void onJyReconnectSuccess(int cid) {
		PbTradeData tdata = getCurrentTradeData(cid);
		if (tdata != null) {
			tdata.onTradeReconnectSuccess();
		}
	}


    /**
     * Handles pushes and large-result notifications by cid and request id. Most branches refresh
     * cached lists in that cid's PbTradeData, and many are gated by the user's login type. An
     * unknown cid gives an empty login type, so type-gated branches do nothing.
     */
    public void parseJYPushData (JSONObject args, int requestId, long pushTime, int cid) {
		PbLog.d("JY push.." + requestId);

		PbUser user = getUserByCid(cid);
		String loginType = "";
		if (user == null) {
			loginType = "";
		} else {
			loginType = user.loginType;
		}

		if (requestId == PbJYDefine.Func_Push_JYGX) {
			if (getCurrentTradeData(cid) == null) {
				return;
			}

			if (args == null) {
				return;
			}

			// The push subtype comes from field STEP_TSLB.
			int nushu =  PbSTD.StringToInt(args.getAsString(PbSTEPDefine.STEP_TSLB));

			PbLog.d("交易推送消息:type ==" + nushu);
			// Subtype 5 refreshes holdings for types 8, 10, 9 and 6. Subtype 1 refreshes today's
			// orders for types 8, 9 and 6, and subtype 3 refreshes today's orders and trades for
			// the same types. Other subtypes are ignored.
			if (nushu == 5 ) {
					if (loginType.equals("8") || loginType.equals("10")
							|| loginType.equals("9") || loginType.equals("6")) {
						getCurrentTradeData(cid).SetHoldStockWithModuleRe();
					}
			} else if (nushu == 1) {
					if(loginType.equals("8")
							|| loginType.equals("9") || loginType.equals("6")){
					getCurrentTradeData(cid).SetDRWTWithModuleRe();
					}
			} else if (nushu == 3) {
					if(loginType.equals("8")
							|| loginType.equals("9") || loginType.equals("6")){
					getCurrentTradeData(cid).SetDRWTWithModuleRe();
					getCurrentTradeData(cid).SetDRCJWithModuleRe();
					}
			}
		}
		else if (requestId == 56014) {
			if (getCurrentTradeData(cid) == null) {
				return;
			}

			// For login types 8 and 9 only, holdings are refreshed.
			if (loginType.equals("8") || loginType.equals("9")) {
						getCurrentTradeData(cid).SetHoldStockWithModuleRe();
					}
			} else if (requestId == PbJYDefine.Func_Push_XQWTHB) {
			if (getCurrentTradeData(cid) == null) {
				return;
			}
			if (loginType.equals("8")
					|| loginType.equals("9")) {
				getCurrentTradeData(cid).SetHoldStockWithModuleRe();
			}
			} else if (requestId == PbJYDefine.Func_Push_WTHB || requestId == PbJYDefine.FUNC_WEITUO) {
					if (getCurrentTradeData(cid) == null) {
						return;
					}
					// An order push or order reply refreshes both holdings and today's orders for
					// types 8, 9 and 6.
					if (loginType.equals("8") || loginType.equals("9") || loginType.equals("6")) {
						getCurrentTradeData(cid).SetHoldStockWithModuleRe();
						getCurrentTradeData(cid).SetDRWTWithModuleRe();
					}
			} else if (requestId == PbJYDefine.Func_Push_CJHB || requestId == PbJYDefine.FUNC_CHENGJIAO) {
					if (getCurrentTradeData(cid) == null) {
				return;
			}
					// A trade push or trade reply refreshes holdings, today's orders and today's
					// trades for types 8, 9 and 6.
					if (loginType.equals("8") || loginType.equals("9") || loginType.equals("6")) {
						getCurrentTradeData(cid).SetHoldStockWithModuleRe();
						getCurrentTradeData(cid).SetDRWTWithModuleRe();
						getCurrentTradeData(cid).SetDRCJWithModuleRe();
					}
			} else if (requestId == PbJYDefine.Func_HYLB) {
					if (getCurrentTradeData(cid) == null) {
					return;
				}
				// The result is fetched with a growing buffer. WTRequestRe returning 0 means the
				// data fits; a negative value aborts without storing anything; a positive value
				// leads to a buffer twice that size and another attempt. For example, 500,000
				// bytes returning 700,000 is retried with 1,400,000.
				int bufferSize = 500 * 1000;
				PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;
				byte[] _rlt = new byte[bufferSize];
				int realSize = bufferSize;
				// grow the buffer until the module reports the whole result fits
				while (realSize != 0) {
					int present = requestService.WTRequestRe(cid, requestId, realSize, _rlt);
					if (present == 0) {
						break;
					} else if (present < 0) {
						return;
					}
					realSize = present * 2;
					_rlt = new byte[realSize];
				}

				JSONObject object = null;
				try {
					// If the text is not a JSON object, the cast fails, the exception is caught,
					// and SetOptionList4 then receives null.
					object = (JSONObject) JSONValue.parse(_rlt);
				} catch (Exception e) {
					e.printStackTrace();
					object = null;
				}

				getCurrentTradeData(cid).SetOptionList4(object);
			} else if (requestId == PbJYDefine.Func_GDZH) {
				// The push body itself is stored as the shareholder accounts. A missing trade
				// entry is skipped silently.
				PbTradeData pbTradeData = getCurrentTradeData(cid);
				if (pbTradeData != null) {
					pbTradeData.SetGDZH(args);
				}
			} else if (requestId == PbJYDefine.Func_Money) {
					if (getCurrentTradeData(cid) == null) {
					return;
					}
					PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;
				int bufferSize = 500 * 1000;
				byte[] _rlt = new byte[bufferSize];
					int realSize = bufferSize;
					// Same grow-and-retry protocol as the contract list, using WTQuMoneytRe. A
					// negative result returns without calling SetMoney.
					while (realSize != 0) {
					int present = requestService.WTQuMoneytRe(cid, realSize, _rlt);
					if (present == 0) {
						break;
					} else if (present < 0) {
								return;
							}
					realSize = present * 2;
					_rlt = new byte[realSize];
				}

				JSONObject jsonObject = null;
				try {
					jsonObject = (JSONObject) JSONValue.parse(_rlt);
				} catch (Exception e) {
					e.printStackTrace();
					jsonObject = null;
				}
				getCurrentTradeData(cid).SetMoney(jsonObject);
			} else if (requestId == 4) {
			if (getCurrentTradeData(cid) == null) {
				return;
			}
			// Function 4 is the id Request_SendClientVerify sends. Its reply carries a new seed,
			// which replaces the stored one so the next timer tick uses it.
			JSONArray temp = (JSONArray) args.get("data");
			if ((temp != null) && (temp.size() > 0)) {
				JSONObject json = (JSONObject) temp.get(0);
				if (json != null) {
					String c = json.getAsString(PbSTEPDefine.STEP_SJS);
					clientVerifyKeys.put(cid, c);
				}
			}

		}

    }

	/**
	 * Removes both the timer and the seed, so a later start for this cid has no seed and skips its
	 * ticks until a new seed arrives.
	 */
	public void stopClientVerifyTimer(int cid) {
		if (clientVerifyTimers.get(cid) != null) {
			clientVerifyTimers.get(cid).cancel();
		}

		clientVerifyTimers.remove(cid);
		clientVerifyKeys.remove(cid);
	}

	/**
	 * Cancels every timer and then empties both maps. logoutAllAccount calls it.
	 */
	public void stopAllClientVerifyTimer() {
		for (Timer timer : clientVerifyTimers.values()) {
			timer.cancel();
		}
		clientVerifyTimers.clear();
		clientVerifyKeys.clear();
	}

	/**
	 * Cancels any earlier timer for cid before creating a new one. java.util.Timer runs its task
	 * on its own background thread. The first tick is 540,000 ms after scheduling, and no
	 * immediate send happens here.
	 */
	private void startClientVerifyTimer(int cid) {
		if (clientVerifyTimers.get(cid)!=null){
			clientVerifyTimers.get(cid).cancel();
		}

			Timer timer = new Timer();
		// resend the client verification every 9 minutes
		timer.schedule(new TimerTask() {
				@Override
			public void run() {
				// The security settings are read again on every tick, so changes to the ini file
				// take effect at the next tick.
				PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
				String strKey = iniFile.ReadString("Security", "key", "YOUR_SECURITY_KEY");
				int nTimeOffset = iniFile.ReadInt("Security", "timeOffset", 0);
				int dTimeDeci = iniFile.ReadInt("Security", "timeDeci", 500);

				String clientVerifyKey = clientVerifyKeys.get(cid);
				if (clientVerifyKey != null) {
					String clientVerifyResult = PbGeneralModule.getInstance().GetSecurityCalResult(strKey, nTimeOffset, dTimeDeci, clientVerifyKey);
					// Periodic sends always use connect mode 1 and handler id 1.
					getInstance().Request_SendClientVerify(cid, 1, 1, clientVerifyResult);
				}
			}
		}, 9 * 60 * 1000L, 9 * 60 * 1000L);

		clientVerifyTimers.put(cid, timer);
	}

	/**
	 * Stores the reply to a request into the trade data of cid, choosing the branch by request id.
	 * It returns at once when the object or its STEP_CODE field is missing. Most branches store
	 * only when the parsed code is zero or more.
	 */
	public void parseJYData(JSONObject jsonObject, int Requestid, long result, int connectMode, int piHandleID, int cid) {
		if (jsonObject == null) {
			return;
		}

		long answer = 0;
		String tStr = jsonObject.getAsString(PbSTEPDefine.STEP_CODE);
		if (tStr == null) {
			return;
		}
		answer = (long) PbSTD.StringToValue(tStr);
		if (Requestid == 0) {
			hylbPending = false;
		} else if (Requestid == 1) {
			hylbPending = true;
		} else if (Requestid == PbJYDefine.Func_Login) {
			if (answer >= 0) {
				String loginType = getLoginTypeByCid(cid);
				if (TextUtils.isEmpty(loginType)) {
					return;
				}
				// Only types 6, 0 and 5 store the verification seed, verify once at once, start
				// the periodic timer, query shareholder accounts and request a sync refresh. The
				// seed must be stored before it is read back on the next lines.
				if ("6".equalsIgnoreCase(loginType) ||
						"0".equalsIgnoreCase(loginType) ||
						"5".equalsIgnoreCase(loginType)) {
					JSONArray array = (JSONArray) jsonObject.get("data");
					if ((array != null) && (array.size() > 0)) {
						JSONObject object = (JSONObject) array.get(0);
						if (object != null) {
							String c = object.getAsString(PbSTEPDefine.STEP_SJS);
							clientVerifyKeys.put(cid, c);
						}
					}
					PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
					String strKey = iniFile.ReadString("Security", "key", "YOUR_SECURITY_KEY");
					int nTimeOffset = iniFile.ReadInt("Security", "timeOffset", 0);
					int dTimeDeci = iniFile.ReadInt("Security", "timeDeci", 500);

					String clientVerifyKey = clientVerifyKeys.get(cid);
					if (clientVerifyKey != null) {
						String clientVerifyResult = PbGeneralModule.getInstance().GetSecurityCalResult(strKey, nTimeOffset, dTimeDeci, clientVerifyKey);
						// The first verification uses the login reply's connect mode and handler
						// id. The timer ticks later use 1 and 1.
						getInstance().Request_SendClientVerify(cid, connectMode, piHandleID, clientVerifyResult);
					}
					startClientVerifyTimer(cid);


					Request_GDZH(connectMode, piHandleID, cid);

					PbJYDataManager.getInstance().wtSynFlash(cid);

				}
			}
		}  else if (Requestid == PbJYDefine.Func_Money) {
			if (answer >= 0) {
				getCurrentTradeData(cid).SetMoney(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_DRCJ) {
			if (answer >= 0) {
				getCurrentTradeData(cid).SetDRCJ(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_HOLDSTOCK) {
			if (answer >= 0) {
				getCurrentTradeData(cid).SetHoldStock(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_DRWT) {
			if (answer >= 0) {
				getCurrentTradeData(cid).SetDRWT(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_LSWT) {
			if (answer >= 0) {
				getCurrentTradeData(cid).SetLSWT(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_LSCJ) {
			if (answer >= 0) {
				getCurrentTradeData(cid).SetLSCJ(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_Push_DRCJ || Requestid == 56014
				|| Requestid == 56019) {
		} else if (Requestid == PbJYDefine.Func_Push_CJHB) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetCJHB(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_HYLB) {
			this.getCurrentTradeData(cid).SetOptionList(jsonObject);
			PbLog.d(" hylb response..");
			hylbPending = false;
		} else if (Requestid == PbJYDefine.Func_YHZH || Requestid == PbJYDefine.Func_ZQZYH
				|| Requestid == PbJYDefine.Func_YHZZQ || Requestid == PbJYDefine.Func_YHYE || Requestid == PbJYDefine.Func_ZZLS) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetYZZZ(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_WT) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetWT(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_WTCD) {
			// A cancel reply is only logged. Cached lists change when pushes arrive.
			PbLog.d("撤单响应:" + jsonObject);
		} else if (Requestid == PbJYDefine.Func_XGMM) {
		} else if (Requestid == PbJYDefine.Func_GDZH) {
			if (answer >= 0) {
				PbTradeData pbTradeData = this.getCurrentTradeData(cid);
				if (pbTradeData != null) {
					pbTradeData.SetGDZH(jsonObject);
				}
			}
		} else if (Requestid == PbJYDefine.Func_KMSL) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetKMSL(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_XQ) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetXQWT(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_KXQSL) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetKXQSL(jsonObject);
			}

		} else if (Requestid == PbJYDefine.Func_XQCD) {
		} else if (Requestid == PbJYDefine.Func_FJYWTCX) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetFJYWT(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_XQZP) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetXQZP(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_LSXQZP) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetXQLSZP(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_BDZQCCCX) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetBDCC(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_BDKDJJDSL) {
			if (answer >= 0) {
				// The direction field selects the store: "3", and any other non-null value, goes
				// to SetBDKDJSL, "4" goes to SetBDKJDSL, and null ends handling.
				String bdlxStr = jsonObject.getAsString(PbSTEPDefine.STEP_SDFX);

				if (bdlxStr == null) {
					return;
				} else if (bdlxStr.equals(String.format("%c", '3'))) {
					this.getCurrentTradeData(cid).SetBDKDJSL(jsonObject);
				} else if (bdlxStr.equals(String.format("%c", '4'))) {
					this.getCurrentTradeData(cid).SetBDKJDSL(jsonObject);
				} else {
					this.getCurrentTradeData(cid).SetBDKDJSL(jsonObject);
				}

			}

		} else if (Requestid == PbJYDefine.Func_BDDJJD) {
			if (answer >= 0) {
				this.getCurrentTradeData(cid).SetWT(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_ZCSJHM || Requestid == PbJYDefine.Func_YZSJZCM
				|| Requestid == PbJYDefine.Func_Push_HBBZ) {

		} else if (Requestid == PbJYDefine.Func_LSZJLS) {
			if (answer >= 0) {
				getCurrentTradeData(cid).SetLSZJLS(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_MoneyData_WP) {
			if (answer >= 0) {
				getCurrentTradeData(cid).SetBCMoney(jsonObject);
			}
		} else if (Requestid == PbJYDefine.Func_QRJZD) {
			if (answer >= 0) {
				// A confirmed statement reply saves the login trade date through
				// PbTradeJSDManager.
				PbTradeJSDManager.getInstance().saveLoginTradeDate();
			}
		} else if (Requestid == PbJYDefine.Func_UPDATE_MMC){
			// Passed on regardless of the code here; storeFingerPrintLogin checks the code itself.
			storeFingerPrintLogin(jsonObject,cid);
		} else if (Requestid == PbJYDefine.Func_JY_ZHCL_QD) {
			if (answer >= 0) {
				getCurrentTradeData(cid).setM_ZHBZJCLQD(jsonObject);
			}
		}

	}

	/**
	 * Acts only when the user already has a fingerprint-login entry under either its primary or
	 * its compat account key. On a successful reply, it decrypts STEP_MMC through the trade module
	 * into a 2048-byte buffer. If the text is not empty, it saves it under the primary key and
	 * removes the compat key, which moves the entry over.
	 */
	private void storeFingerPrintLogin(JSONObject jsonObject,int cid) {
		PbUser tdser = getUserByCid(cid);
		JSONObject object = null;

		if(tdser != null){
			String loginType = tdser.getAccountKey();
			String loginTypeBack = tdser.getAccountKeyCompat();
			String content = PbPreferenceEngine.getInstance().getString("FingerPrintLoginAccount", loginType, "");
			String contentBack = PbPreferenceEngine.getInstance().getString("FingerPrintLoginAccount", loginTypeBack, "");
			boolean isFingerLogin = !TextUtils.isEmpty(content) || !TextUtils.isEmpty(contentBack);

			if(isFingerLogin){
				int answer = PbSTD.StringToInt(jsonObject.getAsString(PbSTEPDefine.STEP_CODE));
				if(answer >= 0){
					JSONArray temp = (JSONArray) jsonObject.get("data");
					if(temp != null && !temp.isEmpty()){
						object = (JSONObject)temp.get(0);
						String encryString = object.getAsString(PbSTEPDefine.STEP_MMC);
						byte[] out = new byte[1024 * 2];
						((PbTradeRequestService) moduleObject.mModuleObj).WTDecrypt(cid, encryString.getBytes(), encryString.length(), out, out.length);
						String realString = PbSTD.getStringFromBytes(out, 0, out.length);
						if(!TextUtils.isEmpty(realString)){

							PbPreferenceEngine.getInstance().saveString("FingerPrintLoginAccount",loginType,realString);
							PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount",loginTypeBack);
						}
					}
				}
			}
		}
	}

	/**
	 * Passes '\0' for the four optional flags and null for mobileKey. The full overload treats
	 * '\0' as "not sent", so the body has no extended price, validity or fill fields.
	 */
	public int Request_WT(int cid, int connectMode, int handlerId, String market, String code,
						  char buySellFlag, char releaseFlag,
						  String orderPrice, String orderamount, String holderAccount, String account, int ops, char orderType,
						  String extraStr) {
		return Request_WT(cid, connectMode, handlerId, market, code,
				buySellFlag, releaseFlag,
				orderPrice, orderamount, holderAccount, account, ops, orderType,
				'\0', '\0', '\0', '\0', null, extraStr);
	}

	/**
	 * Sends a plain JSON body under Func_ZJ_NHG through WTRequest, not WTEntrust, after restarting
	 * the online timeout. It returns -1 without a module object.
	 */
	public int Request_GZWT(int cid, int connectMode, int handlerId, String market, String code,
							char buySellFlag,
							String orderPrice, String orderamount, String holderAccount, String account, char orderType) {
		resetOnlineTime();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_GDH, holderAccount);
		jsonObject.put(PbSTEPDefine.STEP_XWH, account);
		jsonObject.put(PbSTEPDefine.STEP_SCDM, market);
		jsonObject.put(PbSTEPDefine.STEP_HYDM, code);

		jsonObject.put(PbSTEPDefine.STEP_MMLB, String.valueOf(buySellFlag));
		jsonObject.put(PbSTEPDefine.STEP_WTJG, orderamount);
		jsonObject.put(PbSTEPDefine.STEP_WTSL, orderPrice);
		jsonObject.put(PbSTEPDefine.STEP_SJWTLB,String.valueOf(orderType));
		String tString = jsonObject.toJSONString();
		PbLog.d("requestWT", tString);
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_ZJ_NHG, tString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, currentCid, PbJYDefine.Func_ZJ_NHG, tString);
			}

		}

		return -1;
	}

	/**
	 * Passes a null privilege, so STEP_TBBZ defaults to "1".
	 */
	public int Request_WT(int cid, int connectMode, int handlerId, String market, String code,
						  char buySellFlag, char releaseFlag,
						  String orderPrice, String orderamount, String holderAccount, String account, int ops, char orderType,
						  char superWTFlag, char sameQTSIndex, char orderProperty, char field495, String mobileKey,
						  String extraStr) {
		return Request_WT(cid, connectMode, handlerId, market, code,
				buySellFlag, releaseFlag,
				orderPrice, orderamount, holderAccount, account, ops, orderType,
				superWTFlag, sameQTSIndex, orderProperty, field495, mobileKey, null, extraStr);
	}

	/**
	 * Builds the order body and sends it through WTEntrust, to cid or, when cid is negative, to
	 * currentCid. It restarts the online timeout first. It returns -1 when no module object
	 * exists.
	 */
	public int Request_WT(int cid, int connectMode, int handlerId, String market, String code,
						  char buySellFlag, char releaseFlag,
						  String orderPrice, String orderamount, String holderAccount, String account, int ops, char orderType,
						  char superWTFlag, char sameQTSIndex, char orderProperty, char field495, String mobileKey,
						  String privilege, String extraStr) {
		resetOnlineTime();
		int isOrderType = 0;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_GDH, holderAccount);
		jsonObject.put(PbSTEPDefine.STEP_XWH, account);
		jsonObject.put(PbSTEPDefine.STEP_SCDM, market);
		jsonObject.put(PbSTEPDefine.STEP_HYDM, code);

		jsonObject.put(PbSTEPDefine.STEP_MMLB, String.valueOf(buySellFlag));
		jsonObject.put(PbSTEPDefine.STEP_KPBZ, String.valueOf(releaseFlag));
		jsonObject.put(PbSTEPDefine.STEP_WTSL, orderPrice);
		jsonObject.put(PbSTEPDefine.STEP_BDBZ, String.valueOf(ops));

		// STEP_SJWTLB is sent only when all four optional flags are '\0'. Setting any of them
		// leaves out the order type field.
		if (sameQTSIndex == '\0' && orderProperty == '\0' && field495 == '\0'
				&& superWTFlag == '\0') {
			jsonObject.put(PbSTEPDefine.STEP_SJWTLB, String.valueOf(orderType));
		}

		// the amount is always sent for plain orders; otherwise only when it is positive
		if (orderType == '0' && (superWTFlag == '\0' || superWTFlag == '2')) {
			isOrderType = 1;
		} else {
			try {
				double temp = Double.valueOf(Double.parseDouble(orderamount));
				if (temp > 0) {
					isOrderType = 1;
				}
			} catch (Exception e) {
			}
		}
		if (isOrderType == 0) {
			jsonObject.put(PbSTEPDefine.STEP_WTJG, "");
		} else {
			jsonObject.put(PbSTEPDefine.STEP_WTJG, orderamount);
		}


		if (superWTFlag != '\0') {
			jsonObject.put(PbSTEPDefine.STEP_JGLB, String.valueOf(superWTFlag));
		}

		if (sameQTSIndex != '\0') {
			jsonObject.put(PbSTEPDefine.STEP_YXQLX, String.valueOf(sameQTSIndex));
		}

		if (orderProperty != '\0') {
			jsonObject.put(PbSTEPDefine.STEP_CJLLX, String.valueOf(orderProperty));
		}


		if (field495 != '\0') {
			jsonObject.put(PbSTEPDefine.STEP_CFJ, String.valueOf(field495));
		}


		// An empty or null privilege sends "1".
		if (TextUtils.isEmpty(privilege)) {
			jsonObject.put(PbSTEPDefine.STEP_TBBZ, String.valueOf('1'));
		} else {
			jsonObject.put(PbSTEPDefine.STEP_TBBZ, privilege);
		}


		// A null extraStr is sent as an empty string.
		jsonObject.put(PbSTEPDefine.STEP_XDYY,extraStr==null?"":extraStr);

		String tString = jsonObject.toJSONString();
		PbLog.d("requestWT", tString);
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTEntrust(connectMode, handlerId, cid, tString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTEntrust(connectMode, handlerId, currentCid, tString);
			}
		}

		return -1;
	}

	/**
	 * Always sends on currentCid; this method takes no cid. mobileKey is put under STEP_SJJG only
	 * when orderType is not '0'.
	 */
	public int Request_JYCC(int connectMode, int handlerId,
							String holderAccount, String account, String market, String code,
							char buySellFlag, char releaseFlag,
							String orderPrice, String orderamount, int ops, char orderType,
							String mobileKey) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_GDH, holderAccount);
		jsonObject.put(PbSTEPDefine.STEP_XWH, account);
		jsonObject.put(PbSTEPDefine.STEP_SCDM, market);
		jsonObject.put(PbSTEPDefine.STEP_HYDM, code);

		jsonObject.put(PbSTEPDefine.STEP_MMLB, String.valueOf(buySellFlag));
		jsonObject.put(PbSTEPDefine.STEP_KPBZ, String.valueOf(releaseFlag));
		jsonObject.put(PbSTEPDefine.STEP_WTSL, orderPrice);

		jsonObject.put(PbSTEPDefine.STEP_WTJG, orderamount);
		jsonObject.put(PbSTEPDefine.STEP_BDBZ, String.valueOf(ops));
		jsonObject.put(PbSTEPDefine.STEP_SJWTLB, String.valueOf(orderType));

		if (orderType != '0') {
			jsonObject.put(PbSTEPDefine.STEP_SJJG, mobileKey);
		}

		String tString = jsonObject.toJSONString();
		if (moduleObject.mModuleObj != null) {
			return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, currentCid, PbJYDefine.Func_JYCB, tString);
		}

		return -1;
	}

	/**
	 * Sends under Func_XGSG_XGSG with order type included, after restarting the online timeout.
	 */
	public int Request_XGSG(int cid, int connectmode, int handlerId, String market, String code,
							char buySellFlag,
							char releaseFlag, String orderPrice, String orderamount, String holderAccount, String account,
							int ops, char orderType) {
		resetOnlineTime();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_GDH, holderAccount);
		jsonObject.put(PbSTEPDefine.STEP_XWH, account);
		jsonObject.put(PbSTEPDefine.STEP_SCDM, market);
		jsonObject.put(PbSTEPDefine.STEP_HYDM, code);

		jsonObject.put(PbSTEPDefine.STEP_MMLB, String.valueOf(buySellFlag));
		jsonObject.put(PbSTEPDefine.STEP_KPBZ, String.valueOf(releaseFlag));
		jsonObject.put(PbSTEPDefine.STEP_WTSL, orderPrice);
		jsonObject.put(PbSTEPDefine.STEP_WTJG, orderamount);
		jsonObject.put(PbSTEPDefine.STEP_BDBZ, String.valueOf(ops));

		jsonObject.put(PbSTEPDefine.STEP_SJWTLB, String.valueOf(orderType));

		String tString = jsonObject.toJSONString();
		PbLog.d("request_XGSG", tString);
		if (moduleObject.mModuleObj != null) {

			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectmode, handlerId, cid, PbJYDefine.Func_XGSG_XGSG, tString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectmode, handlerId, currentCid, PbJYDefine.Func_XGSG_XGSG, tString);
			}

		}
		return -1;
	}

	public int Request_HoldStock(int cid, int connectMode, int handlerId, String marketcode, String stockcode) {
		JSONObject json = new JSONObject();

		// The market and contract filter is added only when both values are non-null; otherwise
		// the body is "{}".
		boolean flag = marketcode != null & stockcode != null;
		if (flag) {
			json.put(PbSTEPDefine.STEP_SCDM, marketcode);
			json.put(PbSTEPDefine.STEP_HYDM, stockcode);
		}

		String dataString = json.toJSONString();

		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuStock(connectMode, handlerId, cid, dataString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuStock(connectMode, handlerId, currentCid, dataString);
			}

		}

		return -1;
	}

	/**
	 * Sends only for a non-negative cid and has no currentCid fallback. The version field is
	 * always sent empty. Nothing is returned.
	 */
	public void Request_StockWarningList(int cid, int connectmode, int handlerId, String market) {
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				JSONObject json = new JSONObject();
				json.put(PbSTEPDefine.STEP_WJBZ, "9");
				json.put(PbSTEPDefine.STEP_MD5, "");
				json.put(PbSTEPDefine.STEP_DLLB, market);
				PbGlobalData.getInstance().getAppVersion();
				json.put(PbSTEPDefine.STEP_VERSION, "");
				json.put(PbSTEPDefine.STEP_CP, PbGlobalData.getInstance().getProduct(market));
				((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectmode, handlerId, cid, PbJYDefine.Func_WJGX, json.toJSONString());
			}


		}
	}

	/**
	 * Sends a null body, and only for a non-negative cid.
	 */
	public int Request_FXTZ(int cid, int connectMode, int handlerId) {
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_TZXX, null);
			}
		}
		return -1;

	}

	/**
	 * Builds "248:" followed by the local date as yyyyMMdd. One is added to Calendar.MONTH because
	 * it counts from 0, and month and day are padded to two digits, so month 3 day 7 gives "03"
	 * and "07".
	 */
	public int Request_Confirm_JSD(int connectMode, int handlerId, int cid) {
		if (moduleObject.mModuleObj != null) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			String smonth = month < 10 ? ("0" + month) : ("" + month);

			int day = c.get(Calendar.DAY_OF_MONTH);
			String sday = day < 10 ? ("0" + day) : ("" + day);
			String sstr = String.format("%s:%s", "248", String.format("%d%s%s", year, smonth, sday));
			return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_QRJZD, sstr);
		}

		return -1;
	}

	public int Request_XunJia(int cid, int connectMode, int handlerId, String marketCode, String market4, String account,
							  String stockcode) {
		// Restarts the online timeout before sending the inquiry under Func_XJ.
		resetOnlineTime();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_GDH, account);
		jsonObject.put(PbSTEPDefine.STEP_XWH, stockcode);
		jsonObject.put(PbSTEPDefine.STEP_SCDM, marketCode);
		jsonObject.put(PbSTEPDefine.STEP_HYDM, market4);

		String tString = jsonObject.toJSONString();

		PbLog.d("requestWT", tString);

		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_XJ, tString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, currentCid, PbJYDefine.Func_XJ, tString);
			}
		}

		return -1;
	}

	public int Request_Money(int cid, int connectMode, int handlerId) {

		JSONObject json = new JSONObject();
		// Queries funds with STEP_HBDM set to "0".
		String dataString = "0";
		json.put(PbSTEPDefine.STEP_HBDM, dataString);
		dataString = json.toJSONString();

		if (this.moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuMoney(connectMode, handlerId, cid, dataString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuMoney(connectMode, handlerId, currentCid, dataString);
			}
		}

		return -1;

	}

	/**
	 * Restarts the online timeout. The order date and session id are added only when not null, and
	 * the cancel goes through WTCancel.
	 */
	public int Request_WTCD(int cid, int connectMode, int handlerId, String orderId, String workdayStr,
							String holderAccount, String market, String code, String account, String field162, String sessionID) {
		resetOnlineTime();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_WTBH, orderId);

		if (workdayStr != null)
			jsonObject.put(PbSTEPDefine.STEP_WTRQ, workdayStr);

		jsonObject.put(PbSTEPDefine.STEP_GDH, holderAccount);
		jsonObject.put(PbSTEPDefine.STEP_SCDM, market);
		jsonObject.put(PbSTEPDefine.STEP_XWH, account);
		jsonObject.put(PbSTEPDefine.STEP_XDXW, field162);
		jsonObject.put(PbSTEPDefine.STEP_HYDM, code);

		if (sessionID != null)
			jsonObject.put(PbSTEPDefine.STEP_KZZD, sessionID);

		String tString = jsonObject.toJSONString();
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTCancel(connectMode, handlerId, cid, tString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTCancel(connectMode, handlerId, currentCid, tString);
			}
		}

		return -1;
	}

	/**
	 * Body for the maximum-quantity query. The optional flags are added only when not '\0',
	 * field43 only when not null, and an empty privilege defaults to "1". orderType is not written
	 * into this body.
	 */
	public int Request_KMSL(int cid, int connectMode, int handlerId, String market, String code,
							char buySellFlag, char releaseFlag,
							String orderamount, String holderAccount, String account, int ops, char orderType,
							char superWTFlag, char sameQTSIndex, char orderProperty, String field43,
							String Privilege) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_GDH, holderAccount);
		jsonObject.put(PbSTEPDefine.STEP_XWH, account);
		jsonObject.put(PbSTEPDefine.STEP_SCDM, market);
		jsonObject.put(PbSTEPDefine.STEP_HYDM, code);

		jsonObject.put(PbSTEPDefine.STEP_MMLB, String.valueOf(buySellFlag));
		jsonObject.put(PbSTEPDefine.STEP_KPBZ, String.valueOf(releaseFlag));
		jsonObject.put(PbSTEPDefine.STEP_WTJG, orderamount);
		jsonObject.put(PbSTEPDefine.STEP_BDBZ, String.valueOf(ops));
		if (superWTFlag != '\0') {
			jsonObject.put(PbSTEPDefine.STEP_JGLB, String.valueOf(superWTFlag));
		}
		if (sameQTSIndex != '\0') {
			jsonObject.put(PbSTEPDefine.STEP_YXQLX, String.valueOf(sameQTSIndex));
		}
		if (orderProperty != '\0') {
			jsonObject.put(PbSTEPDefine.STEP_CJLLX, String.valueOf(orderProperty));
		}
		if (field43 != null) {
			jsonObject.put(PbSTEPDefine.STEP_ZXCJL, field43);
		}

		if (TextUtils.isEmpty(Privilege)) {
			jsonObject.put(PbSTEPDefine.STEP_TBBZ, String.valueOf('1'));
		} else {
			jsonObject.put(PbSTEPDefine.STEP_TBBZ, Privilege);
		}
		String tString = jsonObject.toJSONString();

		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuStockBuy(connectMode, handlerId, cid, tString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuStockBuy(connectMode, handlerId, currentCid, tString);
			}
		}

		return -1;
	}

	/**
	 * Short form: STEP_SJWTLB is added only when orderType is not '0', and no privilege field is
	 * sent.
	 */
	public int Request_KMSL(int cid, int connectMode, int handlerId, String market, String code,
							char buySellFlag, char releaseFlag,
							String orderamount, String holderAccount, String account, int ops, char orderType
	) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_GDH, holderAccount);
		jsonObject.put(PbSTEPDefine.STEP_XWH, account);
		jsonObject.put(PbSTEPDefine.STEP_SCDM, market);
		jsonObject.put(PbSTEPDefine.STEP_HYDM, code);

		jsonObject.put(PbSTEPDefine.STEP_MMLB, String.valueOf(buySellFlag));
		jsonObject.put(PbSTEPDefine.STEP_KPBZ, String.valueOf(releaseFlag));
		jsonObject.put(PbSTEPDefine.STEP_WTJG, orderamount);
		jsonObject.put(PbSTEPDefine.STEP_BDBZ, String.valueOf(ops));
		if (orderType != '0') {
			jsonObject.put(PbSTEPDefine.STEP_SJWTLB, String.valueOf(orderType));
		}

		String tString = jsonObject.toJSONString();
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuStockBuy(connectMode, handlerId, cid, tString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuStockBuy(connectMode, handlerId, currentCid, tString);
			}
		}

		return -1;
	}

	/**
	 * queryType is used as the function id. A negative cid returns -1 without sending.
	 */
	public int Request_BDSL(int cid, int connectMode, int handlerId, String market, String code, String bdsl, char bdlx,
							String holderAccount, String account, int queryType) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_GDH, holderAccount);
		jsonObject.put(PbSTEPDefine.STEP_XWH, account);
		jsonObject.put(PbSTEPDefine.STEP_SCDM, market);
		jsonObject.put(PbSTEPDefine.STEP_HYDM, code);

		jsonObject.put(PbSTEPDefine.STEP_JYLB, bdsl);
		jsonObject.put(PbSTEPDefine.STEP_SDFX, String.valueOf(bdlx));
		String tString = jsonObject.toJSONString();

		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, queryType, tString);
			}

		}

		return -1;
	}



	public int Request_SJZYTS(int cid, int connectMode, int handlerId, String market, String code,
							  String holderAccount,
							  String account, char priceType) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PbSTEPDefine.STEP_GDH, holderAccount);
		jsonObject.put(PbSTEPDefine.STEP_XWH, account);
		jsonObject.put(PbSTEPDefine.STEP_SCDM, market);
		jsonObject.put(PbSTEPDefine.STEP_HYDM, code);

		jsonObject.put(PbSTEPDefine.STEP_SJWTLB, String.valueOf(priceType));

		String tString = jsonObject.toJSONString();

		PbLog.d("requestWT", tString);
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_Bonds_SJZYTS, tString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, currentCid, PbJYDefine.Func_Bonds_SJZYTS, tString);
			}
		}


		return -1;
	}

	/**
	 * Returns 0 without sending when either the current user or the target user has login type
	 * "8". With cid -1 only the current user is checked, because no user has cid -1.
	 */
	public int Request_DRWT(int cid, int connectMode, int handlerId) {
		JSONObject jsonObject = new JSONObject();
		PbUser user = getUserByCid(currentCid);
		PbUser cUser = getUserByCid(cid);
		if ((user != null && user.getLoginType().equalsIgnoreCase("8"))
				|| (cUser != null && cUser.getLoginType().equalsIgnoreCase("8"))) {
			return 0;
		}

		String dataString = jsonObject.toJSONString();

		if (this.moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuEntrust(connectMode, handlerId, cid, dataString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuEntrust(connectMode, handlerId, currentCid, dataString);
			}
		}

		return -1;

	}

	public int Request_DRCJ(int cid, int connectMode, int handlerId) {
		JSONObject jsonObject = new JSONObject();

		String dataString = jsonObject.toJSONString();

		if (this.moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuBargain(connectMode, handlerId, cid, dataString);
			} else {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTQuBargain(connectMode, handlerId, currentCid, dataString);
			}
		}

		return -1;

	}

	/**
	 * Discards the request code; parseJYData stores the reply under Func_GDZH.
	 */
	public void Request_GDZH(int connectMode, int handlerId, int cid) {
		getInstance().Request_ListQuery(PbJYDefine.Func_GDZH, connectMode, handlerId, cid, "");
	}

	/**
	 * Opens its own connection for this one function. The phone bytes identify it and the phone
	 * also goes into STEP_DLLB, so phone must be non-null.
	 */
	public int Request_GetSMSVerifyCode(int connectMode, int handlerId, String moblekey, String phone) {
		JSONObject json = new JSONObject();
		json.put(PbSTEPDefine.STEP_SJHM, moblekey);
		json.put(PbSTEPDefine.STEP_DLLB, phone);
		String tString = json.toJSONString();

		if (moduleObject.mModuleObj != null) {
			return ((PbTradeRequestService) moduleObject.mModuleObj).WTConnectWithFunction(connectMode, handlerId, phone.getBytes(), tString, PbJYDefine.Func_ZCSJHM);
		}

		return -1;
	}

	public int Request_GetVerifyCode(int cid, int connectMode, int handlerId, String function) {
		JSONObject json = new JSONObject();
		json.put(PbSTEPDefine.STEP_SJHM, function);
		String tString = json.toJSONString();
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_HQSMSYZM, tString);
			}

		}
		return -1;

	}

	/**
	 * Sends on an existing connection handle through WTConnectedRequest, and only for a
	 * non-negative cid.
	 */
	public int Request_CheckSMSVerifyCode(int cid, int connectMode, int handlerId, String moblekey, String verifyCode, int connectHandle) {
		JSONObject json = new JSONObject();

		json.put(PbSTEPDefine.STEP_SJHM, moblekey);
		json.put(PbSTEPDefine.STEP_DXYZM, verifyCode);
		String tString = json.toJSONString();
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTConnectedRequest(connectMode, handlerId, cid, PbJYDefine.Func_YZSJZCM, tString, connectHandle);
			}
		}

		return -1;
	}

	public int Request_CheckVerifyCode(int cid, int connectMode, int handlerId, String function, String verifyCode) {
		JSONObject json = new JSONObject();

		json.put(PbSTEPDefine.STEP_SJHM, function);
		json.put(PbSTEPDefine.STEP_DXYZM, verifyCode);
		String tString = json.toJSONString();

		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_YZSMSYZM, tString);
			}

		}
		return -1;

	}

	/**
	 * Starts at -1 and keeps it when there is no module object or cid is negative.
	 */
	public int Request_BCMoney(int connectMode, int handlerId, int cid) {
		int result = -1;
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				result = ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_MoneyData_WP, "");
			}

		}
		return result;
	}

	public int Request_ComfirmRiskBookReadStatus(int cid, int connectMode, int handlerId, String confirmationFlag) {
		JSONObject json = new JSONObject();
		json.put(PbSTEPDefine.STEP_JSSLB, "0");
		json.put(PbSTEPDefine.STEP_JSSBB, confirmationFlag);

		String tString = json.toJSONString();

		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_FXJSHQR, tString);

			}

		}

		return -1;
	}

	/**
	 * Always uses currentCid and stores the request code in mHD_6081Requestcode instead of
	 * returning it.
	 */
	public void Request_riskWarningBookSign(final String confirmationFlag, final int connectMode, final int handlerId) {
		final int cid = getCurrentCid();
		if (moduleObject.mModuleObj != null && cid >= 0) {
			JSONObject json = new JSONObject();
			json.put(PbSTEPDefine.STEP_JSSLB, "0");
			json.put(PbSTEPDefine.STEP_JSSBB, confirmationFlag);

			String tString = json.toJSONString();
			PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;
			mHD_6081Requestcode = requestService.WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_FXJSHQR, tString);
		}
	}

	/**
	 * Ignores connectMode and always sends as mode 1, function 4. The reply and pushes for
	 * function 4 bring back the next seed.
	 */
	public int Request_SendClientVerify(int cid, int connectMode, int handlerId, String clesc) {
		JSONObject json = new JSONObject();
		json.put(PbSTEPDefine.STEP_JSJG, clesc);
		String tString = json.toJSONString();


		if (moduleObject.mModuleObj != null && cid >= 0) {
			return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(1, handlerId, cid, 4, tString);
		}

		return -1;
	}

	public int Request_ComfirmRiskBookContent(int cid, int connectMode, int handlerId, String confirmationFlag) {
		JSONObject json = new JSONObject();
		json.put(PbSTEPDefine.STEP_JSSLB, "0");
		json.put(PbSTEPDefine.STEP_JSSBB, confirmationFlag);
		String tString = json.toJSONString();
		if (moduleObject.mModuleObj != null) {
			if (cid >= 0) {
				return ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_FXJSH, tString);

			}

		}
		return -1;
	}

	/**
	 * Like Request_ComfirmRiskBookContent, but stores the request code in mHD_6080Requestcode
	 * instead of returning it.
	 */
	public void Request_riskWarning(final int cid, final int connectMode, final int handlerId, final String confirmationFlag) {
		if (moduleObject.mModuleObj != null && cid >= 0) {
			JSONObject json = new JSONObject();
			json.put(PbSTEPDefine.STEP_JSSLB, "0");
			json.put(PbSTEPDefine.STEP_JSSBB, confirmationFlag);

			String tString = json.toJSONString();
			PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;
			mHD_6080Requestcode = requestService.WTRequest(connectMode, handlerId, cid, PbJYDefine.Func_FXJSH, tString);
		}

	}

	/**
	 * Opens a connection keyed by the phone bytes. STEP_SJHM is sent empty and moblekey goes in
	 * STEP_DXYZM.
	 */
	public int Request_CheckSMSVerifyCodeUp(int connectMode, int handlerId, String moblekey, String phone) {
		JSONObject json = new JSONObject();

	    json.put(PbSTEPDefine.STEP_SJHM, "");
		json.put(PbSTEPDefine.STEP_DXYZM, moblekey);
		json.put(PbSTEPDefine.STEP_DLLB, phone);

		String tString = json.toJSONString();


		if (moduleObject.mModuleObj != null) {
			return ((PbTradeRequestService) moduleObject.mModuleObj).WTConnectWithFunction(connectMode, handlerId, phone.getBytes(), tString, PbJYDefine.Func_SXYZYZM);
		}

		return -1;
	}

	/**
	 * Parses the module's login list and returns LoginType for the "Accinfo" entry whose CID
	 * equals cid. It returns null when the list is empty, not a JSON object, has no entries, or
	 * has no match.
	 */
	public String getLoginTypeByCid(int cid) {
		String fundString = getLoginList();
		if (TextUtils.isEmpty(fundString))
			return null;
		JSONObject jsonObject = (JSONObject) JSONValue.parse(fundString);
		if (jsonObject == null)
			return null;
		JSONArray array = (JSONArray) jsonObject.get("Accinfo");
		if (array == null || array.isEmpty())
			return null;

		for (int i = 0; i < array.size(); i++) {
			JSONObject object = (JSONObject) array.get(i);
			if (object.getAsNumber("CID").intValue() == cid)
				return object.getAsString("LoginType");
		}

		return null;
	}

	public String getLoginList() {
		// Starts with 1024 bytes. A positive WTGetLoginList result is the size it still needs, so
		// the buffer becomes that size plus one and the call repeats until the result is 0 or
		// less.
		int bufferSize = 1024;
		byte[] _rlt = new byte[bufferSize];
		PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;
		int realSize = bufferSize;
		int present = 0;
		present = requestService.WTGetLoginList(realSize, _rlt);
		// a positive result is the size still needed
		while (present > 0) {
			realSize = present + 1;
			_rlt = new byte[realSize];
			present = requestService.WTGetLoginList(realSize, _rlt);
		}

		if (_rlt == null || _rlt.length == 0) {
			return "";
		}

		// Trailing zero bytes are trimmed. For example, ['{','}',0,0] leaves index 1, which
		// becomes length 2 and gives "{}". An all-zero buffer keeps one byte, a single NUL
		// character.
		int rlen = _rlt.length;
		rlen--;
		for (; rlen >= 0; rlen--) {
			if (_rlt[rlen] == 0) {
				continue;
			} else {
				break;
			}
		}

		if (rlen < 0) {
			rlen = 0;
		}
		rlen++;

		return new String(_rlt, 0, rlen);
	}


	/**
	 * Cached holdings of the current connection, or null when there is none.
	 */
	public JSONObject getHoldStock() {
		PbTradeData pbTradeData = this.getCurrentTradeData();
		if (pbTradeData == null)
			return null;
		return pbTradeData.GetHoldStock();
	}

	/**
	 * Returns the cached split holdings, then asks for fresh orders, trades and holdings for
	 * currentCid. The replies update the cache for a later call, not this call's result.
	 */
	public JSONObject getHoldStockForDivd(int connectMode, int handlerId) {
		PbTradeData pbTradeData = this.getCurrentTradeData();
		if (pbTradeData == null)
			return null;
		JSONObject holdstockObject = pbTradeData.GetHoldStockForDivd();


		requestDRWT(connectMode, handlerId);
		requestDRCJ(connectMode, handlerId);
		requestHoldForDivdStock(connectMode, handlerId);
		return holdstockObject;
	}


	/**
	 * -1 makes Request_DRWT send on currentCid. The same holds for the next two helpers.
	 */
	public void requestDRWT(int connectMode, int handlerId) {
		getInstance().Request_DRWT(-1, connectMode, handlerId);
	}

	public void requestDRCJ(int connectMode, int handlerId) {
		getInstance().Request_DRCJ(-1, connectMode, handlerId);
	}

	public void requestHoldForDivdStock(int connectMode, int handlerId) {
		getInstance().Request_HoldStock(-1, connectMode, handlerId, null, null);
	}

	/**
	 * Builds a split copy of the current holdings and stores it with setHoldStockForDivd. It uses
	 * today's trades, the step option list and the freeze quantities. It returns without storing
	 * anything when today's trades, today's orders, the step list or the holdings are missing, or
	 * when there are no holdings.
	 */
	public void detailHoldListWithDRCJ() {
		JSONObject holdObject = getInstance().getCurrentTradeData().GetHoldStock();
		JSONObject jsonCopy = getInstance().getCurrentTradeData().deepCopy(holdObject);
		JSONObject drcjObject = getInstance().getCurrentTradeData().GetDRCJ();
		JSONObject drwtObject = getInstance().getCurrentTradeData().GetDRWT();
		if (drcjObject == null)
			return;
		if (drwtObject == null)
			return;
		JSONArray tempJsonArray = (JSONArray) jsonCopy.get("data");
		// Today's orders are only null-checked. Sellable quantities and reference prices come from
		// the step option list copied here.
		JSONArray drwtJsonArray = new JSONArray();
		JSONArray drcjJsonArray = null;

		JSONArray stepJsonArray = (JSONArray) getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
		if (stepJsonArray == null)
			return;


		if (stepJsonArray.size() > 0) {
			drwtJsonArray.addAll(stepJsonArray);
		}

		JSONArray arrayHold = (JSONArray) holdObject.get("data");
		if (arrayHold == null)
			return;
		if (arrayHold.size() <= 0)
			return;
		int holdStockCount = arrayHold.size();
		drcjJsonArray = (JSONArray) drcjObject.get("data");

		if (drcjJsonArray != null && drcjJsonArray.size() > 0) {
			// copyIdx walks the copy alongside idx. It moves one extra step whenever a record is
			// inserted after the current one, so it still points at the copy of arrayHold[idx].
			int copyIdx = 0;
			int sellable = 0;
			float price = 0;
			// split positions opened today out of each hold record of the copy
			for (int idx = 0; idx < arrayHold.size() && copyIdx < tempJsonArray.size(); idx++, copyIdx++) {
				JSONObject jsonObject = (JSONObject) arrayHold.get(idx);
				String stockCode = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
				String marketCode = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
				String stkName = jsonObject.getAsString(PbSTEPDefine.STEP_HYDMMC);
				String tempBS = jsonObject.getAsString(PbSTEPDefine.STEP_MMLB);
				int bs = 0;
				if (tempBS != null) {
					bs = Integer.valueOf(tempBS);
				}
				// A direction of 0 marks a long position. This flag is passed to the
				// freeze-quantity lookups.
				boolean isLongPosition = bs == 0 ? true : false;
				StringBuffer hqMarket = new StringBuffer();
				StringBuffer hqCode = new StringBuffer();
				int isDel = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, hqMarket, hqCode);
				// The market id returned by the conversion decides whether this market supports
				// the split.
				boolean isJZ = PbGlobalData.getInstance().isXHMarketSuppportJZ(isDel);

				sellable = 0;
				price = 0;
				int oldCount = drwtJsonArray.size();
				if (oldCount > 0) {
					for (int idy = 0; idy < oldCount; idy++) {
						JSONObject jsonDrwtTemp = (JSONObject) drwtJsonArray.get(idy);
						String drwtMarket = jsonDrwtTemp.getAsString(PbSTEPDefine.STEP_SCDM);
						if (jsonDrwtTemp.getAsString(PbSTEPDefine.STEP_HYDM).equalsIgnoreCase(stockCode) && drwtMarket.equalsIgnoreCase(marketCode)) {
							// sellable and price stay 0 when no entry matches this position.
							sellable = PbSTD.StringToInt(jsonDrwtTemp.getAsString(PbSTEPDefine.STEP_MSSL));
							price = PbSTD.StringToValue(jsonDrwtTemp.getAsString(PbSTEPDefine.STEP_ZXBDJW));
							break;
						}
					}
				}

				// In supporting markets, trades on the same contract code are matched (market is
				// not compared). Same-direction trades with open flag '0' add to the opened count
				// and money; opposite-direction trades with flag '2' add to the closed count and
				// money.
				int juliangcount = 0;
				float juliangMoney = 0;
				if (isJZ) {
					int oldCount2 = drcjJsonArray.size();
					int pingcangcount = 0;
					float pingcangMoney = 0;
					for (int idx2 = 0; idx2 < oldCount2; idx2++) {
						JSONObject jsonDrcjTemp = (JSONObject) drcjJsonArray.get(idx2);
						String tempStockCode = jsonDrcjTemp.getAsString(PbSTEPDefine.STEP_HYDM);
						String tempMarket = jsonDrcjTemp.getAsString(PbSTEPDefine.STEP_SCDM);

						String jysBS = jsonDrcjTemp.getAsString(PbSTEPDefine.STEP_KPBZ);
						char buySellFlag = ' ';
						if (jysBS != null) {
							buySellFlag = jysBS.charAt(0);
						}

						String tempBS2 = jsonDrcjTemp.getAsString(PbSTEPDefine.STEP_MMLB);
						int bs2 = 0;
						if (tempBS2 != null) {
							bs2 = Integer.valueOf(String.valueOf(tempBS2.charAt(0)));
						}

						int tempCount = Integer.valueOf(jsonDrcjTemp.getAsString(PbSTEPDefine.STEP_CJSL));
						if (tempStockCode.equalsIgnoreCase(stockCode)) {
							float currentPrice = PbSTD.StringToValue(jsonDrcjTemp.getAsString(PbSTEPDefine.STEP_CJJG));
							if (bs == bs2) {
								if (buySellFlag == '0') {
									juliangMoney += tempCount * currentPrice;
									juliangcount += tempCount;
								}
							} else {
								if (buySellFlag == '2') {
									pingcangMoney += tempCount * currentPrice;
									pingcangcount += tempCount;
								}
							}
						}
					}

					// The closed amount is taken off only when it does not exceed the opened
					// amount. For example, 10 opened for money 50 and 4 closed for money 24 leave
					// 6 for money 26. If 12 were closed, the opened figures would stay 10 and 50.
					if (juliangcount >= pingcangcount) {
						juliangMoney -= pingcangMoney;
						juliangcount -= pingcangcount;
					}
				}

				if (juliangcount > 0 && isJZ) {
					int holdCount = Integer.valueOf(jsonObject.getAsString(PbSTEPDefine.STEP_DQSL));
					// When the whole held quantity was opened today, the record is flagged "1" and
					// not split.
					if (holdCount <= juliangcount) {
						JSONObject jsonDilihhuanxcangjing = (JSONObject) tempJsonArray.get(copyIdx);
						jsonDilihhuanxcangjing.put(PbSTEPDefine.STEP_BD_JZCZT, "1");
						jsonDilihhuanxcangjing.put(PbSTEPDefine.STEP_MSSL, String.valueOf(sellable));
					} else {
						// Otherwise the record is split. The older part keeps hold minus opened,
						// and its cost is the total cost minus today's money. For example, hold 20
						// at 4.5 (total 90) with 6 opened for 26 gives 14 at 64/14 ≈ 4.571 and 6
						// at 26/6 ≈ 4.333.
						int tempHolderCount = holdCount - juliangcount;
						float stockCurrentPrice = PbSTD.StringToValue(jsonObject.getAsString(PbSTEPDefine.STEP_MRJJ)) * holdCount - juliangMoney;
						float juliangPrice = juliangMoney / juliangcount;
						float pingcangPrice = stockCurrentPrice / tempHolderCount;

						// Available quantities are clamped at 0. The older part subtracts GetDJSL
						// and today's part subtracts GetJCDJSL.
						int dongjieCount = tempHolderCount - getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isLongPosition, 0);
						if (dongjieCount < 0) {
							dongjieCount = 0;
						}
						int canPingCangCount = juliangcount - getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, isLongPosition, 0);
						if (canPingCangCount < 0) {
							canPingCangCount = 0;
						}


						// The decimal count is taken from the matched step entry's price text.
						// "3.25" gives 2, so "%.2f" is used. With no match the price is 0, whose
						// text "0.0" gives one decimal.
						String sPrice = String.valueOf(price);
						int ipos = sPrice.indexOf(".");
						int ilength = 0;
						if ((ipos > 0) && (ipos < sPrice.length() - 1)) {
							ipos += 1;
							ilength = sPrice.substring(ipos).length();
						}

						String sFormat = String.format("%%.%df", ilength);
						String pingPrice = String.format(sFormat, pingcangPrice);

						JSONObject jsonDilihhuanxcangjing = (JSONObject) tempJsonArray.get(copyIdx);
						jsonDilihhuanxcangjing.put(PbSTEPDefine.STEP_DQSL, String.valueOf(tempHolderCount));
						jsonDilihhuanxcangjing.put(PbSTEPDefine.STEP_KYSL, String.valueOf(dongjieCount));
						jsonDilihhuanxcangjing.put(PbSTEPDefine.STEP_MRJJ, pingPrice);
						jsonDilihhuanxcangjing.put(PbSTEPDefine.STEP_BD_JZCZT, "2");
						jsonDilihhuanxcangjing.put(PbSTEPDefine.STEP_MSSL, String.valueOf(sellable));

						JSONObject tempStockHoldObject = new JSONObject();
						// The record for today's opened part is inserted right after the older
						// part and flagged "1". It then carries today's quantity and average
						// price.
						copyIdx += 1;
						tempJsonArray.add(copyIdx, tempStockHoldObject);

						tempStockHoldObject.put(PbSTEPDefine.STEP_HYDM, stockCode);
						tempStockHoldObject.put(PbSTEPDefine.STEP_HYDMMC, stkName);
						tempStockHoldObject.put(PbSTEPDefine.STEP_SCDM, marketCode);
						tempStockHoldObject.put(PbSTEPDefine.STEP_FDYK, "0");
						tempStockHoldObject.put(PbSTEPDefine.STEP_MRJJ, String.format(sFormat, juliangPrice));
						tempStockHoldObject.put(PbSTEPDefine.STEP_KYSL, String.valueOf(canPingCangCount));
						tempStockHoldObject.put(PbSTEPDefine.STEP_MMLB, String.valueOf(bs));
						tempStockHoldObject.put(PbSTEPDefine.STEP_DQSL, String.valueOf(juliangcount));
						tempStockHoldObject.put(PbSTEPDefine.STEP_MSSL, String.valueOf(sellable));
						tempStockHoldObject.put(PbSTEPDefine.STEP_BD_JZCZT, "1");
					}
				} else {
					// Markets without the split, or positions with nothing net opened today, only
					// get the sellable quantity and flag "0".
					JSONObject jsonObject2 = (JSONObject) tempJsonArray.get(copyIdx);
					String baseCount = jsonObject2.getAsString(PbSTEPDefine.STEP_KYSL);
					jsonObject2.put(PbSTEPDefine.STEP_MSSL, String.valueOf(sellable));
					jsonObject2.put(PbSTEPDefine.STEP_BD_JZCZT, "0");
				}
			}

			adjustDivdSellableCount(jsonCopy);
			getCurrentTradeData().setHoldStockForDivd(jsonCopy);

			return;
		}

		// Path used when there are no trades today. Supporting markets are flagged "2", others
		// "0", and the sellable quantity is filled in only when the step list has entries.
		int sellable = 0;
		for (int idx = 0; idx < tempJsonArray.size(); idx++) {
			JSONObject jsonObject = (JSONObject) tempJsonArray.get(idx);
			String stockCode = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
			String marketCode = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
			int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, new StringBuffer(), new StringBuffer());
			if (PbGlobalData.getInstance().isXHMarketSuppportJZ(hqMarket)) {
				jsonObject.put(PbSTEPDefine.STEP_BD_JZCZT, "2");
			} else {
				jsonObject.put(PbSTEPDefine.STEP_BD_JZCZT, "0");
			}

			int oldCount = drwtJsonArray.size();
			if (oldCount > 0) {
				for (int ydx = 0; ydx < oldCount; ydx++) {
					JSONObject jsonDrwtTemp = (JSONObject) drwtJsonArray.get(ydx);
					String drwtMarket = jsonDrwtTemp.getAsString(PbSTEPDefine.STEP_SCDM);
					if (jsonDrwtTemp.getAsString(PbSTEPDefine.STEP_HYDM).equalsIgnoreCase(stockCode) && drwtMarket.equalsIgnoreCase(marketCode)) {
						sellable = PbSTD.StringToInt(jsonDrwtTemp.getAsString(PbSTEPDefine.STEP_MSSL));
						float price = PbSTD.StringToValue(jsonDrwtTemp.getAsString(PbSTEPDefine.STEP_ZXBDJW));
						break;
					}
				}
				jsonObject.put(PbSTEPDefine.STEP_MSSL, String.valueOf(sellable));
			}
		}
		adjustDivdSellableCount(jsonCopy);
		getCurrentTradeData().setHoldStockForDivd(jsonCopy);

	}

	// fills in the frozen count "137" where the counter returned the placeholder -99999999
	private void adjustDivdSellableCount(JSONObject jsonCopy) {
		// Derives a split type from each record. Markets without the split give 0. Otherwise the
		// type comes from STEP_JZCBZ, falling back to STEP_BD_JZCZT, and treated as 2 when both
		// are missing: flag 1 gives 2, flag 2 gives 1, any other flag gives 0. Only records
		// holding the placeholder are recomputed.
		JSONArray array = (JSONArray) jsonCopy.get("data");
		for (int idx = 0; idx < array.size(); idx++) {
			JSONObject jsonHold = (JSONObject) array.get(idx);
			String stockCode = jsonHold.getAsString(PbSTEPDefine.STEP_HYDM);
			String marketCode = jsonHold.getAsString(PbSTEPDefine.STEP_SCDM);
			String djsl = jsonHold.getAsString(PbSTEPDefine.STEP_KYSL);
			float tempBS = PbSTD.StringToValue(jsonHold.getAsString(PbSTEPDefine.STEP_MMLB));
			int divdType = 1;
			boolean isLongPosition;
			if (tempBS == 0) {
				isLongPosition = true;
			} else {
				isLongPosition = false;
			}
			int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, new StringBuffer(), new StringBuffer());
			if (PbGlobalData.getInstance().isXHMarketSuppportJZ(hqMarket)) {
				String holdType = jsonHold.getAsString(PbSTEPDefine.STEP_JZCBZ) != null ? jsonHold.getAsString(PbSTEPDefine.STEP_JZCBZ) : jsonHold.getAsString(PbSTEPDefine.STEP_BD_JZCZT);
				int holdFlag = holdType != null ? Integer.valueOf(holdType) : 2;
				if (holdFlag == 1) {
					divdType = 2;
				} else if (holdFlag != 2) {
					divdType = 0;
				}
			} else {
				divdType = 0;
			}

			if (djsl != null && djsl.equalsIgnoreCase("-99999999")) {
				int holdCount = Integer.valueOf(jsonHold.getAsString(PbSTEPDefine.STEP_DQSL));
				int availableCount;
				// Type 2 subtracts GetDJSL and every other type subtracts GetJCDJSL, clamped at 0.
				// For example, held 100 with 30 frozen under type 2 writes "70".
				if (divdType == 2) {
					availableCount = holdCount - getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isLongPosition, 0);
					if (availableCount < 0) {
						availableCount = 0;
					}
				} else {
					availableCount = holdCount - getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, isLongPosition, 0);
					if (availableCount < 0) {
						availableCount = 0;
					}
				}
				jsonHold.put(PbSTEPDefine.STEP_KYSL, PbSTD.IntToString(availableCount));
			}
		}
	}

	/**
	 * Runs an incremental query on the current connection with a fixed second argument of 100.
	 */
	public int tradeIncreaseQuery(String data) {
		if (moduleObject == null) {
			return -1;
		}
		PbLog.d("调用增量查询接口============================>");
		return ((PbTradeRequestService) moduleObject.mModuleObj).WTIncreQueryFresh(getInstance().getCurrentCid(), 100, data);
	}

	/**
	 * Requests a sync refresh on the current connection. The cid overload below does the same for
	 * a given connection and is called after login.
	 */
	public int wtSynFlash() {
		if (moduleObject == null) {
			return -1;
		}
		return ((PbTradeRequestService) moduleObject.mModuleObj).WTSynFlash(getInstance().getCurrentCid(), 0, "");
	}

	public int wtSynFlash(int cid) {
		if (moduleObject == null) {
			return -1;
		}
		return ((PbTradeRequestService) moduleObject.mModuleObj).WTSynFlash(cid, 0, "");
	}


	/**
	 * Returns a refresh delay in ms. An order type other than '0' or empty gives 2000. For a limit
	 * order the order price is compared with the field-5 price and the current average trade
	 * price, allowing 0.00009 for float error. It returns 1000 when it is ahead or equal and
	 * trades exist, else 0. Note && binds tighter than ||.
	 */
	private long getRefreshIntervalByPrice(JSONObject currentStock, PbStockRecord pCurrentStock) {
		String tStr = currentStock.getAsString(PbSTEPDefine.STEP_SJWTLB);

		char bs = '0';
		if (tStr != null && tStr.length() > 0) {
			bs = tStr.charAt(0);
		}

		if ('0' == bs || bs == '\0'){
			// An STEP_KPBZ value of 0 chooses the first branch. In it, a first sell price below 1
			// returns 0 at once, and so does a first buy price below 1 in the other branch.
			int ifloat = PbSTD.StringToValue(currentStock.getAsString(PbSTEPDefine.STEP_KPBZ)) == 0 ? 1 : 0;
			float orderprice = PbSTD.StringToValue(currentStock.getAsString(PbSTEPDefine.STEP_WTJG));
			float ordprice = PbViewTools.getPriceByFieldNo(5, pCurrentStock);
			float averagecj = (float) pCurrentStock.HQRecord.currentCJAveragePrice;
			if (0 != ifloat) {
				if (pCurrentStock.HQRecord.sellPrice[0] < 1) {
					return 0;
				}
				// For example, order price 10.01 against 10.00 gives 0.01 > 0.00009, so 1000 is
				// returned.
				float entrustsub1 = orderprice - ordprice;
				float entrustsub2 = orderprice - averagecj;
				if (entrustsub1 > 0.00009F || entrustsub2 > 0.00009F && averagecj != 0) {
					return 1000;
				} else if (entrustsub1 <= 0.00009F && entrustsub1 > -0.00009F || entrustsub2 <= 0.00009F && entrustsub2 > -0.00009F && averagecj != 0) {
					if (pCurrentStock.HQRecord.currentCJ > 0) {
						return 1000;
					} else {
						return 0;
					}
				}
			} else {
				if (pCurrentStock.HQRecord.buyPrice[0] < 1) {
					return 0;
				}
				float entrustsub1 = ordprice - orderprice;
				float entrustsub2 = averagecj - orderprice;
				if (entrustsub1 > 0.00009F || entrustsub2 > 0.00009F && averagecj != 0) {
					return 1000;
				} else if (entrustsub1 <= 0.00009F && entrustsub1 > -0.00009F || entrustsub2 <= 0.00009F && entrustsub2 > -0.00009F && averagecj != 0) {
					if (pCurrentStock.HQRecord.currentCJ > 0) {
						return 1000;
					} else {
						return 0;
					}
				}
			}

		} else {
			return 2000;
		}

		return 0;
	}


	/**
	 * Sends the bank-account query on currentCid with connect mode 0 and handler id 0.
	 */
	public int Request_Bank() {
		PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;

		PbJSONObject json = new PbJSONObject();
		json.put(PbSTEPDefine.STEP_ZZJE, "", false);

		return requestService.WTRequest(0, 0, getInstance().getCurrentCid(), PbJYDefine.Func_YHZH, json.toJSONString());
	}

	/**
	 * Updated only by Request_XQZP calls that pass iUpdateUI as true.
	 */
	public int mXQZPRequestCode;

	public int Request_XQZP(int cid, boolean iUpdateUI) {
		PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;

		int tdownSiteMode = requestService.WTRequest(0, 0, cid, PbJYDefine.Func_XQZP, null);

		if (iUpdateUI) {
			mXQZPRequestCode = tdownSiteMode;
		}
		return tdownSiteMode;
	}

	/**
	 * The online-timeout task posted by startTradeOnlineTimer. It runs on onlineHandler's Looper
	 * thread with the login mode and sub-mode stored by setParams.
	 */
	class TradeOnlineRunnable implements Runnable {
		long delayMillis;
		int loginMode, loginSubMode;

		public void setParams(int loginMode, int loginSubMode) {
			this.loginMode = loginMode;
			this.loginSubMode = loginSubMode;
		}

		/**
		 * Stored for reference only; the post delay is passed to postDelayed separately.
		 */
		public void setDelayMillis(long delayMillis){
			this.delayMillis = delayMillis;
		}

		@Override
		public void run() {
			// The logout is started first. The clear flag is then set before the message is sent,
			// so a receiver reading IsNeedClearConnData sees it set.
			logoutAllAccount(loginMode, loginSubMode);
			needClearConnData = true;

			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = PbTradeConstants.MSG_TRADE_LOGIN_TIMEOUT;
				msg.sendToTarget();
			}

		}
	}
}
