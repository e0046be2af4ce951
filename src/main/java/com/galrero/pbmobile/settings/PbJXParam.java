/*
 * Holds three strings, name, editDay and r, with a getter and setter for each; they are set
 * through the three-argument constructor or afterwards through the setters.
 */
package com.galrero.pbmobile.settings;

public class PbJXParam {
	private String name;
	private String editDay;
	private String r;
	
	public PbJXParam(){
		
	}

	public PbJXParam(String name, String editDay, String r){
		this.name = name;
		this.editDay = editDay;
		this.r = r;
	}
	
	public String getJXName() {
		return name;
	}

	public void setJXName(String name) {
		this.name = name;
	}

	public String getJXEditDay() {
		return editDay;
	}

	public void setJXEditDay(String editDay) {
		this.editDay = editDay;
	}

	public String getJXR() {
		return r;
	}

	public void setJXR(String r) {
		this.r = r;
	}
}
