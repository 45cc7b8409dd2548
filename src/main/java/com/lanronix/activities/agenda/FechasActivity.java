package com.lanronix.activities.agenda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.adapters.FechasAdapter;
import com.lanronix.app.R;
import com.lanronix.eventos.Evento;
import com.lanronix.eventos.Fecha;
import com.lanronix.eventos.JSONParser;
import com.lanronix.metodos.Metodos;
import com.lanronix.tabGroups.TabGroupActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;

/**
 * Activity para mostrar las fechas y al elegir una, muestre los eventos
 * correspondientes
 */

@SuppressLint("SimpleDateFormat")
public class FechasActivity extends Activity {

	static final int CUADRO_FECHA_ID = 1;

	int anio;
	int dia;
	int mes;

	JSONParser jParser = new JSONParser();

	Dialog dialogo = null;

	public ArrayList<Evento> eventos = new ArrayList<Evento>();
	// Array donde vamos a guardar las fechas que vamos a mostrar
	ArrayList<Fecha> fechas = new ArrayList<Fecha>();
	// JSON etiquetas
	JSONArray products = null;

	// imagen de fondo con el color de la ciudad
	ImageView imagenNegro;

	private ListView lv;
	// View upper control
	View linea;

	// Calendario para coger la fecha
	private Calendar myCalendar = Calendar.getInstance();

	/**
	 * Variable para trabajar con el Fichero(almacenamieno interno)
	 */

	private File mFile;

	// elegir fecha
	public TextView eligeFecha;

	private FechasAdapter adapter;

	/**
	 * Objeto Bundle para pasar variables del intent
	 */
	private Bundle informacion = new Bundle();

	/**
	 * Variables para trabajar con las fechas
	 */
	private String fecha;
	private String patronFecha = "dd/MM/yyyy";
	private SimpleDateFormat formatoFecha = new SimpleDateFormat(patronFecha);
	private Date fechaElegida;
	
	private int posicionElegirFecha = 0;
	
	private boolean duplicado = false;

	/**
	 * Nombre del fichero de preferencias de usuario.
	 */

	public static final String PREFS_NAME = "Preferencias";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuando);

		lv = (ListView) findViewById(R.id.listaCategoriaDonde);

		eligeFecha = (TextView) findViewById(R.id.eligeSitio);
		linea = findViewById(R.id.lineaCuando);
		imagenNegro = (ImageView) findViewById(R.id.imageViewCuando);

		// Orientacion de la pantalla, vertical
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Control de redimension de pantalla
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// onStop sets this flag to true and onDestroy sets it back to false. It is only still true
		// here when the activity was stopped but not destroyed, and in that case the saved city is
		// restored.
		boolean recuperarDatos = settings.getBoolean("recuperarDatos", false);
		if (recuperarDatos) {
			// Falls back to the current city if none was saved.
			MainActivity.setCiudad(settings.getInt("ciudad", MainActivity.getCiudad()));
			Metodos.reestablecerParametros(getWindowManager());
		}

		// lee los eventos del archivo - cache de variables.
		eventos = get();
		// Si no hay fichero de cache se trabaja con una lista vacia
		if (eventos == null) {
			eventos = new ArrayList<Evento>();
		}
		// Si por algun motivo los eventos no llegaran, cierra la activity.
		if (eventos.size() == 0) {
			finish();
		}

		try {
			fechas = contarEventos(eventos, fechas);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// mostramos el campo del titulo
		eligeFecha.setVisibility(View.VISIBLE);

		// Cargamos la informacion en el adaptador
		adapter = new FechasAdapter(this, R.id.listaCategoria, fechas);

		// mostramos la linea
		linea.setVisibility(View.VISIBLE);

		// Recuperamos el color
		imagenNegro.setBackgroundColor(Metodos.elegirColor(MainActivity.getCiudad()));
		// mostramos imagen negra
		imagenNegro.setVisibility(View.VISIBLE);

		// update Listview con nuevos datos
		int index = lv.getFirstVisiblePosition();
		// Keeps the first visible row and its pixel offset so that swapping in the adapter does
		// not scroll the list.
		View v = lv.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.setSelectionFromTop(index, top);

		/**
		 * Al click lo que hacemos es mostrar una vista de los eventos de esa
		 * fecha elegida
		 * */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// Si se clickea sobre la pestaña de Elegir Fecha se abre un
				// DatePickerDialog con un calendario
				if (fechas.get(position).getNombreRango().equals("Elegir Fecha")) {

					// Saved so the callback, which runs later, still reads the "Elegir Fecha" row.
					posicionElegirFecha = position;
					duplicado = false;

					// Controla los cambios en la fecha
					final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

							// Only the first onDateSet per opening of the picker starts the child
							// activity; the flag is reset to false on each click of "Elegir
							// Fecha", so a repeated callback for the same dialog is ignored.
							if(!duplicado){
							// Codigo para recuperar año, mes y dia y ver que
							// fecha es
							myCalendar.set(Calendar.YEAR, year);
							myCalendar.set(Calendar.MONTH, monthOfYear);
							myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

							// monthOfYear is zero-based, hence the +1. Day and month are not
							// zero-padded (for example "5/3/…"), and dd/MM/yyyy still parses them.
							// The padded form is sent under "fecha" and the unpadded one under
							// "nombreRango".
							fecha = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

							// Convertir fecha String a Date
							String patronFecha = "dd/MM/yyyy";
							SimpleDateFormat formatoFecha = new SimpleDateFormat(patronFecha);
							try {
								fechaElegida = formatoFecha.parse(fecha);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// Abrimos ProductosCategoriaFechaLugar con los
							// eventos elegidos
							Intent i = new Intent(FechasActivity.this, ProductosCategoriaFechaLugar.class);

							// Metemos el nombre de la fecha elegida en el
							// objeto informacion
							informacion.putString("nombreRango", fecha);

							String fechaString = formatoFecha.format(fechaElegida);
							informacion.putString("fecha", fechaString);

							// Paso los parametros al objeto de la siguiente
							// activity
							i.putExtras(informacion);

							// me guardo en un nuevo array de eventos la fecha
							// elegida

							ArrayList<Evento> eventosFechaElegida = new ArrayList<Evento>();

							try {
								eventosFechaElegida = eventosFechaElegida(
										fechas.get(posicionElegirFecha).getEventos(), fechaElegida);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							i.putExtra("eventos", eventosFechaElegida);
							i.putExtra("cantidadEventos", eventosFechaElegida.size());

							i.putExtra("controlCategoriaFecha", true);
							i.putExtra("controlLugar", false);

							duplicado = true;

							((TabGroupActivity) getParent()).startChildActivity("FechaActivity", i);

						}
					}

					};

					// Mostramos el calendario para obtener la fecha
					DatePickerDialog dpd = new DatePickerDialog(getParent(), date, myCalendar.get(Calendar.YEAR),
							myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
					dpd.show();

				} else {

					// Abrimos ProductosCategoriaFechaLugar con los eventos
					// elegidos
					Intent i = new Intent(FechasActivity.this.getParent(), ProductosCategoriaFechaLugar.class);

					// Metemos el nombre de la fecha elegida en el objeto
					// informacion
					informacion.putString("nombreRango", fechas.get(position).getNombreRango());
					informacion.putInt("cantidadEventos", fechas.get(position).getCantidadEventos());

					String patronFecha = "dd/MM/yyyy";
					// kk is the hour from 1 to 24, so an event at midnight shows as 24:00.
					String patronHora = "kk:mm";

					SimpleDateFormat formatoFecha = new SimpleDateFormat(patronFecha);
					SimpleDateFormat formatoHora = new SimpleDateFormat(patronHora);

					// Both date and time come from the same Fecha, so the value sent is
					// "dd/MM/yyyy kk:mm".
					String fecha = formatoFecha.format(fechas.get(position).getFecha());
					String hora = formatoHora.format(fechas.get(position).getFecha());

					informacion.putString("fecha", fecha + " " + hora);

					// Paso los parametros al objeto de la siguiente activity
					i.putExtras(informacion);
					// Meto en un array los eventos de mi categoria
					i.putExtra("eventos", fechas.get(position).getEventos());
					i.putExtra("controlCategoriaFecha", true);

					/**
					 * llamamos al grupo de tab para cambiar a la vista de
					 * eventos
					 */
					((TabGroupActivity) getParent()).startChildActivity("FechaActivity", i);
				}

			}
		});

	}

	/**
	 * Metodo para saber los eventos que tiene una fecha elegida
	 * 
	 * @param eventos
	 * @param fecha
	 */
	public ArrayList<Evento> eventosFechaElegida(ArrayList<Evento> eventos, Date fecha) throws ParseException {

		ArrayList<Evento> eventosFechaElegida = new ArrayList<Evento>();

		for (int i = 0; i < eventos.size(); i++) {

			// parsea la informacion para coger solo el dia la fecha inicio de
			// nuestro evento
			String fechaStringEvento = formatoFecha.format(eventos.get(i).getFecha());
			Date fechaHoyEvento = formatoFecha.parse(fechaStringEvento);

			// parsea la informacion para coger solo el dia la fecha final de
			// nuestro evento
			String fechaFinStringEvento = formatoFecha.format(eventos.get(i).getFechaFin());
			Date fechaFinEvento = formatoFecha.parse(fechaFinStringEvento);

			// si el evento coincide con la fecha elegida
			if (fechaHoyEvento.equals(fecha)) {
				eventosFechaElegida.add(eventos.get(i));
			}
			// si no coincide pero la fecha elegida esta después del inicio y
			// antes del fin añade igualmente el evento al array.
			else if (fecha.equals(fechaHoyEvento) || (fecha.after(fechaHoyEvento) && fecha.before(fechaFinEvento))
					|| fecha.equals(fechaFinEvento)) {
				eventosFechaElegida.add(eventos.get(i));
			}

		}

		return eventosFechaElegida;
	}

	/**
	 * Metodo para generar un Array de eventos Globales, que usaremos en la
	 * siguiente activity
	 * 
	 * @param evts
	 * @param eventosGlobal
	 */
	public ArrayList<Evento> generarClaseEventos(ArrayList<Evento> evts, ArrayList<Evento> eventosGlobal) {

		ArrayList<Evento> eventosLocal = new ArrayList<Evento>();
		boolean duplicado = false;

		/**
		 * los eventos recibidos en evts se copian a un array temporal
		 * eventosLocal y luego se pasan al array global solo los que no
		 * estan repetidos por id
		 */

		// copiamos los eventos recibidos en un array local para
		// trabajar en el.
		if (evts != null) {
			for (int i = 0; i < evts.size(); i++) {
				// Only these seven fields are copied into the new Evento.
				Evento e = new Evento(evts.get(i).getId(), evts.get(i).getTitulo(), evts.get(i).getImagen(),
						evts.get(i).getLugar(), evts.get(i).getFecha(), evts.get(i).getPost(),
						evts.get(i).getCategoria());
				eventosLocal.add(e);
			}
		}

		// copiamos solo los eventos que no estan repetidos al array global
		// eventos.
		if (eventosGlobal != null) {
			for (int i = 0; i < eventosLocal.size(); i++) {

				// comprobamos los duplicados por si hay eventos repetidos
				duplicado = false;
				for (int j = 0; j < eventosGlobal.size(); j++) {
					// Duplicates are detected by id with ==. Items taken from evts are added, not
					// the copies in eventosLocal. Events added in earlier passes of this loop also
					// count as existing.
					if (eventosGlobal.get(j).getId() == evts.get(i).getId()) {
						duplicado = true;
					}
				}

				if (duplicado == false) {
					eventosGlobal.add(evts.get(i));
				}
			}

			// When eventosGlobal is null, null is returned and nothing is merged.
			return eventosGlobal;

		} else {
			return eventosGlobal;
		}
	}

	/**
	 * Metodo que cuenta los eventos que hay en cada fecha
	 * 
	 * @param eventos
	 * @param fechas
	 * @return
	 * @throws ParseException
	 */

	private ArrayList<Fecha> contarEventos(ArrayList<Evento> eventos, ArrayList<Fecha> fechas) throws ParseException {

		// Creamos un calendario inicializado con la fecha actual
		GregorianCalendar calendar = new GregorianCalendar();
		// El primer dia sera el dia de hoy
		Date fechaHoy = calendar.getTime();

		// Nombre de la fecha
		Fecha hoy = new Fecha("Hoy", fechaHoy);
		fechas.add(hoy);
		contarEventosFijos(eventos, fechaHoy, hoy);

		// day increments by 1 (tomorrow)
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// Saca la fecha del siguiente dia
		Date fechaManana = calendar.getTime();
		Fecha manana = new Fecha("Mañana", fechaManana);
		fechas.add(manana);
		contarEventosFijos(eventos, fechaManana, manana);

		// next Friday
		Date fechaProxViernes = calcularSiguienteDiaElegido(Calendar.FRIDAY).getTime();
		Fecha proxViernes = new Fecha("Próximo viernes", fechaProxViernes);
		fechas.add(proxViernes);
		contarEventosFijos(eventos, fechaProxViernes, proxViernes);

		// next Saturday
		Date fechaProxSabado = calcularSiguienteDiaElegido(Calendar.SATURDAY).getTime();
		Fecha proxSabado = new Fecha("Próximo sabado", fechaProxSabado);
		fechas.add(proxSabado);
		contarEventosFijos(eventos, fechaProxSabado, proxSabado);

		// next Sunday
		Date fechaProxDomingo = calcularSiguienteDiaElegido(Calendar.SUNDAY).getTime();
		Fecha proxDomingo = new Fecha("Próximo domingo", fechaProxDomingo);
		fechas.add(proxDomingo);
		contarEventosFijos(eventos, fechaProxDomingo, proxDomingo);

		// Fecha proximos 7 dias

		fechaHoy = calendar.getTime();
		Date fecha7dias = addDays(fechaHoy, 6);
		Fecha prox7dias = new Fecha("Próximos 7 días", fecha7dias);
		fechas.add(prox7dias);
		contarEventosIntervalos(eventos, fechaHoy, prox7dias, fecha7dias);

		// Fecha proximos 30 dias

		fechaHoy = calendar.getTime();
		// Also starts tomorrow; 30 days ahead inclusive of both ends. For example, from the 11th
		// the window covers 31 calendar days.
		Date fecha30dias = addDays(fechaHoy, 30);
		Fecha prox30dias = new Fecha("Próximos 30 días", fecha30dias);
		fechas.add(prox30dias);
		contarEventosIntervalos(eventos, fechaHoy, prox30dias, fecha30dias);

		// Añadimos los todos eventos

		Date fechaHoyTodos = calendar.getTime();
		Fecha Todos = new Fecha("Todos", fechaHoyTodos);
		todosLosEventos(eventos, Todos);
		fechas.add(Todos);

		/**
		 * en este elemento al clickar en el se abre un calendario para
		 * elegir fecha
		 */

		Fecha elegirFecha = new Fecha("Elegir Fecha");
		elegirFecha.setCantidadEventos(0);
		// The row gets every event and its count becomes the total, replacing the 0 set above.
		todosLosEventos(eventos, elegirFecha);

		fechas.add(elegirFecha);

		return fechas;
	}

	/**
	 * Metodo para generar el objeto fecha "Elegir Fecha" que es el unico que puede
	 * cambiar
	 * 
	 * @param elegirFecha
	 * @param eventos
	 * @throws ParseException
	 */

	private void elegirFecha(Fecha elegirFecha, ArrayList<Evento> eventos) throws ParseException {

		int cantidadEventos = 0;
		Date fechaHoy = elegirFecha.getFecha();

		for (int i = 0; i < eventos.size(); i++) {

			// parsea la informacion para coger solo el dia
			String fechaStringEvento = formatoFecha.format(eventos.get(i).getFecha());
			Date fechaHoyEvento = formatoFecha.parse(fechaStringEvento);

			if (fechaHoyEvento.equals(fechaHoy)) {
				elegirFecha.getEventos().add(eventos.get(i));
				cantidadEventos++;
			}

			elegirFecha.setCantidadEventos(cantidadEventos);
		}
	}

	/**
	 * Metodo para insertar todos los eventos en el objeto fecha
	 * 
	 * @param eventos
	 * @param objeto
	 * @throws ParseException
	 */
	private void todosLosEventos(ArrayList<Evento> eventos, Fecha objeto) throws ParseException {

		int cantidad = 0;
		for (int i = 0; i < eventos.size(); i++) {
			// Adds to the Fecha's own list, so calling this twice on the same object adds the
			// events twice.
			objeto.getEventos().add(eventos.get(i));
			cantidad++;
		}

		objeto.setCantidadEventos(cantidad);
	}

	/**
	 * Cuenta los eventos en fecha fija de hoy, mañana, prox viernes, prox
	 * sabado y
	 * prox domingo
	 * 
	 * @param eventos
	 * @param fecha
	 * @param objeto
	 * @throws ParseException
	 */

	@SuppressLint("SimpleDateFormat")
	private void contarEventosFijos(ArrayList<Evento> eventos, Date fecha, Fecha objeto) throws ParseException {

		int cantidad = 0;

		// Formatting and re-parsing with dd/MM/yyyy drops the time, leaving midnight of that day,
		// so equals below compares whole days only.
		String fechaString = formatoFecha.format(fecha);
		Date fechaHoy = formatoFecha.parse(fechaString);

		for (int i = 0; i < eventos.size(); i++) {

			// parsea la informacion para coger solo el dia
			String fechaStringEvento = formatoFecha.format(eventos.get(i).getFecha());
			Date fechaHoyEvento = formatoFecha.parse(fechaStringEvento);

			if (fechaHoyEvento.equals(fechaHoy)) {
				objeto.getEventos().add(eventos.get(i));
				cantidad++;
			}

			else if (eventos.get(i).getFecha().before(fechaHoy) && eventos.get(i).getFechaFin().after(fechaHoy)
					|| eventos.get(i).getFechaFin().equals(fechaHoy)) {
				objeto.getEventos().add(eventos.get(i));
				cantidad++;
			}

		}

		objeto.setCantidadEventos(cantidad);
	}

	/**
	 * Cuenta los eventos que hay a 7 dias o 30 dias vista
	 * 
	 * @param eventos
	 * @param fechaHoy
	 * @param objeto
	 * @param fechaLimite
	 * @throws ParseException
	 */
	private void contarEventosIntervalos(ArrayList<Evento> eventos, Date fechaHoy, Fecha objeto, Date fechaLimite)
			throws ParseException {

		int cantidad = 0;

		String fechaHoyString = formatoFecha.format(fechaHoy);
		Date fechaHoyN = formatoFecha.parse(fechaHoyString);

		String fechaLimiteString = formatoFecha.format(fechaLimite);
		Date fechaLimiteN = formatoFecha.parse(fechaLimiteString);

		for (int i = 0; i < eventos.size(); i++) {

			// parsea la informacion para coger solo el dia
			String fechaStringEvento = formatoFecha.format(eventos.get(i).getFecha());
			Date fechaEvento = formatoFecha.parse(fechaStringEvento);

			// The event's start day lies in the window with both ends inclusive.
			if (fechaEvento.equals(fechaHoyN) || (fechaEvento.after(fechaHoyN) && fechaEvento.before(fechaLimiteN))
					|| fechaEvento.equals(fechaLimiteN)) {
				objeto.getEventos().add(eventos.get(i));
				cantidad++;
			} else if (eventos.get(i).getFecha().equals(fechaHoyN)
					|| eventos.get(i).getFecha().after(fechaHoyN) && eventos.get(i).getFechaFin().equals(fechaLimiteN)
					|| eventos.get(i).getFechaFin().before(fechaLimiteN) && eventos.get(i).getFechaFin().after(fechaHoyN)) {
				objeto.getEventos().add(eventos.get(i));
				cantidad++;
			}

		}

		objeto.setCantidadEventos(cantidad);
	}

	/**
	 * Calcular el siguiente dia que nosotros queramos pasandole como parametro
	 * (int dia) el numero
	 * del dia. Importante: como es tipo Calendar si es domingo ponemos en el 1 y si
	 * es sabado en el 7.
	 * 
	 * @param dia
	 * @return fecha
	 */

	static Calendar calcularSiguienteDiaElegido(int dia) {
		Calendar date = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. For example, on Wednesday (4) asking
		// for Friday (6) gives diff 2, so two days are added. On Friday the diff is 0, so it moves
		// to next week's Friday. On Saturday asking for Sunday (1) gives -6 + 7 = 1 day. The time
		// of day is kept.
		int diff = dia - date.get(Calendar.DAY_OF_WEEK);
		if (!(diff <= 0)) {
			// El dia aun no ha llegado esta semana, devolvemos el siguiente
			date.add(Calendar.DAY_OF_MONTH, diff);
		} else {
			// Es hoy o ya paso, devolvemos el de la semana que viene
			date.add(Calendar.DAY_OF_MONTH, diff + 7);
		}

		return date;
	}

	/**
	 * Sumar en la fecha tantos dias como le digamos. La fecha no puede ser
	 * nula.
	 * 
	 * @param date
	 * @param amount
	 * @return
	 */

	static Date addDays(Date date, int amount) {
		return add(date, Calendar.DAY_OF_MONTH, amount);
	}

	/**
	 * Funcion para añadir a una fecha los dias, meses o año indicado.
	 * 
	 * @param date
	 * @param calendarField
	 * @param amount
	 * @return
	 */
	static Date add(Date date, int calendarField, int amount) {

		// Rejects null before touching Calendar, and uses the default time zone. Month and year
		// rollover is handled by Calendar, so Jan 31 plus one day gives Feb 1.
		if (date == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		Calendar c = Calendar.getInstance();

		c.setTime(date);
		c.add(calendarField, amount);

		return c.getTime();
	}

	/**
	 * METODOS NECESARIOS PARA LEER EN EL ALMACENAMIENTO INTERNO
	 */

	/**
	 * Almacenamiento interno
	 */

	public void ObjectCacheFile(Context context, String name) {
		mFile = new File(context.getCacheDir(), name);
	}

	public File getFile() {
		return mFile;
	}

	// nombre de nuestro archivo de cache
	String fileName = "eventos.dat";

	/**
	 * Obtiene los eventos leidos de la cache y los carga en el array de
	 * eventos
	 */

	@SuppressWarnings("unchecked")
	public ArrayList<Evento> get() {

		// Points mFile at eventos.dat in the app cache directory before it is checked.
		ObjectCacheFile(getApplicationContext(), fileName);

		if (!mFile.exists()) {
			// Si no existe el archivo no hay eventos en cache
			return null;
		} else {
			try {

				// The cache holds a single serialized ArrayList<Evento>, and the cast is
				// unchecked.
				ObjectInputStream objIn = new ObjectInputStream(new FileInputStream(mFile));
				try {

					return (ArrayList<Evento>) objIn.readObject();

				} finally {
					objIn.close();
				}

			} catch (IOException e) {
				// An unreadable file is kept on disk and null is returned; the caller treats that
				// as an empty list.
				Log.d("debug", "error reading cache file", e);
				return null;

			} catch (ClassNotFoundException ex) {
				Log.e("debug", "cache file corrupted, deleting", ex);
				// A file whose classes cannot be resolved is removed, so later reads find no file.
				mFile.delete();
				return null;
			}
		}
	}

	/**
	 * METODOS PARA CONTROLAR QUE LA ACTIVITY FINALIZA SI NO HAY EVENTOS O SE CAMBIAN LAS PREFERENCIAS DE USUARIO
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Paired with activityStart in onStart.
		EasyTracker.getInstance(this).activityStop(this);
		/** Guardar preferencias de usuario */

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Saves the city so onCreate can restore it if the activity is recreated without onDestroy
		// having run.
		editor.putInt("ciudad", MainActivity.getCiudad());
		editor.putBoolean("recuperarDatos", true);
		editor.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("recuperarDatos", false);
		editor.commit();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	/**
	 * FIN METODOS PARA CONTROLAR QUE LA ACTIVITY FINALIZA SI NO HAY EVENTOS O SE CAMBIAN LAS PREFERENCIAS DE USUARIO
	 */
}
