package com.calvinex.cloudsdk.Interfaces;

public interface ICloudObject {
	boolean hasError();
	int getResultInt();
	String getResultStr();
}
