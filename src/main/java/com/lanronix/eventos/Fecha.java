package com.lanronix.eventos;

import java.util.ArrayList;
import java.util.Date;

/**
 * Groups events under a named date range. Every constructor starts eventos as an empty list, so it
 * is null only if setEventos is given null.
 */
public class Fecha {
	
	private String nombreRango;
	/**
	 * Set by hand. Nothing here keeps it equal to eventos.size().
	 */
	private int cantidadEventos;
	private Date fecha;
	private ArrayList<Evento> eventos;
	
	public Fecha(){
		
		this.eventos = new ArrayList<>();
		
	}
	
	//Constructor que recibe el nombre del rango de fechas
	public Fecha(String nombre){
		
		this.nombreRango = nombre;
		this.eventos = new ArrayList<>();
		
	}

	//Constructor que recibe el nombre del rango de fecha + la fecha actual para calcular desde hoy
	public Fecha(String nombreRango, Date fechaHoy) {
		
		this.nombreRango=nombreRango;
		this.fecha=fechaHoy;
		this.eventos = new ArrayList<>();
		
	}

	public String getNombreRango() {
		return nombreRango;
	}

	public void setNombreRango(String nombreRango) {
		this.nombreRango = nombreRango;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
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

	public void setEventos(ArrayList<Evento> eventos) {
		this.eventos = eventos;
	}

}
