/*
 * Shows a paged list of the events passed in the launching Intent, headed by a place, a date range
 * or a category, depending on the flags in the extras. onCreate loads the first slice through
 * generarClaseEventos, which appends the next part of eventosFULL to eventos and moves the
 * inicio/delante cursors. When a scroll ends with the footer at the bottom of the list,
 * actualizarListView loads the next slice. Tapping a row packs that event into a Bundle for
 * PostActivity. onStop and onDestroy write the recuperarDatos flag that onCreate reads back to
 * restore the city.
 */
package com.lanronix.activities.agenda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.lanronix.activities.info.MasInfoActivity;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.adapters.TodosAdapter;
import com.lanronix.app.R;
import com.lanronix.eventos.Evento;
import com.lanronix.metodos.Metodos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;

@SuppressLint("SimpleDateFormat")
public class ProductosCategoriaFechaLugar extends Activity{
	
	/**
	 * Every event received in the Intent; eventos holds only the slice loaded so far, so eventos
	 * is always a prefix of this list before sorting.
	 */
	ArrayList<Evento> eventosFULL = new ArrayList<Evento>();
	ArrayList<Evento> eventos = new ArrayList<Evento>();
	/**
	 * Index in eventosFULL of the next event to load.
	 */
	private int inicio = 0;
	/**
	 * Exclusive end of the next slice; starting at 12 makes the first slice 12 events and each
	 * later one avance (13) events.
	 */
	private int delante = 12;
	private int avance = 13;
	/**
	 * The footer is added in onCreate only for lists of at least this size, because smaller lists
	 * load whole on the first call.
	 */
	private int eventosMAX = 13;
	/**
	 * Set to false once every event is loaded, so no footer is added again and scrolling stops
	 * loading.
	 */
	boolean controlFooter = true;
	/**
	 * True while actualizarListView runs, so a scroll event during a reload does not start a
	 * second one.
	 */
	private boolean cargando = false;
	/**
	 * Keeps the scroll listener from loading until onCreate has set up the adapter.
	 */
	private boolean primeraEjecucion = true;
	private int totalDatos = 0;
	private boolean conDatos = true;
	/**
	 * Value sent with each analytics click event.
	 */
	private long publi = 1;
	private TextView cantidadEventosFooter;
	private View footerView;
	ListView lv;
	private TodosAdapter adapter;
	
	String categoria;
	int cantidad;
	int color;
	TextView categoriaElegida;
	TextView categoriaElegidaTexto;
	boolean controlCategoriaFechas;
	int cantidadEventos;
	String nombreRango;
	View linea;
	ImageView imagen;
	
	public static final String PREFS_NAME = "Preferencias";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productos_categorias);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Obtenemos valor preferencias 
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);	  
		// onStop stores true and onDestroy stores false, so true here means the last instance
		// stopped without onDestroy running, and the static city in MainActivity must be restored.
		boolean recuperarDatos = settings.getBoolean("recuperarDatos", false);
		 
		if (recuperarDatos){
			MainActivity.setCiudad(settings.getInt("ciudad", MainActivity.getCiudad()));
			Metodos.reestablecerParametros(getWindowManager());	
		}
	    
		categoriaElegida = (TextView) findViewById(R.id.categoriaElegida);
		categoriaElegidaTexto = (TextView) findViewById(R.id.categoriaElegidaTexto);
		lv = (ListView) findViewById(R.id.listaCategoriaElegida);
		cantidadEventosFooter = (TextView) findViewById(R.id.cantidadEventosCatFechaLug);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footer_view, null, false);
		linea = findViewById(R.id.lineaProductosCategorias);
		imagen = (ImageView) findViewById(R.id.imageViewProductosCategorias);
		
		Bundle informacionRecibida = getIntent().getExtras();
		// The place flag wins over the date flag; when neither is set, the extras are read as a
		// category.
		boolean controlLugar = informacionRecibida.getBoolean("controlLugar");
		controlCategoriaFechas = informacionRecibida.getBoolean("controlCategoriaFecha");
		if (controlLugar == true){
			categoriaElegida.setText(informacionRecibida.getString("nombreLugar"));
			categoriaElegidaTexto.setText("Lugar: ");
		}
		else if(controlCategoriaFechas == true){
			nombreRango = informacionRecibida.getString("nombreRango");
			cantidadEventos = informacionRecibida.getInt("cantidadEventos");
			categoriaElegidaTexto.setText("Fecha: ");
			categoriaElegida.setText(nombreRango);
		}
		else{
			categoria = informacionRecibida.getString("categoria");
			cantidad = informacionRecibida.getInt("cantidad");
			color = informacionRecibida.getInt("color");	
			categoriaElegida.setText(categoria);
		}
				
		
		eventosFULL = (ArrayList<Evento>) getIntent().getSerializableExtra("eventos");
		totalDatos = eventosFULL.size();
		// With no events the list is never filled: a message is placed below the line and conDatos
		// turns off the scroll loading.
		if (totalDatos == 0){ // no hay eventos que mostrar
			//no hay eventos que mostrar => no lanzo dialogo
			TextView tv = new TextView(this);
			tv.setText("No hay eventos en esta categoría");
			linea.setVisibility(View.VISIBLE);
			imagen.setBackgroundColor(Metodos.elegirColor(MainActivity.getCiudad()));
			imagen.setVisibility(View.VISIBLE);
			categoriaElegidaTexto.setVisibility(View.VISIBLE);
			RelativeLayout productosCategorias = (RelativeLayout) findViewById(R.id.productos_categorias);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);				
	    	params1.addRule(RelativeLayout.BELOW, linea.getId());
			productosCategorias.addView(tv,params1);
			conDatos = false;
		}
		
	     
		final Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, final int position,
					final long id) {
				// El pie de la lista (cargando mas) no es un evento.
				if (position >= eventos.size()) return;
				
				// The Intent is built from the parent activity, not this one.
				Intent intent = new Intent(getParent(), PostActivity.class);
		        tracker.send(MapBuilder.createEvent(MainActivity.getLocalizacion(), ("Click en Evento"), eventos.get(position).getTitulo(), publi).build());
		        
		        Bundle informacion = new Bundle();
				informacion.putInt("id",eventos.get(position).getId());
				informacion.putString("titulo",eventos.get(position).getTitulo());
				informacion.putString("lugar",eventos.get(position).getLugar());
				informacion.putString("categoria",eventos.get(position).getCategoria());
		
				String patronFecha = "dd/MM/yyyy";
				SimpleDateFormat formatoFecha = new SimpleDateFormat(patronFecha);
				
				
				String fechaString  = formatoFecha.format(eventos.get(position).getFecha());
				
				// An event whose start is before its end sends both dates as "dd/MM/yyyy
				// dd/MM/yyyy"; otherwise it sends the start date and its time, where kk gives the
				// hour as 1 to 24.
				if (eventos.get(position).getFecha().before(eventos.get(position).getFechaFin())){
					String fechaFinString  = formatoFecha.format(eventos.get(position).getFechaFin());
				    informacion.putString("fecha",fechaString+" "+fechaFinString);
				    informacion.putBoolean("tieneDosFechas", true);
				}
				
				else {
					String patronHora = "kk:mm";
					SimpleDateFormat formatoHora = new SimpleDateFormat(patronHora);
					String horaString  = formatoHora.format(eventos.get(position).getFecha());
				    informacion.putString("fecha",fechaString+" "+horaString);
				    informacion.putBoolean("tieneDosFechas", false);
				}
				
				// cojo el bitmap de la imagen en vertical si lo hay, si no mando la cadena
				
				ImageView imageView = (ImageView) v.findViewById(R.id.imagenEvento);
				// A content description of "vacia" marks a row with no image loaded, so only the
				// image string is sent; otherwise the shown bitmap is sent from the drawing cache.
				if (imageView.getContentDescription().toString().equalsIgnoreCase("vacia")){
					informacion.putBoolean("controlImagen", false);
					informacion.putString("imagen",eventos.get(position).getImagen());
				}
				else {
					informacion.putBoolean("controlImagen", (true));
					imageView.buildDrawingCache();
					Bitmap bmp = imageView.getDrawingCache();
				    informacion.putParcelable("bmp", bmp);
				}

				informacion.putString("imagen",eventos.get(position).getImagen());
				informacion.putString("post",eventos.get(position).getPost());
				informacion.putString("post_content",eventos.get(position).getContenidoPost());
				informacion.putBoolean("sorteo", false);
				
				intent.putExtras(informacion);
			    startActivity(intent);
			}});
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isScrollCompleted();
			}
			private void isScrollCompleted() {
				// True only when the footer's bottom edge meets the list's bottom, that is, when
				// the footer is fully visible at the end of the list.
				if (lv.getHeight() ==  footerView.getBottom()){					
					if (conDatos == true && inicio <= totalDatos && primeraEjecucion == false && cargando == false && controlFooter == true){
						// The footer is taken off here; actualizarListView inflates a fresh one if
						// events remain.
						lv.removeFooterView(footerView);
						actualizarListView();
					}						
				}
			}
		});
		
		if (conDatos == true){
			eventos = generarClaseEventos(eventosFULL, eventos);
			adapter = new TodosAdapter(this, R.id.listaCategoriaElegida, eventos); 
			Comparator<Evento> comparador = new Comparator<Evento>(){
					public int compare(Evento e1, Evento e2) {
	                    // Orders by end date, and a null first element sorts after the other one.
	                    return (e1 == null) ? 1 : e1.getFechaFin().compareTo(e2.getFechaFin());
	                }
	        };
	        
	        cantidadEventosFooter.setText(Integer.toString(eventos.size()) + " de " + Integer.toString(eventosFULL.size()) +" eventos");
        	cantidadEventosFooter.setVisibility(View.VISIBLE);
        	linea.setVisibility(View.VISIBLE);
			imagen.setBackgroundColor(Metodos.elegirColor(MainActivity.getCiudad()));
			imagen.setVisibility(View.VISIBLE);
			categoriaElegidaTexto.setVisibility(View.VISIBLE);
	        
	        
			// The first visible row and its top offset are saved, so setSelectionFromTop can put
			// the list back at the same place after setAdapter.
			int index = lv.getFirstVisiblePosition();
			View v = lv.getChildAt(0);	
			int i = (v == null) ? 0 : v.getTop();
	        
	        if (eventosFULL.size() >= eventosMAX){
	        	// The footer is added before setAdapter, the order older ListView versions need.
	        	lv.addFooterView(footerView);
	        }
	        
	        adapter.sort(comparador);
	        lv.setAdapter(adapter);
	        
	        adapter.notifyDataSetChanged();
			lv.setSelectionFromTop(index, i);
	        
	        primeraEjecucion = false;
		}
	}
	
	public void actualizarListView(){
		cargando = true;
		// The slice is appended to the same eventos list, which is then handed to a new adapter.
		eventos = generarClaseEventos(eventosFULL, eventos);
		
		// Once every event is loaded, the footer is removed for good and controlFooter stops
		// further loads.
		if ((eventos.size()) == eventosFULL.size()){
			lv.removeFooterView(footerView);
			controlFooter = false;
		}
		
		adapter = new TodosAdapter(this, R.id.listaCategoriaElegida, eventos); 
		System.out.println("tam eventos: "+ eventos.size());
        Comparator<Evento> comparador = new Comparator<Evento>(){
				public int compare(Evento e1, Evento e2) {
                    return (e1 == null) ? 1 : e1.getFechaFin().compareTo(e2.getFechaFin());
                }
        };
        cantidadEventosFooter.setText(Integer.toString(eventos.size()) + " de " + Integer.toString(eventosFULL.size()) +" eventos");    
        int index = lv.getFirstVisiblePosition();
        View v = lv.getChildAt(0);
        int i = (v == null) ? 0 : v.getTop();
        
        if (controlFooter == true){
        	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        	// A new footer view is inflated each time; footerView always points to the footer
        	// currently in the list, which the scroll check measures.
        	footerView = inflater.inflate(R.layout.footer_view, null, false);
        	lv.addFooterView(footerView);
        }
        
        adapter.sort(comparador);
        lv.setAdapter(adapter);
         
        adapter.notifyDataSetChanged();
        lv.setSelectionFromTop(index, i);

        cargando = false;
        
	}
	
	/**
	 * Appends the next slice of eventosGlobal to eventosGlobal2 and returns that same list, moving
	 * the cursors as it goes. With 30 events the slices are 0-11, 12-24 and 25-29; a fourth call
	 * finds nothing left.
	 */
	public ArrayList<Evento> generarClaseEventos(ArrayList<Evento> eventosGlobal, ArrayList<Evento> eventosGlobal2){
		ArrayList<Evento> eventosLocal = new ArrayList<Evento>();
		boolean control = true;
		
		// Count of events not yet loaded.
		int resta = eventosFULL.size() - inicio;
		
		// Fewer than avance remain, so everything left is taken. A list of under 13 events is loaded
		// whole on the first call.
		if (resta < avance && resta != 0){ // cargo los ultimos eventos
			for (int j=inicio; j < eventosFULL.size(); j++){
				eventosLocal.add(eventosGlobal.get(j));
			}
			inicio = eventosFULL.size();
			delante = eventosFULL.size();
		}
		
		else if (resta != 0){ // cargo el siguiente bloque de eventos
			// A full slice runs from inicio up to delante: 12 events the first time, then 13 each
			// time.
			for (int i=inicio; i < delante; i++){
				eventosLocal.add(eventosGlobal.get(i));
			}
			inicio = delante;
			delante += avance;
		}
		else{
			System.out.println("removeFooter");
			// Nothing is left, so the footer is removed and the list is returned unchanged.
			lv.removeFooterView(footerView);
			adapter.notifyDataSetChanged();
			control = false;
		}
		

		if (control == true){
			for (int i=0;i<eventosLocal.size();i++){
				eventosGlobal2.add(eventosLocal.get(i));
			}
			return eventosGlobal2;
		}
		else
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
		// Menu id 0 opens MasInfoActivity and id 1 asks whether to exit; any other id returns
		// false, so the system handles it.
		return elige_opcion(item);
	}
	
	private void crearMenu(Menu menu) {
		// Qwerty mode lets the letter shortcuts a and b pick the two items from a hardware
		// keyboard.
		menu.setQwertyMode(true);
		MenuItem mnu1 = menu.add(0, 0, 0, "Más info");
		{
			mnu1.setAlphabeticShortcut('a');
		}
		MenuItem mnu2 = menu.add(0, 1, 1, "Salir");
		{
			mnu2.setAlphabeticShortcut('b');
		}
	}

	private boolean elige_opcion(MenuItem item) {
		boolean resultado = true;
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(this, MasInfoActivity.class);
			startActivity(intent);
			break;
		case 1:
			dialogoSalir();
			break;
		default:
			resultado = false;
			break;
		}
		return (resultado);
	}
	
	public void dialogoSalir(){
		new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("Salir")
        .setMessage("Quieres salir de la aplicación?")
        .setPositiveButton("Si", new DialogInterface.OnClickListener() {

                @Override
				public void onClick(DialogInterface dialog, int which) {
                	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					// CLEAR_TOP removes every activity above MainActivity in the task, and the
					// EXIT extra is passed for MainActivity to read.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        intent.putExtra("EXIT", true);
			        startActivity(intent);
                }

            })
        .setNegativeButton("No", null)
        .show();
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  // Closes the analytics session that onStart opens.
	  EasyTracker.getInstance(this).activityStop(this);
	  
	  // We need an Editor object to make preference changes.
      // All objects are from android.context.Context
      SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      // The current city is saved so that onCreate can restore it if this activity is later
      // recreated without onDestroy running.
      editor.putInt("ciudad", MainActivity.getCiudad());
      editor.putBoolean("recuperarDatos", true);
      
      // Commit the edits!
      editor.commit();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// We need an Editor object to make preference changes.
	    // All objects are from android.context.Context
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // A normal destroy clears the flag, so the next onCreate leaves the city as it is.
	    editor.putBoolean("recuperarDatos", false);
      
	    // Commit the edits!
	    editor.commit();
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  EasyTracker.getInstance(this).activityStart(this);
	}

}
