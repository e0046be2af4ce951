/*
 * Fetches news lists with HTTP GET and parses the XML responses into PbNews objects placed in a
 * caller-supplied list. getQQNews builds a per-stock query from market and code; getQHNews builds
 * a keyword query from a contract code. Each opens an instrumented connection with a 5-second
 * connect timeout and, on HTTP 200, hands the stream to its parser. Each parser builds one PbNews
 * per News element in a static field, adds it to the list at the News end tag, and returns the
 * count. Any exception returns 0.
 */
package com.galrero.pbmobile.stockdetail;

import android.util.Xml;

import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.strbuf.PbSTD;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

@Instrumented
public class PbHttpUtil {
	/**
	 * Hold the item being built between its start and end tags. Being static, they persist across
	 * calls and are shared by all threads.
	 */
	private static PbNews qqNewsCache;
	private static PbNews qhNewsCache;

	/**
	 * Returns the number of items parsed. Returns 0 for a non-200 status, for any exception, or
	 * when there are no News elements.
	 */
	public static int getQQNews(String code, short market, List<PbNews> result) {
		try {
			String path = String.format(
					"https://news.example/HDNews2/Web/Hd_LatestNewsList.aspx" +
							"?type=gg" +
							"&market=%d" +
							"&code=%s",
					market,
					code);
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// getResponseCode sends the request. Any status other than 200 falls through to return
			// 0 without reading the body.
			int code2 = conn.getResponseCode();
			if (code2 == 200) {
				InputStream inStream = conn.getInputStream();
				return parseQQNews(inStream, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	private static int parseQQNews(InputStream inputStream, List<PbNews> result) {
		try {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(inputStream, "UTF-8"); // 设置输入流 并指明编码方式
			// Replacing a null list changes only the local parameter, so the caller still sees no
			// items while the count is returned. clear() empties the list before parsing, so old
			// contents are gone even if parsing then fails.
			if(result == null)
				result = new ArrayList<PbNews>();
			result.clear();
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// Every start tag creates the item if none exists. A wrapper element before
					// the first News therefore creates the item that News then fills.
					if (qqNewsCache == null) {
						qqNewsCache = new PbNews();
					}
					if ("News".equals(parser.getName())) {
						// SEQ is read from the first attribute by position, not by name, so
						// attribute order in the response matters.
						String sseq = parser.getAttributeValue(0);
						qqNewsCache.setSEQ(sseq);
					} else if ("NewsID".equals(parser.getName())) {
						// nextText leaves the parser on this element's end tag, so the next() call
						// at the bottom of the loop moves past it.
						String sNewsID = parser.nextText(); // 获取下一个Text类型的结点
						qqNewsCache.setNewsID(sNewsID);
					} else if ("PubTime".equals(parser.getName())) {
						String sPubTime = parser.nextText(); // 获取下一个Text类型的结点
						qqNewsCache.setPubTime(sPubTime);
					} else if ("Title".equals(parser.getName())) {
						String sTitle = parser.nextText(); // 获取下一个Text类型的结点
						qqNewsCache.setTitle(sTitle);
					} else if ("Type".equals(parser.getName())) {
						int type = PbSTD.StringToInt(parser.nextText());
						qqNewsCache.setType(type);
					}
					break;
				case XmlPullParser.END_TAG:
					// Only a News end tag commits the item. Fields read from tags outside a News
					// element go into the next committed item.
					if ("News".equals(parser.getName()) && qqNewsCache != null) {
						result.add(qqNewsCache);
						qqNewsCache = null;
					}
					break;
				case XmlPullParser.TEXT:

					break;
				default:
					break;
				}
				event = parser.next(); // 进入下一个元素并触发相应事件
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return result.size();
	}

	public static int getQHNews(String contractCode, List<PbNews> result, boolean isTiny) {
		try {
			// Contract code is inserted into the key parameter as given.
			String path = String.format(
					"https://news.example/HdNews2/Web/Hd_LatestNewsList.aspx" +
							"?type=kv" +
							"&key=%s"+
							"&doc=json",
					contractCode);
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			int code2 = conn.getResponseCode();
			if (code2 == 200) {
				InputStream inStream = conn.getInputStream();
				// As in parseQQNews, a replaced null list is not visible to the caller; only the
				// count is.
				if(result == null)
					result = new ArrayList<PbNews>();
				return parseQHNews(inStream, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	private static int parseQHNews(InputStream inputStream, List<PbNews> result) {
		try {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(inputStream, "UTF-8"); // 设置输入流 并指明编码方式
			if(result == null)
				result = new ArrayList<>();
			result.clear();
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						if (qhNewsCache == null) {
							qhNewsCache = new PbNews();
						}

						if ("News".equals(parser.getName())) {
							// In this format the News element's first attribute is the news ID,
							// and no SEQ, NewsID or Type children are read.
							String newsID = parser.getAttributeValue(0);
							qhNewsCache.setNewsID(newsID);
						}else if ("PubTime".equals(parser.getName())) {
							String sPubTime = parser.nextText(); // 获取下一个Text类型的结点
							qhNewsCache.setPubTime(sPubTime);
						} else if ("Title".equals(parser.getName())) {
							String sTitle = parser.nextText(); // 获取下一个Text类型的结点
							qhNewsCache.setTitle(sTitle);
						}
						break;
					case XmlPullParser.END_TAG:
						if ("News".equals(parser.getName()) && qhNewsCache != null) {
							result.add(qhNewsCache);
							qhNewsCache = null;
						}
						break;
					case XmlPullParser.TEXT:

						break;
					default:
						break;
				}
				event = parser.next(); // 进入下一个元素并触发相应事件
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return result.size();
	}

}
