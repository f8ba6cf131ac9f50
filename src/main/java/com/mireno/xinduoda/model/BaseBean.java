/*
 * Serializable base that gives msg and code text to every model bean.
 */
package com.mireno.xinduoda.model;

import java.io.Serializable;

/**
 * 基本Bean
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String msg;
	public String code;
}
