package com.lanronix.tabGroups;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * Grupo de actividades de una pestaña: apila las pantallas hijas y muestra la ventana de la
 * ultima dentro de la pestaña.
 */
@SuppressWarnings("deprecation")
public class TabGroupActivity extends ActivityGroup {

	// ids de las hijas, de la primera a la que se ve
	private ArrayList<String> idsHijas = new ArrayList<String>();

	/** Arranca la hija y muestra su ventana en la pestaña */
	public void startChildActivity(String id, Intent intent) {
		Window ventana = getLocalActivityManager().startActivity(id, intent);
		idsHijas.add(id);
		setContentView(ventana.getDecorView());
	}

	/**
	 * Al terminar la hija que se ve (Volver) se muestra la anterior; si no hay anterior se cierra
	 * el grupo.
	 */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int ultima = idsHijas.size() - 1;
		if (ultima < 1) {
			finish();
			return;
		}
		manager.destroyActivity(idsHijas.remove(ultima), true);
		String anterior = idsHijas.get(ultima - 1);
		Window ventana = manager.startActivity(anterior, manager.getActivity(anterior).getIntent());
		setContentView(ventana.getDecorView());
	}
}
