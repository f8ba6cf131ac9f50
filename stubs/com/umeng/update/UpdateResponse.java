/* Stand-in for the Umeng update service: the new version an update check found (this stand-in never finds one, so it carries nothing). */
package com.umeng.update;

public class UpdateResponse {
}
