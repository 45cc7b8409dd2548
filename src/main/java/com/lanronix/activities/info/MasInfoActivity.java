package com.lanronix.activities.info;

import android.app.Activity;
import android.os.Bundle;

import com.lanronix.app.R;

/** Informacion de la aplicacion: contacto, redes, autor y derechos. */
public class MasInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mas_info);
	}
}
