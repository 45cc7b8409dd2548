package com.lanronix.adapters;

import android.annotation.SuppressLint;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Filas de eventos: titulo, fecha, sitio e imagen. Guarda la lista de la actividad, asi que
 * sort ordena la que leen sus clicks.
 */
@SuppressLint("SimpleDateFormat")
public class TodosAdapter extends ArrayAdapter<Evento> {

	private SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
	private SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm");

	public TodosAdapter(Context context, int id, ArrayList<Evento> eventos) {
		super(context, id, eventos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
		}
		Evento evento = getItem(position);

		// Un evento de varios dias muestra las dos fechas; si no, el dia y la hora
		String fecha = formatoFecha.format(evento.getFecha());
		if (evento.getFecha().before(evento.getFechaFin())) {
			fecha += " - " + formatoFecha.format(evento.getFechaFin());
		} else {
			fecha += " " + formatoHora.format(evento.getFecha());
		}

		((TextView) fila.findViewById(R.id.titulo)).setText(evento.getTitulo());
		((TextView) fila.findViewById(R.id.fecha)).setText(fecha);
		((TextView) fila.findViewById(R.id.sitio)).setText(evento.getLugar());
		CargarImagen.mostrar(evento.getImagen(), (ImageView) fila.findViewById(R.id.imagenEvento),
				fila.findViewById(R.id.progressBar1));
		return fila;
	}
}
