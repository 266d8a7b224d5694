/*
 * Derives error state from one result code: 0 reads "ok", -404 reads "error -404".
 */
package com.calvinex.cloudsdk.Interfaces;

public interface ICloudObject {
	default boolean hasError() {
		return getResultInt() != 0;
	}

	int getResultInt();

	default String getResultStr() {
		return hasError() ? "error " + getResultInt() : "ok";
	}
}
