/*
 * Prices options with closed-form formulas. Each pricing or Greek method checks cp and the inputs,
 * takes the cost of carry from nOptionType, computes d1 and d2 = d1 − σ√t, and combines normal
 * distribution values. The implied volatility search calls the same pricing routine again and
 * again. The date helpers turn two calendar dates into the year fraction used as dYears. Every
 * method is static and keeps no state between calls.
 */
package com.galrero.uimanager.data.tools;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Option pricing for the option pages: theoretical price, Greeks, implied volatility and the
 * probability of a price range. nOptionType 0 prices an option on a stock or fund
 * (Black-Scholes), 2 an option on a future (Black-76, no carry). cp 0 is a call (认购), 1 a put
 * (认沽). Volatility and rate are fractions (0.25 for 25%), times are in years.
 */
public class PbFinanceModel {

    /**
     * Only this value switches to zero carry. A type of 0, or any value other than 2, is priced as
     * a stock option.
     */
    private static final int OPTION_TYPE_FUTURE = 2;

    /**
     * Standard normal cumulative distribution.
     */
    private static double normCdf(double x) {
        // Abramowitz-Stegun 26.2.17, error below 7.5e-8.
        double t = 1.0 / (1.0 + 0.2316419 * Math.abs(x));
        // The polynomial in t approximates the upper tail for |x|. Because the density is
        // symmetric, normPdf(x) equals normPdf(|x|), so upperTail is the tail beyond |x|.
        double poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937
                + t * (-1.821255978 + t * 1.330274429))));
        double upperTail = normPdf(x) * poly;
        // For x ≥ 0 the tail beyond x is subtracted from 1. For negative x, the tail beyond |x| is
        // itself Φ(x). For example, x = 0 gives t = 1, poly ≈ 1.2533, and a result of about 0.5.
        return x >= 0 ? 1.0 - upperTail : upperTail;
    }

    private static double normPdf(double x) {
        // e^(−x²/2)/√(2π), about 0.3989 at x = 0.
        return Math.exp(-0.5 * x * x) / Math.sqrt(2.0 * Math.PI);
    }

    /**
     * Cost of carry: the rate for a stock option, nothing for a futures option.
     */
    private static double carry(int nOptionType, double dRate) {
        // b enters d1 and the factor exp((b − r)t). That factor is 1 for a stock option and the
        // discount exp(−rt) for a futures option.
        return nOptionType == OPTION_TYPE_FUTURE ? 0 : dRate;
    }

    private static boolean canPrice(double fPrice, double fExePrice, double fVolatility, double dYears) {
        // A zero or negative input would leave log(s/k) or the division by σ√t undefined, so
        // callers fall back before computing d1.
        return fPrice > 0 && fExePrice > 0 && fVolatility > 0 && dYears > 0;
    }

    private static double d1(double s, double k, double b, double sigma, double t) {
        // d1 = (ln(s/k) + (b + σ²/2)t) / (σ√t). For example, s = k, b = 0, σ = 0.2 and t = 1 give
        // 0.02/0.2 = 0.1.
        return (Math.log(s / k) + (b + sigma * sigma / 2) * t) / (sigma * Math.sqrt(t));
    }

    /**
     * 理论价. Without time or volatility left, the intrinsic value.
     */
    public static double GetOptionBSPrice(byte cp, int nOptionType, float fPrice, float fExePrice,
                                          float fVolatility, double dRate, double dYears) {
        // The float inputs are widened to double here, so the implied volatility search can call
        // bsPrice with its own double volatility.
        return bsPrice(cp, nOptionType, fPrice, fExePrice, fVolatility, dRate, dYears);
    }

    private static double bsPrice(byte cp, int nOptionType, double s, double k, double sigma,
                                  double r, double t) {
        // A cp other than 0 or 1 yields 0 rather than a price.
        if (cp != 0 && cp != 1) {
            return 0;
        }
        if (!canPrice(s, k, sigma, t)) {
            // Intrinsic value without discounting: s = 10 and k = 9 give 1 for a call and 0 for a
            // put.
            return Math.max(0, cp == 0 ? s - k : k - s);
        }
        double b = carry(nOptionType, r);
        double d1 = d1(s, k, b, sigma, t);
        double d2 = d1 - sigma * Math.sqrt(t);
        // This is 1 for a stock option (b = r) and exp(−rt) for a futures option, so the same two
        // formulas serve both models.
        double carryDiscount = Math.exp((b - r) * t);
        double discount = Math.exp(-r * t);
        if (cp == 0) {
            return s * carryDiscount * normCdf(d1) - k * discount * normCdf(d2);
        }
        // The put uses the same d1 and d2 with the signs mirrored, since N(−x) = 1 − N(x).
        return k * discount * normCdf(-d2) - s * carryDiscount * normCdf(-d1);
    }

    public static double GetOptionDelta(byte cp, int nOptionType, float fPrice, float fExePrice,
                                        float fVolatility, double dRate, double dYears) {
        // Unlike the price, the Greeks return 0 instead of an intrinsic-value fallback when time,
        // volatility or a price is missing.
        if ((cp != 0 && cp != 1) || !canPrice(fPrice, fExePrice, fVolatility, dYears)) {
            return 0;
        }
        double b = carry(nOptionType, dRate);
        double d1 = d1(fPrice, fExePrice, b, fVolatility, dYears);
        double carryDiscount = Math.exp((b - dRate) * dYears);
        // A call's delta lies between 0 and carryDiscount, and a put's between −carryDiscount and
        // 0. With s = k, b = r = 0, σ = 0.2 and t = 1, d1 = 0.1 gives about 0.54 for a call and
        // −0.46 for a put.
        return cp == 0 ? carryDiscount * normCdf(d1) : carryDiscount * (normCdf(d1) - 1);
    }

    public static double GetOptionGamma(byte cp, int nOptionType, float fPrice, float fExePrice,
                                        float fVolatility, double dRate, double dYears) {
        if ((cp != 0 && cp != 1) || !canPrice(fPrice, fExePrice, fVolatility, dYears)) {
            return 0;
        }
        double b = carry(nOptionType, dRate);
        double d1 = d1(fPrice, fExePrice, b, fVolatility, dYears);
        // Gamma is the same for calls and puts, so cp only takes part in the input check.
        return Math.exp((b - dRate) * dYears) * normPdf(d1) / (fPrice * fVolatility * Math.sqrt(dYears));
    }

    /**
     * Change of the price per year of time passing.
     */
    public static double GetOptionTheta(byte cp, int nOptionType, float fPrice, float fExePrice,
                                        float fVolatility, double dRate, double dYears) {
        if ((cp != 0 && cp != 1) || !canPrice(fPrice, fExePrice, fVolatility, dYears)) {
            return 0;
        }
        double s = fPrice;
        double k = fExePrice;
        double b = carry(nOptionType, dRate);
        double d1 = d1(s, k, b, fVolatility, dYears);
        double d2 = d1 - fVolatility * Math.sqrt(dYears);
        double carryDiscount = Math.exp((b - dRate) * dYears);
        double discount = Math.exp(-dRate * dYears);
        // This volatility part of theta is shared by calls and puts and is negative for any valid
        // input.
        double decay = -s * carryDiscount * normPdf(d1) * fVolatility / (2 * Math.sqrt(dYears));
        if (cp == 0) {
            // For a stock option b − r is 0, so the middle term drops out and only the rate term
            // remains.
            return decay - (b - dRate) * s * carryDiscount * normCdf(d1) - dRate * k * discount * normCdf(d2);
        }
        return decay + (b - dRate) * s * carryDiscount * normCdf(-d1) + dRate * k * discount * normCdf(-d2);
    }

    /**
     * Change of the price per 1.0 (100%) of volatility.
     */
    public static double GetOptionVega(byte cp, int nOptionType, float fPrice, float fExePrice,
                                       float fVolatility, double dRate, double dYears) {
        if ((cp != 0 && cp != 1) || !canPrice(fPrice, fExePrice, fVolatility, dYears)) {
            return 0;
        }
        double b = carry(nOptionType, dRate);
        double d1 = d1(fPrice, fExePrice, b, fVolatility, dYears);
        // Vega is the same for calls and puts. Divide it by 100 to get the change per volatility
        // point.
        return fPrice * Math.exp((b - dRate) * dYears) * normPdf(d1) * Math.sqrt(dYears);
    }

    /**
     * Change of the price per 1.0 (100%) of interest rate.
     */
    public static double GetOptionRho(byte cp, int nOptionType, float fPrice, float fExePrice,
                                      float fVolatility, double dRate, double dYears) {
        if ((cp != 0 && cp != 1) || !canPrice(fPrice, fExePrice, fVolatility, dYears)) {
            return 0;
        }
        // A futures option's price is exp(−rt) times a rate-free part, so its derivative with
        // respect to r is −t times the price.
        if (nOptionType == OPTION_TYPE_FUTURE) {
            // Black-76: the rate only discounts the whole price.
            return -dYears * bsPrice(cp, nOptionType, fPrice, fExePrice, fVolatility, dRate, dYears);
        }
        // d1 uses dRate directly because, for every type other than futures, the carry equals the
        // rate.
        double d1 = d1(fPrice, fExePrice, dRate, fVolatility, dYears);
        double d2 = d1 - fVolatility * Math.sqrt(dYears);
        double discounted = fExePrice * dYears * Math.exp(-dRate * dYears);
        // The sign follows cp: positive for a call and negative for a put.
        return cp == 0 ? discounted * normCdf(d2) : -discounted * normCdf(-d2);
    }

    /**
     * 隐含波动率: the volatility at which the theoretical price equals fOptionPrice, found by
     * bisection starting around fVolatility. 0 when the price is not above the option's lowest
     * value or the inputs cannot be priced.
     */
    public static double GetImpliedVolatility(byte cp, int nOptionType, float fPrice, float fExePrice,
                                              float fVolatility, double dRate, double dYears,
                                              float fOptionPrice) {
        // fVolatility is not checked here because it only seeds the upper bound. A zero or
        // negative guess falls back to 1.0.
        if ((cp != 0 && cp != 1) || fPrice <= 0 || fExePrice <= 0 || dYears <= 0 || fOptionPrice <= 0) {
            return 0;
        }
        double low = 0.0001;
        // For example, a guess of 0.3 starts the bracket at [0.0001, 1.0], and a guess of 0.8
        // starts it at [0.0001, 1.6].
        double high = fVolatility > 0 ? Math.max(2.0 * fVolatility, 1.0) : 1.0;
        // Price rises with volatility, so a target not above the price at the lowest volatility
        // has no solution inside the bracket.
        if (bsPrice(cp, nOptionType, fPrice, fExePrice, low, dRate, dYears) >= fOptionPrice) {
            return 0;
        }
        // Widen the upper bound until it prices above the target (at most 10 * 2^6 = 640%).
        int widen = 0;
        while (bsPrice(cp, nOptionType, fPrice, fExePrice, high, dRate, dYears) < fOptionPrice) {
            // If six doublings still price below the target, the widened bound itself is returned
            // without bisecting.
            if (++widen > 6) {
                return high;
            }
            high *= 2;
        }
        // Each step halves the bracket, so a bracket of width 1 drops under 1e-7 after about 24
        // steps, well within the cap of 100.
        for (int i = 0; i < 100 && high - low > 1e-7; i++) {
            double mid = (low + high) / 2;
            // This keeps the invariant that low prices below the target and high prices at or
            // above it.
            if (bsPrice(cp, nOptionType, fPrice, fExePrice, mid, dRate, dYears) < fOptionPrice) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // The midpoint of the final bracket, within 1e-7 of either end once the loop has
        // converged.
        return (low + high) / 2;
    }

    /**
     * 价格区间概率: the probability that the underlying ends between dLow and dHigh at expiry,
     * with a lognormal price that drifts at the cost of carry. 0 when dHigh is not above dLow.
     */
    public static double GetPIRProbability(int nOptionType, double dPrice, double dHigh, double dLow,
                                           double dVolatility, double dRate, double dYears) {
        // dPrice must be positive because it goes into log(s/x).
        if (dHigh <= dLow || dPrice <= 0) {
            return 0;
        }
        if (dVolatility <= 0 || dYears <= 0) {
            // Without volatility or time the price cannot move, so the range is either certain or
            // impossible.
            return (dPrice >= dLow && dPrice <= dHigh) ? 1 : 0;
        }
        double b = carry(nOptionType, dRate);
        // A lognormal price always exceeds a lower limit at or below 0, so that probability is 1,
        // and no log of a non-positive number is taken.
        double probAboveLow = dLow <= 0 ? 1 : probabilityAbove(dPrice, dLow, b, dVolatility, dYears);
        double probAboveHigh = probabilityAbove(dPrice, dHigh, b, dVolatility, dYears);
        // P(low < S < high) = P(S > low) − P(S > high), and the max keeps the result from going
        // below 0.
        return Math.max(0, probAboveLow - probAboveHigh);
    }

    private static double probabilityAbove(double s, double x, double b, double sigma, double t) {
        // d2 uses b − σ²/2, the drift of the log price, so N(d2) is the probability that the price
        // ends above x. For example, s = x, b = 0, σ = 0.2 and t = 1 give d2 = −0.1, about 0.46.
        double d2 = (Math.log(s / x) + (b - sigma * sigma / 2) * t) / (sigma * Math.sqrt(t));
        return normCdf(d2);
    }

    /**
     * Days from the first date to the second (negative when the second is earlier). Months are
     * 1-based.
     */
    public static int getGapCount(int nYear1, int nMonth1, int nDay1, int nYear2, int nMonth2, int nDay2) {
        // Subtracting day numbers counts days across month and year ends, and the same date on
        // both sides gives 0.
        return (int) (epochDay(nYear2, nMonth2, nDay2) - epochDay(nYear1, nMonth1, nDay1));
    }

    /**
     * The time between two dates in years of 365 days. Months are 1-based.
     */
    public static double TimeDruation2Years(int nYear1, int nMonth1, int nDay1, int nYear2, int nMonth2, int nDay2) {
        // For example, a gap of 73 days gives 0.2 years. Leap days still count as ordinary days
        // over 365.
        return getGapCount(nYear1, nMonth1, nDay1, nYear2, nMonth2, nDay2) / 365.0;
    }

    private static long epochDay(int nYear, int nMonth, int nDay) {
        // UTC has no daylight saving shifts, so every day is exactly 86400000 ms and the later
        // division is exact.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() drops the current time of day and the other fields, so the time becomes midnight
        // of the date set.
        calendar.clear();
        // The month is made 0-based for Calendar. The calendar is lenient by default, so a day
        // past the month's end rolls into the next month.
        calendar.set(nYear, nMonth - 1, nDay);
        // The exact count of days since the epoch, negative for earlier dates.
        return calendar.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }
}
