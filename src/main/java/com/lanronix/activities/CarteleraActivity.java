/*
 * Shows the cinemas of a chosen city. onCreate works out the city from saved preferences, from
 * MainActivity's static value, or from the intent extras when that value is 0, then starts
 * LoadAllCines to fetch the listings over HTTP off the main thread. The background step builds one
 * Evento per distinct cinema whose province matches the chosen location, then attaches each film
 * row to the cinema with the same id. onPostExecute merges the result into the eventos field and
 * shows it sorted by name; tapping a row opens PeliculasActivity with that cinema's films. onStop
 * and onDestroy set the preference flag that decides whether onCreate restores the saved city.
 */
package com.lanronix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanronix.activities.info.MasInfoActivity;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.adapters.CarteleraAdapter;
import com.lanronix.app.R;
import com.lanronix.eventos.Categoria;
import com.lanronix.eventos.Evento;
import com.lanronix.eventos.JSONParser;
import com.lanronix.metodos.Metodos;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CarteleraActivity extends Activity{
	
	/**
	 * Shared parser whose makeHttpRequest is called from doInBackground, so it runs on the
	 * background thread.
	 */
	JSONParser jParser = new JSONParser();
	
	public static final String PREFS_NAME = "Preferencias";
	
	//array de eventos
	public ArrayList<Evento> eventos = new ArrayList<Evento>();
	ArrayList<Categoria> categorias = new ArrayList<Categoria>();
	
	// Progres Dialog
	private ProgressDialog pDialog;

	// url to get the cartelera
	private static String url_all_products = "http://www.ocio-movil.example/movil/V3/get_all_cartelera.php";
	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	/**
	 * JSON keys read from each row of the cartelera array. Every row carries both cinema fields
	 * and film fields, so the same cinema can appear in many rows, which is why the cinema pass
	 * removes duplicates.
	 */
	private static final String TAG_CARTELERA = "cartelera";
	private static final String TAG_ID_CINE = "id_cine";
	private static final String TAG_ID_PELICULA = "id_pelicula";
	private static final String TAG_HORARIOS_PELICULA = "horarios_pelicula";
	private static final String TAG_TITULO_PELICULA = "titulo";
	private static final String TAG_DATOS_PELICULA = "datos";
	private static final String TAG_SINOPSIS_PELICULA = "sinopsis";
	private static final String TAG_DESCRIPCION_PELICULA = "descripcion";
	private static final String TAG_IMAGEN_PELICULA = "imagen";
	private static final String TAG_NOMBRE_CINE = "nombre";
	private static final String TAG_CIUDAD_CINE = "ciudad";
	private static final String TAG_DIRECCION_CINE = "direccion";
	private static final String TAG_PROVINCIA_CINE = "provincia";
	
	
	// cartelera JSONArray
	JSONArray cartelera = null;
	
	//layout que contiene la previsualizacion de la ciudad elegida
	private LinearLayout Ll; 
	
	//linea separadora
	View linea;
	
	//nombre ciudad elegida
	public TextView carteleraTextView;
	
	//Elegir ciudad pantalla anterior
	private int ciudadAux;
	/**
	 * Only set when MainActivity.getCiudad() is 0. It is then used to match provinces, for the
	 * header text and as the "ciudad" extra sent to PeliculasActivity.
	 */
	private String ciudadElegida;
	
	//ListView Cines
	private ListView lv;
	
	//adapter
	private CarteleraAdapter adapter;
	
	//dialogo en caso de error
	Dialog dialogo;
	
	/**
	 * Guards both showing and dismissing pDialog, so dismiss is only reached when the dialog was
	 * created. It is cleared only after a successful load; the error path leaves it true.
	 */
	private boolean primeraEjecucion = true;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cartelera);
		// Must follow setContentView, because addLegacyOverflowButton throws while the decor view
		// does not exist yet.
		this.addLegacyOverflowButton(getWindow());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//preferences
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	// The flag is true after onStop and false after onDestroy. So the saved city is only
    	// copied back into MainActivity's static value when the activity is recreated without
    	// onDestroy having run, for example after the process was ended while stopped.
    	boolean recuperarDatos = settings.getBoolean("recuperarDatos",false);
    	
    	if (recuperarDatos == true){
    		MainActivity.setCiudad(settings.getInt("ciudad",MainActivity.getCiudad()));
    		Metodos.reestablecerParametros(getWindowManager());
    	}
        // A city value of 0 means no city is held statically, so the city number and location name
        // come from the launching intent's extras.
        if(MainActivity.getCiudad() == 0){
			Bundle informacionRecibida = getIntent().getExtras();
			ciudadAux = informacionRecibida.getInt("ciudad");
			ciudadElegida = informacionRecibida.getString("localizacion");
		}
		
		
		lv = (ListView) findViewById(R.id.listaCines);
		
		// The task can start before the header views are looked up, because onPostExecute runs on
		// the main thread only after onCreate has returned.
		new LoadAllCines().execute();
		
		
		//texto del cine elegido
		carteleraTextView = (TextView) findViewById(R.id.cineElegido);
		
		//cabecera y linea debajo del nombre del cine
		Ll = (LinearLayout) findViewById(R.id.LayoutCabeceraCine);
		linea = findViewById(R.id.lineaCartelera);

		//datos cabecera
		TextView direccionOcio = (TextView) findViewById(R.id.direccionOcioPrev);
		TextView textoOcio = (TextView) findViewById(R.id.textoOcioPrev);
		direccionOcio.setText(MainActivity.getCabeceraPagina());
		textoOcio.setText(MainActivity.getCabeceraTexto());
		
		//boton para volver a la principal
		LinearLayout previous = (LinearLayout) findViewById(R.id.layoutPrevious);
        
		
		//Evento al hacer click en algun cine de la lista
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				Intent intent = new Intent(CarteleraActivity.this, PeliculasActivity.class);
				Bundle informacion = new Bundle();
				// position indexes the eventos list, which is the same list given to the adapter
				// in onPostExecute.
				String cprevia = eventos.get(position).getTitulo();
				informacion.putString("cine", cprevia);
				informacion.putString("ciudad", ciudadElegida);
				intent.putExtras(informacion);
				intent.putExtra("peliculas",eventos.get(position).getPeliculas());
				startActivity(intent);
			}
		});
		
		
		
		//evento al hacer click en el boton de cabecera previous
        previous.setOnClickListener(new View.OnClickListener() { 
			
				@Override
			public void onClick(View v) { 

				finish();
				
			}
        }); 
		
     }

	/**
	 * Copies evts into eventosLocal, whose size only serves as the loop bound. It then appends to
	 * eventosGlobal each evts element whose id is not already there and returns that same,
	 * modified list. Because the check runs against the growing global list, repeats inside evts
	 * are dropped too. Example: global ids [3,5], evts ids [5,7,7] gives [3,5,7].
	 */
	public ArrayList<Evento> generarClaseEventos(ArrayList<Evento> evts, ArrayList<Evento> eventosGlobal){
		
		//array local que se rellena con los eventos evts
		final ArrayList<Evento> eventosLocal = new ArrayList<Evento>();
		
		boolean duplicado = false;
		int i,j;
		
		
		if(!(evts.equals(null))){
			
			for(i=0;i<evts.size();i++){
				Evento e = new Evento(evts.get(i).getId(),evts.get(i).getTitulo(),evts.get(i).getImagen(),evts.get(i).getLugar(), evts.get(i).getFecha(), evts.get(i).getPost(), evts.get(i).getCategoria());
				eventosLocal.add(e);
			}
		}

		
		
		if(!(eventosGlobal.equals(null))){

			for(i=0;i<eventosLocal.size();i++){
				duplicado = false;
				for(j=0;j<eventosGlobal.size();j++){
					if(eventosGlobal.get(j).getId()==(evts.get(i).getId()))
						duplicado = true;						
				}
				if(duplicado == false){
					eventosGlobal.add(evts.get(i));
				}
			}			
			return eventosGlobal;
		}
		
		return eventosGlobal;
	}
	
	/**
     * Creando dialogo en caso de error en la conexion
     * */
    private Dialog crearDialogoSalir(){
        // Shown when the load returns null; its only button finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error en la conexion");
        builder.setMessage("Pulse aceptar para salir e intentelo más tarde");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
            		finish();


            	}
        });

        return builder.create();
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
	
	private void crearMenu(Menu menu) {
		// Item ids 0 and 1 given here are the cases that elige_opcion switches on.
		menu.setQwertyMode(true);
		
		MenuItem mnu1 = menu.add(0, 0, 0,"Más info");
		    {
		      mnu1.setAlphabeticShortcut('a');
		    }
		    MenuItem mnu2 = menu.add(0, 1, 1,"Salir");
		    {
		      mnu2.setAlphabeticShortcut('b');
		    }
	} 
	
	/**
	 * Returns false for any other id so the framework can handle that item itself.
	 */
	private boolean elige_opcion(MenuItem item) {
	    boolean devuelve = true;
	    switch (item.getItemId())
	    {
		    case 0:
		    	Intent intent = new Intent(CarteleraActivity.this, MasInfoActivity.class);
		    	startActivity(intent);
		    	break;
		       
		    case 1:
		    	dialogoSalir();
		    	break;
		    	       
		    default:
		    	devuelve = false;
		    	break;
	    }
	      
	    return devuelve;
	    
	    
	}
	
	public void dialogoSalir(){
        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Salir")
            .setMessage("Quieres salir de la aplicación?")
                 
            .setPositiveButton("Si", new DialogInterface.OnClickListener() {
            		
            	@Override
            	public void onClick(DialogInterface dialog, int which) {
            		
            		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
            		// MainActivity in the task, this one included, and brings it forward carrying
            		// the EXIT extra.
            		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				intent.putExtra("EXIT", true);
    				startActivity(intent);
            	}
            
            })
            .setNegativeButton("No",null)
            .show();
    }

	
	/**
	 * Looks up FLAG_NEEDS_MENU_KEY by reflection so the code still runs where the constant is
	 * absent. In that case NoSuchFieldException is ignored and no flag is added; an access failure
	 * is only logged.
	 */
	public static void addLegacyOverflowButton(Window window) {
	    if (window.peekDecorView() == null) {
	        throw new RuntimeException(
	               "Must call addLegacyOverflowButton() after setContentView()");
	    }
	    try {
	        //Se obtiene LayoutParams.FLAG_NEEDS_MENU_KEY por reflexion
	        Class<?> clazz = WindowManager.LayoutParams.class;               
	        Field field = clazz.getField("FLAG_NEEDS_MENU_KEY");
	        int flag = field.getInt(null);   
	        window.addFlags(flag);
	    } catch (NoSuchFieldException e) {
	        //el campo no existe en esta version, no se hace nada
	    } catch (IllegalAccessException e) {
	        Log.w("Error", 
	            "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()",
	             e);
	    }
	}
	
	

	@Override
	public void onStop() {
		super.onStop();
		// Ends the analytics session opened by activityStart in onStart.
		EasyTracker.getInstance(this).activityStop(this);
		//Preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Saves the current city and raises the flag that makes the next onCreate restore it.
        editor.putInt("ciudad", MainActivity.getCiudad());	        
        editor.putBoolean("recuperarDatos", true);
        
        // Commit the edits!
        editor.commit();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	  //Preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Clears the flag so a fresh launch after a normal destroy does not restore the saved
        // city.
        editor.putBoolean("recuperarDatos", false);
        
        // Commit the edits!
        editor.commit();
	}

	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}
	


	/**
	 * Background Async Task to Load the cines by making HTTP Request
	 * */
	class LoadAllCines extends AsyncTask<String, String, ArrayList<Evento>> {

		@Override
		protected void onPreExecute() {
			if (primeraEjecucion){
				super.onPreExecute();
				// Indeterminate and not cancelable (the true, false arguments), so it stays up
				// until onPostExecute dismisses it.
				pDialog = ProgressDialog.show(CarteleraActivity.this, "Cartelera", "Cargando cines...", true,false);
			}
		}
		
		
		/**
		 * getting CARTELERA cines del servidor
		 * */
		protected ArrayList<Evento> doInBackground(String... args) {
			
			//eventos local, se rellena con los cines
			final ArrayList<Evento> eventosLocal = new ArrayList<Evento>();
			ArrayList<Evento> cines = new ArrayList<Evento>();
			
			
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			boolean controlCineLocalizacion = false;
			
				// The request's "ciudad" parameter is ciudadAux from the intent when the static
				// city is 0, otherwise the static city number.
				if(MainActivity.getCiudad() == 0)
					params.add(new BasicNameValuePair("ciudad", Integer.toString(ciudadAux)));
				else 
					params.add(new BasicNameValuePair("ciudad", Integer.toString(MainActivity.getCiudad())));
			
					
			
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);
			
			// A JSONException is only printed. eventosLocal is filled only after both passes, so
			// the task then returns an empty list rather than null, and no error dialog appears.
			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				// Any success value other than 1 returns null, which onPostExecute turns into the
				// error dialog.
				if (success == 1) {
					// Getting Array of cartelera
					cartelera = json.getJSONArray(TAG_CARTELERA);
					
					int i,j;
					
					//GENERAMOS LOS CINES
					for (i = 0; i < cartelera.length(); i++) {
						JSONObject c = cartelera.getJSONObject(i);
						
						// Storing each cine element in variable
						String id_cine = c.getString(TAG_ID_CINE);
						String nombre = c.getString(TAG_NOMBRE_CINE);
						String direccion = c.getString(TAG_DIRECCION_CINE);
						String ciudad = c.getString(TAG_CIUDAD_CINE);
						String provincia = c.getString(TAG_PROVINCIA_CINE);
						
						//comprobar provincias
						if (provincia.equalsIgnoreCase("Santiago"))
							provincia = "Santiago de Compostela";
						
						// The cinema's Evento id is the cinema id; films are later attached by
						// comparing against it.
						Evento cine = new Evento(Integer.parseInt(id_cine));
						cine.setTitulo(nombre);
						cine.setDireccion(direccion);
						cine.setCiudad(ciudad);
						cine.setLugar(provincia);
						
						//control de cine que corresponde con la elegida
						if(MainActivity.getCiudad() == 0 ) {
							if (cine.getLugar().equalsIgnoreCase(ciudadElegida))
								controlCineLocalizacion = true;
						}
						else{
							if (cine.getLugar().equalsIgnoreCase(MainActivity.getLocalizacion()))
								controlCineLocalizacion = true;
						}
							
						
						
						// The match flag is reset whenever it was set, so the next row is judged
						// on its own. A cinema is added only if its id is not yet in cines.
						// Example: matching rows with cinema ids 4, 4, 9 give cines [4, 9].
						if (controlCineLocalizacion == true){ 
							if (cines.size()!= 0){
								boolean controlCine = false;
								controlCineLocalizacion = false;
								for(j=0;j<cines.size();j++){
									if (cines.get(j).getId() == cine.getId())
										controlCine = true;
								}
								if(controlCine == false)
									cines.add(cine);
							}
							else {
								controlCineLocalizacion = false;
								cines.add(cine);
							}
						}						
					}
				
					//GENERAMOS LAS PELICULAS
					for (i = 0; i < cartelera.length(); i++) {
						JSONObject c = cartelera.getJSONObject(i);
						
						// Storing each pelicula element in variable
						String id_cine = c.getString(TAG_ID_CINE);
						String id_pelicula = c.getString(TAG_ID_PELICULA);
						String horarios = c.getString(TAG_HORARIOS_PELICULA);
						String titulo = c.getString(TAG_TITULO_PELICULA);
						String datos = c.getString(TAG_DATOS_PELICULA);
						String sinopsis = c.getString(TAG_SINOPSIS_PELICULA);
						String descripcion = c.getString(TAG_DESCRIPCION_PELICULA);
						String imagen = c.getString(TAG_IMAGEN_PELICULA);
						
						// Built from the row's cinema id, film id and title. Its getId is compared
						// with each cinema's id below, so rows for cinemas outside the location
						// find no match and are dropped.
						Evento pelicula = new Evento(Integer.parseInt(id_cine),Integer.parseInt(id_pelicula),titulo);
						
						pelicula.setHorarios(horarios);
						pelicula.setContenidoPost(datos);
						pelicula.setSinopsis(sinopsis);
						pelicula.setDescripcion(descripcion);
						pelicula.setImagen(imagen);
						
						
						// The loop scans all of cines, so a film is added to every cinema in the
						// list whose id matches.
						for(j=0;j<cines.size();j++){
							if (cines.get(j).getId() == pelicula.getId()){
								cines.get(j).getPeliculas().add(pelicula);
							}
						}
					}
					for(i=0; i<cines.size();i++){
						eventosLocal.add(cines.get(i));
					}
				} else {
					// no hay cartelera
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
			}

			return eventosLocal;
		}

		 
		protected void onPostExecute(final ArrayList<Evento> evts) {

			
			// Null comes only from a success value other than 1.
			if(evts == null){
				if (primeraEjecucion){
					pDialog.dismiss();
				}
				// creando dialogo en caso de error
				dialogo = crearDialogoSalir();
				dialogo.show();
			}
			else {
				
				// Merges into the existing eventos list, keeping earlier entries and adding only
				// new cinema ids.
				eventos = generarClaseEventos(evts, eventos);
				
				
				//CABECERA PAGINA
				if(MainActivity.getCiudad() == 0)
					carteleraTextView.setText("Cines en "+ciudadElegida);
				else
					carteleraTextView.setText("Cines en "+MainActivity.getLocalizacion());
				carteleraTextView.setVisibility(LinearLayout.VISIBLE);
				
				
				//CERRAR DIALOGO
				if (primeraEjecucion){	
					// dismiss the dialog after getting all cines	
					pDialog.dismiss();
				}
				
				// The header background colour comes from Metodos.elegirColor for the static city
				// value.
				int color = Metodos.elegirColor(MainActivity.getCiudad());
				
				Ll.setBackgroundColor(color);
				
				//generamos el adaptador
				adapter = new CarteleraAdapter(CarteleraActivity.this, R.id.listaCines, eventos);
				
				
				// Orders cinemas by name ignoring case by upper-casing both titles. For example
				// "abc" sorts before "Abd", because "ABC" < "ABD".
				final Comparator<Evento> c = new Comparator<Evento>() {
					@Override
					public int compare(Evento s1, Evento s2) {
						String peli1, peli2;
						peli1 = s1.getTitulo().toUpperCase();
						peli2 = s2.getTitulo().toUpperCase();
						return (peli1.compareTo(peli2));
					}
				};
				
				// Getting the first visible position
			    int index = lv.getFirstVisiblePosition();
			    View v = lv.getChildAt(0);
			    int i = (v == null ? 0 : v.getTop());

				lv.setAdapter(adapter);
				adapter.sort(c);
				adapter.notifyDataSetChanged();
				// Setting the position to where it was
			    lv.setSelectionFromTop(index, i);
					// Set only after a successful load, so later runs of the task skip the
					// progress dialog.
					primeraEjecucion = false;
			}
		
		}

	}
}
