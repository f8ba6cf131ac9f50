/*
 * Serializable advertisement entry with image, identifier and link text.
 */
package com.mireno.xinduoda.model;

public class AdBean extends BaseBean {

	private static final long serialVersionUID = 7330799679472505863L;
	public String imgul;
	public String adid;
	public String httpurl;
}
