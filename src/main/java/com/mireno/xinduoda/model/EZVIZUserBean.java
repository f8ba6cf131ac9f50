/*
 * Serializable holder for an EZVIZ access token and user id.
 */
package com.mireno.xinduoda.model;

public class EZVIZUserBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String accessToken;
	public String userId;
}
