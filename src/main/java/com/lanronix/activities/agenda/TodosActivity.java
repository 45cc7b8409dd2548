/*
 * Shows a paged, date-sorted list of events for the city held in MainActivity, either downloaded
 * as JSON or read back from a serialized cache file. On creation the activity either runs
 * LoadAllProducts, whose result passes through clasificacionInicial (filter and parse) and
 * generarClaseEventos (merge into eventosFULL and cut the first page), or calls recuperarEventos,
 * which pages the cached list through generarClaseEventos2. All of these share eventosFULL (every
 * loaded event) and eventos (the prefix on screen), with inicio, delante and avance marking where
 * the next page starts and ends. Scrolling until the footer sits at the bottom of the list calls
 * actualizarListView to append one page, and tapping a row sends that event's data to
 * PostActivity. The city and a restore flag are kept in shared preferences across onStop and
 * onDestroy.
 */
package com.lanronix.activities.agenda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.adapters.TodosAdapter;
import com.lanronix.app.R;
import com.lanronix.eventos.Categoria;
import com.lanronix.eventos.Evento;
import com.lanronix.eventos.JSONParser;
import com.lanronix.metodos.Metodos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class TodosActivity extends Activity {

	// An object of the JSONParser class
	JSONParser jParser = new JSONParser();

	// url at which all eventos are saved
	private static String url_all_products = "http://www.agenda.example/movil/V3/get_all_products.php";
	/**
	 * Used instead of url_all_products when MainActivity.getCiudad() returns 0; both requests also
	 * carry the city as a "ciudad" GET parameter.
	 */
	private static String url_all_products_galicia = "http://www.agenda.example/movil/V3/get_all_products_galicia.php";

	// Names of the JSONArray values

	private static final String TAG_PRODUCTS = "products";
	/**
	 * Keys read from each JSON response; TAG_SUCCESS must hold 1 or the whole response is treated
	 * as a connection failure.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_ID = "id";
	private static final String TAG_POST_TITLE = "post_title";
	private static final String TAG_DATE = "date";
	private static final String TAG_PLACE = "place";
	private static final String TAG_CATEGORY = "category";
	private static final String TAG_IMAGE = "image";
	private static final String TAG_POST = "post";
	private static final String TAG_POST_CONTENT = "post_content";

	private static final String TAG_DATE_FIN = "dateFin";

	// JSONArray
	JSONArray products = null;
	JSONArray cartelera = null;

	// Generation about classes Evento to the ArrayList<Evento>
	public ArrayList<Evento> eventos;
	/**
	 * Every event loaded so far, while eventos holds only the prefix already paged onto the
	 * screen; eventos.size() never exceeds eventosFULL.size().
	 */
	public ArrayList<Evento> eventosFULL;
	ArrayList<Categoria> categorias;

	// Dialog to show while loading products
	private ProgressDialog pDialog;
	private ListView lv;
	private TodosAdapter adapter;
	private TextView eventosHoy;
	private TextView cantidadEventosFooter;
	private View footerView;

	/**
	 * Set while actualizarListView rebuilds the adapter, so a scroll event arriving at that moment
	 * does not start a second page load.
	 */
	private boolean cargando = false;
	/**
	 * True until the first page has been shown by either the download path or the cache path; it
	 * selects the first-load branch in generarClaseEventos and stops the scroll listener from
	 * paging before any list exists.
	 */
	private boolean primeraEjecucion = true;

	/**
	 * Paging window: inicio is the first index of the next page, delante the index just past it,
	 * and avance the step added to delante. With the defaults the first page shows indices 0 to 11
	 * (12 events), then inicio becomes 12 and delante 25, so later pages hold 13 events each.
	 */
	private int inicio = 0;
	private int delante = 12;
	private int avance = 13;
	/**
	 * The footer is added only when eventosFULL has at least this many events, i.e. more than the
	 * 12 on the first page; with exactly 12 everything is already visible and no footer appears.
	 */
	private int eventosMAX = 13;
	/**
	 * Cleared once every event is shown, so the footer is no longer re-added and the scroll
	 * listener stops paging.
	 */
	boolean controlFooter = true;
	/**
	 * Size of eventosFULL after loading; the scroll listener requires inicio <= totalDatos before
	 * paging.
	 */
	private int totalDatos = 0;

	Dialog dialogo = null;

	// Preferencias activity_todos de la activity
	public static final String PREFS_NAME = "Preferencias";

	String fileName = "eventos.dat";
	private File mFile;

	// Views shown once the events are loaded
	ImageView imagenNegro;
	View linea;

	/**
	 * Value sent with each analytics click event.
	 */
	private long publi = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todos);
		
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		eventos = new ArrayList<Evento>();
		eventosFULL = new ArrayList<Evento>();
		categorias = new ArrayList<Categoria>();
		// Control if it was reinitialized or not the region

		SharedPreferences settings2 = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// The flag is set true in onStop and false in onDestroy, so it is still true only when the
		// previous instance stopped without onDestroy committing; then the saved city is put back
		// into MainActivity before anything is loaded.
		boolean recuperarDatos = settings2.getBoolean("recuperarDatos", false);
		if (recuperarDatos == true) {
			int ciudad = settings2.getInt("ciudad", MainActivity.getCiudad());
			MainActivity.setCiudad(ciudad);
			Metodos.reestablecerParametros(this.getWindowManager());
		}

		// The footer is inflated here but only attached to the list later, by whichever path loads
		// the first page.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater
				.inflate(R.layout.footer_view, null, false);

		eventosHoy = (TextView) findViewById(R.id.eventosTodos);
		cantidadEventosFooter = (TextView) findViewById(R.id.cantidadEventosLista);
		linea = findViewById(R.id.lineaTodos);
		imagenNegro = (ImageView) findViewById(R.id.imageViewTodos);

		lv = (ListView) findViewById(R.id.lista);

		// Download the events or recover them from the cache file
		if (MainActivity.isActualizar()) {
			new LoadAllProducts().execute();
		} else {
			recuperarEventos();
		}

		
		// Created once and captured by the click listener below, so every row tap reports through
		// the same tracker.
		Tracker tracker = GoogleAnalytics.getInstance(this)
				.getTracker("UA-XXXXXXXX-X");
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// El pie de la lista (cargando mas) no es un evento.
				if (position >= eventos.size()) return;
				Intent intent = new Intent(getParent(), PostActivity.class);

				tracker.send(MapBuilder
						.createEvent(MainActivity.getLocalizacion(), "Click en Evento", eventos.get(position).getTitulo(), publi)
						.build());
				Bundle informacion = new Bundle();
				informacion.putInt("id", eventos.get(position).getId());
				informacion.putString("titulo", eventos.get(position)
						.getTitulo());
				informacion.putString("lugar", eventos.get(position).getLugar());
				informacion.putString("categoria", eventos.get(position)
						.getCategoria());
				// When the start is strictly before the end, "fecha" holds both days as dd/MM/yyyy
				// joined by a space; otherwise it holds the start day plus its time in kk:mm,
				// where kk counts hours 1 to 24.
				String patronFecha = "dd/MM/yyyy";
				SimpleDateFormat formatoFecha = new SimpleDateFormat(patronFecha);
				String fechaString = formatoFecha.format(eventos.get(position)
						.getFecha());
				if (eventos.get(position).getFecha()
						.before(eventos.get(position).getFechaFin())) {
					String fechaFinString = formatoFecha.format(eventos.get(
							position).getFechaFin());
					informacion.putString("fecha", fechaString + " "
							+ fechaFinString);
					informacion.putBoolean("tieneDosFechas", true);
				} else {
					String patronHora = "kk:mm";
					SimpleDateFormat formatoHora = new SimpleDateFormat(
							patronHora);
					String horaString = formatoHora.format(eventos.get(position)
							.getFecha());
					informacion.putString("fecha", fechaString + " "
							+ horaString);
					informacion.putBoolean("tieneDosFechas", false);

				}
				ImageView imageView = (ImageView) v
						.findViewById(R.id.imagenEvento);
				// A row whose image view is described as "vacia" has no bitmap to pass, so only
				// the image string goes to PostActivity with controlImagen false; otherwise the
				// view's drawing cache bitmap is sent as a Parcelable with controlImagen true.
				if (imageView.getContentDescription().toString()
						.equalsIgnoreCase("vacia")) {
					informacion.putBoolean("controlImagen", false);
					informacion.putString("imagen", eventos.get(position)
							.getImagen());
				} else {
					informacion.putBoolean("controlImagen", true);
					imageView.buildDrawingCache();
					Bitmap bmp = imageView.getDrawingCache();
					informacion.putParcelable("bmp", bmp);
				}

				informacion.putString("post", eventos.get(position).getPost());
				informacion.putString("post_content", eventos.get(position)
						.getContenidoPost());
				informacion.putBoolean("sorteo", false);
				intent.putExtras(informacion);

				startActivity(intent);
			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isScrollCompleted();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			// The footer's bottom edge equals the list height only when the footer is fully
			// visible at the very bottom. The footer is removed before paging because
			// actualizarListView inflates and adds a fresh one when more events remain.
			private void isScrollCompleted() {
				/*
				 * Load more events when the footer view is straightly at
				 * the bottom of the listview.
				 */
				if (lv.getHeight() == footerView.getBottom() && inicio <= totalDatos
						&& !primeraEjecucion && !cargando && controlFooter) {
					lv.removeFooterView(footerView);
					actualizarListView();
				}
			}
		});

	}

	/**
	 * Method to update the listView each time the user scrolls to the footer
	 * */
	public void actualizarListView() {
		// Takes the next page from eventosFULL, appends it to eventos, and rebuilds adapter,
		// footer and counter while keeping the scroll position.
		cargando = true;
		primeraEjecucion = false;
		eventos = generarClaseEventos2(eventosFULL, eventos);
		// After this page every event is on screen, so the footer goes away for good and
		// controlFooter stops it from being re-added below.
		if (eventos.size() == eventosFULL.size()) {
			lv.removeFooterView(footerView);
			controlFooter = false;
		}
		adapter = new TodosAdapter(this, R.id.lista, eventos);

		// Definición de comparator
		Comparator<Evento> comparador = new Comparator<Evento>() {
			@Override
			public int compare(Evento arg0, Evento arg1) {
				// Orders events by ascending end date, so the shown prefix is sorted by fechaFin
				// rather than kept in download order.
				return arg0 == null ? 1 : arg0.getFechaFin().compareTo(
						arg1.getFechaFin());
			}
		};
		// Calculate the offset of the top items
		int index = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(0);
		int i = (v == null) ? 0 : (v.getTop());
		if (controlFooter == true) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = inflater
					.inflate(R.layout.footer_view, null, false);
			lv.addFooterView(footerView);
		}

		cantidadEventosFooter
				.setText(Integer.toString(eventos.size()) + " de "
						+ Integer.toString(eventosFULL.size()) + " eventos");

		// Sort adapter
		adapter.sort(comparador);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.setSelectionFromTop(index, i);
		cargando = false;
	}

	/**
	 * Method which generated the array joined to the eventos variable
	 * */
	public ArrayList<Evento> generarClaseEventos(ArrayList<Evento> evts,
			ArrayList<Evento> eventosGlobal, ArrayList<Evento> eventosGlobal2) {
		// Has two modes chosen by primeraEjecucion. On the first load it drops events whose
		// isCine() is true, adds to eventosGlobal each event whose id is not already there, and
		// returns a new list holding the first page. Later calls append the next page of
		// eventosGlobal to eventosGlobal2 and return it.
		boolean duplicado = false;
		ArrayList<Evento> eventosLocal = new ArrayList<Evento>();
		if (primeraEjecucion) {
			// Generation about object class Evento.class
			if (!evts.equals(null)) {
				for (int i = 0; i < evts.size(); i++) {
					if (evts.get(i).isCine() == false) {
						Evento e = new Evento(evts.get(i).getId(), evts.get(i)
								.getTitulo(), evts.get(i).getImagen(), evts
								.get(i).getLugar(), evts.get(i).getFecha(),
								evts.get(i).getFechaFin(), evts.get(i)
										.getPost(), evts.get(i)
										.getCategoria());

						eventosLocal.add(e);
					}

				}
			}

			if (!eventosGlobal.equals(null)) {
				for (int i = 0; i < eventosLocal.size(); i++) {
					duplicado = false;
					for (int e = 0; e < eventosGlobal.size(); e++) {
						if (eventosGlobal.get(e).getId() == evts.get(i).getId())
							duplicado = true;
					}
					if (duplicado == false)
						eventosGlobal.add(evts.get(i));
				}
			}

			// delante is clamped so the first page never reads past the end; with 7 events,
			// delante drops from 12 to 7, indices 0 to 6 are shown and inicio becomes 7.
			totalDatos = eventosGlobal.size();
			// Control if delante is greater than eventos
			// lenght
			if (delante > totalDatos) {
				delante = totalDatos;
			}
			eventosLocal = new ArrayList<Evento>();
			for (int i = inicio; i < delante; i++) {
				eventosLocal.add(eventosGlobal.get(i));
			}
			inicio = delante;
			delante = delante + avance;
			eventosGlobal2 = eventosLocal;
			return eventosGlobal2;

		} else {
			// resta is the number of events not yet shown. A tail shorter than avance is taken
			// whole, a longer one only up to delante, and zero removes the footer and appends
			// nothing.
			int resta = eventosFULL.size() - inicio;
			if (resta < avance && resta != 0) {
				for (int i = inicio; i < eventosFULL.size(); i++) {
					eventosLocal.add(eventosGlobal.get(i));
				}
				inicio = eventosFULL.size();
				delante = eventosFULL.size();
			} else if (resta != 0) {
				for (int i = inicio; i < delante; i++) {
					eventosLocal.add(eventosGlobal.get(i));
				}
				inicio = delante;
				delante = delante + avance;
			} else {
				lv.removeFooterView(footerView);
				adapter.notifyDataSetChanged();
			}
			for (int i = 0; i < eventosLocal.size(); i++) {
				eventosGlobal2.add(eventosLocal.get(i));
			}
			return eventosGlobal2;
		}

	}

	/**
	 * Shown when the download yields no usable response; pressing the only button finishes this
	 * activity.
	 */
	private Dialog crearDialogoSalir() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle("Error en la conexion");
		builder.setMessage("Pulse aceptar para salir e intentelo más tarde");
		builder.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		return builder.create();
	}

	/**
	 * Turns the JSON response into Evento objects, keeping only events that Metodos.compararFechas
	 * accepts for their start and end strings and whose category Metodos.esSorteo returns true
	 * for. It returns null when success is not 1, which the caller treats as a connection error; a
	 * JSONException part way through returns the events collected up to that point.
	 */
	public ArrayList<Evento> clasificacionInicial(JSONObject json)
			throws ParseException {
		ArrayList<Evento> eventosLocal = new ArrayList<Evento>();
		try {
			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);

			if (success == 1) {
				// products found
				// Getting Array of products
				products = json.getJSONArray(TAG_PRODUCTS);

				// looping through All Products
				for (int i = 0; i < products.length(); i++) {
					JSONObject c = products.getJSONObject(i);

					String date = c.getString(TAG_DATE);

					String dateFin = c.getString(TAG_DATE_FIN);

					boolean mostrarEvento = Metodos.compararFechas(date,
							dateFin);

					// Check the date of the event and reject events then
					// current date
					if (mostrarEvento) {
						boolean NoEsSorteo = Metodos.esSorteo(c
								.getString(TAG_CATEGORY));

						if (NoEsSorteo) {
							// Parse the String dates and generate the
							// structure to save the data
							SimpleDateFormat sdf = new SimpleDateFormat(
									"dd/MM/yyyy HH:mm");
							// Parsing with a ParsePosition returns null for an unparseable date
							// instead of throwing, so a bad date string becomes a null date on the
							// event.
							Date fechaInicio = sdf.parse(date,
									new ParsePosition(0));
							Date fechaFin = sdf.parse(
									c.getString(TAG_DATE_FIN),
									new ParsePosition(0));
							String imagenNueva = Metodos
									.tratarCadenasImagenes(c
											.getString(TAG_IMAGE));
							String sitio;
							// A place of "default", in any letter case, is shown as "Varios".
							if (c.getString(TAG_PLACE).equalsIgnoreCase(
									"default")) {
								sitio = "Varios";
							} else {
								sitio = c.getString(TAG_PLACE);
							}
							// creating new Evento
							Evento e = new Evento(
									Integer.parseInt(c.getString(TAG_ID)),
									c.getString(TAG_POST_TITLE), imagenNueva,
									sitio, fechaInicio, fechaFin,
									c.getString(TAG_POST),
									c.getString(TAG_CATEGORY));
							e.setContenidoPost(c.getString(TAG_POST_CONTENT));

							// adding Evento to ArrayList
							eventosLocal.add(e);
						}

					}
				}
			} else {
				eventosLocal = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return eventosLocal;
	}

	/**
	 * Background Async Task to Load all eventos by making HTTP Request
	 * */
	class LoadAllProducts extends AsyncTask<String, String, JSONObject> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			// The progress dialog exists only on the first load, so onPostExecute dismisses it
			// only under the same condition. It is indeterminate, cannot be cancelled, and is
			// attached to the parent activity returned by getParent().
			if (primeraEjecucion) {
				super.onPreExecute();
				pDialog = ProgressDialog.show(getParent(), "Todos",
						"Cargando eventos...", true, false);
			}
		}

		/**
		 * getting All products from url
		 * */
		protected JSONObject doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ciudad", Integer
					.toString(MainActivity.getCiudad())));
			// getting JSON string from URL

			JSONObject json;
			// City 0 selects the second endpoint; every other city uses the general one.
			if (MainActivity.getCiudad() == 0) {
				json = jParser.makeHttpRequest(url_all_products_galicia, "GET",
						params);
			} else {
				json = jParser.makeHttpRequest(url_all_products, "GET", params);

			}
			// Check your log cat for JSON reponse

			Log.d("log json", json.toString());

			return json;

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(JSONObject json) {
			ArrayList<Evento> evts = new ArrayList<Evento>();
			try {
				evts = clasificacionInicial(json);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Control internet

			if (evts == null) {
				if (primeraEjecucion) {
					pDialog.dismiss();
				}
				dialogo = crearDialogoSalir();
				dialogo.show();
			} else {
				// Call to the method to generation the Evento arrayList
				eventos = generarClaseEventos(evts, eventosFULL, eventos);

				// Save all events to the cache file
				ObjectCacheFile(getApplicationContext(), fileName);
				put(eventosFULL);

				if (primeraEjecucion) {
					pDialog.dismiss();
				}

				adapter = new TodosAdapter(TodosActivity.this, R.id.lista,
						eventos);
				// Definición de comparator
				Comparator<Evento> comparador = new Comparator<Evento>() {
					@Override
					public int compare(Evento arg0, Evento arg1) {
						return arg0 == null ? 1 : arg0.getFechaFin()
								.compareTo(arg1.getFechaFin());
					}
				};
				// Calculate the offset of the top items
				int index = lv.getFirstVisiblePosition();
				View v = lv.getChildAt(0);
				int i = (v == null) ? 0 : (v.getTop());
				if (eventosFULL.size() >= eventosMAX) {
					lv.addFooterView(footerView);
				}
				cantidadEventosFooter.setText(Integer.toString(eventos.size())
						+ " de " + Integer.toString(eventosFULL.size())
						+ " eventos");
				cantidadEventosFooter.setVisibility(View.VISIBLE);
				linea.setVisibility(View.VISIBLE);

				imagenNegro
						.setBackgroundColor(Metodos.elegirColor(MainActivity
								.getCiudad()));
				imagenNegro.setVisibility(View.VISIBLE);
				// Sort adapter
				adapter.sort(comparador);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lv.setSelectionFromTop(index, i);
				primeraEjecucion = false;
				eventosHoy.setVisibility(View.VISIBLE);
				// Clearing the flag makes the next creation of this activity read the cache file
				// instead of downloading again.
				MainActivity.setActualizar(false);
			}
		}
	}

	public void recuperarEventos() {
		// get() returns null when the cache file is missing or unreadable: then there are no events.
		eventosFULL = get();
		if (eventosFULL == null) {
			eventosFULL = new ArrayList<Evento>();
		}
		totalDatos = eventosFULL.size();
		// With eventos still empty, inicio becomes 0 inside generarClaseEventos2, so this call
		// produces the first page. For 30 cached events it shows indices 0 to 11 and leaves inicio
		// 12, delante 25.
		eventos = generarClaseEventos2(eventosFULL, eventos);

		adapter = new TodosAdapter(TodosActivity.this, R.id.lista, eventos);
		// Definición de comparator
		Comparator<Evento> comparador = new Comparator<Evento>() {
			@Override
			public int compare(Evento arg0, Evento arg1) {
				return arg0 == null ? 1 : arg0.getFechaFin().compareTo(
						arg1.getFechaFin());
			}
		};
		cantidadEventosFooter.setText(Integer.toString(eventos.size()) + " de "
				+ Integer.toString(eventosFULL.size()) + " eventos");
		cantidadEventosFooter.setVisibility(View.VISIBLE);

		linea.setVisibility(View.VISIBLE);

		imagenNegro.setBackgroundColor(Metodos.elegirColor(MainActivity
				.getCiudad()));
		imagenNegro.setVisibility(View.VISIBLE);

		// Calculate the offset of the top items
		int index = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(0);
		int i = (v == null) ? 0 : (v.getTop());
		// Same rule as after a download: the footer appears only when more than the first page's
		// 12 events exist.
		if (eventosFULL.size() >= eventosMAX) {
			lv.addFooterView(footerView);
		}
		// Sort adapter
		adapter.sort(comparador);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.setSelectionFromTop(index, i);
		primeraEjecucion = false;
		eventosHoy.setVisibility(View.VISIBLE);
	}

	public ArrayList<Evento> generarClaseEventos2(
			ArrayList<Evento> eventosGlobal, ArrayList<Evento> eventosGlobal2) {
		boolean control = true;
		ArrayList<Evento> eventosLocal = new ArrayList<Evento>();
		// For 30 events with 12 shown: resta is 18, so indices 12 to 24 are added and inicio
		// becomes 25, delante 38. On the next call resta is 5, so indices 25 to 29 are added and
		// both become 30. After that resta is 0 and the footer is removed.
		inicio = eventos.size();

		// Here inicio comes from eventos.size(), so paging resumes from whatever is already shown.
		// A tail shorter than avance is taken whole, and inicio and delante both jump to the end.
		int resta = eventosFULL.size() - inicio;
		if (resta < avance && resta != 0) {
			for (int i = inicio; i < eventosFULL.size(); i++) {
				eventosLocal.add(eventosGlobal.get(i));
			}
			inicio = eventosFULL.size();
			delante = eventosFULL.size();
		} else if (resta != 0) {
			for (int i = inicio; i < delante; i++) {
				eventosLocal.add(eventosGlobal.get(i));
			}
			inicio = delante;
			delante = delante + avance;
		} else {
			lv.removeFooterView(footerView);
			// The adapter is still null when this runs from recuperarEventos with an empty cache,
			// so it is only notified when it exists.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			control = false;
		}
		if (control) {
			for (int i = 0; i < eventosLocal.size(); i++) {
				eventosGlobal2.add(eventosLocal.get(i));
			}
			return eventosGlobal2;
		} else {
			return eventosGlobal2;
		}
	}

	/**
	 * Create a new Cache manager referencing a file with
	 * 
	 * @param context
	 *            context to interact with
	 * @param name
	 *            name of the file
	 */
	public void ObjectCacheFile(Context context, String name) {
		// Points mFile at a file in the app's cache directory; put and get both depend on it being
		// set first.
		mFile = new File(context.getCacheDir(), name);
	}

	/**
	 * get the file
	 * 
	 * @return the file
	 */
	public File getFile() {
		return mFile;
	}

	/**
	 * Writes a serializable object to the cache file
	 * 
	 * @param o
	 *            the list of events to store
	 */
	public void put(ArrayList<Evento> o) {

		try {
			// FileOutputStream would create the file anyway; it is overwritten on each call, so
			// only the latest list is kept.
			if (!mFile.exists()) {
				mFile.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(mFile);
			ObjectOutputStream objOut = new ObjectOutputStream(fos);
			try {
				// Java serialization needs every Evento in the list to be Serializable; a
				// NotSerializableException is an IOException and ends up in the catch below,
				// leaving the cache file unchanged or truncated.
				objOut.writeObject(o);
			} finally {
				objOut.close();
			}

		} catch (IOException e) {
			System.out.println("Error almacenando");
		}
	}

	/**
	 * Retrieves the object from the cache file, or null if not found
	 * 
	 * @return the cached object
	 */

	@SuppressWarnings("unchecked")
	public ArrayList<Evento> get() {
		// Sets mFile itself, so get can be called before any put.
		ObjectCacheFile(getApplicationContext(), fileName);

		if (!mFile.exists()) {
			return null;
		}

		try {
			ObjectInputStream objIn = new ObjectInputStream(new FileInputStream(
					mFile));
			try {
				return (ArrayList<Evento>) objIn.readObject();
			} finally {
				objIn.close();
			}
		} catch (IOException e) {
			Log.d("debug", "error reading cache file", e);
		} catch (ClassNotFoundException e) {
			// A cache whose stored class cannot be resolved is deleted, so the next read returns
			// null right away and the next download writes a fresh file.
			Log.e("debug", "cache file corrupted, deleting", e);
			mFile.delete();
		}

		return null;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStart in onStart so the analytics session covers only the time the
		// activity is visible.
		EasyTracker.getInstance(this).activityStop(this);

		SharedPreferences settings2 = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings2.edit();

		editor.putInt("ciudad", MainActivity.getCiudad());
		// Marks that onCreate should restore the saved city; onDestroy resets it, so it only
		// survives when the activity is stopped without being destroyed afterwards.
		editor.putBoolean("recuperarDatos", true);
		editor.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Cleared on a normal destroy so that the next onCreate keeps the city already held in
		// MainActivity instead of the saved one.
		editor.putBoolean("recuperarDatos", false);
		editor.commit();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts the analytics session that onStop closes.
		EasyTracker.getInstance(this).activityStart(this);
	}
}
