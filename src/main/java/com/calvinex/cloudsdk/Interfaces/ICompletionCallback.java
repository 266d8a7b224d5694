/*
 * Receives an async call's result object and its result code.
 */
package com.calvinex.cloudsdk.Interfaces;

public interface ICompletionCallback {
	int onComplete(Object obj, int code);
}
