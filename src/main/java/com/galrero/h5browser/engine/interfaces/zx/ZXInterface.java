package com.galrero.h5browser.engine.interfaces.zx;

/*------------------------------------------------------------------------
 ** zx java接口文件
 ------------------------------------------------------------------------*/
public interface ZXInterface
{
    /*
     * 取自选股数据
     * return 自选股JSON数据，格式如下
     * @"[{\"HQCODE\":\"G3,AAPL\",\"ZXTIME\":\"1477545791\"},\
     *   {\"HQCODE\":\"G3,BABA\",\"ZXTIME\":\"1477545791\"},\
     *   {\"HQCODE\":\"G3,BIDU\",\"ZXTIME\":\"1477545785\"},\
     *   {\"HQCODE\":\"WH,10000070\",\"ZXTIME\":\"1477545779\"},\
     *   {\"HQCODE\":\"G3,AA\",\"ZXTIME\":\"1477545772\"}]";
     */
    String getSelfStock(int nSortType);
}
