/*
 * Keeps a user's watch list as an in-memory JSON object with "data", "total" and "plateid" keys,
 * saves it to the local file selfstock.dat, and mirrors changes to a cloud endpoint over HTTPS.
 * The public add, delete, update and sync calls first change the local copy, save it, and report
 * the new list through the module callback under a fresh sequence number. Unless local-only mode
 * is on or the token or user id is missing, they then start worker threads that post to the cloud.
 * Posts that time out (reply "-1") or return -13 are appended to a pending-sync queue in
 * preferences, which syncPlate submits before fetching a plate. Per-plate timestamps for plates 1
 * to 3 are kept in preferences and sent with every change. init must run before the other calls
 * because it sets the context and callback, and modifySelfStockParam supplies the credentials.
 */
package com.galrero.pbselfstock.service;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.https.PbHttpsPost;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbselfstock.bean.PbTagCodeInfo;
import com.galrero.pbselfstock.constant.PbSelfStockConstants;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.util.EncodingUtils;

/**
 * A single shared instance comes from getInstance. Worker threads read mCookie, mUserId and
 * localOnly when they run, not when they are created, so a later modifySelfStockParam call also
 * affects requests that have not yet been built.
 */
public class PbSelfStockService implements PbSelfStockServiceInterface {
	private static final String TAG = "PbSelfStockService";
	/* 自选股模块单例对象 */
	private static PbSelfStockService mInstance = null;
	/**
	 * Used as the plate passed to syncPlate by sycSelfStock and postStockChange; add, delete and
	 * update also fall back to plate 3 when the stored plateid cannot be read.
	 */
	private static String defaultPlateId = "3";
	/* 模块上下文 */
	private Context mContext;
	/**
	 * Passed as the first argument of every DataAllReturn call, so the receiver can tell which
	 * module a reply came from.
	 */
	private int mModuleId;
	/* 创建回调：自选股模块使用回调通信方式 */
	private PbModuleCallbackInterface mCallback = null;
	/* 本地自选股数据 */
	private JSONObject mLocalData = new JSONObject();;
	/* 请求时的唯一标识 */
	private int mRequestSeq;
	// 云端请求用cookie
	private String mCookie;
	// 自选股只接受用户id
	private String mUserId;
	/**
	 * Taken from the "reserv" key by modifySelfStockParam, and reset to an empty string when the
	 * parameters cannot be read.
	 */
	private String reserv;
	// /< 是否只使用本地自选股
	private boolean localOnly = false;

	public String mSaveUser = "";
	public long mSaveTime;

	/**
	 * 自选股初始化操作：读取本地自选股数据到内存
	 *
	 * @param callback 回调指针
	 */
	public void init(Context context, int moduleId,
					 PbModuleCallbackInterface callback, boolean isUseLocalOnly) {
		// init must come first, because loadLocalData builds its PbFileService from mContext and
		// every notification goes through mCallback.
		mContext = context;
		mModuleId = moduleId;
		mCallback = callback;
		localOnly = isUseLocalOnly;
		// Resetting the counter to 0 means the first request after init gets sequence 1.
		mRequestSeq = 0;
		/* 加载本地自选股数据 */
		loadLocalData();
	}

	/**
	 * @Description 单例对象获取自选股实例
	 */
	public static synchronized PbSelfStockService getInstance() {
		// Created lazily under the class lock, so concurrent first calls share one instance.
		if (mInstance == null) {
			mInstance = new PbSelfStockService();
		}
		return mInstance;
	}

	/**
	 * Expects JSON such as {"localonly":"true","token":"…","userid":"…","reserv":"…"}.
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
	 * different value turns local-only mode off. A missing token or userid leaves the field null,
	 * which later checks treat the same as empty.
	 */
	public void modifySelfStockParam(String param) {
		JSONObject stockParam = null;
		try {
			// If the text parses to an array or anything other than an object, the cast throws,
			// and the catch treats the input as absent.
			stockParam = (JSONObject) JSONValue.parse(param);
		} catch (Exception e) {
			stockParam = null;
		}

		if (stockParam != null) {
			try {
				String valueLocalOnly = stockParam.getAsString("localonly");
				localOnly = Boolean.parseBoolean(valueLocalOnly);
				mCookie = stockParam.getAsString("token");
				mUserId = stockParam.getAsString("userid");
				reserv = stockParam.getAsString("reserv");
				// The early return keeps the reserv value just read; every failure path falls
				// through and clears it below.
				return;
			} catch (Exception e) {
				localOnly = false;
				mCookie = "";
				mUserId = "";
			}
		} else {
			localOnly = false;
			mCookie = "";
			mUserId = "";
		}

		reserv = "";
	}

	/**
	 * 同步自选股：先将本地自选股数据通知界面，非仅本地模式时再与云端同步
	 *
	 * @param pCallbackModuleId 请求id
	 * @param pCallbackFrameSeq
	 * @return 异步请求的序号，应答时返回
	 */
	@Override
	public int sycSelfStock(int pCallbackModuleId, int pCallbackFrameSeq) {
		// The sequence is taken first and used three times: in the local notification, as the
		// return value, and in syncPlate, so cloud replies carry the same number.
		int sequence = nextSequence();
		// With no local data, an empty object is created and no local notification is sent.
		if (mLocalData == null) {
			mLocalData = new JSONObject();
		} else {
			// If "data" is absent, this is null and the reply carries "data":null.
			JSONArray data = (JSONArray) mLocalData.get("data");

			JSONObject json = new JSONObject();
			json.put("data", data);
			// The plate id here is the literal "3", whatever plateid is stored locally.
			json.put("plateid", "3");
			// 数据准备，通知界面
			String stResult = json.toJSONString();
			this.mCallback.DataAllReturn(mModuleId, 1,
					pCallbackModuleId, pCallbackFrameSeq, sequence,
					5, 1L, 1, 1, stResult);
		}

		if (localOnly == true) {
			return sequence;
		}

		syncPlate(defaultPlateId, pCallbackModuleId, pCallbackFrameSeq, sequence);
		return sequence;
	}

	/**
	 * 将本地自选股上传到云端
	 *
	 * @return 异步请求的序号，不能操作时返回-1，本地无数据时返回-6
	 */
	@Override
	public int updateLocaltoCloud(int pCallbackModuleId,
								  int pCallbackFrameSeq, String plateId) {
		// Returns -1 when local-only mode is on or the credentials are missing, and -6 when there
		// is no local data. A sequence is consumed only after these checks pass.
		if (localOnly == true) {
			return -1;
		}

		if ((mCookie == null) || (mCookie.isEmpty())) {
			return -1;
		} else if (mUserId == null || mUserId.isEmpty()) {
			return -1;
		} else if (mLocalData == null || mLocalData.isEmpty()) {
			return -6;
		}

		int sequence = nextSequence();

		ArrayList<PbTagCodeInfo> pArrData;
		// parseSelfStockData returns null when there is no "data" array. In that case, and for an
		// empty list, the sequence is returned with no upload and no notification.
		pArrData = parseSelfStockData(mLocalData);
		if (pArrData == null || pArrData.size() <= 0)
			return sequence;

		JSONArray data = new JSONArray();
		for (PbTagCodeInfo model : pArrData) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("marketid", model.marketId);
			jsonObject.put("code", model.code);
			// Each entry is inserted at index 0, so the upload order is the reverse of the local
			// order: local [A,B,C] is sent as [C,B,A]. The "market" key is renamed "marketid" for
			// the cloud format.
			data.add(0, jsonObject);
		}

		JSONObject object = new JSONObject();
		object.put("method", "addstock");
		object.put("token", mCookie);
		object.put("userid", mUserId);
		object.put("plateid", plateId);
		object.put("data", data);

		// 将时间戳记录 传输给服务器
		String stamp = getTimeStamp(plateId);
		// A null or empty timestamp is sent as "--", the same placeholder every request builder in
		// this class uses.
		if ((stamp == null) || stamp != null && stamp.isEmpty()) {
			stamp = "--";
		}
		object.put("timestamp", stamp);

		String path = PbSelfStockConstants.SelfSTOCK_PATH_YUN;
		String content = object.toString();
		// postStockChange posts on its own thread. On a 0 result it stores the returned timestamp
		// and starts syncPlate with this same sequence.
		this.postStockChange(path, content, pCallbackModuleId,
				pCallbackFrameSeq, sequence);

		return sequence;
	}

	/**
	 * 从本地自选股中删除一只股票，并通知界面
	 *
	 * @param pCallbackModuleId 调用者模块ID
	 * @param pCallbackFrameSeq 调用者参数,客户端可选,用于判断是否是本次调用
	 * @param pData             要删除的股票,如 {"market":"0","code":"600000"}
	 * @return 异步请求的序号，失败返回-1
	 */

	private int removeLocalStock(int pCallbackModuleId, int pCallbackFrameSeq,
								 String plateId, String pData) {
		// Any exception in the block, such as non-JSON pData, a missing "total" or a null
		// callback, ends in the -1 at the bottom.
		try {
			if (mLocalData == null) {
				return -1;
			}

			// 没有total字段时抛出异常，按失败处理
			PbSTD.StringToInt(mLocalData.get("total").toString());

			// The sequence is consumed before the search, so a stock that is not found still
			// advances the counter while the method returns -1.
			int sequence = nextSequence();

			JSONArray data = (JSONArray) mLocalData.get("data");
			if (null != data) {
				int len = data.size();

				// pData is a single object such as {"market":"0","code":"600000"}.
				JSONObject jsonStock = (JSONObject) JSONValue.parse(pData);

				String soureCode = jsonStock.getAsString("code");
				String soureMartketId = jsonStock.getAsString("market");

				boolean isFindAndDel = false;
				// Both fields are compared ignoring case. The break means only the first match is
				// removed, so a duplicate entry further down stays in the list.
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = (JSONObject) data.get(i);

					String code = jsonObject.getAsString("code");
					String marketId = jsonObject.getAsString("market");
					if ((soureCode != null)
							&& soureCode.equalsIgnoreCase(code)
							&& (soureMartketId != null)
							&& (soureMartketId.equalsIgnoreCase(marketId))) {
						// The int argument selects ArrayList.remove(int), which removes by
						// position. Changing the list inside the loop is harmless because the loop
						// breaks right after.
						data.remove(i);
						isFindAndDel = true;

						mLocalData.put("data", data);
						// total is recomputed from the list size; for example, 5 entries becoming
						// 4 stores "4".
						mLocalData.put("total", PbSTD.IntToString(data.size()));

						// 保存本地自选股数据
						saveLocalData();

						break;
					}
				}

				if (!isFindAndDel) { // 未找到结果
					return -1;
				}
			} else
				return -1;

			// The notification carries the whole remaining list, not just the removed stock. It
			// passes 2 in the sixth argument, where add and replace pass 1 and cloud replies pass
			// 5.
			JSONObject json = new JSONObject();
			json.put("data", data);
			json.put("plateid", plateId);
			// 数据准备，通知界面
			String stResult = json.toJSONString();
			mCallback.DataAllReturn(mModuleId, 1,
					pCallbackModuleId, pCallbackFrameSeq, sequence,
					2, 1L, 1, 1, stResult);

			return sequence;

		} catch (Exception e) {
		}

		return -1;
	}

	/**
	 * 从云端获取自选股数据：有待同步的操作时先提交同步，否则直接取回指定板块的自选股
	 *
	 * @param pCallbackModuleId 调用者模块ID
	 * @param pCallbackFrameSeq 调用者参数,客户端可选,用于判断是否是本次调用
	 */
	private int syncPlate(String plateId, int pCallbackModuleId,
						  int pCallbackFrameSeq, int sequence) {
		// Always returns 0, so the return value does not show whether a thread was started.
		if (localOnly == true) {
			return 0;
		}

		if ((mCookie == null) || (mCookie.isEmpty())) {
			return 0;
		} else if (mUserId == null || mUserId.isEmpty()) {
			return 0;
		}

		// The worker fetches every plate (type 1), stores the raw reply, refreshes the timestamps,
		// and then either fetches the single plate or submits the pending queue.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {

					JSONObject object = new JSONObject();
					object.put("method", "getstock");
					object.put("token", mCookie);
					object.put("userid", mUserId);
					object.put("type", 1);
					String content = object.toString();
					String path = PbSelfStockConstants.SelfSTOCK_PATH_YUN;

					// 先保存到本地
					String result = PbHttpsPost.doHttpsPost(path, content);
					// The reply must be stored before saveAllTimeStamp runs, because that method
					// reads it back from preferences instead of taking it as a parameter.
					PbPreferenceEngine.getInstance().saveString(
							"com.galrero.preference.selfstock",
							"PbKey_SelfStock_Key", result);
					saveAllTimeStamp();
					String synDatas = PbPreferenceEngine.getInstance()
							.getString("com.galrero.preference.selfstock",
									"PbKey_SelfStock_Syn_Key",
									"");

					// With an empty queue the plate is fetched. Otherwise only the queue is
					// submitted, and this thread makes no plate fetch.
					if (synDatas.isEmpty()) {
						// 此处完成没有进行同步的情况
						fetchPlateFromCloud(plateId, pCallbackModuleId,
								pCallbackFrameSeq, sequence);
					} else {

						// The queue is stored as {"data":[entry,…]}. Its entries are wrapped as
						// {"token","userid","data":[{"data":[entry,…],"plateid":"3","timestamp":"--"}]}
						// before being posted.
						JSONObject synTmp = (JSONObject) JSONValue
								.parse(synDatas);
						JSONArray array = (JSONArray) synTmp.get("data");

						JSONObject subObject = new JSONObject();
						subObject.put("data", array);
						subObject.put("plateid", plateId);

						String savedtime = getTimeStamp(plateId);
						if ((savedtime == null)
								|| ((savedtime != null) && (savedtime
								.isEmpty()))) {
							savedtime = "--";
						}
						subObject.put("timestamp", savedtime);

						JSONArray synseArray = new JSONArray();
						synseArray.add(subObject);

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("token", mCookie);
						jsonObject.put("userid", mUserId);
						jsonObject.put("data", synseArray);

						String s = jsonObject.toString();
						flushSyncQueue(s, pCallbackModuleId,
								pCallbackFrameSeq, sequence);

					}

				} catch (Exception e) {
					// A failure is only printed; no notification reaches the callback.
					e.printStackTrace();
				}
			}
		};

		thread.start();

		return 0;
	}

	/**
	 * 替换本地自选股并通知界面：当前的自选股内容替换为model，不判断具体增删操作。model:
	 * 自选股数据,采用内部数据格式(不是协议数据) 如
	 * [{"market":"0","code":"600000"},{"market":"1","code":"00700"}]
	 */
	private int replaceLocalData(String model, String plateId,
								 int pCallbackModuleId, int pCallbackFrameSeq) {
		// Copies only the "market" and "code" of each input entry and drops any other keys. A
		// parse failure, a non-array value or a non-object element throws before mLocalData is
		// cleared, so bad input leaves the local list untouched and returns -1.
		JSONArray soureData = null;
		JSONArray temp = null;

		try {
			soureData = (JSONArray) JSONValue.parse(model);

			temp = new JSONArray();
			for (JSONObject jGoods : (Iterable<JSONObject>) (Iterable) soureData) {
				String marketid = jGoods.getAsString("market");
				String code = jGoods.getAsString("code");

				JSONObject jObject = new JSONObject();
				jObject.put("market", marketid);
				jObject.put("code", code);

				temp.add(jObject);
			}

			// 覆盖本地数据
			mLocalData.clear();
			int tempInt = temp.size();
			mLocalData.put("total", PbSTD.IntToString(tempInt));
			mLocalData.put("plateid", plateId);
			mLocalData.put("data", temp);

			this.saveLocalData();
			// The sequence is taken only after the list has been replaced and saved, so rejected
			// input does not consume one.
			int sequence = nextSequence();

			JSONObject json = new JSONObject();
			json.put("data", temp);
			json.put("plateid", plateId);
			// 数据准备，通知界面
			String stResult = json.toJSONString();
			this.mCallback.DataAllReturn(mModuleId, 1, pCallbackModuleId,
					pCallbackFrameSeq, sequence,
					1, 1L, 1, 1, stResult);

			return sequence;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 从云端取回指定板块的自选股，保存到本地并通知界面
	 *
	 * @param pCallbackModuleId
	 * @param pCallbackFrameSeq
	 * @return 已开始请求返回1，否则返回0
	 */
	private int fetchPlateFromCloud(String plateId, int pCallbackModuleId,
									int pCallbackFrameSeq, int sequence) {
		// Returns 1 when a worker thread was started and 0 when local-only mode or missing
		// credentials stop it.
		if (localOnly == true)
			return 0;

		if ((mCookie == null) || (mCookie.isEmpty())) {
			return 0;
		} else if (mUserId == null || mUserId.isEmpty()) {
			return 0;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "getstock");
					jsonObject.put("token", mCookie);
					jsonObject.put("userid", mUserId);
					// This request differs from syncPlate's: it sends type 2 together with plateid
					// and getcontent, while syncPlate sends type 1 with no plate.
					jsonObject.put("type", 2);
					jsonObject.put("plateid", plateId);
					jsonObject.put("getcontent", 1);

					String content = jsonObject.toString();
					String path = PbSelfStockConstants.SelfSTOCK_PATH_YUN;
					String result = PbHttpsPost.doHttpsPost(path, content);

					// An empty reply leaves the local list unchanged. A non-empty reply replaces
					// mLocalData with the parsed reply object itself, so the server's keys become
					// the local record.
					if (!result.isEmpty()) {

						JSONObject tmp = (JSONObject) JSONValue.parse(result);
						mLocalData = tmp;

						saveLocalData();

						if (null != mLocalData) {
							JSONArray data = (JSONArray) mLocalData.get("data");

							JSONObject json = new JSONObject();
							json.put("plateid", plateId);

							// A reply with no "data" array is reported to the callback as an empty
							// array.
							if (null != data) {
								json.put("data", data);
							} else {
								json.put("data", new JSONArray());
							}

							// 数据准备，通知界面
							String stResult = json.toJSONString();
							mCallback
									.DataAllReturn(
											mModuleId,
											1,
											pCallbackModuleId,
											pCallbackFrameSeq,
											sequence,
											5,
											1L,
											1,
											1,
											stResult);

						}

					}

				} catch (Exception e) {
				}
			}// end run
		};// end thread
		thread.start();

		return 1;

	}

	/**
	 * 提交本地保存的待同步操作，成功后清空待同步数据，并把服务器应答通知界面
	 */
	private int flushSyncQueue(String pData, int pCallbackModuleId,
							   int pCallbackFrameSeq, int sequence) {
		// Always returns 0, whether or not a thread was started.
		if (localOnly == true)
			return 0;

		if ((mCookie == null) || (mCookie.isEmpty())) {
			return 0;
		} else if (mUserId == null || mUserId.isEmpty()) {
			return 0;
		}

		Thread thread = new Thread() {
			private String result;

			@Override
			public void run() {
				try {
					String path = PbSelfStockConstants.SelfSTOCK_PATH_YUN;
					// pData is the complete request already built by syncPlate, including the
					// token, user id and queued entries.
					result = PbHttpsPost.doHttpsPost(path, pData);
					// The pending-sync entry is cleared only when the reply is non-null, is not
					// the "-1" timeout marker, and is a JSON object whose "result" is 0.
					if (null != result && !result.equals("-1")) {
						boolean valid = JSONValue.isValidJson(result);
						Object reply = valid ? JSONValue.parse(result) : null;
						if (reply instanceof JSONObject
								&& "0".equals(((JSONObject) reply).getAsString("result"))) {
							PbPreferenceEngine.getInstance().saveString(
									"com.galrero.preference.selfstock",
									"PbKey_SelfStock_Syn_Key",
									"");
						}
					}

					// The callback receives {"msg": raw reply} for every outcome, including the
					// "-1" marker and a null reply.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("msg", result);
					String usermsg = jsonObject.toJSONString();

					mCallback
							.DataAllReturn(
									mModuleId,
									1,
									pCallbackModuleId,
									pCallbackFrameSeq,
									sequence,
									5,
									1L,
									1,
									1, usermsg);

				} catch (Exception e) {
				}
			}
		};

		thread.start();

		return 0;
	}

	/**
	 * 增加自选股：先保存到本地并通知界面，再同步到云端
	 *
	 * @param pCallbackModuleId 调用者模块ID
	 * @param pCallbackFrameId  调用者参数,对应判断需要回调id id,客户端可选,用于判断是否是本次调用
	 * @param plateId
	 * @param pData             自选股数据,采用内部数据格式(不是协议数据) 如
	 *                          [{"market":"0","code":"600000"},{"market":"1","code":"00700"}]
	 * @return 操作结果以回调返回实现,返回一个序号
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int addSelfStock(int pCallbackModuleId, int pCallbackFrameId,
							String plateId, String pData) {
		// currentPlate stays -1 when there is no local data, which skips the plate check.
		// Otherwise it is the stored plateid, or 3 if that cannot be read. For example, a stored
		// plate "2" and a call for plate "3" returns -1.
		int currentPlate = -1;
		JSONArray soureData = null;
		JSONArray array = null;
		if (mLocalData == null) {
			mLocalData = new JSONObject();
		} else {
			currentPlate = 3; // 默认
			try {
				currentPlate = PbSTD.StringToInt(mLocalData.getAsString("plateid"));
			} catch (Exception e) {
			}
		}
		if (currentPlate > 0) {
			int sourePlate = PbSTD.StringToInt(plateId);
			if (sourePlate != currentPlate) {
				return -1;
			}
		}
		// 输入参数检查
		if (pData == null) {
			return -1;
		} else if (pData.isEmpty()) {
			return -1;
		}

		try {

			soureData = (JSONArray) JSONValue.parse(pData);
			if (null == soureData) {
				return -2;
			} else if (soureData.isEmpty()) {
				return -2;
			}
		} catch (Exception e) {
			return -2;
		}

		// The local change and its notification happen before any cloud work, and this sequence is
		// returned whatever the cloud outcome.
		int sequence = addLocalStocks(soureData, plateId, pCallbackModuleId,
				pCallbackFrameId);

		if (localOnly == true)
			return sequence;

		// 同步自选股:不等待阻塞结果。

		if (mCookie != null && (!mCookie.isEmpty())) {
			if (mUserId == null || mUserId.isEmpty()) {
				return sequence;
			}

			array = new JSONArray();
			for (JSONObject temp : (Iterable<JSONObject>) (Iterable) soureData) {
				String marketid = temp.getAsString("market");
				String code = temp.getAsString("code");

				JSONObject jObject = new JSONObject();
				jObject.put("marketid", marketid);
				jObject.put("code", code);

				array.add(jObject);
			}

			JSONObject object = new JSONObject();
			object.put("method", "addstock");
			object.put("token", mCookie);
			object.put("userid", mUserId);
			object.put("plateid", plateId);
			object.put("data", array);

			// 将时间戳记录 传输给服务器
			String stamp = getTimeStamp(plateId);
			if ((stamp == null)
					|| ((stamp != null) && (stamp.isEmpty()))) {
				stamp = "--";
			}
			object.put("timestamp", stamp);

			String path = PbSelfStockConstants.SelfSTOCK_PATH_YUN;
			String content = object.toString();
			// The value handleSyncResponse returns is not used; it always returns -1.
			this.handleSyncResponse(path, content, pCallbackModuleId,
					pCallbackFrameId);
		}

		return sequence;
	}

	/**
	 * 删除自选股：先从本地删除并通知界面，再同步到云端
	 *
	 * @param pCallbackModuleId 调用者模块ID
	 * @param pCallbackFrameId  调用者参数,对应判断需要回调id id,客户端可选,用于判断是否是本次调用
	 * @param plateId
	 * @param pData             自选股数据,采用内部数据格式(不是协议数据) 如
	 *                          {"market":"0","code":"600000"}
	 * @return 操作结果以回调返回实现,返回一个序号
	 */
	@Override
	public int delSelfStock(int pCallbackModuleId, int pCallbackFrameId,
							String plateId, String pData) {
		// The same plate check as in addSelfStock: the call is refused with -1 when the plate
		// differs from the stored one.
		int currentPlate = -1;
		if (mLocalData == null) {
			mLocalData = new JSONObject();
		} else {
			currentPlate = 3; // 默认
			try {
				currentPlate = PbSTD.StringToInt(mLocalData.getAsString("plateid"));
			} catch (Exception e) {
			}
		}
		if (currentPlate > 0) {
			int sourePlate = PbSTD.StringToInt(plateId);
			if (sourePlate != currentPlate) {
				return -1;
			}
		}
		// 输入参数检查
		if (pData == null) {
			return -1;
		} else if (pData.isEmpty()) {
			return -1;
		}

		// removeLocalStock returns -1 when the stock is not in the local list, and in that case
		// the cloud delete below still runs when credentials exist.
		int sequence = removeLocalStock(pCallbackModuleId, pCallbackFrameId,
				plateId, pData);

		if (localOnly == true)
			return sequence;

		if (mCookie == null || mCookie.isEmpty()) {
			return sequence;
		} else if (mUserId == null || mUserId.isEmpty()) {
			return sequence;
		}

		// market and code are read again from the same input to build a single-stock cloud delete,
		// renamed to marketid on the wire.
		JSONObject object = (JSONObject) JSONValue.parse(pData);
		String marketId = object.getAsString("market");
		String code = object.getAsString("code");

		deleteStockOnCloud(plateId, marketId, code, pCallbackModuleId,
				pCallbackFrameId);

		return sequence;
	}

	/**
	 * 按板块保存时间戳
	 *
	 * @param stamp
	 */
	public void editTimeStamp(int index, String stamp) {
		// Only plates 1, 2 and 3 have keys. Any other index stores nothing; for example, index 2
		// writes the Two key.
		switch (index) {
			case 1: {
				PbPreferenceEngine.getInstance().saveString(
						"com.galrero.preference.selfstock",
						"PbKey_SelfStock_TimeStamp_One_Key",
						stamp);
			}
			break;
			case 2: {
				PbPreferenceEngine.getInstance().saveString(
						"com.galrero.preference.selfstock",
						"PbKey_SelfStock_TimeStamp_Two_Key",
						stamp);
			}
			break;
			case 3: {
				PbPreferenceEngine.getInstance().saveString(
						"com.galrero.preference.selfstock",
						"PbKey_SelfStock_TimeStamp_Three_Key",
						stamp);
			}
			break;
		}
	}

	public long getSavedTime() {
		return mSaveTime;
	}

	/**
	 * 根据板块的不同将时间戳取出来
	 *
	 * @param index
	 * @return
	 */
	public String getTimeStamp(String index) {
		String timeS = "";
		// Integer.valueOf throws NumberFormatException for a non-numeric id. Numeric ids other
		// than 1 to 3 return an empty string, which callers turn into "--".
		switch (Integer.valueOf(index)) {
			case 1: {
				timeS = PbPreferenceEngine.getInstance().getString(
						"com.galrero.preference.selfstock",
						"PbKey_SelfStock_TimeStamp_One_Key",
						"");
				return timeS;
			}
			case 2: {
				timeS = PbPreferenceEngine.getInstance().getString(
						"com.galrero.preference.selfstock",
						"PbKey_SelfStock_TimeStamp_Two_Key",
						"");
				return timeS;
			}
			case 3: {
				timeS = PbPreferenceEngine.getInstance().getString(
						"com.galrero.preference.selfstock",
						"PbKey_SelfStock_TimeStamp_Three_Key",
						"");
				return timeS;
			}
		}
		return timeS;
	}

	/**
	 * Converts each "data" entry into a PbTagCodeInfo, keeping the list order. Returns null for a
	 * null root or a missing "data" key, and an empty list for an empty array.
	 */
	public ArrayList<PbTagCodeInfo> parseSelfStockData(JSONObject root) {
		PbLog.i(TAG, "Start parseSelfStockData");

		if (root == null) {
			PbLog.e(TAG, "Start parseSelfStockData no data recieved");
			return null;
		}
		ArrayList<PbTagCodeInfo> pArrData = null;

		JSONArray datas = (JSONArray) root.get("data");
		if (datas != null) {
			int cnt = datas.size();
			pArrData = new ArrayList<PbTagCodeInfo>(cnt);

			for (int i = 0; i < cnt; i++) {
				JSONObject object = (JSONObject) datas.get(i);

				PbTagCodeInfo tagCodeInfo = new PbTagCodeInfo();
				tagCodeInfo.marketId = object.getAsString("market");
				tagCodeInfo.code = object.getAsString("code");

				pArrData.add(tagCodeInfo);
			}
		}

		PbLog.i(TAG, "end parseSelfStockData");
		return pArrData;
	}

	/**
	 * 将云端返回的各板块时间戳保存到本地
	 */
	@SuppressWarnings("unchecked")
	public void saveAllTimeStamp() {
		// Reads the all-plates reply saved by syncPlate, which is expected in the form
		// {"data":[{"plateid":"1","timestamp":"…"},…]}. Plates outside 1 to 3 fall to the default
		// case and are ignored.
		String cloudData = PbPreferenceEngine.getInstance().getString(
				"com.galrero.preference.selfstock",
				"PbKey_SelfStock_Key", "");
		if (cloudData == null) {
			return;
		}

		JSONArray plates = (JSONArray) ((JSONObject) JSONValue.parse(cloudData))
				.get("data");
		for (JSONObject plate : (Iterable<JSONObject>) (Iterable) plates) {
			String stamp = plate.getAsString("timestamp");
			switch (Integer.valueOf(plate.getAsString("plateid"))) {
				case 1:
					PbPreferenceEngine.getInstance().saveString(
							"com.galrero.preference.selfstock",
							"PbKey_SelfStock_TimeStamp_One_Key",
							stamp);
					break;
				case 2:
					PbPreferenceEngine.getInstance().saveString(
							"com.galrero.preference.selfstock",
							"PbKey_SelfStock_TimeStamp_Two_Key",
							stamp);
					break;
				case 3:
					PbPreferenceEngine.getInstance().saveString(
							"com.galrero.preference.selfstock",
							"PbKey_SelfStock_TimeStamp_Three_Key",
							stamp);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 获取下一个请求序号 ：通知新请求前先自动加1
	 *
	 * @return 下一个要发送的请求序号
	 */
	private int nextSequence() {
		// When the counter reaches 0x7ffffffe it restarts at 0 and the increment returns 1.
		// Sequences therefore stay within 1 to 0x7ffffffe and never collide with the -1, -2 and -6
		// error returns.
		if (mRequestSeq >= 0x7ffffffe)
			mRequestSeq = 0;

		mRequestSeq++;
		return mRequestSeq;
	}

	/**
	 * 加载本地自选股数据
	 *
	 * @return 成功返回0，读取文件失败返回-1
	 */
	synchronized private int loadLocalData() {
		// A negative file size (no file) or a failed read returns -1 and leaves mLocalData
		// unchanged. The buffer is one byte longer than the file.
		PbLog.d(TAG, "Start writeToFile");
		// 判断文件是否存在：读取内部存储文件
		String fileName = "selfstock.dat";
		PbFileService cCFileService = new PbFileService(mContext);

		int len = cCFileService.getFileSize(fileName);
		if (len < 0) {
			return -1;
		}

		byte[] cByteBuf = new byte[len + 1];
		int nReadLen = cCFileService.readFile(fileName, cByteBuf);
		if (nReadLen == -1) {
			return -1;
		}

		String cWriteBuf = EncodingUtils.getString(cByteBuf, "UTF-8");
		JSONObject tmp = null;
		try {
			tmp = (JSONObject) JSONValue.parse(cWriteBuf);
		} catch (Exception e) {
			tmp = null;
		}
		// Text that fails to parse, or is not an object, keeps the current in-memory list, yet the
		// method still returns 0.
		if (tmp != null)
			mLocalData = tmp;
		return 0;
	}

	/**
	 * 保存本地自选股数据
	 */
	private void saveLocalData() {
		PbLog.d(TAG, "Start writeToFile");

		// getBytes() uses the platform default charset, which on Android is UTF-8, matching the
		// UTF-8 decoding in loadLocalData.
		byte[] writeBytes = this.mLocalData.toJSONString().getBytes();
		PbFileService cCFileService = new PbFileService(mContext);

		// A failed save is only logged. The in-memory list keeps the change, so memory and file
		// can differ until the next successful save.
		try {
			cCFileService.saveToFile(
					"selfstock.dat", writeBytes,
					writeBytes.length);
			PbLog.i("MyHd_________", "SaveMyStockData_Zj Success!");
		} catch (Exception e) {

			PbLog.e("MyHd_________", "SaveMyStockData_Zj Error!");
		}

		return;
	}

	/**
	 * 请求超时(-1)时，把修改自选股的操作及删除列表保存到待同步数据中
	 *
	 * @param result     服务器应答
	 * @param pData      请求时发送的数据
	 * @param deleteData 删除的自选股列表
	 */

	private void appendSyncDeleteEntry(String result, String pData,
									   String deleteData) {
		// Acts only when result is exactly "-1". The -13 path in strUrl passes the literal "-1" so
		// that the entry is queued there too.
		if ((result == null) || ((result != null) && (!result.equals("-1"))))
			return;

		JSONObject jsonObject = (JSONObject) JSONValue.parse(pData);
		JSONArray delete = (JSONArray) jsonObject.get("delete");
		JSONArray data = (JSONArray) jsonObject.get("data");
		String method = jsonObject.getAsString("method");

		JSONObject jSubObject = new JSONObject();
		jSubObject.put("method", method);
		jSubObject.put("data", data);
		jSubObject.put("delete", delete);

		JSONArray deleteArray = (JSONArray) JSONValue.parse(deleteData);
		// The "delete" value copied from the request is overwritten here by deleteData, which
		// updateSelfStock passes as the raw pMove array.
		jSubObject.put("delete", deleteArray);

		String localData = PbPreferenceEngine.getInstance().getString(
				"com.galrero.preference.selfstock",
				"PbKey_SelfStock_Syn_Key", "");

		// The queue is read, changed and written back. The first entry creates {"data":[entry]},
		// and later entries are appended to that array.
		if (localData.isEmpty()) {
			JSONArray array = new JSONArray();
			array.add(jSubObject);
			JSONObject json = new JSONObject();
			json.put("data", array);
			String synserver = json.toString();
			PbPreferenceEngine.getInstance()
					.saveString(
							"com.galrero.preference.selfstock",
							"PbKey_SelfStock_Syn_Key",
							synserver);
		} else {
			JSONObject dataSyn = (JSONObject) JSONValue.parse(localData);

			JSONArray tempArr = (JSONArray) dataSyn.get("data");

			tempArr.add(jSubObject);
			String synserver = dataSyn.toString();
			PbPreferenceEngine.getInstance()
					.saveString(
							"com.galrero.preference.selfstock",
							"PbKey_SelfStock_Syn_Key",
							synserver);
		}

		return;

	}

	/**
	 * 在新线程中把增加自选股的请求提交到云端，并处理应答
	 *
	 * @param path      请求地址
	 * @param pData     请求时发送的自选股数据
	 */
	private int handleSyncResponse(final String path, final String pData,
								   final int pCallbackModuleId, final int pCallbackFrameSeq) {

		// On the "-1" timeout the request is queued and the thread stops. A -13 result also queues
		// it, and a 0 result stores the returned timestamp for the request's plate. Unlike
		// postStockChange, it starts no re-sync after success.
		Thread thread = new Thread() {
			private String result_new;

			@Override
			public void run() {
				try {

					result_new = PbHttpsPost.doHttpsPost(path, pData);
					if (result_new != null && result_new.equals("-1")) // 超时
					{
						appendSyncEntry(result_new, pData);
						return;
					}

					JSONObject object = (JSONObject) JSONValue
							.parse(result_new);

					// A reply without "result" makes Integer.valueOf throw, which the empty catch
					// absorbs, so nothing is stored or queued.
					Integer responseInt = Integer.valueOf(object.getAsString("result"));

					// 获取请求中彬的板块ID
					Integer savePlate = Integer.valueOf(((JSONObject) JSONValue.parse(pData))
							.getAsString("plateid"));

					switch (responseInt) {
						case -13: {
							// 将未上传的数据保存至本地
							appendSyncEntry(result_new, pData);
						}
						break;
						case 0: {
							// 取出服务器存储的时间戳
							String saveTime = object.getAsString("timestamp");

							// 映射存储到本地
							editTimeStamp(savePlate, saveTime);
						}
						break;
						default:
							break;
					}

				} catch (Exception e) {

				}
			}// end run
		};// end thread

		thread.start();

		return -1;
	}

	@SuppressWarnings("unchecked")
	private int addLocalStocks(JSONArray data, String plateId,
							   int pCallbackModuleId, int pCallbackFrameId) {
		// Input stocks not already in the list (market and code compared ignoring case) are
		// collected in input order and inserted at the front as one block. For example, local
		// [A,B] plus input [C,A,D] gives [C,D,A,B]. The input entries are not checked against each
		// other, so a stock repeated in the input is added twice.
		int total = 0;
		Object obj = new Object();
		obj = mLocalData.get("total");
		if (obj != null) {
			total = PbSTD.StringToInt(obj.toString());
		}

		boolean isExit = false;
		JSONArray array = null;
		array = (JSONArray) mLocalData.get("data");
		JSONArray temArray = new JSONArray();
		if (array != null) {
			for (JSONObject temp : (Iterable<JSONObject>) (Iterable) data) {
				String market = temp.getAsString("market");
				String code = temp.getAsString("code");
				isExit = false;

				for (JSONObject object2 : (Iterable<JSONObject>) (Iterable) array) {
					String marketGet = object2.getAsString("market");
					String codeGet = object2.getAsString("code");

					if ((marketGet != null)
							&& marketGet.equalsIgnoreCase(market)
							&& (codeGet != null)
							&& (codeGet.equalsIgnoreCase(code))) {
						isExit = true;
						break;
					}
				}

				if (isExit == false) {
					temArray.add(temp);
				}
			}// end for

			if (temArray.size() > 0) {
				array.addAll(0, temArray);
			}

		} else {
			// With no local "data" array, the input array itself becomes the list.
			array = data;
		}

		mLocalData.put("data", array);
		// 保存总的自选股支数
		mLocalData.put("total", PbSTD.IntToString(array.size()));
		// The stored plateid is overwritten with the requested plate, which the plate checks in
		// add, delete and update read later.
		mLocalData.put("plateid", plateId);

		// 保存本地自选股数据
		this.saveLocalData();

		int sequence = nextSequence();

		JSONObject json = new JSONObject();
		json.put("data", array);
		json.put("plateid", plateId);
		// 数据准备，通知界面
		String stResult = json.toJSONString();
		// The callback is notified even when every input stock was already present.
		this.mCallback.DataAllReturn(mModuleId, 1, pCallbackModuleId,
				pCallbackFrameId, sequence,
				1, 1L, 1, 1, stResult);

		return sequence;

	}

	/**
	 * 将未同步成功的操作保存到待同步数据中
	 *
	 * @param pData 请求时发送的数据
	 */
	private void appendSyncEntry(String result, String pData) {
		// Unlike the delete variants, this one does not check result and queues every call. Its
		// entries have the form {"method","data"}, and any exception is absorbed.
		try {
			JSONObject jsonObject = (JSONObject) JSONValue.parse(pData);
			String method = jsonObject.getAsString("method");
			JSONArray data = (JSONArray) jsonObject.get("data");

			JSONObject jSubObject = new JSONObject();
			jSubObject.put("method", method);
			jSubObject.put("data", data);

			String localData = PbPreferenceEngine.getInstance().getString(
					"com.galrero.preference.selfstock",
					"PbKey_SelfStock_Syn_Key", "");

			if (localData.isEmpty()) {
				JSONArray array = new JSONArray();
				array.add(jSubObject);
				JSONObject json = new JSONObject();
				json.put("data", array);
				String synserver = json.toString();
				PbPreferenceEngine.getInstance().saveString(
						"com.galrero.preference.selfstock",
						"PbKey_SelfStock_Syn_Key",
						synserver);
			} else {
				JSONObject dataSyn = (JSONObject) JSONValue.parse(localData);

				JSONArray tempArr = (JSONArray) dataSyn.get("data");

				tempArr.add(jSubObject);
				String synserver = dataSyn.toString();
				PbPreferenceEngine.getInstance().saveString(
						"com.galrero.preference.selfstock",
						"PbKey_SelfStock_Syn_Key",
						synserver);
			}

		} catch (Exception e) {

		}
		return;

	}

	/**
	 * @Description 将本地自选股上传到云端，成功后重新与云端同步
	 * @param path
	 * @param pData
	 */
	private int postStockChange(final String path, final String pData,
								final int pCallbackModuleId, final int pCallbackFrameSeq,
								final int sequence) {

		// On a 0 result the thread stores the plate's timestamp and then starts syncPlate for
		// plate "3" with the caller's sequence, so its replies match the original request.
		Thread thread = new Thread() {
			private String result_new;

			@Override
			public void run() {
				try {

					result_new = PbHttpsPost.doHttpsPost(path, pData);
					if (result_new != null && result_new.equals("-1")) {
						// 超时，保存待同步数据
						appendSyncEntry(result_new, pData);
					}

					JSONObject object = (JSONObject) JSONValue
							.parse(result_new);
					Integer responseInt = PbSTD.StringToInt(object
							.getAsString("result"));

					// 获取请求中彬的板块ID
					Integer savePlate = PbSTD.StringToInt(((JSONObject) JSONValue
							.parse(pData)).getAsString("plateid"));

					switch (responseInt) {
						case -13: {
							// 将增加的数据设置成需要同步的
							appendSyncEntry("-1", pData);

							break;
						}
						case 0: {
							// 取出服务器存储的时间戳
							String saveTime = object.getAsString("timestamp");

							// 映射存储到本地
							editTimeStamp(savePlate, saveTime);

							// 确定同步 启动同步线程
							syncPlate(defaultPlateId, pCallbackModuleId,
									pCallbackFrameSeq, sequence);
						}
						break;
						default:
							break;
					}

				} catch (Exception e) {
				}
			} // end run
		}; // end thread
		thread.start();
		return 0;
	}

	/**
	 * @Description 修改自选股：替换本地数据并同步到云端
	 */

	@SuppressWarnings("unchecked")
	@Override
	public int updateSelfStock(int pCallbackModuleId, int pCallbackFrameSeq,
							   String plateId, String pData, String pMove) {
		// Applies the same plate check as addSelfStock. replaceLocalData then returns -1 for
		// unusable pData, and that value flows back as the sequence.
		int currentPlate = -1;
		JSONObject tmpObject = null;
		JSONArray dataArrays = null;
		JSONArray delArrays = null;
		JSONArray subArrays = null;
		JSONArray subArrs = null;

		if (mLocalData == null) {
			mLocalData = new JSONObject();
		} else {
			currentPlate = 3; // 默认
			try {
				currentPlate = PbSTD.StringToInt(mLocalData.getAsString("plateid"));
			} catch (Exception e) {
			}
		}
		if (currentPlate > 0) {
			int sourePlate = PbSTD.StringToInt(plateId);
			if (sourePlate != currentPlate) {
				return -1;
			}
		}
		int sequence = replaceLocalData(pData, plateId, pCallbackModuleId,
				pCallbackFrameSeq);

		if (localOnly == true)
			return sequence;

		if ((mCookie == null) || mCookie.isEmpty()) {
			return sequence; // 未登录
		} else if (mUserId == null || mUserId.isEmpty()) {
			return sequence;
		}
		// The request carries the whole new list as "data" and the pMove stocks as "delete", both
		// converted to marketid/code form. For example, [{"market":"0","code":"600000"}] becomes
		// [{"marketid":"0","code":"600000"}].
		tmpObject = new JSONObject();
		// //将要增加的数据传递到服务器
		subArrays = new JSONArray();

		if (pData != null && !pData.isEmpty()) {
			try {
				subArrs = (JSONArray) JSONValue.parse(pData);
			} catch (Exception e) {
				return sequence;
			}

			for (JSONObject object : (Iterable<JSONObject>) (Iterable) subArrs) {

				String marketId = object.getAsString("market");
				String code = object.getAsString("code");

				JSONObject temp = new JSONObject();
				temp.put("marketid", marketId);
				temp.put("code", code);
				subArrays.add(temp);
			}
		}

		tmpObject.put("data", subArrays);
		dataArrays = new JSONArray();
		delArrays = new JSONArray();
		if (pMove != null && !pMove.isEmpty()) {
			dataArrays = (JSONArray) JSONValue.parse(pMove);

			for (JSONObject object : (Iterable<JSONObject>) (Iterable) dataArrays) {
				String marketId = object.getAsString("market");
				String code = object.getAsString("code");

				JSONObject temp = new JSONObject();
				temp.put("marketid", marketId);
				temp.put("code", code);
				delArrays.add(temp);
			}

		}

		tmpObject.put("delete", delArrays);
		tmpObject.put("method", "changepos_replace");
		tmpObject.put("token", mCookie);
		tmpObject.put("userid", mUserId);
		tmpObject.put("plateid", plateId);

		// 将时间戳记录 传输给服务器
		String stamp = getTimeStamp(plateId);
		if ((stamp == null)
				|| ((stamp != null) && (stamp.isEmpty()))) {
			stamp = "--";
		}
		tmpObject.put("timestamp", stamp);

		String strUrl = PbSelfStockConstants.SelfSTOCK_PATH_YUN;
		// The parsed pMove array is re-serialized and passed on, so a queued entry can carry the
		// delete list.
		strUrl(strUrl, tmpObject.toString(), dataArrays.toJSONString(),
				pCallbackModuleId, pCallbackFrameSeq);

		return sequence; // 正常返回序号
	}

	/**
	 * Posts the changepos_replace request. A "-1" reply or a -13 result queues it together with
	 * the delete list, while results 0 and -10 both store the returned timestamp for the request's
	 * plate.
	 */
	private int strUrl(final String path, final String pData,
					   final String deleted, final int pCallbackModuleId,
					   final int pCallbackFrameSeq) {
		Thread thread = new Thread() {
			private String result_new;

			@Override
			public void run() {
				try {
					result_new = PbHttpsPost.doHttpsPost(path, pData);
					if (result_new != null && result_new.equals("-1"))// 未完成操作!
					{
						appendSyncDeleteEntry(result_new, pData, deleted);
					}

					JSONObject object = (JSONObject) JSONValue
							.parse(result_new);
					Integer responseInt = Integer.valueOf(object
							.getAsString("result"));

					// 获取请求中彬的板块ID
					Integer savePlate = Integer.valueOf(((JSONObject) JSONValue
							.parse(pData)).getAsString("plateid"));

					switch (responseInt) {
						case -13: {
							// 将修改的数据设置成需要同步的
							appendSyncDeleteEntry("-1", pData, deleted);
						}
						break;
						case 0:
						case -10: {
							// 取出服务器存储的时间戳
							String saveTime = object.getAsString("timestamp");

							// 映射存储到本地
							editTimeStamp(savePlate, saveTime);

						}
						break;
						default:
							break;
					}

				} catch (Exception e) {
				}
			}// end run
		};// end thread
		thread.start();
		return -1;
	}

	/**
	 * The request is built inside the thread, so it uses the token and user id current when the
	 * thread runs.
	 */
	private void deleteStockOnCloud(final String plateId,
									final String marketId, final String code,
									final int pCallbackModuleId, final int pCallbackFrameSeq) {
		Thread thread = new Thread() {
			String result;
			String jsonStr;

			@Override
			public void run() {
				try {
					JSONObject jsonData = new JSONObject();
					jsonData.put("method", "deletestock");
					jsonData.put("token", mCookie);
					jsonData.put("userid", mUserId);
					jsonData.put("plateid", plateId);
					jsonData.put("marketid", marketId);
					jsonData.put("code", code);

					String stamp = getTimeStamp(plateId);
					if ((stamp == null)
							|| ((stamp != null) && (stamp.isEmpty()))) {
						stamp = "--";
					}
					jsonData.put("timestamp", stamp);

					jsonStr = jsonData.toString();

					result = PbHttpsPost.doHttpsPost(
							PbSelfStockConstants.SelfSTOCK_PATH_YUN, jsonStr);

					// The "-1" timeout queues the delete as its own entry holding marketid and
					// code.
					if (result != null && result.equals("-1"))// 未完成操作!
					{
						appendSyncStockEntry(result, jsonStr, marketId, code);
					}

					JSONObject object = (JSONObject) JSONValue.parse(result);
					// Integer.valueOf throws when "result" is missing, and the empty catch absorbs
					// it.
					int responseInt = Integer.valueOf(object.getAsString("result"));

					switch (responseInt) {
						case -13:
							// 将未上传的删除操作保存至本地
							appendSyncStockEntry("-1", jsonStr, marketId, code);
							break;
						case 0: {
							// 取出服务器存储的时间戳
							String saveTime = object.getAsString("timestamp");

							// 映射存储到本地
							editTimeStamp(Integer.valueOf(plateId), saveTime);
						}
						break;
						default:
							break;
					}

				} catch (Exception e) {
				}
			}// end run
		}; // end Thread

		thread.start();
	}

	/**
	 * Queues the entry only when result is exactly "-1". Its entries put marketid and code at the
	 * top level instead of in a data array, so the queue can hold entries of three forms:
	 * {"method","data"}, {"method","data","delete"} and {"method","marketid","code"}.
	 */
	private void appendSyncStockEntry(String result, String jsonStr,
									  String marketId, String code) {
		if ((result == null)
				|| ((result != null) && (!result.equals("-1"))))
			return;

		JSONObject object = (JSONObject) JSONValue.parse(jsonStr);
		String method = object.getAsString("method");

		JSONObject jSubObject = new JSONObject();
		jSubObject.put("method", method);
		jSubObject.put("marketid", marketId);
		jSubObject.put("code", code);

		String localData = PbPreferenceEngine.getInstance().getString(
				"com.galrero.preference.selfstock",
				"PbKey_SelfStock_Syn_Key", "");

		if (localData.isEmpty()) {
			JSONArray array = new JSONArray();
			array.add(jSubObject);
			JSONObject json = new JSONObject();
			json.put("data", array);
			String synserver = json.toString();
			PbPreferenceEngine.getInstance()
					.saveString(
							"com.galrero.preference.selfstock",
							"PbKey_SelfStock_Syn_Key",
							synserver);
		} else {
			JSONObject dataSyn = (JSONObject) JSONValue.parse(localData);

			JSONArray tempArr = (JSONArray) dataSyn.get("data");

			tempArr.add(jSubObject);
			String synserver = dataSyn.toString();
			PbPreferenceEngine.getInstance()
					.saveString(
							"com.galrero.preference.selfstock",
							"PbKey_SelfStock_Syn_Key",
							synserver);
		}

		return;
	}
}
