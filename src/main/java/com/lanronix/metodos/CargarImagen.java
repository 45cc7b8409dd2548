package com.lanronix.metodos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Descarga en segundo plano la imagen de un evento o una pelicula. Mientras no llega, el
 * ImageView se queda vacio con la descripcion "vacia", que las listas leen al pulsar una fila.
 */
public class CargarImagen extends AsyncTask<String, Void, Bitmap> {

	private final String direccion;
	private final ImageView imagen;
	private final View progreso;

	private CargarImagen(String direccion, ImageView imagen, View progreso) {
		this.direccion = direccion;
		this.imagen = imagen;
		this.progreso = progreso;
	}

	/** Deja imagen vacia y empieza a cargar direccion en ella; progreso puede ser null */
	public static void mostrar(String direccion, ImageView imagen, View progreso) {
		// La lista vuelve a pedir la misma fila en cada pasada de layout: esa imagen ya esta
		// cargada o en camino
		if (imagen.getTag() != null && imagen.getTag().equals(direccion)) {
			return;
		}
		imagen.setImageDrawable(null);
		imagen.setContentDescription("vacia");
		imagen.setTag(direccion);
		if (progreso != null) {
			progreso.setVisibility(View.VISIBLE);
		}
		new CargarImagen(direccion, imagen, progreso).execute();
	}

	/** La imagen que pasa una lista en sus extras: su bitmap si ya la tenia, si no su direccion */
	public static void mostrar(Bundle informacion, ImageView imagen) {
		if (informacion.getBoolean("controlImagen")) {
			imagen.setImageBitmap((Bitmap) informacion.getParcelable("bmp"));
		} else {
			mostrar(informacion.getString("imagen"), imagen, null);
		}
	}

	@Override
	protected Bitmap doInBackground(String... args) {
		try {
			InputStream entrada = new URL(direccion).openStream();
			try {
				return BitmapFactory.decodeStream(entrada);
			} finally {
				entrada.close();
			}
		} catch (IOException e) {
			Log.d("imagen", "Sin imagen: " + direccion);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		// la fila se ha reutilizado para otra imagen
		if (imagen.getTag() != direccion) {
			return;
		}
		if (progreso != null) {
			progreso.setVisibility(View.GONE);
		}
		if (bmp != null) {
			imagen.setImageBitmap(bmp);
			imagen.setContentDescription(direccion);
		}
	}
}
