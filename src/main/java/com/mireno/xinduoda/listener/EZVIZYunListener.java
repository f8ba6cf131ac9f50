package com.mireno.xinduoda.listener;

public interface EZVIZYunListener {

	public abstract void eZVIZLoginOk(String accessToken);

	public abstract void eZVIZLoginError();

}
