package com.lanronix.eventos;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pide un script del servidor y devuelve su respuesta JSON. Los parametros van en la URL con
 * "GET" y en el cuerpo del formulario con "POST".
 */
public class JSONParser {

	private static final String TAG_SUCCESS = "success";

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder consulta = new StringBuilder();
			for (NameValuePair param : params) {
				if (consulta.length() > 0) {
					consulta.append('&');
				}
				consulta.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}

			HttpURLConnection conexion;
			if (method.equalsIgnoreCase("POST")) {
				conexion = (HttpURLConnection) new URL(url).openConnection();
				conexion.setDoOutput(true);
				conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream cuerpo = conexion.getOutputStream();
				cuerpo.write(consulta.toString().getBytes("UTF-8"));
				cuerpo.close();
			} else {
				conexion = (HttpURLConnection) new URL(url + "?" + consulta).openConnection();
			}

			StringBuilder respuesta = new StringBuilder();
			BufferedReader lector = new BufferedReader(new InputStreamReader(conexion.getInputStream(), "UTF-8"));
			try {
				String linea;
				while ((linea = lector.readLine()) != null) {
					respuesta.append(linea).append('\n');
				}
			} finally {
				lector.close();
				conexion.disconnect();
			}
			return new JSONObject(respuesta.toString());
		} catch (IOException | JSONException e) {
			Log.e("JSON Parser", "Error en la peticion a " + url, e);
			// Sin respuesta valida se devuelve una sin exito: las pantallas la muestran como
			// error en la conexion.
			return new JSONObject(Collections.singletonMap(TAG_SUCCESS, 0));
		}
	}
}
