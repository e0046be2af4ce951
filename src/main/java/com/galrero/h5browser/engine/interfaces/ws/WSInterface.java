package com.galrero.h5browser.engine.interfaces.ws;

/*============================================================================
 * Java WebService接口
 *============================================================================*/
public interface WSInterface {
    /**\brief 判断下载的文件是否存在
     *\param[in] filePath 文件存放路径
     *\param[in] fileName 文件名称
     *\return 如果存在，返回true；否则，返回false
     */
    boolean downloadFileExist(String filePath, String fileName);

    /**\brief HTTPS/HTTP文件下载
     *\param[in] url            下载文件的URL地址
     *\param[in] localFileName  存放本地路径
     */
    int httpOrHttpsDownload(String url, String localFileName);
    
    /**\brief HTTPS/HTTP请求
     *\param[in] reqUrl       请求的URL地址
     *\param[in] postStr      请求数据
     *\param[in] resFilePath  结果文件路径
     *\param[in] reqType      请求标识码
     */
    
    int httpOrHttpsRequest(String reqUrl, String postStr, String resFilePath, int reqType);
}
