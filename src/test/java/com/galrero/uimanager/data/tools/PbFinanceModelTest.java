/*
 * Tests the option pricing helpers in PbFinanceModel. It covers Black-Scholes prices and greeks,
 * implied volatility, the probability of ending inside a price range, and day counting. The second
 * argument selects the model: 0 in the stock-option tests and 2 in the futures-option test. Most
 * checks use identities rather than fixed outputs, such as put-call parity and the gap between
 * call delta and put delta.
 */
package com.galrero.uimanager.data.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbFinanceModelTest {

    private static final byte CALL = 0;
    private static final byte PUT = 1;

    @Test
    public void stockOptionPriceFollowsBlackScholesAndPutCallParity() {
        // S = K = 100, 20% volatility, 5% rate, one year: the textbook call value is 10.4506.
        double call = PbFinanceModel.GetOptionBSPrice(CALL, 0, 100f, 100f, 0.2f, 0.05, 1.0);
        double put = PbFinanceModel.GetOptionBSPrice(PUT, 0, 100f, 100f, 0.2f, 0.05, 1.0);
        assertEquals(10.4506, call, 1e-3);
        // Parity for the stock model: C - P = S - K e^{-rT} = 100 - 100 e^{-0.05}, about 4.877.
        assertEquals(100 - 100 * Math.exp(-0.05), call - put, 1e-4);
    }

    @Test
    public void futuresOptionHasNoCarrySoParityIsDiscountedForwardMinusStrike() {
        double call = PbFinanceModel.GetOptionBSPrice(CALL, 2, 3000f, 2900f, 0.25f, 0.03, 0.5);
        double put = PbFinanceModel.GetOptionBSPrice(PUT, 2, 3000f, 2900f, 0.25f, 0.03, 0.5);
        // With no carry, C - P = e^{-0.015}(3000 - 2900), about 98.51.
        assertEquals(Math.exp(-0.03 * 0.5) * (3000 - 2900), call - put, 1e-2);
        // Call delta of a futures option is discounted: e^{-rT} N(d1), and a put's is that minus
        // e^{-rT}.
        double callDelta = PbFinanceModel.GetOptionDelta(CALL, 2, 3000f, 2900f, 0.25f, 0.03, 0.5);
        double putDelta = PbFinanceModel.GetOptionDelta(PUT, 2, 3000f, 2900f, 0.25f, 0.03, 0.5);
        assertEquals(Math.exp(-0.03 * 0.5), callDelta - putDelta, 1e-6);
    }

    @Test
    public void expiredOptionIsWorthItsIntrinsicValueAndHasNoGreeks() {
        // At T = 0 the call is worth max(3.0 - 2.5, 0) = 0.5 and the put is worth 0. Gamma is
        // expected to be exactly 0, with no tolerance.
        assertEquals(0.5, PbFinanceModel.GetOptionBSPrice(CALL, 0, 3.0f, 2.5f, 0.2f, 0.04, 0), 1e-6);
        assertEquals(0, PbFinanceModel.GetOptionBSPrice(PUT, 0, 3.0f, 2.5f, 0.2f, 0.04, 0), 1e-6);
        assertEquals(0, PbFinanceModel.GetOptionGamma(CALL, 0, 3.0f, 2.5f, 0.2f, 0.04, 0), 0);
    }

    @Test
    public void impliedVolatilityGivesBackTheVolatilityThatMadeThePrice() {
        float price = (float) PbFinanceModel.GetOptionBSPrice(PUT, 0, 2.8f, 2.9f, 0.31f, 0.044, 0.25);
        // The volatility argument here is 0.2, not 0.31, so getting 0.31 back within 1e-3 shows
        // the result is driven by the price.
        double vol = PbFinanceModel.GetImpliedVolatility(PUT, 0, 2.8f, 2.9f, 0.2f, 0.044, 0.25, price);
        assertEquals(0.31, vol, 1e-3);
        // A price below what the option is worth at almost no volatility has no implied volatility.
        assertEquals(0, PbFinanceModel.GetImpliedVolatility(CALL, 0, 3.0f, 2.5f, 0.2f, 0.044, 0.25, 0.1f), 0);
    }

    @Test
    public void rangeProbabilitiesAddUpAndAnEmptyRangeIsZero() {
        // The upper bound comes before the lower one. (3.0, 0.001) covers everything below the
        // price of 3.0 and (9999.0, 3.0) everything above it, so the two add up to 1. (2.0, 2.5)
        // has its upper bound below its lower one, so it is empty and gives exactly 0.
        double below = PbFinanceModel.GetPIRProbability(0, 3.0, 3.0, 0.001, 0.25, 0.044, 0.5);
        double above = PbFinanceModel.GetPIRProbability(0, 3.0, 9999.0, 3.0, 0.25, 0.044, 0.5);
        assertEquals(1.0, below + above, 1e-6);
        assertEquals(0, PbFinanceModel.GetPIRProbability(0, 3.0, 2.0, 2.5, 0.25, 0.044, 0.5), 0);
    }

    @Test
    public void dayCountCrossesMonthsAndLeapDays() {
        // The count runs across February 29, 2024, giving 2 days, and it is negative when the end
        // date comes before the start.
        assertEquals(2, PbFinanceModel.getGapCount(2024, 2, 28, 2024, 3, 1));
        assertEquals(-366, PbFinanceModel.getGapCount(2025, 1, 1, 2024, 1, 1));
        // 2023-06-01 to 2024-05-31 is 365 days even across the leap day, and 365 days is expected
        // to give exactly 1.0 year.
        assertEquals(1.0, PbFinanceModel.TimeDruation2Years(2023, 6, 1, 2024, 5, 31), 1e-9);
    }
}
