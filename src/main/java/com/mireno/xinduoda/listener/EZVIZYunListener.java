/*
 * Callback pair for an EZVIZ login: response text on success, nothing on failure.
 */
package com.mireno.xinduoda.listener;

public interface EZVIZYunListener {

	public abstract void eZVIZLoginOk(String response);

	public abstract void eZVIZLoginError();

}
