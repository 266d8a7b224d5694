/*
 * Reloads or stores an object, either blocking or through a completion callback.
 */
package com.calvinex.cloudsdk.Interfaces;

public interface ICloudUpdate {
	int refresh(ICompletionCallback cb);
	int save(ICompletionCallback cb);
	int refreshSync();
	int saveSync();
}
