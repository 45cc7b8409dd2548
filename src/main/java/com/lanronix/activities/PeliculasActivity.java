/*
 * Shows the films of one chosen cinema as a list that fills in pages as the user scrolls. onCreate
 * takes the full film list and the cinema name from the launching intent and shows the first page
 * through generarClaseEventos. It also adds a footer view; when that footer sits fully at the list
 * bottom, actualizarListView appends the next page. Tapping a film sends an analytics event and
 * opens PeliculaActivity with that film's details and image. The chosen city is saved to shared
 * preferences on stop and restored on create when the saved flag says a stop was not followed by a
 * destroy.
 */
package com.lanronix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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
import com.lanronix.activities.info.MasInfoActivity;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.adapters.PeliculasAdapter;
import com.lanronix.app.R;
import com.lanronix.eventos.Evento;
import com.lanronix.metodos.Metodos;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The paging fields below are shared by onCreate, generarClaseEventos, actualizarListView and the
 * scroll listener, all of which run on the UI thread.
 */
@SuppressLint("DefaultLocale") 
public class PeliculasActivity extends Activity{
	
	//Preferencias, recuperación datos al salir aplicacion
	public static final String PREFS_NAME = "Preferencias";

	private TextView cantidadEventosFooter;
	private PeliculasAdapter adapter;
	private ListView lv;
	private ArrayList<Evento> peliculasFULL = new ArrayList<Evento>();
	private ArrayList<Evento> peliculas = new ArrayList<Evento>();
	/**
	 * inicio is the index in peliculasFULL of the next film to show and delante is the exclusive
	 * end of the next page, so the first page is indices 0 to 11 (12 films) and each later page
	 * adds avance (13).
	 */
	private int inicio = 0;
	private int delante = 12;
	private int avance = 13;
	/**
	 * With 13 or more films the first call leaves some unshown, so only then is the footer added
	 * in onCreate.
	 */
	private int eventosMAX = 13;
	/**
	 * Turns false once every film is shown, which stops both further loads and re-adding the
	 * footer.
	 */
	boolean controlFooter = true;
	private View footerView;
	/**
	 * True while actualizarListView builds a page, so the scroll check skips during that time.
	 */
	private boolean cargando = false;
	/**
	 * Keeps the scroll check idle until onCreate has filled the first page.
	 */
	private boolean primeraEjecucion = true;
	private int totalDatos = 0;
	private boolean conDatos = true;
	
	private String nombreCine;
	private String ciudadCine;
	/**
	 * Sent as the value of each film click analytics event.
	 */
	private long publi = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_peliculas);
		// Must come after setContentView, because addLegacyOverflowButton throws when the decor
		// view does not exist yet.
		addLegacyOverflowButton(getWindow());
		
		// Mantener la actividad fija en Portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Recuperar datos de la aplicacion.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// onStop writes this flag as true and onDestroy writes it as false, so it is true here
		// only when the last of those writes came from onStop.
		boolean recuperarDatos = settings.getBoolean("recuperarDatos", false);
		if (recuperarDatos){
			MainActivity.setCiudad(settings.getInt("ciudad", MainActivity.getCiudad()));
			
			// Reestablecer valores.
			Metodos.reestablecerParametros(getWindowManager());
		}

        TextView cineElegido = (TextView) findViewById(R.id.cineElegido);
        TextView cineElegidoTexto = (TextView) findViewById(R.id.cineElegidoTexto);
        
        final LinearLayout Ll = (LinearLayout) findViewById(R.id.LayoutCabeceraCine);
        lv = (ListView) findViewById(R.id.listaCineElegido);
        
        // Footer.
        LayoutInflater inflater = (LayoutInflater) getSystemService(PeliculasActivity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; this same instance is the one the scroll check compares
        // against and removes.
        footerView = inflater.inflate( R.layout.footer_view, null, false);
        
        cineElegido.setVisibility(View.INVISIBLE);
       
        cantidadEventosFooter = (TextView)findViewById(R.id.cantidadPeliculasLista);
        
        TextView direccionOcio = (TextView) findViewById(R.id.direccionOcioPrev);
        TextView textoOcio = (TextView) findViewById(R.id.textoOcioPrev);
		direccionOcio.setText(MainActivity.getCabeceraPagina());
		textoOcio.setText(MainActivity.getCabeceraTexto());
		
		LinearLayout previous = (LinearLayout) findViewById(R.id.layoutPrevious);
			
        // Capturo los extras.
        Bundle informacionRecibida = this.getIntent().getExtras();
        this.nombreCine = informacionRecibida.getString("cine");
        this.ciudadCine = informacionRecibida.getString("ciudad");
        
        cineElegidoTexto.setText(nombreCine);
        
        peliculasFULL = (ArrayList<Evento>) this.getIntent().getSerializableExtra("peliculas");
        totalDatos = peliculasFULL.size();
        
		final Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");  
        
        // Primera generación.
        if (conDatos){
	        // Appends the first page to the empty peliculas list, e.g. 12 of 30 films.
	        peliculas = generarClaseEventos(peliculasFULL,peliculas);
	
	        // Adaptador, para rellenar la lista.
	        adapter = new PeliculasAdapter(this, R.id.listaCineElegido, peliculas);
	    
	        // Titles are upper-cased before comparing, so the order ignores letter case.
	        Comparator<Evento> comparador = new Comparator<Evento>(){
	            @Override
	            public int compare(Evento evt1, Evento evt2) {             
	                String peli1  = evt1.getTitulo().toUpperCase();
	                String peli2 = evt2.getTitulo().toUpperCase();
	                return peli1.compareTo(peli2);
	            }
	        };
	
	        // Cantidad eventos de la lista.
	        cantidadEventosFooter.setText(Integer.toString(peliculas.size())+" de "+Integer.toString(peliculasFULL.size())+" peliculas" );
	        cantidadEventosFooter.setVisibility(View.VISIBLE);
	
	        // Recuperar posicion en la lista.
	     	int index = lv.getFirstVisiblePosition();
	     	View v = lv.getChildAt(0);
			int i = (v == null) ? 0 : v.getTop();
			
	        // The footer is added before setAdapter, which older ListView versions require.
	        if (peliculasFULL.size() >= eventosMAX){
	        	lv.addFooterView(footerView);
	        }

	        // Color de la cabecera.
			int color = Metodos.elegirColor(MainActivity.getCiudad());
	        Ll.setBackgroundColor(color);

	        cineElegido.setVisibility(View.VISIBLE);
	        
	        adapter.sort(comparador);
	        lv.setAdapter(adapter);
	        adapter.notifyDataSetChanged();
	        lv.setSelectionFromTop(index, i);
	        primeraEjecucion = false;
        }
        
        // Click en una opcion.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
            	// El pie de la lista (cargando mas) no es una pelicula.
            	if (position >= peliculas.size()) return;
            	// Evento para las estadisticas.
            	tracker.send(MapBuilder
    					.createEvent(MainActivity.getLocalizacion(),     // Categoria.
    				             "Click en Pelicula",  // Accion.
    				             peliculas.get(position).getTitulo(), // Titulo pelicula.
    				             publi)    // Valor.
    				            .build()
    					);
            	
            	Intent intent = new Intent(PeliculasActivity.this, PeliculaActivity.class);
            	Bundle informacion = new Bundle();
            	
                // Recuperar parametros para mostrarlos en la nueva pantalla.
                informacion.putString("titulo",peliculas.get(position).getTitulo());
                informacion.putString("cine", nombreCine);
                informacion.putString("ciudad", ciudadCine);
                
                // Imagen de la pelicula: si no esta cargada se pasa la ruta, si no el bitmap.
                ImageView imagenView = (ImageView) view.findViewById(R.id.imagenEvento);
                // A content description of "vacia" marks an image not yet loaded; then only its
                // path is passed, otherwise the displayed bitmap is sent from the view's drawing
                // cache.
                if (imagenView.getContentDescription().toString().equalsIgnoreCase("vacia")){
                	informacion.putBoolean("controlImagen",false);
                	informacion.putString("imagen",peliculas.get(position).getImagen());
                }else{
                	informacion.putBoolean("controlImagen",true);
                	imagenView.buildDrawingCache();
                	Bitmap bmp = imagenView.getDrawingCache();
                	informacion.putParcelable("bmp", bmp);
                }
                
                // The image path is put in both cases, so PeliculaActivity always receives it.
                informacion.putString("imagen",peliculas.get(position).getImagen());
                informacion.putString("horarios",peliculas.get(position).getHorarios());
                informacion.putString("sinopsis",peliculas.get(position).getSinopsis());
                informacion.putInt("id", peliculas.get(position).getId_pelicula());
                
                // Cambio de pantalla.
            	intent.putExtras(informacion);
            	PeliculasActivity.this.startActivity(intent);
            }
        });
        
        // Scroll de la lista: carga mas peliculas al llegar al final.
        lv.setOnScrollListener(new AbsListView.OnScrollListener(){
        	   @Override
        	   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        	     int totalItemCount) {
        	   
        	   }

        	   @Override
        	   public void onScrollStateChanged(AbsListView view, int scrollState) {
        	      isScrollCompleted();
        	   }

        	   private void isScrollCompleted() {
        	      // The footer's bottom equals the list height when the footer is the last row,
        	      // fully shown at the bottom edge. This is checked only when the scroll state
        	      // changes, and the footer is removed first because actualizarListView inflates
        	      // and adds a new one.
        	      if ((lv.getHeight() == footerView.getBottom()) && conDatos && (inicio <= totalDatos) && !primeraEjecucion && !cargando && controlFooter) {
        	    	 lv.removeFooterView(footerView);
        	         actualizarListView();
        	      }
        	   }
        });

		previous.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}		
        });
	}
	
	public void actualizarListView(){
		cargando = true;
        // Appends the next page into the same peliculas list that the previous adapter held.
        peliculas = generarClaseEventos(peliculasFULL,peliculas);
        
        System.out.println(peliculas.size());
        System.out.println(peliculasFULL.size());
        
        // Equal sizes mean the last page has just been taken. Removing the footer and clearing
        // controlFooter stops any further load and any footer re-add.
        if (peliculas.size() == peliculasFULL.size()){
        	lv.removeFooterView(footerView);
        	controlFooter = false;
        }
        
        // No sort is applied here, unlike in onCreate, so appended films keep their order from
        // peliculasFULL.
        adapter = new PeliculasAdapter(this, R.id.listaCineElegido, peliculas);
    
	    // Cantidad eventos de la lista.
	    cantidadEventosFooter.setText(Integer.toString(peliculas.size())+" de "+Integer.toString(peliculasFULL.size())+" peliculas" );
       
		// Recuperar posicion anterior.
     	int index = lv.getFirstVisiblePosition();
     	View v = lv.getChildAt(0);
		int i = (v == null) ? 0 : v.getTop();
		
		if (controlFooter){
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    // A fresh footer is inflated for each page, and it is added before setAdapter for the
		    // same reason as in onCreate.
		    footerView = inflater.inflate( R.layout.footer_view, null, false);
			lv.addFooterView(footerView);
		}
      
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        lv.setSelectionFromTop(index, i);
        
        cargando = false;
	}
	
	/**
	 * Copies the next page of eventosGlobal into eventosGlobal2 and returns that same list. The
	 * remaining count comes from the peliculasFULL field, not from the argument. With 30 films,
	 * successive calls add 12, 13 and 5 films and leave inicio at 12, 25 and 30; a fourth call
	 * finds resta 0.
	 */
	public ArrayList<Evento> generarClaseEventos(ArrayList<Evento> eventosGlobal, ArrayList<Evento> eventosGlobal2){
		ArrayList<Evento> eventosLocal = new ArrayList<Evento>();
		
		boolean control = true;
		
		int resta = peliculasFULL.size() - inicio;
		
		// Fewer than avance left means this is the last page. inicio and delante are both pinned to
		// the size, so the next call sees resta 0.
		if ((resta < avance) && (resta != 0)){
			for (int i=inicio; i<peliculasFULL.size();i++){
				eventosLocal.add(eventosGlobal.get(i));
			}
			inicio = peliculasFULL.size();
			delante = peliculasFULL.size();
		}else if(resta != 0){
			// A full page copies delante − inicio films: 12 on the first call and 13 afterwards.
			for (int i=inicio; i<delante;i++){
				eventosLocal.add(eventosGlobal.get(i));
			}
			inicio = delante;
			delante = delante + avance;
		}else{
			// Nothing is left to show, so the footer is removed and the list is returned
			// unchanged. The adapter is null only before onCreate builds it, e.g. when the film
			// list is empty.
			lv.removeFooterView(footerView);
			if (adapter != null){
				adapter.notifyDataSetChanged();
			}
			control=false;
		}

		if (control){
			for (int i=0;i<eventosLocal.size();i++){
				eventosGlobal2.add(eventosLocal.get(i));
			}
		}else{
			return eventosGlobal2;
		}
		
		return eventosGlobal2;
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

    /** Creacion del menu. */
    private void crearMenu(Menu menu)
    {

    	// Qwerty mode makes the alphabetic shortcuts 'a' and 'b' below take effect.
    	menu.setQwertyMode(true);

    	// Atributos: ID_GRUPO, ID_ELEMENTO, ORDEN, TEXTO
    	MenuItem mimenu1 = menu.add(0, 0, 0, "Más info");
    	mimenu1.setAlphabeticShortcut('a');
    	                       
    	MenuItem mimenu2 = menu.add(0, 1, 1, "Salir");
    	mimenu2.setAlphabeticShortcut('b');
    }

    /** Elecciones en el menu. */
    private boolean elige_opcion(MenuItem item)
    {
    	boolean exito = true;
    	Intent intent;

        // Ids 0 and 1 match those given in crearMenu; any other id returns false so the framework
        // handles it.
        switch (item.getItemId())
        {
        case 0:
        	intent = new Intent(this,MasInfoActivity.class);
        	startActivity(intent);
            break;
        
        case 1:
        	dialogoSalir();
            break;
        
        default:
        	exito = false;
        }
        return exito;
    }

	public void dialogoSalir(){
		new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("Salir")
        .setMessage("Quieres salir de la aplicación?")
        .setPositiveButton("Si", new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	// Borrar todas las actividades existentes.
	            	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
	            	// CLEAR_TOP finishes the activities above an existing MainActivity in the
	            	// task, and the EXIT extra is delivered to it.
	            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	intent.putExtra("EXIT", true);
	            	startActivity(intent);
	            }
	        })
        .setNegativeButton("No", null)
        .show();
	}
    
	public static void addLegacyOverflowButton(Window window) {
		// promote hardware button 'MENU' functionality to software
		if ( window.peekDecorView() == null ) {
	        throw new RuntimeException( "Must call addLegacyOverflowButton() after setContentView()" );
		}

	    try {
	        // The flag is read by reflection because the field may not exist on the running
	        // platform; a missing field is silently ignored.
	        window.addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
	    } catch (NoSuchFieldException e) {
	        // ignore
	    } catch (IllegalAccessException e) {
	        Log.w("Error", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
	    }
	}
    
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStart in onStart for analytics session tracking.
		EasyTracker.getInstance(this).activityStop(this);
		
		// Guardo los valores.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ciudad",MainActivity.getCiudad());
		// Marks that a stop happened, so a later onCreate restores the saved city unless onDestroy
		// clears this first.
		editor.putBoolean("recuperarDatos",true);
		editor.commit(); 
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Al salir de la aplicación, establecer a false el control de recuperar datos.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Clears the flag so the next onCreate does not restore the saved city.
		editor.putBoolean("recuperarDatos",false);
		editor.commit(); 
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
}
