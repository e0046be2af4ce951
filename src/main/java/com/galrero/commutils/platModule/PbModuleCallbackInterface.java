/*
 * Callbacks a module uses to report to the platform: complete and partial answers, pushes,
 * timeouts and status changes. Each carries module and data ids and, except for timeouts, its
 * payload as text in dataBuf.
 */
package com.galrero.commutils.platModule;

/**
 * 模块数据回调接口，模块把应答、推送、超时和状态交给平台
 */
public interface PbModuleCallbackInterface {

	boolean DataAllReturn(int moduleid, int seqid, int errorNo, int dataid, int reqId, int packentTotalNum,
			long timestamp, int nCurMaxSeq, int errorInfo, String dataBuf);

	boolean DataPush(int moduleid, int dataid, int snapLen, int timestamp, String dataBuf);

	boolean DataRepReturn(int moduleid, int seqid, int errorNo, int dataid, int reqid, int packageNo,
			int packentTotalNum, int nCurMaxSeq, int errorInfo, String dataBuf);

	boolean DataTimeOut(int moduleid, int seqid, int dataid, int reqid, int packageNo, int packentTotalNum);

	boolean ModuleCurStatus(int moduleid, int dataid, int reqid, int packageNo, String dataBuf);
}
