package com.lanronix.metodos;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lanronix.activities.principal.MainActivity;
import com.lanronix.eventos.Evento;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Metodos{
	
	/**
	 * Uses the same city codes as reestablecerParametros. Code 1, and any code outside 0 and 2 to
	 * 7, gets black.
	 */
	public static int elegirColor(int ciudad){

		int color=0;
		
		switch (ciudad) {
			
		case 0:	
			color = Color.rgb(226, 0, 118);
			break;
		case 2:
			color = Color.rgb(252, 189, 0);
			break;
		case 3:
			color = Color.rgb(255, 111, 13);
			break;
		case 4:
			color = Color.rgb(97, 204, 20);
			break;
		case 5:
			color = Color.rgb(16, 141, 204);
			break;
		case 6:
			color = Color.rgb(119, 102, 204);
			break;
		case 7:
			color = Color.rgb(205, 0, 255);
			break;			
		default:
			color = Color.rgb(0, 0, 0);
			break;
		}//AQUI ACABA SWITCH
		
		return color;
		
	}//AQUI ACABA SELECTOR	
	
	public static String BitmapToString(Bitmap imagen){
		//Converting Bitmap to String        
		ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        // JPEG at quality 100 drops any transparency. imagen must not be null.
        imagen.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte [] b=baos.toByteArray();
        // DEFAULT inserts line breaks into the Base64 text.
        return Base64.encodeToString(b, Base64.DEFAULT);
	}
	
	public static String tratarCadenasImagenes(String cadena){
		
    	// Turns an image name into its thumbnail name. Empty input gives "default". Names ending
    	// in .png, and names containing none of .gif, .png or .jpg, come back unchanged. cadena
    	// must not be null.
    	String cadenaTratada="";
    	String cadenaOriginal=cadena;
    	boolean controlCadena = false;
    	
    	if(cadena.equalsIgnoreCase("")){    		
        	cadenaTratada = "default";
        	cadenaOriginal = cadenaTratada;
    	}else{   
    		
    		//Sustituimos el sufijo de tamaño de la imagen por el de la miniatura
    		if(cadena.contains(".gif")){
    			
    			for(int i=0; i<cadena.length(); i++){
    				
        			char c = cadena.charAt(i);      			
        			
        			// Once a suffix has been appended, no further characters are copied, so the
        			// rest of the name is dropped.
        			if(!controlCadena){
        				
        				cadenaTratada+=c;
        				
        			// Matches an underscore followed by seven size characters and ".g". The
        			// underscore is kept and the rest is replaced, so "foto_300x200.gif" becomes
        			// "foto_125x125.gif".
        			if(c=='_' && cadena.length() > i+9 && cadena.charAt(i+8)=='.' && cadena.charAt(i+9)=='g'){
        				
        					cadenaTratada+="125x125.gif";
        					controlCadena=true;
        				}
        			}
    			}
    			
        		cadenaOriginal  = cadenaTratada;				
    		}else{   			
    			
    			if(!cadena.contains(".png")){
    				
					if(cadena.contains(".jpg")){
		    			
		    			for(int i=0; i<cadena.length(); i++){
		    				
		        			char c = cadena.charAt(i);	        			
		        			
		        			if(!controlCadena){
		        			
			        			cadenaTratada+=c;
			        			
			    				// A name with no size suffix gets one, so "foto.jpg" becomes
			    				// "foto-150x150.jpg".
			    				if(cadena.charAt(i+1)=='.' && cadena.charAt(i+2)=='j'){
			    	
			    					cadenaTratada+="-150x150.jpg";
			    					controlCadena=true;			    										    					
			    				}    			
			        			
			        			// Matches a seven-character size after '-' or '_' that starts with
			        			// "10". "foto-100x100.jpg" keeps 100x100, while "foto-105x210.jpg"
			        			// becomes "foto-150x150.jpg".
			        			if((c=='-' || c=='_') && cadena.charAt(i+1) == '1' && cadena.charAt(i+2)=='0'
			        					&& cadena.length() > i+9 && cadena.charAt(i+8)=='.' && cadena.charAt(i+9)=='j'){	        				
					    			
					    			if(cadena.charAt(i+2)=='0' && cadena.charAt(i+3)=='0'){		
						    			
					    				cadenaTratada+="100x100.jpg";
					    				controlCadena=true;
										    					
						    		}else{	
						    				
						    			cadenaTratada+="150x150.jpg";
						    			controlCadena=true;
						    		}
			        			}
		        		}//AQUI ACABA EL CONTROL BOOLEANO    				        				        				
		    			
		    		}//AQUI ACABA FOR DE JPG
		        		
		        		cadenaOriginal  = cadenaTratada;    				    					        			
        		}
			}        		
		}
    	
    	}
    	return cadenaOriginal;
    	
	}
	
	@SuppressLint("SimpleDateFormat")
	public static boolean compararFechasSorteos(String fecha) throws java.text.ParseException{
    	
    	//Definimos el formato con el que queremos trabajar las fecahs, en este caso por defecto, dd/mm/yyyy.
    	String patronFecha = "dd/MM/yyyy";
    	    	
    	//Parseamos el String a Date.
    	SimpleDateFormat formatoFecha = new SimpleDateFormat(patronFecha);
    	// Throws ParseException unless fecha starts with a dd/MM/yyyy date.
    	Date fechaEvento = formatoFecha.parse(fecha);
    	    	
    	//Definimos el formato para obtener solo la fecha en hoy y obviar la hora. Realizamos la misma operacion que con la fecha del evento.
    	//Verificamos si la fecha del evento ha tenido lugar antes de hoy, si ha sido asi no se mostrara => false o lo contrario 
    	//y la mostraremos => true.
    	Date fechaHoy = new Date();
    	// Formatting and then parsing cuts today down to midnight, so an event dated today is not
    	// counted as past and the method returns true.
    	String fechaHoyString = formatoFecha.format(fechaHoy);
    	Date fechaHoyN = formatoFecha.parse(fechaHoyString);
    	
		boolean mostrarFecha;
	    	if(fechaEvento.before(fechaHoyN)){
	    		mostrarFecha = false;    		
	    	}else{
	    		mostrarFecha = true;
	    	}
	    return mostrarFecha;
	
	}
	
	//Devuelve true si la categoria NO es "Sorteos"
	public static boolean esSorteo(String categoria){
		
		boolean res = true;
		
		if(categoria.equalsIgnoreCase("Sorteos")){
			res = false;
		}
		
		return res;
		
	}
	
	@SuppressLint("SimpleDateFormat")
	public static boolean compararFechas(String fecha, String fechaFin) throws java.text.ParseException{
		
    	//Definimos el formato con el que queremos trabajar las fecahs, en este caso por defecto, dd/mm/yyyy.
    	String patronFecha = "dd/MM/yyyy";
    	    	
    	//Parseamos el String a Date.    	
    	SimpleDateFormat formatoFecha = new SimpleDateFormat(patronFecha);
    	Date fechaEvento = formatoFecha.parse(fecha);
    	    	
    	//Definimos el formato para obtener solo la fecha en hoy y obviar la hora. Realizamos la misma operacion que con la fecha del evento.
    	//Si el evento empezo antes de hoy solo se mostrara => true si su fecha de fin es posterior al inicio y no ha pasado aun;
    	//en otro caso no se mostrara => false.
    	Date fechaHoy = new Date();
    	String fechaHoyString = formatoFecha.format(fechaHoy);
    	Date fechaHoyN = formatoFecha.parse(fechaHoyString);
    	
    	Date fechaEventoFin = formatoFecha.parse(fechaFin);
		boolean mostrarFecha;
	    	// Examples: an event that started yesterday and ends tomorrow gives true. One that
	    	// started and ended yesterday gives false. A past start that is not before the end
	    	// always gives false.
	    	if(fechaEvento.before(fechaHoyN)){
		    	if(fechaEvento.before(fechaEventoFin)){
		    		if(fechaEventoFin.before(fechaHoyN)){
			    		mostrarFecha = false;
			    	}else{
			    		mostrarFecha = true;
			    	}
		    	}else{
		    		mostrarFecha = false;
		    	}    		
	    	}else{
	    		mostrarFecha = true;
	    	}
	    	
	    return mostrarFecha;
	}
	
	/**
	 * Unlike the other helpers, this is an instance method. It changes the events in place and
	 * returns the same list. Every event needs non-null fecha and fechaFin.
	 */
	public ArrayList<Evento> reconocerIntervaloFechas(ArrayList<Evento> e) throws java.text.ParseException{
		
    	//Definimos el formato con el que queremos trabajar las fecahs, en este caso por defecto, dd/mm/yyyy.
    	String patronFecha = "dd/MM/yyyy";
    	
    	SimpleDateFormat formatoFecha = new SimpleDateFormat(patronFecha);
    	String fecha, fechaF;
    	Date fechaD, fechaFD;
    	
		for(int i=0; i<e.size(); i++){
			
			//Si hay intervalo se intercambian la fecha de inicio y la de fin, sin la hora
 		  if(e.get(i).getFecha().before(e.get(i).getFechaFin())){
				
 			  System.out.println("Fechas: "+e.get(i).getFechaFin()+"/"+e.get(i).getFecha());
	          e.get(i).setInterfaloFechas(true);
	          
	          fecha = formatoFecha.format(e.get(i).getFecha());
	          
	          fechaD = formatoFecha.parse(fecha);
	          
	          fechaF = formatoFecha.format(e.get(i).getFechaFin());
	          
	          fechaFD = formatoFecha.parse(fechaF);
	          
	          // Both dates are stored at midnight. fecha receives the end day and fechaFin the
	          // start day.
	          e.get(i).setFecha(fechaFD);
	          e.get(i).setFechaFin(fechaD);
	          	          
			}
		}
		
		return e;
		
	}
	
	//Restableceremos todos los parametros iniciales
	//SE DEBE EDITAR LA CABECERA
	//LA LOCALIZACION
		public static void reestablecerParametros(WindowManager w){
			
			//Comprobamos el tamaño del dispositivo
			MainActivity.TAM_PANTALLA = tamanoPantalla(w);
			
			
			// TAM_PAN is only ever set to true here and is never cleared.
			if(MainActivity.TAM_PANTALLA < 4.0){
				MainActivity.TAM_PAN = true;
			}
			
			//LOCALIZACION SELECCIONADA
			CharSequence localizaciones[] = new CharSequence[] {"Galicia", "Lugo", "Pontevedra","Ourense", "A Coruña", "Santiago de Compostela", "Vigo"};
			
			// City codes map to localizaciones as 0 to 0 and 2–7 to 1–6. Any other code leaves the
			// header and location unchanged.
			switch (MainActivity.getCiudad()) {
			
			case 0:
				
					MainActivity.setCabeceraPagina("agenda-principal.example");
					
					// On small screens the header text breaks onto a new line before the city
					// name.
					if(MainActivity.TAM_PAN){
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir...\nen Galicia");						
					}else{
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir... en Galicia");						
					}
					
					MainActivity.setLocalizacion(localizaciones[0]+"");						
					
					break;					
							
				case 2:

					MainActivity.setCabeceraPagina("agenda-ciudad2.example");
						
					if(MainActivity.TAM_PAN){
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir...\nen Lugo");						
					}else{
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir... en Lugo");						
					}
					
					MainActivity.setLocalizacion(localizaciones[1]+"");						
					break;
					
				case 3:
					
					MainActivity.setCabeceraPagina("agenda-ciudad3.example");
					
					if(MainActivity.TAM_PAN){
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir...\nen Pontevedra");						
					}else{
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir... en Pontevedra");						
					}	

					MainActivity.setLocalizacion(localizaciones[2]+"");						
					break;
					
				case 4:

					MainActivity.setCabeceraPagina("agenda-ciudad4.example");						

					if(MainActivity.TAM_PAN){
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir...\nen Ourense");						
					}else{
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir... en Ourense");						
					}						

					MainActivity.setLocalizacion(localizaciones[3]+"");						
					break;
					
				case 5:

					MainActivity.setCabeceraPagina("agenda-ciudad5.example");

					if(MainActivity.TAM_PAN){
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir...\nen Coruña");						
					}else{
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir... en Coruña");						
					}					

					MainActivity.setLocalizacion(localizaciones[4]+"");						
					break;
					
				case 6:

					MainActivity.setCabeceraPagina("agenda-ciudad6.example");

					if(MainActivity.TAM_PAN){
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir...\nen Santiago");						
					}else{
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir... en Santiago");						
					}					

					MainActivity.setLocalizacion(localizaciones[5]+"");						
					break;
					
				case 7:

					MainActivity.setCabeceraPagina("agenda-ciudad7.example");

					if(MainActivity.TAM_PAN){
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir...\nen Vigo");
					}else{
						MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir... en Vigo");
					}

					MainActivity.setLocalizacion(localizaciones[6]+"");
					break;
					
				default:
					break;
			}//AQUI ACABA EL SWITCH			
		
		}//AQUI ACABA EL METODO		
	

	/**
	 * Método que nos dice el tamaño de la pantalla
	 * @param w gestor de ventanas del que se obtienen las métricas de la pantalla
	 * @return resultado diagonal de la pantalla en pulgadas
	 */
	public static double tamanoPantalla(WindowManager w){		
		
		// Compute screen size		  
		DisplayMetrics dm = new DisplayMetrics();		  
		w.getDefaultDisplay().getMetrics(dm);		  
		// xdpi and ydpi are floats, so these are fractional inches. For example, 720×1280 px at
		// 320 dpi gives 2.25 by 4.0 inches, a diagonal of about 4.59.
		double screenWidth = dm.widthPixels / dm.xdpi;		  
		double screenHeight = dm.heightPixels / dm.ydpi;
		double resultado = Math.sqrt( Math.pow( screenWidth, 2 ) + Math.pow( screenHeight, 2 ) );
		 
		// Tell the user about the device size		  
		Log.d( "debug", "Screen inches : " + resultado );
		
		return resultado;		  
	}
	
}//AQUI ACABA LA CLASE
