/*
 * Holds three strings, ID, PubTime and Title. The no-argument constructor sets them empty and the
 * other takes them as given; the public fields make the accessors optional.
 */
package com.galrero.pbmobile.stockdetail;

public class PbNewsOneClassty 
{
	public String ID;// 分类id
	public String PubTime;// 发布时间
	public String Title;// 类邢文本
	public PbNewsOneClassty()
	{
		ID = "";// 分类id
		PubTime = "";// 发布时间
		Title = "";// 类邢文本
	}	

	public PbNewsOneClassty(String id,String pubTime, String title) 
	{
		ID = id;
		PubTime = pubTime;
		Title = title;
	}	

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}
	
	public String getPubTime() {
		return PubTime;
	}

	public void setPubTime(String pubTime) {
		PubTime = pubTime;
	}
		
	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
		
	/**
	 * Gives, for example, "NewsOneClassty [ID=7, PubTime=t, Title=x]".
	 */
	@Override
	public String toString() {
		return "NewsOneClassty [" 
				+ "ID=" + ID + ", " 
				+ "PubTime=" + PubTime + ", "
				+ "Title=" + Title + ""
				+ "]";
	}

}
