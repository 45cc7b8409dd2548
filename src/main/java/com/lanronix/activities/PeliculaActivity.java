/*
 * Fills a portrait-only movie screen from the starting intent's extras (title, showtimes,
 * synopsis, cinema, city and image). It also wires a share button that offers the title and cinema
 * through the system chooser.
 */
package com.lanronix.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanronix.activities.principal.MainActivity;
import com.lanronix.app.R;
import com.lanronix.metodos.CargarImagen;

/**
 * Ficha de una pelicula: titulo, horarios, sinopsis, cine e imagen.
 */
public class PeliculaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelicula);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Every value comes from the extras, so this screen needs an intent that carries them; a
		// missing string key gives null, which a TextView shows as empty text.
		Bundle informacion = getIntent().getExtras();
		final String titulo = informacion.getString("titulo");
		final String cine = informacion.getString("cine");
		// Solo desde Galicia llega la ciudad elegida; si no, es la de la pantalla principal
		String ciudad = informacion.getString("ciudad", MainActivity.getLocalizacion());

		((TextView) findViewById(R.id.tituloPelicula)).setText(titulo);
		((TextView) findViewById(R.id.horariosPelicula)).setText(informacion.getString("horarios"));
		((TextView) findViewById(R.id.sinopsisPelicula)).setText(informacion.getString("sinopsis"));
		((TextView) findViewById(R.id.peliculaLocalizacion)).setText(cine + ", " + ciudad);

		// Shows the bitmap passed under "bmp" when "controlImagen" is true; otherwise it starts
		// downloading the address under "imagen".
		CargarImagen.mostrar(informacion, (ImageView) findViewById(R.id.imagenPelicula));

		findViewById(R.id.shareButtonPelicula).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent compartir = new Intent(Intent.ACTION_SEND);
				compartir.setType("text/plain");
				// Example: "Mareas" at "Zeta Cines" shares the text "Mareas - Zeta Cines"; titulo
				// and cine are final so the listener can capture them.
				compartir.putExtra(Intent.EXTRA_TEXT, titulo + " - " + cine);
				startActivity(Intent.createChooser(compartir, getString(R.string.imagenCompartir)));
			}
		});
	}
}
