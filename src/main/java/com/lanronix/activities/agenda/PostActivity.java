/*
 * Shows one agenda post, an event or a giveaway, built entirely from the extras the lists put in
 * the intent: title, place, date, image, HTML body and link. The link text opens the post address
 * through ACTION_VIEW, and the share button sends the title with that address through the system
 * chooser.
 */
package com.lanronix.activities.agenda;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanronix.app.R;
import com.lanronix.metodos.CargarImagen;

/**
 * Detalle de un evento o sorteo con lo que le pasan las listas en sus extras.
 */
public class PostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bundle informacion = getIntent().getExtras();
		final String titulo = informacion.getString("titulo");
		final String post = informacion.getString("post");

		((TextView) findViewById(R.id.tituloEventoPost)).setText(titulo);
		((TextView) findViewById(R.id.sitioEventoPost)).setText(informacion.getString("lugar"));

		// "fecha" trae el dia y la hora, o las dos fechas de un evento de varios dias
		String[] fecha = informacion.getString("fecha").split(" ");
		TextView fechaEvento = (TextView) findViewById(R.id.fechaEventoPost);
		// With tieneDosFechas, a value "A B" becomes "A - B" and the hour row is hidden; otherwise
		// A is the day and B the hour. Both branches read fecha[1], so the value must contain a
		// space.
		if (informacion.getBoolean("tieneDosFechas")) {
			fechaEvento.setText(fecha[0] + " - " + fecha[1]);
			findViewById(R.id.horarioPost).setVisibility(View.GONE);
		} else {
			fechaEvento.setText(fecha[0]);
			((TextView) findViewById(R.id.horaPost)).setText(fecha[1]);
		}

		CargarImagen.mostrar(informacion, (ImageView) findViewById(R.id.imagenEventoPost));

		String contenido = informacion.getString("post_content");
		// The body is optional: without it the text view keeps what the layout gave it, and with
		// it Html.fromHtml turns the post's markup into styled text.
		if (contenido != null) {
			((TextView) findViewById(R.id.textoEventoPost)).setText(Html.fromHtml(contenido));
		}

		// Only giveaways reveal the extra image; for other posts its visibility stays as the
		// layout sets it.
		if (informacion.getBoolean("sorteo")) {
			findViewById(R.id.imagenSorteos).setVisibility(View.VISIBLE);
		}

		TextView direccion = (TextView) findViewById(R.id.postURL);
		direccion.setText(post);
		direccion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post)));
			}
		});

		findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent compartir = new Intent(Intent.ACTION_SEND);
				compartir.setType("text/plain");
				compartir.putExtra(Intent.EXTRA_SUBJECT, titulo);
				// The subject is the title alone, while the text joins title and address with a
				// space.
				compartir.putExtra(Intent.EXTRA_TEXT, titulo + " " + post);
				startActivity(Intent.createChooser(compartir, getString(R.string.imagenCompartir)));
			}
		});
	}
}
