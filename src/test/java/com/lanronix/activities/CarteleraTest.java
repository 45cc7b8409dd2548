/*
 * Robolectric tests of the cinema listings flow, from a city's selector to its cinema list, then a
 * cinema's movies, then one movie's details. The data comes from what each test adds with
 * backend.pelicula. Each step waits for the list adapter because the lists are filled
 * asynchronously.
 */
package com.lanronix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanronix.app.R;
import com.lanronix.eventos.Evento;
import com.lanronix.pruebas.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CarteleraTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Blocks until the list has an adapter, the sign that its data has arrived; before that there
	 * are no rows to read.
	 */
	private static ListView lista(Activity actividad, int id) throws InterruptedException {
		ListView lv = (ListView) actividad.findViewById(id);
		Backend.esperar(() -> lv.getAdapter() != null);
		return lv;
	}

	private static String titulo(ListView lv, int posicion) {
		return ((Evento) lv.getItemAtPosition(posicion)).getTitulo();
	}

	private static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	@Test
	public void lugoListaSusCinesYUnCineSusPeliculasConHorariosYSinopsis() throws Exception {
		backend.pelicula(2, 2, "Zeta Cines", "Lugo", 11, "Mareas", "17:00 20:00");
		backend.pelicula(2, 2, "Zeta Cines", "Lugo", 12, "El faro", "18:00");
		backend.pelicula(2, 1, "alfa Multicines", "Lugo", 12, "El faro", "19:00");
		backend.pelicula(7, 3, "Cines del Puerto", "Vigo", 13, "Otra", "16:00");

		Backend.selector(R.id.buttonLugo).findViewById(R.id.buttonCartelera).performClick();
		CarteleraActivity cartelera = Backend.abrir(CarteleraActivity.class);
		ListView cines = lista(cartelera, R.id.listaCines);

		assertEquals("Cines en Lugo", texto(cartelera, R.id.cineElegido));
		// Only the two Lugo cinemas are listed, and "alfa" comes first. A case-sensitive sort
		// would put "Zeta" first, since uppercase letters sort before lowercase ones.
		assertEquals(2, cines.getCount());
		assertEquals("alfa Multicines", titulo(cines, 0));
		assertEquals("Zeta Cines", titulo(cines, 1));

		shadowOf(cines).performItemClick(1);
		PeliculasActivity peliculas = Backend.abrir(PeliculasActivity.class);
		ListView lv = lista(peliculas, R.id.listaCineElegido);
		assertEquals("Zeta Cines", texto(peliculas, R.id.cineElegidoTexto));
		// Zeta Cines has two movies, and "El faro" is expected first although it was added after
		// "Mareas".
		assertEquals("2 de 2 peliculas", texto(peliculas, R.id.cantidadPeliculasLista));
		assertEquals("El faro", titulo(lv, 0));

		shadowOf(lv).performItemClick(1);
		PeliculaActivity pelicula = Backend.abrir(PeliculaActivity.class);
		assertEquals("Mareas", texto(pelicula, R.id.tituloPelicula));
		assertEquals("17:00 20:00", texto(pelicula, R.id.horariosPelicula));
		assertEquals("Sinopsis de Mareas", texto(pelicula, R.id.sinopsisPelicula));
		// PeliculaActivity joins cinema and city with a comma; with no "ciudad" extra the city is
		// MainActivity's, here Lugo.
		assertEquals("Zeta Cines, Lugo", texto(pelicula, R.id.peliculaLocalizacion));
	}

	@Test
	public void elPieDeLaListaDePeliculasNoAbreNinguna() throws Exception {
		for (int i = 1; i <= 13; i++) {
			backend.pelicula(2, 2, "Zeta Cines", "Lugo", i, "Pelicula " + i, "18:00");
		}

		Backend.selector(R.id.buttonLugo).findViewById(R.id.buttonCartelera).performClick();
		shadowOf(lista(Backend.abrir(CarteleraActivity.class), R.id.listaCines)).performItemClick(0);
		PeliculasActivity peliculas = Backend.abrir(PeliculasActivity.class);
		ListView lv = lista(peliculas, R.id.listaCineElegido);
		// Thirteen movies show twelve rows, so position 12 is the footer row.
		assertEquals("12 de 13 peliculas", texto(peliculas, R.id.cantidadPeliculasLista));

		shadowOf(lv).performItemClick(12);

		// Clicking the footer must start no activity at all.
		assertNull(shadowOf(peliculas).getNextStartedActivity());
	}

	@Test
	public void desdeGaliciaSeEligeLaCiudadDeLaCartelera() throws Exception {
		backend.pelicula(2, 2, "Zeta Cines", "Lugo", 11, "Mareas", "17:00 20:00");
		backend.pelicula(7, 3, "Cines del Puerto", "Vigo", 13, "Otra", "16:00");

		Backend.selector(R.id.buttonGalicia).findViewById(R.id.buttonCartelera).performClick();
		// Galicia first asks for a city in a dialog, and the assertions below expect item 5 to be
		// Vigo. Idling the main looper runs the work the click posts, so CarteleraActivity gets
		// started.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		shadowOf(Looper.getMainLooper()).idle();

		CarteleraActivity cartelera = Backend.abrir(CarteleraActivity.class);
		ListView cines = lista(cartelera, R.id.listaCines);
		assertEquals("Cines en Vigo", texto(cartelera, R.id.cineElegido));
		assertEquals(1, cines.getCount());
		assertEquals("Cines del Puerto", titulo(cines, 0));
	}
}
