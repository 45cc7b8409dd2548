/*
 * Turns each movie of a cinema into a row with its title and an image loaded in the background,
 * with the row's progress bar shown while the image loads.
 */
package com.lanronix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanronix.app.R;
import com.lanronix.eventos.Evento;
import com.lanronix.metodos.CargarImagen;

import java.util.ArrayList;

/** Filas de peliculas de un cine: titulo e imagen. Guarda la lista de la actividad. */
public class PeliculasAdapter extends ArrayAdapter<Evento> {

	public PeliculasAdapter(Context context, int id, ArrayList<Evento> peliculas) {
		super(context, id, peliculas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(R.layout.list_item_peliculas, parent, false);
		}
		Evento pelicula = getItem(position);
		((TextView) fila.findViewById(R.id.titulo)).setText(pelicula.getTitulo());
		// mostrar does nothing when the ImageView's tag already holds this address, so repeated
		// getView calls for the same row don't restart the download. A recycled row with another
		// address is cleared and reloaded.
		CargarImagen.mostrar(pelicula.getImagen(), (ImageView) fila.findViewById(R.id.imagenEvento),
				fila.findViewById(R.id.progressBar1));
		return fila;
	}
}
