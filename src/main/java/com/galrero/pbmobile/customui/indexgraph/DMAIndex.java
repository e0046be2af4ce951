/*
 * Computes DIF, the MA2 of closes over n1 minus the MA2 over n2, and DIFMA, the MA2 of DIF over m.
 * It needs three user parameters. Titles use two decimals with the stock's price rate, since both
 * lines are in close-price units.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DMAIndex extends BaseIndexImpl {

	@Override
	public double[][] getIndexData(int begin, int cnt, ArrayList<PbKLineRecord> klines, int showNum) {
		// With fewer than three parameters no rows are returned.
		if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 3) {
			return new double[0][];
		}
//		DIF:MA(CLOSE,N1)-MA(CLOSE,N2);
//		DIFMA:MA(DIF,M);
		int n1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
		int n2 = PbSTD.StringToInt(indexBean.UserParams.get(1));
		int m = PbSTD.StringToInt(indexBean.UserParams.get(2));

		// Only closing prices feed this indicator.
		long[] closes = IndexCaculator.getCloseArray(cnt, klines);

		double[] dif = new double[cnt];

		double[] ma1 = PbAnalyseFunc.MA2(closes, n1);
		double[] ma2 = PbAnalyseFunc.MA2(closes, n2);

		// Starts at the longer period minus one, where both averages are defined; earlier entries stay 0.
		for(int i=Math.max(Math.max(n1, n2) - 1, 0); i<cnt; i++) {
			dif[i] = ma1[i] - ma2[i];
		}

		// DIF's leading zeros are part of the input this average sees.
		double[] difma = PbAnalyseFunc.MA2(dif,m);

		return new double[][]{dif,difma};

	}

	@Override
	public int[] getPeriodParams(int param) {
		int[] periodParams = new int[param];
		if(indexBean != null && indexBean.UserParams!=null&& indexBean.UserParams.size()>=3) {
			int paramValue0 = PbSTD.StringToInt(indexBean.UserParams.get(0));
			int paramValue1 = PbSTD.StringToInt(indexBean.UserParams.get(1));

			int paramValue2 = PbSTD.StringToInt(indexBean.UserParams.get(2));

			// Example: 12, 26 and 9 give 25 for both entries, since the second takes the largest
			// of all three periods minus one rather than adding m.
			periodParams[0] = Math.max(paramValue0, paramValue1) - 1;
			if(param >= 2) {
				periodParams[1] = Math.max(Math.max(paramValue0, paramValue1), paramValue2)-1;
			}
		}
		return periodParams;
	}

	@Override
	public List<String> getTitles(double[][] lists, int pos, PbStockRecord stockRecord) {
		return super.getTitles(lists, pos, DIGITS_TWO, stockRecord.PriceRate);
	}

	@Override
	String getIndexName() {
		return "DMA";
	}
}
