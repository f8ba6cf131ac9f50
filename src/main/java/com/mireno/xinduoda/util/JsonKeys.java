/*
 * Holds string constants: one product name plus the key names used in JSON messages. KEY_ACTION is
 * the request key, and the remaining constants name the fields for manual control, work state,
 * faults, timed cleaning, floor type and color, area, lens angle and edge cleaning.
 */
package com.mireno.xinduoda.util;

public class JsonKeys {
	/**
	 * Display name of the product; it is the only constant here that is not a JSON key.
	 */
	public static final String PRODUCT_NAME = "机智云智能热水器";
	/** JSON请求key */
	public static final String KEY_ACTION = "entity0";
	/** 手动控制 **/
	public static final String MANUAL_CONTROL = "manualControl";
	/** 工作开启 **/
	public static final String WORK_ON = "workOn";
	/** 故障 **/
	public static final String BREAK_DOWN = "breakdown";
	/** 定时清扫 **/
	public static final String TIME_ON_CLEAR = "timeOnClear";
	/** 每周重复 **/
	public static final String WEEK_REPEAT = "weekRepeat";
	/** 白天或夜晚 **/
	public static final String DAY_OR_NIGHT = "dayOrNight";
	/** 地板颜色 **/
	public static final String FLOOR_COLOR = "floorColor";
	/** 地板还是地毯 **/
	public static final String FLOOR_OR_CARPET = "floorOrCarpet";
	/** 室内面积 **/
	public static final String INDOOR_AREA = "indoorArea";
	/** 镜头角度 **/
	public static final String LENS_ANGLE = "lensAngle";
	/** 功能变更 **/
	public static final String FUNCTION_CHANGE = "functionChange";
	/** 扫边清扫 **/
	public static final String SKIRTING_LINE = "skirtingLine";
}
