/*
 * Computes a stop-and-reverse line from bar highs and lows as a four-state machine: a TURN state
 * starts a trend with the acceleration factor reset, and a POSITION state follows that trend until
 * price crosses the line. The variable ep holds the value to emit for the current bar, so each
 * step writes ep to sar[i] and then moves it for the next bar.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;

import java.util.ArrayList;

public class SARIndex extends BaseIndexImpl {
    /**
     * LONG states keep the line under price and raise it; SHORT states keep it above price and
     * lower it.
     */
    final static int LONG_POSITION = 0;

    final static int SHORT_POSITION = 1;

    final static int LONG_TURN = 2;

    final static int SHORT_TURN = 3;

    @Override
    public double[][] getIndexData(int beginIdx, int endIdx,
                                           ArrayList<PbKLineRecord> klinArray,
                                           int showNum) {

        // Expects exactly three parameters: the window length, then the starting and maximum
        // acceleration in hundredths, so 2 and 20 mean 0.02 and 0.2.
        int[] userParams = getUserParmas();

        if (userParams == null || userParams.length != 3) {
            return new double[][]{};
        }

        double[] sar = new double[endIdx];
        int period = userParams[0];
        // Returns no line when the window is under one bar, when there are fewer than period bars,
        // or when the start factor exceeds the maximum.
        if (period < 1 || period - 1 >= endIdx) {
            return new double[0][];
        }

        double startAf = userParams[1] / 100.0;
        double maxAf = userParams[2] / 100.0;

        if (startAf > maxAf) {
            return new double[0][];
        }
        int position;
        double ep = 0;
        double calculateAf = 0;
        // A higher close at the end of the first window than at its start begins a long trend from
        // the window's lowest low; otherwise a short trend begins from its highest high.
        if (klinArray.get(period - 1).close > klinArray.get(0).close) {
            ep = klinArray.get(0).low;
            for (int j = 0; j < period; j++) {
                if (ep > klinArray.get(j).low) {
                    ep = klinArray.get(j).low;
                }
            }
            position = LONG_TURN;
        }
        else {
            ep = klinArray.get(0).high;
            for (int j = 0; j < period; j++) {
                if (ep < klinArray.get(j).high) {
                    ep = klinArray.get(j).high;
                }
            }
            position = SHORT_TURN;
        }

        // Bars before index period - 1 keep 0 in sar.
        for (int i = period - 1; i < endIdx; i++) {
            switch (position) {
                case LONG_POSITION: {
                    sar[i] = ep;
                    // maxHigh covers the last period bars ending at i; the factor grows by
                    // startAf, up to maxAf, only when bar i beats the earlier highs in that
                    // window.
                    double maxHigh = klinArray.get(i - period + 1).high;
                    for (int j = i - period + 2; j < i; j++) {
                        if (maxHigh < klinArray.get(j).high) {
                            maxHigh = klinArray.get(j).high;
                        }
                    }
                    if (maxHigh < klinArray.get(i).high) {
                        maxHigh = klinArray.get(i).high;
                        calculateAf += startAf;
                        if (calculateAf > maxAf) {
                            calculateAf = maxAf;
                        }
                    }
                    // A low below the line reverses to short, starting the new line from the
                    // window high. Otherwise the line moves by the factor's share toward maxHigh,
                    // so 10 with maxHigh 12 and factor 0.02 becomes 10.04, and it may not rise
                    // above the current or previous low.
                    if (klinArray.get(i).low < ep) {
                        ep = maxHigh;
                        position = SHORT_TURN;
                    }
                    else {
                        ep = ep * (1 - calculateAf) + maxHigh * calculateAf;
                        if (klinArray.get(i).low < ep) {
                            ep = klinArray.get(i).low;
                        }
                        if (i > 0 && klinArray.get(i - 1).low < ep) {
                            ep = klinArray.get(i - 1).low;
                        }
                    }
                    break;
                }
                case LONG_TURN: {
                    sar[i] = ep;
                    // Each new trend restarts the factor at startAf.
                    calculateAf = startAf;
                    ep = ep * (1 - calculateAf) + klinArray.get(i).high
                            * calculateAf;
                    if (klinArray.get(i).low < ep) {
                        ep = klinArray.get(i).low;
                    }
                    if (i > 0 && klinArray.get(i - 1).low < ep) {
                        ep = klinArray.get(i - 1).low;
                    }
                    position = LONG_POSITION;
                    break;
                }
                case SHORT_POSITION: {
                    sar[i] = ep;
                    double minLow = klinArray.get(i - period + 1).low;
                    for (int j = i - period + 2; j < i; j++) {
                        if (minLow > klinArray.get(j).low) {
                            minLow = klinArray.get(j).low;
                        }
                    }
                    if (minLow > klinArray.get(i).low) {
                        minLow = klinArray.get(i).low;
                        calculateAf += startAf;
                        if (calculateAf > maxAf) {
                            calculateAf = maxAf;
                        }
                    }
                    // Mirror of the long case: a high above the line reverses to long from the
                    // window low; otherwise the line moves toward minLow and may not fall below
                    // the current or previous high.
                    if (klinArray.get(i).high > ep) {
                        ep = minLow;
                        position = LONG_TURN;
                    }
                    else {
                        ep = ep * (1 - calculateAf) + minLow * calculateAf;
                        if (klinArray.get(i).high > ep) {
                            ep = klinArray.get(i).high;
                        }
                        if (i > 0 && klinArray.get(i - 1).high > ep) {
                            ep = klinArray.get(i - 1).high;
                        }
                    }
                    break;
                }
                case SHORT_TURN: {
                    sar[i] = ep;
                    calculateAf = startAf;
                    ep = ep * (1 - calculateAf) + klinArray.get(i).low
                            * calculateAf;
                    if (klinArray.get(i).high > ep) {
                        ep = klinArray.get(i).high;
                    }
                    if (i > 0 && klinArray.get(i - 1).high > ep) {
                        ep = klinArray.get(i - 1).high;
                    }
                    position = SHORT_POSITION;
                    break;
                }
                default:
                    break;
            }
        }
        return new double[][]{sar};
    }

    @Override
    String getIndexName() {
        return "SAR";
    }

}
