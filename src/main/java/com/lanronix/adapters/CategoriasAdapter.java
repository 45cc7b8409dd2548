/*
 * Turns each category into a row with its name, its event count and a mark painted in its color.
 * The count is whatever was set on the category, not the size of its event list.
 */
package com.lanronix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanronix.app.R;
import com.lanronix.eventos.Categoria;

import java.util.ArrayList;

/** Filas de categorias: nombre, cantidad de eventos y marca de su color. */
public class CategoriasAdapter extends ArrayAdapter<Categoria> {

	public CategoriasAdapter(Context context, int id, ArrayList<Categoria> categorias) {
		super(context, id, categorias);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(R.layout.categoria_listview, parent, false);
		}
		Categoria categoria = getItem(position);
		((TextView) fila.findViewById(R.id.categoria)).setText(categoria.getNombre());
		((TextView) fila.findViewById(R.id.cantidadEventos)).setText(Integer.toString(categoria.getCantidad()));
		fila.findViewById(R.id.imagenCategoria).setBackgroundColor(categoria.getColor());
		return fila;
	}
}
