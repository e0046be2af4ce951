package com.galrero.pbselfstock.bean;

import java.io.Serializable;

/**
 * Value holder for one tagged code, serializable so instances can be written out; equals is
 * overridden without hashCode, so hash-based collections will not match equal instances.
 */
public class PbTagCodeInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String marketId;
	public String code;
	public String name;
	public short group;
	public String moduleId;
	public String description;

	public PbTagCodeInfo() {
		code = new String();
		name = new String();
	}

	public PbTagCodeInfo(String market, String code) {
		this.marketId = market;
		// The copy constructors dereference their string arguments, so a null code or moduleId
		// throws NullPointerException.
		this.code = new String(code);
	}
	
	public PbTagCodeInfo(String market, String code, String moduleId) {
		this.marketId = market;
		this.code = new String(code);
		this.moduleId = new String(moduleId);
	}
	
	public PbTagCodeInfo(String market, String code, short group) {
		this.marketId = market;
		this.code = new String(code);
		this.group = group;
	}

	public PbTagCodeInfo(String market, String code, short group, String name) {
		this.marketId = market;
		this.code = new String(code);
		// Name is optional here; when null it stays null, unlike the no-arg constructor which sets
		// it to an empty string.
		if (name!=null) {
			this.name = new String(name);
		}
		this.group = group;
	}
	

	@Override
	public boolean equals(Object object)
	{
		// The cast throws ClassCastException for other types and code is dereferenced, so both
		// sides need a non-null code. Code matches ignoring case, while marketId and moduleId are
		// compared by content, with null equal only to null.
		PbTagCodeInfo stock =(PbTagCodeInfo)object;
		if((this.code.equalsIgnoreCase(stock.code) && 
		    (this.marketId == null ? stock.marketId == null : this.marketId.equals(stock.marketId)) &&
			this.group == stock.group &&
			(this.moduleId == null ? stock.moduleId == null : this.moduleId.equals(stock.moduleId))))

			return true;
		else return false;
	}
	
	public String toString()
	{
		String result;
		result = "TagCodeInfo [market=" + marketId + ", code=" + code + ", name=" + name + ", group=" + group  + ", moduleId=" + moduleId +"]";
		return result;
	}
}
