package com.lanronix.eventos;

import java.util.ArrayList;

/**
 * Una categoria de la agenda con su color, sus eventos y cuantos son. cantidad se fija a mano
 * (CategoriasActivity.contar).
 */
public class Categoria {

	private String nombre;
	private int color;
	private int cantidad;
	private ArrayList<Evento> eventos = new ArrayList<Evento>();

	public Categoria(String nombre, int color) {
		this.nombre = nombre;
		this.color = color;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getColor() {
		return color;
	}

	public int getCantidad() {
		return cantidad;
	}

	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}

	public ArrayList<Evento> getEventos() {
		return eventos;
	}
}
