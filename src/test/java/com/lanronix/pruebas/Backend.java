package com.lanronix.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanronix.activities.principal.MainActivity;
import com.lanronix.activities.principal.MainSelectorActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorOcio;

/**
 * La replica del servidor con datos propios de cada prueba, fechados desde hoy, y la
 * configuracion del proxy que lleva a ella las URL de la app.
 */
public class Backend extends ExternalResource {

	private final TemporaryFolder carpeta = new TemporaryFolder();
	private HttpServer servidor;

	@Override
	protected void before() throws Throwable {
		carpeta.create();
		escribir("eventos", "codigo_ciudad\tid\tpost_title\tdate\tdateFin\tplace\tcategory\timage\tpost\tpost_content");
		escribir("cartelera", "codigo_ciudad\tid_cine\tnombre\tdireccion\tciudad\tprovincia\tid_pelicula\ttitulo"
				+ "\thorarios_pelicula\tdatos\tsinopsis\tdescripcion\timagen");
		escribir("ferias", "codigo_ciudad\tid\tpost_title\tpost\tpost_content");
		servidor = ServidorOcio.iniciar(0, carpeta.getRoot().toPath());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(servidor.getAddress().getPort()));
	}

	@Override
	protected void after() {
		servidor.stop(0);
		carpeta.delete();
	}

	/** Un evento de la ciudad a las 20:00 de dentro de desdeHoy dias, hasta dias dias despues */
	public void evento(int ciudad, int id, String titulo, int desdeHoy, int dias, String lugar, String categoria) {
		escribir("eventos", ciudad + "\t" + id + "\t" + titulo + "\t" + fecha(desdeHoy, 20) + "\t"
				+ fecha(desdeHoy + dias, 20) + "\t" + lugar + "\t" + categoria
				+ "\t\thttp://www.agenda.example/evento-" + id + "/\t<p>Texto de " + titulo + "</p>");
	}

	public void pelicula(int ciudad, int idCine, String cine, String provincia, int id, String titulo, String horarios) {
		escribir("cartelera", ciudad + "\t" + idCine + "\t" + cine + "\tRúa " + idCine + "\t" + provincia + "\t"
				+ provincia + "\t" + id + "\t" + titulo + "\t" + horarios + "\t90 min\tSinopsis de " + titulo
				+ "\t" + titulo + "\t");
	}

	public void feria(int ciudad, String contenido) {
		escribir("ferias", ciudad + "\t" + (900 + ciudad) + "\tFerias\thttp://www.agenda.example/ferias/\t" + contenido);
	}

	/** "dd/MM/yyyy HH:mm" de dentro de desdeHoy dias a la hora dada */
	public static String fecha(int desdeHoy, int hora) {
		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DAY_OF_MONTH, desdeHoy);
		dia.set(Calendar.HOUR_OF_DAY, hora);
		dia.set(Calendar.MINUTE, 0);
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(dia.getTime());
	}

	private void escribir(String tabla, String linea) {
		try {
			Files.write(carpeta.getRoot().toPath().resolve(tabla + ".tsv"), (linea + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Deja correr el hilo principal hasta que se cumple la condicion (lo que llega de las AsyncTask) */
	public static void esperar(BooleanSupplier condicion) throws InterruptedException {
		long limite = System.currentTimeMillis() + 10000;
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > limite) {
				fail("Tiempo agotado esperando a la pantalla");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Pulsa la ciudad en la pantalla de inicio y abre el selector, como hace la app */
	public static MainSelectorActivity selector(int botonCiudad) {
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(botonCiudad).performClick();
		return abrir(MainSelectorActivity.class);
	}

	/** Crea la actividad que la app acaba de lanzar, comprobando su clase */
	public static <T extends Activity> T abrir(Class<T> clase) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(clase, intent).setup().get();
	}
}
