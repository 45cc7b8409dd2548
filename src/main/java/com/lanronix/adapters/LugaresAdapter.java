/*
 * Turns each place into a row with its name and the event count set on it, reading the list the
 * activity passed in directly.
 */
package com.lanronix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanronix.app.R;
import com.lanronix.eventos.Lugar;

import java.util.ArrayList;

/** Filas de lugares: nombre y cantidad de eventos. Guarda la lista de la actividad. */
public class LugaresAdapter extends ArrayAdapter<Lugar> {

	public LugaresAdapter(Context context, int id, ArrayList<Lugar> lugares) {
		super(context, id, lugares);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(R.layout.lugar_listview, parent, false);
		}
		Lugar lugar = getItem(position);
		((TextView) fila.findViewById(R.id.lugar)).setText(lugar.getLugar());
		((TextView) fila.findViewById(R.id.cantidadEventosLugar)).setText(Integer.toString(lugar.getCantidadEventos()));
		return fila;
	}
}
