package com.lanronix.eventos;

import java.util.ArrayList;

/**
 * Un sitio de la agenda con sus eventos. cantidadEventos se fija a mano
 * (LugaresActivity.crearSitios).
 */
public class Lugar {

	private String lugar;
	private int cantidadEventos;
	private ArrayList<Evento> eventos = new ArrayList<Evento>();

	public String getLugar() {
		return lugar;
	}

	public void setLugar(String lugar) {
		this.lugar = lugar;
	}

	public int getCantidadEventos() {
		return cantidadEventos;
	}

	public void setCantidadEventos(int cantidadEventos) {
		this.cantidadEventos = cantidadEventos;
	}

	public ArrayList<Evento> getEventos() {
		return eventos;
	}
}
