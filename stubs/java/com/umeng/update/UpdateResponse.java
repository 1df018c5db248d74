// Stand-in for Umeng's UpdateResponse: a newer version offered by the update server.
package com.umeng.update;

public class UpdateResponse {

	public String version;
	public String updateLog;
	/** Where the new package is downloaded from. */
	public String path;
}
