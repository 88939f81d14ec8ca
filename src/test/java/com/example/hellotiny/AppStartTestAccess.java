package com.example.hellotiny;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Lets tests in other packages read what a window shows, as AppStartTest does. */
public final class AppStartTestAccess {
	public static List<String> texts(View v) {
		return AppStartTest.texts(v, new ArrayList<>());
	}
}
