/*
 * Plain holder for an entrust record's wtbh, time, login type and cId, with isZDCD starting true;
 * toString prints only wtbh and time.
 */
package com.galrero.pbmobile.stockdetail;

public class PbEntrustNum {
	public String wtbh;
	public boolean isZDCD = true;
	public int time;
	public String loginType;
	public int cId;

	public String getWtbh() {
		return wtbh;
	}

	public void setWtbh(String wtbh) {
		this.wtbh = wtbh;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getCid() {
		return cId;
	}

	public void setCid(int cId) {
		this.cId = cId;
	}

	@Override
	public String toString() {
		return "EntrustNum [wtbh=" + wtbh + ", time=" + time + "]";
	}
}
