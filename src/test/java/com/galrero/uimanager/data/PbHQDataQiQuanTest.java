/*
 * Exercises PbHQDataQiQuan, the store of option contracts, their option info and their
 * underlyings. Options are grouped into chains by underlying, month and call or put side, and
 * quotes are merged into them. Each test starts from a fresh store that fill loads with four
 * options on underlying 510050 and one underlying, 510300, that has no options. The store must be
 * filled in the order addOption uses, because option info is refused for a contract the store does
 * not already hold.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PbHQDataQiQuanTest {

    private static final short OPTION_MARKET = 1000;
    private static final short STOCK_MARKET = 1;

    private PbHQDataQiQuan store;

    /**
     * The store is filled the way PbHQDataManager fills it: a contract from the name table, then
     * its option info, then the underlying.
     */
    private void addOption(String code, String stock, int strikeDate, byte cp, float strike) {
        PbStockRecord contract = new PbStockRecord();
        contract.MarketID = OPTION_MARKET;
        contract.ContractID = code;
        // The contract has to be in the store before updateOptionData, which returns false for an
        // unknown contract.
        store.updateData(contract, true);

        PbOptionRecord option = new PbOptionRecord();
        option.MarketID = OPTION_MARKET;
        option.ContractID = code;
        option.StockMarket = STOCK_MARKET;
        option.StockCode = stock;
        option.StrikeDate = strikeDate;
        // StrikeDateNoDay drops the day: 20240522 / 100 gives 202405, the month key that
        // getOptionList filters on.
        option.StrikeDateNoDay = strikeDate / 100;
        option.OptionCP = cp;
        option.StrikePrice = strike;
        assertTrue(store.updateOptionData(option));

        PbStockRecord biaodi = new PbStockRecord();
        biaodi.MarketID = STOCK_MARKET;
        biaodi.ContractID = stock;
        biaodi.ContractName = stock + "ETF";
        // The same underlying is added once for each of its options. getBiaoDiList still counts
        // 510050 only once, giving 2 entries with 510300.
        store.addBiaoDi(biaodi);
    }

    private static ArrayList<String> codes(ArrayList<PbCodeInfo> list) {
        ArrayList<String> codes = new ArrayList<>();
        for (PbCodeInfo info : list) {
            codes.add(info.ContractID);
        }
        return codes;
    }

    @Before
    public void fill() {
        store = new PbHQDataQiQuan();
        // C3 goes in first but has the latest month, which shows that chains are ordered by their
        // data rather than by insertion.
        addOption("C3", "510050", 20240626, (byte) 0, 3.0f);
        addOption("C1", "510050", 20240522, (byte) 0, 2.6f);
        addOption("C2", "510050", 20240522, (byte) 0, 2.5f);
        addOption("P1", "510050", 20240522, (byte) 1, 2.5f);
        PbStockRecord lonely = new PbStockRecord();
        lonely.MarketID = STOCK_MARKET;
        lonely.ContractID = "510300";
        store.addBiaoDi(lonely);
    }

    @Test
    public void optionChainIsGroupedByMonthAndSideAndOrderedByStrike() {
        assertEquals(Arrays.asList("202405", "202406"), store.getDateArray("510050", STOCK_MARKET));
        assertEquals(Arrays.asList("20240522", "20240626"), store.getDateArrayWithDay("510050", STOCK_MARKET));
        // For month 202405 and the call side, C2 (strike 2.5) comes before C1 (strike 2.6). A
        // month of 0 takes every month, so C3 from 202406 follows them, and the put side holds
        // only P1.
        assertEquals(Arrays.asList("C2", "C1"), codes(store.getOptionList("510050", STOCK_MARKET, 202405, (byte) 0)));
        assertEquals(Arrays.asList("C2", "C1", "C3"), codes(store.getOptionList("510050", STOCK_MARKET, 0, (byte) 0)));
        assertEquals(Arrays.asList("P1"), codes(store.getOptionList("510050", STOCK_MARKET, 0, (byte) 1)));
    }

    @Test
    public void onlyUnderlyingsWithOptionsAreTradeable() {
        assertEquals(2, store.getBiaoDiList().size());
        // Only underlyings that have at least one option are tradeable, so 510300 drops out.
        assertEquals(Arrays.asList("510050"), codes(store.getBiaoDiListWithDeal()));
        ArrayList<PbCodeInfo> options = new ArrayList<>();
        options.add(new PbCodeInfo(OPTION_MARKET, "C1"));
        options.add(new PbCodeInfo(OPTION_MARKET, "P1"));
        options.add(new PbCodeInfo(OPTION_MARKET, "unknown"));
        // C1 and P1 share one underlying, which is listed once, and a code the store does not know
        // is skipped without error.
        assertEquals(Arrays.asList("510050"), codes(store.getStockListByOptionList(options)));
    }

    @Test
    public void optionInfoForAnUnknownContractIsRefused() {
        PbOptionRecord option = new PbOptionRecord();
        option.MarketID = OPTION_MARKET;
        option.ContractID = "nothing";
        assertFalse(store.updateOptionData(option));
    }

    @Test
    public void quotesMergeIntoOptionsAndUnderlyingsAndAMarketClearKeepsTheChain() {
        PbStockRecord read = new PbStockRecord();
        // An option with no quote yet can be read.
        assertTrue(store.getData(read, OPTION_MARKET, "c1", false));
        assertNull(read.HQRecord);

        PbHQRecord quote = new PbHQRecord();
        quote.MarketID = OPTION_MARKET;
        quote.ContractID = "C1";
        quote.nLastPrice = 1234;
        quote.volume = 50;
        store.updateHQData(quote, null, false);
        PbHQRecord busier = new PbHQRecord();
        // copyData carries over the market and last price, so only the contract and volume have to
        // change.
        busier.copyData(quote);
        busier.ContractID = "P1";
        busier.volume = 80;
        store.updateHQData(busier, null, false);

        // P1 has the larger volume (80 against 50), so a hot list limited to one entry holds P1
        // alone.
        ArrayList<PbStockRecord> hot = store.getHotOptionList(1);
        assertEquals(1, hot.size());
        assertEquals("P1", hot.get(0).ContractID);

        PbHQRecord stockQuote = new PbHQRecord();
        stockQuote.MarketID = STOCK_MARKET;
        stockQuote.ContractID = "510050";
        stockQuote.nLastPrice = 2600;
        assertTrue(store.updateBiaoDiHQData(stockQuote, null, false));
        PbStockRecord biaodi = new PbStockRecord();
        assertTrue(store.getBiaoDiData(biaodi, STOCK_MARKET, "510050", true));
        assertEquals(2600, biaodi.HQRecord.nLastPrice);
        assertTrue(biaodi.HQRecord.bNewUpdated);

        // Clearing the option market drops the quotes, so nothing counts as hot any more. The
        // contracts stay readable and the call chain of three stays intact.
        store.clearwithMarket(OPTION_MARKET);
        assertTrue(store.getData(read, OPTION_MARKET, "C1", false));
        assertTrue(store.getHotOptionList(20).isEmpty());
        assertEquals(3, store.getOptionList("510050", STOCK_MARKET, 0, (byte) 0).size());
    }
}
