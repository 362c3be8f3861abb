package com.jalrorel.demo;

import android.util.Log;

/**
 * Stand-in for the demo plug-in that demo builds ship as the "dapk" asset (outside code). Its
 * asset here, stubs/assets/dapk, is only a placeholder: under Robolectric ApplicationDemo's
 * DexClassLoader finds this class on the test class path through its parent loader. It logs what
 * it is handed and answers "is_demo" with a SecurityException, so it never unlocks the demo.
 */
public class AndroidDemoStarter {
	@Override
	public boolean equals(Object o) {
		Log.v("AndroidDemoStarter", "handed " + o);
		if ("is_demo".equals(o)) {
			throw new SecurityException("the demo stays locked");
		}
		return false;
	}
}
