/*
 * Stand-in for the Android launcher, with Robolectric as the host: starts the back-end replacement
 * (stubs/backend) on this machine, points the JVM's proxy setting at it and launches MainActivity,
 * printing the texts that the first screen shows.
 * Run from the project's root: mvn test -Dtest=Arranque
 */
package arranque;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanronix.activities.principal.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorOcio;

@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		HttpServer servidor = ServidorOcio.iniciar(0, Paths.get("stubs/backend/datos"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(servidor.getAddress().getPort()));
		try {
			MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
			System.out.println("Pantalla de inicio:");
			imprimir(inicio.getWindow().getDecorView());
		} finally {
			servidor.stop(0);
		}
	}

	private static void imprimir(View vista) {
		if (vista instanceof TextView && vista.isShown()) {
			System.out.println("  " + ((TextView) vista).getText().toString().replace("\n", "\n  "));
		}
		if (vista instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) vista;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				imprimir(grupo.getChildAt(i));
			}
		}
	}
}
