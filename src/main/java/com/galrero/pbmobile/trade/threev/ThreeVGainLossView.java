/*
 * Draws the payoff chart of a one- or two-leg option position against the underlying price, inside
 * a FrameLayout that is as wide as the screen and two sevenths of its height. The three
 * PbStockRecord inputs go through GLView.updateAllData, which lays out the plot rectangle and
 * builds the price axis and the expiry polyline with its zero-line crossings. It also works out
 * the maximum gain and loss, the break-even prices and a 120-sample theoretical curve for today;
 * onDraw then paints all of these. The outer fields (legCount, strikes, maxGain, maxLoss, offsets,
 * target prices and both axis arrays) are written by the inner GLView, so the getters report only
 * the last computation. Layout depends on the bounds stored in onLayout, so the pass run from the
 * constructor works on an empty rectangle until the first layout recomputes everything.
 */
package com.galrero.pbmobile.trade.threev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.threev.data.TagLocalTheoryProfitRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbFinanceModel;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class ThreeVGainLossView extends FrameLayout {
	/**
	 * Count of price labels on the x axis; 7 labels give 6 equal intervals, matching nGridNumX = 6
	 * in drawBackground.
	 */
	public static final int AnalyseView_Price_Num = 7;
	/**
	 * Count of profit levels on the y axis; 9 levels give 8 intervals, matching nGridNumY = 8, and
	 * index 9 / 2 = 4 is the zero level.
	 */
	public static final int AnalyseView_Profit_Num = 9;
	public static float s_fLostValueWidth = 0.25f;
	public static float s_fLostValueHeight = 0.25f;
	/**
	 * Marker stored in maxGain when the expiry curve is still rising at a chart edge; getMaxGain
	 * turns it into "无穷". Computed gains are zero or positive, or -1 when there is none, so -100
	 * cannot be confused with one.
	 */
	public static final float GAIN_WUQIONG_MAX = -100;
	/**
	 * Marker stored in maxLoss when the curve is still falling at an edge; computed losses are
	 * zero or negative, or 1.0 when there is none, so 100 stands apart.
	 */
	public static final float LOSS_WUQIONG_MIN = 100;
	private int legCount; // 期权的腿数：1-一腿期权 2-两腿期权
	private float strikePrice1; // 行权价
	private float strikePrice2;
	/**
	 * Written by computeAxisRange in per-unit price terms: a non-negative gain, -1 when the whole
	 * curve sits below zero, or GAIN_WUQIONG_MAX.
	 */
	private float maxGain;
	/**
	 * Written by computeAxisRange: a non-positive loss, 1.0 when the lowest point is above zero,
	 * or LOSS_WUQIONG_MIN.
	 */
	private float maxLoss;
	/**
	 * Combined expiry payoff of both legs at strikePrice1; leg2Offset is the same at strikePrice2.
	 * Both set the heights of the kink points.
	 */
	private float leg1Offset;
	private float leg2Offset;
	private ArrayList<TagLocalTheoryProfitRecord> profitRecords; // 本地计算的理论收益数据
	private GLView glView;
	private DisplayMetrics screenMetrics;
	/**
	 * Break-even price at the first zero-line crossing, or -1 when there is none. It is set both
	 * in computeAxisRange and again in drawProfitLine.
	 */
	private float targetPrice1 = -1;
	private float targetPrice2 = -1;
	private LayoutInflater inflater;
	private Context context;

	private PbStockRecord leg1Record, leg2Record, underlyingRecord;
	private String leg1Direction, leg2Direction;

	/**
	 * Filled in place by computeAxisRange with 9 values spaced evenly and centred on zero; the
	 * widest label sizes the left margin.
	 */
	private float[] priceScale; // 收益档位
	/**
	 * Filled in place with 7 evenly spaced prices running from minPrice to the final maxPrice.
	 */
	private float[] priceAxis; // 价格档位

	/**
	 * Stores the legs and their directions, then runs setup in a fixed order: initScreenBuffers
	 * must come first because initGLView reads screenMetrics and updateAllData reads both arrays.
	 */
	public ThreeVGainLossView(Context context, PbStockRecord leg1Record,
							  PbStockRecord leg2Record, PbStockRecord underlyingRecord, String leg1Direction,
							  String leg2Direction) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.leg1Record = leg1Record;
		this.leg2Record = leg2Record;
		this.underlyingRecord = underlyingRecord;
		this.leg1Direction = leg1Direction;
		this.leg2Direction = leg2Direction;

		initScreenBuffers(this.context);
		initGLView(this.context);
		updateAllData();
	}

	private void initScreenBuffers(Context context) {
		screenMetrics = PbViewTools.getScreenSize(context);

		// The arrays are allocated once here and reused; every later pass overwrites their entries
		// rather than replacing them.
		priceScale = new float[AnalyseView_Profit_Num];
		priceAxis = new float[AnalyseView_Price_Num];
	}

	/**
	 * Nests GLView in a horizontal LinearLayout sized to the full screen width and an integer 2/7
	 * of its height. For example, a 1080x1920 screen gives 1080 x (3840 / 7) = 1080 x 548.
	 */
	private void initGLView(Context context) {
		LinearLayout fullViewLayout = new LinearLayout(
				context);
		fullViewLayout.setOrientation(LinearLayout.HORIZONTAL);

		FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
				screenMetrics.widthPixels, (screenMetrics.heightPixels * 2) / 7);

		glView = new GLView(context);
		fullViewLayout.addView(glView, mainLayoutParams);

		addView(fullViewLayout);
	}

	public float getTargetPrice1() {
		return targetPrice1;
	}

	public float getTargetPrice2() {
		return targetPrice2;
	}

	/**
	 * Multiplies maxGain by leg1Record.Multiplier and formats it to two decimals when it is zero
	 * or more. The marker becomes "无穷", while -1 or a null leg returns "--". Example: maxGain
	 * 0.035 with Multiplier 10000 gives "350.00".
	 */
	public String getMaxGain() {
		String mfMaxGain = "--";

		if (leg1Record == null)
			return mfMaxGain;

		if (maxGain >= 0) {
			mfMaxGain = String.format("%.2f", maxGain * leg1Record.Multiplier);
		} else {
			if (maxGain == GAIN_WUQIONG_MAX) {
				mfMaxGain = "无穷";
			}
		}

		return mfMaxGain;
	}

	// 最大亏损
	public String getMaxLoss() {
		// Mirrors getMaxGain, but only strictly negative losses are formatted. A loss of exactly
		// zero and the 1.0 "no loss" marker both return "--".
		String mfMaxLoss = "--";

		if (leg1Record == null)
			return mfMaxLoss;

		if (maxLoss < 0) {
			mfMaxLoss = String.format("%.2f", maxLoss * leg1Record.Multiplier);
		} else {
			if (maxLoss == LOSS_WUQIONG_MIN) {
				mfMaxLoss = "无穷";
			}
		}

		return mfMaxLoss;
	}

	/**
	 * Replaces only the three records; the directions given to the constructor stay as they were.
	 * It then recomputes everything and requests a redraw.
	 */
	public void updateData(PbStockRecord leg1Record, PbStockRecord leg2Record,
						   PbStockRecord underlyingRecord) {
		this.leg1Record = leg1Record;
		this.leg2Record = leg2Record;
		this.underlyingRecord = underlyingRecord;
		updateAllData();
	}

	/**
	 * Delegates to the inner view, which recomputes layout, axis, curves and invalidates.
	 */
	public void updateAllData() {
		if (glView != null)
			glView.updateAllData();
	}

	/**
	 * Non-static inner view that reads the outer records and directions and writes the outer
	 * result fields, so it cannot exist apart from its ThreeVGainLossView.
	 */
	public class GLView extends View {
		/**
		 * Pixels per unit of theoretical profit, set by computeProfitCurve. It is independent of
		 * profitScale, so the theoretical curve has its own vertical scale.
		 */
		private double profitScaleY = 0.0;
		/**
		 * Horizontal pixel spacing between the theoretical samples, plotWidth / 120.
		 */
		private double timeStep = 0.0;
		/**
		 * Price per pixel along the x axis, (maxPrice - minPrice) / plotWidth.
		 */
		private float priceStep;
		/**
		 * Profit per pixel along the y axis, 2 * maxAbsProfit / plotHeight, so the largest expiry
		 * value reaches the top or bottom edge.
		 */
		private float profitScale;
		private float maxAbsProfit;
		private float minPrice;
		private float maxPrice;
		/**
		 * Expiry payoff of the whole position at the left edge (minPrice) and at the right edge
		 * (maxPrice).
		 */
		private float expiryProfit1, expiryProfit2;
		Paint paint = new Paint();

		private int labelWidth;
		private int fontHeight;
		private float fontSize;
		/**
		 * Used as the margin on all four sides of the plot, not only the top.
		 */
		private float topMargin;
		private float plotHeight;
		private float plotWidth;
		private float plotLeft;
		private float plotTop;

		/**
		 * View rectangle stored by onLayout; it stays empty until the first layout with a change.
		 */
		private Rect bounds = new Rect();

		/**
		 * Ends and kinks of the yellow expiry line. leg1Point is the kink with the lower strike
		 * whichever leg it belongs to, and leg2Point is the higher one.
		 */
		private PointF startPoint = new PointF();
		private PointF endPoint = new PointF();
		private PointF leg1Point = new PointF();
		private PointF leg2Point = new PointF();

		/**
		 * Expiry polyline in pixels, left to right: zero anchor at the left, left-edge value, one
		 * or two kinks, right-edge value, then zero anchor at the right. Zero-line crossings are
		 * inserted between them, so the shape closes along the zero line when filled.
		 */
		private ArrayList<PointF> points = new ArrayList<PointF>();
		/**
		 * Positions in points of the inserted crossings, in left-to-right order; only the first
		 * intersectCount entries are meaningful.
		 */
		private int[] intersectIndices = { -1, -1, -1, -1, -1 };
		private int intersectCount = 0;

		/**
		 * Font size and margin come from dimension resources once; fontHeight is derived from that
		 * size and used to reserve the bottom label strip.
		 */
		public GLView(Context context) {
			super(context);
			fontSize = getResources().getDimension(R.dimen.font_24px);
			topMargin = getResources().getDimension(R.dimen.hq_gupiao_top);
			fontHeight = PbViewTools.getFontHeight(fontSize);
		}

		/**
		 * Sizes the plot rectangle inside bounds. It runs before computeAxisRange, so the left
		 * label width is measured from the previous pass's priceScale[0] (zero on the first pass).
		 * Example: width 1080, label 60 px and margin 10 give plotLeft 70 and plotWidth 1000;
		 * height 548 with fontHeight 30 gives plotHeight 548 - 10 - 30 - 10 = 498.
		 */
		private void updateLayoutMetrics() {
			// 左边留出需要写字段宽的宽度
			String text = leg1Record == null ? "" : PbViewTools.getStringByFloatPrice(
					priceScale[0],
					0, leg1Record.PriceDecimal);

			paint.setTextSize(fontSize);
			labelWidth = (int) paint.measureText(text);

			plotLeft = bounds.left + labelWidth + topMargin;
			plotWidth = bounds.width() - plotLeft - topMargin;

			// 上边留出写价格的高度
			plotTop = bounds.top + topMargin;
			plotHeight = bounds.height() - plotTop - fontHeight - topMargin;
		}

		/**
		 * Resets legCount first, so a missing underlying or first leg leaves it at 0 and
		 * drawProfitLine draws nothing. It then derives the price range and payoff values, builds
		 * points and its crossings, and sets maxGain, maxLoss and the target prices. It relies on
		 * plotLeft, plotWidth and plotHeight from updateLayoutMetrics.
		 */
		private void computeAxisRange() {
			legCount = 0;
			if (underlyingRecord == null || leg1Record == null)
				return;
			float startProfit;
			float endProfit;
			// The underlying's field-5 price is used only to keep that price inside the x range
			// further down.
			float underlyingPrice = PbViewTools.getPriceByFieldNo(
					5, underlyingRecord);
			if (leg1Record != null) {
				// Starts with a range of ±10% around the first strike; for example, strike 2.5
				// gives 2.25 to 2.75.
				strikePrice1 = leg1Record.OptionRecord.StrikePrice;
				minPrice = strikePrice1 * 0.9f;
				maxPrice = strikePrice1 * 1.1f;
				legCount++;
			}
			// A second leg widens the range to cover ±10% around its own strike too.
			if (leg2Record != null) {
				strikePrice2 = leg2Record.OptionRecord.StrikePrice;
				float tempMin = strikePrice2 * 0.9f;
				float tempMax = strikePrice2 * 1.1f;
				minPrice = Math.min(minPrice, tempMin);
				maxPrice = Math.max(maxPrice, tempMax);
				legCount++;
			}

			// With one leg, the range grows until strike ± the leg's field-5 price fits, with 10%
			// slack. Example: strike 2.5 and price 0.3 give 2.8 ≥ 2.75, so max = 3.08, and 2.2 ≤
			// 2.25, so min = 1.98.
			if (legCount == 1) {
				float tempPriceNewPrice1 = PbViewTools.getPriceByFieldNo(
						5, leg1Record);
				if (strikePrice1 + tempPriceNewPrice1 >= maxPrice) {
					maxPrice = (strikePrice1 + tempPriceNewPrice1) * 1.1f;
				}
				if (strikePrice1 - tempPriceNewPrice1 <= minPrice) {
					minPrice = (strikePrice1 - tempPriceNewPrice1) * 0.9f;
				}
			} else if (legCount == 2) {
				// With two legs, both field-5 prices are added to the larger strike and taken from
				// the smaller one before the same 10% slack is applied.
				float tempPriceNewPrice1 = PbViewTools.getPriceByFieldNo(
						5, leg1Record);
				float tempPriceNewPrice2 = PbViewTools.getPriceByFieldNo(
						5, leg2Record);
				float tempStrikePriceBig = Math.max(strikePrice1, strikePrice2);
				float tempStrikePriceSmall = Math.min(strikePrice1, strikePrice2);
				if (tempStrikePriceBig + tempPriceNewPrice1 + tempPriceNewPrice2 >= maxPrice) {
					maxPrice = (tempStrikePriceBig + tempPriceNewPrice1 + tempPriceNewPrice2) * 1.1f;
				}
				if (tempStrikePriceSmall - tempPriceNewPrice1 - tempPriceNewPrice2 <= minPrice) {
					minPrice = (tempStrikePriceSmall - tempPriceNewPrice1 - tempPriceNewPrice2) * 0.9f;
				}
			}

			// Prices cannot go below zero; a degenerate range is then reopened by 1.05 times the
			// underlying price.
			if (minPrice < 0) {
				minPrice = 0;
			}
			if (maxPrice <= minPrice) {
				maxPrice = minPrice + underlyingPrice * 1.05f;
			}
			// Pushes the edge nearest to the underlying price out by 10% so that price falls
			// inside the chart; only one side moves.
			if (underlyingPrice <= minPrice) {
				minPrice = underlyingPrice * 0.9f;
			} else if (underlyingPrice >= maxPrice) {
				maxPrice = underlyingPrice * 1.1f;
			}

			// 计算价格档位和间隔
			priceStep = (maxPrice - minPrice)
					/ plotWidth;

			// Because priceStep * plotWidth equals maxPrice - minPrice, each entry steps by a
			// sixth of the range. Example: 1.98 to 3.08 gives a step of about 0.1833.
			for (int i = 0; i < AnalyseView_Price_Num; ++i) {
				priceAxis[i] = minPrice + i * priceStep
						* (plotWidth / (float) (AnalyseView_Price_Num - 1));
			}

			// 每条腿在起点、终点以及两个行权价处的到期收益
			float cell1StartDelta, cell1EndDelta;
			float cell1Strike1Delta, cell1Strike2Delta;
			float cell2StartDelta, cell2EndDelta;
			float cell2Strike1Delta, cell2Strike2Delta;
			// maxPrice is replaced by the last axis entry, so the right-edge payoff matches the
			// last price label even after float rounding.
			maxPrice = priceAxis[AnalyseView_Price_Num - 1];

			if (leg1Record != null) {
				// OptionCP 0 takes the call branch, and direction "0" the long branch. A long call
				// earns -premium at the left edge and (maxPrice - strike) - premium at the right
				// edge. Example: strike 2.5, premium 0.1 and max 3.0 give -0.1 and 0.4.
				if (leg1Record.OptionRecord.OptionCP  == 0) {
					// 看涨期权

					if (leg1Direction
							.equals("0")) {
						// 多头
						cell1StartDelta = -PbViewTools.getPriceByFieldNo(
								5,
								leg1Record);

						cell1EndDelta = (maxPrice - strikePrice1)
								- PbViewTools.getPriceByFieldNo(
								5,
								leg1Record);
						// The value at the leg's own strike is its left-edge value. The value at
						// the other strike differs only when that strike lies above this one,
						// where the call is in the money by the strike gap.
						if (strikePrice2 <= strikePrice1) {
							cell1Strike1Delta = cell1StartDelta;
							cell1Strike2Delta = cell1StartDelta;
						} else {
							cell1Strike2Delta = (strikePrice2 - strikePrice1)
									- PbViewTools.getPriceByFieldNo(
									5,
									leg1Record);
							cell1Strike1Delta = cell1StartDelta;
						}
					} else {
						// The short call negates every long-call value: +premium on the left and
						// premium minus intrinsic value on the right.
						cell1StartDelta = PbViewTools.getPriceByFieldNo(
								5,
								leg1Record);
						cell1EndDelta = (leg1Record.OptionRecord.StrikePrice - maxPrice)
								+ PbViewTools.getPriceByFieldNo(
								5,
								leg1Record);

						if (strikePrice2 <= strikePrice1) {
							cell1Strike1Delta = cell1StartDelta;
							cell1Strike2Delta = cell1StartDelta;
						} else {
							cell1Strike2Delta = (strikePrice1 - strikePrice2)
									+ PbViewTools.getPriceByFieldNo(
									5,
									leg1Record);
							cell1Strike1Delta = cell1StartDelta;
						}

					}
				} else {
					// 看跌期权
					if (leg1Direction.equals("0")) {
						// 多头
						cell1StartDelta = (leg1Record.OptionRecord.StrikePrice - minPrice)
								- PbViewTools.getPriceByFieldNo(
								5,
								leg1Record);
						// A long put earns (strike - minPrice) - premium at the left and -premium
						// at the right. At a lower second strike it earns (strike1 - strike2) -
						// premium.
						cell1EndDelta = -PbViewTools.getPriceByFieldNo(
								5,
								leg1Record);

						if (strikePrice2 >= strikePrice1) {
							cell1Strike1Delta = cell1EndDelta;
							cell1Strike2Delta = cell1EndDelta;
						} else {
							cell1Strike2Delta = (strikePrice1 - strikePrice2) - PbViewTools.getPriceByFieldNo(5,leg1Record);
							cell1Strike1Delta = cell1EndDelta;
						}

					} else {
						// The short put negates every long-put value.
						cell1StartDelta = (minPrice - leg1Record.OptionRecord.StrikePrice)
								+ PbViewTools.getPriceByFieldNo(
								5,
								leg1Record);
						cell1EndDelta = PbViewTools.getPriceByFieldNo(
								5,
								leg1Record);

						if (strikePrice2 >= strikePrice1) {
							cell1Strike1Delta = cell1EndDelta;
							cell1Strike2Delta = cell1EndDelta;
						} else {
							cell1Strike2Delta = (strikePrice2 - strikePrice1) + PbViewTools.getPriceByFieldNo(5,leg1Record);
							cell1Strike1Delta = cell1EndDelta;
						}


					}

				}
			} else {
				// A missing leg adds zero at every point, so the sums below reduce to one leg.
				cell1EndDelta = cell1StartDelta = 0;
				cell1Strike1Delta = cell1Strike2Delta = 0;
			}

			// The second leg uses the same formulas with the roles of strikePrice1 and
			// strikePrice2 swapped.
			if (leg2Record != null) {
				if (leg2Record.OptionRecord.OptionCP == 0) {
					// 看涨期权

					if (leg2Direction
							.equals("0")) {
						// 多头
						cell2StartDelta = -PbViewTools.getPriceByFieldNo(
								5,
								leg2Record);
						cell2EndDelta = maxPrice - strikePrice2
								- PbViewTools.getPriceByFieldNo(5,leg2Record);

						if (strikePrice1 <= strikePrice2) {
							cell2Strike1Delta = cell2StartDelta;
							cell2Strike2Delta = cell2StartDelta;
						} else {
							cell2Strike1Delta = strikePrice1 - strikePrice2 - PbViewTools.getPriceByFieldNo(5,leg2Record);
							cell2Strike2Delta = cell2StartDelta;
						}

					} else {
						cell2StartDelta = PbViewTools.getPriceByFieldNo(
								5,
								leg2Record);
						cell2EndDelta = strikePrice2 - maxPrice
								+ PbViewTools.getPriceByFieldNo(
								5,
								leg2Record);

						if (strikePrice1 <= strikePrice2) {
							cell2Strike1Delta = cell2StartDelta;
							cell2Strike2Delta = cell2StartDelta;
						} else {
							cell2Strike1Delta = strikePrice2 - strikePrice1
									+ PbViewTools.getPriceByFieldNo(
									5,
									leg2Record);
							cell2Strike2Delta = cell2StartDelta;
						}

					}
				} else {
					// 看跌期权
					if (leg2Direction.equals("0")) {
						// 多头
						cell2StartDelta = (strikePrice2 - minPrice)
								- PbViewTools.getPriceByFieldNo(
								5,
								leg2Record);
						cell2EndDelta = -PbViewTools.getPriceByFieldNo(
								5,
								leg2Record);

						if (strikePrice1 >= strikePrice2) {
							cell2Strike1Delta = cell2EndDelta;
							cell2Strike2Delta = cell2EndDelta;
						} else {
							cell2Strike1Delta = (strikePrice2 - strikePrice1) - PbViewTools.getPriceByFieldNo(5,leg2Record);
							cell2Strike2Delta = cell2EndDelta;
						}

					} else {
						cell2StartDelta = (minPrice - strikePrice2)
								+ PbViewTools.getPriceByFieldNo(
								5,
								leg2Record);
						cell2EndDelta = PbViewTools.getPriceByFieldNo(
								5,
								leg2Record);

						if (strikePrice1 >= strikePrice2) {
							cell2Strike1Delta = cell2EndDelta;
							cell2Strike2Delta = cell2EndDelta;
						} else {
							cell2Strike1Delta = (strikePrice1 - strikePrice2) + PbViewTools.getPriceByFieldNo(5,leg2Record);
							cell2Strike2Delta = cell2EndDelta;
						}

					}

				}
			} else {
				cell2EndDelta = cell2StartDelta = 0;
				cell2Strike1Delta = cell2Strike2Delta = 0;
			}

			// Sums both legs. Example of a long 2.5 call (premium 0.1) plus a short 2.7 call
			// (premium 0.04), with range 2.25 to 3.0: start -0.06, end 0.4 - 0.26 = 0.14,
			// leg1Offset -0.06 and leg2Offset 0.14.
			startProfit = cell1StartDelta + cell2StartDelta;
			endProfit = cell1EndDelta + cell2EndDelta;
			expiryProfit1 = startProfit;
			expiryProfit2 = endProfit;
			leg1Offset = cell1Strike1Delta + cell2Strike1Delta;
			leg2Offset = cell1Strike2Delta + cell2Strike2Delta;
			// The largest absolute value among the edges and kinks sets the symmetric vertical
			// scale.
			maxAbsProfit = Math.max(Math.abs(startProfit), Math.abs(endProfit));
			if (leg1Record != null)
				maxAbsProfit = Math.max(maxAbsProfit, Math.abs(leg1Offset));
			if (leg2Record != null)
				maxAbsProfit = Math.max(maxAbsProfit, Math.abs(leg2Offset));
			profitScale = 2 * maxAbsProfit / plotHeight;

			// 计算左边收益刻度
			for (int i = 0; i < (AnalyseView_Profit_Num); ++i) {
				// Entry i equals (i - 4) * maxAbsProfit / 4, so the labels run from -maxAbsProfit
				// to +maxAbsProfit. Example: 0.14 gives steps of 0.035.
				priceScale[i] = (i - AnalyseView_Profit_Num / 2) * profitScale
						* (plotHeight / (AnalyseView_Profit_Num - 1));
			}

			// /////////////////////////////////////
			// 计算曲线交点，由收益曲线图引用

			// 零收益线上的起点
			points.clear();
			// The zero line sits at mid height; a profit p maps to y = mid - p / profitScale, so
			// gains plot above it and losses below.
			PointF point = new PointF(plotLeft,
					plotTop + plotHeight / 2);
			points.add(point);

			// 起点
			point = new PointF(plotLeft,
					plotTop + plotHeight / 2 - expiryProfit1 / profitScale);
			points.add(point);

			// startPoint keeps its own copy of the left-edge vertex for the yellow expiry line.
			startPoint.set(point);

			// 折点
			if (legCount == 1) {
				// A strike maps to x = plotLeft + (strike - minPrice) / priceStep, and the kink
				// height is the combined payoff at that strike.
				point = new PointF();
				point.x = plotLeft
						+ (strikePrice1 - minPrice)
						/ priceStep;
				point.y = plotTop + plotHeight / 2 - leg1Offset / profitScale;

				points.add(point);

				leg1Point.set(point);

			} else {
				// Kinks are added in ascending strike order so that x never decreases along
				// points. Equal strikes take the else branch and give two points at the same x.
				if (strikePrice1 < strikePrice2) {
					point = new PointF();
					point.x = plotLeft
							+ (strikePrice1 - minPrice)
							/ priceStep;
					point.y = plotTop + plotHeight / 2 - leg1Offset / profitScale;

					points.add(point);

					leg1Point.set(point);

					point = new PointF();
					point.x = plotLeft
							+ (strikePrice2 - minPrice)
							/ priceStep;
					point.y = plotTop + plotHeight / 2 - leg2Offset / profitScale;

					points.add(point);

					leg2Point.set(point);
				} else {
					//这里主要是两个期权行权价前后位置进行显示处理
					point = new PointF();
					point.x = plotLeft
							+ (strikePrice2 - minPrice)
							/ priceStep;
					point.y = plotTop + plotHeight / 2 - leg2Offset / profitScale;

					points.add(point);

					// In this order the strike-2 kink is stored as leg1Point, so leg1Point and
					// leg2Point mean left and right kinks rather than legs.
					leg1Point.set(point);
					// 另一个折点
					point = new PointF();
					point.x = plotLeft
							+ (strikePrice1 - minPrice)
							/ priceStep;
					point.y = plotTop + plotHeight / 2 - leg1Offset / profitScale;

					points.add(point);

					leg2Point.set(point);
				}

			}

			// 终点
			point = new PointF(plotLeft + plotWidth,
					plotTop + plotHeight / 2 - expiryProfit2 / profitScale);
			points.add(point);

			endPoint.set(point);


			// 最后一个终点
			point = new PointF(plotLeft + plotWidth,
					plotTop + plotHeight / 2);
			// Closing anchor on the zero line at the right edge; the fills rely on it.
			points.add(point);

			// Looks for zero-line crossings on every segment from the left-edge vertex to the
			// right-edge vertex. The condition i + 1 < numPoint - 1 leaves out the segment into
			// the closing anchor. Each crossing is inserted after i and numPoint is refreshed. The
			// extra i++ skips the segment that starts at the new crossing, which would otherwise
			// meet the zero line there again.
			int numPoint = points.size();
			intersectCount = 0;
			for (int i = 1; i < numPoint - 1 && i + 1 < numPoint - 1; ++i) {
				PointF point1 = points.get(i);
				PointF point2 = points.get(i + 1);

				boolean bInEffectScene = PbViewTools.isIntersect(point1.x,
						point1.y, point2.x, point2.y, plotLeft, plotTop
								+ plotHeight / 2, plotLeft + plotWidth,
						plotTop + plotHeight / 2);
				if (bInEffectScene) {
					// 计算线段与零收益线的交点
					PointF pInterctPoint = PbViewTools
							.getIntersectPoint(point1.x, point1.y, point2.x,
									point2.y, plotLeft, plotTop + plotHeight / 2,
									plotLeft + plotWidth, plotTop + plotHeight
											/ 2);

					points.add(i + 1, pInterctPoint);

					// 记录交点序号
					numPoint = points.size();
					// Before insertion there are at most three checked segments, so at most three
					// crossings fill the five slots.
					intersectIndices[intersectCount++] = i + 1;
					i++;
				}
			}

			// 计算最大止盈和最大止损
			int maxProfitIndex = -1;
			int maxLossIndex = -1;
			int pointCount = points.size();
			// Scans every point: the smallest y is the highest profit and the largest y is the
			// deepest loss. Strict comparisons keep the earliest index on ties, so the left zero
			// anchor wins a tie at zero.
			if (pointCount > 0) {
				maxProfitIndex = 0;
				maxLossIndex = 0;
				PointF point0 = points.get(0);

				for (int i = 1; i < pointCount; ++i) {
					PointF pointi = points.get(i);
					PointF pointProfit = points.get(maxProfitIndex);
					PointF pointLoss = points.get(maxLossIndex);

					if (pointi.y < pointProfit.y) {
						maxProfitIndex = i;
					}
					if (pointi.y > pointLoss.y) {
						maxLossIndex = i;
					}
				}
			}

			PointF pointMaxProfit = null;
			if (maxProfitIndex >= 0 && maxProfitIndex < pointCount)
				pointMaxProfit = points.get(maxProfitIndex);

			PointF pointMaxLoss = null;
			if (maxLossIndex >= 0 && maxLossIndex < pointCount)
				pointMaxLoss = points.get(maxLossIndex);

			// 计算最大止盈和最大止损值
			if (pointMaxProfit != null) {
				// If even the highest point is below the zero line, -1 marks that there is no
				// gain.
				if (pointMaxProfit.y > plotTop + plotHeight / 2)
					maxGain = -1;
				else {
					// Turns the pixel height above mid back into profit units.
					maxGain = (plotTop + plotHeight / 2 - pointMaxProfit.y) * profitScale;

					// At the right edge, a previous point more than 0.001 px lower means the curve
					// is still rising there, so the gain is recorded as unlimited.
					if (pointMaxProfit.x == plotLeft + plotWidth) {
						// 判断前一个点的y值
						if (maxProfitIndex - 1 >= 0
								&& maxProfitIndex - 1 < pointCount
								&& points.get(maxProfitIndex - 1).y
								- pointMaxProfit.y > 1e-3f) {
							maxGain = GAIN_WUQIONG_MAX;
						}
					} else if (pointMaxProfit.x == plotLeft) {
						// 判断后一个点的y值
						if (points.get(pointCount - 3).y
								- points.get(pointCount - 2).y > 1e-3f) {
							// At the left edge, the segment into the right-edge vertex is checked
							// first; if it rises, the gain is unlimited. Otherwise, if the curve
							// falls away to the right, the first segment is extended to the left.
							maxGain = GAIN_WUQIONG_MAX;
						} else {
							if (maxProfitIndex + 1 >= 0
									&& maxProfitIndex + 1 < pointCount) {
								PointF point2 = points.get(maxProfitIndex + 1);
								if (point2.y - pointMaxProfit.y > 1e-3f) {
									if (point2.x != pointMaxProfit.x) {
										// x is the pixel where price zero would sit, plotLeft -
										// minPrice / priceStep, and tarY extends the line through
										// the maximum and the next point to it. Example: minPrice
										// 2.0 and priceStep 0.002 put x at plotLeft - 1000.
										float x = plotLeft
												- minPrice
												/ priceStep;
										float tarY = (point2.y - pointMaxProfit.y)
												* (x - point2.x)
												/ (point2.x - pointMaxProfit.x)
												+ point2.y;
										maxGain = (plotTop + plotHeight / 2 - tarY) * profitScale;
									}

								}

							}
						}

					}

				}

			}

			if (pointMaxLoss != null) {
				// The loss side mirrors the gain side: 1.0 when the lowest point is above zero,
				// otherwise a non-positive value in profit units.
				if (pointMaxLoss.y < plotTop + plotHeight / 2)
					maxLoss = 1.0f;
				else {
					maxLoss = (plotTop + plotHeight / 2 - pointMaxLoss.y) * profitScale;

					// At the right edge, a previous point more than 0.001 px higher means the
					// curve is still falling, so the loss is recorded as unlimited.
					if (pointMaxLoss.x == plotLeft + plotWidth) {
						// 判断前一个点的y值
						if (maxLossIndex - 1 >= 0
								&& maxLossIndex - 1 < pointCount
								&& points.get(maxLossIndex - 1).y
								- pointMaxLoss.y < -1e-3f) {
							maxLoss = LOSS_WUQIONG_MIN;
						}
					} else if (pointMaxLoss.x == plotLeft) {
						// 判断后一个点的y值
						if (points.get(pointCount - 3).y
								- points.get(pointCount - 2).y < -1e-3f) {
							maxLoss = LOSS_WUQIONG_MIN;
						} else {
							if (maxLossIndex + 1 >= 0
									&& maxLossIndex + 1 < pointCount) {
								PointF point2 = points.get(maxLossIndex + 1);
								if (point2.y - pointMaxLoss.y < -1e-3f) {
									if (point2.x != pointMaxLoss.x) {
										// The same extension to the price-zero pixel as on the
										// gain side, giving the loss at underlying price zero.
										float x = plotLeft
												- minPrice
												/ priceStep;
										float tarY = (point2.y - pointMaxLoss.y)
												* (x - point2.x)
												/ (point2.x - pointMaxLoss.x)
												+ point2.y;
										maxLoss = (plotTop + plotHeight / 2 - tarY) * profitScale;
									}

								}

							}
						}

					}

				}
			}

			// 获取目标价格
			float valueX = 0;
			// Each crossing's x is converted back to price with minPrice + (x - plotLeft) *
			// priceStep. Example: 250 px right of plotLeft, with step 0.002 and min 2.0, gives
			// 2.5. With three crossings only the first two are reported.
			if (intersectCount <= 0) {
				targetPrice1 = -1;
				targetPrice2 = -1;
			} else if (intersectCount == 1) {
				int interPtIndex = intersectIndices[0];
				if (interPtIndex >= 0 && interPtIndex < points.size()) {
					PointF interPoint = points.get(interPtIndex);

					valueX = interPoint.x;
					targetPrice1 = minPrice + (valueX - plotLeft)
							* priceStep;
					targetPrice2 = -1;
				}
			} else { // 两个及以上交点
				int interPtIndex = intersectIndices[0];
				if (interPtIndex >= 0 && interPtIndex < points.size()) {
					PointF interPoint = points.get(interPtIndex);

					valueX = interPoint.x;
					targetPrice1 = minPrice + (valueX - plotLeft)
							* priceStep;
				}
				interPtIndex = intersectIndices[1];
				if (interPtIndex >= 0 && interPtIndex < points.size()) {
					PointF interPoint = points.get(interPtIndex);

					valueX = interPoint.x;
					targetPrice2 = minPrice + (valueX - plotLeft)
							* priceStep;
				}
			}

		}

		/**
		 * Builds 120 samples of today's theoretical profit across priceAxis, so it must run after
		 * computeAxisRange. The local strikePrice1 and strikePrice2 hide the outer fields and stay
		 * -1 for a missing leg.
		 */
		private void computeProfitCurve() {
			if (leg1Record == null || underlyingRecord == null)
				return;

			if (profitRecords == null) {
				profitRecords = new ArrayList<>();
			}

			profitRecords.clear();
			float strikePrice1 = -1.0f;
			float strikePrice2 = -1.0f;
			int expiryDate1 = 0;
			int expiryDate2 = 0;
			if (leg1Record != null) {
				strikePrice1 = leg1Record.OptionRecord.StrikePrice;
				expiryDate1 = leg1Record.OptionRecord.StrikeDate;
			}
			if (leg2Record != null) {
				strikePrice2 = leg2Record.OptionRecord.StrikePrice;
				expiryDate2 = leg2Record.OptionRecord.StrikeDate;
			}

			// Samples step by span / 120 from priceAxis[0], so the last one sits one step short of
			// the right edge. Example: a span of 1.2 gives 0.01 per sample and a last sample at
			// min + 1.19.
			int profitTimesCount = 120;

			TagLocalTheoryProfitRecord localCurvRecord;

			int recordCount = priceAxis.length;
			if (recordCount <= 0)
				return;
			float priceStep = (priceAxis[recordCount - 1] - priceAxis[0])
					/ (float) profitTimesCount;

			// The value from getYearsDruationFromToday for each leg's StrikeDate is passed as the
			// time argument of GetOptionBSPrice.
			double timeToExpiryDays1 = 0.0;
			if (leg1Record != null)
				timeToExpiryDays1 = PbViewTools
						.getYearsDruationFromToday(expiryDate1);

			double timeToExpiryDays2 = 0.0;
			if (leg2Record != null)
				timeToExpiryDays2 = PbViewTools
						.getYearsDruationFromToday(expiryDate2);

			PbViewTools.getPriceByFieldNo(
					5, underlyingRecord);
			double op1 = 0.0;
			double op2 = 0.0;

			for (int i = 0; i < profitTimesCount; i++) {
				localCurvRecord = new TagLocalTheoryProfitRecord();

				// The sampled axis price is passed just before the leg's strike in each
				// GetOptionBSPrice call.
				float strikePrice = i * priceStep + priceAxis[0];

				if (leg1Record != null) {
					op1 = PbViewTools.getPriceByFieldNo(
							5,
							leg1Record);
					// Profit per unit is the model value minus the field-5 price for direction
					// "0", and the reverse for any other direction.
					double profitPrice1 = PbFinanceModel.GetOptionBSPrice(leg1Record.OptionRecord.OptionCP, 0,
							strikePrice, strikePrice1, leg1Record.OptionRecord.HisVolatility,
						PbViewTools.m_dRateWithoutRisk, timeToExpiryDays1);

					if (leg1Direction
							.equals("0")) {
						op1 = profitPrice1 - op1;
					} else {
						op1 = op1 - profitPrice1;
					}
				} else {
					op1 = 0;
				}

				if (leg2Record != null) {
					op2 = PbViewTools.getPriceByFieldNo(
							5,
							leg2Record);
					double profitPrice2 = PbFinanceModel.GetOptionBSPrice(leg2Record.OptionRecord.OptionCP, 0,
							strikePrice, strikePrice2,
							leg2Record.OptionRecord.HisVolatility, PbViewTools.m_dRateWithoutRisk,
							timeToExpiryDays2);

					if (leg2Direction
							.equals("0")) {
						op2 = profitPrice2 - op2;
					} else {
						op2 = op2 - profitPrice2;
					}
				} else {
					op2 = 0;
				}
				// A missing leg contributes 0, so a one-leg position is just op1.
				localCurvRecord.mfTheoryProfit = (float) (op1 + op2);

				profitRecords.add(localCurvRecord);
			}

			if (profitRecords == null)
				return;

			// Sample spacing in pixels; drawTodayProfitLine advances x by this amount for each
			// sample.
			timeStep = (double) plotWidth / profitTimesCount;

			int iRecordCount = profitRecords.size();

			if (iRecordCount <= 0)
				return;

			// Both extremes start at 0, so zero always stays in range. A flat zero curve gets
			// absMax 10, which avoids dividing by zero in profitScaleY.
			float fMaxProfit = 0, fMinProfit = 0;
			float absMax;
			for (int i = 0; i < iRecordCount; i++) {
				TagLocalTheoryProfitRecord curvRecord = profitRecords.get(i);
				fMaxProfit = Math.max(curvRecord.mfTheoryProfit, fMaxProfit);
				fMinProfit = Math.min(curvRecord.mfTheoryProfit, fMinProfit);
			}
			absMax = Math.max(Math.abs(fMinProfit), Math.abs(fMaxProfit));
			if (absMax == 0) {
				absMax = 10;
			}

			if (absMax > 0) {
				// Half the plot height maps to absMax. Example: plotHeight 498 and absMax 0.2 give
				// 1245 px per unit.
				profitScaleY = plotHeight / 2f / absMax;
			}

		}

		/**
		 * Order matters: layout feeds the axis computation, and the axis feeds the theoretical
		 * curve. invalidate then schedules onDraw.
		 */
		public void updateAllData() {
			updateLayoutMetrics();

			computeAxisRange();
			computeProfitCurve();

			invalidate();
		}

		private void drawChart(Canvas canvas) {
			updateProfit(canvas);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			// The metrics, points and scales are all recomputed for the new bounds here.
			if (changed) {
				// Stores the new layout rectangle that updateLayoutMetrics reads on the next pass.
				bounds.set(l, t, r, b);

				updateAllData();
			}
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Everything drawn comes from state prepared in updateAllData; nothing is computed
			// from scratch here.
			drawChart(canvas);
		}

		// 更新收益曲线、到期损益曲线显示
		public void updateProfit(Canvas canvas) {
			// Painting order sets layering: grid, then labels and the dashed zero line, then fills
			// and the expiry line, and the theoretical curve last, on top.
			drawBackground(canvas);
			drawScale(canvas);
			drawProfitLine(canvas);
			drawTodayProfitLine(canvas);
		}

		// 绘制坐标系，分格;
		protected void drawBackground(Canvas canvas) {
			// Grid counts are one less than the label counts, giving 8 rows and 6 columns.
			int nGridNumX = 6;
			int nGridNumY = 8;

			paint.setAntiAlias(true);
			paint.setColor(Color.DKGRAY);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setPathEffect(null);
			paint.setShader(null);

			// 画x轴上的刻度
			for (int j = 0; j < AnalyseView_Profit_Num; ++j) {
				// The middle row is skipped because drawScale draws the dashed zero line there.
				if(j == nGridNumY / 2){
					continue;
				}
				// Row j sits j/8 of plotHeight above the bottom edge, so j = 0 is the bottom line.
				canvas.drawLine(plotLeft, plotTop + plotHeight - plotHeight * j
								/ nGridNumY, plotLeft + plotWidth,
						plotTop + plotHeight - plotHeight * j / nGridNumY, paint);
			}

			// 画y轴上的刻度
			for (int j = 0; j < AnalyseView_Price_Num; ++j) {
				// Column j sits j/6 of plotWidth to the right of plotLeft.
				canvas.drawLine(plotLeft + plotWidth * j / nGridNumX, plotTop,
						plotLeft + j * plotWidth / nGridNumX, plotTop
						+ plotHeight, paint);
			}
			// 画刻度颜色和标签
			paint.setTextSize(fontSize);

			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(Color.GRAY);

			// 收益字标签，靠左
			paint.setTextAlign(Paint.Align.RIGHT);
			String profitStr = "收益";
			float profitTextWidth = paint.measureText(profitStr);
			// The "收益" caption is placed just left of the plot above its top edge; the "价格"
			// caption reuses its width at the right end of the bottom edge.
			float startX = plotLeft - profitTextWidth - 2;

			PbViewTools.DrawText(canvas,
					profitStr,
					(int) startX,
					(int) (startX + profitTextWidth),
					(int) plotTop
								- 5, 0, paint);

			// 标的价格标签 靠右
			String priceStr = "价格";
			float priceStartX = plotLeft + plotWidth
					- profitTextWidth + 3;

			PbViewTools.DrawText(canvas,
					priceStr,
					(int) priceStartX,
					(int) (priceStartX + profitTextWidth),
					(int) (plotTop + plotHeight),
					0, paint);

		}

		protected void drawScale(Canvas canvas) {
			paint.setAntiAlias(true);

			// PbViewTools.getColor picks label colours: index above the middle gets 1, the middle
			// 0 and below it -1.
			paint.setColor(PbViewTools.getColor(1));
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setPathEffect(null);
			paint.setShader(null);

			// y轴刻度
			for (int i = 0; i < AnalyseView_Profit_Num - 1; ++i) {
				// The loop stops at 7, so the top label priceScale[8] is not drawn.
				if (i > AnalyseView_Profit_Num / 2) {
					paint.setColor(PbViewTools.getColor(1));
				} else if (i == AnalyseView_Profit_Num / 2) {
					paint.setColor(PbViewTools.getColor(0));
				} else {
					paint.setColor(PbViewTools.getColor(-1));
				}

				// 刻度值
				String text = leg1Record == null ? "" : PbViewTools.getStringByFloatPrice(
						priceScale[i], 0,
						leg1Record.PriceDecimal);

				float textWidth = paint.measureText(text);

				// Each label is right-aligned to plotLeft with a 3 px gap and raised two thirds of
				// a font height above its grid row.
				PbViewTools.DrawText(canvas, text, (int) (plotLeft - textWidth
						- 3), (int) plotLeft,

						(int) (plotTop + plotHeight - plotHeight * i
								/ (AnalyseView_Profit_Num - 1) - fontHeight * 2
								/ 3), 0, paint);

			}

			// x轴刻度
			paint.setColor(Color.GRAY);
			// Price labels are centred under columns 0 to 5; the last axis price is not drawn.
			for (int j = 0; j < AnalyseView_Price_Num - 1; ++j) {
				String text = leg1Record == null ? "" : PbViewTools.getStringByFloatPrice(
						priceAxis[j], 0, leg1Record.PriceDecimal);
				float textWidth = paint.measureText(text);
				float textStartX = plotLeft + j * plotWidth
						/ (AnalyseView_Price_Num - 1) - textWidth / 2;

				PbViewTools.DrawText(canvas, text,
						(int) textStartX,
						(int) (textStartX + textWidth),
						(int) (plotTop + plotHeight + 3),
						0, paint);

			}

			// ////////////////////////////////////////////////
			// 在x轴上面做一条虚线，区分正负收益
			paint.setColor(Color.GRAY);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);

			float[] intervals = { 3, 2 }; // 实线长度3 虚线长度2
			DashPathEffect effects = new DashPathEffect(intervals, 0f);
			paint.setPathEffect(effects);

			// The dashed line at mid height marks zero profit.
			Path path = new Path();
			path.moveTo(plotLeft, plotTop + plotHeight / 2);
			path.lineTo(plotLeft + plotWidth, plotTop + plotHeight / 2);
			canvas.drawPath(path, paint);

		}

		/**
		 * A second Paint used for fills, curves and marker text; its style, colour and width are
		 * reset each time it is used.
		 */
		Paint linePaint = new Paint();

		/**
		 * Fills the area between the expiry polyline and the zero line, split at crossings. Each
		 * piece is coloured by whether its first vertex after the zero line lies below it (loss
		 * colour) or not (profit colour).
		 */
		protected void drawProfitLine(Canvas canvas) {
			if (legCount <= 0)
				return;

			// 画等效收益线，分区域显示
			linePaint.setAntiAlias(true);
			linePaint.setPathEffect(null);
			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			linePaint.setStrokeWidth(1);

			// 默认颜色
			linePaint.setColor(Color.rgb(251, 73, 76));

			Path pathLoss = new Path();
			Path pathProfit = new Path();

			int numPoint = points.size();
			PointF posPoint;
			if (intersectCount <= 0) {
				// Without crossings, the whole closed polyline is one piece, coloured by the
				// left-edge vertex.
				if (numPoint > 0 && 1 < numPoint) {
					PointF point0 = points.get(0);
					boolean isProfit = false;

					// 第1个点为起点
					PointF point1 = points.get(1);
					if (point1.y > plotTop + plotHeight / 2) { // 亏损
						isProfit = false;
						linePaint.setColor(Color.rgb(61, 195, 62));
					} else {
						isProfit = true;
						linePaint.setColor(Color.rgb(251, 73, 76));
					}

					if (isProfit) {
						pathProfit.moveTo(point0.x, point0.y);
						for (int j = 1; j < numPoint; ++j) {
							PointF point = points.get(j);

							pathProfit.lineTo(point.x, point.y);
						}

						pathProfit.lineTo(point0.x, point0.y);

						canvas.drawPath(pathProfit, linePaint);
					} else {
						pathLoss.moveTo(point0.x, point0.y);
						for (int j = 1; j < numPoint; ++j) {
							PointF point = points.get(j);
							pathLoss.lineTo(point.x, point.y);

						}
						pathLoss.lineTo(point0.x, point0.y);

						canvas.drawPath(pathLoss, linePaint);
					}

				}
			} else if (intersectCount == 1) {
				// With one crossing there are two passes: from the left anchor up to the crossing,
				// then from the crossing to the right anchor. Both pieces start and end on the
				// zero line.
				int interPtIndex = intersectIndices[0];

				int prevInterPtIndex = 0;
				int posIndex = -1;

				for (int i = 0; i < intersectCount + 1; ++i) {
					// Skips a pass whose start index has no following point.
					if (prevInterPtIndex < 0 || prevInterPtIndex >= numPoint
							|| prevInterPtIndex + 1 >= numPoint)
						continue;

					boolean isProfit;
					posIndex = prevInterPtIndex + 1;

					posPoint = points.get(prevInterPtIndex);

					PointF point1 = points.get(posIndex);

					if (point1.y > plotTop + plotHeight / 2) { // 亏损
						isProfit = false;
						linePaint.setColor(Color.rgb(61, 195, 62));
					} else {
						isProfit = true;
						linePaint.setColor(Color.rgb(251, 73, 76));
					}

					if (isProfit) {
						pathProfit.moveTo(posPoint.x, posPoint.y);
						for (int j = posIndex; j < numPoint; ++j) {
							PointF point = points.get(j);

							pathProfit.lineTo(point.x, point.y);
							if (j == interPtIndex) {
								prevInterPtIndex = interPtIndex;
								break;
							}
						}
						pathProfit.lineTo(posPoint.x, posPoint.y);
						canvas.drawPath(pathProfit, linePaint);
					} else {
						pathLoss.moveTo(posPoint.x, posPoint.y);
						for (int j = posIndex; j < numPoint; ++j) {
							PointF point = points.get(j);
							pathLoss.lineTo(point.x, point.y);
							if (j == interPtIndex) {
								prevInterPtIndex = interPtIndex;
								break;
							}
						}
						pathLoss.lineTo(posPoint.x, posPoint.y);
						canvas.drawPath(pathLoss, linePaint);
					}

				}
			} else {
				// 两个及以上交点
				int interPtIndex1 = intersectIndices[0];
				// Only the first two crossings split the fill; a third one falls inside the final
				// piece, which runs to the closing anchor.
				int interPtIndex2 = intersectIndices[1];

				int prevInterPtIndex = 0;
				int posIndex = -1;

				for (int i = 0; i < intersectCount + 1; ++i) {
					if (prevInterPtIndex < 0 || prevInterPtIndex >= numPoint
							|| prevInterPtIndex + 1 >= numPoint)
						continue;

					boolean isProfit;
					posIndex = prevInterPtIndex + 1;

					posPoint = points.get(prevInterPtIndex);
					PointF point1 = points.get(posIndex);

					if (point1.y > plotTop + plotHeight / 2) { // 亏损
						isProfit = false;
						linePaint.setColor(Color.rgb(61, 195, 62));
					} else {
						isProfit = true;
						linePaint.setColor(Color.rgb(251, 73, 76));
					}

					if (isProfit) {
						pathProfit.moveTo(posPoint.x, posPoint.y);
						for (int j = posIndex; j < numPoint; ++j) {
							PointF point = points.get(j);

							pathProfit.lineTo(point.x, point.y);
							if (j == interPtIndex1 || j == interPtIndex2) {
								prevInterPtIndex = j;
								break;
							}

						}
						pathProfit.lineTo(posPoint.x, posPoint.y);
						canvas.drawPath(pathProfit, linePaint);

					} else {
						pathLoss.moveTo(posPoint.x, posPoint.y);
						for (int j = posIndex; j < numPoint; ++j) {
							PointF point = points.get(j);

							pathLoss.lineTo(point.x, point.y);
							if (j == interPtIndex1 || j == interPtIndex2) {
								prevInterPtIndex = j;
								break;
							}
						}
						pathLoss.lineTo(posPoint.x, posPoint.y);
						canvas.drawPath(pathLoss, linePaint);
					}
				}
			}
			// 黄色的到期盈亏曲线
			linePaint.setColor(Color.argb(255, 250, 235, 0));
			// The yellow expiry line joins start, the left kink, the right kink (two legs) and
			// end; it relies on the left/right order fixed in computeAxisRange.
			linePaint.setStrokeWidth(3);

			canvas.drawLine(startPoint.x, startPoint.y, leg1Point.x,
					leg1Point.y, linePaint);

			if (legCount > 1) {
				canvas.drawLine(leg1Point.x, leg1Point.y, leg2Point.x, leg2Point.y,
						linePaint);
				canvas.drawLine(leg2Point.x, leg2Point.y, endPoint.x, endPoint.y,
						linePaint);
			} else {
				canvas.drawLine(leg1Point.x, leg1Point.y, endPoint.x, endPoint.y,
						linePaint);
			}
			// ////////////////////////////////////////////////////////////
			// //交点垂线及标签
			paint.setColor(Color.GRAY);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			float[] intervals2 = { 3, 2 }; // 实线长度3 虚线长度2
			DashPathEffect effects2 = new DashPathEffect(intervals2, 0f);
			paint.setPathEffect(effects2);

			Path path2 = new Path();
			// Each crossing gets a dashed vertical marker from 1/4 to 3/4 of the plot height. The
			// target prices are worked out again here, with the same formula as computeAxisRange.
			if (intersectCount <= 0) {
				targetPrice1 = -1;
				targetPrice2 = -1;
			} else if (intersectCount == 1) {
				int interPtIndex = intersectIndices[0];
				if (interPtIndex >= 0 && interPtIndex < points.size()) {
					PointF interPoint = points.get(interPtIndex);

					path2.moveTo(interPoint.x, plotTop + plotHeight / 4);
					path2.lineTo(interPoint.x, plotTop + plotHeight * 3 / 4);
					canvas.drawPath(path2, paint);

					// 写价格
					linePaint.setAntiAlias(true);
					linePaint.setColor(Color.TRANSPARENT);
					linePaint.setTextSize(fontSize);

					float valueX = interPoint.x;
					targetPrice1 = minPrice + (valueX - plotLeft)
							* priceStep;
					targetPrice2 = -1;
					String text = PbViewTools.getStringByFloatPrice(
							targetPrice1, 0, leg1Record.PriceDecimal);

					float textWidth = linePaint.measureText(text);
					linePaint.setStrokeWidth(0.0f);
					// 文字颜色
					linePaint.setColor(Color.GRAY);
					linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					// A single crossing labels its price at the lower end of its marker.
					canvas.drawText(text,
							valueX - textWidth / 2 - 1,
							plotTop + plotHeight * 3 / 4, linePaint);
				}

			} else {
				// 两个及以上交点
				int interPtIndex = intersectIndices[0];
				if (interPtIndex >= 0 && interPtIndex < points.size()) {
					PointF interPoint = points.get(interPtIndex);

					path2.moveTo(interPoint.x, plotTop + plotHeight / 4);
					path2.lineTo(interPoint.x, plotTop + plotHeight * 3 / 4);
					canvas.drawPath(path2, paint);

					// 第一交点价格写在上方
					linePaint.setAntiAlias(true);
					linePaint.setColor(Color.TRANSPARENT);
					linePaint.setTextSize(fontSize);

					float valueX = interPoint.x;
					targetPrice1 = minPrice + (valueX - plotLeft)
							* priceStep;

					String text = PbViewTools.getStringByFloatPrice(
							targetPrice1, 0, leg1Record.PriceDecimal);
					float textWidth = linePaint.measureText(text);

					linePaint.setStrokeWidth(0.0f);
					// 文字颜色
					linePaint.setColor(Color.GRAY);
					linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					canvas.drawText(text,
							valueX - textWidth / 2 - 1,
							plotTop + plotHeight / 4, linePaint);
				}

				interPtIndex = intersectIndices[1];
				if (interPtIndex >= 0 && interPtIndex < points.size()) {
					PointF interPoint = points.get(interPtIndex);

					path2.moveTo(interPoint.x, plotTop + plotHeight / 4);
					path2.lineTo(interPoint.x, plotTop + plotHeight * 3 / 4);
					canvas.drawPath(path2, paint);

					// 第二交点价格写在下方
					linePaint.setAntiAlias(true);
					linePaint.setColor(Color.TRANSPARENT);
					linePaint.setTextSize(fontSize);

					float valueX = interPoint.x;
					targetPrice2 = minPrice + (valueX - plotLeft)
							* priceStep;
					String text = PbViewTools.getStringByFloatPrice(
							targetPrice2, 0, leg1Record.PriceDecimal);
					float textWidth = linePaint.measureText(text);
					linePaint.setStrokeWidth(0.0f);
					// 文字颜色
					linePaint.setColor(Color.GRAY);
					linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					canvas.drawText(text,
							valueX - textWidth / 2 - 1,
							plotTop + plotHeight * 3 / 4, linePaint);
				}

			}

			// 当前价格标签
			if ((priceAxis[AnalyseView_Price_Num - 1] - priceAxis[0]) != 0) {
				// Looks up the underlying through PbHQDataManager by leg1's StockMarket and
				// StockCode into a fresh record, rather than using underlyingRecord. The zero-span
				// check above avoids dividing by zero. Example: an axis from 2.0 to 3.2 with price
				// 2.6 puts the line at plotLeft + plotWidth / 2.
				PbStockRecord tempStockRecord = new PbStockRecord();
				// 从标的物行情表中获取原先表中的内容
				PbHQDataManager
						.getInstance()
						.getHQData_QQ()
						.searchBiaoDi(tempStockRecord,
								leg1Record.OptionRecord.StockMarket,
								leg1Record.OptionRecord.StockCode);

				float underlyingPrice = PbViewTools.getPriceByFieldNo(
						5,
						tempStockRecord);
				linePaint.setStrokeWidth(1.5f);
				linePaint.setColor(Color.rgb(13, 121, 255));

				float valueX = plotLeft
						+ (underlyingPrice - priceAxis[0]) * plotWidth
						/ (priceAxis[AnalyseView_Price_Num - 1] - priceAxis[0]);

				canvas.drawLine(valueX, plotTop, valueX, plotTop + plotHeight,
						linePaint);

				linePaint.setAntiAlias(true);
				linePaint.setColor(Color.rgb(13, 121, 255));
				linePaint.setTextSize(fontSize);

				// 在直线下面画个框

				String text = PbViewTools.getStringByFloatPrice(
						underlyingPrice, 0, tempStockRecord.PriceDecimal);
				float textWidth = linePaint.measureText(text);
				float textHeight = PbViewTools.getFontHeight(fontSize);
				float textStartX = valueX - textWidth / 2 - 1;

				// A filled box one font height tall is drawn at the foot of the price line; the
				// white text sits inside it, 3 px above the bottom.
				canvas.drawRect(textStartX, plotTop + plotHeight
						- textHeight, valueX + textWidth / 2 - 1, plotTop
						+ plotHeight, linePaint);

				linePaint.setStrokeWidth(0.0f);
				// 文字颜色
				linePaint.setColor(Color.WHITE);
				linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawText(text, textStartX, plotTop
						+ plotHeight - 3, linePaint);
			}
		}

		// 画当前交易日节点损益线
		protected void drawTodayProfitLine(Canvas canvas) {
			// Draws the theoretical curve: x starts at plotLeft and advances by timeStep per
			// sample, and y = mid - value * profitScaleY. fMinProfit is 0, so there is no offset;
			// with 120 samples the last x falls one step short of the right edge.
			if (profitRecords == null)
				return;

			int iRecordCount = profitRecords.size();

			if (iRecordCount <= 0)
				return;

			float fMinProfit = 0;

			// 开始计算画当前交易日节点曲线
			linePaint.setAntiAlias(true);
			linePaint.setPathEffect(null);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(2);
			linePaint.setColor(Color.rgb(229, 150, 249));

			double xPos = plotLeft;
			double yPos = 0;
			Path path = new Path();

			for (int i = 0; i < iRecordCount; i++) {
				TagLocalTheoryProfitRecord record = profitRecords.get(i);

				// A null sample is skipped without advancing x, so the following points shift left
				// by one step.
				if (record == null)
					continue;
				float fValue = record.mfTheoryProfit;

				yPos = plotTop + plotHeight / 2
						- (fValue - fMinProfit) * profitScaleY;
				if (i == 0) {
					path.moveTo((float) xPos, (float) yPos);
				} else {
					xPos += timeStep;
					path.lineTo((float) xPos, (float) yPos);
				}
			}

			// 画当前交易日节点曲线
			canvas.drawPath(path, linePaint);
		}
	}

}
