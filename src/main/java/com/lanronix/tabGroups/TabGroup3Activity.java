package com.lanronix.tabGroups;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanronix.activities.agenda.FechasActivity;

/** Clase de la Bottom Bar para guardar el grupo de actividades que darán lugar a la activiad Activity Tab 3 */
@SuppressWarnings("deprecation")
public class TabGroup3Activity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = new Intent(this.getApplicationContext(), FechasActivity.class);
		startChildActivity("CuandoActivity", i);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;

		// Back is always consumed here and sent to onBackPressed, so super.onKeyUp never receives
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			consumed = true;
		} else {
			consumed = super.onKeyUp(keyCode, event);
		}
		return consumed;
	}

	@Override
	public void onBackPressed() {
		// Back goes through finishFromChild with the current child rather than calling finish on
		// this group.
		finishFromChild(getCurrentActivity());
	}

}
