package com.galrero.h5browser.engine.impl;

import android.webkit.JavascriptInterface;

import com.galrero.h5browser.engine.interfaces.info.INFOInterface;
import com.galrero.informationservice.PbInformationService;

/**
 * H5引擎INFO模块具体实现
 */
public class PbINFOImpl extends PbBaseModule<PbInformationService> implements INFOInterface
{
    /**
     * The information service used by every request below. It is looked up once, in the
     * constructor.
     */
    private final PbInformationService infoService;

    protected PbINFOImpl(PbEngine engine)
    {
        super(engine);
        // The service is looked up by the module key "PbModuleInformation" and cast. A null result
        // makes every call below fail on first use.
        infoService = (PbInformationService) PbH5Utils.queryModule("PbModuleInformation");
    }

    /**
     * 增量请求资讯列表
     * @param params		请求资讯列表需要的参数
     *                      	{
     *						"ProductIds":"pbzx,sh",		//资讯平台的定义,必选参数
     *						"ChannelId":1036,			//资讯频道，可选参数，默认0
     *						"Flag":5678,				//是否仅需要重点资讯，可选参数，默认2，其中1：表示仅要重点资讯。2：表示全要
     *						"PageId":1,					//页码，可选参数，默认  0表示首页，词段在主动分页和增量更新的时候有作用，加载多页的时候，修改请求参数，控制请求的范围
     *						"PageSize":25,				//每页资讯条数，可选参数，默认25，词段在主动分页和增量更新的时候有作用，加载多页的时候，修改请求参数，控制请求的范围
     *						"LanguageId":1,				//请求资讯的语言标识，可选参数，默认0，0：简体，1：繁体，2：英文，品种资讯服务器建议为1
     *						"Time":0,					//时间戳，根据Time时间戳增量更新，来更新最新的资讯。可以不传（默认为0），表示请求最新的，之后请求Time填写响应回来的最大（新）的PubTime。
     *						"DataSource": "GALRERO",		//数据来源，可空，可以有值，请参考C++文档做数据链接，
     *						"MerchID":2358,				//资讯的账号，可空，可以有值，请参考C++文档做数据链接，
     *						"KeyWords": "平台置顶"	     //关键词，可空，可以有值，请参考规范添加到链接文字里，
     *						}
     * @return 请求是否成功
     */
    @Override
    @JavascriptInterface
    public int infoQueryListWithJson(String params)
    {
        // When the permission check fails, -1 is returned, using the same return channel the
        // service uses for its result.
        if(!hasPermission())
            return -1;
        return infoService.inforQueryListWithJson(engine.mOwner, engine.mReceiver, params);
    }

    /**
     * 重置请求资讯列表
     * @param params	请求资讯列表需要的参数
     */
    @Override
    @JavascriptInterface
    public int infoQueryListWithJsonRe(String params)
    {
        if(!hasPermission())
            return -1;
        // The "Re" variant calls the service's reset request with the same params rather than the
        // incremental one.
        return infoService.inforQueryListWithJsonRe(engine.mOwner, engine.mReceiver, params);
    }


    /**
     * 请求资讯详情
     * @param params		请求资讯详情需要的参数
     *                      {
     *						"ProductId": "pbzx",	//资讯平台的定义
     *						"InfoId": 1234,			//资讯的ID
     *						"PubTime": 20150515162254,		//资讯发布的时间
     *						"ChannelId": 1032,				//资讯发布频道
     *						"InfoType": 14				//资讯类型，页面无法直接跳转到详情，此字必传
     *						}
     * @return 请求是否成功
     */
    @Override
    @JavascriptInterface
    public int infoQueryDetailWithJson(String params)
    {
        if(!hasPermission())
            return -1;
        return infoService.inforQueryDetailWithJson(engine.mOwner, engine.mReceiver, params);
    }

    /**
     * 增量请求资讯列表
     * @param params		请求资讯列表需要的参数
     *					{
     *					"PageId": 0,	//页码，0表示首页
     *					"Time": 0		//时间戳，可以不传（默认为0），表示请求最新的，之后请求Time填写响应回来的最大（新）的PubTime
     *					}
     * @return 请求是否成功
     */
    @Override
    @JavascriptInterface
    public int infoQueryListWithUrl(String params)
    {
        if(!hasPermission())
            return -1;
        return infoService.inforQueryListWithUrl(engine.mOwner, engine.mReceiver, params);
    }

    /**
     * 重置请求资讯列表
     * @param params	请求资讯列表需要的参数
     */
    @Override
    @JavascriptInterface
    public int infoQueryListWithUrlRe(String params)
    {
        if(!hasPermission())
            return -1;
        // Same as infoQueryListWithUrl, except that the service's reset request is called.
        return infoService.inforQueryListWithUrlRe(engine.mOwner, engine.mReceiver, params);
    }

    /**
     * 请求资讯详情
     * @param params		请求资讯详情需要的参数，json格式，包含"Url"字段
     * @return 请求是否成功
     */
    @Override
    @JavascriptInterface
    public int infoQueryDetailWithUrl(String params)
    {
        if(!hasPermission())
            return -1;
        return infoService.inforQueryDetailWithUrl(engine.mOwner, engine.mReceiver, params);
    }

    /**
     * Tells the base class which module this is, presumably for use in the permission check.
     */
    @Override
    protected PbMODULE_NAME getCurrentModuleEnum()
    {
        return PbMODULE_NAME.INFO;
    }
}
