/*
 * Declares the message-centre module contract: most ytzCloudRequest methods send a request and
 * return an int code, while the ytzLoad and ytzGet methods read stored messages, types and counts
 * back as strings or ints. Read state moves through ytzCloudReportOnMsgReadedStatus and
 * ytzUpdateReaded, and unread totals come from ytzGetUnReadMsgCount and its per-type variant.
 * DATA_ALOC_LEN is an interface field, so it is implicitly public, static and final, one
 * compile-time constant of 3000 shared by every implementation.
 */
package com.galrero.h5browser.engine.interfaces.ytz;

/*========================================================================
 * Java Message 接口  
 *========================================================================*/
public interface YTZInterface {
	
	/**
	 * 消息数据分配长度
	 */
	int DATA_ALOC_LEN = 3000;
	
	/**
	 * 服务是否就绪
	 * \return 服务状态
	 */
	int ytzIsServiceReady();
	
	
	/**
	 *<pre>
	 * 取得运行状态
	 *</pre> 
	 * \return   <pre>返回模块运行状态</pre> 
	 */
	int getYTZRunStatus();

	
	/**
	 * 检查今日的消息类型
	 */
	int ytzCheckTodayMsgTypes();

	
	/**
	 * 修改配置参数
	 * @param  dataString String封装的数据
	 */
	int ytzModifyParam(String dataString);	

	/**
	 * 添加标签消息
	 * @param  dataString String封装的数据
	 */
	int ytzAddProfileMsg(String dataString);	


	/**
	 * 删除标签消息
	 * @param  dataString String封装的数据
	 */
	int ytzDeleteProfileMsg(String dataString);

	/**
	 * 更新标签消息
	 */
	void ytzUpdateProfileMsg(String msgId, String data);

	/**
	 * 读取标签消息
	 */
	String ytzLoadProFileMsg(int msgId,String msgType);	
	
	
	/**
	 * 获取标签消息
	 */
	String ytzGetProFileMsg(String msgId);
	

	/**
	 * 向消息中心发送消息类型查询请求
	 */
	int ytzCloudRequestMsgTypeQuery();

	
	
	/*
	 * 查询离线消息
	 */
	int ytzCloudRequestOffLineMsg(int nMsgType, boolean bInner);
	

	/**
	 * 向消息中心请求绑定其他账号
	 */
	int ytzCloudRequestBindOtherAccount(String strAccount, int nSSID, String sName, int nType, String info);

	/**
	 * 向消息中心发送查询请求，查询当前绑定的结果。
	 */
	int ytzCloudRequestBindingEquipmentMsgQuery();
	
	
	/**
	 * 向消息中心查询当前账号的结果。
	 */
	int ytzCloudRequestInquire();
	
	
	/**
	 * Returns only an int like the other cloud requests, so any relation data it asks for has to
	 * be read through another call.
	 */
	int ytzCloudRequestOtherAccountBindRelateQuery(String nickName,String strFid);	
	
	/**
	 * 设备绑定或者解绑定设备
	 */
	void ytzCloudRequestBindingEquipment(int nType);
	

	/**
	 * 上报消息已读状态
	 * @param msgid 消息的完整ID
	 */
	int ytzCloudReportOnMsgReadedStatus(String msgid,String other);
	
	
	/**
	 * 更新消息的已读状态
	 */
	void ytzUpdateReaded(String msgID);
	
	
	/**
	 * 获取最近消息
	 */
	String ytzGetLatestMsg(int strUserID);
	
	
	/**
	 * Hands the IDs back as a single String; diffMsg and key are passed straight to the
	 * implementation.
	 */
	String ytzGetReceivedMsgIds(int diffMsg,String key);
	
	/**
	 * 获取消息类型
	 */
	String ytzGetMsgType(int msgid);
	
	/**
	 * 更新最近消息
	 */
	int ytzUpdateLatestMsg(String strMsgTypeID,int nDatatime);
	
	
	
	/**
	 * 读取消息分类
	 */
	String ytzLoadHDMsgDivdTypes();
	
	/**
	 * 读取离线消息
	 */
	String ytzLoadOffLineMsg();
	/**
	 * 读取消息类型
	 * @param msgType 模块消息类型
	 */
	String ytzLoadHDMsgTypes(int msgType);
	
	/**
	 * 读取指定类型的标签消息
	 */
	String ytzLoadProfileTypeMsg(int nID, int nTimeStamp,String nTitle);
	
	/*
	 * 读取多个类型的标签消息
	 */
	String ytzLoadProfileTypesMsg(String strRequest);


/**
 * 处理消息历史查询
 */
int ytzHandleMsgHistoryQuery(int type, String date);
/**
 * 获取版本号
 */
int ytzGetVersion();

/**
 * String counterpart of ytzGetVersion: the module reports its name here and its version as an int
 * there.
 */
String ytzGetModulName();

/**
 * 获取消息信息
 */
int ytzGetMsgInfo(String strTitle);

/**
 * 获取未读消息个数
 */
int ytzGetUnReadMsgCount();


/*
 * 按消息类型获取未读消息个数
 */
int ytzGetUnReadMsgCountByType(int msgType);

}
