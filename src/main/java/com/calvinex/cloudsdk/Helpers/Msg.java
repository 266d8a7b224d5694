package com.calvinex.cloudsdk.Helpers;

import com.calvinex.cloudsdk.Interfaces.ICompletionCallback;

import java.util.ArrayList;

// A player command waiting for the source.
public class Msg {
	public int func_id;
	public ArrayList<Object> args;
	public ICompletionCallback func_complete;
}
