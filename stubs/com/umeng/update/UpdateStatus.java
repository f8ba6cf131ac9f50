/* Stand-in for the Umeng update service: the status an update check answers with. */
package com.umeng.update;

public class UpdateStatus {

	/** No newer version. */
	public static final int No = 1;
}
