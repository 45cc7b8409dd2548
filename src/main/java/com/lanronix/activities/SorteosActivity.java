/*
 * Shows a scrolling list of sorteos for the current city. A background task downloads the city's
 * events as JSON and keeps the entries accepted by the date and category checks in `Metodos`. It
 * stores them, deduplicated by id, in `eventosFULL`. The list first shows 12 of them, and a footer
 * loads 13 more each time the user scrolls down to it. Tapping a row sends an analytics event and
 * opens `PostActivity` with that event's details. The chosen city is saved in preferences on stop,
 * restored on the next create, and the restore flag is cleared on destroy.
 */
package com.lanronix.activities;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.lanronix.activities.agenda.PostActivity;
import com.lanronix.activities.info.MasInfoActivity;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.adapters.TodosAdapter;
import com.lanronix.app.R;
import com.lanronix.eventos.Categoria;
import com.lanronix.eventos.Evento;
import com.lanronix.eventos.JSONParser;
import com.lanronix.metodos.Metodos;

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

/**
 * Suppresses the lint warning for `SimpleDateFormat` built without a `Locale`; every format here
 * uses the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class SorteosActivity extends Activity{

	/**
	 * Name of the preferences file: written in `onStop` and `onDestroy`, read in `onCreate`.
	 */
	public static final String PREFS_NAME = "Preferencias";
	
	// Progress Dialog
	private ProgressDialog pDialog;
	/**
	 * Comes from the activity layout, not from the footer, and shows progress as "shown de total
	 * sorteos".
	 */
	private TextView cantidadEventosFooter;
	
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();
	
	/**
	 * Rows currently bound to the list; later pages are appended to this same list.
	 */
	public ArrayList<Evento> eventos = new ArrayList<Evento>();
	/**
	 * Every accepted sorteo from the download, one per id; pages are copied out of this list by
	 * index.
	 */
	public ArrayList<Evento> eventosFULL = new ArrayList<Evento>();
	ArrayList<Categoria> categorias = new ArrayList<Categoria>();
	
	// url to get all products list
	private static String url_all_products_galicia = "http://www.ocio.example/movil/V3/get_all_products_galicia.php";
	
	/**
	 * Keys read from the response object and from each element of its products array.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_POST = "post";
	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_ID = "id";
	private static final String TAG_POST_TITLE = "post_title";
	private static final String TAG_IMAGE = "image";
	private static final String TAG_DATE = "date";
	private static final String TAG_DATE_FIN = "dateFin";
	private static final String TAG_CATEGORY = "category";
	private static final String TAG_PLACE = "place";
	private static final String TAG_POST_CONTENT = "post_content";
	
	/**
	 * Set on the background thread to the array from the last successful response.
	 */
	JSONArray products = null;
	JSONArray cartelera = null;
	
	private TodosAdapter adapter;
	private LinearLayout Ll;
	private View footerView;
	private ListView lv;
	/**
	 * True while `actualizarListView` runs, so the scroll handler cannot start a second page load.
	 */
	private boolean cargando = false;
	/**
	 * Stays true until the first results are shown. It picks the branch in `generarClaseEventos`,
	 * gates the progress dialog and blocks loading on scroll.
	 */
	private boolean primeraEjecucion = true;
	/**
	 * Index in `eventosFULL` of the next event to show.
	 */
	private int inicio = 0;
	/**
	 * Exclusive end of the next page; starting at 12 makes the first page hold indices 0 to 11.
	 */
	private int delante = 12;
	/**
	 * Size of each page after the first.
	 */
	private int avance = 13;
	/**
	 * Minimum number of sorteos for the footer to be added on first display.
	 */
	private int eventosMAX = 13;
	/**
	 * Becomes false once every sorteo is shown, so the footer is not added again.
	 */
	boolean controlFooter = true;
	
	/**
	 * Size of `eventosFULL` after the first merge.
	 */
	private int totalDatos = 0;
	
	Dialog dialogo = null;
	/**
	 * Value sent with every click analytics event.
	 */
	private long publi = 1;
	TextView textoCabecera;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sorteos);

		// muestra el boton de menu en dispositivos sin tecla de menu
		addLegacyOverflowButton(getWindow());
		
		// Locks to portrait, so rotation does not recreate the activity and start a fresh download
		// with the paging fields reset.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// True only when `onStop` ran and `onDestroy` did not clear it afterwards, for example
		// when the process ended while in the background.
		boolean recuperarDatos = settings.getBoolean("recuperarDatos",false);
		//datos anteriores
		if(recuperarDatos){
			// Falls back to the city already set when none was saved.
			MainActivity.setCiudad(settings.getInt("ciudad",MainActivity.getCiudad()));
			//reestablece todos los parametros dependientes de la ciudad elegida
			Metodos.reestablecerParametros(getWindowManager());
		}
		
		// The task is started once the city is restored, before the views below are looked up. This
		// works because onPostExecute runs on the main thread, which cannot happen until onCreate
		// has returned.
		new LoadAllProducts().execute();
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and attached to the list only once there are enough sorteos to
		// page.
		footerView = inflater.inflate(R.layout.footer_view, null, false);
		cantidadEventosFooter = (TextView) findViewById(R.id.cantidadEventosLista);
		
		Ll = (LinearLayout)findViewById(R.id.LayoutCabecera);
		textoCabecera = (TextView)findViewById(R.id.tituloCabecera);

		lv = (ListView) findViewById(R.id.lista);
		
		TextView direccionOcio = (TextView)findViewById(R.id.direccionOcioPrev);
		TextView textoOcio = (TextView)findViewById(R.id.textoOcioPrev);
		
		direccionOcio.setText(MainActivity.getCabeceraPagina());
		textoOcio.setText(MainActivity.getCabeceraTexto());
		
		LinearLayout previous = (LinearLayout)findViewById(R.id.layoutPrevious);
		
		
		Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXX-X");
		
		// Rows past the end of `eventos` are the footer and are ignored. For a real row, each
		// field needed by `PostActivity` is copied into the extras.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("SimpleDateFormat")
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// El pie de la lista (cargando mas) no es un sorteo.
				if (position >= eventos.size()) return;
				
				//tracker google
				tracker.send(MapBuilder
						.createEvent(MainActivity.getLocalizacion(),
								"Click en Sorteo",
								eventos.get(position).getTitulo() // Event label
								,
								publi) // Event value
								.build());

				Intent intent = new Intent(SorteosActivity.this,
						PostActivity.class);
				Bundle informacion = new Bundle();
				informacion.putInt("id", eventos.get(position).getId());
				informacion.putString("titulo", eventos.get(position).getTitulo());
				informacion.putString("lugar", eventos.get(position).getLugar());
				informacion.putString("categoria", eventos.get(position)
						.getCategoria());

				// `kk` counts hours 1 to 24, so an event at midnight is shown as 24:00, not 00:00.
				String patronFecha = "dd/MM/yyyy";
				String patronHora = "kk:mm";

				SimpleDateFormat formatoFecha = new SimpleDateFormat(
						patronFecha);
				SimpleDateFormat formatoHora = new SimpleDateFormat(patronHora);

				String fechaString;
				String horaString;

				fechaString = formatoFecha.format(eventos.get(position)
						.getFecha());
				horaString = formatoHora.format(eventos.get(position)
						.getFecha());

				informacion.putString("fecha", fechaString + " "
						+ horaString);
				
				// Tells `PostActivity` the item came from this list.
				informacion.putBoolean("sorteo", true);
				
				ImageView imageView = (ImageView) v
						.findViewById(R.id.imagenEvento);

				// The row's `ImageView` content description decides what is passed. "vacia" sends
				// the image address for `PostActivity` to use. Otherwise the bitmap already drawn
				// in the row is passed.
				if (imageView.getContentDescription().toString()
						.equalsIgnoreCase("vacia")) {
					informacion.putBoolean("controlImagen", false);
					informacion.putString("imagen", eventos.get(position)
							.getImagen());
				} else {
					informacion.putBoolean("controlImagen", true);
					// Builds the view's drawing cache so `getDrawingCache` returns the displayed
					// image, which is then parcelled into the bundle.
					imageView.buildDrawingCache();
					Bitmap bmp = imageView.getDrawingCache();
					informacion.putParcelable("bmp", bmp);
				}
				
				informacion.putString("post", eventos.get(position).getPost());
				informacion.putString("post_content", eventos.get(position).getContenidoPost());
				intent.putExtras(informacion);
				startActivity(intent);
			}
		});
		
		// Checks whether to load more only when the scroll state changes, not on every scroll
		// frame.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				isScrollCompleted();
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			// carga mas sorteos cuando se llega al pie de la lista
			private void isScrollCompleted() {				
				// Fires when the footer's bottom edge equals the list height, meaning the footer
				// is fully in view at the bottom. It also requires the first load to be done, no
				// load in progress and the footer still enabled.
				if ((lv.getHeight()) == footerView.getBottom() && inicio <= totalDatos && primeraEjecucion == false && cargando == false && controlFooter == true) {
					// The footer is detached first; `actualizarListView` inflates and attaches a
					// new one if more sorteos remain.
					lv.removeFooterView(footerView);
					actualizarListView();
				}
			}
		});
		
		// The previous-page header closes only this screen.
		previous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();					
				
			}
		});
	}
	
	/**
	 * Appends the next page to the displayed list and rebinds it, sorted by start date, while
	 * keeping the scroll position. It must run after the first load, because `generarClaseEventos`
	 * then takes its paging branch.
	 */
	public void actualizarListView() {
		
			cargando = true;
			
			eventos = generarClaseEventos(null,eventosFULL, eventos);
			
			// With every sorteo shown, the footer is removed for good and `controlFooter` stops it
			// coming back.
			if(eventos.size() == eventosFULL.size()){
				lv.removeFooterView(footerView);
				controlFooter = false;
			}			
			adapter = new TodosAdapter(SorteosActivity.this,R.id.lista, eventos);	
			
			// Orden por fecha
			System.out.println("tam eventos: "+eventos.size());
			// Orders rows by start date; a null first argument sorts after the other.
			Comparator<Evento> comparador = new Comparator<Evento>() {
				@Override
				public int compare(Evento e1, Evento e2) {
					// Ponemos los nulos al final.
					if (e1 == null)
						return 1;
					return e1.getFecha().compareTo(e2.getFecha());
				}
			};
			
			// `setAdapter` resets scrolling, so the first visible row and its pixel offset are
			// saved here and restored after rebinding.
			int index = lv.getFirstVisiblePosition();
			View v = lv.getChildAt(0);
			int i = (v == null) ? 0 : v.getTop();
			
			if(controlFooter){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				footerView = inflater.inflate(R.layout.footer_view, null, false);
				lv.addFooterView(footerView);
			}
			// With 30 sorteos and two pages loaded this reads "25 de 30 sorteos".
			cantidadEventosFooter.setText(Integer.toString(eventos.size())+" de "+Integer.toString(eventosFULL.size())+" sorteos");
			adapter.sort(comparador);	
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			lv.setSelectionFromTop(index, i);
			
			cargando = false;

	}
	
	/**
	 * Returns the list to display. On the first run it fills `eventosGlobal` from the download and
	 * returns just the first page. Later it appends the next slice of `eventosGlobal` to
	 * `eventosGlobal2` and returns that list. `inicio` and `delante` advance on each call.
	 */
	public ArrayList<Evento> generarClaseEventos(ArrayList<Evento> evts, ArrayList<Evento> eventosGlobal,ArrayList<Evento> eventosGlobal2) {
		
		ArrayList<Evento> eventosLocal = new ArrayList<Evento>();
		
		// First-run branch: merges the downloaded events into the full list and cuts the first
		// page.
		if (primeraEjecucion) {
			
			boolean duplicado = false;
			
			if (!evts.equals(null)) {
				for (int i = 0; i < evts.size(); i++) {
					// Skips entries whose `isCine` is true. The rest are copied through the
					// seven-field `Evento` constructor.
					if (!evts.get(i).isCine()) {
						
						Evento e = new Evento(evts.get(i).getId(), evts.get(i).getTitulo(), evts.get(i).getImagen(), evts.get(i).getLugar(), evts.get(i).getFecha(), evts.get(i).getPost(), evts.get(i).getCategoria());
						eventosLocal.add(e);
					}
				}
			}
			
				// Walks `evts` by position and adds an entry to `eventosGlobal` only when no event
				// already there has the same id.
				if (!eventosGlobal.equals(null)) {
					for (int i = 0; i < eventosLocal.size(); i++) {
						duplicado = false;
						for (int j = 0; j < eventosGlobal.size(); j++) {
							if (eventosGlobal.get(j).getId() == evts.get(i).getId()) {
								duplicado = true;
							}
						}
						if (duplicado == false) {
							eventosGlobal.add(evts.get(i));
						}
					}
				}
			
			//recogemos el total de datos
			totalDatos = eventosGlobal.size();
			// Caps the first page at the total; with 5 sorteos, `delante` becomes 5 and indices 0
			// to 4 are shown.
			if(delante> totalDatos) delante = totalDatos;
			
			eventosLocal = new ArrayList<Evento>();
			
			// coger desde el inicio hasta el punto delante
			for (int i = inicio; i < delante; i++) {
				eventosLocal.add(eventosGlobal.get(i));
			}

			// With 30 sorteos the first page is 0 to 11, leaving `inicio` at 12 and `delante` at
			// 25.
			inicio = delante;
			delante = delante + avance;
			
			// The first page replaces whatever list the caller passed.
			eventosGlobal2 = eventosLocal;
			
		} else {
			
			// Number of sorteos not shown yet; with 30 and `inicio` at 12 this is 18.
			int resta = eventosFULL.size() - inicio;
			
			// A tail shorter than a page is shown whole: with 30 and `inicio` at 25, indices 25 to
			// 29 are added and both markers become 30.
			if (resta < avance && resta != 0) {
				for (int i = inicio; i < eventosFULL.size(); i++) {
			
					eventosLocal.add(eventosGlobal.get(i));
				}
				inicio = eventosFULL.size();
				delante = eventosFULL.size();
			} else if (resta != 0) {
				// A full page: with `inicio` 12 and `delante` 25, indices 12 to 24 are added, then
				// the markers move to 25 and 38.
				for (int i = inicio; i < delante; i++) {
					eventosLocal.add(eventosGlobal.get(i));

				}
				inicio = delante;
				delante = delante + avance;
			} else {
				// Nothing is left, so the footer is removed.
				System.out.println("removeFooter");
				lv.removeFooterView(footerView);
				adapter.notifyDataSetChanged();
			}
			
			for(int i = 0; i < eventosLocal.size(); i++){
				
				// Appends in place to `eventosGlobal2`, which is the displayed list passed in, and
				// returns that same list.
				eventosGlobal2.add(eventosLocal.get(i));
			}
			
		}

		return eventosGlobal2;
	}
	
	
	/**
	 * Downloads the city's events off the main thread, filters them into `Evento` objects and
	 * hands them to `onPostExecute`. A null result means the request failed.
	 */
	class LoadAllProducts extends AsyncTask<String, String, ArrayList<Evento>> {
		
		@Override
		protected void onPreExecute() {
			// The blocking, non-cancelable progress dialog appears only for the first load.
			if (primeraEjecucion) {
				super.onPreExecute();
				pDialog = ProgressDialog.show(SorteosActivity.this, "Sorteos", "Cargando sorteos...", true, false);
			}

		}

		// getting All products from url
		protected ArrayList<Evento> doInBackground(String... args) {

			ArrayList<Evento> eventosLocal = new ArrayList<Evento>();
			
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The server is asked for the city currently set in `MainActivity`, possibly just
			// restored from preferences.
			params.add(new BasicNameValuePair("ciudad",Integer.toString(MainActivity.getCiudad())));
			
			JSONObject json = jParser.makeHttpRequest(url_all_products_galicia,
					"GET", params);
			try {
				
				// Only a success value of 1 yields events; any other value returns null so the
				// error dialog is shown.
				int success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					// products found
					// Getting Array of Products
					products = json.getJSONArray(TAG_PRODUCTS);
					
					// looping through All Products
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);
						//fecha inicio
						String date = c.getString(TAG_DATE);
						
						//fecha fin
						String dateFin = c.getString(TAG_DATE_FIN);
						
						// `Metodos.compararFechas` decides from the start and end strings whether
						// the event is listed.
						boolean mostrarEvento = Metodos.compararFechas(date, dateFin);
						
						if (mostrarEvento){

							// Only entries for which `Metodos.esSorteo` returns false are kept.
							boolean NoEsSorteo = Metodos.esSorteo(c.getString(TAG_CATEGORY));
							
							if (!NoEsSorteo) {

								Evento e = new Evento();

								String id = c.getString(TAG_ID);
								String name = c.getString(TAG_POST_TITLE);
								String post = c.getString(TAG_POST);
								String image = c.getString(TAG_IMAGE);
								String place = c.getString(TAG_PLACE);
								String category = c.getString(TAG_CATEGORY);
								String post_content = c.getString(TAG_POST_CONTENT);
								String dateFin2 = c.getString(TAG_DATE_FIN);
								
								// The id arrives as a string and is parsed into an int.
								e.setId(Integer.parseInt(id));
								e.setTitulo(name);
								e.setPost(post);

								// algunas imagenes estaban mal. Le cambiamos
								// los parametros para que las tome bien
								String nuevaImagen = Metodos.tratarCadenasImagenes(image);

								e.setImagen(nuevaImagen);
								SimpleDateFormat sdf = new SimpleDateFormat(
										"dd/MM/yyyy HH:mm");
								// The position-based `parse` returns null instead of throwing when
								// the text does not match the pattern.
								Date fechaInicio = sdf.parse(date,new ParsePosition(0));
								Date fechaFin = sdf.parse(dateFin2,new ParsePosition(0));
								
								e.setFecha(fechaInicio);
								e.setFechaFin(fechaFin);
								e.setLugar(place);
								e.setCategoria(category);
								e.setContenidoPost(post_content);
								
								eventosLocal.add(e);
							}
						}
					}					
				}else {
					// Null tells `onPostExecute` the request did not succeed.
					eventosLocal = null;
				}
			} catch (JSONException e) {
				// A malformed entry stops the loop, and the events built so far are still
				// returned.
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return eventosLocal;
		}

		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(ArrayList<Evento> evts) {

			// On failure the progress dialog is closed and the error dialog is shown; its button
			// closes the activity.
			if (evts == null) {
				if (primeraEjecucion) {
					pDialog.dismiss();
				}
				
				dialogo = crearDialogoSalir();
				dialogo.show();
			} else {

				// Runs while `primeraEjecucion` is still true, so the download is merged into
				// `eventosFULL` and the first page is cut.
				eventos = generarClaseEventos(evts,eventosFULL, eventos);
				if (primeraEjecucion) {
					pDialog.dismiss();
				}

				adapter = new TodosAdapter(SorteosActivity.this,R.id.lista, eventos);
					
				// Orden por fecha
				Comparator<Evento> comparador = new Comparator<Evento>() {
					@Override
					public int compare(Evento e1, Evento e2) {
						// Ponemos los nulos al final.
						if (e1 == null)
							return 1;
						// The first display is ordered by end date, unlike later pages, which are
						// ordered by start date.
						return e1.getFechaFin().compareTo(e2.getFechaFin());
					}
				};
							
				int index = lv.getFirstVisiblePosition();
				View v = lv.getChildAt(0);
				int i = (v == null) ? 0 : v.getTop();
				
				// Enciende el scroll si hay 13 eventos o mas
				if(eventosFULL.size() >= eventosMAX){
					// With exactly 13 sorteos the first page shows 12, and the footer lets the
					// thirteenth load.
					lv.addFooterView(footerView);
				}
				cantidadEventosFooter.setText(Integer.toString(eventos.size())+" de "+Integer.toString(eventosFULL.size())+" sorteos");
				cantidadEventosFooter.setVisibility(View.VISIBLE);
				adapter.sort(comparador);				
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lv.setSelectionFromTop(index, i);	
				
				// From now on, reaching the footer loads further pages through
				// `actualizarListView`.
				primeraEjecucion = false;
				
				// The header colour depends on the selected city.
				int color = Metodos.elegirColor(MainActivity.getCiudad());
				
				Ll.setBackgroundColor(color);
				textoCabecera.setText("Sorteos");

			}

		}
	}
	
	/**
	 * Builds the connection-error dialog. Only its button calls `finish`; dismissing the dialog
	 * another way leaves the activity open.
	 */
	private Dialog crearDialogoSalir() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Chain together various setter methods to set the dialog
		// characteristics
		builder.setTitle("Error en la conexion");
		builder.setMessage("Pulse aceptar para salir e intentelo más tarde");
		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				finish();
			}
		});
		
		// Get the AlertDialog from create()
		AlertDialog dialog = builder.create();

		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		crearMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return elige_opcion(item);
	}

	/**
	 * Adds two options, ids 0 and 1, each with a letter shortcut for devices with a keyboard.
	 */
	private void crearMenu(Menu menu) {

		menu.setQwertyMode(true);

		MenuItem mnu1 = menu.add(0, 0, 0, "M\u00e1s info");
		{
			mnu1.setAlphabeticShortcut('a');
		}

		MenuItem mnu2 = menu.add(0, 1, 1, "Salir");
		{
			mnu2.setAlphabeticShortcut('b');
		}

	}

	/**
	 * Returns false for ids it does not know so the framework can handle them.
	 */
	private boolean elige_opcion(MenuItem item) {
		boolean eleccion = true;
		// Handle item selection
		switch (item.getItemId()) {

		case 0:
			Intent intent = new Intent(this, MasInfoActivity.class);
			startActivity(intent);
			eleccion = true;
			break;
		case 1:

			dialogoSalir();

			eleccion = true;
			break;
		default:
			eleccion = false;
			break;
		}

		return eleccion;
	}
	
	/**
	 * Asks before leaving. "No" just closes the dialog.
	 */
	public void dialogoSalir() {

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Salir")
				.setMessage("Quieres salir de la aplicación?")
				.setPositiveButton("Si",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent(getApplicationContext(), MainActivity.class);
								// `CLEAR_TOP` removes the activities above an existing
								// `MainActivity` in the task, and the `EXIT` extra is set on the
								// intent that reaches it.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("EXIT", true);
								startActivity(intent);

							}
						}).setNegativeButton("No", null) // Do nothing on "no"
				.show();
	}
	
	/**
	 * Makes the window request the legacy menu key, so devices without a hardware menu key show an
	 * overflow button. The window must already have its decor view, which is why `onCreate` calls
	 * this right after `setContentView`.
	 */
	public static void addLegacyOverflowButton(Window window) {
        if (window.peekDecorView() == null) {
            throw new RuntimeException(
                    "Must call addLegacyOverflowButton() after setContentView()");
        }
        try {
                // The flag is looked up by reflection. A platform without the field just skips it,
                // and an inaccessible field is only logged.
                window.addFlags(WindowManager.LayoutParams.class.getField(
                        "FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException e) {
                // Ignore    
        } catch (IllegalAccessException e) {
                Log.w("Error",
                        "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()",
                        e);
        }
	}
	
	@Override
	public void onStop(){
	   super.onStop();
	   EasyTracker.getInstance(this).activityStop(this);
	   
	   // Save user preferences. We need an Editor object to
	   // make changes.
	   SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   
	   //guarda todo lo necesario para la proxima ejecucion
	   editor.putInt("ciudad",MainActivity.getCiudad());
	   editor.putBoolean("recuperarDatos", true);
	   
	   // Commit the edits!
	    editor.commit();
	}
	
	@Override
	public void onDestroy(){
	   super.onDestroy();
	   
	   // Save user preferences. We need an Editor object to
	   // make changes.
	   SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   
	   //quita los datos anteriores ya que ha sido todo cerrado
	   editor.putBoolean("recuperarDatos", false);
	   
	   // Commit the edits!
	   editor.commit();
	}

	@Override
	public void onStart(){
	   super.onStart();
	   EasyTracker.getInstance(this).activityStart(this);
	}
	
}
