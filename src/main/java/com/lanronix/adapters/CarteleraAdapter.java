/*
 * Turns each cinema, held as an Evento, into a row showing its title and address. It reads
 * straight from the list the activity passed in, so changes to that list appear once the adapter
 * is notified.
 */
package com.lanronix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanronix.app.R;
import com.lanronix.eventos.Evento;

import java.util.ArrayList;

/** Filas de cines: nombre y direccion. Guarda la lista de la actividad. */
public class CarteleraAdapter extends ArrayAdapter<Evento> {

	public CarteleraAdapter(Context context, int id, ArrayList<Evento> cines) {
		super(context, id, cines);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		if (fila == null) {
			// A row is inflated only when the ListView has none to recycle; passing parent with
			// false gives it layout params without attaching it, since the ListView adds the row
			// itself.
			fila = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cartelera, parent, false);
		}
		Evento cine = getItem(position);
		((TextView) fila.findViewById(R.id.titulo)).setText(cine.getTitulo());
		((TextView) fila.findViewById(R.id.sitio)).setText(cine.getDireccion());
		return fila;
	}
}
