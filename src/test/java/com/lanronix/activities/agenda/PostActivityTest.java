package com.lanronix.activities.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanronix.app.R;
import com.lanronix.pruebas.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

	@Rule
	public Backend backend = new Backend();

	/** Pulsa la fila de la lista Todos de Vigo, ordenada por fecha de fin, y abre el detalle */
	private PostActivity detalle(int posicion) throws InterruptedException {
		backend.evento(7, 1, "Concierto de gaitas", 2, 0, "Auditorio", "Música");
		backend.evento(7, 2, "Semana del mar", -1, 6, "Puerto", "Fiestas");
		Backend.selector(R.id.buttonVigo).findViewById(R.id.buttonAgenda).performClick();
		AgendaTabActivity agenda = Backend.abrir(AgendaTabActivity.class);
		ListView lv = (ListView) ((ActivityGroup) agenda.getCurrentActivity()).getCurrentActivity().findViewById(R.id.lista);
		Backend.esperar(() -> lv.getAdapter() != null);
		shadowOf(lv).performItemClick(posicion);
		return Backend.abrir(PostActivity.class);
	}

	private static String texto(PostActivity post, int id) {
		return ((TextView) post.findViewById(id)).getText().toString();
	}

	@Test
	public void unEventoMuestraSuTituloLugarFechaYHoraYSeComparte() throws Exception {
		PostActivity post = detalle(0);

		assertEquals("Concierto de gaitas", texto(post, R.id.tituloEventoPost));
		assertEquals("Auditorio", texto(post, R.id.sitioEventoPost));
		assertEquals(Backend.fecha(2, 20).substring(0, 10), texto(post, R.id.fechaEventoPost));
		assertEquals("20:00", texto(post, R.id.horaPost));
		assertEquals("Texto de Concierto de gaitas", texto(post, R.id.textoEventoPost).trim());

		post.findViewById(R.id.shareButton).performClick();
		Intent compartir = shadowOf(post).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, compartir.getAction());
		assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.agenda.example/evento-1/"));
	}

	@Test
	public void unEventoDeVariosDiasMuestraLasDosFechasSinHora() throws Exception {
		PostActivity post = detalle(1);

		assertEquals("Semana del mar", texto(post, R.id.tituloEventoPost));
		assertEquals(Backend.fecha(-1, 20).substring(0, 10) + " - " + Backend.fecha(5, 20).substring(0, 10),
				texto(post, R.id.fechaEventoPost));
		assertEquals(View.GONE, post.findViewById(R.id.horarioPost).getVisibility());
	}
}
