package com.lanronix.tabGroups;

import android.content.Intent;
import android.os.Bundle;

import com.lanronix.activities.agenda.TodosActivity;

/** Clase de la Bottom Bar para guardar el grupo de actividades que darán lugar a la activiad Activity Tab 1 */
@SuppressWarnings("deprecation")
public class TabGroup1Activity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = new Intent(this.getApplicationContext(), TodosActivity.class);
		startChildActivity("EventosHoyActivity", i);
	}
}
