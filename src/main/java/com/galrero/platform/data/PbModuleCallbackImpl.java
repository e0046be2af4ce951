/*
 * Passes each data callback from a module on to the UI callback registered with the main
 * controller, and drops the event when none is registered. The callback is fetched again on every
 * call, so registering or replacing it takes effect from the next event. Every method returns
 * false whether or not the event was delivered.
 */
package com.galrero.platform.data;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.platform.PbPlatMainController;

/***
 * 模块回调类
 */
public class PbModuleCallbackImpl implements PbModuleCallbackInterface {

	private static PbModuleCallbackImpl instance;

	public static synchronized PbModuleCallbackImpl getInstance() {
		if (instance == null) {
			instance = new PbModuleCallbackImpl();
		}

		return instance;
	}

	private PbModuleCallbackImpl() {
	}

	@Override
	public boolean DataAllReturn(int moduleid, int seqid, int errorNo, int dataid, int reqId, int packentTotalNum,
			long timestamp, int nCurMaxSeq, int errorInfo, String dataBuf) {

		if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
			PbPlatMainController.getInstance().getPoboDataCallBack().DataAllReturn(moduleid, seqid, errorNo, dataid,
					reqId, packentTotalNum, timestamp, nCurMaxSeq, errorInfo, dataBuf);
		}
		// The forwarded call's result is not used.
		return false;
	}

	@Override
	public boolean DataPush(int moduleid, int dataid, int snapLen, int timestamp, String dataBuf) {
		// A push carries no seqid or reqid; only the module, data id, snapshot length, timestamp
		// and buffer are forwarded.
		if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
			PbPlatMainController.getInstance().getPoboDataCallBack().DataPush(moduleid, dataid, snapLen, timestamp,
					dataBuf);
		}
		return false;
	}

	@Override
	public boolean DataRepReturn(int moduleid, int seqid, int errorNo, int dataid, int reqid, int packageNo,
			int packentTotalNum, int nCurMaxSeq, int errorInfo, String dataBuf) {

		if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
			PbPlatMainController.getInstance().getPoboDataCallBack().DataRepReturn(moduleid, seqid, errorNo, dataid,
					reqid, packageNo, packentTotalNum, nCurMaxSeq, errorInfo, dataBuf);
		}
		return false;
	}

	@Override
	public boolean DataTimeOut(int moduleid, int seqid, int dataid, int reqid, int packageNo, int packentTotalNum) {

		if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
			PbPlatMainController.getInstance().getPoboDataCallBack().DataTimeOut(moduleid, seqid, dataid, reqid,
					packageNo, packentTotalNum);
		}
		return false;
	}

	@Override
	public boolean ModuleCurStatus(int moduleid, int dataid, int reqid, int packageNo, String dataBuf) {
		if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
			// The UI interface's method is named ModulCurStatus, spelled differently from this
			// one.
			PbPlatMainController.getInstance().getPoboDataCallBack().ModulCurStatus(moduleid, dataid, reqid, packageNo,
					dataBuf);
		}
		return false;
	}

}
