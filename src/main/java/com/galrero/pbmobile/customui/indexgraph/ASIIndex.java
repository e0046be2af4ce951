/*
 * Accumulates an ASI line as a running sum of per-bar swing values, using integer price fields and
 * no user parameters. For each bar after the first, distances between today's high and low and
 * yesterday's close, low and open choose a divisor K. A price-change term X is then scaled by 16
 * and by the larger of two distances. Results are fixed-point with a 10000 factor and truncated
 * when added, so SI holds whole units. Titles divide by the stock's PriceRate.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public class ASIIndex extends BaseIndexImpl {


        /**
         * Index 0 is never computed and stays 0, so every later SI value is measured from the
         * first bar.
         */
        double[] calculateSI(int size, ArrayList<PbKLineRecord> data){
            double[] SI = new double[size];
            int[] C = new int[size];
            int[] A = new int[size];
            int[] B = new int[size];
            int[] D = new int[size];
            int[] E = new int[size];
            int[] F = new int[size];
            int[] G = new int[size];
            int[] X = new int[size];
            int[] K = new int[size];
            for(int i = 1; i < size; i++){
                C[i] = data.get(i - 1).close;
                A[i] = data.get(i).high;
                B[i] = data.get(i).low;
                D[i] = Math.abs(A[i] - C[i]);
                E[i] = Math.abs(B[i] - C[i]);
                F[i] = Math.abs(A[i] - data.get(i-1).low);
                G[i] = Math.abs(C[i] - data.get(i-1).open);
                // K uses the largest of D, E and F, with integer halves and quarters. Example:
                // D=10, E=4, F=6, G=8 gives K = 10 + 2 + 2 = 14.
                if(D[i] > E[i] && D[i] > F[i]){
                    K[i] = D[i] + E[i] / 2 + G[i] / 4;
                }
                else if(E[i] > F[i] && E[i] > D[i]){
                    K[i] = E[i] + D[i] / 2 + G[i] / 4;
                }
                else{
                    K[i] = F[i] + G[i] / 4;
                }

                int SC = data.get(i).close;
                int SO = data.get(i).open;
                // Combines the close-to-close move, half of today's close minus open, and
                // yesterday's close minus yesterday's open.
                X[i] = (SC - C[i]) + (SC - SO) / 2 + (C[i] - data.get(i - 1).open);
                long asi = 0;
                if( 0 != K[i]) {
                    // The 10000L factor moves the arithmetic into long before the division by K.
                    // When K is 0 this bar contributes nothing.
                    asi = (16 * X[i] * 10000L / K[i] * Math.max(D[i], E[i]));
                }
                // The long division by 10000 truncates, so fractional swing values are dropped
                // before they are added to the running total.
                SI[i] = SI[i-1] + asi / 10000;

            }
            return SI;
        }

        @Override
        public double[][] getIndexData(int left, int width, ArrayList<PbKLineRecord> pbKLineRecords, int showNum) {
           // Produces a single series; left and showNum are not used.
           double[][] indexData = new double[1][];
            double[] ASI = calculateSI(width, pbKLineRecords);
            indexData[0] = ASI;
            return indexData;
        }

        @Override
        public List<String> getTitles(double[][] indexData, int klinetype, PbStockRecord pbStockRecord) {
            return super.getTitles(indexData, klinetype, DIGITS_TWO, pbStockRecord.PriceRate);
        }
        @Override
        String getIndexName() {
            return "ASI";
        }
}
