/*
 * Base activity that keeps RockActivity's creation unchanged and ignores callback messages.
 */
package com.galnelio.oa;

import android.os.Bundle;
import android.os.Message;

import com.lib.RockActivity;

public class NutBaseActivity extends RockActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The body is empty, so a subclass must override this to act on a message.
	 */
	@Override
	protected void handleCallback(Message msg, String function) {
	}
}
