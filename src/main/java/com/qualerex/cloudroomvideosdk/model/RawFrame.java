/*
 * Holds one raw video frame as a mutable carrier: format, pixel bytes, width, height and relative
 * timestamp. Private helpers convert the format to and from its int value.
 */
package com.qualerex.cloudroomvideosdk.model;

public class RawFrame
{
	public VIDEO_FORMAT fmt;       //图像格式
    public byte[] dat;      //原始图像
    public int frameWidth;      //图像宽
    public int frameHeight;     //图像高
    public int frmTime;        //相对时间戳

    /**
     * 获取字节[]
     * @param bufferSize 设置大小
     * @return 字节[]
     */
    private byte[] getDat(int bufferSize){
    	
    	// Allocates a new array only when the size differs, so frames of equal size reuse it.
    	if(dat==null || dat.length!=bufferSize)
    		 dat=new byte[bufferSize];
    	return dat;
    }
    private int RawFrame_getFmt(){
    	return fmt.value();
    }
    private void RawFrame_setFmt(int value){
    	fmt=VIDEO_FORMAT.valueOf(value);;
    }
    public int camShowNo;
}
