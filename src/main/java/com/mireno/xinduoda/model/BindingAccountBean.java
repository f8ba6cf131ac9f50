/*
 * Serializable account entry with a selection flag, state and phone text.
 */
package com.mireno.xinduoda.model;

public class BindingAccountBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public Boolean isSelect;
	public int state;
	public String phone;

}
