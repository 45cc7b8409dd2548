package com.lanronix.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanronix.activities.info.MasInfoActivity;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.app.R;
import com.lanronix.eventos.Categoria;
import com.lanronix.eventos.Evento;
import com.lanronix.eventos.JSONParser;
import com.lanronix.metodos.Metodos;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FeriasActivity extends TabActivity {

	// Progress Dialog
	private ProgressDialog pDialog;

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();
	public ArrayList<Evento> eventos = new ArrayList<Evento>();
	public ArrayList<Evento> eventosFULL = new ArrayList<Evento>();

	ArrayList<Categoria> categorias = new ArrayList<Categoria>();

	// url to get all eventos list
	private static String url_all_products = "http://api.ferias.example/movil/V3/get_all_ferias.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PRODUCTS = "products";

	private static final String TAG_ID = "id";
	private static final String TAG_POST_TITLE = "post_title";
	private static final String TAG_POST = "post";
	private static final String TAG_POST_CONTENT = "post_content";

	// products JSONArray
	JSONArray products = null;

	private boolean primeraEjecucion = true;

	private int ciudadAux;

	boolean controlFooter = true;

	Dialog dialogo = null;

	public static final String PREFS_NAME = "Preferencias";

	// Declaro las componentes de las pestañas
	private TabHost tabHost;
	private WebView webMensual;
	private WebView webAnual;

	int colorPPAL;
	int colorSEC;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ferias);
		addLegacyOverflowButton(getWindow());

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Recuperación de preferencias------------------------------------------------
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		boolean recuperarDatos = settings.getBoolean("recuperarDatos", false);

		if (recuperarDatos) {
			MainActivity.setCiudad(settings.getInt("ciudad", MainActivity.getCiudad()));
			// Establecemos los valores de las constantes del Main Activity
			Metodos.reestablecerParametros(this.getWindowManager());
		}

		// -----------------------------------------------------------------------------

		// Con la ciudad ya recuperada: Galicia trae en el intent la ciudad elegida
		if (MainActivity.getCiudad() == 0) {
			ciudadAux = getIntent().getExtras().getInt("ciudad");
		}

		// Loading products in Background Thread
		new LoadAllProducts().execute();

		// cargo los webviews
		webMensual = (WebView) findViewById(R.id.webviewMensual);
		webAnual = (WebView) findViewById(R.id.webviewAnual);

		// construyo el encabezado de la página
		TextView direccionOcio = (TextView) findViewById(R.id.direccionOcioPrev);
		TextView textoOcio = (TextView) findViewById(R.id.textoOcioPrev);
		direccionOcio.setText(MainActivity.getCabeceraPagina());
		textoOcio.setText(MainActivity.getCabeceraTexto());
		LinearLayout previous = (LinearLayout) findViewById(R.id.layoutPrevious);
		// Creo el tabHost
		tabHost = this.getTabHost();

		// compruebo el cambio de pestaña del metodo onCreate() pq me interesa que
		// solo se add una vez un listener al cambio de pestaña
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
					tabHost.getTabWidget().getChildAt(i).setBackgroundColor(colorPPAL); // primary color
				}

				tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(colorSEC); // secondary color

			}
		});

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	
	/**
	 * Crea el diálogo de salida cuando no hay conexión a la base de datos
	 * 
	 * @return el diálogo de salida
	 */
	private Dialog crearDialogoSalir() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error en la conexion");
		builder.setMessage("Pulse aceptar para salir e intentelo más tarde");
		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface pDialog, int which) {
				finish();
			}
		});
		return builder.create();
	}

	
	
	
	public ArrayList<Evento> crearEventos(ArrayList<Evento> evts) {
		String contenido = "";
		boolean empiezoLeer = false, terminoLeer = false;
		int empiezoLeerEn = -1;
		ArrayList<Evento> eventos = new ArrayList<Evento>();

		for (int i = 0; i < evts.size(); i++) {
			// Cada post empieza sin seccion abierta
			empiezoLeerEn = -1;
			empiezoLeer = false;
			contenido = "";

			if (evts.get(i).getContenidoPost() != null) {
				for (int j = 0; j < evts.get(i).getContenidoPost().length(); j++) {
					char c = evts.get(i).getContenidoPost().charAt(j);

					/* checks for descriptions */
					if (empiezoLeer && !terminoLeer)

						contenido += c;

					if (empiezoLeerEn == j)
						empiezoLeer = true;

					if (empiezoLeer && j + 5 < evts.get(i).getContenidoPost().length() && evts.get(i).getContenidoPost().charAt(j + 1) == '['
							&& evts.get(i).getContenidoPost().charAt(j + 2) == '/' && evts.get(i).getContenidoPost().charAt(j + 3) == 't'
							&& evts.get(i).getContenidoPost().charAt(j + 4) == 'a' && evts.get(i).getContenidoPost().charAt(j + 5) == 'b')
						terminoLeer = true;

					if (!empiezoLeer)
						if (c == '[')
							if (j + 4 < evts.get(i).getContenidoPost().length() && evts.get(i).getContenidoPost().charAt(j + 1) == 't' && evts.get(i).getContenidoPost().charAt(j + 2) == 'a'
									&& evts.get(i).getContenidoPost().charAt(j + 3) == 'b' && evts.get(i).getContenidoPost().charAt(j + 4) == ']')
								empiezoLeerEn = j + 4;

					if (terminoLeer) {
						Evento e = new Evento();
						e.setContenidoPost(contenido);
						eventos.add(e);

						empiezoLeer = false;
						terminoLeer = false;
						contenido = "";
					}
				}
			}

		}

		return eventos;

	}
	
	// ///////////////////////////////////////////////////////////////////////////////
		// Creación del menú //
		// ///////////////////////////////////////////////////////////////////////////////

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

		private void crearMenu(Menu menu) {

			menu.setQwertyMode(true);

			MenuItem mnu1 = menu.add(0, 0, 0, "Más info");
			mnu1.setAlphabeticShortcut('a');
			MenuItem mnu2 = menu.add(0, 1, 1, "Salir");
			mnu2.setAlphabeticShortcut('b');
		}

		private boolean elige_opcion(MenuItem item) {
			
			switch (item.getItemId()) {

			case 0:
				Intent intent = new Intent(this, MasInfoActivity.class);
				startActivity(intent);
				return true;
				
			case 1:
				dialogoSalir();
				return true;
				
			
			}

			return false;
		}
	
			

		public void dialogoSalir() {

			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Salir")
					.setMessage("Quieres salir de la aplicación?")
					.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getApplicationContext(), MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("EXIT", true);
							startActivity(intent);

						}

					}).setNegativeButton("No", null).show();
		}
		
		public static void addLegacyOverflowButton(Window window) {
			// Intentamos cargar el botón de menú
			if (window.peekDecorView() == null) {
				throw new RuntimeException("Must call addLegacyOverflowButton() after setContentView()");
			}
			try {
				Field f = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
				window.addFlags(f.getInt(null));
			} catch (NoSuchFieldException e) {
				// No hay botón de menú
			} catch (IllegalAccessException e) {
				Log.w("Error", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
			}
		}

	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

		// Registro en el fichero de configuracion los datos de la ejecucion
		// Guardado de preferencias--------------------------------------------------
		SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ciudad", MainActivity.getCiudad());
		editor.putBoolean("recuperarDatos", true);
		editor.commit();
		// -----------------------------------------------------------------------------

	}

	public void onDestroy() {
		super.onDestroy();
		// Registro en el fichero de configuracion los datos de la ejecucion
		// Guardado de preferencias--------------------------------------------------
		SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("recuperarDatos", false);
		editor.commit();
		// -----------------------------------------------------------------------------

	}

	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	/**
	 * Background Async Task to Load all product by making HTTP Request
	 * */
	class LoadAllProducts extends AsyncTask<String, String, ArrayList<Evento>> {
		int color;
		int colorSec;
		
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {

			if (primeraEjecucion) {
				super.onPreExecute();
				pDialog = ProgressDialog.show(FeriasActivity.this, "Ferias","Cargando ferias...", true, false);

			}

		}

		/**
		 * getting All products from url
		 * */
		protected ArrayList<Evento> doInBackground(String... args) {
			// Building Parameters
			ArrayList<Evento> eventos = new ArrayList<Evento>();

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			if (MainActivity.getCiudad() == 0) {
				params.add(new BasicNameValuePair("ciudad", Integer.toString(ciudadAux)));
			} else {
				params.add(new BasicNameValuePair("ciudad", Integer.toString(MainActivity.getCiudad())));

			}

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);

			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					// products found
					// Getting Array of Products
					products = json.getJSONArray(TAG_PRODUCTS);

					// looping through All Products
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);

						// Storing each json item in variable
						Evento e = new Evento();
						String id = c.getString(TAG_ID);
						String name = c.getString(TAG_POST_TITLE);
						String post = c.getString(TAG_POST);
						String post_content = c.getString(TAG_POST_CONTENT);

						e.setId(Integer.parseInt(id));
						e.setTitulo(name);
						e.setPost(post);

						e.setContenidoPost(post_content);
						eventos.add(e);

					}
				} else {
					// no products found

					return null;

				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			return eventos;

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(ArrayList<Evento> evts) {
			// dismiss the dialog after getting all products

			// Sin sus dos secciones [tab] no hay ferias que mostrar: se avisa del error
			if (evts != null && crearEventos(evts).size() < 2) {
				evts = null;
			}

			if (evts != null) {
				String mimeType = "text/html";
				String encoding = "utf-8";

				eventos = crearEventos(evts);
				webAnual.setVisibility(View.VISIBLE);
				webMensual.setVisibility(View.VISIBLE);

				webMensual.loadDataWithBaseURL(null, eventos.get(0).getContenidoPost(), mimeType, encoding, null);
				tabHost.addTab(tabHost.newTabSpec("tab_test1").setIndicator("Ferias Mensuales").setContent(R.id.webviewMensual));
				tabHost.refreshDrawableState();

				webAnual.loadDataWithBaseURL(null, eventos.get(1).getContenidoPost(), mimeType, encoding, null);
				tabHost.addTab(tabHost.newTabSpec("tab_test2").setIndicator("Ferias Anuales").setContent(R.id.webviewAnual));
				TabWidget tw = tabHost.getTabWidget();
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
				
					if (MainActivity.getCiudad() == 0) {
						color = Color.parseColor("#E20076");;
						colorSec = Color.parseColor("#96004E");;
						
						tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color); // primary color
						tw.setBackgroundColor(color);// primary color
						

					} else if (MainActivity.getCiudad() == 2) {
						color = Color.parseColor("#FCBD00"); // Primary Color LIGHT
						colorSec = Color.parseColor("#997300"); // Secondary color DARK

						tw.setBackgroundColor(color);
						tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color);// primary color
					} else if (MainActivity.getCiudad() == 3) {
						color = Color.parseColor("#FF6F0D"); // Primary Color LIGHT
						colorSec = Color.parseColor("#A5490A"); // Secondary color DARK

						tw.setBackgroundColor(color);
						tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color); // primary color
					}

					else if (MainActivity.getCiudad() == 4) {
						color = Color.parseColor("#61CC14"); // Primary Color LIGHT
						colorSec = Color.parseColor("#3D800D"); // Secondary color DARK

						tw.setBackgroundColor(color);
						tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color); // primary color
					} 
					else if (MainActivity.getCiudad() == 5) { // A Coruña
						color = Color.parseColor("#108DCC"); // Primary Color LIGHT
						colorSec = Color.parseColor("#0A5880"); // Secondary color DARK

						tw.setBackgroundColor(color);
						tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color); // primary color
					}

					else if (MainActivity.getCiudad() == 6) {
						color = Color.parseColor("#7766CC"); // Primary Color LIGHT
						colorSec = Color.parseColor("#4A4080"); // Secondary color DARK

						tw.setBackgroundColor(color);
						tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color); // primary color
					} else if (MainActivity.getCiudad() == 7) {
						color = Color.parseColor("#CD00FF"); // Primary Color LIGHT
						colorSec = Color.parseColor("#71008C"); // Secondary color DARK

						tw.setBackgroundColor(color);
						tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color); // primary color
					}									
					
					tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(colorSec); // secondary color
					
					// texto blanco en las pestañas
					TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
							tv.setTextColor(Color.parseColor("#FFFFFF"));
				
				}
				
				colorPPAL = color;
				colorSEC = colorSec;
				if (primeraEjecucion)
					pDialog.dismiss();

				primeraEjecucion = false;

			} else { // SI NO HAY CONEXIÓN A LA BASE DE DATOS LANZO UN DIÁLOGO DE AVISO
				if (primeraEjecucion)
					pDialog.dismiss();
				// Muestro el diálogo
				dialogo = crearDialogoSalir();
				dialogo.show();
			}

		}
	}
}
