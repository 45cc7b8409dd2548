/*
 * Turns each date range into a row with its name and the number of events set on it.
 */
package com.lanronix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanronix.app.R;
import com.lanronix.eventos.Fecha;

import java.util.ArrayList;

/** Filas de rangos de fechas: nombre y cantidad de eventos. */
public class FechasAdapter extends ArrayAdapter<Fecha> {

	public FechasAdapter(Context context, int id, ArrayList<Fecha> fechas) {
		super(context, id, fechas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(R.layout.fechas_listview, parent, false);
		}
		Fecha fecha = getItem(position);
		((TextView) fila.findViewById(R.id.rangoFecha)).setText(fecha.getNombreRango());
		((TextView) fila.findViewById(R.id.cantidadEventosFecha)).setText(Integer.toString(fecha.getCantidadEventos()));
		return fila;
	}
}
