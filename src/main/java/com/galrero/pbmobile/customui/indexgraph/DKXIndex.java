/*
 * Computes DKX as a weighted average of the last 20 typical prices (3C+L+O+H)/6. Weights run from
 * 20 on the current bar down to 1, and the result is divided by 210, the total of those weights.
 * Row 1 is the MA2 of DKX over the first user parameter.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class DKXIndex extends BaseIndexImpl {

	@Override
	public double[][] getIndexData(int begin, int cnt, ArrayList<PbKLineRecord> klines, int showNum) {

//		TYP:(C*3+L+O+H)/6;
    		
    	long[] c = IndexCaculator.getCloseArray(cnt, klines);
    	long[] l = IndexCaculator.getLowArray(cnt, klines);
    	long[] o = IndexCaculator.getOpenArray(cnt, klines);
    	long[] h = IndexCaculator.getHighArray(cnt, klines);

    	long[] typ = new long[cnt];
    	for(int i=0; i<cnt; i++) {
    		typ[i] = (c[i]*3 + l[i]+o[i]+h[i]) / 6;
    	}

    	long[] dkx = new long[cnt];

    	// 按权重累加TYP后除以210
    	for(int i=20; i<cnt; ++i) {
    		// j from 20 to 2 weights typ[i] by 20 down to typ[i-18] by 2; the next line adds
    		// typ[i-19] with weight 1. Bars 0 to 19 stay 0.
    		for(int j=20; j>1; --j) {
    			dkx[i] += j*typ[i-20+j];
    		}
			dkx[i] += typ[i - 19];
    		dkx[i] /= 210;
    	}
    	//采用DKX作为MA的数据
    	double ma[] = PbAnalyseFunc.MA2(dkx, PbSTD.StringToInt(indexBean.UserParams.get(0)));
		double[][] retValue = new double[2][];
		retValue[0] = IndexCaculator.changeLongToDouble(dkx);
		retValue[1] = ma;
    	return retValue;
	}



	@Override
	public int[] getPeriodParams(int param) {
		int[] periodParams = new int[param];
		if(indexBean != null && indexBean.UserParams!=null) {
			if(param >= 2) {
				periodParams[0] = 20;//DKX采用表达式（系统值）
				int paramValue = PbSTD.StringToInt(indexBean.UserParams.get(0));

				// Example: parameter 10 gives 20 + 10 - 1 = 29. When fewer than two entries are
				// requested, all stay 0.
				periodParams[1] = periodParams[0] + paramValue - 1;
			}
		}
		return periodParams;
	}

	@Override
	String getIndexName() {
		return "DKX";
	}
}
