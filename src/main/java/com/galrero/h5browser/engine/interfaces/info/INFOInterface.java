/*
 * Information queries for the H5 engine, list or detail, by JSON condition or by URL; the Re
 * variants are separate calls that take the same string parameter.
 */
package com.galrero.h5browser.engine.interfaces.info;

/*------------------------------------------------------------------------
 ** info java接口文件: 资讯查询, params为请求参数JSON, 返回请求号, 失败返回-1
 ------------------------------------------------------------------------*/
public interface INFOInterface
{
    int infoQueryListWithJson(String params);

    int infoQueryListWithJsonRe(String params);

    int infoQueryDetailWithJson(String params);

    int infoQueryListWithUrl(String params);

    int infoQueryListWithUrlRe(String params);

    int infoQueryDetailWithUrl(String params);
}
