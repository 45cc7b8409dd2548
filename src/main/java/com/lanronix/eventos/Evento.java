/*
 * Holds the data for one agenda entry, which is a general event, a cinema or a film. Each
 * constructor fills the fields that kind needs and leaves the rest at their defaults. The cine and
 * pelicula flags tell the kinds apart: a cinema holds its films as nested Evento objects in
 * peliculas. Instances are Serializable, but the transient bmp is dropped in that process, while
 * byteArrayBMP is kept.
 */
package com.lanronix.eventos;

import android.graphics.Bitmap;
import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Evento implements Serializable{

	private int id;
	private int id_pelicula;
	private String titulo;
	private String imagen;
	private boolean controlImagen;
	/**
	 * Transient, so after Java deserialization this is null; byteArrayBMP is the field that
	 * survives serialization.
	 */
	private transient Bitmap bmp;
	private String lugar;
	/**
	 * Metodos.reconocerIntervaloFechas swaps these two when fecha is before fechaFin, cutting off
	 * the time of day. After that call, fecha holds the later day and fechaFin the earlier one.
	 */
	private Date fecha, fechaFin;
	private String post;
	private String categoria;
	private String ContenidoPost;
	private byte[] byteArrayBMP;
	private boolean pelicula;
	//CAMPOS PARA LAS PELÍCULAS DE CINE
	private String horarios;
	private boolean cine;
	/**
	 * Only the cinema constructors set this list; the other constructors leave it null, so callers
	 * must check before iterating.
	 */
	private ArrayList<Evento> peliculas;
	private String direccion, ciudad, sinopsis, descripcion;
	/**
	 * Set true by the interval constructor or by Metodos.reconocerIntervaloFechas when it finds
	 * fecha before fechaFin.
	 */
	private boolean interfaloFechas;
	
	/**
	 * Marks neither cinema nor film, and every other field keeps its default, so peliculas is
	 * null.
	 */
	public Evento(){		
		this.pelicula=false;
		this.cine=false;		
	}
	//Constructor CINES
	public Evento(int id){		
		this.id=id;
		this.cine = true;
		this.pelicula=false;	
		this.peliculas = new ArrayList<>();
	}
	
	//Constructor CINES (Sin bitmap)
	public Evento(int id, String titulo,String direccion, String ciudad, String lugar, ArrayList<Evento> peliculas, Date fecha, Date FechaFin){		
		this.id=id;
		this.titulo=titulo;
		this.cine = true;
		this.direccion=direccion;
		this.ciudad = ciudad;
		this.lugar=lugar;
		this.pelicula=false;
		// Keeps the caller's list object itself, so later changes to that list by the caller show
		// up here too.
		this.peliculas = peliculas;
		this.fecha = fecha;
		this.fechaFin = FechaFin;
	}
	
	//Constructor PELICULAS NUEVO
	public Evento(int id_cine,int id_pelicula, String titulo){
		// For a film, id holds the owning cinema's id and id_pelicula the film's own id, so all
		// films of one cinema share the same id.
		this.id = id_cine;
		this.id_pelicula = id_pelicula;
		this.titulo=titulo;		
		this.cine = false;
		this.pelicula=true;				
	}
	
	
	//Constructor PELICULAS
	public Evento(int id,int id_pelicula, String titulo, String imagen, String ContenidoPost, String horarios, String sinopsis, String descripcion, Date fecha){
		this.id = id;
		this.id_pelicula = id_pelicula;
		this.titulo=titulo;
		this.imagen=imagen;
		this.ContenidoPost=ContenidoPost;
		this.horarios=horarios;
		this.cine = false;
		this.pelicula=true;
		this.sinopsis = sinopsis;
		this.descripcion = descripcion;
		this.fecha = fecha;				
	}
	
	//Constructor SIN Bitmap
	public Evento(int id, String titulo, String imagen, String lugar, Date fecha, String post, String categoria){
		// Neither cine nor pelicula is assigned here or in the two date-range constructors below,
		// so both stay false and the entry counts as a plain event.
		this.id = id;
		this.titulo=titulo;
		this.imagen=imagen;
		this.lugar = lugar;
		this.fecha = fecha;
		this.post=post;		
		this.categoria=categoria;
		this.controlImagen = false;				
	}
	
	//Constructor con fecha de fin e indicador de intervalo de fechas
	public Evento(int id, String titulo, String imagen, String lugar, Date fecha, Date fechaFin,
			String post, String categoria, boolean interfaloFechas){
		this.id = id;
		this.titulo=titulo;
		this.imagen=imagen;
		this.lugar = lugar;
		this.fecha = fecha;
		this.fechaFin=fechaFin;
		this.post=post;		
		this.categoria=categoria;
		this.controlImagen = false;
		// Passing true records that the entry spans a range from fecha to fechaFin.
		this.interfaloFechas=interfaloFechas;
	}
	
	//Constructor con fecha de fin
	public Evento(int id, String titulo, String imagen, String lugar, Date fecha, Date fechaFin,
			String post, String categoria){
		this.id = id;
		this.titulo=titulo;
		this.imagen=imagen;
		this.lugar = lugar;
		this.fecha = fecha;
		this.fechaFin=fechaFin;
		this.post=post;
		this.categoria=categoria;
		this.controlImagen = false;							
	}
	
	//Constructor Parcelable
	public Evento(Parcel in) {
		// Reads an int, then five strings in the order titulo, imagen, lugar, post, categoria.
		// Whatever writes the Parcel must use exactly this order, or the values land in the wrong
		// fields. Dates, flags and film data are not restored.
		this.id = in.readInt();
        this.titulo = in.readString();
        this.imagen = in.readString();
        this.lugar = in.readString();
        this.post = in.readString();
        this.categoria = in.readString();
	}	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	
	
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public boolean isControlImagen() {
		return controlImagen;
	}
	public void setControlImagen(boolean controlImagen) {
		this.controlImagen = controlImagen;
	}
	public Bitmap getBmp() {
		return bmp;
	}
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
	public String getLugar() {
		return lugar;
	}
	public void setLugar(String lugar) {
		this.lugar = lugar;
	}
	public Date getFecha() {
		return fecha;
	}
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public String getCategoria() {
		return categoria;
	}
	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
	public String getContenidoPost() {
		return ContenidoPost;
	}
	public void setContenidoPost(String contenidoPost) {
		ContenidoPost = contenidoPost;
	}
	public byte[] getByteArrayBMP() {
		return byteArrayBMP;
	}
	public void setByteArrayBMP(byte[] byteArrayBMP) {
		this.byteArrayBMP = byteArrayBMP;
	}
	public boolean isPelicula() {
		return pelicula;
	}
	public void setPelicula(boolean pelicula) {
		this.pelicula = pelicula;
	}
	public String getHorarios() {
		return horarios;
	}
	public void setHorarios(String horarios) {
		this.horarios = horarios;
	}
	public boolean isCine() {
		return cine;
	}
	public void setCine(boolean cine) {
		this.cine = cine;
	}
	public ArrayList<Evento> getPeliculas() {
		return peliculas;
	}
	public void setPeliculas(ArrayList<Evento> peliculas) {
		// Replaces the whole list by reference. A null argument brings back the null case that the
		// cinema constructors avoid.
		this.peliculas = peliculas;
	}
	public String getDireccion() {
		return direccion;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public String getCiudad() {
		return ciudad;
	}
	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}
	public Date getFechaFin() {
		return fechaFin;
	}
	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
	public String getSinopsis() {
		return sinopsis;
	}
	public void setSinopsis(String sinopsis) {
		this.sinopsis = sinopsis;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getId_pelicula() {
		return id_pelicula;
	}
	public void setId_pelicula(int id_pelicula) {
		this.id_pelicula = id_pelicula;
	}
	public boolean isInterfaloFechas() {
		return interfaloFechas;
	}
	public void setInterfaloFechas(boolean interfaloFechas) {
		this.interfaloFechas = interfaloFechas;
	}	
}
