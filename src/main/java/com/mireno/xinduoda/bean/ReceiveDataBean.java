/*
 * Holds one snapshot of device state: modes, floor type and colour, fault flag, area, remaining
 * charge, times and weekly repeat, each as described in the field comments. It is Serializable,
 * and toString prints every field on labelled lines for logging.
 */
package com.mireno.xinduoda.bean;

import java.io.Serializable;

public class ReceiveDataBean implements Serializable{

	/**
	 * A fixed version id keeps stored instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	//白天（1）或者晚上（0）
	public boolean dayOrNight;
	//手动操作白天（1）或者晚上（0）
	public int manualControl;
	//地板（1）或者地毯（0）
	public boolean floorOrCarpet;
	//地板颜色（1.黑色.2白色..其他）
	public int floorColor;
	//踢脚线（0：无。1：有）
	public int skirtingLine;
	//60S进入 功能切换（0：功能切换 1：正在工作）
	public int functionChange;
	//开(1)或者退出工作模式(0)
	public boolean workOn;
	//雷达探测角度
	public int lensAngle;
	//故障标志位
	public int breakdown;
	//室内面积
	public int indoorArea;
	//剩余电量
	public int electricity;
	public int workTime;
	//累计打扫时间
	public int timeOnClear;
	//每周重复预约
	public int weekRepeat;
	
	@Override
	public String toString() {
		// Prints the fourteen fields two per line, seven lines after a header line.
		StringBuffer sb = new StringBuffer();
		sb.append("receive dev info as below : \n");
		
		sb.append("dayOrNight : " + dayOrNight).append(", manualControl : " + manualControl).append("\n");
		sb.append("floorOrCarpet : " + floorOrCarpet).append(", floorColor : " + floorColor).append("\n");
		sb.append("skirtingLine : " + skirtingLine).append(", functionChange : " + functionChange).append("\n");
		sb.append("workOn : " + workOn).append(", lensAngle : " + lensAngle).append("\n");
		sb.append("breakdown : " + breakdown).append(", indoorArea \uff1a " + indoorArea).append("\n");
		sb.append("electricity : " + electricity).append(", workTime : " + workTime).append("\n");
		sb.append("timeOnClear : " + timeOnClear).append(", weekRepeat : " + weekRepeat).append("\n");
		
		return sb.toString();
	}
}
